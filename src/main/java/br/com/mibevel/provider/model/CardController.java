/*
 * Holds up to two credit cards in one lazily created shared instance. Each card is set
 * independently through its own setter and read back either individually or as a list.
 */
package br.com.mibevel.provider.model;

import java.util.ArrayList;
import java.util.List;

public class CardController {

    /**
     * Constructor
     */
    public CardController() {

    }

    private static CardController cardController;

    private CreditCard creditCard1;
    private CreditCard creditCard2;

    public static CardController getInstance(){
        if(cardController == null){
            cardController = new CardController();
        }
        return cardController;
    }

    public CreditCard getCreditCard1() {
        return creditCard1;
    }

    public void setCreditCard1(CreditCard creditCard1) {
        this.creditCard1 = creditCard1;
    }

    public CreditCard getCreditCard2() {
        return creditCard2;
    }

    public void setCreditCard2(CreditCard creditCard2) {
        this.creditCard2 = creditCard2;
    }

    /**
     * Builds a new list on each call, card 1 before card 2, skipping nulls. With only card 2 set
     * it returns [card2], and with neither set it returns null rather than an empty list.
     */
    public List<CreditCard> getArrayCards(){
         List<CreditCard> list = new ArrayList<>();

        if(creditCard1 != null){
            list.add(creditCard1);
        }
        if(creditCard2 != null){
            list.add(creditCard2);
        }
        if(list.size()==0){
            return null;
        }
        return list;
    }
}

/*
 * Activity that lets the user pick a stored credit card for the cart, type its security code and
 * choose an installment count, then either hand the card back to the caller or send it to the cart
 * service as the payment. onCreate merges the cart's cards with the up to two cards held by the
 * shared CardController, skipping duplicates, and shows them in a paging carousel. Paging changes
 * the selected creditCard and refreshes the CVV field, the installment label and installment
 * availability. New cards come from AddCardActivity through onActivityResult. With the
 * IS_TWO_CARDS extra, the chosen card goes into controller slot CARD_NUMBER and the activity
 * finishes; otherwise saving stores it in slot 1 and posts a PaymentRequest, finishing after a
 * successful response.
 */
package br.com.mibevel.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.base.adapter.MyCardsAdapter;
import br.com.mibevel.base.apis.ExternalApis;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.widget.MibevelButton;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AddPayment;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartUpdateRequest;
import br.com.mibevel.provider.model.CreditCard;
import br.com.mibevel.provider.model.Installment;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Payment;
import br.com.mibevel.provider.model.PaymentMethod;
import br.com.mibevel.provider.model.PaymentRequest;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;
import com.pixplicity.multiviewpager.MultiViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyCardsActivity extends AppCompatActivity {
    /**
     * Request code used when launching AddCardActivity and matched again in onActivityResult.
     */
    public static final int REQUEST_ADD_CARD = 1212;
    /**
     * Boolean intent extra selecting two-card mode; startAddCard also passes it to
     * AddCardActivity.
     */
    public static final String IS_TWO_CARDS = "IS_TWO_CARDS";
    /**
     * Int intent extra naming the controller slot: 2 selects the second card, and any other value,
     * including the default 0, selects the first.
     */
    public static final String CARD_NUMBER = "CARD_NUMBER";
    private Toolbar toolbar;
    private MibevelToastNotification toast;
    private MyCardsAdapter adapter;
    private MultiViewPager pager;
    private Button save;
    private TextView installmentDescription;
    /**
     * Currently selected card, the one saving copies. It starts as the cart's first card and may
     * be replaced by a controller card, by the page being shown or by a newly added card.
     */
    private CreditCard creditCard;
    private LinearLayout installmentLayout;
    private boolean isTwoCards = false;
    private int cardNumber = 0;
    /**
     * Counter checked by the payment callback. It is zero to finish and otherwise is decremented
     * and the screen refreshed. setInstallment raises and lowers it within the same call.
     */
    private int isInstallment = 0;
    /**
     * Installment count sent with the payment. It starts at 1 and is updated by populateScreen
     * from the stored cart and by setInstallment.
     */
    private int installmentCount = 1;
    private CardController cardController;
    /**
     * Cards shown by the adapter, in page order, so a page index is also an index into this list.
     */
    private List<CreditCard> creditCards;
    private MibevelEditText cvv;
    private CartManager cartManager;
    /**
     * Cart snapshot used for available payment methods and totals; a successful payment response
     * replaces it. populateScreen instead rereads the stored cart through cartManager.
     */
    private Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        toast = MibevelToastNotification.getInstance(this);
        createToolbar();
        cartManager = new CartManager(this);
        cardController = CardController.getInstance();
        // A missing card list becomes an empty one, so later appends and size checks work.
        creditCards = cartManager.getCart().getPayment().getCreditCards();
        if(creditCards == null)
            creditCards = new ArrayList<>();
        cart = cartManager.getCart();
        // Views must be bound here, before the rest of onCreate touches save, pager, cvv or
        // installmentLayout.
        intIds();
        // Default selection is the cart's first card.
        if(creditCards != null && creditCards.size() > 0)
            creditCard = creditCards.get(0);
        // Without extras the screen runs in single-card mode with card number 0, which
        // setCreditCardController treats as slot 1.
        if(getIntent() != null){
            isTwoCards = getIntent().getBooleanExtra(IS_TWO_CARDS, false);
            cardNumber = getIntent().getIntExtra(CARD_NUMBER, 0);
        }
        // In two-card mode the installment row is hidden, so no installment can be picked on this
        // screen.
        if(isTwoCards){
            installmentLayout.setVisibility(View.GONE);
        }
        // Tints the save button with the theme's buy-button color. Wrapping lets the tint work on
        // older API levels, and setBackground only exists from API 16, so the deprecated setter
        // covers earlier ones.
        Drawable wrapDrawable = DrawableCompat.wrap(save.getBackground());
        DrawableCompat.setTint(wrapDrawable, StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            save.setBackground(wrapDrawable);
        } else {
            save.setBackgroundDrawable(wrapDrawable);
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCreditCard();
            }
        });

        // The slot 1 card is appended unless some listed card matches it. A match is the same
        // non-empty account id, ignoring case, or else the same non-zero brand plus equal CVV, due
        // date, holder name and card number, ignoring case, with all these fields non-null on both
        // cards. For example, a controller card with an empty account id and a null CVV never
        // matches, so it is appended. An appended slot 1 card also becomes the selection and has
        // its installments checked.
        if (cardController.getCreditCard1() != null){
            if(creditCards == null)
                creditCards = new ArrayList<>();
            boolean canAdd = true;
            for (int i = 0; i < creditCards.size(); i++){
                if ((!TextUtils.isEmpty(cardController.getCreditCard1().getAccountId()) &&
                        creditCards.get(i).getAccountId().equalsIgnoreCase(cardController.getCreditCard1().getAccountId())) ||
                        (cardController.getCreditCard1().getCVV() != null && cardController.getCreditCard1().getDueDate() != null &&
                                cardController.getCreditCard1().getBrand() != 0 && cardController.getCreditCard1().getHolderName() != null &&
                                cardController.getCreditCard1().getCardNumber() != null && creditCards.get(i).getCVV() != null &&
                                creditCards.get(i).getDueDate() != null && creditCards.get(i).getBrand() != 0 &&
                                creditCards.get(i).getHolderName() != null && creditCards.get(i).getCardNumber() != null &&
                                creditCards.get(i).getCardNumber().equalsIgnoreCase(cardController.getCreditCard1().getCardNumber()) &&
                                creditCards.get(i).getHolderName().equalsIgnoreCase(cardController.getCreditCard1().getHolderName()) &&
                                creditCards.get(i).getBrand() == cardController.getCreditCard1().getBrand() &&
                                creditCards.get(i).getDueDate().equalsIgnoreCase(cardController.getCreditCard1().getDueDate()) &&
                                creditCards.get(i).getCVV().equalsIgnoreCase(cardController.getCreditCard1().getCVV())))
                    canAdd = false;
            }
            if(canAdd){
                creditCards.add(cardController.getCreditCard1());
                creditCard = cardController.getCreditCard1();
                if (creditCard != null){
                    checkInstallments(creditCard);
                }
            }
        }
        // Slot 2 uses the same match rule, but an appended slot 2 card does not become the
        // selection.
        if (cardController.getCreditCard2() != null){
            if(creditCards == null)
                creditCards = new ArrayList<>();
            boolean canAdd = true;
            for (int i = 0; i < creditCards.size(); i++){
                if ((!TextUtils.isEmpty(cardController.getCreditCard2().getAccountId()) &&
                        cardController.getCreditCard2().getAccountId().equalsIgnoreCase(creditCards.get(i).getAccountId())) ||
                        (cardController.getCreditCard2().getCVV() != null && cardController.getCreditCard2().getDueDate() != null &&
                                cardController.getCreditCard2().getBrand() != 0 && cardController.getCreditCard2().getHolderName() != null &&
                                cardController.getCreditCard2().getCardNumber() != null && creditCards.get(i).getCVV() != null &&
                                creditCards.get(i).getDueDate() != null && creditCards.get(i).getBrand() != 0 &&
                                creditCards.get(i).getHolderName() != null && creditCards.get(i).getCardNumber() != null &&
                                creditCards.get(i).getCardNumber().equalsIgnoreCase(cardController.getCreditCard2().getCardNumber()) &&
                                creditCards.get(i).getHolderName().equalsIgnoreCase(cardController.getCreditCard2().getHolderName()) &&
                                creditCards.get(i).getBrand() == cardController.getCreditCard2().getBrand() &&
                                creditCards.get(i).getDueDate().equalsIgnoreCase(cardController.getCreditCard2().getDueDate()) &&
                                creditCards.get(i).getCVV().equalsIgnoreCase(cardController.getCreditCard2().getCVV())))
                    canAdd = false;
            }
            if(canAdd)
                creditCards.add(cardController.getCreditCard2());
        }
        // In two-card mode the card in the requested slot becomes the selection even when it was a
        // duplicate that was not appended.
        if(isTwoCards){
            if(cardNumber == 1 && cardController.getCreditCard1() != null){
                creditCard = cardController.getCreditCard1();
            }
            else if(cardNumber == 2 && cardController.getCreditCard2() != null){
                creditCard = cardController.getCreditCard2();
            }
        }
        // With no card to show, the add-card screen opens at once; if it returns without a card,
        // onActivityResult finishes this activity.
        if(creditCards == null || creditCards.size() == 0)
            startAddCard();
        // The adapter gets this same list object, so later appends followed by setCreditCards show
        // up in the carousel.
        adapter = new MyCardsAdapter(MyCardsActivity.this,creditCards);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is used directly as an index into creditCards, the list the
                // adapter was built with.
                MyCardsActivity.this.creditCard = creditCards.get(position);
                populateScreen();
                if (creditCard != null)
                    checkInstallments(creditCard);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        installmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstallmentDialog();
            }
        });
        // Order matters: the pager first moves to the selected card, then populateScreen fills the
        // CVV and the label from the stored cart, and checkInstallments may then reset the label
        // to a single installment of the whole total.
        setPagerPosition();
        populateScreen();
        if (creditCard != null)
            checkInstallments(creditCard);
    }

    /**
     * Finds the cart's credit-card payment method whose id, as a string, equals the card's payment
     * system ignoring case; if several match, the last one wins. Its installments decide the rest.
     * A null or empty list resets to one installment of the cart total. If the
     * shouldHideInstallmentsInCheckout flag is on and there is at most one installment, the row is
     * also hidden. Example: the card's system is "7" and no method has id 7, so the list stays
     * empty; the reset runs, and with the flag on hideInstallments runs too, so setInstallment is
     * called twice.
     */
    private void checkInstallments(CreditCard creditCard) {

        List<PaymentMethod> availablePaymentMethods;
        List<Installment> installments = new ArrayList<>();
        // Available methods are grouped by payment type, keyed by the string form of the
        // credit-card type.
        availablePaymentMethods = cart.getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(Payment.PaymentType.CreditCard));


        for (PaymentMethod pm : availablePaymentMethods) {
            if (creditCard.getPaymentSystem().equalsIgnoreCase(String.valueOf(pm.getId()))) {
                installments = pm.getAvailableInstallments();
            }
        }

        if(installments == null || installments.size() == 0)
                reinitilizeInstallments();

        if(StoreConfig.getInstance(this).getConfigurationBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout) && installments!= null && installments.size() <= 1)
            hideInstallments();
    }


    /**
     * Forces one installment for the whole cart total and hides the row so it cannot be changed.
     */
    private void hideInstallments(){

        Installment installment = new Installment();
        installment.setCount(1);
        installment.setValue(cart.getTotal());
        installmentLayout.setVisibility(View.GONE);
        setInstallment(installment);
    }

    /**
     * Sets one installment for the whole cart total but leaves the row visible.
     */
    private void reinitilizeInstallments() {
        Installment installment = new Installment();
        installment.setCount(1);
        installment.setValue(cart.getTotal());

        setInstallment(installment);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics are initialized and the screen name is sent each time the screen resumes;
        // onPause closes them, so each visible period is paired.
        ExternalApis.getInstance().initialize(getApplication(), this);
        final String name = getString(R.string.screen_name_my_cards);
        ExternalApis.getInstance().sendScreen(this, name);


    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    /**
     * The new card arrives as JSON in the "CREDIT_CARD" extra and is parsed with Gson. Here a
     * duplicate means only the same card number and holder name, ignoring case, which is looser
     * than onCreate's rule. Either way the parsed card becomes the selection and its CVV fills the
     * field. In two-card mode it goes into the requested slot and the activity finishes with
     * RESULT_OK; otherwise it goes into slot 1 and the pager moves to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager is recreated so later reads see the cart as currently stored.
        cartManager = new CartManager(this);
        if(requestCode == REQUEST_ADD_CARD){
            if(resultCode == RESULT_OK && data != null){
                creditCard = new Gson().fromJson(data.getStringExtra("CREDIT_CARD"),CreditCard.class);
                boolean canAdd = true;
                for (CreditCard creditCardTemp: creditCards){
                    if(creditCardTemp.getCardNumber().equalsIgnoreCase(creditCard.getCardNumber()) &&
                            creditCardTemp.getHolderName().equalsIgnoreCase(creditCard.getHolderName()))
                        canAdd = false;
                }
                if(canAdd) {
                    creditCards.add(creditCard);
                    if (creditCard != null){
                        checkInstallments(creditCard);
                    }
                }
                // The adapter is refreshed even when the card was a duplicate and nothing was
                // appended.
                adapter.setCreditCards(creditCards);
                cvv.setText(creditCard.getCVV());
                if(isTwoCards){
                    setCreditCardController(creditCard);
                    setResult(RESULT_OK);
                    finish();
                }else{
                    cardController.setCreditCard1(creditCard);
                    setPagerPosition();
                }
            }
            else if(creditCards == null || creditCards.size() == 0)
                finish();
        }
    }

    /**
     * Moves the pager to the selected card using the same match rule as onCreate. Every matching
     * index calls setCurrentItem, so the last match wins. With no selection or no cards, it does
     * nothing.
     */
    private void setPagerPosition() {

        if(creditCard == null || creditCards == null || creditCards.size() == 0)
            return;



        for (int i = 0; i < creditCards.size(); i++){
            if (creditCards.get(i).getAccountId() != null && creditCard.getAccountId() != null && !TextUtils.isEmpty(creditCard.getAccountId()) && creditCards.get(i).getAccountId().equalsIgnoreCase(creditCard.getAccountId()))
                pager.setCurrentItem(i);
            else if (creditCard.getCVV() != null && creditCard.getDueDate() != null &&creditCard.getBrand() != 0 && creditCard
                    .getHolderName() != null && creditCard.getCardNumber() != null && creditCards.get(i).getCVV() != null && creditCards.get(i).getDueDate() != null &&creditCards.get(i).getBrand() != 0 && creditCards
                    .get(i).getHolderName() != null && creditCards.get(i).getCardNumber() != null &&
                    creditCards.get(i).getCardNumber().equalsIgnoreCase(creditCard.getCardNumber()) &&
                    creditCards.get(i).getHolderName().equalsIgnoreCase(creditCard.getHolderName()) &&
                    creditCards.get(i).getBrand() == creditCard.getBrand() &&
                    creditCards.get(i).getDueDate().equalsIgnoreCase(creditCard.getDueDate()) &&
                    creditCards.get(i).getCVV().equalsIgnoreCase(creditCard.getCVV()))
                pager.setCurrentItem(i);
        }
    }

    /**
     * The CVV field is cleared first so a card without a stored CVV shows an empty field instead
     * of the previous card's code.
     */
    private void populateScreen() {
        cvv.setText("");
        if(creditCard != null && !TextUtils.isEmpty(creditCard.getCVV()))
            cvv.setText(creditCard.getCVV());

        Cart cart = cartManager.getCart();

        // The installment label, and the count that is sent, come from the first selected payment
        // method of the stored cart. They only change when such an installment exists.
        if(cart.getPayment().getSelectedPaymentMethods() != null && cart.getPayment().getSelectedPaymentMethods().size() > 0 && cart.getPayment().getSelectedPaymentMethods().get(0).getSelectedInstallment() != null){
            Installment installment = cart.getPayment().getSelectedPaymentMethods().get(0).getSelectedInstallment();
            installmentCount = installment.getCount();
            installmentDescription.setText(getString(R.string.label_product_installments, installment.getCount(), Methods.floatToStringCurrency(this,installment.getValue())));
        }
    }

    /**
     * Validates and saves the selected card. An empty CVV blocks saving with an error on the
     * field. In single-card mode, a missing cart or payment blocks it with a toast. A new card is
     * then built from the selected one.
     */
    private void saveCreditCard() {
        boolean error = false;
        if(TextUtils.isEmpty(cvv.getText().toString())){
            error = true;
            cvv.setError("Código de segurança vazio");
        }
        else if(cvv.getText().toString().length() < 3)
            cvv.setError("Código de segurança inválido");

        if(!isTwoCards){
            if(cartManager.getCart() == null || cartManager.getCart().getPayment() == null) {
                error = true;
                Toast.makeText(MyCardsActivity.this,"Informe o número de parcelas",Toast.LENGTH_LONG).show();
            }
        }

        if(error)
            return;

        // The copy carries the typed CVV instead of the selected card's stored one; only the
        // fields set below are carried over.
        CreditCard newCard = new CreditCard();
        newCard.setCVV(cvv.getText().toString());
        newCard.setAccountId(creditCard.getAccountId());
        newCard.setAvailableAddresses(creditCard.getAvailableAddresses());
        newCard.setBrand(creditCard.getBrand());
        newCard.setCardNumber(creditCard.getCardNumber());
        newCard.setDocument(creditCard.getDocument());
        newCard.setDueDate(creditCard.getDueDate());
        newCard.setHolderName(creditCard.getHolderName());
        newCard.setPaymentSystem(creditCard.getPaymentSystem());
        newCard.setPaymentSystemName(creditCard.getPaymentSystemName());
        newCard.setType(creditCard.getType());

        // Two-card mode only hands the card back through the controller. Single-card mode also
        // posts the payment, and finishing then waits for the callback.
        if(isTwoCards) {
            setCreditCardController(newCard);
            setResult(RESULT_OK);
            finish();
        }else{
            cardController.setCreditCard1(newCard);
            setCreditCardPayment();
        }
    }

    /**
     * Only card number 2 writes slot 2; any other number writes slot 1.
     */
    private void setCreditCardController(CreditCard creditCard) {
        if(cardNumber == 2)
            cardController.setCreditCard2(creditCard);
        else
            cardController.setCreditCard1(creditCard);
    }

    /**
     * AddCardActivity is always started in two-card mode, whatever this screen's mode is; its
     * result returns to onActivityResult under REQUEST_ADD_CARD.
     */
    private void startAddCard() {
        Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra(IS_TWO_CARDS,true);
        startActivityForResult(intent, REQUEST_ADD_CARD);
    }

    private void intIds() {
        save = (Button)findViewById(R.id.my_cards_save);
        pager = (MultiViewPager)findViewById(R.id.my_cards_mvp);
        cvv = (MibevelEditText)findViewById(R.id.my_cards_cvv);
        installmentLayout = (LinearLayout)findViewById(R.id.my_cards_installment_layout);
        installmentDescription = (TextView)findViewById(R.id.my_cards_installment_description);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A visible toast notification swallows the click and is dismissed.
        if (toast.isShow()) {
            toast.cancel();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_add_item) {
            startAddCard();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar items are recolored each time the window regains focus, as well as once in
     * createToolbar.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(),this);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.title_activity_my_cards));

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Tapping the toolbar dismisses a visible notification.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast.isShow()) {
                    toast.cancel();
                }
            }
        });
    }

    /**
     * Shows one radio button for each installment of the payment method that matches the selected
     * card, using the same lookup as checkInstallments. If no method matches, the dialog has no
     * options. OK with nothing checked returns without closing the dialog.
     */
    private void openInstallmentDialog() {

        LayoutInflater inflater = LayoutInflater.from(MyCardsActivity.this);
        View view = inflater.inflate(R.layout.dialog_my_cards_select_installment, null);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.dialog_my_cards_radio_group);
        MibevelButton cancel = (MibevelButton)view.findViewById(R.id.dialog_my_cards_cancel_btn);
        MibevelButton ok = (MibevelButton)view.findViewById(R.id.dialog_my_cards_ok_btn);
        List<PaymentMethod> availablePaymentMethods;
        List<Installment> installments = new ArrayList<>();
        availablePaymentMethods = cart.getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(Payment.PaymentType.CreditCard));
        for (PaymentMethod pm : availablePaymentMethods) {
            if (creditCard.getPaymentSystem().equalsIgnoreCase(String.valueOf(pm.getId()))) {
                installments = pm.getAvailableInstallments();
            }
        }
        if (installments == null)
            installments = new ArrayList<>();
        RadioButton onClickRadioBtn[] = new RadioButton[installments.size()];

        for (int i = 0; i < onClickRadioBtn.length; i++) {
            onClickRadioBtn[i] = (RadioButton) LayoutInflater.from(MyCardsActivity.this)
                    .inflate(R.layout.adapter_ordenation_radio, radioGroup, false);
            radioGroup.addView(onClickRadioBtn[i]);
            onClickRadioBtn[i].setText(getString(R.string.label_product_installments, installments.get(i).getCount(), Methods.floatToStringCurrency(MyCardsActivity.this,installments.get(i).getValue())));
            // Button ids start at 100, and the tag holds the zero-based position in the
            // installment list. For example, the third option gets id 102 and tag 2.
            onClickRadioBtn[i].setId(i + 100);
            onClickRadioBtn[i].setTag(i);
        }

        final Dialog dialog = new Dialog(MyCardsActivity.this);
        dialog.addContentView(view, params1);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // RadioGroup reports -1 when no button is checked.
                if (radioGroup.getCheckedRadioButtonId()==-1) {
                    return;
                } else {
                    if(radioButton.getTag() != null){
                        List<Installment> installments = new ArrayList<>();
                        for(PaymentMethod pm : cart.getPayment().getAvailablePaymentMethods().get(Payment.PaymentType.toString(Payment.PaymentType.CreditCard))){
                            if(creditCard.getPaymentSystem().equalsIgnoreCase(String.valueOf(pm.getId())))
                                installments = pm.getAvailableInstallments();
                        }
                        // The tag is used as an index into the list looked up again from the cart.
                        // The chosen count is also written to the shared CreditCard instance.
                        setInstallment(installments.get(Integer.parseInt(radioButton.getTag().toString())));
                        CreditCard.getInstance().setInstallments(installments.get(Integer.parseInt(radioButton.getTag().toString())).getCount());
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the chosen installment count for the payment that saving sends and refreshes the label.
     * The request built here is not sent. The counter goes up and back down, so isInstallment ends
     * where it started.
     */
    private void setInstallment(Installment installment) {

        isInstallment++;
        List<AddPayment> addPayments = new ArrayList<>();
        AddPayment addPayment = new AddPayment();
        addPayment.setInstallment(installment.getCount());
        addPayment.setMethodId(creditCard.getPaymentSystem());
        if(!TextUtils.isEmpty(creditCard.getAccountId()))
            addPayment.setAccountId(creditCard.getAccountId());
        addPayments.add(addPayment);
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setCartId(cartManager.getCartId());
        paymentRequest.setPayments(addPayments);

        CartUpdateRequest cartUpdateRequest = new CartUpdateRequest();
        cartUpdateRequest.setTotalOfProducts(cartManager.getCart().getTotalOfProducts());
        // Needs the stored cart to have a selected freight and the card's payment system to parse
        // as an int.
        cartUpdateRequest.setShippingCode(cartManager.getCart().getShipping().getSelectedFreight().getCode());
        cartUpdateRequest.setPaymentId(Integer.parseInt(addPayment.getMethodId()));
        isInstallment--;
        // populateScreen runs first, and the given installment then overwrites the count and
        // label, so it wins over the cart's stored selection.
        populateScreen();
        installmentCount = installment.getCount();
        installmentDescription.setText(getString(R.string.label_product_installments, installment.getCount(), Methods.floatToStringCurrency(this,installment.getValue())));
    }

    /**
     * Sends the card as a single payment of the whole cart total in the chosen installments, with
     * the cart's gift cards. It also copies the card's details into the shared CreditCard instance.
     * The loading dialog opened here is dismissed in both callbacks.
     */
    private void setCreditCardPayment() {
        Methods.showLoadingDialog(MyCardsActivity.this);
        List<AddPayment> addPayments = new ArrayList<>();
        AddPayment addPayment = new AddPayment();
        if(!TextUtils.isEmpty(creditCard.getAccountId()))
            addPayment.setAccountId(creditCard.getAccountId());
        addPayment.setMethodId(creditCard.getPaymentSystem());
        // The count set by populateScreen or setInstallment, or 1 if neither set it.
        addPayment.setInstallment(installmentCount);
        addPayment.setValue(cartManager.getCart().getTotal());
        addPayments.add(addPayment);
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setCartId(cartManager.getCartId());
        paymentRequest.setPayments(addPayments);
        paymentRequest.setGiftCards(cartManager.getCart().getPayment().getGiftCards());
        // The shared CreditCard instance gets the card's details and the typed CVV before the
        // request is sent.
        CreditCard.getInstance().setPaymentSystemName(creditCard.getPaymentSystemName());
        CreditCard.getInstance().setDocument(creditCard.getDocument());
        CreditCard.getInstance().setHolderName(creditCard.getHolderName());
        CreditCard.getInstance().setDueDate(creditCard.getDueDate());
        CreditCard.getInstance().setCVV(cvv.getText().toString());
        CreditCard.getInstance().setCardNumber(creditCard.getCardNumber());
        CartService.getInstance(MyCardsActivity.this).setPayment(paymentRequest, cartReturn);
    }

    /**
     * Receives the result of setCreditCardPayment.
     */
    CartCallback.CartReturn cartReturn = new CartCallback.CartReturn() {

        @Override
        public void returnSuccess(Cart response) {

            Methods.dismissLoadingDialog();

            if(response == null)
                return;

            // The single selected method is wrapped in a list so populateScreen, which reads the
            // first element of getSelectedPaymentMethods, sees it.
            if(response.getPayment().getSelectedPaymentMethod() != null){
                List<PaymentMethod> pm = new ArrayList<>();
                pm.add(response.getPayment().getSelectedPaymentMethod());
                response.getPayment().setSelectedPaymentMethods(pm);
            }
            // The response is stored and becomes the working cart before any message is shown.
            cartManager.saveCart(response);
            cart = response;
            if(response.getMessages() != null && response.getMessages().size() > 0 && response.getMessages().get(0).getMessage() != null){
                toast.setMessages(response.getMessages());
                toast.show();
            }

            // In single-card mode slot 2 is cleared, so only the slot 1 card stays in the
            // controller.
            if(!isTwoCards)
                cardController.setCreditCard2(null);

            // With the counter at zero, as setInstallment leaves it, success ends the screen with
            // RESULT_OK. Otherwise one count is used up and the screen stays open and is
            // refreshed.
            if(isInstallment == 0) {
                setResult(RESULT_OK);
                finish();
            }else{
                isInstallment--;
                populateScreen();
            }
        }

        @Override
        public void returnError(MibevelError error) {

            Methods.dismissLoadingDialog();

            // Each of the codes -3, -2 and -1 shows its own short toast. Any other code shows the
            // error through the notification, but only when it has a message.
            switch (error.getCode()) {
                case -3:
                    Toast.makeText(MyCardsActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(MyCardsActivity.this, "Sem internet!", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(MyCardsActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    if(!TextUtils.isEmpty(error.getMessage())) {
                        toast.setMessage(error);
                        toast.show();
                    }
                    break;
            }
        }
    };
}

package br.com.mibevel.base.utils;

/**
 * Credit-card brand from the card number's leading digits. The brand codes are those the card
 * screens draw: 2 Mastercard, 3 Visa, 5 Amex, 6 Diners, 7 Elo, 8 Hipercard; 0 is unknown.
 */
public class CCUtils {

    public static int getCardID(String number) {
        if (number == null) {
            return 0;
        }
        if (number.matches("^(4011|4312|4389|4514|4576|5041|5066|5067|509|6277|6362|6363|650|6516|6550)\\d*")) {
            return 7;
        }
        if (number.matches("^(606282|3841)\\d*")) {
            return 8;
        }
        if (number.matches("^4\\d*")) {
            return 3;
        }
        if (number.matches("^(5[1-5]|2(2[2-9][1-9]|2[3-9]\\d|[3-6]\\d\\d|7[01]\\d|720))\\d*")) {
            return 2;
        }
        if (number.matches("^3[47]\\d*")) {
            return 5;
        }
        if (number.matches("^3(0[0-5]|[68])\\d*")) {
            return 6;
        }
        return 0;
    }

    public static String getCardName(int id) {
        switch (id) {
            case 2:
                return "Mastercard";
            case 3:
                return "Visa";
            case 5:
                return "Amex";
            case 6:
                return "Diners";
            case 7:
                return "Elo";
            case 8:
                return "Hipercard";
            default:
                return "";
        }
    }
}

/*
 * Turns a payment mode code into its display label. The codes match the PaymentEnum values 0 to 12
 * and 14.
 */
package com.sytetia.flushroom.pos.extras;

public class Helper {
    public static String getPaymentModeName(int paymentMode) {
        String paymentModeName = "";
        // The switch uses the raw int, so a code added to PaymentEnum has no label until a case is
        // added here as well.
        switch (paymentMode) {
            case 0:
                paymentModeName = "Others";
                break;
            case 1:
                paymentModeName = "Cash";
                break;
            case 2:
                paymentModeName = "Credit Card";
                break;
            case 3:
                paymentModeName = "Debit Card";
                break;
            case 4:
                paymentModeName = "Sytetia Quick-Pay";
                break;
            case 5:
                paymentModeName = "Payment Wallet";
                break;
            case 6:
                paymentModeName = "Net-Banking";
                break;
            case 7:
                paymentModeName = "NEFT";
                break;
            case 8:
                paymentModeName = "RTGS";
                break;
            case 9:
                paymentModeName = "IMPS";
                break;
            case 10:
                paymentModeName = "UPI";
                break;
            case 11:
                paymentModeName = "USSD";
                break;
            case 12:
                paymentModeName = "Cheque/DD";
                break;
            case 14:
                paymentModeName = "E-Collect";
                break;
            // Any code without a case returns an empty string. That includes 13, which has no
            // PaymentEnum constant, and every negative value.
            default:
                paymentModeName = "";
                break;
        }
        return paymentModeName;
    }
}

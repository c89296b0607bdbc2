/*
 * Maps the payment mode codes 0 to 12 and 14 to constants; there is no constant for 13. fromInt
 * returns OTHERS, code 0, for unknown codes, so fromInt(13) gives OTHERS.
 */
package com.sytetia.flushroom.pos.enums;

public enum PaymentEnum {
    OTHERS(0),
    CASH(1),
    CREDIT_CARD(2),
    DEBIT_CARD(3),
    QUICK_PAY(4),
    PAYMENT_WALLET(5),
    NET_BANKING(6),

    NEFT(7),
    RTGS(8),
    IMPS(9),
    UPI(10),
    USSD(11),
    CHEQUE(12),

    E_COLLECT(14);
    private int value;

    private PaymentEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PaymentEnum fromInt(int value) {
        for(PaymentEnum pe : values()) {
            if(pe.getValue() == value) {
                return pe;
            }
        }
        return OTHERS;
    }
}

/*
 * Holds card payment extras as strings: approval code, bank, terminal and type. It has setters but
 * no getters, so nothing in this class reads the values back.
 */
package com.sytetia.flushroom.pos.models;

public class CardExtraFieldModel {

    private String cardApprovalCode;

    private String cardBank;

    private String cardTerminal;

    private String cardType;

    public void setCardApprovalCode(String cardApprovalCode) {
        this.cardApprovalCode = cardApprovalCode;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public void setCardTerminal(String cardTerminal) {
        this.cardTerminal = cardTerminal;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}

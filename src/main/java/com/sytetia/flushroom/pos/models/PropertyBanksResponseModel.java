/*
 * Holds three lists of bank details. The getters return each stored list itself, or null when it
 * is absent, and cashBanks has no getter.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class PropertyBanksResponseModel {

    private ArrayList<BankDetailsModel> cardTerminals, cashBanks, cardBanks;

    public ArrayList<BankDetailsModel> getCardBanks() {
        return cardBanks;
    }

    public ArrayList<BankDetailsModel> getCardTerminals() {
        return cardTerminals;
    }
}

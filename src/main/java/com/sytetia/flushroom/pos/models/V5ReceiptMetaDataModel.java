/*
 * Receipt metadata with one party-details object. The accessors are named PartyDetails but read
 * and write the partyInfo field.
 */
package com.sytetia.flushroom.pos.models;

public class V5ReceiptMetaDataModel {

    private V5PartyDetailsModel partyInfo;

    public V5PartyDetailsModel getPartyDetails() {
        return partyInfo;
    }

    public void setPartyDetails(V5PartyDetailsModel partyInfo) {
        this.partyInfo = partyInfo;
    }
}

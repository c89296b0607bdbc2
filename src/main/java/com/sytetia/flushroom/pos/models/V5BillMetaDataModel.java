/*
 * Metadata attached to a bill: party details and a guest request. Each is independent, stored by
 * reference and null until set.
 */
package com.sytetia.flushroom.pos.models;

public class V5BillMetaDataModel {

    private V5PartyDetailsModel partyInfo;
    private GuestRequestModel guest;

    public GuestRequestModel getGuest() {
        return guest;
    }

    public void setGuest(GuestRequestModel guest) {
        this.guest = guest;
    }

    public V5PartyDetailsModel getPartyInfo() {
        return partyInfo;
    }

    public void setPartyInfo(V5PartyDetailsModel partyInfo) {
        this.partyInfo = partyInfo;
    }
}

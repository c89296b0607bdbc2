/*
 * Groups a bill's guest details and party details into one object, each replaced whole through a
 * plain getter and setter.
 */
package com.sytetia.flushroom.pos.models;

public class BillMetadataModel {
    private V5GuestRequestModel guest;

    private V5PartyDetailsPayloadModel partyInfo;


    public V5GuestRequestModel getGuest() {
        return guest;
    }

    public void setGuest(V5GuestRequestModel guest) {
        this.guest = guest;
    }

    public V5PartyDetailsPayloadModel getPartyInfo() {
        return partyInfo;
    }

    public void setPartyInfo(V5PartyDetailsPayloadModel partyInfo) {
        this.partyInfo = partyInfo;
    }

}

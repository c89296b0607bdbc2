/*
 * Write-only party record for a bill or receipt: an AddressModel, contact, email, name, GSTIN and
 * an int entityType. Unlike V5PartyDetailsPayloadModel, it keeps the address only as an object and
 * the phone only as contact.
 */
package com.sytetia.flushroom.pos.models;

/** The party of an order's bill or of a payment receipt. */
public class V5PartyDetailsModel {
    private AddressModel address;
    private String contact;
    private String email;
    private int entityType;
    private String name;
    private String gstin;

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }
}

package com.sytetia.flushroom.pos.models;

/** A statutory identity (e.g. GSTIN) defined for the property. */
public class CompanyStatutoryIdentities {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

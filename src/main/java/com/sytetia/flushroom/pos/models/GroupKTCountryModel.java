package com.sytetia.flushroom.pos.models;

/** A country of the external country list. */
public class GroupKTCountryModel {
    private String name;
    private String alpha2_code;

    public String getName() {
        return name;
    }

    public String getAlpha2_code() {
        return alpha2_code;
    }
}

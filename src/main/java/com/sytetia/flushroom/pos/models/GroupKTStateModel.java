package com.sytetia.flushroom.pos.models;

/** A state of the external state list. */
public class GroupKTStateModel {
    private String name;
    private String abbr;

    public String getName() {
        return name;
    }

    public String getAbbr() {
        return abbr;
    }
}

package com.sytetia.flushroom.pos.models;

/** A container (table, room, takeaway) of a delivery type. */
public class ServiceDisplayModel {
    private int id;
    private String displayName;

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}

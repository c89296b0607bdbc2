package com.sytetia.flushroom.pos.models;

/** Support contact of the account theme. */
public class PropertySupportContactModel {
    private String phone;

    public String getPhone() {
        return phone;
    }
}

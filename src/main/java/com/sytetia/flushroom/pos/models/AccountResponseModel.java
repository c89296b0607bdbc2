/*
 * Holds the list of service-shop outlets for an account, which is read and replaced whole through
 * its getter and setter.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class AccountResponseModel {
    public ArrayList<ServiceShopModel> getOutlets() {
        return outlets;
    }

    public void setOutlets(ArrayList<ServiceShopModel> outlets) {
        this.outlets = outlets;
    }

    private ArrayList<ServiceShopModel> outlets;
}

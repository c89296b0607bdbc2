/*
 * Read-only view of a sales office: id, name and short name, active flag, creator id, address and
 * a list of staff ids. Getters return the stored objects themselves, so editing the returned
 * staffs list changes this model.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class SalesOfficeResponseModel {

    private String name, short_name;
    private boolean is_active;
    private int id, created_by;
    private AddressModel address;
    private ArrayList<Integer> staffs;

    public boolean is_active() {
        return is_active;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public AddressModel getAddress() {
        return address;
    }

    public ArrayList<Integer> getStaffs() {
        return staffs;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getShort_name() {
        return short_name;
    }
}

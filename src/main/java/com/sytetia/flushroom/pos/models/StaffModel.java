/*
 * Read-only staff record of an id and first and last names; AddItemsTest selects staff by this id.
 */
package com.sytetia.flushroom.pos.models;

/** A staff member of the property. */
public class StaffModel {
    private int id;
    private String first_name;
    private String last_name;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }
}

/*
 * Name and value pair for printing, with a write-only display_order kept as a String. If it is
 * ever sorted as text, "10" comes before "2".
 */
package com.sytetia.flushroom.pos.models;

/** A statutory value printed on an invoice. */
public class StatutoryModel {
    private String name;
    private String value;
    private String display_order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }
}

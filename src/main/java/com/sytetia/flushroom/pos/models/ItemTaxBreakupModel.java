/*
 * One tax component of an item: its name and database id, a mode int, a value and an amount. Every
 * field except amount has a getter; amount can be set but not read back through this class.
 */
package com.sytetia.flushroom.pos.models;

/** One tax line of a catalogue item or of an order request item. */
public class ItemTaxBreakupModel {
    private String component_name;
    private int component_db_id;
    private int mode;
    /**
     * value and amount are independent doubles; nothing here derives one from the other, so a
     * caller must set both.
     */
    private double value;
    private double amount;

    public String getComponent_name() {
        return component_name;
    }

    public void setComponent_name(String component_name) {
        this.component_name = component_name;
    }

    public int getComponent_db_id() {
        return component_db_id;
    }

    public void setComponent_db_id(int component_db_id) {
        this.component_db_id = component_db_id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

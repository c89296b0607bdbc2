/*
 * One component of a tax breakup: an amount, a value, a mode and the component name, each with a
 * getter and a setter. The same type fills the per-line map of OrderItemModel and the per-order
 * map of OrderItemObjectModel, both keyed by component id.
 */
package com.sytetia.flushroom.pos.models;

/** A tax component amount in an order's or an item's tax breakup. */
public class TaxBreakupModel {
    private double amount;
    private double value;
    private int mode;
    private String tax_component_name;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTax_component_name() {
        return tax_component_name;
    }

    public void setTax_component_name(String tax_component_name) {
        this.tax_component_name = tax_component_name;
    }
}

/*
 * Discount as entered in the UI: note text, discount type and mode as int codes, and a double
 * value. The value is stored without checks, so zero, negative or very large discounts pass
 * through unchanged.
 */
package com.sytetia.flushroom.pos.models;

public class UIDiscountModel {
    private String discountNotes;
    private int discountType, mode;
    private double value;

    public String getDiscountNotes() {
        return discountNotes;
    }

    public void setDiscountNotes(String discountNotes) {
        this.discountNotes = discountNotes;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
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
}

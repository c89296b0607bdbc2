/*
 * Carries one discount: its mode, value, the amount before discounting, a gross flag and notes. It
 * only stores these values; no discount is computed here.
 */
package com.sytetia.flushroom.pos.models;

public class DiscountModel {

    public String getDiscountNotes() {
        return discountNotes;
    }

    public void setDiscountNotes(String discountNotes) {
        this.discountNotes = discountNotes;
    }

    public boolean isGross() {
        return isGross;
    }

    public void setGross(boolean isGross) {
        this.isGross = isGross;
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

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    /**
     * A plain int with no constants defined in this class, so any value is accepted.
     */
    private int mode;

    // The actual discount value
    private double value;

    // The original amount before discounting
    private double originalAmount;

    // Whether the discount applies to gross amount
    private boolean isGross;

    // Notes about the discount
    private String discountNotes;

}

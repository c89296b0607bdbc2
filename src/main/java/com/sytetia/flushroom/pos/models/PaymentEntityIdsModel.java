/*
 * Holds one payment entity reference: an int id, a name, a uId string, a folioId and a usedAmount
 * double, each behind a plain getter and setter.
 */
package com.sytetia.flushroom.pos.models;

public class PaymentEntityIdsModel {
    private int id;
    /**
     * usedAmount is a double with no rounding or sign check here, so sums such as 0.1 + 0.2 keep
     * binary floating-point error.
     */
    private double usedAmount;
    private String name;
    private String uId;
    private int folioId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(double usedAmount) {
        this.usedAmount = usedAmount;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public int getFolioId() {
        return folioId;
    }

    public void setFolioId(int folioId) {
        this.folioId = folioId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

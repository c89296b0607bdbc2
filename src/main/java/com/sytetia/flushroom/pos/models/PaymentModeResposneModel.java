/*
 * Holds one payment mode: a name, an int constant_id and an is_active flag.
 */
package com.sytetia.flushroom.pos.models;

public class PaymentModeResposneModel {
    private String name;
    private int constant_id;
    private boolean is_active;

    public PaymentModeResposneModel(){

    }

    public String getName() {
        return name;
    }

    public int getConstantId() {
        return constant_id;
    }

    /**
     * is_active has no setter here, so a new instance reports false until the field is assigned
     * outside these methods.
     */
    public boolean isActive() {
        return is_active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConstant_id(int constant_id) {
        this.constant_id = constant_id;
    }
}

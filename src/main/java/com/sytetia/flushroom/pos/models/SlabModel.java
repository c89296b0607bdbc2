package com.sytetia.flushroom.pos.models;

/** A tax slab of a tax component. */
public class SlabModel {
    private double componentValue;
    private int mode;

    public double getComponentValue() {
        return componentValue;
    }

    public int getMode() {
        return mode;
    }
}

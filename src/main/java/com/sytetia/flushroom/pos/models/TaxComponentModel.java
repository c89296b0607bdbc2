/*
 * One tax component: an id and int codes for component, mode, applicableOn and calculatedOn, a
 * double componentValue, and an optional slab list. The accessors are plain, with no computation.
 * Every int reads 0 and the list reads null until set.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class TaxComponentModel {
    private int id, applicableOn, calculatedOn, component, mode;
    private ArrayList<SlabModel> slab;

    public ArrayList<SlabModel> getSlab() {
        return slab;
    }

    public void setSlab(ArrayList<SlabModel> slab) {
        this.slab = slab;
    }
    /**
     * componentValue is declared after the slab accessors but is an ordinary instance field. Where
     * a field appears in the source has no effect on its use.
     */
    private double componentValue;


    public void setComponent(int component) {
        this.component = component;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setComponentValue(double componentValue) {
        this.componentValue = componentValue;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setApplicableOn(int applicableOn) {
        this.applicableOn = applicableOn;
    }

    public void setCalculatedOn(int calculatedOn) {
        this.calculatedOn = calculatedOn;
    }

    public int getComponent() {
        return component;
    }

    public int getId() {
        return id;
    }

    public double getComponentValue() {
        return componentValue;
    }

    public int getMode() {
        return mode;
    }

    public int getApplicableOn() {
        return applicableOn;
    }

    public int getCalculatedOn() {
        return calculatedOn;
    }

}

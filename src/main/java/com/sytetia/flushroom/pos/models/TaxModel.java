/*
 * Tax entry with id, component, applicableOn and mode codes, a slab list, and two doubles,
 * componentValue and componentAmount. No calculation links the two doubles; componentAmount is set
 * directly through its setter and reads 0.0 until then.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class TaxModel {
    private int id, component, applicableOn, mode;
    private ArrayList<SlabModel> slab;

    public ArrayList<SlabModel> getSlab() {
        return slab;
    }

    public void setSlab(ArrayList<SlabModel> slab) {
        this.slab = slab;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getComponentAmount() {
        return componentAmount;
    }

    public void setComponentAmount(double componentAmount) {
        this.componentAmount = componentAmount;
    }

    /**
     * These fields are declared below methods that use componentAmount. Java lets methods refer to
     * instance fields declared later, so placement does not matter.
     */
    private double componentValue, componentAmount;

    public void setApplicableOn(int applicableOn) {
        this.applicableOn = applicableOn;
    }

    public int getApplicableOn() {
        return applicableOn;
    }

    public int getId() {
        return id;
    }

    public void setComponentValue(double componentValue) {
        this.componentValue = componentValue;
    }

    public void setComponent(int component) {
        this.component = component;
    }

    public double getComponentValue() {
        return componentValue;
    }

    public int getComponent() {
        return component;
    }

    public void setId(int id) {
        this.id = id;
    }
}

/*
 * Configuration of one service shop: names, display order, type code, ids, printing and billing
 * switches, optional label texts with their on/off flags, KOT printer settings and delivery
 * sub-shops. Accessors store and return values as given. The two lists are shared by reference
 * rather than copied. clone gives a shallow copy, so a caller can change scalar settings on the
 * copy without touching the original.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class ServiceShopModel implements Cloneable {

    /**
     * Each label string pairs with a flag on the line below, for example stewardLabel with
     * isStewardLabelEnabled. Neither the labels nor those flags have setters, and nothing checks
     * that a label is present when its flag is true.
     */
    private String displayName, shortName, dateGenerationLabel, stewardLabel, supplyPlaceLabel;
    private int displayOrder, type, id, propertyId;
    private boolean isPrinterEnabled, multiplePrints, directBilling, priceOverride, isDateLabelEnabled, isStewardLabelEnabled, isSupplyLabelEnabled;
    /**
     * Both lists are kept by reference. A null list means it was never set, which is distinct from
     * an empty list.
     */
    private ArrayList<KOTSettingModel> kotPrinterSettings;
    private ArrayList<SubServiceShopModel> deliveries;

    public String getDateGenerationLabel() {
        return dateGenerationLabel;
    }

    public String getStewardLabel() {
        return stewardLabel;
    }

    public String getSupplyPlaceLabel() {
        return supplyPlaceLabel;
    }

    public boolean isDateLabelEnabled() {
        return isDateLabelEnabled;
    }

    public boolean isStewardLabelEnabled() {
        return isStewardLabelEnabled;
    }

    public boolean isSupplyLabelEnabled() {
        return isSupplyLabelEnabled;
    }

    public boolean isPrinterEnabled() {
        return isPrinterEnabled;
    }

    public void setPrinterEnabled(boolean printerEnabled) {
        isPrinterEnabled = printerEnabled;
    }

    public ArrayList<KOTSettingModel> getKotPrinterSettings() {
        return kotPrinterSettings;
    }

    public void setKotPrinterSettings(ArrayList<KOTSettingModel> kotPrinterSettings) {
        this.kotPrinterSettings = kotPrinterSettings;
    }

    public ArrayList<SubServiceShopModel> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(ArrayList<SubServiceShopModel> deliveries) {
        this.deliveries = deliveries;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getShortName() {
        return shortName;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public boolean isMultiplePrints() {
        return multiplePrints;
    }

    public void setMultiplePrints(boolean multiplePrints) {
        this.multiplePrints = multiplePrints;
    }

    public boolean isDirectBilling() {
        return directBilling;
    }

    public void setDirectBilling(boolean directBilling) {
        this.directBilling = directBilling;
    }

    public boolean isPriceOverride() {
        return priceOverride;
    }

    public void setPriceOverride(boolean priceOverride) {
        this.priceOverride = priceOverride;
    }

    /**
     * Object.clone copies every field one to one, so int and boolean values become independent.
     * kotPrinterSettings and deliveries still point to the same ArrayList objects, so adding to a
     * list on the copy also adds to the original's.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch(CloneNotSupportedException exp) {
            return null;
        }
    }
}

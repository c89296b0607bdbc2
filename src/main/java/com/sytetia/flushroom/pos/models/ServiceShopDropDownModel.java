/*
 * Minimal entry for a dropdown of service shops: name, id, property id and two flags.
 */
package com.sytetia.flushroom.pos.models;

public class ServiceShopDropDownModel {

    private String name;
    private int id;
    private int propertyId;
    /**
     * isKOTActive and isProperty are independent flags, and nothing here keeps them consistent
     * with each other.
     */
    private boolean isProperty, isKOTActive;

    /**
     * Both setProperty and setIsProperty write isProperty, so either can be used and the last call
     * wins.
     */
    public void setProperty(boolean property) {
        isProperty = property;
    }

    public boolean isKOTActive() {
        return isKOTActive;
    }

    public void setKOTActive(boolean KOTActive) {
        isKOTActive = KOTActive;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public int getId() {
        return id;
    }

    public boolean isProperty() {
        return isProperty;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsProperty(boolean property) {
        isProperty = property;
    }

    public void setName(String name) {
        this.name = name;
    }


}

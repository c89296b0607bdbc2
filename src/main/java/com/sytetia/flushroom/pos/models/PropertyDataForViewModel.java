/*
 * Carries the property's current date-time as an unparsed string. Its format is whatever the
 * setter received, and it is null until set.
 */
package com.sytetia.flushroom.pos.models;

public class PropertyDataForViewModel {

    private String property_current_datetime;

    public void setProperty_current_datetime(String property_current_datetime) {
        this.property_current_datetime = property_current_datetime;
    }

    public String getProperty_current_datetime() {
        return property_current_datetime;
    }
}

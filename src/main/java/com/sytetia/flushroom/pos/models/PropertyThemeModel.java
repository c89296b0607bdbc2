/*
 * Wraps a single support-contact object. The getter returns that same instance, or null until it
 * is set.
 */
package com.sytetia.flushroom.pos.models;

public class PropertyThemeModel {

    private PropertySupportContactModel supportContact;

    public PropertySupportContactModel getSupportContact() {
        return supportContact;
    }

    public void setSupportContact(PropertySupportContactModel supportContact) {
        this.supportContact = supportContact;
    }
}

/*
 * Holds a guest's personal details as plain strings; dates such as dob and anniversary are not
 * parsed or checked here. Only those two fields have setters, while the rest are read-only.
 */
package com.sytetia.flushroom.pos.models;

/** Personal details of a guest. */
public class AddGuestPersonalDetails {
    private String dob;
    private String anniversary;
    private String present_or_business_address;
    private String birth_place;
    private String gender;
    private String nationality;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getPresent_or_business_address() {
        return present_or_business_address;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public String getGender() {
        return gender;
    }

    public String getNationality() {
        return nationality;
    }
}

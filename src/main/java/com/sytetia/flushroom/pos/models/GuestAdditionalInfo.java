/*
 * Write-only holder of extra guest details, each kept as a plain String, including birth and
 * anniversary dates and gender. Nothing here checks a date format or limits gender to a set of
 * values, so callers decide what the text looks like.
 */
package com.sytetia.flushroom.pos.models;

/** Additional guest details as sent to the server. */
public class GuestAdditionalInfo {
    private String dob;
    private String anniversary;
    private String present_or_business_address;
    private String birth_place;
    private String gender;
    private String nationality;

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public void setPresent_or_business_address(String present_or_business_address) {
        this.present_or_business_address = present_or_business_address;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}

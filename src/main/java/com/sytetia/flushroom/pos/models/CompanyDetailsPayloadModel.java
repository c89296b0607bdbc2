/*
 * Holds a write-only company with setters only, built to be serialized. edited is a primitive and
 * defaults to false until set, and the address is an AddressPayloadModel rather than the
 * AddressModel used in answers.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

/** A guest's company as sent in bill metadata. */
public class CompanyDetailsPayloadModel {
    private boolean edited;
    private Integer id;
    private String companyName;
    private String companyEmail;
    private ArrayList<StatutorySettingModel> statutorySetting;
    private AddressPayloadModel address;

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setStatutorySetting(ArrayList<StatutorySettingModel> statutorySetting) {
        this.statutorySetting = statutorySetting;
    }

    public void setAddress(AddressPayloadModel address) {
        this.address = address;
    }
}

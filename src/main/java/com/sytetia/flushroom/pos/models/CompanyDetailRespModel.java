/*
 * Holds a company whose field names are camelCase, unlike the snake_case AddressModel it contains.
 * The address has only a getter, while every other field can be set for an outgoing request; a
 * missing id stays null.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

/** A guest's company as the server returns it; also sent in a guest request. */
public class CompanyDetailRespModel {
    private Integer id;
    private String companyName;
    private String companyEmail;
    private ArrayList<StatutorySettingModel> statutorySetting;
    private AddressModel address;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public ArrayList<StatutorySettingModel> getStatutorySetting() {
        return statutorySetting;
    }

    public void setStatutorySetting(ArrayList<StatutorySettingModel> statutorySetting) {
        this.statutorySetting = statutorySetting;
    }

    public AddressModel getAddress() {
        return address;
    }
}

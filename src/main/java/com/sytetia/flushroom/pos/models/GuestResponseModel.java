/*
 * Guest record as received, with snake_case fields and a getter and setter for each field except
 * address, which can only be read. It nests personal details, a CompanyDetailRespModel shared in
 * type with GuestRequestModel, and an AddressModel. The two guest classes share no supertype or
 * conversion method, so moving data between them means copying field by field, for example
 * first_name into setFirstName.
 */
package com.sytetia.flushroom.pos.models;

/** A guest as the server returns it. */
public class GuestResponseModel {
    private int id;
    private int title;
    private String first_name;
    private String last_name;
    private String middle_name;
    /**
     * mobile and mobile_isd split the number the same way GuestRequestModel splits phone and isd.
     */
    private String mobile;
    private String mobile_isd;
    private String iso_code;
    private String email_address;
    private AddGuestPersonalDetails personalDetails;
    private CompanyDetailRespModel guest_company_detail;
    /**
     * This class has no setter for address, so its methods can replace every other field but not
     * this one.
     */
    private AddressModel address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_isd() {
        return mobile_isd;
    }

    public void setMobile_isd(String mobile_isd) {
        this.mobile_isd = mobile_isd;
    }

    public String getIso_code() {
        return iso_code;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public AddGuestPersonalDetails getPersonalDetails() {
        return personalDetails;
    }

    public void setPersonalDetails(AddGuestPersonalDetails personalDetails) {
        this.personalDetails = personalDetails;
    }

    public CompanyDetailRespModel getGuest_company_detail() {
        return guest_company_detail;
    }

    public void setGuest_company_detail(CompanyDetailRespModel guest_company_detail) {
        this.guest_company_detail = guest_company_detail;
    }

    /**
     * Returns the nested object itself, so changes made to it change this guest's address.
     */
    public AddressModel getAddress() {
        return address;
    }
}

/*
 * Guest record for a bill's metadata, with a getter and a setter for every field. Compared with
 * GuestRequestModel, it adds a guestTrackerId and a single name string alongside firstName and
 * lastName. It also nests a CompanyDetailsPayloadModel rather than a CompanyDetailRespModel.
 * Nothing links name to the first and last names, so a caller setting one must set the others
 * itself.
 */
package com.sytetia.flushroom.pos.models;

/** The guest of a bill's metadata. */
public class V5GuestRequestModel {
    /**
     * guestTrackerId is a String while id is an int, so a guest can carry both kinds of key at
     * once.
     */
    private String guestTrackerId;
    private int id;
    private int title;
    private String firstName;
    private String lastName;
    private String iso2;
    private String isd;
    private String phone;
    private String email;
    /**
     * This address is an AddressPayloadModel, whereas V5PartyDetailsPayloadModel keeps address as
     * text and holds the structured form in addressDetails, so copying across means moving this
     * object into addressDetails.
     */
    private AddressPayloadModel address;
    private GuestAdditionalInfo additionalInfo;
    private String name;
    private CompanyDetailsPayloadModel companyDetail;

    public String getGuestTrackerId() {
        return guestTrackerId;
    }

    public void setGuestTrackerId(String guestTrackerId) {
        this.guestTrackerId = guestTrackerId;
    }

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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getIsd() {
        return isd;
    }

    public void setIsd(String isd) {
        this.isd = isd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public AddressPayloadModel getAddress() {
        return address;
    }

    public void setAddress(AddressPayloadModel address) {
        this.address = address;
    }

    public GuestAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(GuestAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CompanyDetailsPayloadModel getCompanyDetail() {
        return companyDetail;
    }

    public void setCompanyDetail(CompanyDetailsPayloadModel companyDetail) {
        this.companyDetail = companyDetail;
    }
}

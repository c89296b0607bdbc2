/*
 * Outgoing guest record filled through setters alone. It has no getters, so its contents cannot be
 * read back through this class's methods. It nests an address payload, a CompanyDetailRespModel
 * and a GuestAdditionalInfo, and uses camelCase names where GuestResponseModel uses snake_case
 * ones.
 */
package com.sytetia.flushroom.pos.models;

/** A guest as sent to the server. */
public class GuestRequestModel {
    private int id;
    /**
     * title is an int code, not text; GuestResponseModel keeps the same int, so a value can be
     * passed across unchanged.
     */
    private int title;
    private String firstName;
    private String lastName;
    private String middleName;
    private String email;
    /**
     * iso2 and isd are set independently; nothing here keeps them consistent with each other or
     * with phone.
     */
    private String iso2;
    private String isd;
    private String phone;
    private AddressPayloadModel address;
    private CompanyDetailRespModel companyDetail;
    private GuestAdditionalInfo additionalInfo;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public void setIsd(String isd) {
        this.isd = isd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(AddressPayloadModel address) {
        this.address = address;
    }

    public void setCompanyDetail(CompanyDetailRespModel companyDetail) {
        this.companyDetail = companyDetail;
    }

    public void setAdditionalInfo(GuestAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}

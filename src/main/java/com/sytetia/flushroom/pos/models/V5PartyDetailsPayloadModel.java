/*
 * Write-only party record for a bill's metadata. It merges guest-style fields (title, names, iso2,
 * isd, phone, email, additional info, company detail, tracker id) with party fields (entityType,
 * contact, name). The address exists twice: address as text and addressDetails as an
 * AddressPayloadModel, and nothing keeps the two in step.
 */
package com.sytetia.flushroom.pos.models;

/** The party of a bill's metadata. */
public class V5PartyDetailsPayloadModel {
    private int id;
    private int title;
    private String firstName;
    private String lastName;
    private String iso2;
    private String isd;
    private String phone;
    private String email;
    private String address;
    private GuestAdditionalInfo additionalInfo;
    private String name;
    private CompanyDetailsPayloadModel companyDetail;
    private String guestTrackerId;
    /**
     * An int defaulting to 0, so an instance that never calls setEntityType holds 0.
     */
    private int entityType;
    /**
     * contact and phone are separate fields; setting one leaves the other null.
     */
    private String contact;
    private AddressPayloadModel addressDetails;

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

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public void setIsd(String isd) {
        this.isd = isd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdditionalInfo(GuestAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompanyDetail(CompanyDetailsPayloadModel companyDetail) {
        this.companyDetail = companyDetail;
    }

    public void setGuestTrackerId(String guestTrackerId) {
        this.guestTrackerId = guestTrackerId;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setAddressDetails(AddressPayloadModel addressDetails) {
        this.addressDetails = addressDetails;
    }
}

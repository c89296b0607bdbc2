/*
 * Holds an email, a phone and two dialing-code strings for a payment. Email and phone can be read
 * back, but isd and isdCode are write-only, so nothing in this class returns them.
 */
package com.sytetia.flushroom.pos.models;

/** E-collect details of a payment. */
public class ECollectModel {
    private String email;
    private String phone;
    private String isd;
    private String isdCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIsd(String isd) {
        this.isd = isd;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }
}

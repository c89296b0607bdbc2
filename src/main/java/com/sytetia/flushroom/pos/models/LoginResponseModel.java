/*
 * Holds the values of a login reply: an access token, a version string, two flags and a staff
 * phone number, with no logic beyond reading and writing fields.
 */
package com.sytetia.flushroom.pos.models;

public class LoginResponseModel {
    private String version;
    private String access_token;
    private boolean is_otp_required;
    private boolean is_soulvaas;
    private String staff_phone;


    public LoginResponseModel() {

    }

    public String getStaff_phone() {
        return staff_phone;
    }

    /**
     * isOtpRequired and getStaff_phone only read their fields, and nothing in this class assigns
     * them, so a new instance gives false and null.
     */
    public boolean isOtpRequired() {
        return is_otp_required;
    }


    public String getAccess_token() {
        return access_token;
    }

    public String getVersion() {
        return version;
    }

    public boolean is_soulvaas() {
        return is_soulvaas;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIs_soulvaas(boolean is_soulvaas) {
        this.is_soulvaas = is_soulvaas;
    }
}

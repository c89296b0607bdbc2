// Stand-in for the intl-phone-input library's Country: a region code and its dialling code.
package net.rimoto.intlphoneinput;

public class Country {
    private final String iso;
    private final int dialCode;

    public Country(String iso, int dialCode) {
        this.iso = iso;
        this.dialCode = dialCode;
    }

    public String getIso() {
        return iso;
    }

    public int getDialCode() {
        return dialCode;
    }
}

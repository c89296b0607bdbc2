/*
 * Carries an address as a line, a postal code, a city and state (both CityStateModel), a country
 * and an optional id. Every field is a plain get/set pair with no checks, so any of them may be
 * null.
 */
package com.sytetia.flushroom.pos.models;

public class AddressPayloadModel {

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Boxed, so it stays null until setId is called or when the parsed address has no id; getId
     * then returns null.
     */
    private Integer id;

    private String addressLine;

    /**
     * City and state share one type, so nothing here stops the two from being swapped.
     */
    private CityStateModel city;

    private CityStateModel state;

    /**
     * The postal code is a String, so a leading zero as in 01234 is kept.
     */
    private String postalCode;

    private CountryModel country;

    public String getAddressLine() {
        return addressLine;
    }

    public CityStateModel getCity() {
        return city;
    }

    public CityStateModel getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public CountryModel getCountry() {
        return country;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setCity(CityStateModel city) {
        this.city = city;
    }

    public void setState(CityStateModel state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(CountryModel country) {
        this.country = country;
    }

}

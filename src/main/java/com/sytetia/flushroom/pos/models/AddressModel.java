/*
 * Holds a read-only address with no setters, so it can only be filled by mapping a server answer.
 * Both address_line1/address_line2 and addressLine are kept, and a missing id stays null because
 * it is an Integer.
 */
package com.sytetia.flushroom.pos.models;

/** An address as the server returns it (guest, company). */
public class AddressModel {
    private Integer id;
    private String address_line1;
    private String address_line2;
    private String addressLine;
    private String postal_code;
    private CityStateModel city_info;
    private CityStateModel state_province_info;
    private CountryModel country;

    public Integer getId() {
        return id;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public CityStateModel getCity_info() {
        return city_info;
    }

    public CityStateModel getState_province_info() {
        return state_province_info;
    }

    public CountryModel getCountry() {
        return country;
    }
}

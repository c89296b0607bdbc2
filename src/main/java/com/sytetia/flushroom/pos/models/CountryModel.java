/*
 * Holds a country's id and name plus three code strings: iso_code, iso2 and isd_code.
 */
package com.sytetia.flushroom.pos.models;

public class CountryModel {

    /**
     * Boxed, but getId returns int, so calling getId while this is still null throws
     * NullPointerException on unboxing.
     */
    private Integer id;

    private String name;

    private String iso_code;

    public String getIsd_code() {
        return isd_code;
    }

    public void setIsd_code(String isd_code) {
        this.isd_code = isd_code;
    }

    private String iso2;

    private String isd_code;

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getIso2() {
        return iso2;
    }

    public String getName() {
        return name;
    }

    public String getIso_code() {
        return iso_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}

/*
 * Read-only country record holding an id, a name and a code2 string, with getters but no setters.
 */
package com.sytetia.flushroom.pos.models;

/** A country of the locations list. */
public class CountryResponseModel {
    private int id;
    private String name;
    private String code2;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode2() {
        return code2;
    }
}

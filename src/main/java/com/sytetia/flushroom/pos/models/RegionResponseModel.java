/*
 * Pairs a region's numeric id with its name_ascii string. Both are stored and returned unchanged,
 * with id at 0 and the name null until set.
 */
package com.sytetia.flushroom.pos.models;

public class RegionResponseModel {

    private String name_ascii;
    private int id;

    public String getName_ascii() {
        return name_ascii;
    }

    public void setName_ascii(String name_ascii) {
        this.name_ascii = name_ascii;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

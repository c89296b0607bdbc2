/*
 * Holds id, name and name_ascii; only id and name have setters.
 */
package com.sytetia.flushroom.pos.models;

/** A city or a state of an address. */
public class CityStateModel {
    private Integer id;
    private String name;
    private String name_ascii;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_ascii() {
        return name_ascii;
    }
}

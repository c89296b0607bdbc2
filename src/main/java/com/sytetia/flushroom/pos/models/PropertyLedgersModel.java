/*
 * Read-only ledger record holding ids, entity type, name and description. It has no setters, so
 * its fields change only through reflection such as JSON mapping; otherwise the ints read 0 and
 * the strings null.
 */
package com.sytetia.flushroom.pos.models;

public class PropertyLedgersModel {
    private int id, property_unit_id, entity_id, entity_type;
    private String name, description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProperty_unit_id() {
        return property_unit_id;
    }

    public String getDescription() {
        return description;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public int getEntity_type() {
        return entity_type;
    }
}

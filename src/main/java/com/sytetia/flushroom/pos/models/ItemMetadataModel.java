/*
 * Read-only category record of an id and a display_name, with no setters.
 */
package com.sytetia.flushroom.pos.models;

/** Category of a catalogue item. */
public class ItemMetadataModel {
    private int id;
    private String display_name;

    public int getId() {
        return id;
    }

    public String getDisplay_name() {
        return display_name;
    }
}

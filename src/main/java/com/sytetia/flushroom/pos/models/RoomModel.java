/*
 * Describes a room by id, room number, display order and category code. room_number is a String,
 * so it can hold "101A" and compares as text, where "10" sorts before "9". display_order is a
 * separate int.
 */
package com.sytetia.flushroom.pos.models;

public class RoomModel {

    private int id, display_order, category;
    private String room_number;

    public int getId() {
        return id;
    }

    public String getRoom_number() {
        return room_number;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public int getCategory() {
        return category;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoom_number(String room_number) {
        this.room_number = room_number;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}

/*
 * Describes a room category: id, name, abbreviation, display order, adult and child limits, base,
 * ideal and total guest counts, an extra-bed flag and its rooms. A separate checked flag sits
 * alongside this data. Every field is a plain get/set pair, so no limit is checked against any
 * other.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class CategoryModel {

    private int id;
    private String name;
    /**
     * The adult and child maximums are independent ints; nothing here compares them with
     * base_occupancy, ideal_occupancy or total_guest.
     */
    private int max_adults;
    private int max_child;
    private String abbreviation;
    private int display_order;
    /**
     * The occupancy counts default to 0 and accept any int, negatives included.
     */
    private int base_occupancy;
    private int total_guest;
    private int ideal_occupancy;
    private boolean has_extra_bed;
    /**
     * Defaults to false; only setChecked changes it, and no other field here is derived from it.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public int getBase_occupancy() {
        return base_occupancy;
    }

    public int getIdeal_occupancy() {
        return ideal_occupancy;
    }

    public int getTotal_guest() {
        return total_guest;
    }

    public void setBase_occupancy(int base_occupancy) {
        this.base_occupancy = base_occupancy;
    }

    public void setIdeal_occupancy(int ideal_occupancy) {
        this.ideal_occupancy = ideal_occupancy;
    }

    public void setTotal_guest(int total_guest) {
        this.total_guest = total_guest;
    }

    /**
     * Null until setRooms is called, so callers looping over getRooms must check for null first.
     */
    private ArrayList<RoomModel> rooms;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMax_adults() {
        return max_adults;
    }

    public int getMax_child() {
        return max_child;
    }

    public ArrayList<RoomModel> getRooms() {
        return rooms;
    }

    public boolean isHas_extra_bed() {
        return has_extra_bed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMax_adults(int max_adults) {
        this.max_adults = max_adults;
    }

    public void setMax_child(int max_child) {
        this.max_child = max_child;
    }

    public void setHas_extra_bed(boolean has_extra_bed) {
        this.has_extra_bed = has_extra_bed;
    }

    public void setRooms(ArrayList<RoomModel> rooms) {
        this.rooms = rooms;
    }

}

/*
 * Plain holder for one occupied room: its id and number, the guest, the folio id and number, the
 * meal plan and the pax count, each with a getter and setter and no checks.
 */
package com.sytetia.flushroom.pos.models;

public class OccupiedRoomModel {
    /**
     * room_id and folio_id are int, so an unset instance reports 0, while room_number and
     * folio_number are separate strings that are never derived from the ids.
     */
    private int room_id;
    private String room_number;
    private String guest;
    private String folio_number;
    private int folio_id;
    private String meal_plan;
    private int pax;
    public OccupiedRoomModel(){

    }

    public int getPax() {
        return pax;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }

    public String getMeal_plan() {
        return meal_plan;
    }

    public void setMeal_plan(String meal_plan) {
        this.meal_plan = meal_plan;
    }

    public String getFolio_number() {
        return folio_number;
    }

    public void setFolio_number(String folio_number) {
        this.folio_number = folio_number;
    }

    public int getFolio_id() {
        return folio_id;
    }

    public void setFolio_id(int folio_id) {
        this.folio_id = folio_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getRoom_number() {
        return room_number;
    }

    public void setRoom_number(String room_number) {
        this.room_number = room_number;
    }
}

/*
 * Describes one line of an order: which item, how many, how many consumed, the unit price, a
 * discount, comments, flags for complementary, edited and deleted state, and a tax breakup list.
 * Every member only stores or returns a field, so no totals or prices are computed here.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class OrderItemRequestModel {
    private int id;
    private int itemId;
    private int quantity;
    /**
     * consumedQuantity is stored apart from quantity, and nothing here keeps it at or below
     * quantity.
     */
    private int consumedQuantity;
    private double unitPrice;
    private boolean isComplementary;
    private boolean isEdited;
    private boolean isDeleted;
    /**
     * discount and unitPrice are doubles that start at 0.0, and this class does no rounding on
     * them.
     */
    private double discount;
    private String comments;
    /**
     * setTaxBreakup keeps the caller's list object itself, and getTaxBreakup hands back that same
     * object, so adding to the returned list changes this item; the field stays null until set.
     */
    private ArrayList<ItemTaxBreakupModel> taxBreakup;

    public ArrayList<ItemTaxBreakupModel> getTaxBreakup() {
        return taxBreakup;
    }

    public void setTaxBreakup(ArrayList<ItemTaxBreakupModel> taxBreakup) {
        this.taxBreakup = taxBreakup;
    }

    public OrderItemRequestModel(){

    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setIsEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(int newQuantity) {
        quantity = newQuantity;
    }

    public void setIsComplementary(boolean complementary) {
        isComplementary = complementary;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setConsumedQuantity(int newConsumedQuantity) {
        consumedQuantity = newConsumedQuantity;
    }

    public void setId(int mId) {
        id = mId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setUnitPrice(double price) {
        unitPrice = price;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }
    public boolean isComplementary() {
        return isComplementary;
    }

    public String getComments() {
        return comments;
    }

    public int getConsumedQuantity() {
        return consumedQuantity;
    }

    public int getId() {
        return id;
    }
}

/*
 * One order line holding an item id, a name, a unit price, a quantity, discounts, comments and a
 * per-component tax map. It also carries flags for complimentary, edited, deleted and changed
 * quantity. Every field except itemName has a getter and a setter; itemName can only be read.
 * AddItemsTest reads itemId, quantity, comments and unitPrice from stored orders under these same
 * names.
 */
package com.sytetia.flushroom.pos.models;

import java.util.HashMap;

/** One line of an order as the server returns it. */
public class OrderItemModel {
    private String id;
    private int itemId;
    private double unitPrice;
    private int quantity;
    /**
     * Keyed by tax component id. OrderItemObjectModel keeps its order-level breakup in the same
     * map type, so a line's entries line up with the order's by key.
     */
    private HashMap<Integer, TaxBreakupModel> taxBreakup;
    private boolean isComplementary;
    private String comments;
    private boolean isEdited;
    private boolean isDeleted;
    private double discounts;
    private boolean quantityChanged;
    private String itemName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public HashMap<Integer, TaxBreakupModel> getTaxBreakup() {
        return taxBreakup;
    }

    public void setTaxBreakup(HashMap<Integer, TaxBreakupModel> taxBreakup) {
        this.taxBreakup = taxBreakup;
    }

    public boolean isComplementary() {
        return isComplementary;
    }

    public void setIsComplementary(boolean isComplementary) {
        this.isComplementary = isComplementary;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public double getDiscounts() {
        return discounts;
    }

    public void setDiscounts(double discounts) {
        this.discounts = discounts;
    }

    /**
     * Unlike the other boolean accessors, this one is named getQuantityChanged rather than
     * isQuantityChanged.
     */
    public boolean getQuantityChanged() {
        return quantityChanged;
    }

    public void setQuantityChanged(boolean quantityChanged) {
        this.quantityChanged = quantityChanged;
    }

    public String getItemName() {
        return itemName;
    }
}

/*
 * Read-only catalogue item holding a price, a code, its owning outlet, active and deleted flags, a
 * category and a list of per-component tax lines.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

/** A catalogue item. */
public class ItemsModel {
    private int id;
    private String name;
    private double price;
    private String item_code;
    private int outlet;
    private boolean is_deleted;
    private boolean is_active;
    private ItemMetadataModel item_metadata;
    /**
     * Null unless set; the getter returns this list itself, not a copy, so callers should check
     * for null before iterating.
     */
    private ArrayList<ItemTaxBreakupModel> taxBreakUp;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getItem_code() {
        return item_code;
    }

    public int getOutlet() {
        return outlet;
    }

    /**
     * is_deleted and is_active are separate flags, so an item can be inactive without being
     * deleted.
     */
    public boolean is_deleted() {
        return is_deleted;
    }

    public boolean is_active() {
        return is_active;
    }

    public ItemMetadataModel getItem_metadata() {
        return item_metadata;
    }

    public ArrayList<ItemTaxBreakupModel> getTaxBreakUp() {
        return taxBreakUp;
    }
}

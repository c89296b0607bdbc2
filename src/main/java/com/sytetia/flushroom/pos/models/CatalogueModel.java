package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pairs the item list with a tax map keyed by Integer. Both are null until they are set.
 */
public class CatalogueModel {

    public void setTaxes(HashMap<Integer, CatalogueTaxModel> taxes) {
        this.taxes = taxes;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up here.
     */
    public HashMap<Integer, CatalogueTaxModel> getTaxes() {
        return taxes;
    }

    private ArrayList<CatalogueItemModel> catalogueItems;

    private HashMap<Integer,CatalogueTaxModel> taxes;

    /**
     * Getter for the catalogue items
     * @return ArrayList<CatalogueItemModel>
     */
    public ArrayList<CatalogueItemModel> getCatalogueItems() {
        // Returns the stored list itself, not a copy.
        return catalogueItems;
    }

    /**
     * Setter for the catalogue items
     * @param catalogueItems catalogue items
     */
    public void setCatalogueItems(ArrayList<CatalogueItemModel> catalogueItems) {
        this.catalogueItems = catalogueItems;
    }


}

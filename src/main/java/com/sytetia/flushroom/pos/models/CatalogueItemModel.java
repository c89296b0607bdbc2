/*
 * Describes one catalogue item: name, code, description, price, display order, shop, property and
 * tax type ids, an add-on flag and nested item metadata. Each field has a plain setter and getter
 * with no validation.
 */
package com.sytetia.flushroom.pos.models;

public class CatalogueItemModel {
    public void setItemMetadata(ItemMetadataModel itemMetadata) {
        this.itemMetadata = itemMetadata;
    }

    public ItemMetadataModel getItemMetadata() {
        return itemMetadata;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceShopId(int serviceShopId) {
        this.serviceShopId = serviceShopId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTaxTypeId(int taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    public void setIsAddOn(boolean isAddOn) {
        this.isAddOn = isAddOn;
    }

    private String name;

    private int serviceShopId;

    /**
     * A double price carries binary rounding in sums; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;

    private String description;

    /**
     * Only stored here; this class never sorts by it.
     */
    private int displayOrder;

    private int propertyId;

    private String itemCode;

    /**
     * Defaults to 0 until setId runs, so here an unset id cannot be told apart from id 0.
     */
    private int id;

    private int taxTypeId;

    private boolean isAddOn;

    /**
     * Null until setItemMetadata is called.
     */
    private ItemMetadataModel itemMetadata;

    public int getServiceShopId() {
        return serviceShopId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public int getId() {
        return id;
    }

    public int getTaxTypeId() {
        return taxTypeId;
    }

    /**
     * False unless setIsAddOn(true) was called, since boolean fields default to false.
     */
    public boolean isAddOn() {
        return isAddOn;
    }

}

/*
 * One delivery entry under a service shop, holding its id, display order, name, three flags and a
 * list of display modes. Accessors store and return values as given. The list is shared by
 * reference and is null until set.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class SubServiceShopModel {

    private int id, displayOrder;
    /**
     * The three flags are independent, with no rule linking them. Their setters use the setIs
     * prefix, while their getters use is.
     */
    private boolean isRoomContainer, isContainerDisplay, isAllOrders;
    private String displayName;
    /**
     * No copy is made, so a change to the returned list is seen by every holder of this model.
     */
    private ArrayList<ServiceDisplayModel> deliveryDisplayModes;

    public ArrayList<ServiceDisplayModel> getDeliveryDisplayModes() {
        return deliveryDisplayModes;
    }

    public void setDeliveryDisplayModes(ArrayList<ServiceDisplayModel> deliveryDisplayModes) {
        this.deliveryDisplayModes = deliveryDisplayModes;
    }

    public boolean isAllOrders() {
        return isAllOrders;
    }

    public void setIsAllOrders(boolean allOrders) {
        isAllOrders = allOrders;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIsRoomContainer(boolean roomContainer) {
        isRoomContainer = roomContainer;
    }

    public void setIsContainerDisplay(boolean containerDisplay) {
        isContainerDisplay = containerDisplay;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isRoomContainer() {
        return isRoomContainer;
    }

    public boolean isContainerDisplay() {
        return isContainerDisplay;
    }

    public int getId() {
        return id;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}

/*
 * Groups two lists of payment entity references, one for folios and one for orders, each stored
 * and returned as the same list object given to its setter, and null until set.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class PaymentEntitiesModel {
    private ArrayList<PaymentEntityIdsModel> folioIds;
    private ArrayList<PaymentEntityIdsModel> orderIds;

    public PaymentEntitiesModel() {

    }

    public ArrayList<PaymentEntityIdsModel> getFolioIds() {
        return folioIds;
    }

    public void setFolioIds(ArrayList<PaymentEntityIdsModel> folioIds) {
        this.folioIds = folioIds;
    }

    public ArrayList<PaymentEntityIdsModel> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(ArrayList<PaymentEntityIdsModel> orderIds) {
        this.orderIds = orderIds;
    }
}

/*
 * Groups an order's lines with its total tax and a tax map keyed by component id. AddItemsTest
 * reads this shape back as an orderItems object holding an orderItems array. totalTax is stored,
 * not computed from the lines, so callers must keep it in step with them.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;
import java.util.HashMap;

/** The orderItems object of an order: lines, total tax and tax breakup by component id. */
public class OrderItemObjectModel {
    private ArrayList<OrderItemModel> orderItems;
    private double totalTax;
    private HashMap<Integer, TaxBreakupModel> taxBreakup;

    public ArrayList<OrderItemModel> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItemModel> orderItems) {
        this.orderItems = orderItems;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public HashMap<Integer, TaxBreakupModel> getTaxBreakup() {
        return taxBreakup;
    }

    public void setTaxBreakup(HashMap<Integer, TaxBreakupModel> taxBreakup) {
        this.taxBreakup = taxBreakup;
    }
}

/*
 * Holds an invoice's number, the id of who generated it and when, its statutory ids, and its
 * amounts: bill amount, net payable, net payable by entity and a to_be_paid_by string. It is the
 * type DBManagerInterface.updateOrderWithInvoice takes together with an order id and an outlet id.
 * Values are only stored; none is derived from another here.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class InvoiceDetailsModel {

    private String invoiceNumber;
    /**
     * An int id that stays 0 until setGenerated_by is called.
     */
    private int generated_by;

    public ArrayList<StatutoryModel> getStatutory_ids() {
        return statutory_ids;
    }

    public void setStatutory_ids(ArrayList<StatutoryModel> statutory_ids) {
        this.statutory_ids = statutory_ids;
    }

    private ArrayList<StatutoryModel> statutory_ids;

    public int getGenerated_by() {
        return generated_by;
    }

    public void setGenerated_by(int generated_by) {
        this.generated_by = generated_by;
    }

    public String getGenerated_on() {
        return generated_on;
    }

    public void setGenerated_on(String generated_on) {
        this.generated_on = generated_on;
    }

    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String generated_on;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }


    /**
     * The amounts are independent doubles; nothing ties net_payable or net_payable_by_entity to
     * bill_amount.
     */
    private double net_payable;

    private double net_payable_by_entity;

    public double getNet_payable() {
        return net_payable;
    }
    public void setNet_payable(double net_payable) {
        this.net_payable = net_payable;
    }
    public double getNet_payable_by_entity() {
        return net_payable_by_entity;
    }
    public void setNet_payable_by_entity(double net_payable_by_entity) {
        this.net_payable_by_entity = net_payable_by_entity;
    }
    public double getBill_amount() {
        return bill_amount;
    }
    public void setBill_amount(double bill_amount) {
        this.bill_amount = bill_amount;
    }
    public String getTo_be_paid_by() {
        return to_be_paid_by;
    }
    public void setTo_be_paid_by(String to_be_paid_by) {
        this.to_be_paid_by = to_be_paid_by;
    }
    private double bill_amount;
    private String to_be_paid_by;

}

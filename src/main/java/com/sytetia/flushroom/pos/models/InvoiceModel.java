/*
 * Holds an invoice number, the int id of whoever generated it and the generation time as a string.
 * InvoiceDetailsModel repeats these three fields alongside its amounts.
 */
package com.sytetia.flushroom.pos.models;

public class InvoiceModel {

    private String invoiceNumber;
    private int generated_by;
    private String generated_on;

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

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

}

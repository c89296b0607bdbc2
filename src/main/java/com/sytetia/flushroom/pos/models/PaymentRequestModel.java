/*
 * Outgoing payment built entirely through setters, with no getters. It covers the mode and its
 * name, amount, status, card and bank details, a transaction id and a date string. It also holds
 * flags for receipt, link sending, deletion and editability, plus nested entities, receipt
 * metadata and an ECollectModel. In AddItemsTest, a print-bill order carries one payment, read
 * back with mode 1 and the full bill as its amount.
 */
package com.sytetia.flushroom.pos.models;

/** A payment as sent in an order request. */
public class PaymentRequestModel {
    private int id;
    private String notes;
    private String modeName;
    private String bank;
    private String transactionId;
    /**
     * The date is free text; nothing here enforces a format.
     */
    private String date;
    private String nameOnCard;
    /**
     * The setter setcCardNumber keeps the field's lower-case c prefix in its name.
     */
    private String cCardNumber;
    private int status;
    private int mode;
    private double amount;
    private PaymentEntitiesModel entities;
    /**
     * All four booleans default to false, so a payment that sets none of them holds not received,
     * no link, not deleted and not editable.
     */
    private boolean paymentReceived;
    private boolean sendLink;
    private boolean deleted;
    private boolean paymentEditable;
    private V5ReceiptMetaDataModel receiptMetadata;
    private ECollectModel metaData;

    public void setId(int id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setcCardNumber(String cCardNumber) {
        this.cCardNumber = cCardNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setEntities(PaymentEntitiesModel entities) {
        this.entities = entities;
    }

    public void setPaymentReceived(boolean paymentReceived) {
        this.paymentReceived = paymentReceived;
    }

    public void setSendLink(boolean sendLink) {
        this.sendLink = sendLink;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setPaymentEditable(boolean paymentEditable) {
        this.paymentEditable = paymentEditable;
    }

    public void setReceiptMetadata(V5ReceiptMetaDataModel receiptMetadata) {
        this.receiptMetadata = receiptMetadata;
    }

    public void setMetaData(ECollectModel metaData) {
        this.metaData = metaData;
    }
}

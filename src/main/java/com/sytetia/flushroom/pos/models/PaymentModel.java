/*
 * Mutable holder for one payment: amount, mode code and mode name, bank, transaction reference,
 * date, card holder name and number, notes, status, several yes/no flags, and nested objects for
 * entities, card extra fields, receipt metadata and an ECollectModel. Every member is a plain
 * field accessor, with nothing computed, validated or copied. A caller that edits a nested object
 * after a get therefore sees that change here as well. Until set, numbers read 0, flags read
 * false, and strings and nested objects read null.
 */
package com.sytetia.flushroom.pos.models;

public class PaymentModel {

    /**
     * Date, card number and the existing receipt number are kept as raw strings, and this class
     * does no parsing or format check on them.
     */
    private String id, notes, modeName, bank, transactionId, date, nameOnCard, cCardNumber, existing_receipt_number;
    /**
     * status and mode are bare int codes with no range check, so any int, including 0 or a
     * negative, is accepted.
     */
    private int status, mode, creditLedgerId;
    private double amount;
    private PaymentEntitiesModel entities;
    private CardExtraFieldModel extraFields;
    /**
     * The flag setters do not share one naming pattern: setIsDeleted and setIsPaymentEditable sit
     * beside setEdited. Search for the exact name before renaming any of them.
     */
    private boolean paymentReceived, sendLink, isDeleted, isPaymentEditable, isEdited;
    private V5ReceiptMetaDataModel receiptMetadata;

    /**
     * metaData and receiptMetadata are separate objects of different types, so setting one leaves
     * the other untouched.
     */
    private ECollectModel metaData;

    /**
     * extraFields, creditLedgerId and existing_receipt_number have setters but no getters. Outside
     * this class their values are reachable only by reflection, such as a JSON serializer.
     */
    public void setExtraFields(CardExtraFieldModel extraFields) {
        this.extraFields = extraFields;
    }

    public void setCreditLedgerId(int creditLedgerId) {
        this.creditLedgerId = creditLedgerId;
    }

    public void setExisting_receipt_number(String existing_receipt_number) {
        this.existing_receipt_number = existing_receipt_number;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getcCardNumber() {
        return cCardNumber;
    }

    public void setcCardNumber(String cCardNumber) {
        this.cCardNumber = cCardNumber;
    }

    public ECollectModel getMetaData() {
        return metaData;
    }

    public void setMetaData(ECollectModel metaData) {
        this.metaData = metaData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMode(int mode) {
        this.mode = mode;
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

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The amount is stored exactly as given, with no rounding or sign check.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaymentReceived(boolean paymentReceived) {
        this.paymentReceived = paymentReceived;
    }

    public void setSendLink(boolean sendLink) {
        this.sendLink = sendLink;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsPaymentEditable(boolean paymentEditable) {
        isPaymentEditable = paymentEditable;
    }

    public String getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public String getNotes() {
        return notes;
    }

    public String getModeName() {
        return modeName;
    }

    public String getBank() {
        return bank;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isPaymentReceived() {
        return paymentReceived;
    }

    public boolean isSendLink() {
        return sendLink;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isPaymentEditable() {
        return isPaymentEditable;
    }

    public PaymentEntitiesModel getEntities() {
        return entities;
    }

    public void setEntities(PaymentEntitiesModel entities) {
        this.entities = entities;
    }

    public V5ReceiptMetaDataModel getReceiptMetadata() {
        return receiptMetadata;
    }

    public void setReceiptMetadata(V5ReceiptMetaDataModel receiptMetadata) {
        this.receiptMetadata = receiptMetadata;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }
}

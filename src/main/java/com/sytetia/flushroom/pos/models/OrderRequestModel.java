/*
 * Gathers the data for creating or updating an order: ids, token and status, the order items,
 * payments, discount data, the guest, room and folio links, complementary reasons, printing and
 * billing flags, invoice data and messages. Each member only sets or returns one field, so any
 * check on how these values fit together lives with the code that fills the object. Items and
 * payments are held as lists of the request-side models, and timestamps and dates are kept as
 * plain strings.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class OrderRequestModel {
    /**
     * Primitive ints such as id, propertyId, tokenNumber, status and serviceShopId read as 0 until
     * set, so 0 cannot be told apart from a value that was never given.
     */
    private int id;
    private int propertyId;
    private int tokenNumber;
    private int status;
    private int serviceShopId;
    private int serviceDisplayContainerId;
    private boolean isTableReleased;
    /**
     * orderItems and payments are stored as the very lists passed to their setters, and the
     * getters return those same objects, so later changes by a caller show up in this request.
     */
    private ArrayList<OrderItemRequestModel> orderItems;
    private boolean isPaid;
    private ArrayList<PaymentRequestModel> payments;
    /**
     * updatedAt, date, createdAt and deliveryDate are strings with no parsing or format check
     * here; whatever text is set is returned unchanged.
     */
    private String updatedAt;
    private String date;
    private String createdAt;
    private String orderNumber;
    private boolean isComplementary;
    private DiscountModel discountMeta;
    private GuestResponseModel guest;
    /**
     * roomId, folioId and assignedTo are Integer, and linkToRoom and isKotPrinted are Boolean, so
     * each can be null, which is distinct from 0 or false; unboxing a null one into an int or
     * boolean throws NullPointerException.
     */
    private Integer roomId;
    private Integer folioId;
    private String roomNumber;
    private String folioNumber;
    private boolean isEdit;
    private Boolean linkToRoom;
    private Boolean isKotPrinted;
    /**
     * complementaryReason and complementaryReasonText are independent strings; setting
     * isComplementary touches neither, and setting them does not change the flag.
     */
    private String complementaryReason;
    private String complementaryReasonText;
    private boolean multiplePrints;
    private Integer assignedTo;
    private boolean payLaterFlag;
    private boolean billToCompanyFlag;
    /**
     * billingPreference is a raw int with no allowed range enforced here, and this class does not
     * keep it consistent with the separate payLaterFlag and billToCompanyFlag booleans.
     */
    private int billingPreference;
    /**
     * invoice and invoiceDetails are two separate objects with their own setters; changing one
     * does not update the other.
     */
    private InvoiceModel invoice;
    private InvoiceDetailsModel invoiceDetails;
    private String changeContainerMessage;
    private String splitBillMessage;
    /**
     * billMetadata holds a reference to the given V5BillMetaDataModel, which getBillMetadata
     * returns unchanged.
     */
    private V5BillMetaDataModel billMetadata;
    private String deliveryDate;

    public String getComplementaryReason() {
        return complementaryReason;
    }

    public void setComplementaryReason(String complementaryReason) {
        this.complementaryReason = complementaryReason;
    }

    public String getComplementaryReasonText() {
        return complementaryReasonText;
    }

    public void setComplementaryReasonText(String complementaryReasonText) {
        this.complementaryReasonText = complementaryReasonText;
    }

    public Integer getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(Integer assignedTo) {
        this.assignedTo = assignedTo;
    }

    public Boolean getLinkToRoom() {
        return linkToRoom;
    }

    public void setLinkToRoom(Boolean linkToRoom) {
        this.linkToRoom = linkToRoom;
    }

    public DiscountModel getDiscountMeta() {
        return discountMeta;
    }

    public void setDiscountMeta(DiscountModel discountMeta) {
        this.discountMeta = discountMeta;
    }

    public String getFolioNumber() {
        return folioNumber;
    }

    public void setFolioNumber(String folioNumber) {
        this.folioNumber = folioNumber;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public Integer getFolioId() {
        return folioId;
    }

    public void setFolioId(Integer folioId) {
        this.folioId = folioId;
    }

    public GuestResponseModel getGuest() {
        return guest;
    }

    public void setGuest(GuestResponseModel guest) {
        this.guest = guest;
    }

    /**
     * The no-argument constructor leaves every reference field null and every primitive at its
     * default, so callers fill the request through setters.
     */
    public OrderRequestModel(){

    }

    public boolean isTableReleased() {
        return isTableReleased;
    }

    /**
     * Setter names here carry an Is prefix, as in setIsTableReleased, setIsPaid and
     * setIsComplementary, while the matching readers are isTableReleased(), isPaid() and
     * isComplementary().
     */
    public void setIsTableReleased(boolean isTableReleased) {
        this.isTableReleased = isTableReleased;
    }

    public ArrayList<PaymentRequestModel> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentRequestModel> payments) {
        this.payments = payments;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setIsComplementary(boolean complementary) {
        isComplementary = complementary;
    }

    public void setCreatedAt(String created) {
        createdAt = created;
    }

    public void setServiceDisplayContainerId(int containerId) {
        serviceDisplayContainerId = containerId;
    }

    public void setIsKotPrinted(Boolean kotPrinted) {
        isKotPrinted = kotPrinted;
    }

    /**
     * Stores the given list object itself, not a copy, so a null argument leaves orderItems null.
     */
    public void setOrderItems(ArrayList<OrderItemRequestModel> mNewList) {
        orderItems = mNewList;
    }

    public void setUpdatedAt(String updated) {
        updatedAt = updated;
    }

    public void setServiceShopId(int shopId) {
        serviceShopId = shopId;
    }

    public void setTokenNumber(int token) {
        tokenNumber = token;
    }

    public void setId(int mId) {
        id = mId;
    }

    public void setPropertyId(int property) {
        propertyId = property;
    }



    public int getStatus() {
        return status;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public String getOrderNumber(){
        return orderNumber;
    }
    public boolean isComplementary() {
        return isComplementary;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getServiceDisplayContainerId() {
        return serviceDisplayContainerId;
    }

    public ArrayList<OrderItemRequestModel> getOrderItems() {
        return orderItems;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getServiceShopId() {
        return serviceShopId;
    }

    public int getTokenNumber() {
        return tokenNumber;
    }

    public int getId() {
        return id;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public boolean isMultiplePrints() {
        return multiplePrints;
    }

    public void setMultiplePrints(boolean multiplePrints) {
        this.multiplePrints = multiplePrints;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPayLaterFlag() {
        return payLaterFlag;
    }

    public void setPayLaterFlag(boolean payLaterFlag) {
        this.payLaterFlag = payLaterFlag;
    }

    public boolean isBillToCompanyFlag() {
        return billToCompanyFlag;
    }

    public void setBillToCompanyFlag(boolean billToCompanyFlag) {
        this.billToCompanyFlag = billToCompanyFlag;
    }

    public int getBillingPreference() {
        return billingPreference;
    }

    public void setBillingPreference(int billingPreference) {
        this.billingPreference = billingPreference;
    }

    public InvoiceModel getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceModel invoice) {
        this.invoice = invoice;
    }

    public InvoiceDetailsModel getInvoiceDetails() {
        return invoiceDetails;
    }

    public void setInvoiceDetails(InvoiceDetailsModel invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    public String getChangeContainerMessage() {
        return changeContainerMessage;
    }

    public void setChangeContainerMessage(String changeContainerMessage) {
        this.changeContainerMessage = changeContainerMessage;
    }

    public String getSplitBillMessage() {
        return splitBillMessage;
    }

    public void setSplitBillMessage(String splitBillMessage) {
        this.splitBillMessage = splitBillMessage;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public V5BillMetaDataModel getBillMetadata() {
        return billMetadata;
    }

    public void setBillMetadata(V5BillMetaDataModel billMetadata) {
        this.billMetadata = billMetadata;
    }
}

/*
 * Carries an order as it comes back: a string id, unit and outlet ids, token numbers, status,
 * items as one OrderItemObjectModel, payments, discount, guest, room and folio links,
 * complementary reasons, print, billing and invoice data, a long version number and messages. Many
 * fields share names with OrderRequestModel, but several differ in type or spelling. Each member
 * only stores or returns a field, and fields pair with no other field, so related values such as
 * the two assigned-to fields or the two invoice fields must each be read on their own.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class OrderResponseModel {
    private String id;
    private int propertyUnitId;
    private int outletId;
    private int tokenNumber;
    /**
     * allTokenNumberStr and allTokenNumber are separate fields: setAllTokenNumberStr does not
     * touch the list, and the list has only a getter, so none of the methods shown here fills it.
     */
    private String allTokenNumberStr;
    private ArrayList<Integer> allTokenNumber;
    private int status;
    /**
     * orderItems is a single OrderItemObjectModel rather than the ArrayList used in
     * OrderRequestModel, so code reading items must go through that object.
     */
    private OrderItemObjectModel orderItems;
    private boolean isPaid;
    private ArrayList<PaymentModel> payments;
    private String updatedAt;
    private String date;
    private String createdAt;
    private String orderNumber;
    private boolean isComplementary;
    private boolean isEdit;
    private boolean isTableReleased;
    private DiscountModel discountMeta;
    private GuestResponseModel guest;
    /**
     * assignedTo and assigned_to are two independent Integer fields with their own getter and
     * setter pairs; writing one leaves the other as it was, so a reader must check the one that
     * was filled, and either may be null.
     */
    private Integer assignedTo;
    private Integer assigned_to;
    /**
     * invoice_details and invoice are likewise separate: setInvoice_details changes only
     * invoice_details, and setInvoice only invoice.
     */
    private InvoiceDetailsModel invoice_details;

    private boolean hasEcollectPayment;

    /**
     * complementary_reason_text and complementary_reason are plain strings not tied to
     * isComplementary; clearing the flag does not clear them.
     */
    private String complementary_reason_text;

    /**
     * The Integer and Boolean fields linkToRoom, roomId, folioId, isKotPrinted, type, assignedTo
     * and assigned_to may be null; assigning one to an int or boolean unboxes it and throws
     * NullPointerException when null.
     */
    private Boolean linkToRoom;
    private Integer roomId;
    private Integer folioId;
    private String roomNumber;
    private String folioNumber;

    private Boolean isKotPrinted;

    private String complementary_reason;

    private boolean payLaterFlag;
    private boolean billToCompanyFlag;
    /**
     * billingPreference is a raw int with no allowed range checked here, and payLaterFlag and
     * billToCompanyFlag are stored independently of it.
     */
    private int billingPreference;
    private InvoiceModel invoice;
    private String changeContainerMessage;

    /**
     * createdBy is a primitive int, so an unset value reads as 0.
     */
    private int createdBy;
    private String splitBillMessage;

    private Integer type;
    /**
     * intVersion is a long, kept apart from the Integer type above; its range goes past int, so
     * narrowing it to an int cuts off large values.
     */
    private long intVersion;

    private V5BillMetaDataModel billMetadata;

    /**
     * getSalesOfficeId reads salesOfficeId, declared just below; Java fields are visible to every
     * method regardless of declaration order, and this field has no setter here, so it reads 0
     * unless assigned outside these methods.
     */
    public int getSalesOfficeId() {
        return salesOfficeId;
    }
    private int salesOfficeId;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getIntVersion() {
        return intVersion;
    }

    public void setIntVersion(long intVersion) {
        this.intVersion = intVersion;
    }

    public String getComplementary_reason_text() {
        return complementary_reason_text;
    }

    public void setComplementary_reason_text(String complementary_reason_text) {
        this.complementary_reason_text = complementary_reason_text;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public InvoiceDetailsModel getInvoice_details() {
        return invoice_details;
    }

    public void setInvoice_details(InvoiceDetailsModel invoice_details) {
        this.invoice_details = invoice_details;
    }

    public boolean isHasEcollectPayment() {
        return hasEcollectPayment;
    }

    public void setHasEcollectPayment(boolean hasEcollectPayment) {
        this.hasEcollectPayment = hasEcollectPayment;
    }

    public Boolean getLinkToRoom() {
        return linkToRoom;
    }

    public Boolean getIsKotPrinted() {
        return isKotPrinted;
    }

    public void setIsKotPrinted(Boolean kotPrinted) {
        isKotPrinted = kotPrinted;
    }

    public void setLinkToRoom(Boolean linkToRoom) {
        this.linkToRoom = linkToRoom;
    }

    public DiscountModel getDiscountMeta() {
        return discountMeta;
    }

    public ArrayList<Integer> getAllTokenNumber() {
        return allTokenNumber;
    }

    public void setAllTokenNumberStr(String allTokenNumberStr) {
        this.allTokenNumberStr = allTokenNumberStr;
    }

    public String getAllTokenNumberStr() {
        return allTokenNumberStr;
    }

    public void setDiscountMeta(DiscountModel discountMeta) {
        this.discountMeta = discountMeta;
    }

    public Integer getFolioId() {
        return folioId;
    }

    public void setFolioId(Integer folioId) {
        this.folioId = folioId;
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

    public GuestResponseModel getGuest() {
        return guest;
    }

    public void setGuest(GuestResponseModel guest) {
        this.guest = guest;
    }

    public boolean isTableReleased() {
        return isTableReleased;
    }

    public void setIsTableReleased(boolean isTableReleased) {
        this.isTableReleased = isTableReleased;
    }

    /**
     * Returns the stored list itself, so changes through the returned reference alter this
     * response.
     */
    public ArrayList<PaymentModel> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentModel> payments) {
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

    /**
     * serviceDisplayContainerId is declared further down, after its getter; this setter still
     * writes that same field.
     */
    public void setServiceDisplayContainerId(int containerId) {
        serviceDisplayContainerId = containerId;
    }

    public void setOrderItems(OrderItemObjectModel mNewObj) {
        orderItems = mNewObj;
    }

    public void setUpdatedAt(String updated) {
        updatedAt = updated;
    }

    public void setTokenNumber(int token) {
        tokenNumber = token;
    }

    /**
     * id is a String here, unlike the int id of OrderRequestModel, so any conversion between the
     * two needs parsing that this class does not do.
     */
    public void setId(String mId) {
        id = mId;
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
    private int serviceDisplayContainerId;


    public String getComplementary_reason() {
        return complementary_reason;
    }

    public void setComplementary_reason(String complementary_reason) {
        this.complementary_reason = complementary_reason;
    }

    public int getOutletId() {
        return outletId;
    }

    public void setOutletId(int outletId) {
        this.outletId = outletId;
    }

    public int getPropertyUnitId() {
        return propertyUnitId;
    }

    public void setPropertyUnitId(int propertyUnitId) {
        this.propertyUnitId = propertyUnitId;
    }

    public OrderItemObjectModel getOrderItems() {
        return orderItems;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getTokenNumber() {
        return tokenNumber;
    }

    public String getId() {
        return id;
    }
    /**
     * multiplePrints and deliveryDate are also declared between methods; where they sit has no
     * effect on their defaults of false and null.
     */
    private boolean multiplePrints;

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

    private String deliveryDate;

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Integer getAssigned_to() {
        return assigned_to;
    }

    public void setAssigned_to(Integer assigned_to) {
        this.assigned_to = assigned_to;
    }

    public Integer getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(Integer assignedTo) {
        this.assignedTo = assignedTo;
    }

    public V5BillMetaDataModel getBillMetadata() {
        return billMetadata;
    }

    public void setBillMetadata(V5BillMetaDataModel billMetadata) {
        this.billMetadata = billMetadata;
    }
}

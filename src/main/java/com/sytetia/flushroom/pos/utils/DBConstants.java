/*
 * Names the local database, eight tables and their column keys, plus a schema version number, with
 * the column keys grouped by the table that uses them. Every field is static final and set from a
 * literal, so the compiler copies each value into the classes that read it, and a change here
 * reaches only classes that are recompiled. Several keys are shared across groups, and two fields
 * hold the same column text.
 */
package com.sytetia.flushroom.pos.utils;

public class DBConstants {

    public static final String DB_NAME = "SYTETIA-POS";
    public static final String ORDER_TABLE_NAME = "Order_table";
    public static final String ORDER_ITEMS_TABLE_NAME = "OrderItem_table";
    public static final String ORDER_DISCOUNT_TABLE_NAME = "OrderDiscount_table";
    public static final String ORDER_ITEM_TAX_TABLE_NAME = "OrderItemTax_table";
    public static final String ORDER_PAYMENT_TABLE_NAME = "OrderPayment_table";
    public static final String ORDER_GUEST_TABLE_NAME = "OrderGuestTable";
    /**
     * Its name lacks the _TABLE_NAME suffix of the other seven table constants, but it holds a
     * table name like them.
     */
    public static final String ORDER_ALL_TOKEN_NUMBER = "OrderAllTokenNumber_table";
    public static final String STATUTORY_TABLE = "Statutory_table";
    /**
     * A plain int that nothing here ties to the column lists, so adding or renaming a key leaves
     * it unchanged unless it is edited too.
     */
    public static final int DB_VERSION = 6;

    // keys For All Tables
    public static final String id = "id";
    public static final String propertyId = "propertyId";
    public static final String tokenNumber = "tokenNumber";
    /**
     * The field is alltokenNumber, but the stored text is allTokenNumber with a capital T.
     */
    public static final String alltokenNumber = "allTokenNumber";
    public static final String orderNumber = "orderNumber";
    public static final String serviceShopId = "serviceShopId";
    public static final String serviceDisplayContainerId = "serviceDisplayContainerId";
    public static final String roomNumber = "roomNumber";
    public static final String guest = "guest";
    public static final String outlet = "outlet";
    public static final String date = "date";
    public static final String status = "status";

    // Key For Order Table
    public static final String createdAt = "createdAt";
    public static final String updateAt = "updateAt";
    public static final String assignedTo = "assignedTo";
    /**
     * Same text as Constants.orderId, so the two are interchangeable wherever only the string
     * matters.
     */
    public static final String orderId = "orderId";
    public static final String isEdit = "isEdit";
    public static final String linkToRoom = "linkToRoom";
    public static final String sendLink = "sendLink";
    public static final String isMultiplePrint = "isMultiplePrint";
    public static final String isPaid = "isPaid";
    public static final String paymentReceived = "paymentReceived";
    public static final String isComplementary = "isComplementary";
    public static final String displayOrder = "displayOrder";
    public static final String itemMetaDataId = "itemMetaDataId";
    public static final String itemMetaDataName = "itemMetaDataName";
    public static final String reason = "reason";
    public static final String isOccupied = "isOccupied";
    public static final String isTableReleased = "isTableReleased";

    // Key For OrderItems
    public static final String folioNumber = "folioNumber";
    /**
     * Unlike most keys, this value and the value of itemID start with a capital letter, so the
     * field and its stored text differ in case.
     */
    public static final String orderItemId = "OrderItemId";
    public static final String quantity = "quantity";
    public static final String price = "price";
    public static final String isAddon = "isAddon";
    public static final String amount = "amount";
    public static final String itemID = "ItemId";
    public static final String notes = "notes";
    public static final String isTaxDefined = "isTaxDefined";

    public static final String componentDbId = "componentDbId";
    public static final String componentName = "componentName";
    public static final String componentAmount = "componentAmount";


    // Key For Discount and Tax
    public static final String name = "name";
    public static final String description = "description";
    public static final String mode = "mode";
    public static final String value = "value";
    public static final String applicableOn = "applicableOn";
    public static final String comments = "comments";

    public static final String modeName = "modeName";

    // Tax Component
    public static final String taxComponent = "taxComponent";
    public static final String taxComponentValue = "taxComponentValue";


    // Guest Table

    public static final String createdBy = "createdBy";

    public static final String firstName = "firstName";

    public static final String lastName = "lastName";

    public static final String mobileISD = "mobileISD";

    public static final String mobile = "mobile";

    public static final String email = "email";

    public static final String title = "title";

    public static final String middleName= "middleName";

    public static final String dob = "dob";

    public static final String anniversary = "anniversary";

    public static final String countryName = "countryName";

    /**
     * The field and its value both start with a capital S, unlike cityName and countryName.
     */
    public static final String StateName = "StateName";

    public static final String cityName = "cityName";

    public static final String pinCode = "pinCode";

    public static final String isDeleted ="isDeleted";

    public static final String addressLine = "addressLine";

    public static final String isActive = "isActive";

    /**
     * This key and generated_on use snake_case, unlike the camelCase keys around them.
     */
    public static final String generated_by = "generated_by";

    public static final String generated_on = "generated_on";

    public static final String intVersion = "intVersion";

    public static final String type = "type";

    public static final String isoCode = "isoCode";

    //TaxBreakup

    public static final String unitPrice = "unitPrice";
    /**
     * Only column names are defined here; no type or default is attached to any of them.
     */
    public static final String taxMode = "taxMode";
    public static final String isGross = "isGross";
    public static final String tax = "tax";
    public static final String discount = "discount";
    public static final String originalAmount = "originalAmount";

    //statutory

    public static final String billToCompanyFlag = "billToCompanyFlag";
    public static final String payLaterFlag = "payLaterFlag";
    /**
     * The field and its text are both companuGstin, so code naming this column must use this exact
     * spelling.
     */
    public static final String companuGstin= "companuGstin";
    public static final String companyName = "companyName";
    public static final String folioId = "folioId";

    /**
     * Holds date, the same text as the date key, so both fields name one column, and a table
     * listing both would repeat that column.
     */
    public static final String futureDate = "date";
    public static final String roomId = "roomId";
    public static final String companyEmail = "companyEmail";
    public static final String eCollectEmail = "eCollectEmail";
    public static final String eCollectPhone = "eCollectPhone";
    public static final String discountNotes = "discountNotes";
    public static final String itemCode = "itemCode";
    public static final String reasonText = "reasonText";
    public static final String invoiceNumber = "invoiceNumber";
}

/*
 * Holds shared constants: relative endpoint paths that are appended to a base URL, action names,
 * keys for bundles and stored data, file names and date patterns. Paths that contain %d or %s are
 * templates filled with String.format. In those paths the first %d falls after accounts/ and the
 * second after properties/. None of the fields is final, so an assignment anywhere changes the
 * value that every later reader sees, and the compiler does not inline these values into the
 * classes that use them.
 */
package com.sytetia.flushroom.pos.utils;

public class Constants {

    public static String loginTag = "Login Activity";
    public static String errorMessage = "com.sytetia.error";
    public static String errorMessageAction = "com.sytetia.error";
    public static String citiesListAction = "com.sytetia.citiesList";
    public static String regionsListAction = "com.sytetia.regionsList";
    public static String stateListAction = "com.sytetia.stateList";
    public static String countriesListAction = "com.sytetia.countriesList";
    public static String countriesList = "countriesList";
    /**
     * Ends with a slash, so a relative path below that has no leading slash can be appended to it
     * directly.
     */
    public static String base_url = "https://beta.example/";
    public static String login_url = "m_sign-in/";
    public static String forgotPasswordUrl = "m/password/forgot/";
    public static String resendOtpUrl = "otp/generate/";
    public static String version_header = "X-DJ-V";
    public static String authorization = "X-DJ-AUTH";
    public static String device_type_header = "X-DEVICE-TYPE";
    public static String device_enum = "3";
    public static String propertiesUrl = "core-data/properties/";
    public static String self_url = "core-data/staffs/self";
    /**
     * Example: String.format(locationsUrl, 5, 12) gives
     * core-data/accounts/5/properties/12/locations/. A non-integral argument for %d throws
     * IllegalFormatConversionException, and too few arguments throw
     * MissingFormatArgumentException.
     */
    public static String locationsUrl = "core-data/accounts/%d/properties/%d/locations/";
    public static String posBillingPreferenceUrl = "order-data/accounts/%d/properties/%d/pos-billing-preference";
    public static String igstStatusUrl = "booking-data/accounts/%d/properties/%d/fetch-igst-flag";
    public static String getSalesOfficeUrl = "/core-data/accounts/%d/properties/%d/get-sales-office";
    public static String financeSettingUrl = "finance-data/accounts/%d/properties/%d/finance-setting";
    public static String multiplePrintSetting = "order-data/accounts/%d/properties/%d/pos-print-setting";
    public static String staffUrl = "core-data/accounts/%d/properties/%d/staffs";
    public static String staffArray = "staffArray";
    public static String ordersUrl = "order-data/accounts/%d/properties/%d/orders/";
    public static String roomsUpdated = "com.sytetia.roomsUpdated";
    public static String itemsBeforeAdded = "isItemAdded";
    public static String isEdit = "isEdit";
    public static String emailSent = "com.sytetia.emailSent";


    public static String ordersListUpdated = "com.sytetia.ordersListUpdate";
    public static String ordersList = "orderList";
    public static String itemsUrl = "rates-data/accounts/%d/properties/%d/items/";
    public static String itemInventryUrl = "order-data/accounts/%d/properties/%d/item-inventory";
    public static String propertyDataForViewUrl = "core-data/accounts/%d/properties/%d/property-data-for-view/";
    public static String guestsUrl = "core-data/accounts/%d/properties/%d/guests";
    public static String guestUrl = "order-data/accounts/%d/properties/%d/pos-guest/";
    /**
     * Unlike guestUrl, this path has no service segment before accounts, so the two format to
     * different paths for the same ids.
     */
    public static String posGuestsUrl = "accounts/%d/properties/%d/pos-guest/";
    public static String featureUrl = "core-data/accounts/%d/properties/%d/features";
    public static String companyDetailUrl = "core-data/accounts/%d/properties/%d/company";
    public static String save_fcm_tokenUrl = "/notification-data/accounts/%d/properties/%d/register-device-information";
    public static String generateBillUrl = "order-data/accounts/%d/properties/%d/generate-pos-bill";
    public static String sendEmailUrl = "order-data/accounts/%d/properties/%d/send-email";
    public static String accountOutletsUrl = "core-data/accounts/%d/outlets";
    public static String occupiedRoomsURL = "order-data/accounts/%d/properties/%d/fetch-occupied-rooms";

    public static String propertyLedgersUrl = "/finance-data/accounts/%d/properties/%d/get-property-ledgers/";
    public static String propertyBanksUrl = "finance-data/accounts/%d/properties/%d/property-banks";
    /**
     * This and stateURL are complete URLs rather than paths relative to base_url, and both use
     * plain http.
     */
    public static String countryURL  = "http://services.groupkt.com/country/get/all/";
    /**
     * Takes %s rather than %d, so any object fits through its toString, and a null argument
     * inserts the text null.
     */
    public static String stateURL  = "http://services.groupkt.com/state/get/%s/all";

    public static String sytetia_sales_ivr = "+910000000000";
    public static String catalogueFileName = "Catalogue.txt";

    public static String undoPushTORoomUrl = "order-data/accounts/%d/properties/%d/undo-push-to-room/";

    /**
     * 'T' is quoted so it matches a literal letter; unquoted, SimpleDateFormat rejects T as an
     * illegal pattern character. DateFormat.parse(String) stops after the seconds and ignores any
     * fraction or zone that follows.
     */
    public static String serverDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * '|' is quoted here, while createdDateTimeFormat leaves its bar unquoted; both work because
     * SimpleDateFormat copies non-letter characters through as literals.
     */
    public static String historyDisplayDateFormat = "HH:mm '|' dd-MM-yyyy";
    /**
     * Year-first pattern; converting to displayDateFormate means parsing with this one and
     * formatting with the other.
     */
    public static String defaultDateFormate = "yyyy-MM-dd";
    public static String displayDateFormate = "dd-MM-yyyy";
    /**
     * hh is a 1-12 hour, and a adds an AM/PM marker whose text follows the formatter's locale,
     * unlike the 0-23 HH patterns.
     */
    public static String timeFormat = "hh:mm a";
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static String createdDateTimeFormat = "HH:mm | dd MMM";
    /**
     * MMM yields an abbreviated month name, which depends on the locale used to build the
     * formatter.
     */
    public static String invoiceDateFormat = "dd-MMM-yyyy";
    public static String invoiceDateTimeFormat = "dd MMM yyyy | HH:mm";
    public static String containerName = "ContainerName";

    public static String printSettingSaved = "com.sytetia.printSettingSaved";

    public static String orderType = "orderType";

    public static String isGrossEnable = "isGrossEnable";
    public static String preferencePermissions = "preferencePermissions";
    public static String parentPreferenceKey = "Preferences_v1";
    public static String folioIgstFlag = "folioIgstFlag";
    public static String billingPrefernceChanged = "com.sytetia.billingPrefernceChanged";


//    local data
public static String orderDetails = "orderDetails";
    public static String orderDetailResp = "orderDetailResp";
    public static String invoiceObject = "invoiceObject";


    // User Data Constants

    public static int addDiscountCode = 101;
    /**
     * 101, 102 and 103 are distinct, so a caller comparing a returned code against them can tell
     * the three cases apart; a new code must not reuse one of them.
     */
    public static int addPaymentCode = 102;
    public static int addToRoomCode = 103;
    public static String discountBool = "discountBool";
    public static String addDiscountBundle = "addDiscountBundle";
    public static String viewOrderBundle = "viewOrderBundle";
    public static String discountAmount = "discountAmount";
    /**
     * The stored key text is grossAmount, not the field name, and originalNetAmount likewise
     * stores netAmount, so match on the value when tracing reads and writes.
     */
    public static String originalGrossAmount = "grossAmount";
    public static String originalNetAmount = "netAmount";
    public static String payableAmount = "payableAmount";
    public static String paymentType = "paymentType";
    public static String paymentDetails = "paymentDetails";
    public static String orderNum = "orderNum";
    public static String isRate="isRate";


    public static String kotItemsMap="kotItemsMap";

    public static String discountObj = "discountObj";
    public static String guestEMail = "guestEMail";
    public static String guestMobile = "guestMobile";

    public static String orderHistoryUrl = "order-data/accounts/%d/properties/%d/order-history";
    public static String historyOrderUrl = "order-data/accounts/%d/properties/%d/historical-orders";

//    Update Constants

    public static String appUpdated = "com.sytetia.appUpdated";
    public static String appUpdate = "com.sytetia.appUpdate";
    public static String selectedRoom = "selectedRoom";
    public static String versionExpireAction = "com.sytetia.versionExpire";
    public static String generateBillAction = "com.sytetia.generateBill";
    public static String force_update_url = "core-data/mobile-app-force-update-status";

    // Outlets or different screen items
    public static String outletContentUpdated = "com.sytetia.ouletUpdated";
    public static String allRooms = "AllRooms";
    public static String orderItemList = "orderItems";

    public static String orderId = "orderId";

    /**
     * Same text as the DBConstants field of this name, but here it is not final.
     */
    public static String serviceShopId = "serviceShopId";
    public static String serviceDisplayContainerId = "serviceDisplayContainerId";

    //Menu Filter

    public static String selectedServiceShop = "selectedServiceShop";
    public static String subServiceShop = "subServiceShop";

    //Order Updated
    public static String orderUpdated = "com.sytetia.orderUpdated";
    public static String oldItemsList = "oldItemsList";

    //Item Edited
    public static String isItemEdited = "itemsEdited";


    /**
     * Example: String.format(occupiedRoomFileName, 7) gives Rooms_7.txt, one file name per id
     * value.
     */
    public static String occupiedRoomFileName = "Rooms_%d.txt";

    public static String isPrintKOT = "isPrintKOT";
    public static String isKot = "isKot";
    public static String isContainer = "isContainer";
    /**
     * The key text is isCosolidatePrint, which differs from the field name, so code reading it
     * back must use this field rather than a retyped string.
     */
    public static String isConsolidatePrint = "isCosolidatePrint";
    public static String isTestPrint = "isTestPrint";

    public static String salesOfficeId = "salesOfficeId";
    public static String stateList = "stateList";
    public static String citiesList = "citiesList";
    public static String regionsList = "regionsList";

    public static String salesOfficesData = "salesOfficesData";


}

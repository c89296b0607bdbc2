/*
 * Stores app settings and session data as single key-value pairs in one private SharedPreferences
 * file, named by Constants.parentPreferenceKey. Each static method reopens that file from the
 * Context it is given, so a setter reaches its getter only through the literal key string they
 * share. If either side's key changes, the getter quietly returns its default. Setters call apply,
 * which updates the in-memory copy at once and writes to disk in the background, so a read right
 * after a write sees the new value.
 */
package com.sytetia.flushroom.pos.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPreferencesHandler {

    /**
     * Both keys go through one Editor and a single apply, so the token and the version from one
     * call are saved together.
     */
    public static void setAuthenticationValues(Context context, String accessToken, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("access_token", accessToken);
        editor.putString("version", version);
        editor.apply();
    }

    /**
     * Writes only the flag. The token and version saved by setAuthenticationValues are left as
     * they are.
     */
    public static void setLoginStatus(Context context, boolean isLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isLogin", isLogin);
        editor.apply();
    }

    /**
     * Returns false until setLoginStatus has run at least once.
     */
    public static boolean isLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getBoolean("isLogin", false);
    }

    /**
     * Returns an empty string, not null, when no token has been saved.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getString("access_token","");
    }
    /**
     * Shares the empty-string default with getAccessToken. Within this class, the version key is
     * written only by setAuthenticationValues.
     */
    public static String getVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getString("version","");
    }

    /**
     * This flag is stored apart from the data itself. It stays false until
     * setServiceShopMetadataAvailableState(true) runs, whatever setServiceShopDropDownArray has
     * stored.
     */
    public static boolean isServiceShopMetadataAvailable(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getBoolean("isServiceShopMetadataAvailable", false);
    }
    public static void setServiceShopMetadataAvailableState(Context context, boolean isAvailable) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isServiceShopMetadataAvailable", isAvailable);
        editor.apply();
    }

    /**
     * Stores the JSON text exactly as given. Nothing here parses or checks it, unlike the
     * drop-down list.
     */
    public static void setPropertyMetadata(Context context, String propertyJson) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("propertyJson", propertyJson);
        editor.apply();
    }
    /**
     * Returns the text stored by setPropertyMetadata, or an empty string if it was never set.
     */
    public static String getPropertyMetadata(Context context) {
        SharedPreferences propertyPreferences = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return propertyPreferences.getString("propertyJson", "");
    }
    /**
     * Uses the same raw-string pattern as the property metadata, under the key staffListJson. The
     * getter returns an empty string when nothing is stored.
     */
    public static void setStaffListData(Context context, String staffListJson) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("staffListJson", staffListJson);
        editor.apply();
    }
    public static String getStaffListData(Context context) {
        SharedPreferences propertyPreferences = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return propertyPreferences.getString("staffListJson", "");
    }
    /**
     * Uses the same raw-string pattern under the key outletsJson. The getter returns an empty
     * string when nothing is stored.
     */
    public static void setOutletsMetadata(Context context, String outletsJson) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("outletsJson", outletsJson);
        editor.apply();
    }
    public static String getOutletsMetadata(Context context) {
        SharedPreferences propertyPreferences = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return propertyPreferences.getString("outletsJson", "");
    }

    /**
     * The caller passes JSON that is already serialized. getServiceShopDropDownArray later parses
     * it as a list of ServiceShopDropDownModel, so the text must be a JSON array of that shape.
     */
    public static void setServiceShopDropDownArray(Context context, String dropDownArray) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("dropDownArray", dropDownArray);
        editor.apply();
    }
    /**
     * With nothing saved, Gson parses the empty default to null, so callers get null rather than
     * an empty list. Stored text that is not a JSON array makes fromJson throw. The result
     * casts to ArrayList because Gson builds an ArrayList for a List target.
     */
    public static ArrayList<ServiceShopDropDownModel> getServiceShopDropDownArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        String serviceShopDropDownArray = prefs.getString("dropDownArray", "");
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds ServiceShopDropDownModel objects rather than generic maps.
        Type listType = new TypeToken<List<ServiceShopDropDownModel>>() {}.getType();
        return new Gson().fromJson(serviceShopDropDownArray, listType);
    }

    /**
     * The three last-id values live under separate keys and are written independently, so saving
     * an order id leaves the item and payment ids unchanged.
     */
    public static void saveLastOrderId(int orderId, Context context){
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        prefs.putInt("orderId",orderId);
        prefs.apply();
    }

    public static void saveLastOrderItemId(int orderItemId, Context context){
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        prefs.putInt("orderItemId",orderItemId);
        prefs.apply();
    }
    public static void saveLastOrderPaymentId(int orderPaymentId, Context context){
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        prefs.putInt("orderPaymentId",orderPaymentId);
        prefs.apply();
    }
    /**
     * Returns 0 when no order id has been saved, the same result as a stored 0. The item and
     * payment getters below behave the same way.
     */
    public static int getLastOrderId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("orderId", 0);
    }
    public static int getLastOrderItemId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("orderItemId", 0);
    }
    public static int getLastOrderPaymentId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("orderPaymentId", 0);
    }
    /**
     * Pairs with getSelectedServiceShopId, whose default when unset is -1 rather than 0.
     */
    public static void setSelectedServiceShopId(Context context, int serviceShopId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("selectedServiceShopId", serviceShopId);
        editor.apply();
    }
    /**
     * Returns -1 when no shop has been selected yet, while a stored 0 comes back as 0.
     */
    public static int getSelectedServiceShopId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getInt("selectedServiceShopId",-1);
    }
    /**
     * Pairs with getSelectedPropertyId, which has the same -1 default when unset.
     */
    public static void setSelectedPropertyId(Context context, int propertyId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("selectedPropertyId", propertyId);
        editor.apply();
    }
    public static int getSelectedPropertyId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getInt("selectedPropertyId",-1);
    }
    /**
     * Writes the key isKOTActive, which isKOtActive reads back. Only the key string links the two;
     * the method names play no part.
     */
    public static void setKOTStatus(Context context, boolean isKOTActive) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isKOTActive", isKOTActive);
        editor.apply();
    }
    public static boolean isKOtActive(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getBoolean("isKOTActive", false);
    }
    /**
     * Stores the account text as given. getAccountInfo returns an empty string when nothing is
     * stored.
     */
    public static void setAccountInfo(Context context, String accountInfo){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("accountInfo",accountInfo);
        editor.apply();
    }
    public static String getAccountInfo(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getString("accountInfo", "");
    }
    /**
     * getAccountId returns 0 when unset, the same as a stored id of 0.
     */
    public static void setAccountId(Context context, int accountId){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("accountId",accountId);
        editor.apply();
    }
    public static int getAccountId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("accountId", 0);
    }
    /**
     * LoginUser and LoginUserId are two separate keys: setLoginUser stores a string and
     * setLoginUserId stores an int.
     */
    public static void setLoginUser(Context context, String loginUser){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("LoginUser",loginUser);
        editor.apply();
    }
    public static String getLoginUser(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getString("LoginUser", "");
    }

    public static void setLoginUserId(Context context, int loginUserId){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("LoginUserId",loginUserId);
        editor.apply();
    }
    /**
     * Returns the stored set, or a new empty HashSet when nothing is stored. The set that
     * SharedPreferences returns must not be changed in place, so copy it, change the copy and save
     * that through setPermissions.
     */
    public static Set<String> getPermissions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getStringSet("idPermissions2", new HashSet<String>());
    }

    /**
     * Copies the list into a HashSet, so duplicates merge and order is lost: ["5","5","9"] is
     * stored as {"5","9"}. A null list throws in addAll before anything is written.
     */
    public static void setPermissions(Context context, ArrayList<String> idPermissions){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        Set<String> set = new HashSet<String>();
        set.addAll(idPermissions);
        editor.putStringSet("idPermissions2",set);
        editor.apply();
    }
    public static int getLoginUserId(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("LoginUserId", 0);
    }
    /**
     * Stores the device text as given. getPrinterDevice returns an empty string when nothing is
     * stored.
     */
    public static void setPrinterDevice(Context context ,String printerDevice){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("printerDevice",printerDevice);
        editor.apply();
    }
    public static String getPrinterDevice(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getString("printerDevice", "");
    }
    /**
     * setIsPrinterSettingSaved and isPrinterSettingAvaliable share the key isPrinterSettingSaved,
     * which reads false until it is first saved.
     */
    public static void setIsPrinterSettingSaved(Context context, boolean isSaved){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isPrinterSettingSaved",isSaved);
        editor.apply();
    }
    public static boolean isPrinterSettingAvaliable(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getBoolean("isPrinterSettingSaved", false);
    }

    public static void setPrinter(Context context, int printer){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("printer",printer);
        editor.apply();
    }
    /**
     * The default of 1 when unset is the value of PrinterEnum.WIFI, while PrinterEnum.OTHERS is 0.
     */
    public static int getPrinter(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("printer", 1);//pref opt defalut place here
    }


    /**
     * Unlike the other setters, this one takes its key from Constants.isRate, so isUserRateApp has
     * to read the same constant.
     */
    public static void setUserRateApp(Context context,boolean isBool )
    {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(Constants.isRate, isBool);
        editor.apply();
    }

     /**
      * Returns a boxed Boolean, but never null, because getBoolean gives a primitive with a
      * default of false.
      */
     public static Boolean isUserRateApp(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getBoolean(Constants.isRate,false);
    }

    /**
     * Stores the timestamp text without checking its format. getTimeStamp returns an empty string
     * when nothing is stored.
     */
    public static void setTimeStamp(Context context ,String timeStamp){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("timeStamp",timeStamp);
        editor.apply();
    }

    public static String getTimeStamp(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getString("timeStamp", "");
    }

    /**
     * Any int is stored as given, including 0 or a negative count.
     */
    public static void setKOTCopies(Context context, int copies){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("KOTCopies",copies);
        editor.apply();
    }
    /**
     * Returns one copy when unset.
     */
    public static int getKOTCopies(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("KOTCopies", 1);//pref opt defalut place here
    }
    /**
     * The receipt copy count is a separate key from the KOT count and also defaults to 1, so
     * setting one leaves the other unchanged.
     */
    public static void setRecpCopies(Context context, int copies){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("RecpCopies",copies);
        editor.apply();
    }
    public static int getRecpCopies(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getInt("RecpCopies", 1);//pref opt defalut place here
    }


    /**
     * Returns -1 when unset, the same default as the other selected ids.
     */
    public static int getSelectedStatutoriesID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getInt("selectedStatutoriesID",-1);
    }
    public static void setSelectedStatutoriesID(Context context, int selectedStatutoriesID) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putInt("selectedStatutoriesID", selectedStatutoriesID);
        editor.apply();
    }

    /**
     * The setter and getter have different names but both use the key orderString. The text is
     * stored raw, and the getter returns an empty string when it is unset.
     */
    public static void setOrderObjStr(Context context , String orderStr){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString("orderString",orderStr);
        editor.apply();
    }

    public static String getOrderStr(Context context){
            SharedPreferences prefs = context.getSharedPreferences(
                    Constants.parentPreferenceKey, Context.MODE_PRIVATE);
            return prefs.getString("orderString", "");
    }

    /**
     * Writes the key isOrderSplitted, which isOrderSplited reads back. That getter returns false
     * when unset and, although boxed, is never null.
     */
    public static void setIsSplitted(Context context , boolean split){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isOrderSplitted",split);
        editor.apply();
    }
    public static Boolean isOrderSplited(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return pref.getBoolean("isOrderSplitted",false);
    }

    /**
     * Stored under isGSTNValidationEnabled, the key that isGSTINEnabled reads.
     */
    public static void setIsGSTINEnabled(Context context , boolean isEnabled){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isGSTNValidationEnabled",isEnabled);
        editor.apply();
    }

    /**
     * Stored under isHasEInvoiceFeature, the key that isEInvoiceFeatureEnabled reads.
     */
    public static void setHasEInvoiceFeature(Context context , boolean isEnabled){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isHasEInvoiceFeature",isEnabled);
        editor.apply();
    }

    /**
     * Stored under ishasWebMenuFeature, with a lower-case h. isWebMenuEnabled reads it, and keys
     * must match exactly, including case.
     */
    public static void setHasWebMenuFeature(Context context , boolean isEnabled){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean("ishasWebMenuFeature",isEnabled);
        editor.apply();
    }


    /**
     * Each feature flag defaults to false, so a feature stays off until its setter has run.
     */
    public static boolean isWebMenuEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getBoolean("ishasWebMenuFeature", false);
    }

    public static boolean isEInvoiceFeatureEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getBoolean("isHasEInvoiceFeature", false);
    }

    public static boolean isGSTINEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return prefs.getBoolean("isGSTNValidationEnabled", false);
    }
    }

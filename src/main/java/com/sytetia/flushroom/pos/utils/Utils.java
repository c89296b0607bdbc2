/*
 * Collects helpers used across the point-of-sale app: screen metrics and dp/px conversion, network
 * and device capability checks, date parsing, formatting and arithmetic, lookups of the selected
 * property and outlet, display of Volley HTTP errors, and mapping a guest response into a request
 * payload. Most methods are static and read shared state through AppPreferencesHandler and
 * Singleton, so they return useful results only after those stores have been filled. The only
 * instance state is a progress dialog held by the lazily created shared object from getInstance.
 * On that object, openProgressDialog closes any dialog already open before showing a new one.
 */
package com.sytetia.flushroom.pos.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.customDialogs.CommonAlertDialog;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.AddressPayloadModel;
import com.sytetia.flushroom.pos.models.CountryModel;
import com.sytetia.flushroom.pos.models.ForbiddenErrorModel;
import com.sytetia.flushroom.pos.models.GuestRequestModel;
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {




    /**
     * Density is the display's scale factor from dp to physical pixels, so 2.0 means one dp covers
     * two pixels.
     */
    public static float getDeviceDensity(Context context){
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * The status bar color can be set only on Lollipop and later, and on older releases the call
     * does nothing. color is a color resource id resolved through ContextCompat, not a packed ARGB
     * value.
     */
    public static void changeStatusbarColor(AppCompatActivity context, int color){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            context.getWindow().setStatusBarColor(ContextCompat
                    .getColor(context, color));
        }
    }
    /**
     * Fills fresh metrics from the default display on each call and returns the width in physical
     * pixels.
     */
    public static int getScreenWidth(AppCompatActivity context){
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    /**
     * Same lookup as getScreenWidth, returning the height in physical pixels.
     */
    public static int getScreenHeight(AppCompatActivity context){
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    /**
     * Returns true only when an active network exists and is both available and connected. This
     * shows that a link is up, not that the internet answers, which isInternetReachable probes. A
     * missing ConnectivityManager or any exception during the checks yields false.
     */
    public static boolean isNetWorkAvailable(Context context) {

        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager == null)
        {
            return false;
        }
        else
        {
            try {
                // The null test comes first because the two calls after it dereference the
                // returned network info.
                if (connectManager.getActiveNetworkInfo() == null || !connectManager.getActiveNetworkInfo().isAvailable() || !connectManager.getActiveNetworkInfo().isConnected())
                {
                    return false;
                }
                else
                {
                    return true;
                }
            } catch (Exception unused)
            {
                return false;
            }
        }
    }

    /**
     * Does a blocking name lookup and then a reachability probe with a 2000 ms timeout, so it can
     * hold the calling thread for that long or longer. Callers should run it off the UI thread.
     */
    public static boolean isInternetReachable() {
        try {
            //look up a known host (a host name, not a URL)
            InetAddress address = InetAddress.getByName("www.google.com");
            return address.isReachable(2000);
        } catch (IOException e) {
            // An unknown host or an I/O failure means not reachable. Any other exception is logged
            // and also falls through to false.
            return false;
        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }
        return false;
    }

    /**
     * Tracked per instance, so open and close must be called on the same object, normally the one
     * from getInstance.
     */
    private ProgressDialog progressDialog = null;
    /**
     * The dialog is not cancelable, so it stays on screen until closeProgresDialog is called on
     * this same instance.
     */
    public void openProgressDialog(Context mContext,String text) {
        // Dismissing any earlier dialog first keeps a second call from leaving it on screen with
        // no reference left to close it.
        closeProgresDialog();
        progressDialog = new ProgressDialog(mContext,R.style.DialogTheme1);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Placed after show because showing runs the dialog's creation step, which installs its
        // stock layout and would replace a layout set earlier.
        progressDialog.setContentView(R.layout.activity_indicator);
        TextView iconIndicator=progressDialog.findViewById(R.id.tv_loading);
        // The loading text view spins through the rotate animation and draws its glyph from the
        // icon font applied below.
        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.rotate);
        iconIndicator.startAnimation(animation);
        FontManager.markAsIconContainer(iconIndicator,FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));
        TextView msgProgressTV = progressDialog.findViewById(R.id.tvProgressMessage);
        msgProgressTV.setText(text);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, and any exception from dismiss
     * is swallowed. The field is cleared only after a dismiss that did not throw.
     */
    public void closeProgresDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Drops everything from the first dot onward before parsing, so a time such as 10:00:00.123
     * becomes 10:00:00 and stringFormat need not describe fractional seconds. Parsing uses the
     * default time zone. It returns null after logging on a null date, a bad pattern or a parse
     * failure.
     */
    public static Date getDateObj(String date, String stringFormat){
            try {
                if(date.contains(".")){
                    date=date.substring(0,date.indexOf("."));
                }
            SimpleDateFormat s=new SimpleDateFormat(stringFormat);
                return s.parse(date);
            } catch (Exception e) {
                LoggerClass.printError("error",e.getMessage());
            }
        return null;
    }

    /**
     * The current instant, equal to new Date().
     */
    public static Date getCurrentDate(){
        Calendar c=Calendar.getInstance();
        return c.getTime();
    }

    /**
     * Formats the current instant with the default locale and time zone.
     */
    public static String getCurrentDateString(String strFormat){
        Calendar c=Calendar.getInstance();
        SimpleDateFormat s=new SimpleDateFormat(strFormat);
        return s.format(c.getTime());
    }

    /**
     * Returns the fixed text "00:00" when formatting throws, for example on a null date or an
     * invalid pattern.
     */
    public static String getDateString(Date d,String stringFormat){
        try {
            SimpleDateFormat s=new SimpleDateFormat(stringFormat);
            return s.format(d);
        } catch (Exception e) {
        }
        return "00:00";
    }


    /**
     * Divides by density and keeps the fraction, so 30 px at density 1.5 gives 20.0 dp.
     */
    public static float dpFromPx(final Context context, final int px) {
        return  px / context.getResources().getDisplayMetrics().density;
    }

    public static int pxFomDp(Context context, int dp) {
        // The cast truncates: 10 dp at density 1.5
        // gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Whole days from start to end, both read as yyyy-MM-dd midnights in the default time zone.
     * Division truncates toward zero. An end one day before start gives -86400000 / 86400000 = -1.
     * Unparseable input is logged and gives 0.
     */
    public static int getDateBuffer(String start,String end){
        int date=0;
        String myFormat="yyyy-MM-dd";

        SimpleDateFormat sdf=new SimpleDateFormat(myFormat);
        try {
            Date d1=sdf.parse(start);
            Date d2=sdf.parse(end);

            long difference_In_Time=d2.getTime()-d1.getTime();
            date=(int) (difference_In_Time/(1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            LoggerClass.printError("error",e.getMessage());
        }
        return date;
    }

    /**
     * Adds count calendar days, or moves back when count is negative, and lets Calendar roll over
     * months and years. Adding 1 to the last day of a month yields the first day of the next
     * month. The passed Date is not modified.
     */
    public static Date dateIncrementer(Date d, int count){
        Calendar c=Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE,count);

        return c.getTime();
    }

    public static boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Form-encodes the text as UTF-8, so spaces become + rather than %20. Any failure, including
     * null input, returns the empty string.
     */
    public static String getUrlEncodeString(String name){
        try {
            return URLEncoder.encode(name,"utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    //UTC format
    public static String getDateInLocalTimeZone(String StingDate,String existingStandarFormat,String conversionFormat) {

        // Reads StingDate as UTC in existingStandarFormat and rewrites it in the device time zone
        // with conversionFormat. Unlike getUTCDateToLocal, it does not strip fractional seconds or
        // log failures. On any failure it returns the pattern text "dd MM yyyy" rather than a
        // date.
        SimpleDateFormat sdf=new SimpleDateFormat(existingStandarFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date convertedDate;
        try {
            convertedDate = sdf.parse(StingDate);
            SimpleDateFormat sdfLocal=new SimpleDateFormat(conversionFormat);
            sdfLocal.setTimeZone(TimeZone.getDefault());
            return  sdfLocal.format(convertedDate);

        } catch (Exception e) {
        }
        return "dd MM yyyy";
    }

    /**
     * Whole minutes from d1 to d2, truncated toward zero. 330 seconds gives 5, and a d1 later than
     * d2 gives a negative count. Returns 0 when either date is null.
     */
    public static long getTimeDifferenceInMinutes(Date d1,Date d2){
        if(d1!=null && d2!=null) {
            long diff = d2.getTime() - d1.getTime();
            return diff / (60 * 1000);
        }  return 0;
    }

    /**
     * True only when the device has a Bluetooth adapter and that adapter is switched on.
     */
    public static boolean isBlueToothAvailable(){
        BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter==null){
            return false;
        }else if(!bluetoothAdapter.isEnabled()){
            return false;
        }
        return true;
    }

    //check if location services are enabled
    public static boolean isLocationAvailable(Context context){
        // From Android 9 the LocationManager reports this directly. Earlier releases read the
        // secure LOCATION_MODE setting, treat a missing setting as off and count any other mode as
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            // This was deprecated in API 28
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /**
     * The anonymous TypeToken subclass captures the generic List<PropertyModel> type, which Gson
     * needs to build typed elements instead of maps. The stored JSON is parsed on every call and
     * must be present: Gson returns null for null input, and the loop would then throw. Returns ""
     * when no property has the selected id.
     */
    public static String getCurrencyForSelectedProperty(Context context){
        Type propertyListType = new TypeToken<List<PropertyModel>>() {
        }.getType();
        ArrayList<PropertyModel> models = new Gson().fromJson(AppPreferencesHandler.getPropertyMetadata(context), propertyListType);
        PropertyModel model=null;
        for (int i=0;i<models.size();i++){
            if(models.get(i).getId()==AppPreferencesHandler.getSelectedPropertyId(context)){
                model=models.get(i);
                break;
            }
        }
        return model!=null?model.getCurrency():"";
    }

    private static Utils utils;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so a
     * progress dialog opened through it can be closed through it from another screen.
     */
    public static Utils getInstance(){
        if(utils==null){
            utils=new Utils();
        }
        return utils;
    }

    //UTC format
    public static String getUTCDateToLocal(String StingDate,String existingStandarFormat,String conversionFormat) {
        // Strips any fractional-seconds suffix, reads the rest as UTC, then formats it in the
        // device time zone. For example, 10:00:00 in UTC is rendered as 15:30:00 on a device set
        // five and a half hours ahead. Failures are logged and return "".
        try {
            if (StingDate.contains(".")) {
                StingDate = StingDate.substring(0, StingDate.indexOf("."));
            }
            SimpleDateFormat sdf = new SimpleDateFormat(existingStandarFormat);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date convertedDate;
            convertedDate = sdf.parse(StingDate);
            SimpleDateFormat sdfLocal = new SimpleDateFormat(conversionFormat);
            sdfLocal.setTimeZone(TimeZone.getDefault());
            return sdfLocal.format(convertedDate);

        } catch (Exception e) {
           LoggerClass.printError("error",e.getMessage());
        }
        return "";
    }

    /**
     * Searches the in-memory list in Singleton rather than the stored JSON, so
     * Singleton.getInstance().properties must already be loaded. Returns null when no entry has
     * the selected id.
     */
    public static PropertyModel getSelectedPropertyObject(Context context){
        ArrayList<PropertyModel> propertyModels=Singleton.getInstance().properties;
        int selectedId=AppPreferencesHandler.getSelectedPropertyId(context);
        for(int i=0;i<propertyModels.size();i++){
            if(propertyModels.get(i).getId()==selectedId){
                return propertyModels.get(i);
            }
        }
        return null;
    }

    public static ServiceShopModel getSelectedServicesShop(Context context){
        // The stored outlet metadata is deserialized as a whole account response on every call,
        // and the loop below scans its outlets.
        String metadata=AppPreferencesHandler.getOutletsMetadata(context);
        AccountResponseModel accountResponseModel = new Gson().fromJson(metadata, AccountResponseModel.class);
        int id=AppPreferencesHandler.getSelectedServiceShopId(context);
        // Returns null when no outlet has the selected id.
        for(int i=0;i<accountResponseModel.getOutlets().size();i++){
            if(accountResponseModel.getOutlets().get(i).getId()==id){
                return accountResponseModel.getOutlets().get(i);
            }
        }
        return null;
    }

    /**
     * Follows one of three paths. A device with no telephony radio gets an alert instead of a
     * call. On Android 6 and later without CALL_PHONE granted, the permission is requested with
     * request code 999 and no call is placed, so the caller must retry after the grant. Otherwise
     * ACTION_CALL dials the number directly.
     */
    public static void callOn(String number, Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
            CommonAlertDialog dialog=new CommonAlertDialog(context,context.getString(R.string.non_call_message));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission request casts context to AppCompatActivity, so on this path
                // context must be an activity.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ((AppCompatActivity)context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE},999);
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    context.startActivity(callIntent);
                }
            }else{
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                context.startActivity(callIntent);
            }
        }
    }

    public static String getPropertySupportNum(Context context){
            // Goes through getSelectedPropertyObject, so it reads the in-memory Singleton list.
            PropertyModel property = getSelectedPropertyObject(context);
            // Any missing link in the property, account, theme or support-contact chain falls
            // back to Constants.sytetia_sales_ivr.
            if(property!=null && property.getAccount()!=null && property.getAccount().getTheme()!=null
                    && property.getAccount().getTheme().getSupportContact() !=null && property.getAccount().getTheme().getSupportContact().getPhone() !=null ) {
                 return property.getAccount().getTheme().getSupportContact().getPhone();
            }
        return Constants.sytetia_sales_ivr;
    }

    /**
     * Unlike the error dialogs here, this one is explicitly marked cancelable, so the back button
     * closes it.
     */
    public static void showOrderExpireMessage(Context context){
        CommonAlertDialog dialog=new CommonAlertDialog(context,context.getString(R.string.update_order_expire_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Reads the stored timestamp as local time in Constants.dateTimeFormat and reports expiry once
     * more than 5 whole minutes have passed. So 5 minutes 59 seconds gives 5 and is not expired,
     * while 6 minutes is. A missing or unparseable timestamp makes getDateObj return null,
     * getTimeDifferenceInMinutes then gives 0, and that case counts as not expired.
     */
    public static boolean isUpdateOrderTimeExpire(Context context){
        Date d= Utils.getDateObj(AppPreferencesHandler.getTimeStamp(context), Constants.dateTimeFormat);
        long minutes = Utils.getTimeDifferenceInMinutes(d,new Date());
        return minutes>5;
    }

    /**
     * Returns null both for an absent key and for an explicit JSON null. Any other value comes
     * back through getString, which turns numbers and booleans into text.
     */
    public static String getOptionalString(JSONObject object,String key) throws JSONException {
        if(!object.isNull(key)){
            return object.getString(key);
        }
        return null;
    }

    /**
     * Chooses the user-facing message by HTTP status: 400 shows the body's detail, 403 the detail
     * of a ForbiddenErrorModel, 401 the message field, and 422 the nested detail object's message
     * or detail. Other codes get a generic toast. isAddGuest turns a 422 into the
     * guest-already-exists toast without reading the body. With no network response, as on a
     * timeout, only a generic toast appears.
     */
    public static void volleyErrorHandling(VolleyError volleyError, Context context,boolean isAddGuest){

        if(volleyError.networkResponse!=null) {
            switch (volleyError.networkResponse.statusCode){
                case 400:
                    try {
                        LoggerClass.printError("error","error message=="+new String(volleyError.networkResponse.data, "UTF-8"));
                        // Removes every double quote, then turns single quotes into double quotes,
                        // so {'detail': 'x'} becomes {"detail": "x"} and can be parsed.
                        String errorBody=new String(volleyError.networkResponse.data, "UTF-8").replace("\"","").replace("'","\"");
                        LoggerClass.printLog("error resp",errorBody);
                        JSONObject jsonObject = new JSONObject(errorBody);
                        // If detail is missing or the body is not JSON, the exception is only
                        // logged and no message is shown.
                        CommonAlertDialog dialog=new CommonAlertDialog(context,jsonObject.getString("detail"));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    } catch (Exception e) {
                     LoggerClass.printError("error",e.getMessage());
                    }
                    break;

                case 403:
                    try {
                        LoggerClass.printError("error","error message=="+new String(volleyError.networkResponse.data, "UTF-8"));
                        ForbiddenErrorModel errorModel = new Gson().fromJson(new String(volleyError.networkResponse.data, "UTF-8"), ForbiddenErrorModel.class);
                        // A body without detail shows nothing. A body that fails to parse falls to
                        // the generic permission-denied dialog in the catch.
                        if(errorModel.getDetail()!=null) {
                            CommonAlertDialog dialog=new CommonAlertDialog(context,errorModel.getDetail());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.show();
                        }
                    } catch (Exception e) {
                        LoggerClass.printError("error",e.getMessage());
                        showPermissionDeneyiedMessage(context);
                    }
                    break;

                case 401:
                try {
                    LoggerClass.printError("error","error message=="+new String(volleyError.networkResponse.data, "UTF-8"));
                    // A body that lacks message or is not JSON falls to the generic toast in the
                    // catch.
                    JSONObject jsonObject=new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                    CommonAlertDialog dialog=new CommonAlertDialog(context,jsonObject.getString("message"));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                } catch (Exception e) {
                    LoggerClass.printError("error",e.getMessage());
                    Toast.makeText(context, context.getString(R.string.general_error),Toast.LENGTH_LONG).show();
                }
                break;

                case 422:
                    if(isAddGuest) {
                        Toast.makeText(context, context.getString(R.string.guest_already_exist), Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            LoggerClass.printError("error","error message=="+new String(volleyError.networkResponse.data, "UTF-8"));
                            JSONObject jsonObject = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                            // The top-level detail must be a JSON object, or getJSONObject throws
                            // and the catch shows the generic toast. Inside it, message wins over
                            // detail, and when both are null or absent the generic error text
                            // stays.
                            jsonObject = new JSONObject(jsonObject.getJSONObject("detail").toString());
                            String msg = context.getString(R.string.general_error);
                            if (!jsonObject.isNull("message")) {
                                msg = jsonObject.getString("message");
                            } else if(!jsonObject.isNull("detail")){
                                msg = jsonObject.getString("detail");
                            }
                            CommonAlertDialog dialog = new CommonAlertDialog(context, msg);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.show();
                        } catch (Exception e) {
                            LoggerClass.printError("error", e.getMessage());
                            Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                default:
                    try {
                        // Any other status only logs the code and body and shows a short generic
                        // toast. The catch covers a failure to decode the body.
                        LoggerClass.printError("error","error code=="+volleyError.networkResponse.statusCode);
                        LoggerClass.printError("error","error message=="+new String(volleyError.networkResponse.data, "UTF-8"));
                        Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        LoggerClass.printError("error",e.getMessage());
                        showPermissionDeneyiedMessage(context);
                    }
                    break;

            }
        }else{
            LoggerClass.printError("error","network response is null");
            // Only this branch allows a null context; every status branch above dereferences it.
            if(context!=null) {
                Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the fixed forbidden-error text, used when a 403 or unexpected body cannot be read.
     */
    public static void showPermissionDeneyiedMessage(Context context){
        CommonAlertDialog dialog=new CommonAlertDialog(context,context.getString(R.string.forbidden_error_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    /**
     * Builds the headers for authenticated calls: the stored access token, the stored app version
     * and the device type constant. The token is sent exactly as stored, with no prefix added
     * here.
     */
    public static Map<String, String> getAuthenticationHeader(Context context){
        Map<String,String > map=new HashMap<>();
        map.put(Constants.authorization,AppPreferencesHandler.getAccessToken(context));
        map.put(Constants.version_header,AppPreferencesHandler.getVersion(context));
        map.put(Constants.device_type_header,Constants.device_enum);
        return map;
    }

    /**
     * Scales by 100, rounds half toward positive infinity and formats two decimals. So 0.125
     * becomes 12.5, then 13, giving "0.13", while -0.125 gives "-0.12". String.format uses the
     * default locale, so the decimal separator may be a comma.
     */
    public static String round(double value)
    {
        long factor = (long) Math.pow(10, 2);
        value = value * factor;
        long tmp = Math.round(value);
        return String.format("%.2f",(double) tmp / factor);
    }

    /**
     * Copies a guest response into the request shape field by field, mapping names such as
     * first_name to firstName and iso_code to iso2. The response's nested country must be non-null
     * when an address is present.
     */
    public static GuestRequestModel convertGuestModels(GuestResponseModel responseModel){
        GuestRequestModel requestModel=new GuestRequestModel();
        requestModel.setFirstName(responseModel.getFirst_name());
        requestModel.setLastName(responseModel.getLast_name());
        requestModel.setEmail(responseModel.getEmail_address());
        requestModel.setId(responseModel.getId());
        requestModel.setIsd(responseModel.getMobile_isd());
        requestModel.setPhone(responseModel.getMobile());
        requestModel.setTitle(responseModel.getTitle());
        requestModel.setIso2(responseModel.getIso_code());
        requestModel.setMiddleName(responseModel.getMiddle_name());

        // With an address, its id, line, postal code, city, state and full country are copied.
        // Without one, an otherwise empty address is sent carrying only the selected property's
        // country.
        if(responseModel.getAddress()!=null){
            AddressPayloadModel payloadModel = new AddressPayloadModel();
            payloadModel.setAddressLine(responseModel.getAddress().getAddressLine());
            payloadModel.setId(responseModel.getAddress().getId());
            payloadModel.setPostalCode(responseModel.getAddress().getPostal_code());
            payloadModel.setCity(responseModel.getAddress().getCity_info());
            payloadModel.setState(responseModel.getAddress().getState_province_info());
            CountryModel countryModel=new CountryModel();
            countryModel.setIso2(responseModel.getAddress().getCountry().getIso_code());
            countryModel.setName(responseModel.getAddress().getCountry().getName());
            countryModel.setId(responseModel.getAddress().getCountry().getId());
            payloadModel.setCountry(countryModel);
            requestModel.setAddress(payloadModel);
        }else{
            AddressPayloadModel payloadModel = new AddressPayloadModel();
            CountryModel countryModel=new CountryModel();
            // Singleton.selectedProperty and its address must be set here. Only the name and ISO
            // code are copied, not the country id.
            CountryModel c=Singleton.getInstance().selectedProperty.getAddress().getCountry();
            countryModel.setName(c.getName());
            countryModel.setIso2(c.getIso_code());
            payloadModel.setCountry(countryModel);
            requestModel.setAddress(payloadModel);
        }
        requestModel.setCompanyDetail(responseModel.getGuest_company_detail());

        return requestModel;
    }

}

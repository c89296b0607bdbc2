/*
 * Sends the app's authenticated Volley requests to the back end and routes each result into shared
 * state: Singleton fields, AppPreferencesHandler, the local database through DBManager and
 * DatabaseHelper, and local broadcasts that screens wait for. Every request is queued on
 * AppController's queue and answered later in its callbacks, so callers learn results only through
 * that state or the broadcasts. Several calls chain: a properties fetch leads to the outlets
 * fetch, which leads to the inventory fetch, and a complementary order update goes on to generate
 * a bill. Orders are reshaped by mapOrderObject before sending, and bill requests embed guest and
 * company metadata from getBillMetaDataPayload.
 */
package com.sytetia.flushroom.pos.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.AppController;
import com.sytetia.flushroom.pos.LoginActivity;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.AddressModel;
import com.sytetia.flushroom.pos.models.AddressPayloadModel;
import com.sytetia.flushroom.pos.models.BillMetadataModel;
import com.sytetia.flushroom.pos.models.BillingPreferencePayloadModel;
import com.sytetia.flushroom.pos.models.CatalogueTaxModel;
import com.sytetia.flushroom.pos.models.CompanyDetailsPayloadModel;
import com.sytetia.flushroom.pos.models.CompanyStatutoryIdentities;
import com.sytetia.flushroom.pos.models.CountryModel;
import com.sytetia.flushroom.pos.models.FinanceSettingResponseModel;
import com.sytetia.flushroom.pos.models.GuestAdditionalInfo;
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.ItemTaxBreakupModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderItemRequestModel;
import com.sytetia.flushroom.pos.models.OrderRequestModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.PaymentRequestModel;
import com.sytetia.flushroom.pos.models.PropertyDataForViewModel;
import com.sytetia.flushroom.pos.models.PropertyFeaturesModel;
import com.sytetia.flushroom.pos.models.PropertyLedgersModel;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.StatutorySettingModel;
import com.sytetia.flushroom.pos.models.V5GuestRequestModel;
import com.sytetia.flushroom.pos.models.V5PartyDetailsPayloadModel;
import com.sytetia.flushroom.pos.volleyWapperClass.UTF8JsonArrayRequest;
import com.sytetia.flushroom.pos.volleyWapperClass.UTF8JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method builds and queues one request on its own. The headers, the single-attempt
 * retry policy and the queueing are written out again in every method, so a change to any of them
 * has to be made in each.
 */
public class WebRequestUtils {

    /**
     * Shared by code that has no context parameter of its own: the background order insert and
     * sendEmailRequest read it. It is written only in getOrders' success path, just before the
     * insert task starts. It therefore holds the context of the last getOrders call whose response
     * was non-empty, and it is null until such a response has arrived.
     */
    private static Context context;

    /**
     * Fetches the orders with a GET on the caller's url and passes the raw JSON text to
     * BackgroundTaskForOrderInsert. That task replaces the stored orders off the main thread and
     * then broadcasts the list. A failure sends a bare errorMessage broadcast and leaves the
     * stored orders as they were.
     */
    public static void getOrders(String url, Context context){
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body, or one that is exactly "{}", counts as no data. No insert
                        // runs, the timestamp is not moved and no broadcast goes out, so screens
                        // keep their previous orders.
                        if(StringUtils.isNotNull(response) && !"{}".equalsIgnoreCase(response)) {
                            LoggerClass.printLog("Orders response==",response);
                            // The static field has to be set before execute(), because the task
                            // reads it on a worker thread and again in onPostExecute.
                            WebRequestUtils.context=context;
                            new BackgroundTaskForOrderInsert().execute(response);
                            // The timestamp is saved as soon as the task is started, not when it
                            // finishes. It marks the time the response arrived even if parsing
                            // later fails, and it is formatted with Constants.dateTimeFormat.
                            AppPreferencesHandler.setTimeStamp(context, Utils.getCurrentDateString(Constants.dateTimeFormat));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessage);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LoggerClass.printLog("step","7");
                    }
                }
        ) {
            // Volley calls getHeaders when the request is dispatched, so the token and version are
            // read from preferences at that moment, not when getOrders was called. A token
            // refreshed in between is the one sent. The other requests build the same pair of
            // headers in the same way.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        // Volley's DefaultRetryPolicy with a 30000 ms timeout and zero retries gives each request
        // one attempt. The 2.0 backoff multiplier only scales later attempts, so it has no effect
        // here. A server that does not answer reaches the error listener after about 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Posts the selected property id, both in the URL and as the single element of "p_ids", and
     * expects a JSON array of ledgers back. The parsed list is filtered by mapPropertyLedgers and
     * stored in Singleton. A failure is only logged, so the earlier propertyLedgers stay in place
     * and no screen is told.
     */
    public static void getPropertyLedgersData(Context context){
        String url= Constants.base_url + String.format(Constants.propertyLedgersUrl,
                AppPreferencesHandler.getAccountId(context),
                AppPreferencesHandler.getSelectedPropertyId(context));
        JSONObject json=new JSONObject();
        // Building the body can throw JSONException from put. The catch only prints it, and the
        // request still goes out with whatever the object holds at that point.
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(AppPreferencesHandler.getSelectedPropertyId(context));
            json.put("p_ids",jsonArray);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Sent through UTF8JsonArrayRequest: the body is the object built above, and the reply is
        // read as a JSON array rather than an object.
        UTF8JsonArrayRequest jsonArrayRequest =new UTF8JsonArrayRequest(Request.Method.POST,
                url, json, new com.android.volley.Response.Listener<JSONArray>() {
                                                @Override
                                                public void onResponse(JSONArray response) {
                                                    if(response!=null) {
                                                        // The TypeToken keeps the full generic type, which
                                                        // erasure would otherwise lose, so Gson builds
                                                        // PropertyLedgersModel objects rather than plain
                                                        // maps.
                                                        Type listType = new TypeToken<ArrayList<PropertyLedgersModel>>(){}.getType();
                                                        mapPropertyLedgers(new Gson().fromJson(response.toString(), listType));
                                                        LoggerClass.printLog("response", response.toString());
                                                    }
                                                }
                                            },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerClass.printLog("error",error.getMessage());
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Builds a new list and assigns it to Singleton.propertyLedgers in one step, so ledgers from
     * an earlier response never mix with the new ones. Response order is kept. An empty array, or
     * one with no matching entity types, leaves an empty list. For example, entity types [3, 5, 6,
     * 4] keep the first, third and fourth entries.
     */
    private static void mapPropertyLedgers(ArrayList<PropertyLedgersModel> propertyLedgersModels){
        ArrayList<PropertyLedgersModel> list=new ArrayList<>();
        // only ledgers of entity types 3, 4 and 6 are kept
        for (PropertyLedgersModel model:propertyLedgersModels){
            if(model.getEntity_type() ==4 || model.getEntity_type() == 3||
                    model.getEntity_type() == 6)
                list.add(model);
        }
        Singleton.getInstance().propertyLedgers = list;
    }

    /**
     * Posts the property id in "property_unit_ids" and reads the reply as an object keyed by
     * property id. Only the payment modes from that property's finance settings are kept, in
     * Singleton.payment_modes, replacing any earlier list. Failures of either the request or the
     * parsing are only logged and leave the previous modes.
     */
    public static void fetchFinanceData(Context context, int selectedPropertyId){
        String url= Constants.base_url + String.format(Constants.financeSettingUrl,
                AppPreferencesHandler.getAccountId(context),
                selectedPropertyId);
        JSONObject json=new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(selectedPropertyId);
            json.put("property_unit_ids",jsonArray);
        }catch (Exception e){
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest =new JsonObjectRequest(Request.Method.POST,
                url, json, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // Concatenating with "" turns the int into the key string, so property 12
                    // reads response.get("12"). A reply without that key throws JSONException,
                    // which the catch below logs.
                    String responseData = response.get(""+selectedPropertyId).toString();
                    FinanceSettingResponseModel model = new Gson().fromJson(responseData,FinanceSettingResponseModel.class);
                    Singleton.getInstance().payment_modes = model.getPayment_modes();
                    LoggerClass.printLog("",responseData);
                }catch (Exception ex){
                    LoggerClass.printLog("JSONObject", ex.getMessage());
                    ex.printStackTrace();
                }
            }
        },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerClass.printLog("VolleyError",error.getMessage());
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Reads the property's current date and time with a GET and keeps only that value in
     * Singleton.propertyDateAndTime; the rest of the parsed model is discarded. An empty or "{}"
     * body leaves the previous value, and a failure sends an errorMessage broadcast.
     */
    public static void getPropertyDateTime(String url, Context context){

        LoggerClass.printLog("url::::",url);

        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(StringUtils.isNotNull(response) && !"{}".equalsIgnoreCase(response)) {
                            LoggerClass.printLog("Date response==",response);

                            Gson gson=new Gson();
                            LoggerClass.printLog("response===",response.toString());
                            PropertyDataForViewModel propertyDataModel=gson.fromJson(response.toString(),PropertyDataForViewModel.class);
                            Singleton.getInstance().propertyDateAndTime = propertyDataModel.getProperty_current_datetime();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessage);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LoggerClass.printLog("step","7");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Fetches the catalogue with a GET and passes the body unparsed to
     * DatabaseHelper.storeCatalogueData, which does the storing. Unlike the other GET handlers
     * there is no empty-body check here, so an empty or "{}" reply is passed on as well.
     */
    public static void getCatalogue(String url ,Context context){

        LoggerClass.printLog("url::::",url);

        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The service shop id is read from preferences when the response arrives,
                        // not when the request was made. The catalogue is therefore stored under
                        // whatever outlet is selected at that moment.
                        DatabaseHelper.storeCatalogueData(context,response,AppPreferencesHandler.getSelectedServiceShopId(context));
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessage);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LoggerClass.printLog("step", "8");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the occupied rooms with a GET and stores them under the propertyId passed in, not
     * the one in preferences. Success also starts the inventory and feature-flag refreshes and
     * then broadcasts roomsUpdated. Failure sends errorMessage and stores nothing.
     */
    public static void getAllOccupiedRoom(String url, Context context, int propertyId){

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoggerClass.printLog("getAllOccupiedRoom",response);
                        // getItemInventry and getPropertyFeatures only queue further requests and
                        // return at once. The rooms are therefore stored, and roomsUpdated sent,
                        // before either of their results has arrived.
                        getItemInventry(context);
                        getPropertyFeatures(context);
                        DatabaseHelper.storeOccupiedRooms(context,response, propertyId);
                        Intent intent=new Intent();
                        intent.setAction(Constants.roomsUpdated);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessage);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LoggerClass.printLog("step", "8");
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends an order built by mapOrderObject with the caller's HTTP method, stores the order the
     * server returns, and broadcasts it as orderUpdated. It then requests a bill for the order
     * with amount 0.0 and the complementary flag set, and refreshes the item inventory. If the
     * payload cannot be built, the error is only logged: no request is queued and no broadcast is
     * sent.
     */
    public static void updateComplementaryOrderRequest(OrderResponseModel orderObject, String url, int method, Context context){

        LoggerClass.printLog("order obj payload",new Gson().toJson(orderObject));
        LoggerClass.printLog("url",url);
        JsonObjectRequest jsonObjectRequest=null;
        try {

            OrderRequestModel updatedRequestModel = mapOrderObject(orderObject);
            // Gson turns the request model into JSON text, which is parsed back into the
            // JSONObject that JsonObjectRequest needs as its body. A JSONException here lands in
            // the catch below.
            JSONObject jsonObject=new JSONObject(new Gson().toJson(updatedRequestModel));
            LoggerClass.printLog("order obj payload1",jsonObject.toString());

            jsonObjectRequest=new JsonObjectRequest(method,
                    url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===",response.toString());
                    // The stored copy is the server's reply, so the database holds the order as
                    // the server returned it rather than the payload that was sent.
                    insertUpdateOrder(new Gson().fromJson(response.toString(), OrderResponseModel.class), context);
                    Intent intent = new Intent();
                    intent.putExtra(Constants.orderDetails, response.toString());
                    intent.setAction(Constants.orderUpdated);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // The split flag is read from preferences and cleared after one toast, so the
                    // next update of any order does not repeat the message.
                    if(AppPreferencesHandler.isOrderSplited(context)) {
                        Toast.makeText(context, "Order has been splitted", Toast.LENGTH_SHORT).show();
                        AppPreferencesHandler.setIsSplitted(context,false);
                    }
                    // The bill is built from orderObject, the order as sent, not from the reply.
                    // Its id string is parsed as an int here. This callback runs after the method
                    // has returned, so the surrounding try does not cover a NumberFormatException
                    // from it.
                    generateBillTask(context,Integer.parseInt(orderObject.getId()),orderObject.getOutletId(),
                            0.0,orderObject.getGuest(),orderObject,true);
                    getItemInventry(context);
                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessage);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }

    }

    /**
     * Same flow as updateComplementaryOrderRequest, without the bill. The mapped order is sent
     * with the caller's method, the reply is stored and broadcast as orderUpdated, the split toast
     * is shown once and the inventory is refreshed. Its error path also closes the shared progress
     * dialog.
     */
    public static void createUpdateOrderRequest(OrderResponseModel orderObject, String url, int method, Context context){

        LoggerClass.printLog("order obj payload",new Gson().toJson(orderObject));
        LoggerClass.printLog("url",url);
        JsonObjectRequest jsonObjectRequest=null;
        try {

            OrderRequestModel updatedRequestModel = mapOrderObject(orderObject);
            JSONObject jsonObject=new JSONObject(new Gson().toJson(updatedRequestModel));
            LoggerClass.printLog("order obj payload1",jsonObject.toString());

            jsonObjectRequest = new JsonObjectRequest(method,
                    url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===",response.toString());
                    insertUpdateOrder(new Gson().fromJson(response.toString(), OrderResponseModel.class), context);
                    Intent intent = new Intent();
                    intent.putExtra(Constants.orderDetails, response.toString());
                    intent.setAction(Constants.orderUpdated);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    if(AppPreferencesHandler.isOrderSplited(context)) {
                        Toast.makeText(context, "Order has been splitted", Toast.LENGTH_SHORT).show();
                        AppPreferencesHandler.setIsSplitted(context,false);
                    }
                    getItemInventry(context);
                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessage);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            Utils.getInstance().closeProgresDialog();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }

    }

    /**
     * Sends only {"orderId": id} with the caller's method and treats the reply as a full order.
     * The reply is stored like any other order update, and printSettingSaved is broadcast without
     * the order attached.
     */
    public static void savePrintSettings(int orderId, String url, int method,Context context){

        LoggerClass.printLog("order obj payload",new Gson().toJson(orderId));
        LoggerClass.printLog("url",url);
        JsonObjectRequest jsonObjectRequest=null;
        try {

            JSONObject jsonObject=new JSONObject();
            jsonObject.put("orderId",orderId);
            LoggerClass.printLog("order obj payload1",jsonObject.toString());

            jsonObjectRequest = new JsonObjectRequest(method,
                    url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===",response.toString());
                    insertUpdateOrder(new Gson().fromJson(response.toString(), OrderResponseModel.class), context);
                    Intent intent = new Intent();
                    intent.setAction(Constants.printSettingSaved);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessage);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }

    }

    /**
     * Posts a body the caller has already built, then stores the reply as an order and broadcasts
     * it as orderUpdated with the raw JSON. The same receivers that follow order edits therefore
     * refresh after an undo.
     */
    public static void undoPushToRoomRequest(JSONObject jsonObject, String url,Context context){
        LoggerClass.printLog("payload",jsonObject.toString());
        LoggerClass.printLog("url",url);
        JsonObjectRequest jsonObjectRequest=null;
        try {

            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===",response.toString());
                    insertUpdateOrder(new Gson().fromJson(response.toString(), OrderResponseModel.class), context);
                    Intent intent = new Intent();
                    intent.putExtra(Constants.orderDetails, response.toString());
                    intent.setAction(Constants.orderUpdated);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessage);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }
    }

    /**
     * Builds the guest and party blocks that generateBillTask embeds as billMetadata. With a
     * guest, the guest fields are copied and the address and company details filled in, falling
     * back to the selected property's country where the guest has none; the party info then
     * mirrors the guest. Without a guest, both blocks are empty models. The fallbacks read
     * Singleton.selectedProperty, so it must be set whenever a guest lacks an address or company.
     */
    public static BillMetadataModel getBillMetaDataPayload(OrderResponseModel orderObj){
        BillMetadataModel billMetadataModel = new BillMetadataModel();
        if(orderObj.getGuest() != null) {
            V5GuestRequestModel requestGuestModel = new V5GuestRequestModel();
            // Every guest gets the fixed tracker id "--", which is copied into the party info
            // below.
            requestGuestModel.setGuestTrackerId("--");
            requestGuestModel.setId(orderObj.getGuest().getId());
            requestGuestModel.setTitle(orderObj.getGuest().getTitle());
            requestGuestModel.setFirstName(orderObj.getGuest().getFirst_name());
            requestGuestModel.setLastName(orderObj.getGuest().getLast_name());
            requestGuestModel.setIso2(orderObj.getGuest().getIso_code());
            requestGuestModel.setIsd(orderObj.getGuest().getMobile_isd());
            requestGuestModel.setPhone(orderObj.getGuest().getMobile());
            requestGuestModel.setEmail(orderObj.getGuest().getEmail_address());
            if (orderObj.getGuest().getAddress() != null) {
                AddressModel addressModel = orderObj.getGuest().getAddress();
                AddressPayloadModel addressPayloadModel = new AddressPayloadModel();
                String address = "";
                if (addressModel.getAddress_line1() != null) {
                    address = address + addressModel.getAddress_line1();
                }
                if (addressModel.getAddress_line2() != null) {
                    address = address + ", " + addressModel.getAddress_line2();
                }
                addressPayloadModel.setAddressLine(address);
                addressPayloadModel.setCity(addressModel.getCity_info());
                addressPayloadModel.setCountry(addressModel.getCountry());
                addressPayloadModel.setId(addressModel.getId());
                addressPayloadModel.setPostalCode(addressModel.getPostal_code());
                addressPayloadModel.setState(addressModel.getState_province_info());

                requestGuestModel.setAddress(addressPayloadModel);
            } else {
                // Without a guest address, only the country is sent. It is copied from the
                // selected property's address: its name, and its iso code stored as iso2.
                CountryModel model = Singleton.getInstance().selectedProperty.getAddress().getCountry();
                AddressPayloadModel addressPayloadModel = new AddressPayloadModel();
                CountryModel countryModel = new CountryModel();
                countryModel.setName(model.getName());
                countryModel.setIso2(model.getIso_code());
                addressPayloadModel.setCountry(countryModel);
                requestGuestModel.setAddress(addressPayloadModel);
            }
            GuestAdditionalInfo additionalInfo = new GuestAdditionalInfo();
            // A guest without personal details sends empty additional info, and one without company
            // detail goes as a guest without a saved company (below).
            if (orderObj.getGuest().getPersonalDetails() != null) {
                additionalInfo.setDob(orderObj.getGuest().getPersonalDetails().getDob());
                additionalInfo.setAnniversary(orderObj.getGuest().getPersonalDetails().getAnniversary());
                additionalInfo.setPresent_or_business_address(orderObj.getGuest().getPersonalDetails().getPresent_or_business_address());
                additionalInfo.setBirth_place(orderObj.getGuest().getPersonalDetails().getBirth_place());
                additionalInfo.setGender(orderObj.getGuest().getPersonalDetails().getGender());
                additionalInfo.setNationality(orderObj.getGuest().getPersonalDetails().getNationality());
            }

            requestGuestModel.setAdditionalInfo(additionalInfo);

            // getTitleString already ends with a space, so title 2 with names "F" and "L" gives
            // "Ms.  F L" with two spaces. An unknown title gives " F L" with a leading space.
            requestGuestModel.setName(getTitleString(orderObj.getGuest().getTitle()) + " " +
                    orderObj.getGuest().getFirst_name() + " " + orderObj.getGuest().getLast_name());

            // The company block is always marked unedited. A company is used only when the guest
            // has company detail with a non-null id. Otherwise the else branch sends id -1 with
            // the property's country and blank statutory entries.
            CompanyDetailsPayloadModel detailsPayloadModel = new CompanyDetailsPayloadModel();
            detailsPayloadModel.setEdited(false);
            if (orderObj.getGuest().getGuest_company_detail() != null && orderObj.getGuest().getGuest_company_detail().getId() != null) {
                detailsPayloadModel.setId(orderObj.getGuest().getGuest_company_detail().getId());
                detailsPayloadModel.setCompanyName(orderObj.getGuest().getGuest_company_detail().getCompanyName());
                detailsPayloadModel.setCompanyEmail(orderObj.getGuest().getGuest_company_detail().getCompanyEmail());

                if (orderObj.getGuest().getGuest_company_detail().getStatutorySetting() != null &&
                        orderObj.getGuest().getGuest_company_detail().getStatutorySetting().size() > 0) {
                    ArrayList statutoryList = new ArrayList<StatutorySettingModel>();

                    // Each saved statutory record keeps its own id as dbId and the statutory
                    // type's id as id. The name is looked up in the property's identity list by
                    // that type id, and the stored value is kept.
                    for (StatutorySettingModel dbStatutoryModel : orderObj.getGuest().getGuest_company_detail().getStatutorySetting()) {
                        StatutorySettingModel statutorySettingModel = new StatutorySettingModel();
                        statutorySettingModel.setDbId(dbStatutoryModel.getId());
                        statutorySettingModel.setId(dbStatutoryModel.getStatutory_id());
                        statutorySettingModel.setName(getStatutoryName(dbStatutoryModel.getStatutory_id()));
                        statutorySettingModel.setValue(dbStatutoryModel.getValue());

                        statutoryList.add(statutorySettingModel);
                    }
                    detailsPayloadModel.setStatutorySetting(statutoryList);
                } else {
                    // A company with no saved statutory values gets one entry per identity the
                    // selected property defines, with dbId -1 and no value, so every identity is
                    // still listed.
                    ArrayList statutoryList = new ArrayList<StatutorySettingModel>();
                    for (CompanyStatutoryIdentities statutoryModel : Singleton.getInstance().selectedProperty.getCompany_statutory_identities()) {
                        StatutorySettingModel statutorySettingModel = new StatutorySettingModel();
                        statutorySettingModel.setDbId(-1);
                        statutorySettingModel.setId(statutoryModel.getId());
                        statutorySettingModel.setName(statutoryModel.getName());

                        statutoryList.add(statutorySettingModel);
                    }
                    detailsPayloadModel.setStatutorySetting(statutoryList);
                }

                // The company address joins its two lines the same way as the guest address.
                // Without a company address, only the property's country is sent.
                if (orderObj.getGuest().getGuest_company_detail().getAddress() != null) {
                    AddressPayloadModel companyAddress = new AddressPayloadModel();
                    companyAddress.setId(orderObj.getGuest().getGuest_company_detail().getAddress().getId());

                    String address = "";
                    if (orderObj.getGuest().getGuest_company_detail().getAddress().getAddress_line1() != null) {
                        address = address + orderObj.getGuest().getGuest_company_detail().getAddress().getAddress_line1();
                    }
                    if (orderObj.getGuest().getGuest_company_detail().getAddress().getAddress_line2() != null) {
                        address = address + ", " + orderObj.getGuest().getGuest_company_detail().getAddress().getAddress_line2();
                    }

                    companyAddress.setAddressLine(address);
                    companyAddress.setPostalCode(orderObj.getGuest().getGuest_company_detail().getAddress().getPostal_code());
                    companyAddress.setState(orderObj.getGuest().getGuest_company_detail().getAddress().getState_province_info());
                    companyAddress.setCity(orderObj.getGuest().getGuest_company_detail().getAddress().getCity_info());
                    companyAddress.setCountry(orderObj.getGuest().getGuest_company_detail().getAddress().getCountry());

                    detailsPayloadModel.setAddress(companyAddress);
                } else {
                    AddressPayloadModel companyAddress = new AddressPayloadModel();
                    CountryModel countryModel = new CountryModel();
                    countryModel.setName(Singleton.getInstance().selectedProperty.getAddress().getCountry().getName());
                    countryModel.setIso2(Singleton.getInstance().selectedProperty.getAddress().getCountry().getIso_code());
                    companyAddress.setCountry(countryModel);
                    detailsPayloadModel.setAddress(companyAddress);
                }
            } else {
                // With no usable company, the id is -1, and the address and statutory list are
                // built from the selected property exactly as in the fallbacks above.
                detailsPayloadModel.setId(-1);
                AddressPayloadModel addressPayloadModel = new AddressPayloadModel();
                CountryModel countryModel = new CountryModel();
                CountryModel model = Singleton.getInstance().selectedProperty.getAddress().getCountry();
                countryModel.setName(model.getName());
                countryModel.setIso2(model.getIso_code());
                addressPayloadModel.setCountry(countryModel);
                detailsPayloadModel.setAddress(addressPayloadModel);

                ArrayList statutoryList = new ArrayList<StatutorySettingModel>();
                for (CompanyStatutoryIdentities statutoryModel : Singleton.getInstance().selectedProperty.getCompany_statutory_identities()) {
                    StatutorySettingModel statutorySettingModel = new StatutorySettingModel();
                    statutorySettingModel.setDbId(-1);
                    statutorySettingModel.setId(statutoryModel.getId());
                    statutorySettingModel.setName(statutoryModel.getName());

                    statutoryList.add(statutorySettingModel);
                }
                detailsPayloadModel.setStatutorySetting(statutoryList);
            }
            requestGuestModel.setCompanyDetail(detailsPayloadModel);

            billMetadataModel.setGuest(requestGuestModel);

            // The party info copies the finished guest model, so it carries the same name,
            // additional info and company block. Entity type is fixed at 1, and the phone doubles
            // as the contact.
            V5PartyDetailsPayloadModel partyDetailsPayloadModel = new V5PartyDetailsPayloadModel();
            partyDetailsPayloadModel.setId(requestGuestModel.getId());
            partyDetailsPayloadModel.setTitle(requestGuestModel.getTitle());
            partyDetailsPayloadModel.setFirstName(requestGuestModel.getFirstName());
            partyDetailsPayloadModel.setLastName(requestGuestModel.getLastName());
            partyDetailsPayloadModel.setIso2(requestGuestModel.getIso2());
            partyDetailsPayloadModel.setIsd(requestGuestModel.getIsd());
            partyDetailsPayloadModel.setPhone(requestGuestModel.getPhone());
            partyDetailsPayloadModel.setEmail(requestGuestModel.getEmail());
            // The one-line address is built only when the guest has an address, joining the line,
            // city name, state name, country name and postal code with ", ". A null city, state or
            // country here throws. Since this runs inside generateBillTask's try, that becomes an
            // errorMessage broadcast.
            if(orderObj.getGuest().getAddress() != null) {
                String address = requestGuestModel.getAddress().getAddressLine() + ", " +
                        requestGuestModel.getAddress().getCity().getName() + ", " +
                        requestGuestModel.getAddress().getState().getName() + ", " +
                        requestGuestModel.getAddress().getCountry().getName() + ", " +
                        requestGuestModel.getAddress().getPostalCode();
                partyDetailsPayloadModel.setAddress(address);
            }
            partyDetailsPayloadModel.setAdditionalInfo(requestGuestModel.getAdditionalInfo());
            partyDetailsPayloadModel.setName(requestGuestModel.getName());
            partyDetailsPayloadModel.setCompanyDetail(requestGuestModel.getCompanyDetail());
            partyDetailsPayloadModel.setGuestTrackerId(requestGuestModel.getGuestTrackerId());
            partyDetailsPayloadModel.setEntityType(1);
            partyDetailsPayloadModel.setContact(requestGuestModel.getPhone());
            partyDetailsPayloadModel.setAddressDetails(requestGuestModel.getAddress());

            billMetadataModel.setPartyInfo(partyDetailsPayloadModel);
        } else {
            // Gson leaves null fields out by default, so these empty models serialize as {} and
            // billMetadata still has both keys.
            billMetadataModel.setGuest(new V5GuestRequestModel());
            billMetadataModel.setPartyInfo(new V5PartyDetailsPayloadModel());
        }
        return billMetadataModel;
    }
    /**
     * Looks up the name of a statutory identity by id in the selected property's list and returns
     * the first match, or "" when none matches. The id is unboxed for the comparison, so a null id
     * throws NullPointerException. A property with identities 5 and 7 returns the name of 7 for id
     * 7.
     */
    public static String getStatutoryName(Integer mStatutoryId) {
        for (CompanyStatutoryIdentities statutoryModel : Singleton.getInstance().selectedProperty.getCompany_statutory_identities()) {
            if (statutoryModel.getId()==mStatutoryId.intValue()) return statutoryModel.getName();
        }
        return "";
    }

    /**
     * Posts the bill request for one order to the account and property taken from preferences. The
     * reply is broadcast as generateBillAction with the raw invoice JSON, then written onto the
     * stored order by id. Within this class only updateComplementaryOrderRequest calls it, with
     * amount 0.0 and the complementary flag set.
     */
    public static void generateBillTask(Context context, int orderId, int outletId, double orderAmount, GuestResponseModel guestModel, OrderResponseModel orderObj, boolean isComplementary){

        try {
            String url = Constants.base_url + String.format(Constants.generateBillUrl,
                    AppPreferencesHandler.getAccountId(context),
                    AppPreferencesHandler.getSelectedPropertyId(context));

            JSONObject orderPayload = new JSONObject();
            orderPayload.put("orderId",orderId);
            orderPayload.put("outletId",outletId);
            orderPayload.put("date",orderObj.getCreatedAt());
            orderPayload.put("hasEInvoiceFeature",AppPreferencesHandler.isEInvoiceFeatureEnabled(context));

            // A folio id of 0 is treated like a missing one, so the key is left out rather than
            // sent as 0.
            if (orderObj.getFolioId() != null && orderObj.getFolioId() != 0)
                orderPayload.put("folioId",orderObj.getFolioId());

            // assigned_to takes precedence over assignedTo here, and when neither is set the key
            // is left out. mapOrderObject prefers them in the opposite order.
            if(orderObj.getAssigned_to() != null)
                orderPayload.put("assignedTo",orderObj.getAssigned_to());
            else if (orderObj.getAssignedTo() != null)
                orderPayload.put("assignedTo",orderObj.getAssignedTo());
            if(orderObj.getType() != null)
                orderPayload.put("type",orderObj.getType());

            // The flag is added only when true; otherwise the key is absent rather than false.
            if(isComplementary)
                orderPayload.put("isComplementary",true);
            // The amount travels as a string: 0.0 becomes "0.0" and 12.5 becomes "12.5".
            orderPayload.put("orderAmount",String.valueOf(orderAmount));

            // The metadata goes through Gson text and back into a JSONObject, so it nests as an
            // object rather than a quoted string. Any exception while building it is caught below.
            orderPayload.put("billMetadata",new JSONObject(new Gson().toJson(getBillMetaDataPayload(orderObj))));
            orderPayload.put("intVersion",orderObj.getIntVersion());
            LoggerClass.printLog("json",orderPayload.toString());
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST,
                    url, orderPayload, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("invoice response===",response.toString());
                    Intent intent = new Intent();
                    intent.putExtra(Constants.invoiceObject, response.toString());
                    intent.setAction(Constants.generateBillAction);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // The invoice is stored against the orderId passed in and the outlet selected
                    // in preferences at the time of the reply.
                    updateOrderWithInvoice(new Gson().fromJson(response.toString(), InvoiceDetailsModel.class), orderId,context);
                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessage);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
            // A payload that cannot be built is reported as a failed request, so the screen
            // waiting for the bill closes its progress dialog.
            Intent intent=new Intent();
            intent.setAction(Constants.errorMessage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    /**
     * Runs the parse and database replacement for getOrders off the main thread, then broadcasts
     * the original JSON on the main thread from onPostExecute. It has no context of its own and
     * uses the static field, which getOrders sets before starting it.
     */
    private static class BackgroundTaskForOrderInsert extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {

            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<List<OrderResponseModel>>(){}.getType();

            try {
                // If the text is not a valid order list, Gson throws before anything is deleted,
                // so the stored orders survive a bad reply.
                ArrayList<OrderResponseModel> orderList = gson.fromJson(params[0],listType);

                DBManager dbManager = new DBManager(context);
                dbManager.open();
                // An empty list still clears the outlet's stored orders, so orders gone from the
                // server disappear locally. For a non-empty list, the clearing happens at i == 0,
                // right before the first insert, so deletion only ever follows a successful parse.
                if(orderList.size()==0)
                    dbManager.deleteAllOrder(AppPreferencesHandler.getSelectedServiceShopId(context));
                for(int i=0;i<orderList.size();i++){

                    // assigned_to is overwritten from assignedTo, so afterwards both hold the same
                    // value, even when that value is null.
                    orderList.get(i).setAssigned_to(orderList.get(i).getAssignedTo());
                    orderList.get(i).setAssignedTo(orderList.get(i).getAssignedTo());

                    if(i==0)
                        dbManager.deleteAllOrder(AppPreferencesHandler.getSelectedServiceShopId(context));

                    dbManager.insertOrder(orderList.get(i));
                }
                dbManager.close();

            }catch (Exception e){
                LoggerClass.printError("error",e.getMessage());
            }

            // The input is returned unchanged, so the broadcast carries the raw reply even if
            // parsing or storing failed.
            return params[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Intent intent = new Intent();
            intent.putExtra(Constants.ordersList, s);
            intent.setAction(Constants.ordersListUpdated);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    /**
     * Writes one order through a short-lived DBManager on the calling thread. When called from the
     * Volley callbacks above, that is the main thread.
     */
    private static void insertUpdateOrder(OrderResponseModel order, Context context){
        DBManager dbManager = new DBManager(context);
        dbManager.open();
        dbManager.insertOrder(order);
        dbManager.close();
    }

    /**
     * Updates the stored order by id within the outlet currently selected in preferences, using a
     * short-lived DBManager like insertUpdateOrder.
     */
    private static void updateOrderWithInvoice(InvoiceDetailsModel invoiceModel, int orderId, Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.open();
        dbManager.updateOrderWithInvoice(invoiceModel, orderId,AppPreferencesHandler.getSelectedServiceShopId(context));
        dbManager.close();
    }

    /**
     * Copies the stored order into the shape the server expects. Most fields map one-to-one;
     * outletId becomes serviceShopId, propertyUnitId becomes propertyId, and the string id is
     * parsed to an int. Items, tax breakups and payments are rebuilt as request models. A
     * non-numeric order or item id throws NumberFormatException, and a null OrderItems wrapper
     * throws; both callers catch these and send nothing.
     */
    private static OrderRequestModel mapOrderObject(OrderResponseModel orderResponseModel){
        OrderRequestModel requestModel = new OrderRequestModel();
        requestModel.setStatus(orderResponseModel.getStatus());
        requestModel.setIsPaid(orderResponseModel.isPaid());
        requestModel.setOrderNumber(orderResponseModel.getOrderNumber());
        requestModel.setIsComplementary(orderResponseModel.isComplementary());
        requestModel.setCreatedAt(orderResponseModel.getCreatedAt());
        requestModel.setServiceDisplayContainerId(orderResponseModel.getServiceDisplayContainerId());
        requestModel.setComplementaryReason(orderResponseModel.getComplementary_reason());
        requestModel.setComplementaryReasonText(orderResponseModel.getComplementary_reason_text());
        requestModel.setUpdatedAt(orderResponseModel.getUpdatedAt());
        requestModel.setServiceShopId(orderResponseModel.getOutletId());
        requestModel.setTokenNumber(orderResponseModel.getTokenNumber());
        requestModel.setId(Integer.parseInt(orderResponseModel.getId()));
        requestModel.setPropertyId(orderResponseModel.getPropertyUnitId());
        requestModel.setIsEdit(orderResponseModel.isEdit());
        requestModel.setIsTableReleased(orderResponseModel.isTableReleased());
        requestModel.setGuest(orderResponseModel.getGuest());
        requestModel.setFolioNumber(orderResponseModel.getFolioNumber());
        requestModel.setFolioId(orderResponseModel.getFolioId());
        requestModel.setRoomId(orderResponseModel.getRoomId());
        requestModel.setRoomNumber(orderResponseModel.getRoomNumber());
        requestModel.setLinkToRoom(orderResponseModel.getLinkToRoom());
        requestModel.setBillMetadata(orderResponseModel.getBillMetadata());
        // assignedTo is preferred, and assigned_to is used only when it is null, the reverse of
        // the order generateBillTask uses.
        if(orderResponseModel.getAssignedTo() != null)
            requestModel.setAssignedTo(orderResponseModel.getAssignedTo());
        else
            requestModel.setAssignedTo(orderResponseModel.getAssigned_to());
        // isKotPrinted is copied only when set, so a null leaves the request model's own default.
        if(orderResponseModel.getIsKotPrinted() != null)
            requestModel.setIsKotPrinted(orderResponseModel.getIsKotPrinted());
        requestModel.setDate(orderResponseModel.getDate());
        requestModel.setPayLaterFlag(orderResponseModel.isPayLaterFlag());
        requestModel.setBillToCompanyFlag(orderResponseModel.isBillToCompanyFlag());
        requestModel.setBillingPreference(orderResponseModel.getBillingPreference());
        requestModel.setMultiplePrints(orderResponseModel.isMultiplePrints());
        // Invoice and invoice details are copied only for an invoice whose generated_by is above
        // 0; otherwise both stay unset.
        if (orderResponseModel.getInvoice() != null && orderResponseModel.getInvoice().getGenerated_by() > 0){
            requestModel.setInvoice(orderResponseModel.getInvoice());
            requestModel.setInvoiceDetails(orderResponseModel.getInvoice_details());
        }
        requestModel.setChangeContainerMessage(orderResponseModel.getChangeContainerMessage());
        requestModel.setSplitBillMessage(orderResponseModel.getSplitBillMessage());
        requestModel.setDeliveryDate(orderResponseModel.getDeliveryDate());
        //set order items

        ArrayList<OrderItemRequestModel> orderItemList = new ArrayList<>();
        // The outer OrderItems wrapper must exist. Only a null inner list is tolerated, and it
        // results in an empty item array in the payload.
        if(orderResponseModel.getOrderItems().getOrderItems()!=null) {
            for (int i = 0; i < orderResponseModel.getOrderItems().getOrderItems().size(); i++) {
                OrderItemRequestModel itemRequestModel = new OrderItemRequestModel();

                OrderItemModel itemModel = orderResponseModel.getOrderItems().getOrderItems().get(i);

                itemRequestModel.setItemId(itemModel.getItemId());
                itemRequestModel.setUnitPrice(itemModel.getUnitPrice());
                itemRequestModel.setQuantity(itemModel.getQuantity());
                //set tax breakup
                ArrayList taxBreakupArray = new ArrayList<ItemTaxBreakupModel>();
                // The tax breakup is a map keyed by tax component id. Each entry becomes one
                // request entry whose component_db_id is that key, in the map's iteration order.
                for (Integer taxcomponentId : itemModel.getTaxBreakup().keySet()){

                    ItemTaxBreakupModel itemTaxBreakupModel = new ItemTaxBreakupModel();
                    itemTaxBreakupModel.setComponent_name(itemModel.getTaxBreakup().get(taxcomponentId).getTax_component_name());
                    itemTaxBreakupModel.setComponent_db_id(taxcomponentId);
                    itemTaxBreakupModel.setMode(itemModel.getTaxBreakup().get(taxcomponentId).getMode());
                    itemTaxBreakupModel.setValue(itemModel.getTaxBreakup().get(taxcomponentId).getValue());
                    itemTaxBreakupModel.setAmount(itemModel.getTaxBreakup().get(taxcomponentId).getAmount());

                    taxBreakupArray.add(itemTaxBreakupModel);
                }
                itemRequestModel.setTaxBreakup(taxBreakupArray);
                itemRequestModel.setIsComplementary(itemModel.isComplementary());
                itemRequestModel.setComments(itemModel.getComments());
                itemRequestModel.setId(Integer.parseInt(itemModel.getId()));
                itemRequestModel.setIsEdited(itemModel.isEdited());
                itemRequestModel.setIsDeleted(itemModel.isDeleted());
                itemRequestModel.setDiscount(itemModel.getDiscounts());

                orderItemList.add(itemRequestModel);
            }
        }

        requestModel.setOrderItems(orderItemList);

        //set Payment
        if(orderResponseModel.getPayments() != null){
            requestModel.setPayments(mapPaymentArray(orderResponseModel.getPayments()));
        } else {
            // Missing payments become an empty list, so the payload always has a payments array.
            requestModel.setPayments(new ArrayList<>());
        }
        // Discount metadata goes along only when the first item is marked edited. Items [edited,
        // unedited] send it, [unedited, edited] do not, and an order with no items never does.
        if(requestModel.getOrderItems().size()>0){
            if(requestModel.getOrderItems().get(0).isEdited()){
                requestModel.setDiscountMeta(orderResponseModel.getDiscountMeta());
            }
        }
        return requestModel;
    }

    /**
     * Copies each payment into a request model, keeping the order. An id of null or "-1" becomes
     * -1. Any other id is parsed, so "42" becomes 42 and a non-numeric id throws
     * NumberFormatException.
     */
    private static ArrayList<PaymentRequestModel> mapPaymentArray(ArrayList<PaymentModel> array){
        ArrayList<PaymentRequestModel> requestPaymentArray = new ArrayList<>();

        for(int i=0;i<array.size();i++){
            PaymentRequestModel paymentObj = new PaymentRequestModel();

            paymentObj.setAmount(array.get(i).getAmount());
            paymentObj.setMode(array.get(i).getMode());
            paymentObj.setBank(array.get(i).getBank());
            paymentObj.setcCardNumber(array.get(i).getcCardNumber());
            paymentObj.setDate(array.get(i).getDate());
            paymentObj.setDeleted(array.get(i).isDeleted());
            paymentObj.setMetaData(array.get(i).getMetaData());
            paymentObj.setModeName(array.get(i).getModeName());
            paymentObj.setNotes(array.get(i).getNotes());
            paymentObj.setNameOnCard(array.get(i).getNameOnCard());
            paymentObj.setPaymentEditable(array.get(i).isPaymentEditable());
            paymentObj.setPaymentReceived(array.get(i).isPaymentReceived());
            paymentObj.setSendLink(array.get(i).isSendLink());
            paymentObj.setTransactionId(array.get(i).getTransactionId());
            paymentObj.setStatus(array.get(i).getStatus());
            paymentObj.setEntities(array.get(i).getEntities());
            paymentObj.setReceiptMetadata(array.get(i).getReceiptMetadata());

            if (array.get(i).getId()!=null && !array.get(i).getId().equalsIgnoreCase("-1"))
                paymentObj.setId(Integer.parseInt(array.get(i).getId()));
            else
                paymentObj.setId(-1);

            requestPaymentArray.add(paymentObj);
        }
        return requestPaymentArray;
    }

    /**
     * For every tax component that has slabs, copies the first slab's value and mode onto the
     * component itself; components without slabs are left alone. The models are changed in place
     * and the same map is returned.
     */
    private static HashMap<Integer,CatalogueTaxModel> mapComponentWithSlab(HashMap<Integer,
            CatalogueTaxModel>taxHashMap){
        for(Integer key: taxHashMap.keySet()){

            CatalogueTaxModel taxModel = taxHashMap.get(key);
            for (int j=0;j<taxModel.getComponents().size();j++){
                if(taxModel.getComponents().get(j).getSlab()!=null &&
                        taxModel.getComponents().get(j).getSlab().size()>0){
                    taxModel.getComponents().get(j).setComponentValue(taxModel.getComponents().get(j).
                            getSlab().get(0).getComponentValue());
                    taxModel.getComponents().get(j).setMode(taxModel.getComponents().get(j).
                            getSlab().get(0).getMode());
                }
            }
            // Putting back an existing key replaces the value without changing the map's
            // structure, so iterating keySet at the same time does not throw
            // ConcurrentModificationException.
            taxHashMap.put(key, taxModel);
        }
        return taxHashMap;
    }

    /**
     * Posts the caller's body to the given url and broadcasts emailSent or errorMessage. It takes
     * no context parameter: headers and broadcasts use the static field, which only getOrders
     * sets. getOrders must therefore have received a non-empty response earlier in the process.
     */
    public static void sendEmailRequest(String url, JSONObject jsonObject){

        LoggerClass.printLog("send email payload",jsonObject.toString());

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoggerClass.printLog("send email success","true");
                        Intent intent=new Intent();
                        intent.setAction(Constants.emailSent);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessage);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Posts an empty body to the locations endpoint and passes the reply array on as
     * countriesList. Both outcomes are sent with context.sendBroadcast, a system-wide broadcast.
     * Only receivers registered on a context see them, not those registered with
     * LocalBroadcastManager.
     */
    public static void getListOfCountries(Context context){

        JSONObject jsonObject = new JSONObject();
        String url = Constants.base_url + String.format(Constants.locationsUrl,
                AppPreferencesHandler.getAccountId(context),
                AppPreferencesHandler.getSelectedPropertyId(context));

        UTF8JsonArrayRequest jsonArrayRequest=new UTF8JsonArrayRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        LoggerClass.printLog("countries json===",response.toString());
                        Intent intent = new Intent();
                        intent.putExtra(Constants.countriesList, response.toString());
                        intent.setAction(Constants.countriesListAction);
                        context.sendBroadcast(intent);
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessageAction);
                        context.sendBroadcast(intent);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from Utils.getAuthenticationHeader instead of the inline token and
                // version pair built in most other requests.
                return Utils.getAuthenticationHeader(context);
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Uses the same endpoint as getListOfCountries; only the body differs, here {"countryId": id}.
     * The reply is broadcast as regionsList with context.sendBroadcast. The JSONException caught
     * below can only come from building the body, in which case nothing is sent.
     */
    public static void getListOfRegions(Context context, int countryId){
        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("countryId",countryId);

            String url = Constants.base_url + String.format(Constants.locationsUrl,
                    AppPreferencesHandler.getAccountId(context),
                    AppPreferencesHandler.getSelectedPropertyId(context));

            UTF8JsonArrayRequest jsonArrayRequest=new UTF8JsonArrayRequest(Request.Method.POST, url,jsonObject,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            LoggerClass.printLog("regions json===",response.toString());
                            Intent intent = new Intent();
                            intent.putExtra(Constants.regionsList, response.toString());
                            intent.setAction(Constants.regionsListAction);
                            context.sendBroadcast(intent);
                        }
                    },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessageAction);
                            context.sendBroadcast(intent);
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getAuthenticationHeader(context);
                }
            };

            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);

        }catch (JSONException e){
            LoggerClass.printError("error",e.getMessage());
        }
    }

    /**
     * Uses the same endpoint again, with {"regionId": id}. The reply is broadcast as citiesList
     * and errors as errorMessageAction, both with context.sendBroadcast.
     */
    public static void getListOfCities(Context context, int regionId){
        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("regionId",regionId);

            String url = Constants.base_url + String.format(Constants.locationsUrl,
                    AppPreferencesHandler.getAccountId(context),
                    AppPreferencesHandler.getSelectedPropertyId(context));

            UTF8JsonArrayRequest jsonArrayRequest=new UTF8JsonArrayRequest(Request.Method.POST, url,jsonObject,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            LoggerClass.printLog("cities json===",response.toString());
                            Intent intent = new Intent();
                            intent.putExtra(Constants.citiesList, response.toString());
                            intent.setAction(Constants.citiesListAction);
                            context.sendBroadcast(intent);
                        }
                    },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessageAction);
                            context.sendBroadcast(intent);
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return Utils.getAuthenticationHeader(context);
                }
            };

            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);

        }catch (JSONException e){
            LoggerClass.printError("error",e.getMessage());
        }
    }

    /**
     * Fetches countries from Constants.countryURL, or a country's states from Constants.stateURL
     * filled with countryId, and unwraps the array at RestResponse.result. The result goes out as
     * countriesList or stateList through LocalBroadcastManager. A reply without that path, or a
     * failed request, sends errorMessageAction instead.
     */
    public static void getCountriesStateList(Context context, boolean isFetchCountries, String countryId){
        JSONObject jsonObject = new JSONObject();
        String url = Constants.countryURL;
        if (!isFetchCountries)
            url = String.format(Constants.stateURL, countryId);
        LoggerClass.printLog("url==", url);

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoggerClass.printLog("json===",response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONObject("RestResponse").getJSONArray("result");
                            Intent intent = new Intent();
                            // isFetchCountries picks both the extra key and the action, so country
                            // and state screens can listen for separate actions while sharing this
                            // one request.
                            if (isFetchCountries) {
                                intent.putExtra(Constants.countriesList, jsonArray.toString());
                                intent.setAction(Constants.countriesListAction);
                            } else {
                                intent.putExtra(Constants.stateList, jsonArray.toString());
                                intent.setAction(Constants.stateListAction);
                            }
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } catch (Exception e){
                            LoggerClass.printError("error",e.getMessage());
                            Intent intent = new Intent();
                            intent.setAction(Constants.errorMessageAction);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Intent intent=new Intent();
                        intent.setAction(Constants.errorMessageAction);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads all properties with a GET, stores the parsed list in Singleton and the raw JSON in
     * preferences, resolves the selected property again, and then starts the outlets fetch. The
     * order matters: mapServiceShopToDropDown, run when the outlets arrive, reads
     * Singleton.properties, and the outlet selection reads selectedProperty.
     */
    public static void getPropertiesDataTask(Context context){

            String url = Constants.base_url + Constants.propertiesUrl;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if(StringUtils.isNotNull(response) && !"{}".equalsIgnoreCase(response)){

                                Type type = new TypeToken<List<PropertyModel>>() {
                                }.getType();
                                Singleton.getInstance().properties = new Gson().fromJson(response, type);
                                AppPreferencesHandler.setPropertyMetadata(context, response);

                                int selectedPropertyId = AppPreferencesHandler.getSelectedPropertyId(context);
                                // -1 means no property has been chosen, and selectedProperty is
                                // then left as it was.
                                if (selectedPropertyId != -1){
                                    Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(context);
                                }

                                LoggerClass.printLog("2 set selected IDs","Property: " + selectedPropertyId);

                                // The outlets URL is filled with the account id only, so all
                                // outlets of the account come back and are matched to properties
                                // afterwards.
                                getOutletsMetaDataTask(Constants.base_url + String.format(Constants.accountOutletsUrl, AppPreferencesHandler.getAccountId(context)), context);
                            } else {
                                Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only replies with an HTTP status reach the switch. A timeout or lost
                            // connection has no networkResponse and produces no message.
                            NetworkResponse response = error.networkResponse;
                            if (response != null) {
                                switch (response.statusCode) {
                                    // A 401 logs the user out locally: login state is turned off,
                                    // outlet metadata is marked missing and the selected outlet is
                                    // reset to -1. The login screen opens only when the network is
                                    // up; otherwise an internet error toast is shown and the
                                    // screen stays.
                                    case 401:
                                        AppPreferencesHandler.setLoginStatus(context,false);
                                        AppPreferencesHandler.setServiceShopMetadataAvailableState(context,false);
                                        AppPreferencesHandler.setSelectedServiceShopId(context,-1);
                                        if (Singleton.getInstance().isNetworkAvailable) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    default:
                                        Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Online, the staff list is requested and stored when the reply arrives. Offline, it is
     * restored at once from the JSON cached by getStaffListDataTask, and with nothing cached the
     * list becomes empty.
     */
    public static void getStaffList(Context context){
        if(Singleton.getInstance().isNetworkAvailable) {
            String url = Constants.base_url + String.format(Constants.staffUrl,
                    AppPreferencesHandler.getAccountId(context),
                    AppPreferencesHandler.getSelectedPropertyId(context));
            getStaffListDataTask(url, context);
        } else {
            String staffListResponse = AppPreferencesHandler.getStaffListData(context);
            if(!staffListResponse.equalsIgnoreCase("")){

                Type type = new TypeToken<ArrayList<StaffModel>>() {
                }.getType();
                Singleton.getInstance().staffList = new Gson().fromJson(staffListResponse, type);
            } else {
                Singleton.getInstance().staffList = new ArrayList<>();
            }
        }
    }

    /**
     * Requests the staff list, stores the parsed list in Singleton and caches the raw text for
     * getStaffList's offline path. A failure shows a general error toast and keeps both the list
     * and the cache.
     */
    public static void getStaffListDataTask(String url, Context context){

        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // As in the other GET handlers, an empty body or a bare "{}" counts as no
                        // data; the staff list and its cache are left as they were.
                        if(StringUtils.isNotNull(response) && !"{}".equalsIgnoreCase(response)) {
                            LoggerClass.printLog("staff list response", response);

                            Type type = new TypeToken<ArrayList<StaffModel>>() {
                            }.getType();
                            Singleton.getInstance().staffList = new Gson().fromJson(response, type);
                            AppPreferencesHandler.setStaffListData(context,response);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Loads the account's outlets, caches the raw JSON and the derived dropdown in preferences,
     * and picks the selected outlet. It then closes the progress dialog, refreshes the inventory
     * for that outlet and broadcasts outletContentUpdated. An empty or "{}" reply changes nothing,
     * and a failure shows a toast only.
     */
    public static void getOutletsMetaDataTask(String url, Context context){
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(StringUtils.isNotNull(response) && !"{}".equalsIgnoreCase(response)) {
                            LoggerClass.printLog("Account response==",response);
                            Gson gson=new Gson();
                            AccountResponseModel accountResponseModel=gson.fromJson(response, AccountResponseModel.class);

                            AppPreferencesHandler.setOutletsMetadata(context, response);
                            AppPreferencesHandler.setServiceShopMetadataAvailableState(context,true);
                            // Builds the dropdown from Singleton.properties, so the properties
                            // must already be loaded. getPropertiesDataTask starts this request
                            // only after storing them.
                            mapServiceShopToDropDown(accountResponseModel);
                            AppPreferencesHandler.setServiceShopDropDownArray(context,gson.toJson(Singleton.getInstance().dropDownArray));

                            int selectedServiceId = AppPreferencesHandler.getSelectedServiceShopId(context);
                            // With no selected property this is -1, so the fallback below only
                            // matches an outlet whose property id is -1.
                            int selectedPropertyId = (Singleton.getInstance().selectedProperty != null)
                                    ? Singleton.getInstance().selectedProperty.getId() : -1;
                            if(accountResponseModel.getOutlets().size()>0) {
                                for (int i =0; i < accountResponseModel.getOutlets().size();i++){
                                    // A saved outlet id is kept only if the account still has that
                                    // outlet; with no saved id, the first outlet of the selected
                                    // property becomes the selection. Saved id 7 with outlets [3,
                                    // 7] keeps 7. Saved -1 with property 12 and outlets 3 in 10, 5
                                    // in 12 and 8 in 12 picks 5. A saved id that is no longer
                                    // present changes nothing.
                                    if (selectedServiceId != -1){
                                        if (accountResponseModel.getOutlets().get(i).getId() == selectedServiceId){
                                            AppPreferencesHandler.setSelectedServiceShopId(context, selectedServiceId);
                                            Singleton.getInstance().selectedServiceShop = accountResponseModel.getOutlets().get(i);
                                            break;
                                        }
                                    } else {
                                        if (accountResponseModel.getOutlets().get(i).getPropertyId() == selectedPropertyId){
                                            AppPreferencesHandler.setSelectedServiceShopId(context,
                                                    accountResponseModel.getOutlets().get(i).getId());
                                            Singleton.getInstance().selectedServiceShop = accountResponseModel.getOutlets().get(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            new Utils().closeProgresDialog();
                            // The inventory is fetched after the selection is saved, because
                            // getItemInventry reads the outlet id for its body from preferences.
                            getItemInventry(context);
                            Intent intent=new Intent();
                            intent.setAction(Constants.outletContentUpdated);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=new HashMap<String, String>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Flattens properties and outlets into one dropdown list: each property is followed by its
     * outlets, in property order and then reply order. A property with no outlets is left out
     * entirely. For properties 1 and 2, with outlets X and Y both in property 1, the list is [1,
     * X, Y].
     */
    private static void mapServiceShopToDropDown(AccountResponseModel accountResponseModel){

        ArrayList<PropertyModel> propertyArray = Singleton.getInstance().properties;

        // The list is replaced rather than cleared, so each call starts from an empty list and
        // repeated calls never duplicate entries.
        Singleton.getInstance().dropDownArray=new ArrayList<>();

        for (int i=0;i<propertyArray.size();i++){

            // Property rows carry isProperty true and the property's id and name. Outlet rows
            // below carry isProperty false, the outlet id, its display name and its property id.
            ServiceShopDropDownModel propertyObj = new ServiceShopDropDownModel();
            propertyObj.setId(propertyArray.get(i).getId());
            propertyObj.setIsProperty(true);
            propertyObj.setName(propertyArray.get(i).getName());

            ArrayList<ServiceShopDropDownModel> dropDownItems = new ArrayList<>();
            for (int j=0;j<accountResponseModel.getOutlets().size();j++) {

                if(propertyArray.get(i).getId() == accountResponseModel.getOutlets().get(j).getPropertyId()){

                    ServiceShopDropDownModel outletObj = new ServiceShopDropDownModel();
                    outletObj.setId(accountResponseModel.getOutlets().get(j).getId());
                    outletObj.setIsProperty(false);
                    outletObj.setName(accountResponseModel.getOutlets().get(j).getDisplayName());
                    outletObj.setPropertyId(accountResponseModel.getOutlets().get(j).getPropertyId());
                    // The KOT flag comes from the first printer setting only, and stays at the
                    // model's default when the outlet has no settings.
                    if(accountResponseModel.getOutlets().get(j).getKotPrinterSettings().size() > 0)
                    outletObj.setKOTActive(accountResponseModel.getOutlets().get(j).getKotPrinterSettings().get(0).is_active());
                    dropDownItems.add(outletObj);
                }
            }

            if(dropDownItems.size()>0) {
                Singleton.getInstance().dropDownArray.add(propertyObj);
                Singleton.getInstance().dropDownArray.addAll(dropDownItems);
            }
        }
    }

    /**
     * Sends the billing preference payload with the caller's method and broadcasts the raw reply;
     * the same constant names both the extra and the action. A payload that cannot be converted is
     * only logged, and nothing is sent.
     */
    public static void getBillingPreference(BillingPreferencePayloadModel billingPreferencePayloadModel,
                                            String url, int method, Context context){

        LoggerClass.printLog("order obj payload",new Gson().toJson(billingPreferencePayloadModel));
        LoggerClass.printLog("url",url);
        JsonObjectRequest jsonObjectRequest=null;
        try {

            JSONObject jsonObject=new JSONObject(new Gson().toJson(billingPreferencePayloadModel));
            LoggerClass.printLog("order obj payload1",jsonObject.toString());

            jsonObjectRequest = new JsonObjectRequest(method,
                    url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===",response.toString());

                    Intent intent = new Intent();
                    intent.putExtra(Constants.billingPrefernceChanged, response.toString());
                    intent.setAction(Constants.billingPrefernceChanged);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Intent intent=new Intent();
                            intent.setAction(Constants.errorMessage);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }

    }

    /**
     * Posts the selected outlet id, read from preferences, and replaces Singleton.itemsInventry
     * with the reply parsed as item id to text. Gson converts the JSON keys to Integer and reads
     * numbers as strings, so {"101": 5} becomes 101 mapped to "5". A failure only closes the
     * progress dialog and keeps the previous inventory.
     */
    public static void getItemInventry(Context context){
        String url = Constants.base_url + String.format(Constants.itemInventryUrl,
                AppPreferencesHandler.getAccountId(context),
                AppPreferencesHandler.getSelectedPropertyId(context));

        LoggerClass.printLog("url",url);
        JsonObjectRequest jsonObjectRequest=null;
        try {

            JSONObject jsonObject=new JSONObject();
            jsonObject.put("outlet_id",AppPreferencesHandler.getSelectedServiceShopId(context));

            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===",response.toString());
                    Type type = new TypeToken<HashMap<Integer,String>>(){}.getType();

                    Singleton.getInstance().itemsInventry = new Gson().fromJson(response.toString(),type);

                }
            },
                    new com.android.volley.Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new Utils().closeProgresDialog();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(context));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(context));
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);

        }catch (Exception e){
            LoggerClass.printError("error",e.getMessage());
        }

    }

    /**
     * Reads the property's feature flags with a GET and saves three of them in preferences: GST
     * validation, e-invoice and web menu. Failures go to Utils.volleyErrorHandling with false as
     * its last argument, and the saved flags stay unchanged.
     */
    public static void getPropertyFeatures(Context context){

        String url= Constants.base_url + String.format(Constants.featureUrl,
                AppPreferencesHandler.getAccountId(context),
                AppPreferencesHandler.getSelectedPropertyId(context));

        UTF8JsonObjectRequest jsonObjectRequest=new UTF8JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson=new Gson();
                        LoggerClass.printLog("response===",response.toString());
                        PropertyFeaturesModel featuresModel=gson.fromJson(response.toString(),PropertyFeaturesModel.class);
                        AppPreferencesHandler.setIsGSTINEnabled(context,featuresModel.isGSTValidationEnabled());
                        AppPreferencesHandler.setHasEInvoiceFeature(context,featuresModel.isHasEInvoiceFeature());
                        AppPreferencesHandler.setHasWebMenuFeature(context,featuresModel.isHasWebMenuFeature());
                    }
                },
                new com.android.volley.Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.volleyErrorHandling(error,context,false);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getAuthenticationHeader(context);
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Maps title codes to prefixes that end with a space: 1 gives "Mr. ", 2 gives "Ms. ", 3 gives
     * "Mrs. ", and any other value, 0 included, gives "".
     */
    private static String getTitleString(int titleValue) {
        switch (titleValue) {
            case 1:
                return "Mr. ";
            case 2:
                return "Ms. ";
            case 3:
                return "Mrs. ";
            default: return "";
        }
    }

}

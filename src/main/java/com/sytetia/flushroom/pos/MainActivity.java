/*
 * Shows the open orders of one outlet as tabs, one per delivery entry of a cloned outlet plus a
 * synthetic "All" entry with id -1, and puts an open-order count badge on each tab. Choosing an
 * outlet in the spinner runs onItemSelected, then setServiceShop, then setUIContent, which
 * rebuilds the pager, loads the outlet's orders from the local database into the tab fragments,
 * pushes local edits and asks the server for fresh data. Order lists, errors, version expiry and
 * outlet changes arrive as local broadcasts; the receivers that handle them are registered in
 * onResume and removed in onStop. The receivers and lifecycle methods share the cloned outlet, the
 * fragment list, the count map and the filtered server list. The screen also posts the messaging
 * token, checks whether a forced update is needed, asks for location, Bluetooth and notification
 * permissions, and while offline shows how long it has been since the saved timestamp.
 */
package com.sytetia.flushroom.pos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytetia.flushroom.pos.adapters.PropertyAdapter;
import com.sytetia.flushroom.pos.adapters.ViewPagerAdapter;
import com.sytetia.flushroom.pos.customDialogs.UpdateAppDialog;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.NavigationMenuHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.fragments.SubServiceShopFragment;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.CompanyStatutoryIdentities;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import static com.sytetia.flushroom.pos.utils.Constants.*;

/**
 * Serves as its own click listener for the refresh button and its own item-selected listener for
 * the outlet spinner.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private Button btnRefresh;
    private TextView tvTitle;
    private TextView tvWaitMessage;
    /**
     * Server orders from the last applied list broadcast, kept only when they belong to the
     * selected outlet. It is handed to every fragment with the database orders and stays null
     * until the first list is applied.
     */
    private ArrayList<OrderResponseModel> ordersListResp;
    private ArrayList<CompanyStatutoryIdentities> companyStatutoryIdentities;
    /**
     * Holds the tab fragments in tab order, so index i matches delivery index i of
     * selectedServiceShop. setupViewPager replaces the whole list, so a reference to an older list
     * goes stale.
     */
    private ArrayList<SubServiceShopFragment> pageViewArray = new ArrayList<>();
    /**
     * Clone of the Singleton outlet made in setUIContent, with the "All" entry appended to its
     * deliveries. It is null until setUIContent or a refresh tap sets it.
     */
    private ServiceShopModel selectedServiceShop;
    /**
     * Maps a delivery id to the number of its countable orders. setTabBadge reads it by delivery
     * id, and a missing key counts as zero.
     */
    private HashMap<Integer, Integer> orderCountMap;
    /**
     * Stays null until setSpinnerServiceShopName builds it; setUIContent checks for null to decide
     * whether the spinner still has to be built.
     */
    private PropertyAdapter spAdapter;
    private Spinner spPropertyName;
    private TextView tvTimeStamp;
    private Utils utils;
    /**
     * Created with the activity on the main thread, so runnables posted to it run where views may
     * be touched. The Timer thread cannot touch them.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Only startTimer creates it, and only while offline at creation with a saved timestamp;
     * otherwise it stays null.
     */
    private Timer timer;
    private NavigationMenuHandler navigationHandler ;

    /**
     * Starts false and is set to true at the end of every list broadcast and by a refresh tap
     * while online. Nothing sets it back to false.
     */
    private boolean shouldApplyOrders = false;
    /**
     * Set only when the first permission in a request is refused. onResume reads it and clears it,
     * so exactly one permission check is skipped.
     */
    private boolean isPermissionDenied = false;
    /**
     * Handles the ordersListUpdated broadcast. Every time, it ends the refresh animation and hides
     * the offline timer text; only when shouldApplyOrders is set does it apply the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.getInstance().closeProgresDialog();
            Toast.makeText(getApplicationContext(), "Order list updated.", Toast.LENGTH_SHORT).show();
            btnRefresh.clearAnimation();
            btnRefresh.setTextColor(getResources().getColor(R.color.white));
            tvTimeStamp.setVisibility(View.GONE);
            // The forced-update check runs on every list broadcast, applied or not.
            getFourceUpdateStatus();
            // The first list broadcast after creation only resets the refresh UI. Orders are
            // applied from the second broadcast on, or from the first one after a refresh tap sets
            // shouldApplyOrders.
            if (shouldApplyOrders && Singleton.getInstance().selectedServiceShop != null) {
                // The extra holds a JSON array that Gson turns into order models.
                String orderListString = intent.getStringExtra(ordersList);
                Type listType = new TypeToken<ArrayList<OrderResponseModel>>() {
                }.getType();
                ArrayList<OrderResponseModel> orderResListObj = new Gson().fromJson(orderListString, listType);
                // Example: with outlet 7 selected and orders from outlets 7, 9 and 7,
                // ordersListResp keeps the two orders from outlet 7.
                setOrderRespList(orderResListObj, Singleton.getInstance().selectedServiceShop.getId());
                // Only element 0 is checked. If the list is empty or starts with another outlet's
                // order, only ordersListResp changes; the tabs and badges are not rebuilt.
                if (orderResListObj.size() > 0 && orderResListObj.get(0).getOutletId() == Singleton.getInstance().selectedServiceShop.getId()) {
                    DBManager dbMgr = new DBManager(MainActivity.this);
                    dbMgr.open();
                    ArrayList<OrderResponseModel> allOrders = dbMgr.getAllOpenOrder(Singleton.getInstance().selectedServiceShop.getId());
                    HashMap<Integer, ArrayList<OrderResponseModel>> orderListMap = getOrderMap(allOrders);
                    dbMgr.close();
                    // The pager must be rebuilt before the loop, because setupViewPager replaces
                    // pageViewArray with new fragments, and only those get the lists.
                    setupViewPager(0);
                    for (int i = 0; i < pageViewArray.size(); i++) {
                        // The fragments receive database orders grouped by container, but the
                        // badges below are counted from the broadcast list.
                        pageViewArray.get(i).setOrderList(orderListMap, allOrders, ordersListResp);
                    }
                    // Badges are counted from the unfiltered broadcast list, which already passed
                    // the first-order outlet check.
                    setOrderCountMap(orderResListObj);
                }
                // The flag is set before the request goes out, so later broadcasts skip the
                // catalogue request whatever its result.
                if (!AppPreferencesHandler.isServiceShopMetadataAvailable(MainActivity.this)) {
                    AppPreferencesHandler.setServiceShopMetadataAvailableState(MainActivity.this, true);
                    WebRequestUtils.getCatalogue(base_url + String.format(itemsUrl, AppPreferencesHandler.getAccountId(MainActivity.this), AppPreferencesHandler.getSelectedPropertyId(MainActivity.this)) + "?start_date=" + Utils.getCurrentDateString(defaultDateFormate) + "&custom_outlet_id_optimized=" + selectedServiceShop.getId(), MainActivity.this);
                }
            }
            // Set after handling, so the broadcast that follows creation is applied.
            shouldApplyOrders = true;
        }
    };

    /**
     * Reloads orders from the server when online, otherwise from the local database.
     */
    private BroadcastReceiver orderUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Online, it only sends the requests and leaves the tabs alone. Offline, it refreshes
            // the existing fragments in place from the database without rebuilding the pager.
            if (Utils.isNetWorkAvailable(MainActivity.this)) {
                LoggerClass.printLog("step", "6");
                WebRequestUtils.getOrders(base_url + String.format(ordersUrl, AppPreferencesHandler.getAccountId(MainActivity.this), AppPreferencesHandler.getSelectedPropertyId(MainActivity.this)) + "?serviceShopId=" + Singleton.getInstance().selectedServiceShop.getId() + "&status=3", MainActivity.this);
                WebRequestUtils.getPropertyDateTime(base_url + String.format(propertyDataForViewUrl, AppPreferencesHandler.getAccountId(MainActivity.this), AppPreferencesHandler.getSelectedPropertyId(MainActivity.this)), MainActivity.this);

            } else {
                DBManager dbMgr = new DBManager(MainActivity.this);
                dbMgr.open();
                ArrayList<OrderResponseModel> allOrders = dbMgr.getAllOpenOrder(Singleton.getInstance().selectedServiceShop.getId());
                HashMap<Integer, ArrayList<OrderResponseModel>> orderListMap = getOrderMap(allOrders);
                dbMgr.close();
                // The pager is not recreated here, so the fragments already in pageViewArray
                // receive the new grouping and the tab selection stays as it is.
                for (int i = 0; i < pageViewArray.size(); i++) {
                    pageViewArray.get(i).setOrderList(orderListMap, allOrders, ordersListResp);
                }
                // Offline, the badges are counted from the same database orders the fragments
                // show.
                setOrderCountMap(allOrders);
            }


        }
    };

    /**
     * Turns any errorMessage broadcast into a short generic error toast.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(MainActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * On a versionExpireAction broadcast, shows the update dialog.
     */
    private BroadcastReceiver versionExpireReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final UpdateAppDialog updateAppDialog = new UpdateAppDialog(MainActivity.this);
            updateAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With setCancelable(false), the back key and touches outside the dialog do not
            // dismiss it.
            updateAppDialog.setCancelable(false);
            updateAppDialog.show();
        }
    };

    //If outlet is updated then update outlet info.
    private BroadcastReceiver outletUpdatedReceiver = new BroadcastReceiver() {
        // Calls setUIContent, which clones the outlet again from the Singleton, rebuilds the tabs,
        // reloads the database orders and, when online, fetches again.
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(MainActivity.this, "Outlet Updated", Toast.LENGTH_SHORT).show();
            setUIContent(false);
        }
    };

    /**
     * Binds the views and sets up fonts and navigation. It does not call setUIContent itself; the
     * tabs are built once the spinner reports a selection and onItemSelected handles it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.changeStatusbarColor(this, R.color.theme_orange);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        spPropertyName = (Spinner) findViewById(R.id.sp_propertyName);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvWaitMessage = (TextView) findViewById(R.id.tv_wait_message);
        tvTimeStamp = (TextView) findViewById(R.id.tv_time_stamp);

        // The messaging token is fetched and posted only when the web menu preference is on.
        if (AppPreferencesHandler.isWebMenuEnabled(this)) {
            getFCMToken();
        }

        utils = Utils.getInstance();
        // Created before any badge pass, because setTabBadge reads this map for every tab.
        orderCountMap = new HashMap<>();

        // Applies the regular and bold text faces under the parent layout; setIconFont then puts
        // the icon font on the menu and refresh views.
        Typeface webFont = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface boldTypeface = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), webFont, boldTypeface);
        navigationHandler = new NavigationMenuHandler(MainActivity.this,
                findViewById(R.id.parentLayout),0);
        setIconFont();
        // The spinner is only built when an outlet is already in the Singleton; otherwise
        // setUIContent builds it later if spAdapter is still null.
        if (Singleton.getInstance().selectedServiceShop != null) {
            setSpinnerServiceShopName(Singleton.getInstance().selectedServiceShop.getId());
        }
        btnRefresh.setOnClickListener(this);
        spPropertyName.setOnItemSelectedListener(this);
        // Offline at creation, the screen shows the minutes since the saved timestamp, turns the
        // refresh text red and starts the minute timer.
        if (!Singleton.getInstance().isNetworkAvailable) {

            String lastTimeStamp = AppPreferencesHandler.getTimeStamp(this);
            // An empty saved timestamp means no elapsed-time text and no timer.
            if (lastTimeStamp.length() > 0) {
                tvTimeStamp.setVisibility(View.VISIBLE);
                btnRefresh.setTextColor(getResources().getColor(R.color.red));
                Date dateObj = Utils.getDateObj(lastTimeStamp, dateTimeFormat);
                long minuteDiff = Utils.getTimeDifferenceInMinutes(dateObj, new Date());
                // Example: 135 minutes gives hours 2 and minutes 15, shown as "02 : 15 "; 45
                // minutes shows "00 : 45"; zero or a negative difference shows "00 : 00".
                if (minuteDiff >= 60) {
                    long hours = minuteDiff / 60;
                    long minutes = minuteDiff % 60;
                    tvTimeStamp.setText(String.format("%02d : %02d ", hours, minutes));
                } else if (minuteDiff > 0) {
                    tvTimeStamp.setText(String.format("00 : %02d", minuteDiff));
                } else {
                    tvTimeStamp.setText("00 : 00");
                }
                // The text above covers the first minute; the timer refreshes it after each
                // further minute.
                startTimer();
            }
        }
    }

    /**
     * The token arrives asynchronously. A failed task is only printed, and nothing is posted.
     */
    private void getFCMToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // task.getResult() is read only after the success check.
            if (!task.isSuccessful()) {
                System.out.println("Fetching FCM registration token failed");
                return;
            }

            // Get new FCM registration token
            String token = task.getResult();
            postFCMToken(token);
        });
    }


    /**
     * POSTs the staff id, the device ANDROID_ID, the token and an app constant of 1 to the token
     * URL for the stored account and property, with the access token and version headers.
     */
    private void postFCMToken(String token) {
        String wbUrl = Constants.save_fcm_tokenUrl;
        String url = Constants.base_url + String.format(wbUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this));
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // A JSONException is only printed, so the request still goes out with whatever fields were
        // put before the failure.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("staffId", AppPreferencesHandler.getLoginUserId(this));
            jsonBody.put("deviceId", androidId );
            jsonBody.put("registrationToken", token);
            jsonBody.put("appConstantId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,

                //Listener
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A non-empty response is only logged; neither outcome changes any state.
                        if (response.length() != 0) {
                            LoggerClass.printLog("onResponse", response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerClass.printLog("error", error.getMessage());
                    }
                }
        ) {

            //passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The access token and the app version go in as headers on every attempt; the
                // header names come from Constants.
                Map<String, String> params = new HashMap<>();
                params.put(authorization, AppPreferencesHandler.getAccessToken(MainActivity.this));
                params.put(version_header, AppPreferencesHandler.getVersion(MainActivity.this));
                return params;
            }
        };
        // DefaultRetryPolicy arguments are timeout, retry count and backoff multiplier: 30
        // seconds, no retries, and a multiplier that has no effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                2f
        ));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Sync Local order with server.
     */
    private void syncLocalOrders() {
        // Pushes every locally stored open order of every outlet (the no-argument database query)
        // to the server, but only when the network is up.
        try {
            if (Utils.isNetWorkAvailable(this)) {
                //fetch all local updated orders
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                ArrayList<OrderResponseModel> ordersArray = dbManager.getAllOpenOrder();

                //update all orders request.
                if (ordersArray.size() > 0) {
                    // updateOrdersList opens a second database connection to delete new orders
                    // while this one is still open; this one is closed afterwards.
                    updateOrdersList(ordersArray);
                }
                // If anything above throws, the exception is logged and this close is skipped.
                dbManager.close();
            }
        } catch (Exception ex) {
            LoggerClass.printError("error", ex.getMessage());
        }
    }

    /**
     * POSTs an app id of "3" to the force-update URL. Only when the response carries
     * force_update_required as true does it go on to ask the Play update service.
     */
    private void getFourceUpdateStatus() {
        String wbUrl = base_url + Constants.force_update_url;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("app_id", "3");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                wbUrl,
                jsonBody,

                //Listener
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.length() != 0) {
                            try {
                                // If the key is missing or not a boolean, getBoolean throws, the
                                // error is printed and no dialog is shown.
                                if (response.getBoolean("force_update_required")) {
                                    checkForUpdateAvailability();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerClass.printLog("error", error.getMessage());
                    }
                }
        ) {

            //passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(authorization, AppPreferencesHandler.getAccessToken(MainActivity.this));
                params.put(version_header, AppPreferencesHandler.getVersion(MainActivity.this));
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                2f
        ));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    // check for update available or not
    private void checkForUpdateAvailability() {
        // Asks the Play update service about the installed app. The success listener is the only
        // listener, so a failed lookup shows nothing.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The dialog appears only when an update is available and an immediate update is
                // allowed, even though the server already demanded one.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // Closes any open progress dialog so it does not stay over the update
                        // dialog.
                        utils.closeProgresDialog();
                        UpdateAppDialog dialog = new UpdateAppDialog(MainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so the dialog cannot be dismissed by the back key or by
                        // touching outside it.
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception e) {
                        LoggerClass.printError("error", e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Marks the app as foreground in AppController and, when an outlet is already set up, reloads
     * its open database orders into the existing fragments and badges.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppController.setApplicationState(true);
        // At the first start after creation this field is still null, because only setUIContent
        // and a refresh tap set it, so the reload happens on later starts.
        if (selectedServiceShop != null) {
            try {
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                ArrayList<OrderResponseModel> ordersArray = dbManager.getAllOpenOrder(selectedServiceShop.getId());
                HashMap<Integer, ArrayList<OrderResponseModel>> orderListMap = getOrderMap(ordersArray);
                dbManager.close();
                for (int i = 0; i < pageViewArray.size(); i++) {
                    pageViewArray.get(i).setOrderList(orderListMap, ordersArray, ordersListResp);
                }
                setOrderCountMap(ordersArray);
            } catch (SQLiteException e) {
                LoggerClass.printError("error", e.getMessage());
            }
        }
    }

    /**
     * For each order, finds the first delivery whose display modes contain the order's container
     * id. If that delivery passes the rule, its count goes up by one, and the map is then pushed
     * to the tab badges.
     */
    private void setOrderCountMap(ArrayList<OrderResponseModel> orderResList) {
        // A fresh map, so counts from an earlier call never carry over.
        orderCountMap = new HashMap<>();
        boolean isFound = false;
        for (int i = 0; i < orderResList.size(); i++) {
            isFound = false;
            // Deliveries with null display modes are skipped; an order whose container id matches
            // no delivery is not counted.
            for (int j = 0; j < selectedServiceShop.getDeliveries().size(); j++) {
                if (selectedServiceShop.getDeliveries().get(j).getDeliveryDisplayModes() != null) {
                    for (int k = 0; k < selectedServiceShop.getDeliveries().get(j).getDeliveryDisplayModes().size(); k++) {
                        if (orderResList.get(i).getServiceDisplayContainerId() == selectedServiceShop.getDeliveries().get(j).getDeliveryDisplayModes().get(k).getId()) {
                            isFound = true;
                            // && binds tighter than ||. A container-display delivery counts every
                            // order whose table is not released; any other delivery also needs the
                            // status to be open or pending for settlement. Example: a not-released
                            // order in a non-container delivery with another status is not
                            // counted.
                            if (selectedServiceShop.getDeliveries().get(j).isContainerDisplay() && !orderResList.get(i).isTableReleased() || !selectedServiceShop.getDeliveries().get(j).isContainerDisplay() && !orderResList.get(i).isTableReleased() && (orderResList.get(i).getStatus() == OrderStatusEnum.OS_OPEN.getValue() || orderResList.get(i).getStatus() == OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue())) {
                                int count = orderCountMap.get(selectedServiceShop.getDeliveries().get(j).getId()) != null ? orderCountMap.get(selectedServiceShop.getDeliveries().get(j).getId()) : 0;
                                count++;
                                orderCountMap.put(selectedServiceShop.getDeliveries().get(j).getId(), count);
                            }
                            // Only the first matching mode counts; this break and the one below
                            // stop the search, so no order is counted twice.
                            break;
                        }
                    }
                }
                if (isFound) {
                    break;
                }
            }
        }
        // The "All" entry has id -1, and forcing it to zero keeps its badge hidden.
        orderCountMap.put(-1, 0);
        setTabBadge();
    }


    /**
     * Builds the screen for the outlet now in the Singleton and does nothing if there is none. It
     * rebuilds the tabs, loads the database orders and, when online, syncs and fetches.
     */
    private void setUIContent(boolean isResetViewPager) {
        if (Singleton.getInstance().selectedServiceShop != null) {
            // Works on a clone, and the "All" entry is appended to the clone's deliveries.
            selectedServiceShop = (ServiceShopModel) Singleton.getInstance().selectedServiceShop.clone();
            tvTitle.setText(selectedServiceShop.getDisplayName());
            // The -1 check keeps repeated calls from adding a second "All" entry.
            if (!isAllServicesShopExist()) {
                SubServiceShopModel subServiceShop = getAllServiceShopObject();
                selectedServiceShop.getDeliveries().add(subServiceShop);
            }
            // Always opens on the first tab.
            int selectedPageIndex = 0;
            setupViewPager(selectedPageIndex);
            // Only the first KOT printer setting decides the stored KOT state, and only when at
            // least one exists.
            if (selectedServiceShop.getKotPrinterSettings().size() > 0) {
                AppPreferencesHandler.setKOTStatus(this, selectedServiceShop.getKotPrinterSettings().get(0).is_active());
            }
            // setupViewPager has run just before, so the database orders reach the new fragments,
            // not the ones it replaced.
            try {
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                ArrayList<OrderResponseModel> ordersArray = dbManager.getAllOpenOrder(selectedServiceShop.getId());
                HashMap<Integer, ArrayList<OrderResponseModel>> orderListMap = getOrderMap(ordersArray);
                dbManager.close();
                for (int i = 0; i < pageViewArray.size(); i++) {
                    pageViewArray.get(i).setOrderList(orderListMap, ordersArray, ordersListResp);
                }
                setOrderCountMap(ordersArray);
            } catch (SQLiteException e) {
                LoggerClass.printError("error", e.getMessage());
            }
            // Online, it spins the refresh icon, pushes local orders first, then requests open
            // orders with status 3, the property date and time, and today's catalogue for this
            // outlet.
            if (Utils.isNetWorkAvailable(this)) {
                btnRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                syncLocalOrders();
                WebRequestUtils.getOrders(base_url + String.format(ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + "?serviceShopId=" + Singleton.getInstance().selectedServiceShop.getId() + "&status=3", this);
                WebRequestUtils.getPropertyDateTime(base_url + String.format(propertyDataForViewUrl, AppPreferencesHandler.getAccountId(MainActivity.this), AppPreferencesHandler.getSelectedPropertyId(MainActivity.this)), MainActivity.this);
                WebRequestUtils.getCatalogue(base_url + String.format(itemsUrl, AppPreferencesHandler.getAccountId(MainActivity.this), AppPreferencesHandler.getSelectedPropertyId(MainActivity.this)) + "?start_date=" + Utils.getCurrentDateString(defaultDateFormate) + "&custom_outlet_id_optimized=" + selectedServiceShop.getId(), this);
                // The spinner is built here only if onCreate did not already build it.
                if (spAdapter == null) {
                    setSpinnerServiceShopName(Singleton.getInstance().selectedServiceShop.getId());
                }
            }
            // The wait message is hidden only when an outlet was present.
            tvWaitMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the clone's deliveries linearly for an entry with id -1.
     */
    private boolean isAllServicesShopExist() {
        boolean result = false;
        for (SubServiceShopModel deliveriesShop : selectedServiceShop.getDeliveries()) {
            if (deliveriesShop.getId() == -1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the synthetic "All" delivery with id -1, marked to show all orders.
     */
    private SubServiceShopModel getAllServiceShopObject() {
        SubServiceShopModel sshop = new SubServiceShopModel();
        sshop.setId(-1);
        sshop.setDisplayName("All");
        sshop.setIsAllOrders(true);
        return sshop;
    }

    /**
     * Throws away the old adapter's fragments unless the activity is finishing, then creates one
     * fragment per delivery, each given the delivery JSON, the outlet id and the whole cloned
     * outlet as JSON.
     */
    private void setupViewPager(int pageIndex) {
        // During finishing the old fragments are not cleared; a new adapter is still built.
        if (adapter != null && !isFinishing()) {
            adapter.clearAll();
        }
        // A new adapter each time, so the pager never holds fragments from an earlier outlet.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pageViewArray = new ArrayList<>();

        if (selectedServiceShop != null) {
            for (int i = 0; i < selectedServiceShop.getDeliveries().size(); i++) {
                SubServiceShopFragment serviceShop = new SubServiceShopFragment();
                Bundle bundel = new Bundle();
                if (selectedServiceShop.getDeliveries() != null) {
                    bundel.putString(subServiceShop, new Gson().toJson(selectedServiceShop.getDeliveries().get(i)));
                }
                // The outlet id comes from the Singleton, while the outlet JSON comes from the
                // clone that includes "All".
                bundel.putInt(serviceShopId, Singleton.getInstance().selectedServiceShop.getId());
                bundel.putString(Constants.selectedServiceShop, new Gson().toJson(selectedServiceShop));
                serviceShop.setArguments(bundel);
                adapter.addFragment(serviceShop, selectedServiceShop.getDeliveries().get(i).getDisplayName());
                pageViewArray.add(serviceShop);
            }
        }

        // Detaching the adapter first makes the pager drop its old pages before the new adapter is
        // attached.
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
        // Linking the tabs creates new tab objects without custom views, so the badge pass below
        // inflates a fresh view for each.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(pageIndex);
        // Called before any database counts are loaded, so the badges use the map from the
        // previous count pass.
        setTabBadge();
    }

    /**
     * Tab i is matched to delivery i of the clone, so the tab count must not exceed the number of
     * deliveries. A tab without a custom view gets a new one inflated; an existing one only has
     * its badge updated.
     */
    private void setTabBadge() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View v = tab.getCustomView();
            // A delivery with no entry in the map counts as zero.
            int count = orderCountMap.get(selectedServiceShop.getDeliveries().get(i).getId()) != null ? orderCountMap.get(selectedServiceShop.getDeliveries().get(i).getId()) : 0;
            if (v == null) {
                v = getTabView(selectedServiceShop.getDeliveries().get(i).getDisplayName(), count);
                tab.setCustomView(v);
            } else {
                TextView tv = (TextView) v.findViewById(R.id.tv_badge);
                if (count > 0) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the tab width does
                    // not change when the count drops to zero.
                    tv.setVisibility(View.INVISIBLE);
                }
                tv.setText("" + count);
            }
        }
    }

    /**
     * Inflates the custom tab layout with the title and the count. A zero count leaves the badge
     * present but hidden.
     */
    public View getTabView(String title, int count) {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // There is no parent when inflating a tab's custom view, so the root is null; the
        // annotation silences the lint warning about it.
        @SuppressLint("InflateParams") View tabView = inflater.inflate(R.layout.tab_custome_view, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tv_title);
        TextView tvBadge = (TextView) tabView.findViewById(R.id.tv_badge);
        if (count == 0) {
            tvBadge.setVisibility(View.INVISIBLE);
        }
        tv.setText(title);
        tvBadge.setText("" + count);
        return tabView;
    }


    /**
     * Puts the icon font on the menu and refresh views, so their text is drawn as glyphs.
     */
    private void setIconFont() {
        Typeface webFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.tv_menu), webFont);
        FontManager.markAsIconContainer(findViewById(R.id.btn_refresh), webFont);

    }

    /**
     * Reads the stored outlets metadata JSON and looks for the outlet with the given id. If found,
     * it becomes the Singleton outlet, its id is saved and the screen is rebuilt; if not, nothing
     * changes.
     */
    private void setServiceShop(int shopId) {
        AccountResponseModel resp = new Gson().fromJson(AppPreferencesHandler.getOutletsMetadata(this), AccountResponseModel.class);
        ArrayList<ServiceShopModel> outletsArray = resp.getOutlets();
        for (int i = 0; i < outletsArray.size(); i++) {
            // Only the first match is used, because of the break.
            if (outletsArray.get(i).getId() == shopId) {
                Singleton.getInstance().selectedServiceShop = outletsArray.get(i);
                AppPreferencesHandler.setSelectedServiceShopId(this, shopId);
                setUIContent(true);
                break;
            }
        }

    }

    /**
     * Keeps only the orders of the given outlet and replaces ordersListResp with that new list. An
     * empty input gives an empty list, not null.
     */
    private void setOrderRespList(ArrayList<OrderResponseModel> orderRespList, Integer outletId) {
        ArrayList<OrderResponseModel> filterList = new ArrayList<>();
        for (OrderResponseModel orderResp : orderRespList) {
            if (orderResp.getOutletId() == outletId) {
                filterList.add(orderResp);
            }
        }
        ordersListResp = filterList;
    }

    /**
     * Receivers registered here are removed in onStop, so broadcasts still arrive while the
     * activity is paused but visible. A resume without a stop before it (after the permission
     * prompt, for one) first removes them, so each is registered once.
     */
    @Override
    protected void onResume() {
        // The resume right after a refusal asks nothing: a permission refused for good is refused
        // at once, and asking again on that resume would loop without end.
        if (!isPermissionDenied) {
            checkPermissions();
        }
        isPermissionDenied = false;
        // Removing before registering is what keeps each receiver registered once; see the comment
        // above the method.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionExpireReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(outletUpdatedReceiver);
        // Maps each action to its receiver: ordersListUpdated, orderUpdated, errorMessage,
        // versionExpireAction and outletContentUpdated.
        IntentFilter filter = new IntentFilter(Constants.ordersListUpdated);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Constants.orderUpdated);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderUpdatedReceiver, filter1);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Constants.errorMessage);
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, filter2);
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(Constants.versionExpireAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(versionExpireReceiver, filter3);
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(Constants.outletContentUpdated);
        LocalBroadcastManager.getInstance(this).registerReceiver(outletUpdatedReceiver, filter4);
        super.onResume();
    }

    /**
     * Only calls the superclass, so the receivers stay registered while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Groups the orders by container id, keeping an order if its table is not released and either
     * its status is open or pending for settlement, or its delivery shows containers.
     */
    private HashMap<Integer, ArrayList<OrderResponseModel>> getOrderMap(ArrayList<OrderResponseModel> ordersArray) {
        HashMap<Integer, ArrayList<OrderResponseModel>> listMap = new HashMap<>();
        ArrayList<OrderResponseModel> tempArray;
        boolean isContainerDisplay;
        boolean isFound = false;
        for (int i = 0; i < ordersArray.size(); i++) {
            // A new list is made for each order, but an existing list for the same container
            // replaces it, so orders accumulate per key.
            tempArray = new ArrayList<>();
            if (listMap.get(ordersArray.get(i).getServiceDisplayContainerId()) != null) {
                tempArray = listMap.get(ordersArray.get(i).getServiceDisplayContainerId());
            }
            // Starts as true, so an order whose container matches no delivery is kept whenever its
            // table is not released. Example: container 99 with no delivery goes under key 99.
            // setOrderCountMap does not count such an order.
            isContainerDisplay = true;
            isFound = false;
            for (int j = 0; j < selectedServiceShop.getDeliveries().size(); j++) {
                if (selectedServiceShop.getDeliveries().get(j).getDeliveryDisplayModes() != null) {
                    for (int k = 0; k < selectedServiceShop.getDeliveries().get(j).getDeliveryDisplayModes().size(); k++) {
                        if (selectedServiceShop.getDeliveries().get(j).getDeliveryDisplayModes().get(k).getId() == ordersArray.get(i).getServiceDisplayContainerId()) {
                            isContainerDisplay = selectedServiceShop.getDeliveries().get(j).isContainerDisplay();
                            isFound = true;
                            break;
                        }
                    }
                }
                if (isFound) {
                    break;
                }
            }

            // This is the same rule as the badge count with the operands reordered, apart from the
            // default for orders that match no delivery.
            if ((ordersArray.get(i).getStatus() == OrderStatusEnum.OS_OPEN.getValue() || ordersArray.get(i).getStatus() == OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue()) && !ordersArray.get(i).isTableReleased() || !ordersArray.get(i).isTableReleased() && isContainerDisplay) {
                tempArray.add(ordersArray.get(i));
                listMap.put(ordersArray.get(i).getServiceDisplayContainerId(), tempArray);
            }
        }
        return listMap;
    }


    /**
     * Handles only the refresh button; any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == btnRefresh) {
            // Offline, a tap shows only the connection error toast; nothing is synced or
            // requested.
            if (Utils.isNetWorkAvailable(this)) {
                btnRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                LoggerClass.printLog("step", "3");
                syncLocalOrders();
                // Set here so the list broadcast that answers this refresh is applied, even if it
                // is the first since creation.
                shouldApplyOrders = true;
                // Without an outlet in the Singleton, the tap only syncs local orders.
                if (Singleton.getInstance().selectedServiceShop != null) {
                    WebRequestUtils.getOrders(base_url + String.format(ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + "?serviceShopId=" + Singleton.getInstance().selectedServiceShop.getId() + "&status=3", this);
                    WebRequestUtils.getPropertyDateTime(base_url + String.format(propertyDataForViewUrl, AppPreferencesHandler.getAccountId(MainActivity.this), AppPreferencesHandler.getSelectedPropertyId(MainActivity.this)), MainActivity.this);
                    WebRequestUtils.getAllOccupiedRoom(base_url + String.format(occupiedRoomsURL, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)), MainActivity.this, AppPreferencesHandler.getSelectedPropertyId(this));
                    // The catalogue needs an outlet id. It takes the clone if there is one,
                    // otherwise the outlet Utils finds from preferences, which also becomes
                    // selectedServiceShop.
                    if (selectedServiceShop != null) {
                        WebRequestUtils.getCatalogue(base_url + String.format(itemsUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + "?start_date=" + Utils.getCurrentDateString(defaultDateFormate) + "&custom_outlet_id_optimized=" + selectedServiceShop.getId(), MainActivity.this);
                    } else if (Utils.getSelectedServicesShop(this) != null) {
                        selectedServiceShop = Utils.getSelectedServicesShop(this);
                        WebRequestUtils.getCatalogue(base_url + String.format(itemsUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + "?start_date=" + Utils.getCurrentDateString(defaultDateFormate) + "&custom_outlet_id_optimized=" + selectedServiceShop.getId(), MainActivity.this);
                    } else {
                        // With no outlet found anywhere, the login screen is started; this
                        // activity is not finished.
                        Toast.makeText(this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                }
            } else {
                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Closes the navigation drawer and switches to the picked outlet. It also runs when the
     * spinner reports its first selection after setSelection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
      navigationHandler.drawerLayout.closeDrawers();
        // Property rows in the drop-down are headings; picking one changes nothing.
        if (!Singleton.getInstance().dropDownArray.get(position).isProperty()) {
            AppPreferencesHandler.setSelectedPropertyId(this, Singleton.getInstance().dropDownArray.get(position).getPropertyId());
            AppPreferencesHandler.setSelectedServiceShopId(this, Singleton.getInstance().dropDownArray.get(position).getId());
            Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(this);
            Singleton.getInstance().selectedServiceShop = Utils.getSelectedServicesShop(this);
            // The Singleton outlet set from Utils just above is replaced by the matching outlet
            // from the stored metadata, which then rebuilds the screen.
            setServiceShop(Singleton.getInstance().dropDownArray.get(position).getId());
            // The occupied rooms, finance data and ledgers for the new property are fetched only
            // when online.
            if (Utils.isNetWorkAvailable(this)) {
                WebRequestUtils.getAllOccupiedRoom(base_url + String.format(occupiedRoomsURL, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)), this, AppPreferencesHandler.getSelectedPropertyId(this));
                WebRequestUtils.fetchFinanceData(this, AppPreferencesHandler.getSelectedPropertyId(this));
                WebRequestUtils.getPropertyLedgersData(this);
            }
        }
    }


    /**
     * Left empty; the spinner does not report a cleared selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Sends each local order to the server. New or locally created orders are posted as new ones;
     * edited server orders are sent with PUT; all others are skipped.
     */
    private void updateOrdersList(ArrayList<OrderResponseModel> ordersArray) {
        for (int i = 0; i < ordersArray.size(); i++) {
            OrderResponseModel orderResp = ordersArray.get(i);
            LoggerClass.printLog("service", "update order");
            // A "db_" prefix in the id marks a row created on this device. Such an order, or one
            // with new status, is deleted locally before it is posted.
            if (OrderStatusEnum.fromInt(orderResp.getStatus()) == OrderStatusEnum.OS_NEW || orderResp.getId().contains("db_")) {
                // The local row is deleted before the request is queued; the order data then lives
                // only in this object and the request.
                deleteOrder(orderResp, this);
                orderResp.setId("-1");
                orderResp.setStatus(OrderStatusEnum.OS_OPEN.getValue());
                if (orderResp.getOrderItems().getOrderItems() != null) {
                    for (int k = 0; k < orderResp.getOrderItems().getOrderItems().size(); k++) {
                        orderResp.getOrderItems().getOrderItems().get(k).setId("-1");
                    }
                }
                if (orderResp.getPayments() != null) {
                    for (int k = 0; k < orderResp.getPayments().size(); k++) {
                        orderResp.getPayments().get(k).setId("-1");
                    }
                }
                String url = base_url + String.format(ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this));
                WebRequestUtils.createUpdateOrderRequest(orderResp, url, Request.Method.POST, this);
            } else {
                // A server order without the edit flag is not sent.
                if (orderResp.isEdit()) {
                    if (orderResp.getOrderItems().getOrderItems() != null) {
                        for (int k = 0; k < orderResp.getOrderItems().getOrderItems().size(); k++) {
                            // New items on an edited order get "-1" as their id, while new
                            // payments below get a null id; both are told apart by the "db_"
                            // prefix.
                            if (orderResp.getOrderItems().getOrderItems().get(k).getId().contains("db_")) {
                                orderResp.getOrderItems().getOrderItems().get(k).setId("-1");
                            }
                        }
                    }
                    if (orderResp.getPayments() != null) {
                        for (int k = 0; k < orderResp.getPayments().size(); k++) {
                            if (orderResp.getPayments().get(k).getId().contains("db_")) {
                                orderResp.getPayments().get(k).setId(null);
                            }
                        }
                    }
                    // The PUT URL is the orders URL followed by the order id and a trailing slash.
                    String url = base_url + String.format(ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderResp.getId() + "/";
                    WebRequestUtils.createUpdateOrderRequest(orderResp, url, Request.Method.PUT, this);
                }
            }
        }
    }


    /**
     * Opens its own connection, deletes the row and closes it, whatever connection the caller
     * holds.
     */
    private void deleteOrder(OrderResponseModel orderResp, Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.open();
        dbManager.deleteOrder(orderResp);
        dbManager.close();
    }

    /**
     * Removes the receivers before calling the superclass, then marks the app as background in
     * AppController.
     */
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionExpireReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(outletUpdatedReceiver);
        super.onStop();
        AppController.setApplicationState(false);
    }

    /**
     * The clock that startTimer started ends with the screen.
     */
    @Override
    protected void onDestroy() {
        // The timer is null when the screen was online at creation or had no saved timestamp.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds the spinner over the Singleton drop-down list and selects the first outlet row whose
     * id matches. Property rows are never selected; with no match, the spinner keeps its default
     * position.
     */
    private void setSpinnerServiceShopName(int serviceShopId) {
        spAdapter = new PropertyAdapter(MainActivity.this, Singleton.getInstance().dropDownArray);
        spPropertyName.setAdapter(spAdapter);
        for (int i = 0; i < Singleton.getInstance().dropDownArray.size(); i++) {
            if (!Singleton.getInstance().dropDownArray.get(i).isProperty() && Singleton.getInstance().dropDownArray.get(i).getId() == serviceShopId) {
                spPropertyName.setSelection(i);
                break;
            }
        }
    }

    /**
     * Runs on every onResume but the one right after a refusal, so permissions that were declined
     * are asked for again each time the screen comes back. Returns false when location or a
     * Bluetooth permission was still missing.
     */
    public boolean checkPermissions() {
        // Reads all three states up front. The Bluetooth ones are read even below API 31, where
        // they are not requested.
        int permissionState1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = ContextCompat.checkSelfPermission(this,
                "android.permission.BLUETOOTH_CONNECT");
        int permissionState3 = ContextCompat.checkSelfPermission(this,
                "android.permission.BLUETOOTH_SCAN");
        List<String> allNeededPermissions = new ArrayList<>();
        // Location is requested on every API level when it is not granted.
        if (permissionState1 != PackageManager.PERMISSION_GRANTED) {
            allNeededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The Bluetooth permissions are named by string and requested only on API 31 and later.
        if (permissionState2 == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            allNeededPermissions.add("android.permission.BLUETOOTH_CONNECT");
        }
        if (permissionState3 == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            allNeededPermissions.add("android.permission.BLUETOOTH_SCAN");
        }
        // Missing permissions are requested together under code 101. Below API 23 nothing is
        // requested, but the method still returns false.
        if (allNeededPermissions.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(allNeededPermissions.toArray(new String[allNeededPermissions.size()]),
                        101
                );
            }
            return false;
        } else {
            // Notifications are asked for on API 33 and up only when location and Bluetooth are
            // already granted; the method returns true either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    allNeededPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                    requestPermissions(allNeededPermissions.toArray(new String[allNeededPermissions.size()]),
                            101
                    );
                }
            }
            return true;
        }
    }

    /**
     * Reacts only to request code 101 and looks at the first result alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // Example: location granted but Bluetooth refused makes grantResults[0] granted,
                // so there is no toast and no flag.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Setting the flag makes the next onResume, which comes once the prompt
                    // closes, skip the check.
                    isPermissionDenied = true;
                    Toast.makeText(this, getString(R.string.printer_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * setUps a timer that runs in every 1 minute to display latest time diff.
     */
    private void startTimer() {
        //set a new Timer
        timer = new Timer();

        //schedule the timer, to wake up every 1 minute
        timer.schedule(new TimerTask() {
            // The first run comes 60 seconds after scheduling and runs repeat every 60 seconds
            // after that, on the Timer thread.
            @Override
            public void run() {
                // The view updates are posted to the main-thread handler, because the Timer thread
                // cannot touch views.
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        // Reads the timestamp again on every run, so a timestamp changed elsewhere
                        // shows up in the next minute's text.
                        String lastTimeStamp = AppPreferencesHandler.getTimeStamp(MainActivity.this);
                        if (lastTimeStamp.length() > 0) {
                            tvTimeStamp.setVisibility(View.VISIBLE);
                            btnRefresh.setTextColor(getResources().getColor(R.color.red));
                            Date dateObj = Utils.getDateObj(lastTimeStamp, dateTimeFormat);
                            long minuteDiff = Utils.getTimeDifferenceInMinutes(dateObj, new Date());
                            // Example: 61 minutes gives "01 : 01 ", 5 minutes gives "00 : 05", and
                            // zero or less gives "00 :00".
                            if (minuteDiff >= 60) {
                                long hours = minuteDiff / 60;
                                long minutes = minuteDiff % 60;
                                tvTimeStamp.setText(String.format("%02d : %02d ", hours, minutes));
                            } else if (minuteDiff > 0) {
                                tvTimeStamp.setText(String.format("00 : %02d", minuteDiff));
                            } else {
                                tvTimeStamp.setText("00 :00");
                            }

                        }


                    }
                });
            }
        }, 60000, 60000);
    }

}

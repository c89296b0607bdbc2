/*
 * Shows a paged history of orders for the selected service shop and lets the user filter it by
 * reservation, order number, room, staff, guest, date range and delivery type. onCreate fills the
 * spinners from the shared Singleton data and stored preferences. It then calls getOrdersList, and
 * a Done click calls getSearchOrdersList; each builds a GET URL that getOrderListDataTask sends
 * through Volley, and each returned page is appended to ordersList. The fields page, isSearch and
 * isGettingOrders are shared by the scroll listener, the request callbacks and the buttons. A
 * scroll loads the next page only while a plain listing is shown, no request is running and the
 * last page was full. Choosing another entry in the property spinner, after the first reported
 * selection, stores that choice and restarts the activity.
 */
package com.sytetia.flushroom.pos;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.adapters.CommonSpinnerAdapter;
import com.sytetia.flushroom.pos.adapters.OrderHistoryAdapter;
import com.sytetia.flushroom.pos.adapters.PropertyAdapter;
import com.sytetia.flushroom.pos.customDialogs.CalendarDialog;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.InfiniteScrollListener;
import com.sytetia.flushroom.pos.extras.NavigationMenuHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.CategoryModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.RoomModel;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.StringUtils;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for list clicks, property spinner selection and the filter, refresh,
 * date and Done clicks, so onClick tells the sources apart by comparing the view with the stored
 * widget references.
 */
public class HistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    private ListView lvOrders;
    private ArrayList<OrderResponseModel> ordersList;
    private OrderHistoryAdapter adapter;
    private NavigationMenuHandler navigationView;
    private DrawerLayout drawerLayout;
    /**
     * One-based page number sent as pageId. loadMore increments it, Refresh and Done reset it to
     * 1, and endFailedLoad steps it back after a later page fails; page 1 also decides that a
     * response installs a new list adapter.
     */
    private int page = 1;
    private Spinner spPropertyName, spRooms, spStaffs, spType;
    private ArrayList<ServiceShopDropDownModel> serviceShopList;
    private PropertyAdapter spAdapter;
    /**
     * isSearch marks the shown results as a filtered search, which keeps loadMore from paging.
     * isGettingOrders blocks loadMore while a request runs or after a short page. isItemClicked
     * lets the first onItemSelected call pass without restarting the activity.
     */
    private boolean isSearch = false, isGettingOrders = false, isItemClicked = false;
    private Utils utils;
    private Button btnRefresh, btnDone;
    private ProgressBar progressBar;
    private EditText etDateRange, etReservationNo, etOrderNo, etGuest;
    private ImageButton btnFilter;
    /**
     * Date range from the calendar dialog; both are null unless the dialog closed with a start and
     * an end, and Done sends them only when both are set.
     */
    private Date startDate, endDate;
    /**
     * Kept in the same order as the staff and room spinners, but each spinner has a placeholder at
     * position 0, so spinner position p maps to index p - 1 in these lists.
     */
    private ArrayList<StaffModel> staffArray;
    private ArrayList<RoomModel> roomsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Plays the slide animations on entry, including when loadServiceShop restarts this
        // screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        Utils.changeStatusbarColor(HistoryActivity.this, R.color.theme_orange);

        drawerLayout = findViewById(R.id.drawerLayout);
        lvOrders = findViewById(R.id.lv_orders);
        progressBar = findViewById(R.id.progressBar);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnFilter = findViewById(R.id.btn_filter);
        btnDone = findViewById(R.id.btn_done);
        spPropertyName = findViewById(R.id.sp_propertyName);
        spRooms = findViewById(R.id.sp_rooms);
        spStaffs = findViewById(R.id.sp_staffs);
        spType = findViewById(R.id.sp_type);
        etDateRange = findViewById(R.id.et_date_range);
        etReservationNo = findViewById(R.id.et_reservation_no);
        etOrderNo = findViewById(R.id.et_order_no);
        etGuest = findViewById(R.id.et_guest);

        navigationView = new NavigationMenuHandler(this, findViewById(R.id.parentLayout), 1);

        // The property spinner lists these stored entries, and onItemSelected and
        // setSpinnerServiceShopName index this same list by spinner position.
        serviceShopList = AppPreferencesHandler.getServiceShopDropDownArray(this);

        spAdapter = new PropertyAdapter(this, serviceShopList);
        isItemClicked = false;
        spPropertyName.setAdapter(spAdapter);
        utils = Utils.getInstance();
        ordersList = new ArrayList<>();
        adapter = new OrderHistoryAdapter(this, ordersList, true);
        lvOrders.setAdapter(adapter);

        ArrayList<String> statffStringArray = new ArrayList<>();
        ArrayList<String> roomStringArray = new ArrayList<>();
        ArrayList<String> serviceTypeStringArray = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            String data = getIntent().getExtras().getString("data_messages");
            OrderResponseModel order = new Gson().fromJson(data, OrderResponseModel.class);
        }

        // Staff spinner
        statffStringArray.add("Select A Staff");

        // Position 0 of the staff and room spinners means no filter; onClick turns it into an
        // empty room number and a creator id of 0.
        roomStringArray.add("Select A Room Number");

        // staffArray refers to the Singleton's staff list itself, so that list's order fixes which
        // staff id each spinner row maps to.
        staffArray = Singleton.getInstance().staffList;
        for (int i = 0; i < staffArray.size(); i++) {
            statffStringArray.add(staffArray.get(i).getFirst_name());
        }

        // Rooms spinner
        roomsArray = new ArrayList<>();
        // Rooms from every category of the selected property are flattened in category order into
        // roomsArray and the room spinner together, which keeps both aligned; with no selected
        // property only the placeholder is left.
        if (Singleton.getInstance().selectedProperty != null) {
            for (int i = 0; i < Singleton.getInstance().selectedProperty.getRoom_categories().size(); i++) {
                CategoryModel category = Singleton.getInstance().selectedProperty.getRoom_categories().get(i);
                for (int j = 0; j < category.getRooms().size(); j++) {
                    roomsArray.add(category.getRooms().get(j));
                    roomStringArray.add(category.getRooms().get(j).getRoom_number());
                }
            }
        }

        // Type spinner
        if (Singleton.getInstance().selectedServiceShop != null) {
            // The type spinner gets one entry per delivery type and no placeholder, so its
            // positions match getDeliveries() directly.
            if (Singleton.getInstance().selectedServiceShop.getDeliveries() != null) {
                for (int i = 0; i < Singleton.getInstance().selectedServiceShop.getDeliveries().size(); i++) {
                    serviceTypeStringArray.add(Singleton.getInstance().selectedServiceShop.getDeliveries().get(i).getDisplayName());
                }
            }
        }

        CommonSpinnerAdapter staffAdapter = new CommonSpinnerAdapter(HistoryActivity.this, statffStringArray);
        spStaffs.setAdapter(staffAdapter);

        CommonSpinnerAdapter roomAdapter = new CommonSpinnerAdapter(HistoryActivity.this, roomStringArray);
        spRooms.setAdapter(roomAdapter);

        CommonSpinnerAdapter typeAdapter = new CommonSpinnerAdapter(HistoryActivity.this, serviceTypeStringArray);
        spType.setAdapter(typeAdapter);
        // Preselects the last delivery type, for example index 2 when there are three.
        spType.setSelection(serviceTypeStringArray.size() - 1);

        setIconFont();

        // The first page is requested with the ids already stored in preferences, before
        // setSelectedServiceShop moves the property spinner.
        getOrdersList();
        setSelectedServiceShop();

        lvOrders.setOnItemClickListener(this);
        spPropertyName.setOnItemSelectedListener(this);

        // The page number passed to loadMore is not used; the activity's own page field decides
        // which page is requested.
        lvOrders.setOnScrollListener(new InfiniteScrollListener(5) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Example: after a 25-item page 1, scrolling near the end sets page to 2 and
                // requests it; if page 2 brings 10 items, isGettingOrders stays true and no
                // further page is loaded.
                if (!isGettingOrders && !isSearch) {
                    isGettingOrders = true;
                    HistoryActivity.this.page++;
                    progressBar.setVisibility(View.VISIBLE);
                    getOrdersList();
                }
            }
        });

        etDateRange.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    private void setSelectedServiceShop() {
        // Reads the stored outlets JSON and, for the first outlet whose id equals the stored
        // service shop id, selects the matching service shop row in the property spinner.
        AccountResponseModel accountResponseModel = new Gson().fromJson(AppPreferencesHandler.getOutletsMetadata(this), AccountResponseModel.class);

        if (accountResponseModel.getOutlets().size() > 0) {
            for (int j = 0; j < accountResponseModel.getOutlets().size(); j++) {
                if (accountResponseModel.getOutlets().get(j).getId() == AppPreferencesHandler.getSelectedServiceShopId(HistoryActivity.this)) {
                    setSpinnerServiceShopName(accountResponseModel.getOutlets().get(j).getId());
                    break;
                }
            }
        }
    }

    /**
     * Applies the icon font to the menu label and the refresh button so their text is drawn as
     * glyphs.
     */
    private void setIconFont() {
        //For Menu
        Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.tv_menu), iconFont);
        //End of Menu
        FontManager.markAsIconContainer(findViewById(R.id.btn_refresh), iconFont);
    }

    private void getOrdersList() {
        // Clearing isSearch lets loadMore page through the plain listing again. The URL fills
        // historyOrderUrl with the account and property ids, then adds the page, the service shop
        // and searchType 1; for page 3 the query starts with ?pageId=3.
        isSearch = false;
        if (Utils.isNetWorkAvailable(HistoryActivity.this)) {
            StringBuilder url = new StringBuilder(Constants.base_url + String.format(Constants.historyOrderUrl, AppPreferencesHandler.getAccountId(HistoryActivity.this), AppPreferencesHandler.getSelectedPropertyId(HistoryActivity.this)) + "?pageId=" + page + "&serviceShopId=" + AppPreferencesHandler.getSelectedServiceShopId(HistoryActivity.this) + "&searchType=" + 1);
            getOrderListDataTask(url.toString());
        } else {
            // Nothing is sent without a network, so endFailedLoad rolls back a page that loadMore
            // already counted.
            endFailedLoad();
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    private void getSearchOrdersList(String folioNo, String orderNo, String roomNo, int createdBy, String guest, String creationFrom, String creationTo, String serviceDisplayContainerIds) {
        // Setting isSearch disables loadMore, so a search is one request for page 1, which Done
        // always sets before calling this.
        isSearch = true;
        if (Utils.isNetWorkAvailable(HistoryActivity.this)) {

            StringBuilder url = new StringBuilder(Constants.base_url + String.format(Constants.historyOrderUrl, AppPreferencesHandler.getAccountId(HistoryActivity.this), AppPreferencesHandler.getSelectedPropertyId(HistoryActivity.this)) + "?pageId=" + page + "&serviceShopId=" + AppPreferencesHandler.getSelectedServiceShopId(HistoryActivity.this) + "&searchType=" + 2);

            // Free-text values are URI-encoded so spaces or ampersands in them cannot split the
            // query.
            url.append("&folioNo=" + Uri.encode(folioNo));

            url.append("&orderNo=" + Uri.encode(orderNo));

            url.append("&roomNo=" + Uri.encode(roomNo));

            // A creator id of 0 means no staff was chosen and leaves orderCreatedBy out of the
            // URL.
            if (createdBy > 0) {
                url.append("&orderCreatedBy=" + createdBy);
            }

            url.append("&guest=" + Uri.encode(guest));

            // The date bounds are appended as formatted and may be empty, giving
            // &orderCreationFrom=&orderCreationTo= when no range was chosen.
            url.append("&orderCreationFrom=" + creationFrom);

            url.append("&orderCreationTo=" + creationTo);

            if (serviceDisplayContainerIds.length() != 0) {
                url.append("&serviceDisplayContainerIds=" + serviceDisplayContainerIds);
            }

            getOrderListDataTask(url.toString());
        } else {
            // Only the progress bar is hidden here, since page is already 1 and there is no page
            // to step back.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A history request failed or was not sent: the spinner and the refresh rotation end, and a
     * page that loadMore counted is asked for again by the next loadMore.
     */
    private void endFailedLoad() {
        if (page > 1) {
            page--;
            isGettingOrders = false;
        }
        progressBar.setVisibility(View.GONE);
        btnRefresh.clearAnimation();
    }

    public void getOrderListDataTask(String url) {
        LoggerClass.printLog("Search Folio list URL", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.closeProgresDialog();
                        if (StringUtils.isNotNull(response)) {
                            LoggerClass.printLog("order list response", response);
                            ArrayList<OrderResponseModel> tempArray = new ArrayList<>();
                            Type listType = new TypeToken<ArrayList<OrderResponseModel>>() {
                            }.getType();
                            // Gson needs the TypeToken to parse the body as a list of
                            // OrderResponseModel, because a plain class literal cannot carry the
                            // generic element type.
                            tempArray = new Gson().fromJson(response, listType);

                            // A full page of 25 means more pages may follow
                            if (tempArray.size() > 0 && tempArray.size() % 25 == 0) {
                                // For example, 25 or 50 orders re-enable loadMore here, while 24
                                // orders go to the else branch.
                                isGettingOrders = false;
                            } else {
                                // A short or empty page leaves this true, so loadMore stays off
                                // until a later response returns a full page. An empty body leaves
                                // the flag unchanged.
                                isGettingOrders = true;
                            }

                            // Orders are appended, so for page 1 the list must already be empty,
                            // which Refresh and Done ensure by replacing it with a new list.
                            ordersList.addAll(tempArray);

                            // Copies getAssignedTo into assigned_to for every order in the list,
                            // including those from earlier pages, before the adapter shows them.
                            for (int i = 0; i < ordersList.size(); i++) {
                                ordersList.get(i).setAssigned_to(ordersList.get(i).getAssignedTo());
                            }
                            // A new adapter is needed for page 1 because Refresh and Done swap
                            // ordersList for a new object, which the previous adapter does not hold.
                            // A later page is added to the list the adapter holds, so the list keeps
                            // its scroll position.
                            if (page == 1) {
                                adapter = new OrderHistoryAdapter(HistoryActivity.this, ordersList, true);
                                lvOrders.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Reached only when StringUtils.isNotNull accepts the body; otherwise
                            // the general error toast is shown and the progress bar and refresh
                            // rotation are left as they were.
                            progressBar.setVisibility(View.GONE);
                            btnRefresh.clearAnimation();
                        } else {
                            Toast.makeText(HistoryActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utils.closeProgresDialog();
                        // A failed request ends loading in the same way as a missing network in
                        // getOrdersList.
                        endFailedLoad();
                        Toast.makeText(HistoryActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the stored access token under Constants.authorization and
                // the stored app version under Constants.version_header, read from preferences
                // when Volley asks for the headers.
                Map<String, String> params = new HashMap<>();
                params.put(Constants.authorization, AppPreferencesHandler.getAccessToken(HistoryActivity.this));
                params.put(Constants.version_header, AppPreferencesHandler.getVersion(HistoryActivity.this));

                return params;
            }
        };
        // Waits up to 30000 ms with no retry; the 2.0 backoff multiplier only matters when there
        // is a retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                2.0f));
        AppController.getInstance().cancelPendingRequests();
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes ordersList. The order and the selected service shop go as
        // JSON, and the stored service shop id as an int, inside one Bundle stored under
        // Constants.viewOrderBundle.
        if (ordersList != null && ordersList.size() > 0) {
            Intent intent = new Intent(this, ViewOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.orderDetails, new Gson().toJson(ordersList.get(position)));
            bundle.putInt(Constants.serviceShopId, AppPreferencesHandler.getSelectedServiceShopId(this));
            bundle.putString(Constants.selectedServiceShop, new Gson().toJson(Singleton.getInstance().selectedServiceShop));
            intent.putExtra(Constants.viewOrderBundle, bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first call after isItemClicked is cleared only sets it, so the initial or
        // programmatic selection does not restart the screen; any later selection calls
        // loadServiceShop.
        if (isItemClicked) {
            loadServiceShop();
        } else {
            isItemClicked = true;
        }

        // Stores the chosen entry's property id, its id as the service shop id, and its KOT flag;
        // the restarted activity reads these through AppPreferencesHandler for its URLs and
        // spinner selection.
        AppPreferencesHandler.setSelectedPropertyId(this, serviceShopList.get(position).getPropertyId());
        AppPreferencesHandler.setSelectedServiceShopId(this, serviceShopList.get(position).getId());
        AppPreferencesHandler.setKOTStatus(this, serviceShopList.get(position).isKOTActive());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void loadServiceShop() {
        // Restarts the screen by starting a fresh instance and finishing this one, so every
        // spinner, the list and the page counter are rebuilt for the newly stored selection.
        startActivity(new Intent(this, HistoryActivity.class));
        finish();
    }

    public void hideSoftKeyboard() {
        // Hides the keyboard only when a view has focus, since the window token comes from that
        // view.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the app as in the foreground while this screen is started; onStop clears the mark.
        AppController.setApplicationState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

    private void setSpinnerServiceShopName(int serviceShopId) {
        // Only service shop rows are matched, so a property row with the same id is skipped. The
        // loop does not stop at a match, so with duplicate ids the last matching row is selected.
        for (int i = 0; i < serviceShopList.size(); i++) {
            if (!serviceShopList.get(i).isProperty() && serviceShopList.get(i).getId() == serviceShopId) {
                // Cleared before the programmatic selection so the onItemSelected call it causes
                // does not restart the activity.
                isItemClicked = false;
                spPropertyName.setSelection(i);
            }
        }
    }

    private void openCalendarDialog() {
        final CalendarDialog calendarDialog = new CalendarDialog(HistoryActivity.this, null, null, true);
        calendarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        calendarDialog.show();
        calendarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Keeps a range only when the dialog set both ends; otherwise both dates and the
                // field are cleared, so Done sends no date filter. The text uses the locale's
                // medium date style joined by " - ".
                if (calendarDialog.startDate != null && calendarDialog.endDate != null) {

                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    startDate = calendarDialog.startDate;
                    endDate = calendarDialog.endDate;
                    etDateRange.setText(dateFormat.format(calendarDialog.startDate) + " - " + dateFormat.format(calendarDialog.endDate));
                } else {
                    startDate = null;
                    endDate = null;
                    etDateRange.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btnFilter) {
            // The filter panel is the drawer on the right edge.
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (view == btnRefresh) {
            // Refresh restarts at page 1 with an empty list. The rotation started here is cleared
            // when a response with a body arrives, or when the request fails or cannot be sent.
            page = 1;
            ordersList = new ArrayList<>();
            btnRefresh.startAnimation(AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.rotate));
            getOrdersList();
        } else if (view == etDateRange) {
            openCalendarDialog();
        } else if (view == btnDone) {
            // Done starts a fresh search at page 1 with a new empty list, and the page-1 response
            // installs a new adapter for it.
            page = 1;
            ordersList = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);

            String folioNo = etReservationNo.getText().toString();
            String orderNo = etOrderNo.getText().toString();
            // For example, room spinner position 3 maps to roomsArray.get(2), while the
            // placeholder at position 0 sends an empty room number.
            String roomNo = spRooms.getSelectedItemPosition() > 0 ? roomsArray.get(spRooms.getSelectedItemPosition() - 1).getRoom_number() : "";
            String guest = etGuest.getText().toString();
            String creationFrom = "";
            String creationTo = "";
            if (startDate != null && endDate != null) {
                // Both bounds use Constants.defaultDateFormate; if only one end or neither was
                // chosen, both stay empty.
                creationFrom = Utils.getDateString(startDate, Constants.defaultDateFormate);
                creationTo = Utils.getDateString(endDate, Constants.defaultDateFormate);
            }

            // Staff position p maps to staffArray.get(p - 1).getId(), and the placeholder gives 0,
            // which getSearchOrdersList leaves out of the URL.
            int createdBy = spStaffs.getSelectedItemPosition() > 0 ? staffArray.get(spStaffs.getSelectedItemPosition() - 1).getId() : 0;

            StringBuilder serviceDisplayContainerIds = new StringBuilder();

            // spType entries were built from getDeliveries() in order and have no placeholder, so
            // the position indexes that list directly. A delivery with id -1 adds no container
            // filter, and neither does an empty list (no service shop or no delivery types), where
            // the position is -1.
            SubServiceShopModel subServiceShopModel = spType.getSelectedItemPosition() >= 0 ? Singleton.getInstance().selectedServiceShop.getDeliveries().get(spType.getSelectedItemPosition()) : null;
            if (subServiceShopModel != null && subServiceShopModel.getId() != -1) {
                // Joins the display mode ids with commas, so modes with ids 4, 7 and 9 give
                // "4,7,9"; with no modes the string stays empty and is not sent.
                for (int i = 0; i < subServiceShopModel.getDeliveryDisplayModes().size(); i++) {

                    if (i != 0) {
                        serviceDisplayContainerIds.append(",");
                    }

                    serviceDisplayContainerIds.append(subServiceShopModel.getDeliveryDisplayModes().get(i).getId());
                }
            }

            // Closes the filter drawer before the search request is built and sent.
            drawerLayout.closeDrawers();

            getSearchOrdersList(folioNo, orderNo, roomNo, createdBy, guest, creationFrom, creationTo, serviceDisplayContainerIds.toString());
        }
    }
}

/*
 * Lets staff pick catalogue items for one outlet, shown as one tab per category or as a single tab
 * of search matches, and turns the chosen quantities into an order payload for a new order or for
 * an order passed in for editing. The payload gets any carried discount spread over its items and
 * is sent to the server with POST for new orders or PUT for existing ones. Offline, it is given
 * local "db_" ids and stored in the local database. Replies come back as local broadcasts, which
 * the receivers registered in onResume and removed in onPause turn into the order view, bill
 * generation, a cash settlement or printing. The fragments' added-item maps, discountObj, order,
 * KOTItemsMap and the running totals are the state these steps share.
 */
package com.sytetia.flushroom.pos;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.sytetia.flushroom.pos.adapters.ViewPagerAdapter;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.customDialogs.AssignToDialog;
import com.sytetia.flushroom.pos.customDialogs.CommonAlertDialog;
import com.sytetia.flushroom.pos.customDialogs.SelectPrinterDialog;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OrderTypeEnum;
import com.sytetia.flushroom.pos.enums.OutletTypeEnum;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Helper;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.fragments.AddItemsFragment;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.DiscountModel;
import com.sytetia.flushroom.pos.models.GuestRequestModel;
import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.InvoiceModel;
import com.sytetia.flushroom.pos.models.ItemMetadataModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderItemObjectModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.ServiceDisplayModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.models.V5BillMetaDataModel;
import com.sytetia.flushroom.pos.models.V5PartyDetailsModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own click listener for every button and its own text watcher for the search
 * bar, so onClick and onTextChanged route by comparing the view or reading etSearchBar directly.
 */
public class AddItemsActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<AddItemsFragment> fragmentArray;
    /**
     * Categories in the order their first item appears in the catalogue list; setupViewPager
     * builds one tab per entry, so this list decides tab order.
     */
    private ArrayList<ItemMetadataModel> categoryArray;
    /**
     * Category id to the items of that category, filled by setItemsMap; setupViewPager looks tabs
     * up here by categoryArray ids.
     */
    private HashMap<Integer, ArrayList<ItemsModel>> itemsMap;
    private Button btnAddItems, btnClose, btnCancel,btnPrintBill;
    private TextView tvWaitMessage;
    private ImageButton btnCalendar;
    private TextView tvDeliveryDate;
    private int serviceShopId, serviceDisplayContainerId;
    private RelativeLayout rlTransparentLayer;
    private Utils utils;
    private Button btnAddGust, btnAddServedBy, btnOption;
    private CardView cvOptions;
    private boolean isOptionsCardVisible = false;
    private EditText etSearchBar;
    private boolean isEdit = false;
    /**
     * Set just before an order request goes to the server; the order-updated receiver opens the
     * order view only when this is true, so broadcasts not started from this screen do not
     * navigate.
     */
    private boolean isUpdateRequest = false;
    private Date selectedDate;
    private OrderTypeEnum orderType = OrderTypeEnum.NORMAL_ORDER;
    private OccupiedRoomModel roomObj;
    /**
     * Running sums filled by getItemGrossAmount, which only adds, so each caller zeroes them
     * before setNetPrice; the payable amount is derived as totalNet + totalTax - discount.
     */
    private double totalNet = 0, totalTax = 0, discount = 0;
    /**
     * Latest order received through the order-updated broadcast; both printer intents serialise
     * this object, so printing reflects the server's copy rather than the local payload.
     */
    private OrderResponseModel MainOrderModel;
    /**
     * Holds the guest chosen in the add-guest dialog, and after a bill broadcast it is replaced by
     * the stored order being settled.
     */
    private OrderResponseModel orderResponseModel =new OrderResponseModel();
    private double cardPayment, cashPayment = 0;
    private double eCollectPayment = 0;
    private double paidECollectPayment = 0;
    private GuestRequestModel guestInfo = new GuestRequestModel();
    /**
     * Zero means no staff member was picked; getServedBy then falls back to the signed-in user.
     */
    private int servedBy = 0;
    /**
     * Guards bill generation so the order-updated receiver asks for a bill once per activity
     * instance.
     */
    private boolean isPrinted = false;
    private ServiceShopModel selectedServiceShop = new ServiceShopModel();

    /**
     * Open orders of the selected outlet read from the local database in onCreate; the date picker
     * compares their dates to warn about an order already on the picked day.
     */
    ArrayList<OrderResponseModel> orderArray = new ArrayList<>();
    private ArrayList<StaffModel> staffList;
    /**
     * Map key from the fragments' added-item maps to the quantity sent, rebuilt on each
     * getOrderPayloadObj call and forwarded to the order view and printer screens.
     */
    private HashMap<Integer, Integer> KOTItemsMap;
    /**
     * Once set by the print-bill button, later payloads stop being flagged as KOT printed, even if
     * the add-items path runs afterwards.
     */
    private boolean isDirectPringBill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_items);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        Utils.changeStatusbarColor(this, R.color.theme_orange);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnAddItems = (Button) findViewById(R.id.btn_add_item);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnPrintBill = (Button) findViewById(R.id.btn_print_bill);
        tvWaitMessage = (TextView) findViewById(R.id.tv_wait_message);
        btnCalendar = (ImageButton) findViewById(R.id.btn_calender);
        tvDeliveryDate = (TextView) findViewById(R.id.tv_delivery_date);
        rlTransparentLayer = (RelativeLayout) findViewById(R.id.rl_transparent_layer);
        btnAddGust = (Button) findViewById(R.id.btn_add_guest);
        btnAddServedBy = (Button) findViewById(R.id.btn_served_by);
        btnOption = (Button) findViewById(R.id.btn_options);
        cvOptions = (CardView) findViewById(R.id.option_cardView);
        etSearchBar = (EditText) findViewById(R.id.et_search_bar);

        MainOrderModel = new OrderResponseModel();
        utils = new Utils();
        Typeface regularFont = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface boldFont = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), regularFont, boldFont);

        // The visible delivery date starts from the property date held in the singleton, parsed in
        // server format and shown in the default format, while selectedDate starts from the device
        // date; the two can differ.
        String date = Utils.getDateString(Utils.getDateObj(Singleton.getInstance().propertyDateAndTime, Constants.serverDateTimeFormat), Constants.defaultDateFormate);
        tvDeliveryDate.setText(date);
        selectedDate = Utils.getCurrentDate();
        staffList = Singleton.getInstance().staffList;
        setIconFont();

        serviceShopId = getIntent().getIntExtra(Constants.serviceShopId, 0);
        serviceDisplayContainerId = getIntent().getIntExtra(Constants.serviceDisplayContainerId, 0);
        isEdit = getIntent().getBooleanExtra(Constants.isEdit, false);

        // Open orders come from the outlet held in the singleton; when none is set or its id is 0,
        // a blank ServiceShopModel is installed there and its id is used, so later code reading
        // the singleton's outlet finds an object.
        DBManager dbManager = new DBManager(this);
        dbManager.open();
        if (Singleton.getInstance().selectedServiceShop != null && Singleton.getInstance().selectedServiceShop.getId() != 0)
            orderArray = dbManager.getAllOpenOrder(Singleton.getInstance().selectedServiceShop.getId());
        else {
            Singleton.getInstance().selectedServiceShop = selectedServiceShop;
            orderArray = dbManager.getAllOpenOrder(selectedServiceShop.getId());
        }
        dbManager.close();

        // In edit mode the order arrives as JSON; its stored discount is turned into discountObj
        // (gross maps to type 2, net to type 1) and then stripped, so the discount is applied
        // again over the whole item list when the payload is built.
        if (isEdit) {
            String orderStr = getIntent().getStringExtra(Constants.orderDetails);
            order = new Gson().fromJson(orderStr, OrderResponseModel.class);

            if (order.getDiscountMeta() != null) {
                discountObj = new UIDiscountModel();
                if (order.getDiscountMeta().isGross()) {
                    discountObj.setDiscountType(2);
                } else
                    discountObj.setDiscountType(1);

                discountObj.setMode(order.getDiscountMeta().getMode());
                discountObj.setValue(order.getDiscountMeta().getValue());
            }
            removeDiscount();
            // oldOrderItems is a new list holding the same item objects, taken after
            // removeDiscount has already reset their discounts and taxes; callViewPageIntent sends
            // it as the items present before this edit.
            if (order.getOrderItems().getOrderItems() != null) {
                oldOrderItems = new OrderItemObjectModel();
                ArrayList<OrderItemModel> tempItems = new ArrayList<>();
                for (int i = 0; i < order.getOrderItems().getOrderItems().size(); i++) {
                    tempItems.add(order.getOrderItems().getOrderItems().get(i));
                }
                oldOrderItems.setOrderItems(tempItems);
            }

        } else if (getIntent().getBooleanExtra(Constants.discountBool, false)) {
            String discountObjStr = getIntent().getStringExtra(Constants.discountObj);
            discountObj = new Gson().fromJson(discountObjStr, UIDiscountModel.class);
        }

        // An unknown or missing order type falls back to the normal order value before conversion.
        orderType = OrderTypeEnum.fromInt(getIntent().getIntExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue()));

        // A room passed in attaches its folio and room fields to every payload built here,
        // overriding those copied from an edited order.
        String selectedRoomModalStr = getIntent().getStringExtra(Constants.selectedRoom);
        if (selectedRoomModalStr != null && !selectedRoomModalStr.equalsIgnoreCase("")) {
            roomObj = new Gson().fromJson(selectedRoomModalStr, OccupiedRoomModel.class);
        }

        // The catalogue must be grouped before setupViewPager runs, because the tabs come from
        // categoryArray and itemsMap.
        getMenuItems();

        fragmentArray = new ArrayList<>();
        setupViewPager(viewPager,0,false,null);

        // With KOT printing on and a food and beverage outlet, adding items also prints a kitchen
        // ticket, so the button label says so.
        if (AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES)
            btnAddItems.setText(getString(R.string.add_item_print_kot));

        // Direct-billing outlets swap the add button for the print-bill button and show the
        // options button that opens the guest and served-by choices.
        if (Singleton.getInstance().selectedServiceShop.isDirectBilling()){
            btnAddItems.setVisibility(View.GONE);
            btnPrintBill.setVisibility(View.VISIBLE);
            btnOption.setVisibility(View.VISIBLE);
        }

        btnAddItems.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnPrintBill.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        btnAddServedBy.setOnClickListener(this);
        btnAddGust.setOnClickListener(this);
        etSearchBar.addTextChangedListener(this);
    }

    /**
     * Clears the loaded order's discount: each percentage tax entry (mode 2) is recomputed on the
     * undiscounted base, for example 5 on 2 × 100 gives 10, and each item's discount is set to 0.
     * Entries in other modes keep their stored amount. The order-level tax breakup and total are
     * then rebuilt from the items.
     */
    private void removeDiscount() {
        order.setDiscountMeta(new DiscountModel());
        double totalTaxAmount = 0;
        if (order.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < order.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel temp = order.getOrderItems().getOrderItems().get(i);
                for (int taxCollector : temp.getTaxBreakup().keySet()) {

                    if (temp.getTaxBreakup().get(taxCollector).getMode() == 2) {
                        double taxVal = temp.getTaxBreakup().get(taxCollector).getValue();
                        double taxAmount = (taxVal / 100) * (temp.getUnitPrice() * temp.getQuantity());
                        temp.getTaxBreakup().get(taxCollector).setAmount(taxAmount);
                    }
                }
                temp.setIsEdited(true);
                temp.setDiscounts(0);
                order.getOrderItems().getOrderItems().set(i, temp);
            }
        }

        // Order-level breakup per tax collector: the first item with a collector is copied into a
        // new model so later additions do not change that item's entry; later items add their
        // amount, so amounts 10 and 6 for one collector give 16.
        HashMap<Integer, TaxBreakupModel> taxTotal = new HashMap<>();
        if (order.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < order.getOrderItems().getOrderItems().size(); i++) {
                for (int taxCollector : order.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxTotal.get(taxCollector) == null) {
                        TaxBreakupModel itemTax =  order.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector);
                        TaxBreakupModel temp = new TaxBreakupModel();
                        temp.setAmount(itemTax.getAmount());
                        temp.setMode(itemTax.getMode());
                        temp.setTax_component_name(itemTax.getTax_component_name());
                        temp.setValue(itemTax.getValue());
                        taxTotal.put(taxCollector, temp);
                    } else {
                        taxTotal.get(taxCollector).setAmount(taxTotal.get(taxCollector).getAmount() + order.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount());
                    }
                    totalTaxAmount += order.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount();
                }
            }
        }

        order.getOrderItems().setTotalTax(totalTaxAmount);
        order.getOrderItems().setTaxBreakup(taxTotal);
    }

    private void getMenuItems() {
        // The catalogue is read from the local database for the outlet id given in the intent.
        ArrayList<ItemsModel> arrayList = DatabaseHelper.getCatalogueForOutlet(this, serviceShopId);
        setItemsMap(arrayList);
    }

    /**
     * Groups items by their metadata id: items A and C in category 4 and B in category 9 give
     * categoryArray [4, 9] and itemsMap {4: [A, C], 9: [B]}. Both collections are replaced on each
     * call. An empty list leaves them empty and does not hide the wait message.
     */
    private void setItemsMap(ArrayList<ItemsModel> items) {
        itemsMap = new HashMap<>();
        categoryArray = new ArrayList<>();

        if (items.size() > 0) {
            tvWaitMessage.setVisibility(View.GONE);
            for (int i = 0; i < items.size(); i++) {
                ArrayList<ItemsModel> arrayList = new ArrayList<>();
                if (itemsMap.get(items.get(i).getItem_metadata().getId()) != null) {
                    arrayList = itemsMap.get(items.get(i).getItem_metadata().getId());
                } else {
                    categoryArray.add(items.get(i).getItem_metadata());
                }
                arrayList.add(items.get(i));
                itemsMap.put(items.get(i).getItem_metadata().getId(), arrayList);
            }
        }
    }

    private void setIconFont() {
        Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf"); // Fontawesome font
        FontManager.markAsIconContainer(findViewById(R.id.btn_close), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.btn_options), iconFont);
    }

    /**
     * Builds a new adapter and sets it on the pager, replacing the current tabs. Each new fragment
     * receives as orderItems every non-zero line from fragments whose view was created, so
     * quantities survive a search or a reset. New fragments are appended to fragmentArray, which
     * is not cleared, so older fragments are still read when collecting.
     */
    private void setupViewPager(ViewPager viewPager, int position, boolean isSearch, ArrayList<ItemsModel> itemLists) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Search mode shows one "Items" tab over the given list; otherwise one tab per category
        // from itemsMap, and itemLists is not used.
        if (isSearch) {
            AddItemsFragment fragment = new AddItemsFragment();
            ArrayList<OrderItemModel> tempItems = new ArrayList<>();
            for (int i = 0; i < fragmentArray.size(); i++) {
                if (fragmentArray.get(i).isViewCreated) {
                    HashMap<Integer, OrderItemModel> tempMap = fragmentArray.get(i).adapter.getAddedItemMap();
                    for (int temp : tempMap.keySet()) {
                        // Lines with quantity 0 are skipped and kept lines are marked edited
                        // before they are handed to the new fragment.
                        if (tempMap.get(temp).getQuantity() != 0) {
                            tempMap.get(temp).setIsEdited(true);
                            tempItems.add(tempMap.get(temp));
                        }
                    }
                }
            }
            if (isEdit && order != null) {
                fragment.items = itemLists;
                fragment.orderItems = tempItems;
            } else {
                fragment.items = itemLists;
                fragment.orderItems = tempItems;
            }
            fragmentArray.add(fragment);
            adapter.addFragment(fragment, "Items");
            adapter.notifyDataSetChanged();
            viewPager.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(position);
        } else {
            // Tab titles are the categories' display names, in categoryArray order.
            for (int i = 0; i < categoryArray.size(); i++) {
                AddItemsFragment fragment = new AddItemsFragment();
                ArrayList<OrderItemModel> tempItems = new ArrayList<>();
                for (int j = 0; j < fragmentArray.size(); j++) {
                    if (fragmentArray.get(j).isViewCreated) {
                        HashMap<Integer, OrderItemModel> tempMap = fragmentArray.get(j).adapter.getAddedItemMap();
                        for (int temp : tempMap.keySet()) {
                            if (tempMap.get(temp).getQuantity() != 0) {
                                tempMap.get(temp).setIsEdited(true);
                                tempItems.add(tempMap.get(temp));
                            }
                        }
                    }
                }
                if (isEdit && order != null) {
                    fragment.items = itemsMap.get(categoryArray.get(i).getId());
                    fragment.orderItems = tempItems;
                } else {
                    fragment.items = itemsMap.get(categoryArray.get(i).getId());
                    fragment.orderItems = tempItems;
                }
                fragmentArray.add(fragment);
                adapter.addFragment(fragment, categoryArray.get(i).getDisplay_name());
            }
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View view) {
        // Builds the payload from the current selection; with no lines a toast is shown and
        // nothing is sent. The button is disabled while a request runs and the error receiver
        // enables it again.
        if (view == btnAddItems) {
            OrderResponseModel payload = getOrderPayloadObj();
            if (payload.getOrderItems().getOrderItems().size() > 0) {
                LoggerClass.printLog("Order payload", new Gson().toJson(payload));
                btnAddItems.setEnabled(false);
                if (Utils.isNetWorkAvailable(this)) {
                    utils = Utils.getInstance();
                    utils.openProgressDialog(this, getString(R.string.loading_general));
                    isUpdateRequest = true;
                    // An id of "-1" marks a payload not yet on the server, so it is POSTed to the
                    // orders URL; otherwise it is PUT to that URL followed by the id and a slash.
                    // The reply arrives through the order-updated or error broadcast.
                    if(payload.getId().equalsIgnoreCase("-1")) {
                        WebRequestUtils.createUpdateOrderRequest(payload, Constants.base_url+String.format(Constants.ordersUrl,AppPreferencesHandler.getAccountId(this),AppPreferencesHandler.getSelectedPropertyId(this)), Request.Method.POST, this);
                    }
                    else {
                        String url = Constants.base_url+String.format(Constants.ordersUrl,AppPreferencesHandler.getAccountId(this),AppPreferencesHandler.getSelectedPropertyId(this))+payload.getId()+"/";
                        WebRequestUtils.createUpdateOrderRequest(payload, url, Request.Method.PUT, this);
                    }
                } else if (Utils.isUpdateOrderTimeExpire(this)) {
                    return;
                } else {
                    // Offline new order: status becomes new, and the order and each line get ids
                    // from counters kept in preferences, incremented and saved before use, so a
                    // last order id of 41 yields "db_42". For an existing order only lines still
                    // at "-1" get new ids. The order is then stored locally and the order view
                    // opened.
                    if(payload.getId().equalsIgnoreCase("-1"))
                    {
                        payload.setStatus(OrderStatusEnum.OS_NEW.getValue());
                        payload.setIsEdit(true);
                        int id = AppPreferencesHandler.getLastOrderId(this)+1;
                        AppPreferencesHandler.saveLastOrderId(id, this);
                        payload.setId("db_"+id);
                        if(payload.getOrderItems().getOrderItems() != null) {
                            for (int i = 0; i < payload.getOrderItems().getOrderItems().size(); i++) {
                                int idItem = AppPreferencesHandler.getLastOrderItemId(this) + 1;
                                AppPreferencesHandler.saveLastOrderItemId(idItem, this);
                                payload.getOrderItems().getOrderItems().get(i).setId("db_" + idItem);
                            }
                        }
                    }
                    else
                    {
                        if(payload.getOrderItems().getOrderItems() != null) {
                            for (int i = 0; i < payload.getOrderItems().getOrderItems().size(); i++) {
                                if(payload.getOrderItems().getOrderItems().get(i).getId().equalsIgnoreCase("-1")) {
                                    int idItem = AppPreferencesHandler.getLastOrderItemId(this) + 1;
                                    AppPreferencesHandler.saveLastOrderItemId(idItem, this);
                                    payload.getOrderItems().getOrderItems().get(i).setId("db_" + idItem);
                                }
                            }
                        }
                    }
                    saveOrder(payload);
                    callViewPageIntent(payload);
                    return;
                }
            }
            else {
                Toast.makeText(this, getString(R.string.zero_items_warning), Toast.LENGTH_LONG).show();
            }
        } else if (view == btnCalendar) {
            // The picker's month is zero-based, hence the +1 before formatting as zero-padded
            // year-month-day. The text is parsed back into selectedDate, and a toast warns once if
            // any open order already has that date string.
            DatePickerDialog pickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    tvDeliveryDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                    selectedDate = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
                    for (int i = 0; i < orderArray.size(); i++) {
                        if (orderArray.get(i).getDate().equals(tvDeliveryDate.getText().toString())) {
                            Toast.makeText(AddItemsActivity.this, getString(R.string.future_order_warning), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            }, selectedDate.getYear() + 1900, selectedDate.getMonth(), selectedDate.getDate());
            pickerDialog.getDatePicker().setMinDate(Utils.getCurrentDate().getTime());
            pickerDialog.show();
        } else if (view == btnClose) {
            onBackPressed();
        } else if (view == btnCancel) {
            onBackPressed();
        } else if (view == btnOption) {
            // The options card and the transparent layer behind it are shown and hidden together,
            // tracked by isOptionsCardVisible.
            if (isOptionsCardVisible) {
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
            } else {
                isOptionsCardVisible = true;
                cvOptions.setVisibility(View.VISIBLE);
                rlTransparentLayer.setVisibility(View.VISIBLE);
            }
        }

        // The guest and served-by buttons close the options card and its layer before opening
        // their dialog.
        if (view == btnAddGust) {
            isOptionsCardVisible = false;
            rlTransparentLayer.setVisibility(View.GONE);
            cvOptions.setVisibility(View.GONE);
            openAddGuestDialog();
        } else if (view == btnAddServedBy) {
            isOptionsCardVisible = false;
            rlTransparentLayer.setVisibility(View.GONE);
            cvOptions.setVisibility(View.GONE);
            openAssignToDialog();
        } else if (view == btnPrintBill){
            // Direct billing: the payload gets the chosen staff member (the signed-in user when
            // nobody was chosen) and guest and is sent as open, and the order receiver then
            // generates the bill. Offline, the order is only stored locally and no view opens.
            isDirectPringBill = true;
            // isDirectPringBill is set first so getOrderPayloadObj does not flag this payload as
            // KOT printed.
            final OrderResponseModel payload = getOrderPayloadObj();
            payload.setAssignedTo(getServedBy());
            payload.setGuest(orderResponseModel.getGuest());
            payload.setStatus(OrderStatusEnum.OS_OPEN.getValue());
            LoggerClass.printLog("Order payload", new Gson().toJson(payload));
            btnAddItems.setEnabled(false);
            if (Utils.isNetWorkAvailable(this)) {
                utils = Utils.getInstance();
                utils.openProgressDialog(this, getString(R.string.loading_general));
                isUpdateRequest = true;
                if(payload.getId().equalsIgnoreCase("-1")) {
                    WebRequestUtils.createUpdateOrderRequest(payload, Constants.base_url+String.format(Constants.ordersUrl,AppPreferencesHandler.getAccountId(this),AppPreferencesHandler.getSelectedPropertyId(this)), Request.Method.POST, this);
                }
                else {
                    String url = Constants.base_url+String.format(Constants.ordersUrl,AppPreferencesHandler.getAccountId(this),AppPreferencesHandler.getSelectedPropertyId(this))+payload.getId()+"/";
                    WebRequestUtils.createUpdateOrderRequest(payload, url, Request.Method.PUT, this);
                }
            } else if (Utils.isUpdateOrderTimeExpire(this)) {
                return;
            } else {
                if(payload.getId().equalsIgnoreCase("-1"))
                {
                    payload.setStatus(OrderStatusEnum.OS_NEW.getValue());
                    payload.setIsEdit(true);
                    int id = AppPreferencesHandler.getLastOrderId(this)+1;
                    AppPreferencesHandler.saveLastOrderId(id, this);
                    payload.setId("db_"+id);
                    if(payload.getOrderItems().getOrderItems() != null) {
                        for (int i = 0; i < payload.getOrderItems().getOrderItems().size(); i++) {
                            int idItem = AppPreferencesHandler.getLastOrderItemId(this) + 1;
                            AppPreferencesHandler.saveLastOrderItemId(idItem, this);
                            payload.getOrderItems().getOrderItems().get(i).setId("db_" + idItem);
                        }
                    }
                }
                else
                {
                    if(payload.getOrderItems().getOrderItems() != null) {
                        for (int i = 0; i < payload.getOrderItems().getOrderItems().size(); i++) {
                            if(payload.getOrderItems().getOrderItems().get(i).getId().equalsIgnoreCase("-1")) {
                                int idItem = AppPreferencesHandler.getLastOrderItemId(this) + 1;
                                AppPreferencesHandler.saveLastOrderItemId(idItem, this);
                                payload.getOrderItems().getOrderItems().get(i).setId("db_" + idItem);
                            }
                        }
                    }
                }
                saveOrder(payload);
                return;
            }
        }
    }

    /** The chosen staff member, or the logged-in user while nobody has been chosen (servedBy 0). */
    private int getServedBy() {
        return servedBy == 0 ? AppPreferencesHandler.getLoginUserId(this) : servedBy;
    }

    /**
     * The dialog opens on the current choice; servedBy changes only when the dialog was saved with
     * a staff member whose id is not 0, so cancelling keeps the previous value.
     */
    private void openAssignToDialog() {
        final AssignToDialog dialog = new AssignToDialog(this, staffList, getServedBy());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isSaved && dialog.selectedModel != null && dialog.selectedModel.getId() != 0) {
                    servedBy = dialog.selectedModel.getId();
                }
            }
        });
    }

    /**
     * An existing guest pre-fills the dialog; a saved guest replaces the one on
     * orderResponseModel, which the print-bill button copies into its payload, and the button text
     * changes to the edit label.
     */
    private void openAddGuestDialog() {
        AddGuestDialog dialog;
        if (orderResponseModel.getGuest() != null) {
            dialog = new AddGuestDialog(this, orderResponseModel.getGuest());
        } else {
            dialog = new AddGuestDialog(this, null);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        final AddGuestDialog finalDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (finalDialog.isSaved && finalDialog.guest != null) {
                    btnAddGust.setText(R.string.edit_guest);
                    orderResponseModel.setGuest(finalDialog.guest);
                }
            }
        });
    }

    /**
     * With a saved printer setting, Wi-Fi goes straight to the Wi-Fi print screen and EPSON goes
     * to bluetooth discovery, or, when bluetooth is unavailable, to an alert whose confirmation
     * opens the bluetooth settings. Without a setting, a chooser dialog decides; only a Wi-Fi
     * choice is written to preferences here, and any other result does nothing.
     */
    private void openSelectPrinterDialog(final boolean isKOT) {
        if (AppPreferencesHandler.isPrinterSettingAvaliable(this)) {
            if (AppPreferencesHandler.getPrinter(this) == PrinterEnum.WIFI.getValue())
                wifiPrinterIntent(isKOT);
            else if (AppPreferencesHandler.getPrinter(this) == PrinterEnum.EPSON.getValue()) {
                if (Utils.isBlueToothAvailable()) {
                    bluetoothPrinterIntent(isKOT);
                } else {
                    final CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.enable_bluetooth));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            if (dialog.isOk) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(i);
                            }
                        }
                    });
                }
            }
        } else {
            final SelectPrinterDialog dialog = new SelectPrinterDialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {

                    if (dialog.printerType == PrinterEnum.EPSON.getValue()) {
                        if (Utils.isBlueToothAvailable()) {
                            bluetoothPrinterIntent(isKOT);
                        } else {
                            final CommonAlertDialog dialog = new CommonAlertDialog(AddItemsActivity.this, getString(R.string.enable_bluetooth));
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog1) {
                                    if (dialog.isOk) {
                                        Intent i = new Intent();
                                        i.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                        startActivity(i);
                                    }
                                }
                            });
                        }
                    } else if (dialog.printerType == PrinterEnum.WIFI.getValue()) {
                        AppPreferencesHandler.setPrinter(AddItemsActivity.this, PrinterEnum.WIFI.getValue());
                        AppPreferencesHandler.setIsPrinterSettingSaved(AddItemsActivity.this, true);
                        wifiPrinterIntent(isKOT);
                    } else {

                    }
                }
            });
        }
    }

    /**
     * Sends the server's order copy, the staff list and the KOT quantities to the bluetooth
     * discovery screen; the KOT print flag is always true here while isKot says which print is
     * wanted.
     */
    private void bluetoothPrinterIntent(boolean isKot) {
        Intent printerIntent = new Intent(AddItemsActivity.this, DiscoveryActivity.class);
        printerIntent.putExtra(Constants.orderDetails, new Gson().toJson(MainOrderModel));
        printerIntent.putExtra(Constants.isKot, isKot);
        printerIntent.putExtra(Constants.staffArray, new Gson().toJson(Singleton.getInstance().staffList));
        printerIntent.putExtra(Constants.isPrintKOT,true);
        printerIntent.putExtra(Constants.kotItemsMap,new Gson().toJson(KOTItemsMap));
        startActivity(printerIntent);
    }

    /**
     * Works out the container label for the print: for the delivery mode matching the order's
     * container id, a container delivery that is not a room gives its display name as a container
     * print, a room delivery gives the order's room number as a non-container print, and any other
     * match gives a non-container print. Deliveries with id -1 are skipped, later matches
     * overwrite earlier ones, and with no match the name stays empty with container printing on.
     */
    private void wifiPrinterIntent(boolean isKot) {
        ServiceShopModel sm = Singleton.getInstance().selectedServiceShop;
        String containerName = "";
        boolean isContainerPrint = true;
        for (int i = 0; i < sm.getDeliveries().size(); i++) {
            if (sm.getDeliveries().get(i).getId() != -1) {
                for (int j = 0; j < sm.getDeliveries().get(i).getDeliveryDisplayModes().size(); j++) {
                    if (sm.getDeliveries().get(i).getDeliveryDisplayModes().get(j).getId() == MainOrderModel.getServiceDisplayContainerId()) {
                        if (sm.getDeliveries().get(i).isContainerDisplay() && !sm.getDeliveries().get(i).isRoomContainer()) {
                            containerName = sm.getDeliveries().get(i).getDeliveryDisplayModes().get(j).getDisplayName();
                            isContainerPrint = true;
                        } else {
                            if (sm.getDeliveries().get(i).isRoomContainer()) {
                                containerName = MainOrderModel.getRoomNumber();
                            }
                            isContainerPrint = false;
                        }
                    }
                }
            }
        }

            Intent printerIntent = new Intent(this, CommonWifiPrintActivity.class);
            printerIntent.putExtra(Constants.orderDetails, new Gson().toJson(MainOrderModel));
            printerIntent.putExtra(Constants.isKot, isKot);
            printerIntent.putExtra(Constants.staffArray, new Gson().toJson(Singleton.getInstance().staffList));
            printerIntent.putExtra(Constants.containerName, containerName);
            printerIntent.putExtra(Constants.isContainer, isContainerPrint);
            printerIntent.putExtra(Constants.isPrintKOT,true);
            printerIntent.putExtra(Constants.kotItemsMap,new Gson().toJson(KOTItemsMap));
            startActivity(printerIntent);

    }

    /**
     * Opens the local database, inserts the order and closes it again on each call.
     */
    private void saveOrder(OrderResponseModel order) {
        DBManager dbManager = new DBManager(this);
        dbManager.open();
        dbManager.insertOrder(order);
        dbManager.close();
    }

    /**
     * Builds a new payload on each call; id "-1" marks it as not yet on the server, the delivery
     * date comes from the date label, and the staff member is the loaded order's when that is
     * positive, otherwise the signed-in user.
     */
    private OrderResponseModel getOrderPayloadObj() {
        OrderResponseModel requestModel = new OrderResponseModel();
        requestModel.setId("-1");
        requestModel.setStatus(OrderStatusEnum.OS_OPEN.getValue());
        requestModel.setDate(tvDeliveryDate.getText().toString());
        requestModel.setCreatedAt(Utils.getCurrentDateString(Constants.serverDateTimeFormat));
        requestModel.setServiceDisplayContainerId(serviceDisplayContainerId);
        requestModel.setOutletId(serviceShopId);
        requestModel.setPropertyUnitId(3);
        if(order != null && order.getAssigned_to() != null && order.getAssigned_to() > 0)
            requestModel.setAssignedTo(order.getAssigned_to());
        else
            requestModel.setAssignedTo(AppPreferencesHandler.getLoginUserId(this));
        // Collects lines from fragments whose view was created. New orders keep only lines with a
        // non-zero quantity; edits keep every line, including ones at 0. KOTItemsMap is rebuilt
        // here with each line's quantity under its map key.
        ArrayList<OrderItemModel> KOTobj = new ArrayList<>();
        KOTItemsMap = new HashMap<>();
        for (int i = 0; i < fragmentArray.size(); i++) {
            if (fragmentArray.get(i).isViewCreated) {
                HashMap<Integer, OrderItemModel> tempMap = fragmentArray.get(i).adapter.getAddedItemMap();
                for (int temp : tempMap.keySet()) {
                    if (!isEdit) {
                        if (tempMap.get(temp).getQuantity() != 0) {
                            tempMap.get(temp).setIsEdited(true);
                            KOTobj.add(tempMap.get(temp));
                            KOTItemsMap.put(temp,tempMap.get(temp).getQuantity());
                        }
                    } else {
                        tempMap.get(temp).setIsEdited(true);
                        KOTobj.add(tempMap.get(temp));
                        KOTItemsMap.put(temp,tempMap.get(temp).getQuantity());
                    }
                }
            }
        }
        // Removes repeats by item id, keeping the first seen: lines A(5), B(7), A'(5) by item id
        // give [A, B]. The temp flag only marks that the first line has been added.
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<OrderItemModel> finalList = new ArrayList<>();
        for (int i = 0, temp = 0; i < KOTobj.size(); i++) {
            if (temp == 0) {
                finalList.add(KOTobj.get(i));
                ids.add(KOTobj.get(i).getItemId());
                temp = 1;
            } else if (!ids.contains(KOTobj.get(i).getItemId())) {
                finalList.add(KOTobj.get(i));
                ids.add(KOTobj.get(i).getItemId());
            } else {
            }
        }
            requestModel.setMultiplePrints(false);
            OrderItemObjectModel objectModel = new OrderItemObjectModel();
            // When editing, the new lines are appended to a copy of the order's existing item list. Folio,
            // room, guest, status and invoice fields are carried over from the loaded order.
            if (isEdit) {
                V5BillMetaDataModel metaDataModel = new V5BillMetaDataModel();
                if(order.getGuest() != null) {
                    metaDataModel.setGuest(Utils.convertGuestModels(order.getGuest()));
                    metaDataModel.setPartyInfo(new V5PartyDetailsModel());
                }
                else
                {
                    metaDataModel.setGuest(new GuestRequestModel());
                    metaDataModel.setPartyInfo(new V5PartyDetailsModel());
                }
                requestModel.setBillMetadata(metaDataModel);

                // The loaded order's lines are copied into a new list and this session's lines
                // appended, so the loaded order's own list is not lengthened.
                ArrayList<OrderItemModel> tempOrderItems = new ArrayList<>();
                if(order.getOrderItems().getOrderItems() != null)
                    tempOrderItems = new ArrayList<>(order.getOrderItems().getOrderItems());
                for (OrderItemModel obj : finalList) {
                    tempOrderItems.add(obj);
                }
                objectModel.setOrderItems(tempOrderItems);
                requestModel.setIsEdit(true);
                requestModel.setId(order.getId());
                requestModel.setOrderItems(objectModel);
                requestModel.setFolioNumber(order.getFolioNumber());
                requestModel.setFolioId(order.getFolioId());
                requestModel.setRoomNumber(order.getRoomNumber());
                requestModel.setRoomId(order.getRoomId());
                requestModel.setGuest(order.getGuest());
                // In edit mode the loaded order's status replaces the open status set above, and
                // invoice fields are copied only when the order has invoice details.
                requestModel.setStatus(order.getStatus());
                InvoiceModel invoiceModel = new InvoiceModel();
                if(order.getInvoice_details() != null) {
                    invoiceModel.setGenerated_by(order.getInvoice_details().getGenerated_by());
                    invoiceModel.setGenerated_on(order.getInvoice_details().getGenerated_on());
                    invoiceModel.setInvoiceNumber(order.getInvoice_details().getInvoiceNumber());
                    requestModel.setInvoice(invoiceModel);
                    requestModel.setInvoice_details(order.getInvoice_details());
                }

            } else {
                // Complementary orders are flagged on the payload; the discounted order type adds
                // nothing here.
                if (orderType == OrderTypeEnum.COMPLEMENTARY_ORDER) {
                    requestModel.setIsComplementary(true);
                } else if (orderType == OrderTypeEnum.DISCOUNTED_ORDER) {

                }

                objectModel.setOrderItems(finalList);
                requestModel.setOrderItems(objectModel);
            }

            if (roomObj != null) {
                requestModel.setFolioNumber((roomObj.getFolio_number()));
                requestModel.setFolioId(roomObj.getFolio_id());
                requestModel.setRoomNumber(roomObj.getRoom_number());
                requestModel.setRoomId(roomObj.getRoom_id());
            }

            // Discount type 1 spreads a net discount and type 2 a gross one. For a gross discount
            // on an edit, items are not changed and only a fresh discount record is set holding
            // item base plus stored tax, for example 1000 + 100 = 1100.
            if (discountObj != null) {
                if (discountObj.getDiscountType() == 1) {
                    applyNetDiscount(requestModel);
                } else if (discountObj.getDiscountType() == 2) {
                    if(!isEdit)
                        applyGrossDiscount(requestModel);
                    else {
                        double totalTaxamount = 0, totalGross = 0;
                        if (requestModel.getOrderItems().getOrderItems() != null) {
                            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                                for (int taxCollector : requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                                    totalTaxamount += requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount();
                                }
                                totalGross += requestModel.getOrderItems().getOrderItems().get(i).getUnitPrice() * requestModel.getOrderItems().getOrderItems().get(i).getQuantity();
                            }
                        }
                        requestModel.setDiscountMeta(new DiscountModel());
                        requestModel.getDiscountMeta().setOriginalAmount(totalGross+totalTaxamount);
                    }
                }
            }

        // With KOT printing on for a food and beverage outlet, the payload is marked KOT printed
        // unless the print-bill path has run.
        if(AppPreferencesHandler.isKOtActive(AddItemsActivity.this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES){
            if(!isDirectPringBill)
            requestModel.setIsKotPrinted(true);
        }
        return requestModel;
    }

    /**
     * Turns discountObj into a percentage of the net total: mode 2 uses the value as a percentage,
     * any other mode treats it as an amount, so 50 on a net of 500 is 10%. Each item that is not
     * deleted or complementary gets that share of its base as discount, and its percentage taxes
     * are recomputed on the reduced base.
     */
    private void applyNetDiscount(OrderResponseModel requestModel) {
        double originalNetValue = calculateOriginalNetValue(requestModel);
        double m_discountPercentToBeApplied = 0.0;
        if (discountObj.getMode() == 2) {
            m_discountPercentToBeApplied = discountObj.getValue();
        } else {
            m_discountPercentToBeApplied = ((discountObj.getValue() / originalNetValue) * 100.0);
        }
        if (requestModel.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel temp = requestModel.getOrderItems().getOrderItems().get(i);
                if (!temp.isDeleted() && !temp.isComplementary()) {
                    // A 200 base at 10% gives a discount of 20, and a 5% tax becomes 5% of 180,
                    // which is 9; deleted items keep their taxes and are marked not edited.
                    double discountValue = (m_discountPercentToBeApplied / 100.0) * temp.getUnitPrice() * temp.getQuantity();
                    for (int taxCollector : temp.getTaxBreakup().keySet()) {
                        if (temp.getTaxBreakup().get(taxCollector).getMode() == 2) {
                            double taxVal = temp.getTaxBreakup().get(taxCollector).getValue();
                            double taxAmount = (taxVal / 100) * (temp.getUnitPrice() * temp.getQuantity() - discountValue);
                            temp.getTaxBreakup().get(taxCollector).setAmount(taxAmount);
                        }
                    }
                    temp.setIsEdited(true);
                    temp.setDiscounts(discountValue);
                } else {
                    if (temp.isDeleted()) {
                        temp.setIsEdited(false);
                    }
                }
                requestModel.getOrderItems().getOrderItems().set(i, temp);
            }
        }

        // Rebuilds the order-level tax breakup and total from the item entries, copying the first
        // entry per collector and adding later amounts onto it.
        HashMap<Integer, TaxBreakupModel> taxTotal = new HashMap<>();
        double totalTaxAmount = 0;
        if (requestModel.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                for (int taxCollector : requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxTotal.get(taxCollector) == null) {
                        TaxBreakupModel itemTax =  requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector);
                        TaxBreakupModel temp = new TaxBreakupModel();
                        temp.setAmount(itemTax.getAmount());
                        temp.setMode(itemTax.getMode());
                        temp.setTax_component_name(itemTax.getTax_component_name());
                        temp.setValue(itemTax.getValue());
                        taxTotal.put(taxCollector, temp);
                    } else {
                        taxTotal.get(taxCollector).setAmount(taxTotal.get(taxCollector).getAmount() + requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount());
                    }
                    totalTaxAmount += requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount();
                }
            }
        }

        // A new discount record stores the original gross as item base plus percentage taxes; an
        // existing record keeps its original amount and only has type, value and mode set.
        if (requestModel.getDiscountMeta() == null) {
            DiscountModel discountModel = new DiscountModel();
            discountModel.setGross(false);
            discountModel.setValue(discountObj.getValue());
            discountModel.setMode(discountObj.getMode());
            discountModel.setOriginalAmount(calculateOriginalGrossValue(requestModel));
            requestModel.setDiscountMeta(discountModel);
        } else {
            DiscountModel discountModel = requestModel.getDiscountMeta();
            discountModel.setGross(false);
            discountModel.setValue(discountObj.getValue());
            discountModel.setMode(discountObj.getMode());
            requestModel.setDiscountMeta(discountModel);
        }
        // The notes typed on the discount screen go with the discount.
        requestModel.getDiscountMeta().setDiscountNotes(discountObj.getDiscountNotes());
        requestModel.getOrderItems().setTotalTax(totalTaxAmount);
        requestModel.getOrderItems().setTaxBreakup(taxTotal);
    }

    private void applyGrossDiscount(OrderResponseModel requestModel) {
        // The original gross comes from the items unless the payload already carries a discount
        // record, whose stored original amount then takes over.
        double originalGrossValue = calculateOriginalGrossValue(requestModel);
        double payableAfterDiscount = 0.0;
        if (requestModel.getDiscountMeta() != null)
            originalGrossValue = requestModel.getDiscountMeta().getOriginalAmount();

        // Mode 1 subtracts a flat amount from the gross (1100 − 110 = 990). Mode 2 keeps (100 −
        // value)% of the gross (a value of 10 gives 990). Mode 3 takes the value as the payable
        // amount itself. Any other mode leaves it at 0, which brings every eligible item's net
        // amount to 0.
        if (discountObj.getMode() == 1)
            payableAfterDiscount = originalGrossValue
                    - (discountObj.getValue());
        else if (discountObj.getMode() == 2)
            payableAfterDiscount = ((100 - (discountObj
                    .getValue())) / 100) * originalGrossValue;
        else if (discountObj.getMode() == 3)
            payableAfterDiscount = discountObj.getValue();

        if (requestModel.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel temp = requestModel.getOrderItems().getOrderItems().get(i);
                if (!temp.isDeleted() && !temp.isComplementary()) {
                    double itemTotal = 0.0;
                    for (int k : temp.getTaxBreakup().keySet()) {
                        itemTotal += temp.getTaxBreakup().get(k).getAmount();
                    }
                    // The item's share of the original gross including its tax: a base of 500 with
                    // 50 tax out of 1100 gives 0.5.
                    double itemSP = ((temp.getQuantity() * temp.getUnitPrice()) + itemTotal) / originalGrossValue * 100 / 100.0;
                    // getNetAmount with a zero minimum reduces to base × payable / original gross,
                    // so a payable of 990 turns the 500 base into 450, the discount is 50, and a
                    // 5% tax becomes 22.5.
                    double netAmount = getNetAmount(payableAfterDiscount * itemSP, 0, originalGrossValue * itemSP, temp.getQuantity() * temp.getUnitPrice());
                    double discountOnItem = (temp.getQuantity() * temp.getUnitPrice()) - netAmount;
                    for (int taxCollector : temp.getTaxBreakup().keySet()) {
                        if (temp.getTaxBreakup().get(taxCollector).getMode() == 2) {
                            double taxVal = temp.getTaxBreakup().get(taxCollector).getValue();
                            double taxAmount = (taxVal / 100) * netAmount;
                            temp.getTaxBreakup().get(taxCollector).setAmount(taxAmount);
                        }
                    }
                    temp.setIsEdited(true);
                    temp.setDiscounts(discountOnItem);
                }
                requestModel.getOrderItems().getOrderItems().set(i, temp);
            }
        }
        // Order-level tax breakup and total are rebuilt from the items' updated entries before the
        // discount record is written.
        HashMap<Integer, TaxBreakupModel> taxTotal = new HashMap<>();
        double totalTaxAmount = 0;
        if (requestModel.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                for (int taxCollector : requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxTotal.get(taxCollector) == null) {
                        TaxBreakupModel itemTax =  requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector);
                        TaxBreakupModel temp = new TaxBreakupModel();
                        temp.setAmount(itemTax.getAmount());
                        temp.setMode(itemTax.getMode());
                        temp.setTax_component_name(itemTax.getTax_component_name());
                        temp.setValue(itemTax.getValue());
                        taxTotal.put(taxCollector, temp);
                    } else {
                        taxTotal.get(taxCollector).setAmount(taxTotal.get(taxCollector).getAmount() + requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount());
                    }
                    totalTaxAmount += requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getAmount();
                }
            }
        }

        requestModel.getOrderItems().setTotalTax(totalTaxAmount);
        requestModel.getOrderItems().setTaxBreakup(taxTotal);

        // A new gross discount record replaces any existing one, keeping the original gross used
        // for the shares so the split can be reproduced.
        DiscountModel discountModel = new DiscountModel();
        discountModel.setGross(true);
        discountModel.setValue(discountObj.getValue());
        discountModel.setMode(discountObj.getMode());
        discountModel.setOriginalAmount(originalGrossValue);
        discountModel.setDiscountNotes(discountObj.getDiscountNotes());
        requestModel.setDiscountMeta(discountModel);
    }

    /**
     * Recomputes gross from scratch: base plus each mode-2 tax as a percentage of the base,
     * ignoring stored tax amounts and entries in other modes; 2 × 100 with 5% gives 210. Deleted
     * and complementary items are included.
     */
    private double calculateOriginalGrossValue(OrderResponseModel requestModel) {
        double value = 0.0, taxAmount = 0.0;
        if (requestModel.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                value += requestModel.getOrderItems().getOrderItems().get(i).getUnitPrice() * requestModel.getOrderItems().getOrderItems().get(i).getQuantity();
                for (int taxCollector : requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getMode() == 2) {
                        taxAmount += (requestModel.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxCollector).getValue() / 100) * (requestModel.getOrderItems().getOrderItems().get(i).getUnitPrice() * requestModel.getOrderItems().getOrderItems().get(i).getQuantity());
                    }
                }
            }
        }
        value = value + taxAmount;
        return value;

    }

    /**
     * Sum of unit price × quantity over every line, with no tax or discount.
     */
    private double calculateOriginalNetValue(OrderResponseModel requestModel) {
        double netValue = 0;
        if (requestModel.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < requestModel.getOrderItems().getOrderItems().size(); i++) {
                netValue += requestModel.getOrderItems().getOrderItems().get(i).getUnitPrice() * requestModel.getOrderItems().getOrderItems().get(i).getQuantity();
            }
        }
        return netValue;
    }

    /**
     * Finds the outlet in the stored outlets metadata by serviceShopId, or uses a blank outlet
     * when none matches, then passes the order, outlet, edit flag, pre-edit items and, for KOT
     * outlets, the KOT quantities to the order view. CLEAR_TOP together with finish leaves the
     * order view on top without this screen.
     */
    private void callViewPageIntent(OrderResponseModel modal) {
        AccountResponseModel metaModal = new Gson().fromJson(AppPreferencesHandler.getOutletsMetadata(AddItemsActivity.this), AccountResponseModel.class);
        ServiceShopModel shopModel = new ServiceShopModel();
        for (int i = 0; i < metaModal.getOutlets().size(); i++) {
            if (metaModal.getOutlets().get(i).getId() == serviceShopId) {
                shopModel = metaModal.getOutlets().get(i);
                break;
            }
        }
        Intent i = new Intent(AddItemsActivity.this, ViewOrderActivity.class);
        Bundle b = new Bundle();
        b.putString(Constants.orderDetails, new Gson().toJson(modal));
        b.putInt(Constants.serviceShopId, serviceShopId);
        b.putString(Constants.selectedServiceShop, new Gson().toJson(shopModel));
        b.putBoolean(Constants.isEdit, isEdit);
        if(isEdit && oldOrderItems.getOrderItems() != null)
            b.putString(Constants.itemsBeforeAdded, new Gson().toJson(oldOrderItems));
        if (AppPreferencesHandler.isKOtActive(AddItemsActivity.this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
            b.putBoolean(Constants.isPrintKOT, true);
            b.putString(Constants.kotItemsMap, new Gson().toJson(KOTItemsMap));
        }
        i.putExtra(Constants.viewOrderBundle, b);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Handles the order-updated broadcast sent after a create or update reply.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(getApplicationContext(), "Order updated.", Toast.LENGTH_SHORT).show();
            String objectStr = intent.getStringExtra(Constants.orderDetails);
            OrderResponseModel modal = new Gson().fromJson(objectStr, OrderResponseModel.class);
            // Kept so the printer intents print the server's copy of the order.
            MainOrderModel = modal;
            boolean responseStatus = true;
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                if (Utils.isNetWorkAvailable(getApplicationContext())) {
                    // The order JSON is stored in preferences so the bill broadcast handled by
                    // paymentReceiver can read it back and settle it.
                    AppPreferencesHandler.setOrderObjStr(getApplicationContext(), objectStr);
                    // totalNet and discount are cleared here because setNetPrice adds onto them;
                    // totalTax is cleared only when the id carries no "db_" prefix.
                    if(!modal.getId().contains("db_"))
                    totalTax = 0;
                    totalNet = 0;
                    discount = 0;
                    setNetPrice(MainOrderModel);
                    // The bill is generated once; later updates (the settle reply) do not request it again.
                    if(!isPrinted) {
                            // The bill request carries the order id parsed as a number, the
                            // outlet, the payable total net + tax − discount, and the guest.
                            WebRequestUtils.generateBillTask(getApplicationContext(), Integer.parseInt(modal.getId()), modal.getOutletId(), totalNet + totalTax - discount, modal.getGuest(), modal,false);
                            isPrinted = true;
                    }

                    // Once the order has an invoice generation time, the order view opens and the
                    // printer choice follows for a bill print; responseStatus false stops the view
                    // from opening a second time below.
                    if (modal.getInvoice_details().getGenerated_on() != null) {
                        callViewPageIntent(modal);
                        openSelectPrinterDialog(false);
                    }
                    responseStatus = false;
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    responseStatus = true;
                }
                // For outlets without multiple prints, the print settings are posted for this
                // order, whatever the network result above; the saved reply reaches
                // savePrinterSetting.
                if(!Singleton.getInstance().selectedServiceShop.isMultiplePrints()) {
                    utils.openProgressDialog(AddItemsActivity.this,getString(R.string.loading_general));
                    WebRequestUtils.savePrintSettings(Integer.parseInt(modal.getId()), Constants.base_url + String.format(Constants.multiplePrintSetting, AppPreferencesHandler.getAccountId(AddItemsActivity.this), AppPreferencesHandler.getSelectedPropertyId(AddItemsActivity.this)), Request.Method.POST, AddItemsActivity.this);
                }
            }
            utils.closeProgresDialog();
            // The view opens here only after a request from this screen and when the
            // direct-billing branch has not already handled it.
            if(isUpdateRequest && responseStatus) {
                callViewPageIntent(modal);
            }
        }
    };
    /**
     * On the bill broadcast, the stored order is settled: the invoice is attached, status set to
     * settled, the served-by staff assigned and a payment with id "-1" appended. Its amount is net
     * + tax − discount, so 500 + 22.5 − 50 gives 472.5, in cash; complementary orders get 0 and no
     * mode is set. The order is then PUT back, and the reply returns through the order-updated
     * receiver.
     */
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String objectStr = intent.getStringExtra(Constants.invoiceObject);
            InvoiceDetailsModel invoice_details = new Gson().fromJson(objectStr, InvoiceDetailsModel.class);
            orderResponseModel = new Gson().fromJson(
                    AppPreferencesHandler.getOrderStr(getApplicationContext()), OrderResponseModel.class);
            orderResponseModel.setInvoice_details(invoice_details);
            orderResponseModel.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
            orderResponseModel.isPaid();
            orderResponseModel.setAssignedTo(getServedBy());
            PaymentModel paymentModel = new PaymentModel();
            paymentModel.setId("-1");
            ArrayList<PaymentModel> payments = orderResponseModel.getPayments();
            if (payments == null)
                payments = new ArrayList<>();
            payments.add(paymentModel);
            orderResponseModel.setPayments(payments);
            orderResponseModel.setIsEdit(true);
            totalTax = 0;
            totalNet = 0;
            discount = 0;
            setNetPrice(orderResponseModel);
            paymentModel.setAmount(totalNet + totalTax - discount);
            paymentModel.setPaymentReceived(true);
            paymentModel.setStatus(QuickPayStatusEnum.RECECIVED.getValue());
            if (!orderResponseModel.isComplementary())
                paymentModel.setMode(PaymentEnum.CASH.getValue());
            if (orderResponseModel.isComplementary())
                paymentModel.setAmount(0);
            paymentModel.setModeName(Helper.getPaymentModeName(paymentModel.getMode()));

            orderResponseModel.setPayments(payments);

            String url = Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(getApplicationContext()), AppPreferencesHandler.getSelectedPropertyId(getApplicationContext()))+orderResponseModel.getId() + "/";
            WebRequestUtils.createUpdateOrderRequest(orderResponseModel, url, Request.Method.PUT, getApplicationContext());
        }
    };
    /**
     * Any request error re-enables the add button, closes the progress dialog and shows a general
     * error.
     */
    private BroadcastReceiver errorReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnAddItems.setEnabled(true);
            utils = Utils.getInstance();
            utils.closeProgresDialog();
            Toast.makeText(AddItemsActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The discount to apply while building payloads; null means no discount.
     */
    private UIDiscountModel discountObj;
    /**
     * Order lines as they were before this edit, sent to the order view; it is set only when an
     * edited order had lines.
     */
    private OrderItemObjectModel oldOrderItems;
    /**
     * After print settings are saved, the server's order copy is marked as not using multiple
     * prints and inserted locally.
     */
    private BroadcastReceiver savePrinterSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainOrderModel.setMultiplePrints(false);
            saveOrder(MainOrderModel);
        }
    };
    /**
     * The order being edited, read from the intent in onCreate; it stays null for new orders.
     */
    private OrderResponseModel order;


    /**
     * The four receivers are registered only while the screen is resumed and removed in onPause,
     * so broadcasts sent while it is paused do not reach them.
     */
    @Override
    protected void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.orderUpdated);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).registerReceiver(receiver, intentFilter);
        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction(Constants.errorMessage);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).registerReceiver(errorReceiver, errorFilter);
        IntentFilter paymentFilter = new IntentFilter();
        paymentFilter.addAction(Constants.generateBillAction);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).registerReceiver(paymentReceiver, paymentFilter);
        IntentFilter saveSettingFilter = new IntentFilter();
        saveSettingFilter.addAction(Constants.printSettingSaved);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).registerReceiver(savePrinterSetting, saveSettingFilter);
        super.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(AddItemsActivity.this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).unregisterReceiver(paymentReceiver);
        LocalBroadcastManager.getInstance(AddItemsActivity.this).unregisterReceiver(savePrinterSetting);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application-wide foreground flag follows this screen's start and stop.
        AppController.setApplicationState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

    /**
     * Adds one line into the running totals: base before discount into totalNet, stored tax
     * amounts into totalTax and the line discount into discount. Complementary lines add nothing.
     */
    private void getItemGrossAmount(OrderItemModel item) {
        if (!item.isComplementary()) {
            double itemTaxTotal = 0.0;
            for (int taxCollector : item.getTaxBreakup().keySet()) {
                itemTaxTotal += item.getTaxBreakup().get(taxCollector).getAmount();
            }
            discount += item.getDiscounts();
            totalTax = totalTax + itemTaxTotal;
            totalNet = totalNet + (item.getUnitPrice() * item.getQuantity());
        }
    }

    /**
     * Sums every line into the running totals, then splits the order's payments by mode.
     */
    private void setNetPrice(OrderResponseModel orderModal) {
        if (orderModal.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderModal.getOrderItems().getOrderItems().size(); i++)
                getItemGrossAmount(orderModal.getOrderItems().getOrderItems().get(i));
        }
        calculatePayments(orderModal);
    }

    /**
     * Resets the four payment sums, then puts each payment in one bucket: cash, received
     * e-collect, other e-collect, or card for any other mode.
     */
    private void calculatePayments(OrderResponseModel orderModal) {
        cardPayment = 0;
        cashPayment = 0;
        eCollectPayment = 0;
        paidECollectPayment = 0;
        if (orderModal.getPayments() != null) {
            for (int i = 0; i < orderModal.getPayments().size(); i++) {
                if (orderModal.getPayments().get(i).getMode() == PaymentEnum.CASH.getValue())
                    cashPayment += orderModal.getPayments().get(i).getAmount();
                else if (orderModal.getPayments().get(i).getMode() == PaymentEnum.E_COLLECT.getValue() && orderModal.getPayments().get(i).getStatus() == QuickPayStatusEnum.RECECIVED.getValue())
                    paidECollectPayment += orderModal.getPayments().get(i).getAmount();
                else if (orderModal.getPayments().get(i).getMode() == PaymentEnum.E_COLLECT.getValue())
                    eCollectPayment += orderModal.getPayments().get(i).getAmount();
                else
                    cardPayment += orderModal.getPayments().get(i).getAmount();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Every keystroke reads the whole catalogue again. A non-empty text keeps items whose name
     * contains it, ignoring case, and shows them in one search tab. Empty text rebuilds the
     * category tabs from the full catalogue. Chosen quantities carry over because setupViewPager
     * reads them from the existing fragments.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String s = etSearchBar.getText().toString();
        ArrayList<ItemsModel> validItems = new ArrayList<>();
        ArrayList<ItemsModel> mainList = DatabaseHelper.getCatalogueForOutlet(this, serviceShopId);
        if (s.length() != 0 && s != "") {
            for (int i = 0; i < mainList.size(); i++) {
                if (mainList.get(i).getName().toLowerCase().contains(s.toLowerCase()))
                    validItems.add(mainList.get(i));
            }
            setItemsMap(validItems);
            ArrayList<OrderItemModel> tempOrderItems = new ArrayList<>();
            for (int i = 0; i < fragmentArray.size(); i++) {
                if (fragmentArray.get(i).isViewCreated) {
                    HashMap<Integer, OrderItemModel> tempMap = fragmentArray.get(i).adapter.getAddedItemMap();
                    for (int temp : tempMap.keySet()) {
                        if (tempMap.get(temp).getQuantity() != 0) {
                            tempMap.get(temp).setIsEdited(true);
                            tempOrderItems.add(tempMap.get(temp));
                        }
                    }
                }
            }
            setupViewPager(viewPager,0,true,validItems);
        } else {
            setItemsMap(mainList);
            ArrayList<OrderItemModel> tempOrderItems = new ArrayList<>();
            for (int j = 0; j < fragmentArray.size(); j++) {
                if (fragmentArray.get(j).isViewCreated) {
                    HashMap<Integer, OrderItemModel> tempMap = fragmentArray.get(j).adapter.getAddedItemMap();
                    for (int temp : tempMap.keySet()) {
                        if (!isEdit) {
                            if (tempMap.get(temp).getQuantity() != 0) {
                                tempMap.get(temp).setIsEdited(true);
                                tempOrderItems.add(tempMap.get(temp));
                            }
                        } else {
                            tempMap.get(temp).setIsEdited(true);
                            tempOrderItems.add(tempMap.get(temp));
                        }
                    }
                }
            }
            setupViewPager(viewPager, 0, false,mainList);

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    /**
     * Scales the base valNID by how much of the original valID is kept after the discount,
     * measured above minDisVal; with minDisVal 0 this is valNID × discount / valID, so 500 × 495 /
     * 550 gives 450.
     */
    private double getNetAmount(double discount, double minDisVal, double valID, double valNID) {
        double result = 0.0;
        result = valNID * (1.0 - (valID - discount) / (valID - minDisVal));
        result = result + 0;
        return result;
    }

}

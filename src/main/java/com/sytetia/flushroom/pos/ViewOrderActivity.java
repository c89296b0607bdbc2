/*
 * Shows one order and lets staff bill it, take payments, settle, cancel, move, discount and print
 * it. The order arrives as JSON in the launching intent and is parsed into orderObj. setUIContent
 * then draws the item list, the totals from setNetPrice, and the buttons allowed by the order's
 * status, its invoice and the outlet's settings. Each action edits orderObj in place. When the
 * network is up the whole order is sent through WebRequestUtils; otherwise it is saved with
 * DBManager and the app returns to MainActivity. Server replies come back as local broadcasts,
 * registered in onResume and dropped in onPause, and child screens answer through
 * onActivityResult; the running totals are shared fields that callers zero before each setNetPrice
 * call.
 */
package com.sytetia.flushroom.pos;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.adapters.PaymentOptionAdapter;
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.customDialogs.AssignToDialog;
import com.sytetia.flushroom.pos.customDialogs.ChangeTypeDialog;
import com.sytetia.flushroom.pos.customDialogs.CommonAlertDialog;
import com.sytetia.flushroom.pos.customDialogs.ConfirmOrderUpdateDialog;
import com.sytetia.flushroom.pos.customDialogs.ECollectWarningDialog;
import com.sytetia.flushroom.pos.customDialogs.ItemSplitDialog;
import com.sytetia.flushroom.pos.customDialogs.OnTheHouseDialog;
import com.sytetia.flushroom.pos.customDialogs.PaymentsDistributionDialog;
import com.sytetia.flushroom.pos.customDialogs.SelectPrinterDialog;
import com.sytetia.flushroom.pos.customDialogs.SendEmailDialog;
import com.sytetia.flushroom.pos.customDialogs.TaxBreakupDialog;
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
import com.sytetia.flushroom.pos.models.BillingPreferencePayloadModel;
import com.sytetia.flushroom.pos.models.DiscountModel;
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.InvoiceModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderItemObjectModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.StatutoryModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.models.V5BillMetaDataModel;
import com.sytetia.flushroom.pos.models.V5PartyDetailsModel;
import com.sytetia.flushroom.pos.models.V5ReceiptMetaDataModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.StringUtils;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.utilities.Printing;
import com.mazenrashed.printooth.utilities.PrintingCallback;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and panel bound in onCreate, so onClick tells them
 * apart by object identity. The item-click interface it also implements only logs, because the
 * payment list installs its own listener.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Maps a catalogue item id to the quantity change to put on the kitchen ticket, such as +2
     * when a stored quantity of 1 becomes 3. It is filled from the launching bundle or by the two
     * item-update methods, and reaches the printer screens as JSON only while isPartialKOT is set.
     */
    private HashMap<Integer, Integer> KOTItemsMap;
    /**
     * Catalogue items of the current outlet, keyed by item id and rebuilt by setItemsMap from the
     * local database. Every ViewItemAdapter and the split dialog receive it so rows can look up
     * item details.
     */
    private HashMap<Integer, ItemsModel> catalogueMap;
    /**
     * Every button here is looked up in onCreate, registers this activity as its listener and is
     * told apart in onClick.
     */
    private Button btnBack, btnGenerateBill, btnAddItems, btnOptions,
            btnChangeType, btnPrint, btnEmail, btnCancel, btnAddGuest, btnAddToRoom, btnConfirmAll,
            btnSplitBill, btnSettle, btnNonChargeable, btnUndoPushRoom, btnActivityLog, btnReleaseTable, btnKOT;
    /**
     * rlTransparentLayer is shown behind whichever popup card is open, and a tap on it closes the
     * option and payment cards.
     */
    private RelativeLayout rlDiscount, rlPayment, rlTransparentLayer, rlBilling, rlTax;
    /**
     * Popup cards for general options, payment choices and bill choices. Each has a matching
     * visibility flag that must be changed together with the card, or the next tap toggles the
     * wrong way.
     */
    private CardView cvOptions, cvSettleOptions, cvBillOptions;
    private TextView tvServedBy, tvDiscount, tvTax, tvnetPayable, tvTitle,
            tvContainerName, tvContainerLabel,
            tvSummaryNet, tvDeliveryDate, tvPayments, tvSettlement, tvTotal, tvUpdatedOn, tvDiscountIcon;
    private ImageView ivStatus;
    private ListView lvItems, lvPaymentOptions;
    private CoordinatorLayout coordinatorLayout;
    private ViewItemAdapter adapter;
    /**
     * Running totals. setNetPrice adds every item's net, tax and discount into totalNet, totalTax
     * and discount without clearing them, so each caller zeroes them first or the figures double.
     * totalGrossTax holds the estimated tax of items whose tax amounts are all zero. The payment
     * sums are rebuilt from scratch by calculatePayments, with e-collect requests not yet received
     * kept apart in eCollectPayment.
     */
    private double totalNet = 0, totalTax = 0, discount = 0, totalGrossTax = 0,
            cashPayment = 0, eCollectPayment = 0, paidECollectPayment = 0;
    /**
     * Sum of every payment that is neither cash nor e-collect, as sorted by calculatePayments.
     */
    private double cardPayment;
    private LinearLayout llServedBy;
    /**
     * isPayLater and isBillToCoompany record the last billing choice so
     * receiverBillingPreferenceChanged can repeat it on the order. isEditable decides whether
     * items and discount can change. isPartialKOT asks the printer screens for a ticket of only
     * the changed quantities, and isChangeType tells the add-to-room result to move the order
     * without settling it.
     */
    private boolean isOptionsCardVisible = false, isSettleOptionVisible = false, isBillOptionVsible = false,
            isPayLater = false, isBillToCoompany = false, isIgstApplied = false, isEditable = true,
            isPartialKOT = false, isChangeType = false;
    /**
     * containerName is the table or room shown in the header and sent to the printer screens;
     * orderSubService is the display name of the order's current container, used in the "moved
     * from" messages.
     */
    private String containerName = "", orderSubService;
    /**
     * isContainer is true for table-style containers that are not rooms. isInvoiceNumAvailable
     * mirrors whether a bill number exists and switches Settle between billing and payment.
     * isPrint asks the next order-updated broadcast to open the kitchen-ticket printer dialog
     * once.
     */
    private boolean isContainer, isInvoiceNumAvailable = false, isPrint = false;
    /**
     * Outlet taken from the launching bundle, or from Singleton for web-menu orders; it supplies
     * the delivery types, and the change-type dialog refuses to open without it.
     */
    private ServiceShopModel selectedServiceShop;
    /**
     * Delivery types of the outlet that the change-type dialog may offer, built in getBundleObj.
     */
    private ArrayList<SubServiceShopModel> deliveryTypes;
    /**
     * The order on screen. Every action edits this object in place and then sends or stores it
     * whole.
     */
    private OrderResponseModel orderObj;
    private ImageButton btnCalendar;
    /**
     * Delivery date chosen in the calendar, seeded from the order date in onCreate and opened as
     * the picker's starting day.
     */
    private Date selectedDate;
    /**
     * Staff taken from Singleton, used to show the served-by name and to preselect an assignee.
     */
    private ArrayList<StaffModel> staffList;
    private Utils utils;
    private ArrayList<PaymentModeResposneModel> paymentsList;
    /**
     * True when the screen was opened with plain extras under "data_messages" instead of the
     * view-order bundle; back then returns to MainActivity instead of the previous screen.
     */
    private boolean isWebMenuOrder;
    /**
     * Outlet whose catalogue and stored orders are read. The order's own outlet id wins over the
     * saved selection unless it is 0.
     */
    private int serviceShopId;
    /**
     * Discount being applied. Type 1 is spread over net amounts and type 2 over gross; mode and
     * value come from the discount screen or from the discount meta saved on the order.
     */
    public UIDiscountModel discountObj;
    /**
     * Snapshot of the item list sent with each print so the print screen can compare. It is
     * refreshed to the current items after every print intent and holds the same item objects, not
     * copies.
     */
    OrderItemObjectModel oldOrderItems;
    /**
     * Items as they were before the add-items screen ran, read from the bundle only when
     * isItemsAdded is set.
     */
    OrderItemObjectModel orderItemBeforeAdded;
    /**
     * Set by the KOT button so the next print is one ticket for the whole order; the print intents
     * clear it after copying it.
     */
    private Boolean isConsolidatedPrint = false;
    /**
     * Set whenever an item change is confirmed; the next print intent copies it and clears it.
     */
    Boolean isItemEdited = false;
    /**
     * True when this screen was opened after items were added; the next print intent copies it
     * with the earlier item list and clears it.
     */
    Boolean isItemsAdded = false;
    /**
     * Must be true for Confirm All to send the changes; Confirm All resets it before sending.
     */
    public Boolean isCountChanged = false;
    /**
     * Printooth printer handle, set only when a printer is already paired, so the test-print
     * helpers do nothing otherwise.
     */
    private Printing printing = null;
    /**
     * Printooth callback, created at most once per activity instance by initPrinterListeners.
     */
    PrintingCallback printingCallback = null;
    /**
     * Payment choices currently listed in the settle card. List positions must match
     * lvPaymentOptions rows, so only showPaymentOptionsList refills it.
     */
    private ArrayList<PaymentModeResposneModel> paymentModes = new ArrayList<>();
    /**
     * Set when an on-the-house order is also posted to a room, so the add-to-room result sends the
     * complimentary request instead of the ordinary update.
     */
    private boolean isComplementaryPushToRoom = false;

    /**
     * Runs on Constants.orderUpdated, whose extra carries the stored order as JSON.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Toast.makeText(getApplicationContext(), "Order updated.", Toast.LENGTH_SHORT).show();
            utils.closeProgresDialog();
            String orderString = myIntent.getStringExtra(Constants.orderDetails);
            // This local orderObj shadows the field; the field is replaced below only when the ids
            // match.
            OrderResponseModel orderObj = new Gson().fromJson(orderString, OrderResponseModel.class);
            // A bill object without a number is dropped, so setUIContent treats the order as not
            // yet billed.
            if (orderObj.getInvoice_details().getInvoiceNumber() == null) {
                orderObj.setInvoice_details(null);
            }
            // Stored locally even when the broadcast is for another order than the one on screen.
            updateOrder(orderObj);
            // The screen is redrawn only for its own order id; other orders only reach the
            // database.
            if (orderObj.getId().equalsIgnoreCase(ViewOrderActivity.this.orderObj.getId())) {
                ViewOrderActivity.this.orderObj = orderObj;
                loadOrderContent();
            }
            // For direct-billing outlets a settled order goes straight to printing the bill.
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling() && orderObj.getStatus() ==
                    OrderStatusEnum.OS_SETTLE.getValue()) {
                openSelectPrinterDialog(false);
            }
            // isPrint is set by cancel and by item changes that alter quantities. It is used up
            // here once, and only F&B outlets without direct billing then open the kitchen-ticket
            // dialog.
            if (AppPreferencesHandler.isKOtActive(ViewOrderActivity.this)) {
                if (isPrint && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) ==
                        OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
                    isPrint = false;
                    if (!Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                        openSelectPrinterDialog(true);
                    }
                }
            }
        }
    };
    /**
     * Open orders of the selected outlet, loaded once in onCreate for the date warning in the
     * calendar handler.
     */
    ArrayList<OrderResponseModel> orderArray = new ArrayList<>();
    /**
     * Runs on Constants.emailSent and only confirms with a toast; the order is not touched.
     */
    private BroadcastReceiver receiverEmailSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Toast.makeText(getApplicationContext(), "Email sent successfully.", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Runs on Constants.printSettingSaved. Once the print setting is stored, the order no longer
     * allows multiple prints and is saved locally with that flag.
     */
    private BroadcastReceiver savePrinterSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            orderObj.setMultiplePrints(false);
            updateOrder(orderObj);
        }
    };
    /**
     * Runs on Constants.generateBillAction. The bill now exists, so editing is locked, Settle
     * switches to taking payments and the parsed invoice is attached before the status step below.
     */
    private BroadcastReceiver receiverGenerateBill = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            utils.closeProgresDialog();
            btnSettle.setText(getString(R.string.settle));
            btnAddItems.setVisibility(View.GONE);
            isEditable = false;
            btnConfirmAll.setVisibility(View.GONE);
            rlDiscount.setEnabled(false);
            tvDiscountIcon.setVisibility(View.GONE);
            btnActivityLog.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.drawable.ic_pending_settlement);
            String invoiceString = myIntent.getStringExtra(Constants.invoiceObject);
            orderObj.setInvoice_details(new Gson().fromJson(invoiceString, InvoiceDetailsModel.class));
            isInvoiceNumAvailable = true;
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                orderObj.isPaid();
                // Direct billing settles the whole amount as a single cash payment
                PaymentModel paymentModel = new PaymentModel();
                // The id "-1" marks this payment as made on the device, separate from the "db_"
                // ids that onActivityResult gives local payments.
                paymentModel.setId(String.valueOf(-1));
                ArrayList<PaymentModel> payments = orderObj.getPayments() == null ?
                        new ArrayList<>() : orderObj.getPayments();
                payments.add(paymentModel);
                orderObj.setPayments(payments);
                orderObj.setIsEdit(true);
                // Totals are cleared and rebuilt so the cash amount is the current bill: net 400,
                // tax 72 and discount 22 make a payment of 450.
                totalTax = 0;
                totalNet = 0;
                discount = 0;
                setNetPrice();
                paymentModel.setAmount((totalNet + totalTax) - discount);
                paymentModel.setPaymentReceived(true);
                paymentModel.setStatus(QuickPayStatusEnum.RECECIVED.getValue());
                paymentModel.setMode(PaymentEnum.CASH.getValue());
                paymentModel.setModeName(Helper.getPaymentModeName(paymentModel.getMode()));
                orderObj.setPayments(payments);
                orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                orderObj.setMultiplePrints(false);
                // The progress dialog stays up until the order-updated or error receiver closes
                // it.
                utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                WebRequestUtils.createUpdateOrderRequest(orderObj,
                        Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) +
                                orderObj.getId() + "/", 2,
                        ViewOrderActivity.this);
            } else if (orderObj.getStatus() == OrderStatusEnum.OS_OPEN.getValue() && orderObj.getInvoice_details() != null) {
                orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
                WebRequestUtils.createUpdateOrderRequest(orderObj,
                        Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) +
                                orderObj.getId() + "/", 2,
                        ViewOrderActivity.this);
            }
        }
    };
    /**
     * Runs once the server has stored the billing preference asked for by postBillToCompany or
     * postPaylaterPayment. It repeats that choice on orderObj from the two flags and then sends
     * the whole order.
     */
    private BroadcastReceiver receiverBillingPreferenceChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Toast.makeText(getApplicationContext(), "Order updated.", Toast.LENGTH_SHORT).show();
            utils.closeProgresDialog();
            String billingPrefernceObject = myIntent.getStringExtra(Constants.billingPrefernceChanged);
            BillingPreferencePayloadModel billingPreferencePayloadModel = new Gson().fromJson(billingPrefernceObject,
                    BillingPreferencePayloadModel.class);
            if (Utils.isNetWorkAvailable(ViewOrderActivity.this)) {
                // Bill to company uses preference 6 and pay later uses 1, the same values those
                // two methods send. If both flags or neither are set, the order is sent without
                // these changes.
                if (isBillToCoompany && !isPayLater) {
                    orderObj.setPayLaterFlag(false);
                    orderObj.setBillToCompanyFlag(true);
                    orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
                    orderObj.setBillingPreference(6);
                } else if (!isBillToCoompany && isPayLater) {
                    orderObj.setPayLaterFlag(true);
                    orderObj.setBillToCompanyFlag(false);
                    orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
                    orderObj.setBillingPreference(1);
                }
                utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                WebRequestUtils.createUpdateOrderRequest(orderObj,
                        Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) +
                                orderObj.getId() + "/", 2,
                        ViewOrderActivity.this);
            } else {
                // Offline: keep the change locally and return to the main screen
                orderObj.setIsEdit(true);
                updateOrder(orderObj);
                callMainIntent();
            }
        }
    };

    /**
     * Any Constants.errorMessage broadcast closes the progress dialog and shows a general error;
     * orderObj keeps the local edits made before the failed request.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            utils.closeProgresDialog();
            Toast.makeText(ViewOrderActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Views are looked up first, because getBundleObj may open a printer dialog and enables
     * btnAddItems. getBundleObj must run before anything reads orderObj, and setUIContent runs
     * last, after the outlet in Singleton is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.changeStatusbarColor(this, R.color.theme_orange);
        isComplementaryPushToRoom = false;

        lvItems = (ListView) findViewById(R.id.lv_items);
        lvPaymentOptions = (ListView) findViewById(R.id.lv_payment_options);

        // Row positions index paymentModes, which showPaymentOptionsList fills in the same order
        // as the adapter it installs.
        lvPaymentOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaymentModeResposneModel paymentModeResposnemodel = paymentModes.get(position);

                // Credit and debit cards go to the card screen; its result comes back under
                // Constants.addPaymentCode and is added in onActivityResult.
                if (paymentModeResposnemodel.getConstantId() == PaymentEnum.CREDIT_CARD.getValue() ||
                        paymentModeResposnemodel.getConstantId() == PaymentEnum.DEBIT_CARD.getValue()) {
                    isSettleOptionVisible = false;
                    cvSettleOptions.setVisibility(View.GONE);
                    rlTransparentLayer.setVisibility(View.GONE);

                    Intent intent = new Intent(ViewOrderActivity.this, PaymentCardActivity.class);
                    intent.putExtra(Constants.paymentType, paymentModeResposnemodel.getConstantId());
                    intent.putExtra(Constants.containerName, paymentModeResposnemodel.getName());
                    intent.putExtra(Constants.ordersList,
                            new Gson().toJson(orderObj.getOrderItems().getOrderItems()));
                    intent.putExtra(Constants.orderId, orderObj.getId());
                    // Amount still owed is (net + tax - discount) minus everything already paid by
                    // card, cash and e-collect. For example, net 500, tax 90 and discount 40 give
                    // 550; with 200 by card and 100 cash already taken, 250 is passed on.
                    intent.putExtra(Constants.payableAmount, (totalNet + totalTax - discount) - (cardPayment + cashPayment + paidECollectPayment));
                    startActivityForResult(intent, Constants.addPaymentCode);
                } else if (paymentModeResposnemodel.getConstantId() == PaymentEnum.E_COLLECT.getValue()) {
                    postECollectPayment();
                } else if (paymentModeResposnemodel.getConstantId() == -1) {// -1 for paylater
                    postPaylaterPayment();
                } else {
                    isSettleOptionVisible = false;
                    cvSettleOptions.setVisibility(View.GONE);
                    rlTransparentLayer.setVisibility(View.GONE);
                    Intent intent = new Intent(ViewOrderActivity.this, PaymentActivity.class);
                    intent.putExtra(Constants.paymentType, paymentModeResposnemodel.getConstantId());
                    intent.putExtra(Constants.containerName, paymentModeResposnemodel.getName());
                    intent.putExtra(Constants.ordersList,
                            new Gson().toJson(orderObj.getOrderItems().getOrderItems()));
                    intent.putExtra(Constants.salesOfficeId, orderObj.getSalesOfficeId());
                    intent.putExtra(Constants.orderId, orderObj.getId());
                    // Same amount still owed as for cards; unpaid e-collect requests are not
                    // subtracted, only received ones.
                    intent.putExtra(Constants.payableAmount, (totalNet + totalTax - discount) - (cardPayment + cashPayment + paidECollectPayment));
                    startActivityForResult(intent, Constants.addPaymentCode);
                }
            }
        });

        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTax = (TextView) findViewById(R.id.tv_tax);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvnetPayable = (TextView) findViewById(R.id.tv_net_payable);
        tvSummaryNet = (TextView) findViewById(R.id.tv_summary_net);
        tvPayments = (TextView) findViewById(R.id.tv_payments);
        tvDiscountIcon = (TextView) findViewById(R.id.tv_discount_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContainerName = (TextView) findViewById(R.id.tv_table_num);
        tvContainerLabel = (TextView) findViewById(R.id.tv_table_label);
        tvUpdatedOn = (TextView) findViewById(R.id.tv_updated_on);
        tvServedBy = (TextView) findViewById(R.id.tv_served_by);
        llServedBy = (LinearLayout) findViewById(R.id.ll_12);
        tvSettlement = (TextView) findViewById(R.id.tv_settlement);
        tvDeliveryDate = findViewById(R.id.tv_delivery_date);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        ivStatus = (ImageView) findViewById(R.id.iv_status);
        rlDiscount = (RelativeLayout) findViewById(R.id.rl_discount);
        rlTax = (RelativeLayout) findViewById(R.id.rl_tax);
        rlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        rlBilling = (RelativeLayout) findViewById(R.id.rl_billing);
        cvOptions = (CardView) findViewById(R.id.option_cardView);
        cvSettleOptions = (CardView) findViewById(R.id.settle_option_cardView);
        cvBillOptions = (CardView) findViewById(R.id.bill_options_cardView);

        btnOptions = (Button) findViewById(R.id.btn_options);
        btnAddItems = (Button) findViewById(R.id.btn_add_item);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnSettle = (Button) findViewById(R.id.btn_settle);
        btnAddToRoom = (Button) findViewById(R.id.btn_add_to_room);
        btnChangeType = (Button) findViewById(R.id.btn_change_type);
        btnEmail = (Button) findViewById(R.id.btn_email);
        btnPrint = (Button) findViewById(R.id.btn_print);
        btnReleaseTable = (Button) findViewById(R.id.btn_release_table);
        btnNonChargeable = (Button) findViewById(R.id.btn_non_chargeable);
        btnAddGuest = (Button) findViewById(R.id.btn_add_guest);
        btnKOT = (Button) findViewById(R.id.btn_KOT);
        btnConfirmAll = (Button) findViewById(R.id.btn_confirm_all);
        btnActivityLog = (Button) findViewById(R.id.btn_activity_log);
        btnUndoPushRoom = (Button) findViewById(R.id.btn_undo_push_to_room);
        btnCalendar = (ImageButton) findViewById(R.id.btn_calender);
        btnSplitBill = (Button) findViewById(R.id.btn_split_bill);
        btnGenerateBill = (Button) findViewById(R.id.btn_generate_bill);

        rlTransparentLayer = (RelativeLayout) findViewById(R.id.rl_transparent_layer);

        // The open orders are read once here; later date checks use this list and do not reload
        // it.
        utils = Utils.getInstance();
        DBManager dbManager = new DBManager(this);
        dbManager.open();
        orderArray = dbManager.getAllOpenOrder(AppPreferencesHandler.getSelectedServiceShopId(this));
        dbManager.close();

        // Regular and bold text fonts for the whole layout; setIconFont then switches the icon
        // views to the icon font.
        Typeface font = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface boldFont = FontManagerText.getTypeface(getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.parentLayout), font, boldFont);

        setIconFont();

        // Must come before the date and button setup below, because it creates orderObj.
        getBundleObj();

        // The order date is parsed with the default format and becomes the starting day of the
        // date picker.
        selectedDate = Utils.getDateObj(orderObj.getDate(), Constants.defaultDateFormate);

        // Orders that already have a room get the push-to-room label on the room button.
        if (orderObj.getRoomNumber() != null) {
            btnAddToRoom.setText(getString(R.string.push_to_room));
        }

        btnOptions.setOnClickListener(this);
        btnAddItems.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSettle.setOnClickListener(this);
        btnAddToRoom.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnChangeType.setOnClickListener(this);
        rlDiscount.setOnClickListener(this);
        rlPayment.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnReleaseTable.setOnClickListener(this);
        btnNonChargeable.setOnClickListener(this);
        btnAddGuest.setOnClickListener(this);
        rlTax.setOnClickListener(this);
        rlTransparentLayer.setOnClickListener(this);
        btnKOT.setOnClickListener(this);
        btnConfirmAll.setOnClickListener(this);
        btnActivityLog.setOnClickListener(this);
        btnUndoPushRoom.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnSplitBill.setOnClickListener(this);
        btnGenerateBill.setOnClickListener(this);

        llServedBy.setOnClickListener(this);

        // setUIContent and the receivers read the outlet from Singleton, so it is restored from
        // storage when empty.
        if (Singleton.getInstance().selectedServiceShop == null) {
            Singleton.getInstance().selectedServiceShop = Utils.getSelectedServicesShop(this);
        }


        setUIContent();


        //Initialize the printer connection.
        if (Printooth.INSTANCE.hasPairedPrinter()) {
            printing = Printooth.INSTANCE.printer();
        }
        // Listeners are attached only when a paired printer was found above.
        initPrinterListeners();
    }

    /**
     * Sends the fixed test page from getSomePrintables to the paired printer; without a paired
     * printer nothing happens.
     */
    private void printSomePrintable() {
        Log.d("xxx", "printSomePrintable ");
        if (printing != null) {
            printing.print(getSomePrintables());
        }
    }

    /**
     * Builds a test page of a blank line, the words "Test Print" and an underscore rule, all in
     * the PC1252 character set. The rule has two blank lines after it.
     */
    private ArrayList<Printable> getSomePrintables() {


        ArrayList<Printable> list = new ArrayList<>();
        list.add(new TextPrintable.Builder()
                .setText(" ")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(1)
                .build()
        );

        list.add(new TextPrintable.Builder()
                .setText("Test Print")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(1)
                .build()
        );

        list.add(new TextPrintable.Builder()
                .setText("__________________________________________\n")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(2)
                .build()
        );
        return list;
    }

    /**
     * Attaches one callback per activity instance, and only when a printer handle exists. Each
     * callback just reports the printer event as a toast and a debug log line.
     */
    private void initPrinterListeners() {
        if (printing != null) {
            if (printingCallback == null) {
                Log.d("xxx", "initListeners ");

                printingCallback = new PrintingCallback() {
                    @Override
                    public void connectingWithPrinter() {
                        Toast.makeText(ViewOrderActivity.this, "Connecting with printer", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "Connecting");

                    }

                    @Override
                    public void printingOrderSentSuccessfully() {
                        Toast.makeText(ViewOrderActivity.this, "Printed successfully", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "Printed successfully");
                    }

                    @Override
                    public void connectionFailed(String error) {
                        Toast.makeText(ViewOrderActivity.this, "connectionFailed :" + error, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "connectionFailed : " + error);

                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(ViewOrderActivity.this, "onError :" + error, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onError : " + error);
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(ViewOrderActivity.this, "onMessage :" + message, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onMessage : " + message);
                    }

                    @Override
                    public void disconnected() {
                        Toast.makeText(ViewOrderActivity.this, "onMessage :printer disconnected", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onMessage : printer disconnected");
                    }
                };
                // The callback is set on the printer object that Printooth returns, the same
                // object the test print uses.
                Printooth.INSTANCE.printer().setPrintingCallback(printingCallback);
            }
        }
    }

	/**
	 * Redraws the whole screen from orderObj and the current flags. Later rules override earlier
	 * ones, so their order matters: the direct-billing block, for example, comes after the status
	 * rules and wins over them.
	 */
	private void setUIContent() {
		// A bill number means the bill is issued, so items can no longer be added or confirmed.
		if(orderObj.getInvoice_details()!=null&&orderObj.getInvoice_details().getInvoiceNumber()!=null)
		{
			isEditable=false;
			btnAddItems.setVisibility(GONE);
			btnConfirmAll.setVisibility(GONE);
		}
		if(orderObj.getOrderItems().getOrderItems()!=null)
		{
			adapter = new ViewItemAdapter(this, orderObj.getOrderItems().getOrderItems(), catalogueMap, isEditable);
			// The list is made tall enough for every row. Heights in dp are 110 for a comment
			// longer than 55 characters, 100 for any other comment and 65 without one, plus 15 at
			// the end. Rows with a 60-character comment, a short comment and none give 110 + 100 +
			// 65 + 15 = 290 dp.
			int itemHeight = 0;
			for(int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++)
			{
				if(orderObj.getOrderItems().getOrderItems().get(i).getComments() != null)
				{
					if(orderObj.getOrderItems().getOrderItems().get(i).getComments().length() > 55)
					{
						itemHeight += 110;
					}
					else
					{
						itemHeight += 100;
					}
				}
				else
				{
					itemHeight += 65;
				}
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, itemHeight) + Utils.pxFomDp(this, 15));
			lvItems.setLayoutParams(params);
		}
		else
		{
			// Without an item list the adapter gets an empty list and the list keeps its layout
			// height.
			adapter = new ViewItemAdapter(this, new ArrayList<OrderItemModel>(), catalogueMap, isEditable);
		}
		lvItems.setAdapter(adapter);
		
		// The totals are accumulators, so they are cleared before setNetPrice rebuilds them from
		// the items.
		totalTax = 0;
		totalNet = 0;
		discount = 0;
		setNetPrice();
		
		// With kitchen tickets on in an F&B outlet, Confirm All also sends the ticket, and its
		// label says so.
		if(Singleton.getInstance().selectedServiceShop !=null && AppPreferencesHandler.isKOtActive(this) &&
                OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES)
		{
			btnConfirmAll.setText(getString(R.string.confirm_all_kot));								
		}

		// Undo push-to-room is hidden first and shown again below only for settled orders posted
		// to a room.
		btnUndoPushRoom.setVisibility(GONE);
		tvDeliveryDate.setText(orderObj.getDate());
		
		// Read-only orders lose every editing control; the discount row stays tappable only to
		// show saved notes.
		if(!isEditable)
		{
			btnAddItems.setVisibility(GONE);
			btnSettle.setVisibility(GONE);
			btnChangeType.setVisibility(GONE);
			btnAddGuest.setVisibility(GONE);
			rlDiscount.setEnabled(false);
			llServedBy.setEnabled(false);

			tvDiscountIcon.setVisibility(GONE);

			// Saved discount notes bring back the icon and a tappable discount row, which then
			// only shows the notes as a toast.
			if(orderObj.getDiscountMeta()!=null)
				if(orderObj.getDiscountMeta().getDiscountNotes()!=null&&!orderObj.getDiscountMeta().getDiscountNotes().isEmpty()) {
					tvDiscountIcon.setVisibility(VISIBLE);
					rlDiscount.setEnabled(true);
					tvDiscountIcon.setText(getString(R.string.tax_breakup_icon));
				}

			btnConfirmAll.setVisibility(GONE);
			// An order that has released its table gets no options menu unless it is settled,
			// which the next rule checks.
			if(orderObj.isTableReleased())
			{
				btnOptions.setVisibility(GONE);
			}

            // Settled orders keep Cancel and the options menu even though they are read-only.
            if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE) {
				btnCancel.setVisibility(VISIBLE);
				btnOptions.setVisibility(VISIBLE);
			}
			btnActivityLog.setVisibility(VISIBLE);
		}
		else
		{
			// For editable orders that have already released their table, Release Table is hidden.
			if(orderObj.isTableReleased())
			{
				btnReleaseTable.setVisibility(GONE);
			}
		}
		
		// Set header status & button
        if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE && orderObj.isComplementary()) {
            ivStatus.setImageResource(R.drawable.ic_complimentary_white);
        }
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE) {
			ivStatus.setImageResource(R.drawable.ic_settled);
		}
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL) {
			ivStatus.setImageResource(R.drawable.ic_cancelled_white);
		}
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_OPEN) {
			ivStatus.setImageResource(R.drawable.ic_open_white);
		}
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT) {
			ivStatus.setImageResource(R.drawable.ic_pending_settlement);
			btnSettle.setVisibility(VISIBLE);
			btnAddGuest.setVisibility(VISIBLE);
			rlBilling.setBackgroundColor(ContextCompat.getColor(ViewOrderActivity.this, R.color.green));
		}
		
		// A guest with either name set turns the button into edit mode; openAddGuestDialog uses
		// the same test.
		if(orderObj.getGuest()!=null && (orderObj.getGuest().getFirst_name()!=null || orderObj.getGuest().getLast_name()!=null)){
			btnAddGuest.setText("Edit Guest");
		}

		if(orderObj.getOrderNumber()!=null)
		{
			tvTitle.setText("Order- #"+orderObj.getOrderNumber());
		}

		// Orders outside table containers show "room service" with the room number, or takeaway
		// with no name; table orders show the table name found in getBundleObj.
		if(!isContainer)
		{
			if(orderObj.getRoomNumber()!=null)
			{
				tvContainerLabel.setText(this.getString(R.string.room_service));
				tvContainerName.setText(orderObj.getRoomNumber());
			}
			else
			{
				tvContainerLabel.setText(this.getString(R.string.takeaway));
				tvContainerName.setText("");
			}
		}
		else
		{
			tvContainerName.setText(containerName);
			tvContainerLabel.setText(this.getString(R.string.table));
		}

        // Settlement label for settled orders. Posted to a room and not complimentary comes first
        // and also enables undo with a red bar; then complimentary; then several payments or any
        // room number read "Multiple Payments"; a single payment is named by its mode, every mode
        // other than cash and e-collect reading "Card".
        if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE) {
			if(orderObj.getRoomNumber()!=null && orderObj.getLinkToRoom() && !orderObj.isComplementary()) {
				tvSettlement.setText(String.format(getString(R.string.posted_to_room), orderObj.getRoomNumber()));
				btnSplitBill.setVisibility(GONE);
				rlBilling.setBackgroundColor(Color.RED);
				btnUndoPushRoom.setVisibility(VISIBLE);
			}
			else if(orderObj.isComplementary()) {
				tvSettlement.setText("Complementary");
			}
			else if(orderObj.getPayments()!=null&&(orderObj.getPayments().size()>1||orderObj.getRoomNumber()!=null)) {
				tvSettlement.setText("Multiple Payments");
			}
			else if(orderObj.getPayments()!=null && orderObj.getPayments().size() == 1) {
				switch (PaymentEnum.fromInt(orderObj.getPayments().get(0).getMode())) {
					case CASH:
						tvSettlement.setText("Cash");
						break;
					case E_COLLECT:
						tvSettlement.setText("E-Collect");
						break;
					default:
						tvSettlement.setText("Card");
						break;
				}
			}
        }
        else if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL && orderObj.isComplementary()) {
            tvSettlement.setText("Complementary");
        }
		else {
			// Every other status, open and pending included, shows "--".
			tvSettlement.setText("--");
		}
		// Release Table applies only to table containers.
		if(!isContainer) {
			btnReleaseTable.setVisibility(GONE);
		}
		
		// The KOT button needs kitchen tickets on and an F&B outlet.
		if(!AppPreferencesHandler.isKOtActive(this) || OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) !=
                OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
			btnKOT.setVisibility(GONE);
		}
		
		// With a bill number, Settle takes payments and split is offered for more than one item,
		// except while pending settlement; without one, Settle generates the bill.
		if(orderObj.getInvoice_details()!=null &&orderObj.getInvoice_details().getInvoiceNumber()!=null)
		{
			isInvoiceNumAvailable=true;
			btnSettle.setText(getString(R.string.settle));
			if(orderObj.getOrderItems().getOrderItems().size()>1 &&
					orderObj.getStatus() != OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue())
				btnSplitBill.setVisibility(VISIBLE);
			else
				btnSplitBill.setVisibility(GONE);
		}
		else
		{
			isInvoiceNumAvailable=false;
			btnSettle.setText(getString(R.string.generate_bill));
		}
		// The header shows the creation time converted from the server format.
		String updatedTime = Utils.getDateString(Utils.getDateObj(orderObj.getCreatedAt(), Constants.serverDateTimeFormat), Constants.createdDateTimeFormat);
		tvUpdatedOn.setText(updatedTime);
		// Served-by names the assigned staff member when one is set and non-zero, otherwise the
		// creator. If several staff match, the last one wins; with no staff list the assigned case
		// shows nothing, while the creator case shows the logged-in user.
		if(orderObj.getAssigned_to()!=null && orderObj.getAssigned_to()!=0) {
			if (staffList != null) {
				for (int i = 0; i < staffList.size(); i++)
				{
					if (staffList.get(i).getId() == orderObj.getAssigned_to())
						tvServedBy.setText(staffList.get(i).getFirst_name());
				}
			} else {
				tvServedBy.setText("");
			}
		}
		else{
			if (staffList != null) {
				for (int i = 0; i < staffList.size(); i++)
				{
					if (staffList.get(i).getId() == orderObj.getCreatedBy())
						tvServedBy.setText(staffList.get(i).getFirst_name());
				}
			} else {
				tvServedBy.setText(AppPreferencesHandler.getLoginUser(this));
			}
		}		
		// A table order that is neither open nor pending and still holds its table offers a
		// one-tap release.
		if (isContainer&&orderObj.getStatus() != OrderStatusEnum.OS_OPEN.getValue()&&
                (orderObj.getStatus() != OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue())
				&&!orderObj.isTableReleased()) {
			showReleaseTableSnackBar();
		}
		// Outlets without printing hide both print buttons.
		if(Singleton.getInstance().selectedServiceShop!=null && !Singleton.getInstance().selectedServiceShop.isPrinterEnabled()){
			btnPrint.setVisibility(GONE);
			btnKOT.setVisibility(GONE);
		}
        
        // Open and pending orders may change date; items may be added only before the bill is
        // issued.
        if (orderObj.getStatus() == OrderStatusEnum.OS_OPEN.getValue() || orderObj.getStatus()== OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue()) {
			btnCalendar.setVisibility(VISIBLE);
			if(!isInvoiceNumAvailable)
            btnAddItems.setVisibility(VISIBLE);
		}

		// Cancelled and settled orders can no longer change date.
		if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue() || orderObj.getStatus()== OrderStatusEnum.OS_SETTLE.getValue()) {
			btnCalendar.setVisibility(GONE);
		}
		// Direct-billing outlets have no separate settle, confirm or date steps; the print button
		// generates the bill and prints it.
		if(Singleton.getInstance().selectedServiceShop.isDirectBilling()){
			btnSettle.setVisibility(GONE);
			btnConfirmAll.setVisibility(GONE);
			btnCalendar.setVisibility(GONE);
			btnActivityLog.setVisibility(View.VISIBLE);
			btnOptions.setVisibility(GONE);
			btnPrint.setVisibility(VISIBLE);
			btnAddItems.setVisibility(GONE);
			tvDiscountIcon.setVisibility(GONE);
		}
		// The print button stays only when the outlet or the order allows multiple prints. This
		// runs after the direct-billing block, so it can hide the button that block showed.
		if(!Singleton.getInstance().selectedServiceShop.isMultiplePrints() && !orderObj.isMultiplePrints()){
			btnPrint.setVisibility(GONE);
		}
		if(Singleton.getInstance().selectedServiceShop.isDirectBilling()){
			btnPrint.setText(R.string.print_bill);
		}

        // Any open card's shade is hidden after a redraw.
        rlTransparentLayer.setVisibility(GONE);
        // Room orders cannot be cancelled from this screen.
        if(orderObj.getRoomNumber()!=null) {
			btnCancel.setVisibility(View.GONE);

		}
	}

	/**
	 * Marks the app as in the foreground and hides any open keyboard; onStop clears the same flag.
	 */
	@Override
	protected void onStart() {
		super.onStart();
        hideSoftKeyboard();
		AppController.setApplicationState(true);
	}

	/**
	 * Icon views get the icon font so their text renders as symbols.
	 */
	private void setIconFont() {
		Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
		FontManager.markAsIconContainer(findViewById(R.id.btn_back), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.btn_options), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.tv_discount_icon), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.tv_tax_icon), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.tv_payments_icon), iconFont);
	}
	/**
	 * Reads the order either from the view-order bundle or, for web-menu orders, from plain
	 * extras. It then prepares the item list, catalogue, container and delivery types, so it must
	 * run before any screen drawing.
	 */
	private void getBundleObj() {
		Bundle b = getIntent().getBundleExtra(Constants.viewOrderBundle);
        String orderResponseModelJson;
		// On the bundle path the order is also written to local storage before it is parsed again
		// for the screen.
		if(b != null && b.getString(Constants.orderDetails) != null) {
			orderResponseModelJson = b.getString(Constants.orderDetails);
			serviceShopId = b.getInt(Constants.serviceShopId);
			isItemsAdded = b.getBoolean(Constants.isEdit);
			String serviceShopJson = b.getString(Constants.selectedServiceShop);
			selectedServiceShop = new Gson().fromJson(serviceShopJson, ServiceShopModel.class);
			
			isPartialKOT = b.getBoolean(Constants.isPrintKOT,false);
			isWebMenuOrder = false;
            updateOrder(new Gson().fromJson(orderResponseModelJson, OrderResponseModel.class));
		}
		else{
			// Without any extras nothing is parsed and the method returns.
			if(getIntent().getExtras()==null)
				return;
			// Web-menu orders carry the order JSON under "data_messages" and use the outlet
			// already in Singleton.
			orderResponseModelJson = getIntent().getExtras().getString("data_messages");
			isPartialKOT=false;
			selectedServiceShop= Singleton.getInstance().selectedServiceShop;
			isItemsAdded=false;
			isWebMenuOrder=true;


		}
        Gson gson = new Gson();
		orderObj = gson.fromJson(orderResponseModelJson, OrderResponseModel.class);
		// Outlet id 0 means none was given, so the saved outlet is used.
		if (orderObj.getOutletId()!=0) {
			serviceShopId = orderObj.getOutletId();

		}
		else {
			serviceShopId = AppPreferencesHandler.getSelectedServiceShopId(ViewOrderActivity.this);
		}
		// A missing item container becomes an empty list, so every later loop can rely on a
		// non-null list.
		if (orderObj.getOrderItems() == null) {
			orderObj.setOrderItems(new OrderItemObjectModel());
			orderObj.getOrderItems().setOrderItems(new ArrayList<OrderItemModel>());
		}
        if (orderObj.getOrderItems().getOrderItems() != null) {
            // Deleted items are dropped. Stepping i back after a removal rechecks the slot the
            // next item shifted into, so [A, deleted B, C] becomes [A, C] with C still checked.
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                    orderObj.getOrderItems().getOrderItems().remove(i);
                    --i;
                }
            }
        }
        // The snapshot is a new list of the same item objects, so later edits to an item show in
        // both.
        oldOrderItems = new OrderItemObjectModel();
        ArrayList<OrderItemModel> newItems = new ArrayList<>();
        if (orderObj.getOrderItems().getOrderItems() != null) {

            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                newItems.add(orderObj.getOrderItems().getOrderItems().get(i));
            }
        }
        oldOrderItems.setOrderItems(newItems);
		// Settled and cancelled orders are read-only.
		if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE || OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL)
		{
				isEditable = false;
		}

        // isItemsAdded is only set on the bundle path, so the bundle is present here.
        if (isItemsAdded) {
            orderItemBeforeAdded = gson.fromJson(b.getString(Constants.itemsBeforeAdded), OrderItemObjectModel.class);
        }
        // Loads the outlet's catalogue into catalogueMap before the adapter is built in
        // setUIContent.
        getMenuItems();


		// Every delivery type not skipped below is added to deliveryTypes; the one whose display
		// mode matches the order's container decides isContainer and containerName.
		deliveryTypes = new ArrayList<>();
		if(selectedServiceShop!=null)
		{
			for (int i = 0; i < selectedServiceShop.getDeliveries().size(); i++) {
                // deliveries with id -1 are skipped
                if (selectedServiceShop.getDeliveries().get(i).getId() != -1) {
                    for (int k = 0; k < selectedServiceShop.getDeliveries().get(i).getDeliveryDisplayModes().size(); k++) {
						// A matching display mode decides the order's kind. A container display
						// that is not a room makes a table named after the mode; a room container
						// takes the order's room number.
						if(selectedServiceShop.getDeliveries().get(i).getDeliveryDisplayModes().get(k).getId()== orderObj.getServiceDisplayContainerId())
						{
							if(selectedServiceShop.getDeliveries().get(i).isContainerDisplay() &&!selectedServiceShop.getDeliveries().get(i).isRoomContainer())
							{
								isContainer = true;
								containerName = selectedServiceShop.getDeliveries().get(i).getDeliveryDisplayModes().get(k).getDisplayName();
							}
							else
							{
								isContainer = false;
								if(selectedServiceShop.getDeliveries().get(i).isRoomContainer()){
									containerName = orderObj.getRoomNumber();
								}
							}
						}
					}

					// Delivery types are added whether or not they matched, so the change-type
					// dialog sees all of them.
					deliveryTypes.add(selectedServiceShop.getDeliveries().get(i));
				}
			}
		}

		// The order's current kind is taken off the change list: its takeaway type when it has no
		// room and still holds its table, or its room type when it has a room. Names are matched
		// as fixed strings, "Restaurant" is never taken off, and orderSubService is read from the
		// match before removal.
		for (int i = 0; i < deliveryTypes.size(); i++) {
			if (!deliveryTypes.get(i).getDisplayName().equals("Restaurant")) {
				for (int k = 0; k < deliveryTypes.get(i).getDeliveryDisplayModes().size(); k++) {
					if (orderObj.getServiceDisplayContainerId() == deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getId()) {
						orderSubService = deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getDisplayName();
						if(orderObj.getRoomNumber()== null &&!orderObj.isTableReleased() && deliveryTypes.get(i).getDisplayName().equals("Takeaway")) {
							deliveryTypes.remove(deliveryTypes.get(i));
							break;
						}
						else if(orderObj.getRoomNumber()!=null&& deliveryTypes.get(i).getDisplayName().equals("Room order")) {
							deliveryTypes.remove(deliveryTypes.get(i));
							break;
						}
					}
				}
			}
		}
		// Partial kitchen ticket: the quantity map comes from the bundle, and the printer dialog
		// opens at once unless the order is settled.
		if(isPartialKOT)
		{

			Type collectionType = new TypeToken<HashMap<Integer, Integer>>() {
			}.getType();
			KOTItemsMap = gson.fromJson(b.getString(Constants.kotItemsMap), collectionType);
            if (!(orderObj.getStatus() == OrderStatusEnum.OS_SETTLE.getValue())) {
				openSelectPrinterDialog(true);
			}
		}

		// The staff list is shared through Singleton.
		staffList = Singleton.getInstance().staffList;
		// orderSubService is set again over the remaining types, "Restaurant" included; the last
		// match wins.
		for (int i = 0; i < deliveryTypes.size(); i++) {
			for (int k = 0; k < deliveryTypes.get(i).getDeliveryDisplayModes().size(); k++) {
				if (orderObj.getServiceDisplayContainerId() == deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getId()) {
					orderSubService = deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getDisplayName();
				}
			}
		}
	    // Re-enables Add Items, which onClick disables while the inventory request runs.
	    btnAddItems.setEnabled(true);

    }

    /**
     * Asks the server whether the folio is charged IGST. With request type 1, Volley's POST, the
     * body is {"folio_ids":[folioId]} and the reply's folio_igst_flag_dict is read with the folio
     * id as a string key. The flag feeds the tax dialog and the print screens; failures are only
     * logged and leave the flag as it was.
     */
    private void getIgstStatus(final Integer folioId, String url, int requestType) {
        LoggerClass.printLog("url", url);
        try {
            JSONObject data = new JSONObject();
            JSONArray folioIds = new JSONArray();
            folioIds.put(folioId);
            data.put("folio_ids", folioIds);
            JsonObjectRequest request = new JsonObjectRequest(requestType, url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===", response.toString());
                    try {
                        JSONObject obj = response.getJSONObject("folio_igst_flag_dict");
                        if (folioId != null) {
                            isIgstApplied = obj.getBoolean(Integer.toString(folioId));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LoggerClass.printLog("url", error.getMessage());
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                    return headers;
                }

            };
            // Waits up to 30 seconds and never retries; the multiplier of 2 has no effect with
            // zero retries.
            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    2.0F));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the outlet's catalogue from the local database and hands the returned list to
     * setItemsMap.
     */
    private void getMenuItems() {
        setItemsMap(DatabaseHelper.getAllCatalogueForOutlet(this, serviceShopId));
    }

    /**
     * Replaces the whole map; when two items share an id, the later one wins.
     */
    private void setItemsMap(ArrayList<ItemsModel> itemList) {
        catalogueMap = new HashMap<>();
        for (int i = 0; i < itemList.size(); i++) {
            catalogueMap.put(itemList.get(i).getId(), itemList.get(i));
        }
    }

    /**
     * Adds each item's figures into the running totals, sorts the payments, then writes every
     * amount with two decimals. It adds to totalNet, totalTax and discount without clearing them,
     * so callers set those to zero first; only totalGrossTax is reset here.
     */
    private void setNetPrice() {

        totalGrossTax = 0;
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                getItemGrossAmount(orderObj.getOrderItems().getOrderItems().get(i));
            }
        calculatePayments();
        tvTotal.setText(String.format("%.2f", totalNet));
        // A negative total tax is displayed as 0.0.
        if (totalTax >= 0)
            tvTax.setText(String.format("%.2f", totalTax));
        else
            tvTax.setText("0.0");
        tvDiscount.setText(String.format("%.2f", discount));
        // Amount due is net + tax − discount − card − cash − received e-collect. Net 500, tax 90,
        // discount 40, card 200 and cash 100 leave 250; an overpaid order shows 0.0.
        if (totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment >= 0) {
            tvnetPayable.setText(String.format("%.2f", totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment));
            tvSummaryNet.setText(String.format("%.2f", totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment));
        } else {
            tvnetPayable.setText("0.0");
            tvSummaryNet.setText("0.0");
        }

        // The payments total leaves out e-collect requests not yet received.
        tvPayments.setText(String.format("%.2f", cardPayment + cashPayment + paidECollectPayment));

        // The strike-through is only ever added here; nothing in this class removes it.
        if (orderObj.isComplementary())
            tvSummaryNet.setPaintFlags(tvSummaryNet.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Adds one item to the running totals; complimentary items add nothing at all.
     */
    private void getItemGrossAmount(OrderItemModel orderItemObj) {
        double itemTotalTax = 0.0;
        if (!orderItemObj.isComplementary()) {
            for (int key : orderItemObj.getTaxBreakup().keySet())
                itemTotalTax = itemTotalTax + orderItemObj.getTaxBreakup().get(key).getAmount();
            // When every tax amount is zero, tax is estimated from the rates on a single unit
            // price. A unit price of 200 with rates 9 and 9 gives 36 whatever the quantity, and it
            // goes only to totalGrossTax, not to totalTax.
            if (itemTotalTax == 0.0) {
                double itemPrice = orderItemObj.getUnitPrice();
                double itemTax = 0;
                for (int key : orderItemObj.getTaxBreakup().keySet())
                    itemTax = itemTax + orderItemObj.getTaxBreakup().get(key).getValue() / 100 * itemPrice;
                totalGrossTax = totalGrossTax + itemTax;
            }
            // Discount, tax and net are added for every non-complimentary item, including the
            // zero-tax ones.
            discount = discount + orderItemObj.getDiscounts();
            totalTax = totalTax + itemTotalTax;
            totalNet = totalNet + (orderItemObj.getUnitPrice() * orderItemObj.getQuantity());
        }
    }

    /**
     * Two separate if-chains run for each click. The second handles split, email, KOT, served-by,
     * confirm, activity log and undo push, so a view tested in one chain must not also be tested
     * in the other.
     */
    @Override
    public void onClick(View v) {
        if (v == btnOptions) {
            if (isOptionsCardVisible) {
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
            } else {
                isOptionsCardVisible = true;
                cvOptions.setVisibility(View.VISIBLE);
                rlTransparentLayer.setVisibility(View.VISIBLE);
            }
        } else if (v == btnCalendar) {
            // Date's deprecated getters count years from 1900 and months from 0, which is what
            // DatePickerDialog expects.
            int year = selectedDate.getYear() + 1900;
            int month = selectedDate.getMonth();
            int day = selectedDate.getDate();
            DatePickerDialog datePicker = new DatePickerDialog(ViewOrderActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Saved as yyyy-MM-dd, with the month made 1-based and zero-padded: month
                    // index 0 becomes "01".
                    tvDeliveryDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                    selectedDate = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
                    // Only a warning: the date is kept even when another open order of the outlet
                    // falls on the same day.
                    for (int i = 0; i < orderArray.size(); i++) {
                        if (orderArray.get(i).getDate().equals(tvDeliveryDate.getText().toString())) {
                            Toast.makeText(ViewOrderActivity.this, R.string.future_order_warning, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            }, year, month, day);
            // Past days cannot be picked.
            datePicker.getDatePicker().setMinDate(Utils.getCurrentDate().getTime());
            datePicker.show();


        } else if (v == btnCancel) {
            // Cancelling needs the "ccord" permission; without it only a toast is shown.
            if (AppPreferencesHandler.getPermissions(ViewOrderActivity.this).contains("ccord")) {
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
                orderObj.setStatus(OrderStatusEnum.OS_CANCEL.getValue());

                orderObj.setIsTableReleased(true);
                rlTransparentLayer.setVisibility(View.GONE);
                // isPrint makes the order-updated receiver open the kitchen-ticket dialog once the
                // cancel is stored.
                isPrint = true;
                if (!isContainer)
                    orderObj.setIsTableReleased(true);
                // Online the cancel is sent; offline it is stored locally and the screen returns
                // to MainActivity.
                if (Utils.isNetWorkAvailable(this)) {
                    utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                    WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", 2, ViewOrderActivity.this);
                } else {
                    orderObj.setIsEdit(true);
                    updateOrder(orderObj);
                    callMainIntent();
                }
            } else {
                Toast.makeText(this, "You don't have permission to perform this action", Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnAddItems) {
            // Add Items stays disabled while the inventory is fetched; getItemInventry then opens
            // the add-items screen, which closes the progress dialog.
            btnAddItems.setEnabled(false);
            utils.openProgressDialog(this, getString(R.string.loading_general));
            getItemInventry();
        } else if (v == rlDiscount) {
            if (isEditable) {
                // A bill of zero net and zero tax takes no discount.
                if (totalNet == 0 && totalTax == 0) {
                    Toast.makeText(ViewOrderActivity.this, getString(R.string.zero_amount_no_discount), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(ViewOrderActivity.this, NewDiscountActivity.class);
                    Bundle b = new Bundle();
                    // The discount screen gets the original net and a gross base and, if the order
                    // already has a discount, its saved settings as JSON.
                    b.putDouble(Constants.originalNetAmount, totalNet);
                    if (orderObj.getDiscountMeta() != null) {
                        // With an existing discount and no tax amounts, the gross base uses the
                        // estimated tax. For example, 600 net + 0 tax + 36 estimated = 636.
                        // Otherwise it is the original gross the discount recorded, as
                        // applyGrossDiscount takes it.
                        if (totalTax == 0)
                            b.putDouble(Constants.originalGrossAmount, totalNet + totalGrossTax);
                        else
                            b.putDouble(Constants.originalGrossAmount, orderObj.getDiscountMeta().getOriginalAmount());
                    } else
                        b.putDouble(Constants.originalGrossAmount, totalNet + totalTax);
                    // Without a saved discount, a type 1, mode 1 model holding the current
                    // discount total is kept in discountObj, but only a false discountBool is
                    // sent.
                    if (orderObj.getDiscountMeta() == null) {
                        discountObj = new UIDiscountModel();
                        discountObj.setDiscountType(1);
                        discountObj.setMode(1);
                        discountObj.setValue(discount);
                    }
                    if (orderObj.getDiscountMeta() != null) {
                        b.putBoolean(Constants.discountBool, true);
                        discountObj = new UIDiscountModel();
                        // The isGross flag maps to type 2, otherwise type 1, the same pairing the
                        // item-update methods use.
                        if (orderObj.getDiscountMeta().isGross())
                            discountObj.setDiscountType(2);
                        else
                            discountObj.setDiscountType(1);
                        discountObj.setMode(orderObj.getDiscountMeta().getMode());
                        discountObj.setValue(orderObj.getDiscountMeta().getValue());
                        discountObj.setDiscountNotes(orderObj.getDiscountMeta().getDiscountNotes());
                        Gson gson = new Gson();
                        String discObj = gson.toJson(discountObj);
                        b.putString(Constants.discountObj, discObj);
                    } else
                        b.putBoolean(Constants.discountBool, false);
                    // Gross discount is turned off only when net + tax − discount is already
                    // negative; otherwise the key is left out.
                    if (totalNet + totalTax - discount < 0)
                        b.putBoolean(Constants.isGrossEnable, false);
                    i.putExtra(Constants.addDiscountBundle, b);
                    // The chosen discount comes back under Constants.addDiscountCode.
                    startActivityForResult(i, Constants.addDiscountCode);

                }
            } else if (orderObj.getDiscountMeta() != null) {
                Toast.makeText(ViewOrderActivity.this, orderObj.getDiscountMeta().getDiscountNotes(), Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnBack) {
            onBackPressed();
        } else if (v == btnSettle) {
            // Split becomes available as soon as the order has more than one item.
            if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null && orderObj.getOrderItems().getOrderItems().size() > 1)
                btnSplitBill.setVisibility(View.VISIBLE);
            // With a bill, complimentary orders go to the on-the-house dialog and others toggle
            // the payment card, whose list is rebuilt each time it opens; without a bill the
            // bill-options card is toggled.
            if (isInvoiceNumAvailable) {
                if (orderObj.isComplementary())
                    openOnTheHouseDialog();
                else {
                    if (isSettleOptionVisible) {
                        isSettleOptionVisible = false;
                        cvSettleOptions.setVisibility(View.GONE);
                        rlTransparentLayer.setVisibility(View.GONE);
                    } else {
                        isSettleOptionVisible = true;
                        cvSettleOptions.setVisibility(View.VISIBLE);
                        showPaymentOptionsList();

                        rlTransparentLayer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (isBillOptionVsible) {
                    isBillOptionVsible = false;
                    cvBillOptions.setVisibility(View.GONE);
                    rlTransparentLayer.setVisibility(View.GONE);
                } else {
                    isBillOptionVsible = true;
                    cvBillOptions.setVisibility(View.VISIBLE);
                    rlTransparentLayer.setVisibility(View.VISIBLE);
                }
            }
        } else if (v == btnGenerateBill) {
            // The bill amount is net + tax − discount; payments already taken are not subtracted.
            cvBillOptions.setVisibility(View.GONE);
            isBillOptionVsible = false;
            generateBill(totalNet + totalTax - discount);
        } else if (v == btnAddToRoom) {
            // Needs items. A room order is posted at once, after a warning when an e-collect
            // request is unpaid; otherwise the occupied rooms are fetched and the room picker
            // opens.
            if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null && orderObj.getOrderItems().getOrderItems().size() != 0) {
                isSettleOptionVisible = false;
                isBillOptionVsible = false;
                cvBillOptions.setVisibility(View.GONE);
                cvSettleOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
                if (orderObj.getRoomNumber() != null) {
                    if (isECollectUnPaid())
                        openECollectWarningDialog();
                    else
                        pushToRoomOrder();
                } else {
                    getCheckInRooms(Constants.base_url + String.format(Constants.occupiedRoomsURL, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)));
                }
            } else
                Toast.makeText(ViewOrderActivity.this, getString(R.string.no_item_error), Toast.LENGTH_SHORT).show();
        } else if (v == btnPrint) {
            orderObj.setMultiplePrints(false);
            // For outlets without multiple prints, the print setting is saved (request type 1) and
            // the print button is hidden. The request needs the id as an integer, so an order not
            // yet synced ("db_" id) is not sent.
            if (!Singleton.getInstance().selectedServiceShop.isMultiplePrints()) {
                utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                btnPrint.setVisibility(View.GONE);
                if (!orderObj.getId().contains("db_"))
                    WebRequestUtils.savePrintSettings(Integer.parseInt(orderObj.getId()), Constants.base_url + String.format(Constants.multiplePrintSetting, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)), 1, this);
                // The progress dialog is closed right after the request is queued, not when it
                // finishes.
                utils.closeProgresDialog();
                if (!Singleton.getInstance().selectedServiceShop.isDirectBilling())
                    openSelectPrinterDialog(false);
            }
            // With direct billing, pending item changes are confirmed first. If there are none and
            // no payments, the bill is generated for an order with a server id. Only after that
            // does printing go straight to the printer choice.
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                if (adapter.changeItemMap != null && adapter.changeItemMap.size() > 0)
                    confirmAllItems();
                else if (orderObj.getPayments().size() == 0 && !orderObj.getId().contains("db_")) {
                    utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                    WebRequestUtils.generateBillTask(this, Integer.parseInt(orderObj.getId()), orderObj.getOutletId(), totalNet + totalTax - discount, orderObj.getGuest(), orderObj, false);
                } else
                    openSelectPrinterDialog(false);
            } else if (Singleton.getInstance().selectedServiceShop.isMultiplePrints()) {
                utils.closeProgresDialog();
                openSelectPrinterDialog(false);
            }
        } else if (v == btnReleaseTable) {
            releaseTableAction();
        } else if (v == btnNonChargeable) {
            // Non-chargeable closes every card and opens the on-the-house dialog.
            isSettleOptionVisible = false;
            cvSettleOptions.setVisibility(View.GONE);
            rlTransparentLayer.setVisibility(View.GONE);
            cvBillOptions.setVisibility(View.GONE);
            openOnTheHouseDialog();
        } else if (v == btnAddGuest) {
            openAddGuestDialog();
        } else if (v == rlTax) {
            openTaxBreakupDialog();
        } else if (v == rlPayment) {
            openPaymentDistributionDialog();
        } else if (v == rlTransparentLayer) {
            isOptionsCardVisible = false;
            cvOptions.setVisibility(View.GONE);
            isSettleOptionVisible = false;
            cvSettleOptions.setVisibility(View.GONE);
            rlTransparentLayer.setVisibility(View.GONE);
        } else if (v == btnChangeType) {
            // Change type needs items; the options card is closed after the dialog opens.
            if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null && orderObj.getOrderItems().getOrderItems().size() != 0) {
                openChangeTypeDialog();
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
            } else
                Toast.makeText(ViewOrderActivity.this, getString(R.string.no_item_error), Toast.LENGTH_SHORT).show();
        }
        if (v == btnSplitBill) {
            // Split is refused once any payment is recorded.
            if (orderObj.getPayments().size() == 0)
                openSplitDialog();
            else
                Toast.makeText(this, getString(R.string.payment_existed), Toast.LENGTH_LONG).show();
            isOptionsCardVisible = false;
            cvOptions.setVisibility(View.GONE);
            rlTransparentLayer.setVisibility(View.GONE);
        } else if (v == btnEmail) {
            isOptionsCardVisible = false;
            cvOptions.setVisibility(View.GONE);
            rlTransparentLayer.setVisibility(View.GONE);
            // With a guest email the mail is requested directly, online only; otherwise the email
            // dialog opens, and it can lead to adding a guest.
            if (orderObj.getGuest() != null && orderObj.getGuest().getEmail_address() != null && !orderObj.getGuest().getEmail_address().equalsIgnoreCase("")) {
                if (Utils.isNetWorkAvailable(this)) {
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("guestId", orderObj.getGuest().getId());
                        dataObj.put("orderId", orderObj.getId());
                        WebRequestUtils.sendEmailRequest(Constants.base_url + String.format(Constants.sendEmailUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)), dataObj);
                    } catch (JSONException e) {
                        LoggerClass.printError("error", e.getMessage());
                    }

                } else
                    Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            } else {
                openSendEmailDialog();
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
            }

        } else if (v == btnKOT) {

            // The KOT button prints the whole order as one ticket rather than the changed
            // quantities.
            isPartialKOT = false;
            isConsolidatedPrint = true;
            openSelectPrinterDialog(true);
            isOptionsCardVisible = false;
            cvOptions.setVisibility(View.GONE);
            rlTransparentLayer.setVisibility(View.GONE);

        } else if (v == llServedBy) {
            openAssignToDialog();
        } else if (v == btnConfirmAll) {
            // Confirm All sends only when the adapter has recorded changes and isCountChanged is
            // set; isItemEdited is set in either case.
            if (adapter.changeItemMap != null && adapter.changeItemMap.size() > 0) {
                isItemEdited = true;
                if (isCountChanged) {
                    isCountChanged = false;
                    confirmAllItems();
                }

            }
        } else if (v == btnActivityLog) {
            // The activity log needs a server id; an id containing "db_" exists only on the
            // device.
            if (!orderObj.getId().contains("db_")) {
                Intent i = new Intent(ViewOrderActivity.this, ActivityLogActivity.class);
                i.putExtra(Constants.orderId, Integer.parseInt(orderObj.getId()));
                i.putExtra(Constants.orderNum, orderObj.getOrderNumber());
                startActivity(i);
            } else
                Toast.makeText(ViewOrderActivity.this, "Please synu this order with the server.", Toast.LENGTH_SHORT).show();
        } else if (v == btnUndoPushRoom) {
            // Undo needs the network; Cancel reappears at once, before the server answers.
            if (Utils.isNetWorkAvailable(this)) {
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("orderId", orderObj.getId());
                    utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                    WebRequestUtils.undoPushToRoomRequest(dataObj, Constants.base_url + String.format(Constants.undoPushTORoomUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", ViewOrderActivity.this);
                    btnCancel.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * this method will use to mark the order as billed to the guest's company
     */
    private void postBillToCompany() {
        // The payment card is closed before the checks, so it stays closed even when the checks
        // fail.
        isSettleOptionVisible = false;
        cvSettleOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        if (orderObj.getGuest() != null) {
            // Bill to company needs the guest's company statutory settings; otherwise a toast asks
            // for company details and the order is left unchanged.
            if (orderObj.getGuest().getGuest_company_detail() != null && orderObj.getGuest().getGuest_company_detail().getStatutorySetting() != null) {
                isPayLater = false;
                isBillToCoompany = true;
                orderObj.setPayLaterFlag(false);
                orderObj.setBillToCompanyFlag(true);
                orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
                orderObj.setBillingPreference(6);
                // Invoice details are rebuilt with every amount equal to net + tax − discount,
                // keeping the bill number, creator and time of the current invoice, which must
                // exist.
                InvoiceDetailsModel invoiceDetailsModel = new InvoiceDetailsModel();
                invoiceDetailsModel.setBill_amount(totalNet + totalTax - discount);
                invoiceDetailsModel.setNet_payable(totalNet + totalTax - discount);
                invoiceDetailsModel.setNet_payable_by_entity(totalNet + totalTax - discount);
                invoiceDetailsModel.setTo_be_paid_by(null);
                invoiceDetailsModel.setGenerated_by(orderObj.getInvoice_details().getGenerated_by());
                invoiceDetailsModel.setGenerated_on(orderObj.getInvoice_details().getGenerated_on());
                // A single statutory entry with fixed values is attached to the rebuilt invoice.
                ArrayList<StatutoryModel> statutoryIdsList = new ArrayList<>();
                StatutoryModel statutoryModel = new StatutoryModel();
                statutoryModel.setDisplay_order("1");
                statutoryModel.setName("ABC");
                statutoryModel.setValue("1000");
                statutoryIdsList.add(statutoryModel);
                invoiceDetailsModel.setStatutory_ids(statutoryIdsList);
                invoiceDetailsModel.setInvoiceNumber(orderObj.getInvoice_details().getInvoiceNumber());
                orderObj.setInvoice_details(invoiceDetailsModel);

                // The same number, creator and time also go into the invoice object.
                InvoiceModel invoiceModel = new InvoiceModel();
                invoiceModel.setGenerated_by(orderObj.getInvoice_details().getGenerated_by());
                invoiceModel.setGenerated_on(orderObj.getInvoice_details().getGenerated_on());
                invoiceModel.setInvoiceNumber(orderObj.getInvoice_details().getInvoiceNumber());
                orderObj.setInvoice(invoiceModel);

                // Online only, the server is asked to store preference 6 for the company;
                // receiverBillingPreferenceChanged sends the order when it answers. Offline the
                // changes stay in memory.
                if (Utils.isNetWorkAvailable(this)) {
                    orderObj.setIsEdit(true);
                BillingPreferencePayloadModel billingPreferencePayloadModel = new BillingPreferencePayloadModel();
                billingPreferencePayloadModel.setBillingPreference(6);
                billingPreferencePayloadModel.setCompanyDetailId(orderObj.getGuest().getGuest_company_detail().getId());
                // The order id must be numeric here.
                billingPreferencePayloadModel.setOrderId(Integer.parseInt(orderObj.getId()));
                    WebRequestUtils.getBillingPreference(billingPreferencePayloadModel,
                            Constants.base_url + String.format(Constants.posBillingPreferenceUrl,
                                    AppPreferencesHandler.getAccountId(this),
                                    AppPreferencesHandler.getSelectedPropertyId(this)),
                            1, this);
                }


            } else {
                Toast.makeText(this, R.string.add_company_info, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.add_company_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this method will use to mark the order as pay later for the guest
     */
    private void postPaylaterPayment() {
        // The payment card is closed whether or not the guest check below passes.
        isSettleOptionVisible = false;
        cvSettleOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        // Pay later needs a guest; otherwise a toast asks for guest details and nothing changes.
        if (orderObj.getGuest() != null) {
            isPayLater = true;
            isBillToCoompany = false;
            orderObj.setPayLaterFlag(true);
            orderObj.setBillToCompanyFlag(false);
            orderObj.setBillingPreference(1);
            orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
            // Same invoice rebuild as for company billing, except that to_be_paid_by is "6".
            InvoiceDetailsModel invoiceDetailsModel = new InvoiceDetailsModel();
            invoiceDetailsModel.setBill_amount(totalNet + totalTax - discount);
            invoiceDetailsModel.setNet_payable(totalNet + totalTax - discount);
            invoiceDetailsModel.setNet_payable_by_entity(totalNet + totalTax - discount);
            invoiceDetailsModel.setTo_be_paid_by("6");
            invoiceDetailsModel.setGenerated_by(orderObj.getInvoice_details().getGenerated_by());
            invoiceDetailsModel.setGenerated_on(orderObj.getInvoice_details().getGenerated_on());
            ArrayList<StatutoryModel> statutoryIdsList = new ArrayList<>();
            StatutoryModel statutoryModel = new StatutoryModel();
            statutoryModel.setDisplay_order("1");
            statutoryModel.setName("ABC");
            statutoryModel.setValue("1000");
            statutoryIdsList.add(statutoryModel);
            invoiceDetailsModel.setStatutory_ids(statutoryIdsList);
            invoiceDetailsModel.setInvoiceNumber(orderObj.getInvoice_details().getInvoiceNumber());
            orderObj.setInvoice_details(invoiceDetailsModel);

            InvoiceModel invoiceModel = new InvoiceModel();
            invoiceModel.setGenerated_by(orderObj.getInvoice_details().getGenerated_by());
            invoiceModel.setGenerated_on(orderObj.getInvoice_details().getGenerated_on());
            invoiceModel.setInvoiceNumber(orderObj.getInvoice_details().getInvoiceNumber());
            orderObj.setInvoice(invoiceModel);

            // Online, preference 1 with company id 0 is stored first and the billing-preference
            // receiver then sends the order; offline the changes stay in memory.
            if (Utils.isNetWorkAvailable(this)) {
                orderObj.setIsEdit(true);
                BillingPreferencePayloadModel billingPreferencePayloadModel = new BillingPreferencePayloadModel();
                billingPreferencePayloadModel.setBillingPreference(1);
                billingPreferencePayloadModel.setCompanyDetailId(0);
                billingPreferencePayloadModel.setOrderId(Integer.parseInt(orderObj.getId()));
                utils.openProgressDialog(this, getString(R.string.loading_general));
                WebRequestUtils.getBillingPreference(billingPreferencePayloadModel,
                        Constants.base_url + String.format(Constants.posBillingPreferenceUrl,
                                AppPreferencesHandler.getAccountId(this),
                                AppPreferencesHandler.getSelectedPropertyId(this)),
                        1, this);
            }
        } else {
            Toast.makeText(this, R.string.add_guest_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this method will use to call payment intent for e-collect payment method
     */
    private void postECollectPayment() {
        // The payment card is closed before the network check.
        isSettleOptionVisible = false;
        cvSettleOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        // E-collect has no offline path; without a network only a toast is shown.
        if (Utils.isNetWorkAvailable(this)) {
            Intent ecolPaymentIntent = new Intent(this, ECollectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.orderId, Integer.parseInt(orderObj.getId()));
            // Same amount still owed as for the other payment modes.
            bundle.putDouble(Constants.payableAmount, (totalNet + totalTax - discount) - (cardPayment + cashPayment + paidECollectPayment));

            // Guest email and mobile are passed when present so the request can reach the guest.
            if (orderObj.getGuest() != null) {
                if (orderObj.getGuest().getEmail_address() != null)
                    bundle.putString(Constants.guestEMail, orderObj.getGuest().getEmail_address());
                if (orderObj.getGuest().getMobile() != null)
                    bundle.putString(Constants.guestMobile, orderObj.getGuest().getMobile());
            }

            ecolPaymentIntent.putExtra("EcollectScreen", bundle);
            // The result uses the same request code as other payments, so onActivityResult adds it
            // the same way.
            startActivityForResult(ecolPaymentIntent, Constants.addPaymentCode);
        } else {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this method will use to initialize the payment option list of available payment modes
     */
    private void showPaymentOptionsList() {
        // Rebuilt from scratch each time, so list positions always match the adapter installed
        // below.
        paymentModes.clear();
        for (PaymentModeResposneModel modeObj : Singleton.getInstance().payment_modes) {
            // Inactive payment modes are not offered.
            if (modeObj.isActive()) {
                paymentModes.add(modeObj);
            }
        }
        // Pay Later is appended last with id -1, unless the order is already pay later.
        if (!orderObj.isPayLaterFlag()) {
            PaymentModeResposneModel obj = new PaymentModeResposneModel();
            obj.setName("Pay Later");
            obj.setConstant_id(-1);
            paymentModes.add(obj);
        }
        PaymentOptionAdapter paymentOptionAdapter = new PaymentOptionAdapter(this, paymentModes);
        lvPaymentOptions.setAdapter(paymentOptionAdapter);
    }

    /**
     * this method will use to fetch the checked-in rooms and then open the add to room screen
     */
    private void getCheckInRooms(String url) {
        // Fetches occupied rooms with the auth and version headers. A non-empty reply is parsed
        // into Singleton.occupiedRooms, and the picker opens even when parsing fails, using any
        // list already there; an empty reply does nothing.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.equals("")) {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<OccupiedRoomModel>>() {
                                }.getType();
                                Singleton.getInstance().occupiedRooms = gson.fromJson(response, type);
                            } catch (Exception e) {
                                LoggerClass.printError("error", e.getMessage());
                            }
                            callAddroomIntent();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewOrderActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                LoggerClass.printLog("step", "8");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                params.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                return params;
            }
        };
        // Waits up to 30 seconds with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                2.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * this method will use to move towards add to room screen
     */
    private void callAddroomIntent() {
        // The picker runs in edit mode, and its result is handled under Constants.addToRoomCode.
        Intent addToRoomIntent = new Intent(this, AddToRoomActivity.class);
        addToRoomIntent.putExtra(Constants.isEdit, true);
        startActivityForResult(addToRoomIntent, Constants.addToRoomCode);
    }

    /**
     * this method will use to generate bill for selected order
     *
     * @param paidAmount
     */
    private void generateBill(double paidAmount) {
        // Offline the bill cannot be generated and nothing is stored.
        if (Utils.isNetWorkAvailable(this)) {
            // Only ids without "db_" are sent, because the request needs the id as an integer. For
            // other ids no bill request is made, and no progress dialog is opened.
            if (!orderObj.getId().contains("db_")) {
                utils.openProgressDialog(this, getString(R.string.loading_general));
                // The new bill is applied by receiverGenerateBill when the generateBillAction
                // broadcast arrives.
                WebRequestUtils.generateBillTask(this, Integer.parseInt(orderObj.getId()), orderObj.getOutletId(),
                        paidAmount, orderObj.getGuest(), orderObj, false);
            }
        } else {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * this method will use to confirm all items of order
     */
    private void confirmAllItems() {
        // Keys of changeItemMap are row positions in adapter.orderItems; positions past the end
        // are skipped. Each changed item has its discount cleared before the batch goes to
        // updateOrderItems, which may apply a net discount again.
        ArrayList<OrderItemModel> updatedItems = new ArrayList<>();

        for (int index : adapter.changeItemMap.keySet()) {
            if (adapter.orderItems.size() > index) {
                adapter.orderItems.get(index).setDiscounts(0.0);
                updatedItems.add(adapter.orderItems.get(index));
            }
        }
        updateOrderItems(updatedItems);
    }

    /**
     * this method will use to perform release table task
     */
    private void releaseTableAction() {
        // The table flag is set before the network check, so the offline path stores it too.
        orderObj.setIsTableReleased(true);
        isOptionsCardVisible = false;
        cvOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        if (Utils.isNetWorkAvailable(this)) {
            utils.openProgressDialog(this, getString(R.string.loading_general));
            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl,
                            AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/",
                    2, this);
        } else {
            orderObj.setIsEdit(true);
            updateOrder(orderObj);
            callMainIntent();
        }
    }

    /**
     * this method will return true if the order contains any unpaid e-collect payment
     *
     * @return boolean
     */
    private boolean isECollectUnPaid() {
        // True as soon as one e-collect payment has any status other than received; orders with no
        // payments give false.
        if (orderObj.getPayments() != null) {
            for (int index = 0; index < orderObj.getPayments().size(); index++) {
                if (orderObj.getPayments().get(index).getMode() == PaymentEnum.E_COLLECT.getValue() &&
                        orderObj.getPayments().get(index).getStatus() != QuickPayStatusEnum.RECECIVED.getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * this method will change the order status to settlement and link the order with room
     */
    private void pushToRoomOrder() {
        // Posting to a room settles the order as paid.
        orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
        orderObj.setLinkToRoom(true);
        orderObj.setIsPaid(true);
        // A negative total tax is cleared on the order and on every item, and each item is marked
        // edited so the change is sent.
        if (orderObj.getOrderItems().getTotalTax() < 0) {
            orderObj.getOrderItems().setTotalTax(0.0);
            orderObj.getOrderItems().setTaxBreakup(new HashMap<>());
            for (OrderItemModel model : orderObj.getOrderItems().getOrderItems()) {
                model.setTaxBreakup(new HashMap<>());
                model.setIsEdited(true);
            }
            orderObj.setIsEdit(true);
        }
        // Orders outside table containers release their slot when posted.
        if (!isContainer) {
            orderObj.setIsTableReleased(true);
        }

        if (Utils.isNetWorkAvailable(this)) {
            utils.openProgressDialog(this, getString(R.string.loading_general));
            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl,
                            AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/",
                    2, this);
        } else {
            orderObj.setIsEdit(true);
            updateOrder(orderObj);
            callMainIntent();
        }
    }

    /**
     * With a saved printer the matching print screen opens at once. Epson also needs Bluetooth and
     * location on; otherwise an alert opens whose OK leads to system settings, and the print is
     * dropped. Without a saved printer the user picks one, and only a Wi-Fi choice is saved here.
     */
    private void openSelectPrinterDialog(boolean isKOT) {
        if (AppPreferencesHandler.isPrinterSettingAvaliable(ViewOrderActivity.this)) {

            if (AppPreferencesHandler.getPrinter(ViewOrderActivity.this) == PrinterEnum.WIFI.getValue())
                wifiPrinterIntent(isKOT);

            else if (AppPreferencesHandler.getPrinter(ViewOrderActivity.this) == PrinterEnum.EPSON.getValue()) {
                if (Utils.isBlueToothAvailable()) {
                    boolean isLocationEnabled= Utils.isLocationAvailable(ViewOrderActivity.this);
                    if (isLocationEnabled){
                        bluetoothPrinterIntent(isKOT);
                    }else {
                        String msg="Please enable Location to use this functionality.";
                        CommonAlertDialog dialog = new CommonAlertDialog(ViewOrderActivity.this, msg);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog1) {
                                if(dialog.isOk){
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                } else {
                    String msg=getString(R.string.enable_bluetooth);
                    CommonAlertDialog dialog = new CommonAlertDialog(ViewOrderActivity.this, msg);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            if(dialog.isOk){
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });
                }

            }
        } else {
            // The picker's printerType is read when it closes; closing without a choice prints
            // nothing.
            SelectPrinterDialog dialog = new SelectPrinterDialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {

                    if (dialog.printerType == PrinterEnum.EPSON.getValue()) {
                        if (Utils.isBlueToothAvailable()) {
                            boolean isLocationEnabled=Utils.isLocationAvailable(ViewOrderActivity.this);
                            if (isLocationEnabled){
                                bluetoothPrinterIntent(isKOT);
                            }else {
                                String msg="Please enable Location to use this functionality.";
                                CommonAlertDialog dialog = new CommonAlertDialog(ViewOrderActivity.this, msg);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.show();
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog1) {
                                        if(dialog.isOk){
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            String msg=getString(R.string.enable_bluetooth);
                            CommonAlertDialog dialog = new CommonAlertDialog(ViewOrderActivity.this, msg);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog1) {
                                    if(dialog.isOk){
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else if (dialog.printerType == PrinterEnum.WIFI.getValue()) {

                        // The Wi-Fi choice is saved, so later prints skip the picker.
                        AppPreferencesHandler.setPrinter(ViewOrderActivity.this, PrinterEnum.WIFI.getValue());
                        AppPreferencesHandler.setIsPrinterSettingSaved(ViewOrderActivity.this,true);
                        wifiPrinterIntent(isKOT);

                    }

                }
            });

        }
    }

    /**
     * On OK, unpaid e-collect requests are marked failed and then the order is posted to the room;
     * on cancel the order is left as it is.
     */
    private void openECollectWarningDialog() {

        ECollectWarningDialog dialog = new ECollectWarningDialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isOk) {
                    expireUnpaidECollect();
                    pushToRoomOrder();
                }
            }
        });

    }

    /**
     * Every e-collect payment not yet received is marked failed; received ones and other modes are
     * unchanged.
     */
    private void expireUnpaidECollect() {
        if (orderObj.getPayments() != null) {
            for (int index = 0; index < orderObj.getPayments().size(); index++) {
                if (orderObj.getPayments().get(index).getMode() == PaymentEnum.E_COLLECT.getValue() &&
                        orderObj.getPayments().get(index).getStatus() != QuickPayStatusEnum.RECECIVED.getValue()) {
                    orderObj.getPayments().get(index).setStatus(QuickPayStatusEnum.FAILDED.getValue());
                }
            }
        }
    }

    /**
     * Opens the Bluetooth discovery screen with the order, staff, container and print flags as
     * extras. The one-time flags isItemEdited, isItemsAdded and isConsolidatedPrint are cleared
     * right after being copied, so only this print sees them; isPartialKOT is not cleared here.
     */
    private void bluetoothPrinterIntent(boolean isKOT) {
        Intent intent = new Intent(ViewOrderActivity.this, DiscoveryActivity.class);
        intent.putExtra(Constants.orderDetails, new Gson().toJson(orderObj));
        intent.putExtra(Constants.isKot, isKOT);
        intent.putExtra(Constants.staffArray, new Gson().toJson(Singleton.getInstance().staffList));
        intent.putExtra(Constants.containerName, containerName);
        intent.putExtra(Constants.isContainer, isContainer);
        intent.putExtra(Constants.isConsolidatePrint, isConsolidatedPrint);
        intent.putExtra(Constants.oldItemsList, new Gson().toJson(oldOrderItems));
        intent.putExtra(Constants.isItemEdited, isItemEdited);
        intent.putExtra(Constants.folioIgstFlag, isIgstApplied);
        isItemEdited = false;

        if (isItemsAdded){
            intent.putExtra(Constants.isEdit, true);
            intent.putExtra(Constants.itemsBeforeAdded, new Gson().toJson(orderItemBeforeAdded));
        }
        isItemsAdded = false;
        isConsolidatedPrint = false;

        if (isPartialKOT) {
            intent.putExtra(Constants.isPrintKOT, true);
            intent.putExtra(Constants.kotItemsMap, new Gson().toJson(KOTItemsMap));
        }
        // The snapshot is replaced by the current items, so the next print compares against what
        // was just printed.
        ArrayList<OrderItemModel> list = new ArrayList<>();
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                list.add(orderObj.getOrderItems().getOrderItems().get(i));
            }
            oldOrderItems.setOrderItems(list);
        } else {
            oldOrderItems = new OrderItemObjectModel();
        }
        oldOrderItems.setOrderItems(list);
        startActivity(intent);
    }

    /**
     * Same extras as the Bluetooth path, but for the Wi-Fi print screen. The earlier item list is
     * sent only when its list is non-null, and a null item list resets the snapshot to an empty
     * model.
     */
    private void wifiPrinterIntent(boolean isKOT) {
        Intent intent = new Intent(ViewOrderActivity.this, CommonWifiPrintActivity.class);
        intent.putExtra(Constants.orderDetails, new Gson().toJson(orderObj));
        intent.putExtra(Constants.isKot, isKOT);
        intent.putExtra(Constants.staffArray, new Gson().toJson(Singleton.getInstance().staffList));
        intent.putExtra(Constants.containerName, containerName);
        intent.putExtra(Constants.isContainer, isContainer);
        intent.putExtra(Constants.isConsolidatePrint, isConsolidatedPrint);
        intent.putExtra(Constants.oldItemsList, new Gson().toJson(oldOrderItems));
        intent.putExtra(Constants.isItemEdited, isItemEdited);
        intent.putExtra(Constants.folioIgstFlag, isIgstApplied);
        isItemEdited = false;

        if (isItemsAdded){
            intent.putExtra(Constants.isEdit, true);
            if (orderItemBeforeAdded.getOrderItems() != null){
            intent.putExtra(Constants.itemsBeforeAdded, new Gson().toJson(orderItemBeforeAdded));
            }
        }
        isItemsAdded = false;
        isConsolidatedPrint = false;

        if (isPartialKOT) {
            intent.putExtra(Constants.isPrintKOT, true);
            intent.putExtra(Constants.kotItemsMap, new Gson().toJson(KOTItemsMap));
        }
        ArrayList<OrderItemModel> list = new ArrayList<>();
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                list.add(orderObj.getOrderItems().getOrderItems().get(i));
            }
            oldOrderItems.setOrderItems(list);
        } else {
            oldOrderItems = new OrderItemObjectModel();
        }
        startActivity(intent);
    }

    /**
     * Lists the order's payments; nothing is changed.
     */
    private void openPaymentDistributionDialog() {
        PaymentsDistributionDialog dialog = new PaymentsDistributionDialog(ViewOrderActivity.this,
                orderObj.getPayments());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Shows the order-level tax breakup with the IGST flag last read by getIgstStatus.
     */
    private void openTaxBreakupDialog() {
        TaxBreakupDialog dialog = new TaxBreakupDialog(ViewOrderActivity.this, orderObj.getOrderItems().getTaxBreakup(), isIgstApplied);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * An existing guest is edited only when a name is set; otherwise the dialog starts empty.
     */
    private void openAddGuestDialog() {
        AddGuestDialog dialog;
        if (orderObj.getGuest() != null && (orderObj.getGuest().getFirst_name() != null || orderObj.getGuest()
                .getLast_name() != null)) {
            dialog = new AddGuestDialog(ViewOrderActivity.this, orderObj.getGuest());
        } else {
            dialog = new AddGuestDialog(ViewOrderActivity.this, null);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // A saved guest is sent or, offline, stored before the screen returns to
                // MainActivity.
                if (dialog.isSaved) {
                    orderObj.setGuest(dialog.guest);
                    if (Utils.isNetWorkAvailable(ViewOrderActivity.this)) {
                        utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                        WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants
                                        .ordersUrl,
                                AppPreferencesHandler.getAccountId(ViewOrderActivity.this), AppPreferencesHandler
                                        .getSelectedPropertyId(ViewOrderActivity.this)) + orderObj.getId() + "/",
                                2, ViewOrderActivity.this);
                    } else {
                        orderObj.setIsEdit(true);
                        updateOrder(orderObj);
                        callMainIntent();
                    }

                    if (orderObj.getGuest() != null && (orderObj.getGuest().getFirst_name() != null || orderObj.getGuest()
                            .getLast_name() != null)) {
                        btnAddGuest.setText("Edit Guest");
                    }
                }
            }
        });
    }

    /**
     * Preselects the assigned staff member, or the logged-in user when none is assigned; the
     * choice shows at once and is then sent or stored.
     */
    private void openAssignToDialog() {
        int userId = AppPreferencesHandler.getLoginUserId(ViewOrderActivity.this);
        if (orderObj.getAssigned_to() != null && orderObj.getAssigned_to() != 0) {
            userId = orderObj.getAssigned_to();
        }
        AssignToDialog dialog = new AssignToDialog(ViewOrderActivity.this, staffList, userId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isSaved) {
                    if (dialog.selectedModel != null) {
                        tvServedBy.setText(dialog.selectedModel.getFirst_name());
                        orderObj.setAssignedTo(dialog.selectedModel.getId());
                        if (Utils.isNetWorkAvailable(ViewOrderActivity.this)) {
                            utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format
                                            (Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity
                                                    .this), AppPreferencesHandler.getSelectedPropertyId
                                            (ViewOrderActivity.this)) + orderObj.getId() + "/", 2,
                                    ViewOrderActivity.this);
                        } else {
                            orderObj.setIsEdit(true);
                            updateOrder(orderObj);
                            callMainIntent();
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing opens without an outlet.
     */
    private void openChangeTypeDialog() {
        if (selectedServiceShop == null) {
            return;
        }
        DBManager dbManager = new DBManager(ViewOrderActivity.this);
        dbManager.open();
        // Unreleased open orders of the outlet are grouped by container for the dialog.
        HashMap<Integer, ArrayList<OrderResponseModel>> orderMap = getOrderMap(dbManager.getAllOpenOrder
                (selectedServiceShop.getId()));
        dbManager.close();

        final ChangeTypeDialog dialog = new ChangeTypeDialog(ViewOrderActivity.this, deliveryTypes, orderMap);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isSaved) {
                    if (dialog.selectedDeliveryType != null) {
                        // Choosing a room flags isChangeType and clicks Add to Room, so the room
                        // result moves the order without settling it.
                        if (dialog.selectedDeliveryType.isRoomContainer()) {
                            isChangeType = true;
                            orderObj.setServiceDisplayContainerId(dialog.selectedDeliveryContainer);
                            btnAddToRoom.performClick();
                        } else {
                            // The message uses orderSubService before it is updated below, so it
                            // names the old place.
                            orderObj.setChangeContainerMessage("Order has been moved to " + dialog.selectedDeliveryType
                                    .getDisplayName() + "-" + dialog.containerName + " from " + orderSubService);
                            orderObj.setServiceDisplayContainerId(dialog.selectedDeliveryContainer);
                            // The screen and the next move's message name the new place.
                            isContainer = dialog.selectedDeliveryType.isContainerDisplay();
                            containerName = dialog.containerName;
                            for (int k = 0; k < dialog.selectedDeliveryType.getDeliveryDisplayModes().size(); k++) {
                                if (dialog.selectedDeliveryType.getDeliveryDisplayModes().get(k).getId() == dialog.selectedDeliveryContainer)
                                    orderSubService = dialog.selectedDeliveryType.getDeliveryDisplayModes().get(k).getDisplayName();
                            }
                            // Room and folio details are cleared, since the order leaves any room.
                            orderObj.setRoomId(null);
                            orderObj.setFolioId(null);
                            orderObj.setRoomNumber(null);
                            orderObj.setFolioNumber(null);

                            if (Utils.isNetWorkAvailable(ViewOrderActivity.this)) {
                                utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                                WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format
                                                (Constants.ordersUrl, AppPreferencesHandler.getAccountId
                                                        (ViewOrderActivity.this), AppPreferencesHandler
                                                        .getSelectedPropertyId(ViewOrderActivity.this)) +
                                                orderObj.getId() + "/", 2, ViewOrderActivity
                                        .this);
                            } else {
                                orderObj.setIsEdit(true);
                                updateOrder(orderObj);
                                callMainIntent();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog gets its own list; the item objects themselves are shared.
     */
    private void openSplitDialog() {
        ArrayList<OrderItemModel> list = new ArrayList<>();
        for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
            list.add(orderObj.getOrderItems().getOrderItems().get(i));
        }
        ItemSplitDialog dialog = new ItemSplitDialog(ViewOrderActivity.this, list, catalogueMap, orderObj);
        dialog.show();
    }

    /**
     * Choosing to add a guest from the email dialog clicks the Add Guest button.
     */
    private void openSendEmailDialog() {
        SendEmailDialog dialog = new SendEmailDialog(ViewOrderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isAdd) {
                    btnAddGuest.performClick();
                }
            }
        });
    }

    private void openOnTheHouseDialog() {
        boolean isRoomOrder = orderObj.getRoomNumber() != null;
        final OnTheHouseDialog dialog = new OnTheHouseDialog(ViewOrderActivity.this, isRoomOrder);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isSaved) {
                    // On-the-house settles the order as paid and complimentary, and marks unpaid
                    // e-collect as failed.
                    orderObj.setIsComplementary(true);
                    // The reason is stored as the spinner position plus one, as a string, so the
                    // first reason is "1".
                    orderObj.setComplementary_reason("" + (dialog.spOTHReason.getSelectedItemPosition() + 1));
                    orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                    expireUnpaidECollect();
                    orderObj.setIsPaid(true);
                    if (!isContainer) {
                        orderObj.setIsTableReleased(true);
                    }
                    isComplementaryPushToRoom = false;

                    // The first reason takes free-text notes.
                    if (dialog.spOTHReason.getSelectedItemPosition() == 0) {
                        orderObj.setComplementary_reason_text(dialog.etNotes.getText().toString());
                    }

                    // The fourth reason with push-to-room ticked posts the order to a room, and
                    // isComplementaryPushToRoom makes the room result send the complimentary
                    // request.
                    if (dialog.spOTHReason.getSelectedItemPosition() == 3 && dialog.cbPushToRoom.isChecked()) {
                        // The occupied rooms are fetched first, as for Add to room.
                        isComplementaryPushToRoom = true;
                        getCheckInRooms(Constants.base_url + String.format(Constants.occupiedRoomsURL, AppPreferencesHandler.getAccountId(ViewOrderActivity.this), AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)));
                    } else {
                        // Otherwise the complimentary request is sent, or offline the order is
                        // stored and the screen returns to MainActivity.
                        if (Utils.isNetWorkAvailable(ViewOrderActivity.this)) {
                            utils.openProgressDialog(ViewOrderActivity.this,
                                    getString(R.string.loading_general));
                            WebRequestUtils.updateComplementaryOrderRequest(orderObj, Constants.base_url +
                                            String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId
                                                    (ViewOrderActivity.this), AppPreferencesHandler
                                                    .getSelectedPropertyId(ViewOrderActivity.this)) +
                                            orderObj.getId() + "/", 2,
                                    ViewOrderActivity.this);
                        } else {
                            Toast.makeText(ViewOrderActivity.this, getString(R.string.internet_error),
                                    Toast.LENGTH_SHORT).show();
                            orderObj.setIsEdit(true);
                            updateOrder(orderObj);
                            callMainIntent();
                        }
                    }
                }
            }
        });
    }

    /**
     * True as soon as one item carries a positive discount; no item list gives false.
     */
    private boolean isDiscountApplied() {

        if (orderObj.getOrderItems().getOrderItems() != null) {
        for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
            OrderItemModel itemModel = orderObj.getOrderItems().getOrderItems().get(i);
            if (itemModel.getDiscounts() > 0.0) {
                return true;
            }
        }
        }
        return false;
    }

    /**
     * On success, confirms all items when isAll is set and otherwise opens the add-items screen; a
     * cancelled dialog does nothing.
     */
    private void openConfirmDialog(final boolean isAll) {
        ConfirmOrderUpdateDialog dialog = new ConfirmOrderUpdateDialog(ViewOrderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isSuccess) {
                    if (isAll) {
                        confirmAllItems();
                    } else {
                        callAddItemIntent();
                    }
                }
            }
        });
    }

    /**
     * Opens the add-items screen for this order in edit mode as a normal order, then closes the
     * progress dialog opened by the Add Items click.
     */
    private void callAddItemIntent() {
        Intent intent = new Intent(ViewOrderActivity.this, AddItemsActivity.class);
        intent.putExtra(Constants.serviceShopId, serviceShopId);
        intent.putExtra(Constants.serviceDisplayContainerId, orderObj.getServiceDisplayContainerId());
        intent.putExtra(Constants.orderDetails, new Gson().toJson(orderObj));
        intent.putExtra(Constants.isEdit, true);
        intent.putExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
        startActivity(intent);

        utils.closeProgresDialog();
    }

    /**
     * Finishes this screen so back does not return to it.
     */
    private void callMainIntent() {
        Intent intent = new Intent(ViewOrderActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Writes the given order to the local database unless Utils.isUpdateOrderTimeExpire reports
     * expiry, in which case the write is skipped without notice; the parameter shadows the field.
     */
    private void updateOrder(OrderResponseModel orderObj) {
        if (!Utils.isUpdateOrderTimeExpire(ViewOrderActivity.this)) {
            DBManager dbManager = new DBManager(ViewOrderActivity.this);
            dbManager.open();
            dbManager.updateOrder(orderObj);
            dbManager.close();
        }
    }

    /**
     * Six receivers are registered here and removed in onPause, so broadcasts sent while another
     * screen covers this one are not received.
     */
    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.orderUpdated);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).registerReceiver(receiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Constants.errorMessage);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).registerReceiver(errorReceiver, filter1);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Constants.emailSent);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).registerReceiver(receiverEmailSent, filter2);

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(Constants.generateBillAction);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).registerReceiver(receiverGenerateBill, filter3);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(Constants.billingPrefernceChanged);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this)
                .registerReceiver(receiverBillingPreferenceChanged, filter4);

        IntentFilter filter5 = new IntentFilter();
        filter5.addAction(Constants.printSettingSaved);
        // The folio's IGST flag is asked again on every resume; without a folio it is false.
        if (orderObj.getFolioId() != null) {
            getIgstStatus(orderObj.getFolioId(), Constants.base_url + String.format(Constants.igstStatusUrl,
                    AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                    AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)), 1);
        }
        else {
            isIgstApplied = false;
        }

        LocalBroadcastManager.getInstance(ViewOrderActivity.this).registerReceiver(savePrinterSetting, filter5);

        super.onResume();
    }

    /**
     * Must remove exactly the receivers onResume registered.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).unregisterReceiver(receiverEmailSent);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).unregisterReceiver(receiverGenerateBill);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).unregisterReceiver(receiverBillingPreferenceChanged);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).unregisterReceiver(savePrinterSetting);
        super.onPause();
    }

    private void loadOrderContent() {
        // Open orders get Settle, a green billing bar and editing; cancelled orders are read-only;
        // every other status falls through to the list below, with the header of its status.
        if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_OPEN) {
            btnSettle.setVisibility(View.VISIBLE);
            btnUndoPushRoom.setVisibility(View.GONE);
            rlBilling.setBackgroundColor(ContextCompat.getColor(this,R.color.green));
            isEditable = true;
            setUIContent();
        } else if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL){
            isEditable = false;
            setUIContent();
        } else {
            // setUIContent builds the list and the totals in both branches.
            if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE){
                isEditable = false;
                setUIContent();
            }else{
                setUIContent();
                if(orderObj.isTableReleased()){
                    btnReleaseTable.setVisibility(View.GONE);
                }
            }

            // Same row heights as in setUIContent; without an item list the list gets 15 dp.
            int total = 0;
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                        if (orderObj.getOrderItems().getOrderItems().get(i).getComments().length() > 55) {
                            total += 110;
                        } else {
                            total += 100;
                        }
                    } else
                        total += 65;
                }
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total) + Utils.pxFomDp(this, 15));
                lvItems.setLayoutParams(param);
            } else {
                total += 15;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total));
                lvItems.setLayoutParams(param);
            }
        }
    }

    /**
     * Adds 85 dp per row of buttons to the content height: two plain items and one button row give
     * 65 + 65 + 85 + 15 = 230 dp. The adapter is then invalidated so the rows redraw.
     */
    public void changeLayoutSize(int buttonRow) {

        int total = 0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments().length() > 55) {
                        total += 110;
                    } else {
                        total += 100;
                    }
                } else
                    total += 65;
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.pxFomDp(this, total) + Utils.pxFomDp(this, 85) * buttonRow + Utils.pxFomDp(this, 15));
            lvItems.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.pxFomDp(this, 85) * buttonRow + Utils.pxFomDp(this, 15));
            lvItems.setLayoutParams(param);
        }
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Applies one edited row. It sets the dates, removes any discount and later applies a net
     * discount again, replaces the item by id, rebuilds the tax, works out the kitchen-ticket
     * change, and then sends or stores the order.
     */
    public void updateOrderItem(OrderItemModel item) {

        isItemEdited = true;

        // The order date is taken from the date label, so a calendar change reaches the order
        // here.
        orderObj.setDate(tvDeliveryDate.getText().toString());
        Date DateObj = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
        String formattedDate;
        // The delivery date is dd/MM/yyyy with day and month zero-padded: day 5 of month index 2
        // gives "05/03/" followed by the year.
        if (DateObj.getMonth() < 9)
            if (DateObj.getDate() < 10)
                formattedDate = "0" + String.valueOf(DateObj.getDate()) + "/" + "0" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
            else
                formattedDate = String.valueOf(DateObj.getDate()) + "/" + "0" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
        else if (DateObj.getDate() < 10)
            formattedDate = "0" + String.valueOf(DateObj.getDate()) + "/" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
        else
            formattedDate = String.valueOf(DateObj.getDate()) + "/" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
        orderObj.setDeliveryDate(formattedDate);

        // The current discount settings are kept in discountObj before removeDiscount clears them.
        if (discount > 0 && orderObj.getDiscountMeta() != null) {
            discountObj = new UIDiscountModel();
            if (!orderObj.getDiscountMeta().isGross()) {
                discountObj.setDiscountType(1);
            } else
                discountObj.setDiscountType(2);
            discountObj.setMode(orderObj.getDiscountMeta().getMode());
            discountObj.setValue(orderObj.getDiscountMeta().getValue());
        }

        // Any discount is first removed from every item, so the recalculation starts from full
        // prices.
        if (discount > 0) {
            removeDiscount();
            item.setDiscounts(0.0);
        }

        // The edited item replaces the first item with the same id and moves to the end of the
        // list.
        if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (orderObj.getOrderItems().getOrderItems().get(i).getId().equalsIgnoreCase(item.getId())) {
                    orderObj.getOrderItems().getOrderItems().remove(i);
                    orderObj.getOrderItems().getOrderItems().add(item);
                    break;
                }
            }
        // The replaced item is marked edited unless it is deleted.
        if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (!item.isDeleted() && orderObj.getOrderItems().getOrderItems().get(i).getId().equalsIgnoreCase(item.getId())) {
                    orderObj.getOrderItems().getOrderItems().get(i).setIsEdited(true);
                }
            }
        }

        // Tax is summed per tax type over items that are not deleted, and net is unit price times
        // quantity. Example: 2 × 50 + 1 × 30 = 130.
        double itemsTax = 0.0;
        HashMap<Integer, TaxBreakupModel> taxBreakUp = new HashMap<>();
        totalNet = 0.0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (!orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                    for (int taxtype : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                        // The first item of each tax type supplies a copy made through Gson, so
                        // adding amounts does not change that item's own breakup.
                        if (taxBreakUp.get(taxtype) == null)
                            taxBreakUp.put(taxtype, new Gson().fromJson(new Gson().toJson(orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxtype)), TaxBreakupModel.class));
                        else
                            taxBreakUp.get(taxtype).setAmount(taxBreakUp.get(taxtype).getAmount() + orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxtype).getAmount());
                        itemsTax += orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxtype).getAmount();
                    }
                    totalNet += orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice() * orderObj.getOrderItems().getOrderItems().get(i).getQuantity();
                }
            }
        }
        orderObj.getOrderItems().setTotalTax(itemsTax);
        orderObj.getOrderItems().setTaxBreakup(taxBreakUp);

        // A net discount is applied again to the new amounts; a gross discount only gets a new
        // original amount of net + tax and is not spread again.
        if (discountObj != null)
            if (discountObj.getDiscountType() == 1) {
                applyNetDiscount();
            } else if (discountObj.getDiscountType() == 2) {
                orderObj.getDiscountMeta().setOriginalAmount(totalNet + itemsTax);
            }

        // With kitchen tickets on, the item is compared with the stored copy. An unchanged,
        // undeleted quantity needs no ticket; otherwise a one-entry map holds new minus stored
        // quantity (stored 2, now 5 gives +3) and isPrint is set.
        if (AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES){
            OrderResponseModel storedOrder = new OrderResponseModel();
            orderObj.setIsKotPrinted(true);

            try {
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                storedOrder = dbManager.getOrder(orderObj.getId(), serviceShopId);
                dbManager.close();
                if(storedOrder.getOrderItems()!=null && storedOrder.getOrderItems().getOrderItems()!=null) {
                    for (int i = 0; i < storedOrder.getOrderItems().getOrderItems().size(); i++) {
                        if (item.getId().equalsIgnoreCase(storedOrder.getOrderItems().getOrderItems().get(i).getId())) {
                            if (!item.isDeleted() && item.getQuantity() == storedOrder.getOrderItems().getOrderItems().get(i).getQuantity())
                                break;
                            isPartialKOT = true;
                            KOTItemsMap = new HashMap<>();
                            KOTItemsMap.put(item.getItemId(), (item.getQuantity() - storedOrder.getOrderItems().getOrderItems().get(i).getQuantity()));
                            isPrint = true;
                            break;
                        }
                    }
                }
            }catch (SQLiteDatabaseLockedException e){
                LoggerClass.printError("error", e.getMessage());
            }
        }

        // Online, the inventory is refreshed and the order sent; the order-updated broadcast
        // redraws the screen.
        if (Utils.isNetWorkAvailable(this)) {
            utils.openProgressDialog(this, getString(R.string.loading_general));
            WebRequestUtils.getItemInventry(this);
            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl,
                    AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", 2, this);
        } else {
            // Offline, the order is stored, deleted rows are dropped, the list and totals are
            // rebuilt here and the kitchen-ticket dialog opens at once.
            orderObj.setIsEdit(true);
            updateOrder(orderObj);
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                        orderObj.getOrderItems().getOrderItems().remove(i);
                        i--;
                    }
                }
                adapter = new ViewItemAdapter(this, orderObj.getOrderItems().getOrderItems(), catalogueMap, isEditable);
            } else
                adapter = new ViewItemAdapter(this, new ArrayList<OrderItemModel>(), catalogueMap, isEditable);
            lvItems.setAdapter(adapter);
            totalTax = 0.0;
            totalNet = 0.0;
            setNetPrice();
            // Offline heights are 95 dp per row with a comment and 80 without, plus 15; with no
            // item list the height is 10 dp.
            int total = 0;
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                        total += 95;
                    } else
                        total += 80;
                }
                total += 15;

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total));
                lvItems.setLayoutParams(param);
            } else {
                total += 10;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total));
                lvItems.setLayoutParams(param);
            }

            if(AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES)
                openSelectPrinterDialog(true);
        }
    }

    /**
     * Batch form of updateOrderItem used by Confirm All. Each changed item replaces its stored
     * copy by id, totals and tax breakup are rebuilt, the discount is handled the same way, and
     * all changed quantities go into one kitchen map.
     */
    public void updateOrderItems(ArrayList<OrderItemModel> orderItems) {
        // Here the order date is set only when a discount exists; the online path sets it again.
        if (discount > 0 && orderObj.getDiscountMeta() != null) {
            orderObj.setDate(tvDeliveryDate.getText().toString());
            discountObj = new UIDiscountModel();
            if (!orderObj.getDiscountMeta().isGross()) {
                discountObj.setDiscountType(1);
            } else {
                discountObj.setDiscountType(2);
            }

            discountObj.setMode(orderObj.getDiscountMeta().getMode());
            discountObj.setValue(orderObj.getDiscountMeta().getValue());
        }
        // Item discounts are cleared both on the order and on every passed item.
        if (discount > 0) {
            removeDiscount();
            for (OrderItemModel itemModel : orderItems) {
                itemModel.setDiscounts(0);
            }

        }

        // Each passed item replaces the first item with the same id and moves to the end of the
        // list.
        if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null) {

            for (int i = 0; i < orderItems.size(); i++) {
                OrderItemModel item = orderItems.get(i);
                for (int j = 0; j < orderObj.getOrderItems().getOrderItems().size(); j++) {
                    if (orderObj.getOrderItems().getOrderItems().get(j).getId().
                            equalsIgnoreCase(item.getId())) {
                        orderObj.getOrderItems().getOrderItems().remove(j);
                        orderObj.getOrderItems().getOrderItems().add(item);
                        break;
                    }

                }

            }

        }

        double itemsTax=0;
        HashMap<Integer, TaxBreakupModel> taxBreakup = new HashMap<>();
        totalNet=0;
        // Unlike updateOrderItem, this sum counts every item in the list, deleted ones included,
        // and copies each tax type field by field.
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {

                for (int key : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxBreakup.get(key) == null) {
                        TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
                        taxBreakupModel.setAmount(orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(key).getAmount());
                        taxBreakupModel.setMode(orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(key).getMode());
                        taxBreakupModel.setTax_component_name(orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(key).getTax_component_name());
                        taxBreakupModel.setValue(orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(key).getValue());
                        taxBreakup.put(key, taxBreakupModel);
                    } else {
                        taxBreakup.get(key).setAmount(taxBreakup.get(key).getAmount() + orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(key).getAmount());
                    }
                    itemsTax += orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(key).getAmount();

                }
                totalNet+=orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice()*orderObj.getOrderItems().getOrderItems().get(i).getQuantity();
            }
        }

        orderObj.getOrderItems().setTotalTax(itemsTax);
        orderObj.getOrderItems().setTaxBreakup(taxBreakup);
        if (discountObj != null) {
            if (discountObj.getDiscountType() == 1) {
                applyNetDiscount();
            } else if (discountObj.getDiscountType() == 2) {
                orderObj.getDiscountMeta().setOriginalAmount(totalNet+itemsTax);

            }
        }

        // With kitchen tickets on, every passed item whose quantity differs from the stored copy,
        // or that is deleted, gets an entry of new minus stored quantity: stored 1, now 3 gives
        // +2.
        if (AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance()
                .selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
            OrderResponseModel storedOrder = new OrderResponseModel();
            orderObj.setIsKotPrinted(true);
            try {
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                storedOrder = dbManager.getOrder(orderObj.getId(), serviceShopId);
                dbManager.close();
                if (storedOrder.getOrderItems() != null &&
                        storedOrder.getOrderItems().getOrderItems() != null) {
                    KOTItemsMap = new HashMap<>();
                    for (int i = 0; i < orderItems.size(); i++) {
                        OrderItemModel item = orderItems.get(i);
                        for (int j = 0; j < storedOrder.getOrderItems().getOrderItems().size(); j++) {
                            if (item.getId().equalsIgnoreCase(storedOrder.getOrderItems().getOrderItems().get(j).getId())) {
                                if (item.isDeleted() || item.getQuantity() !=
                                        storedOrder.getOrderItems().getOrderItems().get(j).getQuantity()) {
                                    KOTItemsMap.put(item.getItemId(), (item.getQuantity() - storedOrder.getOrderItems().getOrderItems().get(j).getQuantity()));
                                    isPartialKOT = true;
                                    isPrint = true;

                                }
                                // The search stops at the first stored item with the same id.
                                break;
                            }
                        }

                    }
                }
            } catch (SQLiteDatabaseLockedException e) {
                LoggerClass.printError("error", e.getMessage());
            }
        }

        if (Utils.isNetWorkAvailable(this)) {
            // The delivery date is built in the same dd/MM/yyyy form as in updateOrderItem.
            orderObj.setDate(tvDeliveryDate.getText().toString());
            Date selectedDate = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
            // Delivery date as dd/MM/yyyy
            String deliveryDate;
            if (selectedDate.getMonth() < 9) {

                if (selectedDate.getDate() < 10) {
                    deliveryDate = "0" + String.valueOf(selectedDate.getDate()) +
                            ("/0" + String.valueOf(selectedDate.getMonth() + 1) + ("/" + String.valueOf((selectedDate.getYear() + 1900))));

                } else {
                    deliveryDate = String.valueOf(selectedDate.getDate()) +
                            ("/0" + String.valueOf(selectedDate.getMonth() + 1) + ("/" + String.valueOf((selectedDate.getYear() + 1900))));
                }

            } else {
                if (selectedDate.getDate() < 10) {
                    deliveryDate = "0" + String.valueOf(selectedDate.getDate()) +
                            ("/" + String.valueOf(selectedDate.getMonth() + 1) + ("/" + String.valueOf((selectedDate.getYear() + 1900))));

                } else {
                    deliveryDate = String.valueOf(selectedDate.getDate()) +
                            ("/" + String.valueOf(selectedDate.getMonth() + 1) + ("/" + String.valueOf((selectedDate.getYear() + 1900))));
                }
            }

            orderObj.setDeliveryDate(deliveryDate);

            // Direct-billing orders lose the multiple-print flag before being sent.
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                orderObj.setMultiplePrints(false);
            }
            utils.openProgressDialog(this, getString(R.string.loading_general));
            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", 2, this);

        } else {
            // Offline, the handling matches updateOrderItem: store, drop deleted rows, rebuild
            // here and open the kitchen-ticket dialog.
            orderObj.setIsEdit(true);
            updateOrder(orderObj);
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                        orderObj.getOrderItems().getOrderItems().remove(i);
                        i--;
                    }
                }

                adapter = new ViewItemAdapter(this, orderObj.getOrderItems().getOrderItems(), catalogueMap, isEditable);
            } else {
                adapter = new ViewItemAdapter(this, new ArrayList<OrderItemModel>(), catalogueMap, isEditable);
            }
            lvItems.setAdapter(adapter);
            totalTax = 0;
            totalNet = 0;
            setNetPrice();

            // Set list view height here
            if (orderObj.getOrderItems().getOrderItems() != null) {
                int cnt = 0;
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                        cnt += 95;
                    } else {
                        cnt += 80;
                    }
                }
                cnt += 15;
                LinearLayout.LayoutParams params = new LinearLayout.
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, cnt));
                lvItems.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, 10));
                lvItems.setLayoutParams(params);
            }

            if (AppPreferencesHandler.isKOtActive(ViewOrderActivity.this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
                openSelectPrinterDialog(true);
            }
        }
    }

    // Handles the results of the discount, payment and add-to-room screens.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Discount result: the chosen settings are spread over the items, the totals rebuilt and
        // the order sent or stored.
        if (requestCode == Constants.addDiscountCode) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra(Constants.addDiscountBundle);
                String discountObjString = bundle.getString(Constants.discountObj);
                discountObj = new Gson().fromJson(discountObjString, UIDiscountModel.class);

                // Type 1 spreads the discount over net amounts and type 2 over gross; any other
                // type leaves the items as they were.
                if (discountObj.getDiscountType() == 1) {
                    applyNetDiscount();
                } else if (discountObj.getDiscountType() == 2) {
                    applyGrossDiscount();
                }

                // Totals are cleared and rebuilt from the discounted items.
                totalTax = 0;
                totalNet = 0;
                discount = 0;
                setNetPrice();

                // Fresh bill metadata, holding the guest when there is one, replaces the previous
                // one on each discount.
                V5BillMetaDataModel billMetaDataModel = new V5BillMetaDataModel();
                if (orderObj.getGuest() != null) {
                    billMetaDataModel.setGuest(Utils.convertGuestModels(orderObj.getGuest()));
                }
                orderObj.setBillMetadata(billMetaDataModel);
                if (Utils.isNetWorkAvailable(this)) {
                    utils.openProgressDialog(this, getString(R.string.loading_general));
                    WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                            AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) + orderObj.getId() + "/", 2, ViewOrderActivity.this);
                } else {
                    orderObj.setIsEdit(true);
                    updateOrder(orderObj);
                }
            }
        } else if (requestCode == Constants.addPaymentCode) {
            // Payment result: receipt details are attached, the payment is appended, and the order
            // is settled when nothing is left to pay.
            if (resultCode == RESULT_OK) {
                String paymentString = data.getStringExtra(Constants.paymentDetails);
                Gson gson = new Gson();
                PaymentModel paymentModel = gson.fromJson(paymentString, PaymentModel.class);
                V5ReceiptMetaDataModel receiptMetaDataModel = new V5ReceiptMetaDataModel();
                V5PartyDetailsModel partyDetailsModel = new V5PartyDetailsModel();
                // Party details use the guest's first name, entity type 1 and, as GSTIN, the first
                // statutory setting of the guest's company.
                if (orderObj.getGuest() != null) {
                    GuestResponseModel model = orderObj.getGuest();
                    partyDetailsModel.setAddress(model.getAddress());
                    partyDetailsModel.setContact(model.getMobile());
                    partyDetailsModel.setEmail(model.getEmail_address());
                    partyDetailsModel.setEntityType(1);
                    partyDetailsModel.setName(model.getFirst_name());
                    if (model.getGuest_company_detail() != null && model.getGuest_company_detail().getStatutorySetting() != null && model.getGuest_company_detail().getStatutorySetting().size() > 0) {
                        partyDetailsModel.setGstin(model.getGuest_company_detail().getStatutorySetting().get(0).getValue());
                    }

                }
                receiptMetaDataModel.setPartyDetails(partyDetailsModel);
                paymentModel.setReceiptMetadata(receiptMetaDataModel);
                // A payment without a server id gets "db_" plus a counter kept in preferences, so
                // the next local payment gets the next number.
                if (paymentModel.getId() == null) {
                    int paymentId = AppPreferencesHandler.getLastOrderPaymentId(this) + 1;
                    AppPreferencesHandler.saveLastOrderPaymentId(paymentId, this);
                    paymentModel.setId("db_" + paymentId);
                }
                ArrayList<PaymentModel> payments = orderObj.getPayments();
                if (payments == null) {
                    payments = new ArrayList<>();
                }
                payments.add(paymentModel);
                orderObj.setPayments(payments);

                orderObj.setIsEdit(true);

                // Totals are rebuilt so the new payment counts in the checks below.
                totalTax = 0;
                totalNet = 0;
                discount = 0;
                setNetPrice();

                boolean isActivateSettlement = false;
                if (Singleton.getInstance().selectedProperty == null) {
                    Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(this);
                }

                // With the ignore-decimal setting, the amount left is truncated to an int, so 0.40
                // left (net 100, tax 18.40, paid 118) counts as paid. Otherwise net + tax is first
                // rounded to two decimals, so net 99.999 with 100 paid leaves 0.
                Double d = (totalNet + totalTax);
                // Locale.US keeps "." as the decimal separator, so Double.valueOf can parse the
                // formatted text.
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Double roundedTotal = Double.valueOf(df.format(d));
                // Without a selected property the order is never settled here.
                if (Singleton.getInstance().selectedProperty != null) {
                    if (Singleton.getInstance().selectedProperty.isIgnore_settlement_decimal()) {
                        if ((int) (totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment) <= 0) {
                            isActivateSettlement = true;
                        }
                    } else {
                        if (roundedTotal - discount - cardPayment - cashPayment - paidECollectPayment <= 0) {
                            isActivateSettlement = true;
                        }
                    }
                }

                // Fully paid: the order is settled, unpaid e-collect is marked failed and orders
                // outside table containers release their slot.
                if (isActivateSettlement) {
                    orderObj.setIsPaid(true);
                    orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                    expireUnpaidECollect();
                    if (!isContainer) {
                        orderObj.setIsTableReleased(true);
                    }
                }

                if (Utils.isNetWorkAvailable(this)) {
                    utils.openProgressDialog(this, getString(R.string.loading_general));
                    if (orderObj.getPayments() != null) {
                        for (int i = 0; i < orderObj.getPayments().size(); i++) {
                            // Locally generated payment ids are cleared before sending to the server
                            if (orderObj.getPayments().get(i).getId().contains("db_")) {
                                orderObj.getPayments().get(i).setId(null);
                            }
                        }
                    }
                    WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", 2, this);
                } else {
                    orderObj.setIsEdit(true);
                    updateOrder(orderObj);
                    loadOrderContent();
                }
            }
        } else if (requestCode == Constants.addToRoomCode) {
            // Room result: the folio and room details go on the order.
            if (resultCode == RESULT_OK) {
                String roomString = data.getStringExtra(Constants.selectedRoom);
                Gson gson = new Gson();
                OccupiedRoomModel occupiedRoomModel = gson.fromJson(roomString, OccupiedRoomModel.class);
                Toast.makeText(this, "Add to room:" + occupiedRoomModel.getRoom_number(), Toast.LENGTH_SHORT).show();
                // The move message uses the current orderSubService as the old place.
                orderObj.setChangeContainerMessage("Order has been moved to Room Order - Room from " + orderSubService);
                orderObj.setFolioNumber(occupiedRoomModel.getFolio_number());
                orderObj.setFolioId(occupiedRoomModel.getFolio_id());
                orderObj.setRoomNumber(occupiedRoomModel.getRoom_number());
                orderObj.setRoomId(occupiedRoomModel.getRoom_id());

                // An ordinary add-to-room settles, links and pays the order; from change type only
                // the room details change and the flag is reset.
                if (!isChangeType) {
                    orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                    expireUnpaidECollect();
                    orderObj.setLinkToRoom(true);
                    orderObj.setIsPaid(true);
                    // A negative total tax is cleared on the order and its items, as in
                    // pushToRoomOrder.
                    if (orderObj.getOrderItems().getTotalTax() < 0) {
                        orderObj.getOrderItems().setTotalTax(0);
                        orderObj.getOrderItems().setTaxBreakup(new HashMap<Integer, TaxBreakupModel>());
                        for (OrderItemModel itemModel : orderObj.getOrderItems().getOrderItems()) {
                            itemModel.setTaxBreakup(new HashMap<Integer, TaxBreakupModel>());
                            itemModel.setIsEdited(true);
                        }
                        orderObj.setIsEdit(true);
                    }
                    if (!isContainer) {
                        orderObj.setIsTableReleased(true);
                    }
                    if (orderObj.getOrderItems().getTotalTax() < 0) {
                        orderObj.getOrderItems().setTotalTax(0);
                        orderObj.getOrderItems().setTaxBreakup(new HashMap<Integer, TaxBreakupModel>());
                        for (OrderItemModel itemModel : orderObj.getOrderItems().getOrderItems()) {
                            itemModel.setTaxBreakup(new HashMap<Integer, TaxBreakupModel>());
                        }
                    }
                } else {
                    isChangeType = false;
                }

                if (Utils.isNetWorkAvailable(this)) {
                    utils.openProgressDialog(this, getString(R.string.loading_general));
                    // A complimentary push uses the complimentary request; every other room result
                    // uses the ordinary update.
                    if (isComplementaryPushToRoom) {
                        WebRequestUtils.updateComplementaryOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) + orderObj.getId() + "/", 2, ViewOrderActivity.this);
                    } else {
                        WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) + orderObj.getId() + "/", 2, ViewOrderActivity.this);
                    }

                } else {

                    // Offline, the order is stored and the screen returns to MainActivity.
                    orderObj.setIsEdit(true);
                    updateOrder(orderObj);
                    callMainIntent();
                }
            }
        }
    }

    /**
     * hiding keyboard
     */
    public void hideSoftKeyboard() {
        // Acts only when a view has focus, since its window token is what the input manager needs.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
 
    
    /**
     * Marks the app as in the background, pairing with onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

    /**
     * Spreads discountObj as one percentage over the net of every live, non-complimentary item and
     * recomputes percentage taxes on the discounted net. It then rebuilds the order's tax totals
     * and discount meta.
     */
    private void applyNetDiscount() {
     

        double discountPercent = 0;

       

        // mode 2 is a percentage, anything else is an amount converted to a percentage of the net total
        if (discountObj.getMode() == 2) {
            discountPercent = discountObj.getValue();
        } else {
            // An amount becomes a percentage of the current net, so totalNet must be up to date:
            // 50 off a net of 500 is 10%.
            discountPercent = (discountObj.getValue() / totalNet) * 100;
        }

        // The discount total is cleared; the next setNetPrice sums the new item discounts again.
        this.discount = 0;

        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel modle = orderObj.getOrderItems().getOrderItems().get(i);
                // Two units at 100 with 10% give an item discount of 20, and a 5% percentage tax
                // becomes 5% of 180, which is 9; other tax modes keep their amount.
                if (!modle.isDeleted() && !modle.isComplementary()) {
                    double itemDiscount = (discountPercent / 100) * modle.getUnitPrice() * modle.getQuantity();
                    for (int k : modle.getTaxBreakup().keySet()) {
                        if (modle.getTaxBreakup().get(k).getMode() == 2) {
                            double amount = (modle.getTaxBreakup().get(k).getValue() / 100) * ((modle.getUnitPrice() * modle.getQuantity()) - itemDiscount);
                            modle.getTaxBreakup().get(k).setAmount(amount);
                        }
                    }
                    modle.setIsEdited(true);
                    modle.setDiscounts(itemDiscount);
                } else if (modle.isDeleted()) {
                    modle.setIsEdited(false);
                }
                orderObj.getOrderItems().getOrderItems().set(i, modle);
            }


        double totalTaxAmount = 0;
        HashMap<Integer, TaxBreakupModel> taxbreakupMap = new HashMap<>();

        orderObj.setDate(tvDeliveryDate.getText().toString());

        // The order-level breakup copies the first item of each tax type and sums the amounts of
        // every item in the list.
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                for (int k : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxbreakupMap.get(k) == null) {
                        TaxBreakupModel breakupModelOriginal = orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k);
                        TaxBreakupModel breakupModel = new TaxBreakupModel();
                        breakupModel.setAmount(breakupModelOriginal.getAmount());
                        breakupModel.setMode(breakupModelOriginal.getMode());
                        breakupModel.setTax_component_name(breakupModelOriginal.getTax_component_name());
                        breakupModel.setValue(breakupModelOriginal.getValue());
                        taxbreakupMap.put(k, breakupModel);
                    } else {
                        taxbreakupMap.get(k).setAmount(taxbreakupMap.get(k).getAmount() + orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getAmount());
                    }
                    totalTaxAmount += orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getAmount();
                }
            }

        // A new discount meta records the original gross from calculateOriginalGrossValue; an
        // existing meta keeps its original amount and only takes the new value, mode and notes.
        if (orderObj.getDiscountMeta() == null) {
            DiscountModel discountModel = new DiscountModel();
            discountModel.setGross(false);
            discountModel.setValue(discountObj.getValue());
            discountModel.setMode(discountObj.getMode());
            discountModel.setOriginalAmount(calculateOriginalGrossValue());
            if (discountObj.getDiscountNotes() != null) {
                discountModel.setDiscountNotes(discountObj.getDiscountNotes());
            }
            orderObj.setDiscountMeta(discountModel);
        } else {
            DiscountModel discountModel = orderObj.getDiscountMeta();
            discountModel.setGross(false);
            discountModel.setValue(discountObj.getValue());
            discountModel.setMode(discountObj.getMode());

            if (discountObj.getDiscountNotes() != null) {
                discountModel.setDiscountNotes(discountObj.getDiscountNotes());
            }

            orderObj.setDiscountMeta(discountModel);
        }


        orderObj.getOrderItems().setTotalTax(totalTaxAmount);
        orderObj.getOrderItems().setTaxBreakup(taxbreakupMap);
    }

    /**
     * Spreads a discount so the order's gross reaches a target. The target is shared among items
     * by their current gross, and each net is scaled down with getNetAmount.
     */
    private void applyGrossDiscount() {
     
        double uiGrossTotal = calculateOriginalGrossValue();
        this.discount = 0;

        double gross = uiGrossTotal;

        // The saved original amount, when there is one, is used as the base instead of the
        // recomputed gross.
        if (orderObj.getDiscountMeta() != null) {
            gross = orderObj.getDiscountMeta().getOriginalAmount();
        }

        // netDiscountAmount holds the gross to reach after the discount, not the amount taken off:
        // gross 1180 with 10% off gives 1062.
        double netDiscountAmount = 0;

        // mode 1: amount off, mode 2: percentage off, mode 3: new gross total
        if (discountObj.getMode() == 1) {
            netDiscountAmount = gross - discountObj.getValue();
        } else if (discountObj.getMode() == 2) {
            netDiscountAmount = ((100 - discountObj.getValue()) / 100) * gross;
        } else if (discountObj.getMode() == 3) {
            netDiscountAmount = discountObj.getValue();
        }

        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel modle = orderObj.getOrderItems().getOrderItems().get(i);
                if (!modle.isDeleted() && !modle.isComplementary()) {

                    double taxTotal = 0;
                    for (int k : modle.getTaxBreakup().keySet()) {
                        taxTotal += modle.getTaxBreakup().get(k).getAmount();
                    }

                    // One item with net 1000 and tax 180 has a share of 1180/1180 = 1.
                    // getNetAmount(1062, 0, 1180, 1000) gives 1000 × (1 − 118/1180) = 900, so the
                    // item discount is 100 and an 18% tax becomes 162, totalling 1062.
                    double netTotalGrossCombined = (modle.getQuantity() * modle.getUnitPrice()) + taxTotal;
                    // The share is the item's gross over the base gross; multiplying by 100 and
                    // dividing again cancels out.
                    double percentOfDiscount = (((netTotalGrossCombined / gross) * 100) / 100);

                    double individualNetDiscount = netDiscountAmount * percentOfDiscount;
                    double modifiedGross = (gross * percentOfDiscount);

                    double finalNetDiscountAmount = getNetAmount(individualNetDiscount, 0, modifiedGross, modle.getQuantity() * modle.getUnitPrice());

                    double finalItemDiscount = (modle.getQuantity() * modle.getUnitPrice()) - finalNetDiscountAmount;

                    // Only percentage taxes are recomputed on the new net; other modes keep their
                    // amount.
                    for (int k : modle.getTaxBreakup().keySet()) {
                        if (modle.getTaxBreakup().get(k).getMode() == 2) {
                            double amount = (modle.getTaxBreakup().get(k).getValue() / 100) * finalNetDiscountAmount;
                            modle.getTaxBreakup().get(k).setAmount(amount);
                        }
                    }
                    modle.setIsEdited(true);
                    modle.setDiscounts(finalItemDiscount);


                }

                orderObj.getOrderItems().getOrderItems().set(i, modle);


            }

        // Order-level tax totals are rebuilt from the updated items.
        HashMap<Integer, TaxBreakupModel> taxbreakupMap = new HashMap<>();
        double totalTaxAmount = 0;
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                for (int k : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxbreakupMap.get(k) == null) {
                        TaxBreakupModel breakupModelOriginal = orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k);
                        TaxBreakupModel breakupModel = new TaxBreakupModel();
                        breakupModel.setAmount(breakupModelOriginal.getAmount());
                        breakupModel.setMode(breakupModelOriginal.getMode());
                        breakupModel.setTax_component_name(breakupModelOriginal.getTax_component_name());
                        breakupModel.setValue(breakupModelOriginal.getValue());
                        taxbreakupMap.put(k, breakupModel);
                    } else {
                        taxbreakupMap.get(k).setAmount(taxbreakupMap.get(k).getAmount() + orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getAmount());
                    }
                    totalTaxAmount += orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getAmount();
                }
            }
        orderObj.getOrderItems().setTotalTax(totalTaxAmount);
        orderObj.getOrderItems().setTaxBreakup(taxbreakupMap);

        // A new meta is always stored, marked gross, with the base as its original amount, so a
        // repeated discount starts from the same base.
        DiscountModel discountModel = new DiscountModel();
        discountModel.setGross(true);
        discountModel.setValue(discountObj.getValue());
        discountModel.setMode(discountObj.getMode());
        if (discountObj.getDiscountNotes() != null) {
            discountModel.setDiscountNotes(discountObj.getDiscountNotes());
        }

        discountModel.setOriginalAmount(gross);
        orderObj.setDiscountMeta(discountModel);
    }

    /**
     * Net of every item plus its percentage taxes on the undiscounted net: two units at 100 with
     * two 9% taxes give 200 + 36 = 236. Existing discounts are ignored, deleted items are counted,
     * and no item list gives 0.
     */
    private double calculateOriginalGrossValue() {
        double uiGrossTotal = 0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            double percentageTax = 0;
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {

                uiGrossTotal += orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice() * orderObj.getOrderItems().getOrderItems().get(i).getQuantity();
                // only percentage taxes count towards the original gross
                for (int k : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {

                    if (orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getMode() == 2) {
                        double taxValue = (orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getValue() / 100) * (orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice() * orderObj.getOrderItems().getOrderItems().get(i).getQuantity());
                        percentageTax += taxValue;
                    }
                }

            }
            uiGrossTotal += percentageTax;
        }
        return uiGrossTotal;
    }

    /**
     * Sorts every payment into cash, received e-collect, other e-collect and card, the last taking
     * all other modes; each sum starts again from zero.
     */
    private void calculatePayments() {
        this.cardPayment = 0;
        this.cashPayment = 0;
        this.eCollectPayment = 0;
        this.paidECollectPayment = 0;
        if (orderObj.getPayments() != null)
            for (int i = 0; i < orderObj.getPayments().size(); i++) {
                if (orderObj.getPayments().get(i).getMode() == PaymentEnum.CASH.getValue()) {
                    cashPayment = cashPayment + orderObj.getPayments().get(i).getAmount();
                } else if (orderObj.getPayments().get(i).getMode() == PaymentEnum.E_COLLECT.getValue() && orderObj.getPayments().get(i).getStatus() == QuickPayStatusEnum.RECECIVED.getValue()) {
                    paidECollectPayment = paidECollectPayment + orderObj.getPayments().get(i).getAmount();
                } else if (orderObj.getPayments().get(i).getMode() == PaymentEnum.E_COLLECT.getValue()) {
                    eCollectPayment = eCollectPayment + orderObj.getPayments().get(i).getAmount();
                } else {
                    cardPayment = cardPayment + orderObj.getPayments().get(i).getAmount();
                }
            }
    }

    /**
     * scales oldValue by the share of the range that remains after the discount
     */
    private double getNetAmount(double netDiscountAmount, double oldMin, double oldMax, double oldValue) {
        // With oldMin 0, as applyGrossDiscount passes, this is oldValue × netDiscountAmount /
        // oldMax: 1000 × 1062 / 1180 = 900.
        double OldRange = (oldMax - oldMin);
        return oldValue * (1 - ((oldMax - netDiscountAmount) / OldRange)) + 0;
    }

    /**
     * Replaces the discount meta with an empty one that keeps only the original amount. It
     * recomputes percentage taxes on the full net, clears every item discount and rebuilds the
     * order's tax totals.
     */
    private void removeDiscount() {

        DiscountModel discountModel = new DiscountModel();

        if (orderObj.getDiscountMeta() != null) {
            discountModel.setOriginalAmount(orderObj.getDiscountMeta().getOriginalAmount());
        }

        orderObj.setDiscountMeta(discountModel);

        double totalTaxAmount = 0;
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel modle = orderObj.getOrderItems().getOrderItems().get(i);
                for (int k : modle.getTaxBreakup().keySet()) {
                    if (modle.getTaxBreakup().get(k).getMode() == 2) {
                        double taxValue = (modle.getTaxBreakup().get(k).getValue() / 100) * (modle.getUnitPrice() * modle.getQuantity());
                        modle.getTaxBreakup().get(k).setAmount(taxValue);
                    }
                }
                // Items are marked edited unless deleted, so the cleared discounts are sent.
                if (!modle.isDeleted()) {
                    modle.setIsEdited(true);
                }
                modle.setDiscounts(0);
                orderObj.getOrderItems().getOrderItems().set(i, modle);
            }
        HashMap<Integer, TaxBreakupModel> taxbreakupMap = new HashMap<>();
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                for (int k : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                    if (taxbreakupMap.get(k) == null) {
                        TaxBreakupModel breakupModelOriginal = orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k);
                        TaxBreakupModel breakupModel = new TaxBreakupModel();
                        breakupModel.setAmount(breakupModelOriginal.getAmount());
                        breakupModel.setMode(breakupModelOriginal.getMode());
                        breakupModel.setTax_component_name(breakupModelOriginal.getTax_component_name());
                        breakupModel.setValue(breakupModelOriginal.getValue());
                        taxbreakupMap.put(k, breakupModel);
                    } else {
                        taxbreakupMap.get(k).setAmount(taxbreakupMap.get(k).getAmount() + orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getAmount());
                    }
                    totalTaxAmount += orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getAmount();
                }
            }
        orderObj.getOrderItems().setTotalTax(totalTaxAmount);
        orderObj.getOrderItems().setTaxBreakup(taxbreakupMap);
    }

    /**
     * Groups orders that still hold their table by container id; a container whose orders have all
     * released their table gets no key.
     */
    private HashMap<Integer, ArrayList<OrderResponseModel>> getOrderMap(ArrayList<OrderResponseModel> orders) {
        HashMap<Integer, ArrayList<OrderResponseModel>> orderMap = new HashMap<>();

        for (int i = 0; i < orders.size(); i++) {
            ArrayList<OrderResponseModel> order = new ArrayList<>();
            if (orderMap.get(orders.get(i).getServiceDisplayContainerId()) != null) {
                order = orderMap.get(orders.get(i).getServiceDisplayContainerId());
            }
            if (!orders.get(i).isTableReleased()) {
                order.add(orders.get(i));
                orderMap.put(orders.get(i).getServiceDisplayContainerId(), order);
            }
        }
        return orderMap;
    }


    /**
     * get staff list
     */
    private void getStaffList() {
        // Does nothing when offline.
        if (Utils.isNetWorkAvailable(this)) {
            String url = Constants.base_url + String.format(Constants.staffUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this));
            getStaffListDataTask(url);
        }
    }

    /**
     * A non-empty reply replaces staffList with the parsed list; an empty one shows an error. A
     * network error closes the progress dialog and shows an error.
     */
    private void getStaffListDataTask(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (StringUtils.isNotNull(response)) {
                            LoggerClass.printLog("staff list response", response);
                            staffList = new ArrayList<>();
                         
                            Type listType = new TypeToken<ArrayList<StaffModel>>() {
                            }.getType();
                            staffList = new Gson().fromJson(response, listType);
                               

                        } else {

                            Toast.makeText(ViewOrderActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                utils.closeProgresDialog();
                Toast.makeText(ViewOrderActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                return headers;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A long snackbar whose Yes action releases the table through the same path as the Release
     * Table button.
     */
    private void showReleaseTableSnackBar() {
        Snackbar.make(coordinatorLayout, getString(R.string.release_table_message), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        releaseTableAction();
                    }
                }).show();
    }

    /**
     * Web-menu orders return to MainActivity; all others go back normally and then close any
     * progress dialog.
     */
    @Override
    public void onBackPressed() {
        if (!isWebMenuOrder) {
            super.onBackPressed();
            utils.closeProgresDialog();
        } else {
            callMainIntent();
        }
    }

    /**
     * Posts the selected outlet's id and reads the reply as a map from item id to a string, stored
     * in Singleton.itemsInventry before the add-items screen opens. On error only the progress
     * dialog closes, and Add Items stays disabled.
     */
    public void getItemInventry() {

        String url = Constants.base_url + String.format(Constants.itemInventryUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this));
        LoggerClass.printLog("url", url);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("outlet_id", AppPreferencesHandler.getSelectedServiceShopId(this));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoggerClass.printLog("order response===", response.toString());

                            Type listPayType = new TypeToken<HashMap<Integer, String>>() {
                            }.getType();
                            HashMap<Integer, String> stringHashMap = new Gson().fromJson(response.toString(), listPayType);
                            Singleton.getInstance().itemsInventry = stringHashMap;
                            callAddItemIntent();

                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils utils = Utils.getInstance();
                    utils.closeProgresDialog();
                }

            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }

    }

    /**
     * Required by the implemented interface; the payment list uses its own listener, so this only
     * logs an empty line.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LoggerClass.printLog("", "");
    }
}

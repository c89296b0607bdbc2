package com.sytetia.flushroom.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OutletTypeEnum;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Helper;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.BillingPreferencePayloadModel;
import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemObjectModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import com.mazenrashed.printooth.utilities.Printing;
import com.mazenrashed.printooth.utilities.PrintingCallback;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows a single order and reacts to broadcasts: order updates, a generated bill, billing
 * preference changes, sent emails and request errors.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private HashMap<Integer, Integer> KOTItemsMap;
    private HashMap<Integer, ItemsModel> catalogueMap;
    private Button btnBack, btnGenerateBill, btnAddItems, btnOptions,
            btnChangeType, btnPrint, btnEmail, btnCancel, btnAddGuest, btnAddToRoom, btnConfirmAll,
            btnSplitBill, btnSettle, btnNonChargeable, btnUndoPushRoom, btnActivityLog, btnReleaseTable, btnKOT;
    private RelativeLayout rlDiscount, rlPayment, rlTransparentLayer, rlBilling, rlTax;
    private CardView cvOptions, cvSettleOptions, cvBillOptions;
    private TextView tvServedBy, tvDiscount, tvTax, tvnetPayable, tvTitle,
            tvContainerName, tvContainerLabel,
            tvSummaryNet, tvDeliveryDate, tvPayments, tvSettlement, tvTotal, tvUpdatedOn, tvDiscountIcon;
    private ImageView ivStatus;
    private ListView lvItems, lvPaymentOptions;
    private CoordinatorLayout coordinatorLayout;
    private ViewItemAdapter adapter;
    /**
     * Running totals for the shown order; they are reset before each recalculation.
     */
    private double totalNet = 0, totalTax = 0, discount = 0, totalGrossTax = 0,
            cashPayment = 0, eCollectPayment = 0, paidECollectPayment = 0;
    private double cardPayment;
    private LinearLayout ll_12;
    private boolean isOptionsCardVisible = false, isSettleOptionVisible = false, isBillOptionVsible = false,
            isPayLater = false, isBillToCoompany = false, isIgstApplied = false, isEditable = true,
            isPartialKOT = false, isChangeType = false;
    private String containerName = "", orderSubService;
    private boolean isContainer, isInvoiceNumAvailable = false, isPrint = false;
    private ServiceShopModel selectedServiceShop;
    private ArrayList<SubServiceShopModel> deliveryTypes;
    private OrderResponseModel orderObj;
    private ImageButton btnCalendar;
    private Date selectedDate;
    private ArrayList<StaffModel> staffList;
    private Utils utils;
    private ArrayList<PaymentModeResposneModel> paymentsList;
    private boolean isWebMenuOrder;
    private int serviceShopId;
    public UIDiscountModel discountObj;
    OrderItemObjectModel oldOrderItems;
    OrderItemObjectModel orderItemBeforeAdded;
    private Boolean isConsolidatedPrint = false;
    Boolean isItemEdited = false;
    Boolean isItemsAdded = false;
    public Boolean isCountChanged = false;
    private Printing printing = null;
    PrintingCallback printingCallback = null;
    private ArrayList<PaymentModeResposneModel> paymentModes = new ArrayList<>();
    private boolean isComplementaryPushToRoom = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Toast.makeText(getApplicationContext(), "Order updated.", Toast.LENGTH_SHORT).show();
            // Closes the progress dialog opened before the update request.
            utils.closeProgresDialog();
            String orderString = myIntent.getStringExtra(Constants.orderDetails);
            OrderResponseModel orderObj = new Gson().fromJson(orderString, OrderResponseModel.class);
            InvoiceDetailsModel invoice = orderObj.getInvoice_details();
            // An invoice without a number is dropped, so the rest of the screen treats the order
            // as not yet billed.
            if (orderObj.getInvoice_details().getInvoiceNumber() == null) {
                orderObj.setInvoice_details(null);
            }
            updateOrder(orderObj);
            // The broadcast can carry any order. Every one is stored, but this screen only reloads
            // when the id matches the order being shown.
            if (orderObj.getId().equalsIgnoreCase(ViewOrderActivity.this.orderObj.getId())) {
                ViewOrderActivity.this.orderObj = orderObj;
                loadOrderContent();
            }
            // A direct-billing outlet opens the printer dialog once the order arrives settled.
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling() && orderObj.getStatus() ==
                    OrderStatusEnum.OS_SETTLE.getValue()) {
                openSelectPrinterDialog(false);
            }
            if (AppPreferencesHandler.isKOtActive(ViewOrderActivity.this)) {
                // A KOT print needs KOT to be active, a pending print request and a food and
                // beverage outlet. isPrint is cleared first so a later update does not print
                // again, and direct-billing outlets get no KOT dialog here.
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
    ArrayList<OrderResponseModel> orderArray = new ArrayList<>();
    private BroadcastReceiver receiverEmailSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Toast.makeText(getApplicationContext(), "Email sent successfully.", Toast.LENGTH_SHORT).show();
        }
    };
    private BroadcastReceiver savePrinterSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            // responseModel is the same object as orderObj, so clearing multiple prints here
            // changes orderObj before it is stored.
            OrderResponseModel responseModel = orderObj;
            responseModel.setMultiplePrints(false);
            updateOrder(orderObj);
        }
    };
    /**
     * Once an invoice arrives, the order is locked: items, discount and confirm-all can no longer
     * be changed.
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
                // The id -1 goes on the payment created on this device.
                paymentModel.setId(String.valueOf(-1));
                ArrayList<PaymentModel> payments = orderObj.getPayments() == null ?
                        new ArrayList<>() : orderObj.getPayments();
                // The payment is added to the list before its fields are filled; it is the same
                // object, so the values set below still end up in the order's payments.
                payments.add(paymentModel);
                orderObj.setPayments(payments);
                orderObj.setIsEdit(true);
                // The totals are zeroed before setNetPrice so they are rebuilt from the current
                // items instead of adding to earlier values.
                totalTax = 0;
                totalNet = 0;
                discount = 0;
                setNetPrice();
                // The cash amount is net plus tax minus discount; for example 500 + 25 - 50 gives
                // 475.
                paymentModel.setAmount(Double.parseDouble(String.valueOf((totalNet + totalTax) - discount)));
                paymentModel.setPaymentReceived(true);
                paymentModel.setStatus(QuickPayStatusEnum.RECECIVED.getValue());
                paymentModel.setMode(PaymentEnum.CASH.getValue());
                paymentModel.setModeName(Helper.getPaymentModeName(paymentModel.getMode()));
                orderObj.setPayments(payments);
                orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                orderObj.setMultiplePrints(false);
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
    private BroadcastReceiver receiverBillingPreferenceChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Toast.makeText(getApplicationContext(), "Order updated.", Toast.LENGTH_SHORT).show();
            utils.closeProgresDialog();
            String billingPrefernceObject = myIntent.getStringExtra(Constants.billingPrefernceChanged);
            BillingPreferencePayloadModel billingPreferencePayloadModel = new Gson().fromJson(billingPrefernceObject,
                    BillingPreferencePayloadModel.class);
            if (Utils.isNetWorkAvailable(ViewOrderActivity.this)) {
                // Flags and status change only when exactly one of bill-to-company and pay-later
                // is chosen. With both or neither, the order is still sent unchanged.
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
                // With no network, the edited order is stored locally and the screen goes back to
                // the main screen.
                updateOrder(orderObj);
                callMainIntent();
            }
        }
    };

    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            // Closes any open progress dialog so a failed request does not leave the screen
            // blocked.
            utils.closeProgresDialog();
            Toast.makeText(ViewOrderActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    };

}

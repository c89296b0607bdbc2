package com.sytetia.flushroom.pos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single order. It shows the item totals, tax, discount and payments, and routes
 * every button on the screen through onClick.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public Boolean isCountChanged;
    public UIDiscountModel discountObj;
    ArrayList<OrderResponseModel> orderArray;
    Boolean isItemEdited;
    private Button btnKOT, btnAddToRoom, btnEmail, btnBack, btnCancel, btnSplitBill, btnOptions, btnPrint, btnReleaseTable, btnAddGuest, btnSettle, btnConfirmAll, btnAddItems, btnGenerateBill, btnActivityLog, btnUndoPushRoom, btnNonChargeable, btnChangeType;
    private TextView tvDeliveryDate, tvTotal, tvSummaryNet, tvTax, tvPayments, tvnetPayable, tvDiscount;
    private RelativeLayout rlTax, rlPayment, rlTransparentLayer, rlDiscount;
    private CardView cvOptions, cvSettleOptions, cvBillOptions;
    private ImageButton btnCalendar;
    private ViewItemAdapter adapter;
    private double totalNet = 0, totalTax = 0, discount = 0, totalGrossTax = 0, cashPayment = 0, cardPayment = 0, paidECollectPayment = 0;
    private boolean isOptionsCardVisible, isEditable, isPartialKOT, isContainer, isSettleOptionVisible, isBillOptionVsible, isInvoiceNumAvailable, isIgstApplied, isPrint;
    private Boolean isConsolidatedPrint;
    private OrderResponseModel orderObj;
    private int serviceShopId;
    private HashMap<Integer, ItemsModel> catalogueMap;
    private LinearLayout ll_12;
    private Date selectedDate;
    private ServiceShopModel selectedServiceShop;
    private Utils utils;

    /**
     * Asks the server whether IGST applies to one folio and stores the answer in isIgstApplied.
     * The request is sent once, with a 30 s timeout and zero retries, so the backoff multiplier
     * has no effect. On a network error or a malformed reply, only a log line is written and
     * isIgstApplied keeps its previous value.
     */
    private void getIgstStatus(final Integer folioId, String url, int requestType) {
        LoggerClass.printLog("url", url);
        try {
            JSONObject data = new JSONObject();
            JSONArray arry = new JSONArray();
            arry.put(folioId);
            data.put("folio_ids", arry);
            JsonObjectRequest jsArray = new JsonObjectRequest(requestType, url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LoggerClass.printLog("order response===", response.toString());
                    try {
                        // The reply maps each folio id, written as a string, to a boolean. If the
                        // key for this folio is missing, getBoolean throws, the exception is
                        // caught, and the flag is left unchanged.
                        JSONObject obj = response.getJSONObject("folio_igst_flag_dict");
                        if (folioId != null) {
                            boolean status = obj.getBoolean(Integer.toString(folioId));
                            isIgstApplied = status;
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
                    // Both headers are read from preferences each time the request is sent, not
                    // when it is built.
                    headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                    headers.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                    return headers;
                }

            };
            jsArray.setRetryPolicy(new DefaultRetryPolicy(30000,
                    0,
                    2.0F));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getMenuItems() {
        setItemsMap(DatabaseHelper.getAllCatalogueForOutlet(this, serviceShopId));
    }

    /**
     * Rebuilds the map from scratch, keyed by item id. If two items share an id, the later one
     * wins. An empty list gives an empty map.
     */
    private void setItemsMap(ArrayList<ItemsModel> itemList) {
        catalogueMap = new HashMap<>();
        for (int i = 0; i < itemList.size(); i++) {
            catalogueMap.put(itemList.get(i).getId(), itemList.get(i));
        }
    }

    /**
     * getItemGrossAmount adds into totalNet, totalTax, discount and totalGrossTax, but only
     * totalGrossTax is zeroed here.
     */
    private void setNetPrice() {

        totalGrossTax = 0;
        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                getItemGrossAmount(orderObj.getOrderItems().getOrderItems().get(i));
            }
        calculatePayments();
        tvTotal.setText(String.format("%.2f", totalNet));
        // A negative tax total is shown as 0.0 rather than with a minus sign.
        if (totalTax >= 0)
            tvTax.setText(String.format("%.2f", totalTax));
        else
            tvTax.setText("0.0");
        tvDiscount.setText(String.format("%.2f", discount));
        // Net payable is net + tax - discount - all payments. For example, 1000 + 180 - 100 - 500
        // card - 0 cash - 0 e-collect = 580. Any negative result, such as an overpaid order, is
        // shown as 0.0.
        if (totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment >= 0) {
            tvnetPayable.setText(String.format("%.2f", totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment));
            tvSummaryNet.setText(String.format("%.2f", totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment));
        } else {
            tvnetPayable.setText("0.0");
            tvSummaryNet.setText("0.0");
        }

        tvPayments.setText(String.format("%.2f", cardPayment + cashPayment + paidECollectPayment));

        // The amount on a complimentary order stays visible but is struck through. This method
        // only ever adds the strike flag and never removes it.
        if (orderObj.isComplementary())
            tvSummaryNet.setPaintFlags(tvSummaryNet.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Complimentary items add nothing to any total. Net is unit price times quantity, for example
     * 200 x 3 = 600, and tax comes from the amounts in the tax breakup.
     */
    private void getItemGrossAmount(OrderItemModel orderItemObj) {
        double itemTotalTax = 0.0;
        if (!orderItemObj.isComplementary()) {
            for (int key : orderItemObj.getTaxBreakup().keySet())
                itemTotalTax = itemTotalTax + orderItemObj.getTaxBreakup().get(key).getAmount();
            // When the breakup carries only rates and no amounts, an estimated tax goes into
            // totalGrossTax instead of totalTax. It is taken on the unit price alone, ignoring
            // quantity. For example, a price of 200 with rates 9 and 9 gives 18 + 18 = 36.
            if (itemTotalTax == 0.0) {
                double itemPrice = orderItemObj.getUnitPrice();
                double itemTax = 0;
                for (int key : orderItemObj.getTaxBreakup().keySet())
                    itemTax = itemTax + orderItemObj.getTaxBreakup().get(key).getValue() / 100 * itemPrice;
                totalGrossTax = totalGrossTax + itemTax;
            }
            discount = discount + orderItemObj.getDiscounts();
            totalTax = totalTax + itemTotalTax;
            totalNet = totalNet + (orderItemObj.getUnitPrice() * orderItemObj.getQuantity());
        }
    }

    /**
     * Clicks are matched by view identity. There are two separate if-chains; since each view
     * object is distinct, a click matches at most one branch across both.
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
            // Date.getYear counts from 1900. getMonth is zero-based, which is also what
            // DatePickerDialog expects, so the month is passed through as is.
            int year = selectedDate.getYear() + 1900;
            int month = (selectedDate.getMonth());
            int day = selectedDate.getDate();
            DatePickerDialog datePicker = new DatePickerDialog(ViewOrderActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The month is shown 1-based. selectedDate is parsed back from this text, so
                    // this pattern and Constants.defaultDateFormate have to agree.
                    tvDeliveryDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                    selectedDate = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
                    // This only warns, and at most once, when an existing order already falls on
                    // the chosen date. The date is kept either way.
                    for (int i = 0; i < orderArray.size(); i++) {
                        if (orderArray.get(i).getDate().equals(tvDeliveryDate.getText().toString())) {
                            Toast.makeText(ViewOrderActivity.this, R.string.future_order_warning, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            }, year, month, day);
            // Past dates cannot be picked.
            datePicker.getDatePicker().setMinDate(Utils.getCurrentDate().getTime());
            datePicker.show();


        } else if (v == btnCancel) {
            // Cancelling requires the "ccord" entry in the stored permission list.
            if (AppPreferencesHandler.getPermissions(ViewOrderActivity.this).contains("ccord")) {
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
                // Status and table release are set on the local object before either path below
                // runs, so the online request and the offline save both carry them.
                orderObj.setStatus(OrderStatusEnum.OS_CANCEL.getValue());

                orderObj.setIsTableReleased(true);
                rlTransparentLayer.setVisibility(View.GONE);
                isPrint = true;
                if (!isContainer)
                    orderObj.setIsTableReleased(true);
                // Online, the update goes to the order URL with the id and a trailing slash, using
                // request type 2. Offline, the order is marked as edited, saved locally, and the
                // screen returns to the main view.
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
            btnAddItems.setEnabled(false);
            utils.openProgressDialog(this, getString(R.string.loading_general));
            getItemInventry();
        } else if (v == rlDiscount) {
            if (isEditable) {
                // A discount cannot be opened on an order whose net and tax are both zero.
                if (totalNet == 0 && totalTax == 0) {
                    Toast.makeText(ViewOrderActivity.this, getString(R.string.zero_amount_no_discount), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(ViewOrderActivity.this, NewDiscountActivity.class);
                    Bundle b = new Bundle();
                    b.putDouble(Constants.originalNetAmount, totalNet);
                    if (orderObj.getDiscountMeta() != null) {
                        // With an existing discount and no tax amounts, the gross base uses the
                        // estimated tax. For example, 600 net + 0 tax + 36 estimated = 636.
                        if (totalTax == 0)
                            b.putDouble(Constants.originalGrossAmount, totalNet + totalGrossTax);
                        else
                            b.putDouble(Constants.originalGrossAmount, totalNet + totalTax);
                    } else
                        b.putDouble(Constants.originalGrossAmount, totalNet + totalTax);
                    // Without a discount on the order, discountObj defaults to type 1, mode 1,
                    // valued at the summed item discounts. It is kept on the field only and is not
                    // put in the bundle.
                    if (orderObj.getDiscountMeta() == null) {
                        discountObj = new UIDiscountModel();
                        discountObj.setDiscountType(1);
                        discountObj.setMode(1);
                        discountObj.setValue(discount);
                    }
                    if (orderObj.getDiscountMeta() != null) {
                        b.putBoolean(Constants.discountBool, true);
                        discountObj = new UIDiscountModel();
                        // A gross discount maps to type 2; anything else maps to type 1.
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
                    // isGrossEnable is added only as false, when the discount exceeds net plus
                    // tax. Otherwise the key is absent from the bundle.
                    if (totalNet + totalTax - discount < 0)
                        b.putBoolean(Constants.isGrossEnable, false);
                    i.putExtra(Constants.addDiscountBundle, b);
                    startActivityForResult(i, Constants.addDiscountCode);

                }
            } else if (orderObj.getDiscountMeta() != null) {
                Toast.makeText(ViewOrderActivity.this, orderObj.getDiscountMeta().getDiscountNotes(), Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnBack) {
            onBackPressed();
        } else if (v == btnSettle) {
            // Split bill is offered only when the order has more than one item.
            if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null && orderObj.getOrderItems().getOrderItems().size() > 1)
                btnSplitBill.setVisibility(View.VISIBLE);
            // With an invoice number the order goes to settlement; without one, the bill options
            // are shown first. Complimentary orders skip the payment options and open the
            // on-the-house dialog.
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
            cvBillOptions.setVisibility(View.GONE);
            isBillOptionVsible = false;
            // The bill amount is net + tax - discount, for example 1000 + 180 - 100 = 1080. Unlike
            // net payable, it is not reduced by payments and not clamped at zero.
            generateBill(totalNet + totalTax - discount);
        } else if (v == btnAddToRoom) {
            if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null && orderObj.getOrderItems().getOrderItems().size() != 0) {
                isSettleOptionVisible = false;
                isBillOptionVsible = false;
                cvBillOptions.setVisibility(View.GONE);
                cvSettleOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
                // An order that already has a room is pushed directly, unless e-collect is still
                // unpaid. Otherwise the occupied rooms are fetched so one can be chosen.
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
            // the print button is hidden.
            if (!Singleton.getInstance().selectedServiceShop.isMultiplePrints()) {
                utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                btnPrint.setVisibility(View.GONE);
                WebRequestUtils.savePrintSettings(Integer.parseInt(orderObj.getId()), Constants.base_url + String.format(Constants.multiplePrintSetting, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)), 1, this);
                utils.closeProgresDialog();
                if (!Singleton.getInstance().selectedServiceShop.isDirectBilling())
                    openSelectPrinterDialog(false);
            }
            // With direct billing, pending item changes are confirmed first. If there are none and
            // no payments, the bill is generated. Only after that does printing go straight to the
            // printer choice.
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                if (adapter.changeItemMap != null && adapter.changeItemMap.size() > 0)
                    confirmAllItems();
                else if (orderObj.getPayments().size() == 0) {
                    utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                    WebRequestUtils.generateBillTask(this, Integer.parseInt(orderObj.getId()), orderObj.getOutletId(), totalNet + totalTax - discount, orderObj.getGuest(), orderObj, false);
                } else
                    openSelectPrinterDialog(false);
            } else {
                utils.closeProgresDialog();
                openSelectPrinterDialog(false);
            }
        } else if (v == btnReleaseTable) {
            releaseTableAction();
        } else if (v == btnNonChargeable) {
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
            if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null && orderObj.getOrderItems().getOrderItems().size() != 0) {
                openChangeTypeDialog();
                isOptionsCardVisible = false;
                cvOptions.setVisibility(View.GONE);
                rlTransparentLayer.setVisibility(View.GONE);
            } else
                Toast.makeText(ViewOrderActivity.this, getString(R.string.no_item_error), Toast.LENGTH_SHORT).show();
        }
        // This is a second, independent chain, checked after the first one.
        if (v == btnSplitBill) {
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
            // With a known guest email the mail is sent directly. Otherwise a dialog asks for an
            // address.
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

            // Prints a full, consolidated KOT rather than a partial one.
            isPartialKOT = false;
            isConsolidatedPrint = true;
            openSelectPrinterDialog(true);
            isOptionsCardVisible = false;
            cvOptions.setVisibility(View.GONE);
            rlTransparentLayer.setVisibility(View.GONE);

        } else if (v == ll_12) {
            openAssignToDialog();
        } else if (v == btnConfirmAll) {
            // Confirms only when the adapter holds changes and the count changed. The flag is
            // cleared first so a repeated tap does not confirm the same changes again.
            if (adapter.changeItemMap != null && adapter.changeItemMap.size() > 0) {
                isItemEdited = true;
                if (isCountChanged) {
                    isCountChanged = false;
                    confirmAllItems();
                }

            }
        } else if (v == btnActivityLog) {
            // Ids containing "db_" belong to orders not yet synced. The log screen takes the id as
            // an int, so it is opened only for synced orders.
            if (!orderObj.getId().contains("db_")) {
                Intent i = new Intent(ViewOrderActivity.this, ActivityLogActivity.class);
                i.putExtra(Constants.orderId, Integer.parseInt(orderObj.getId()));
                i.putExtra(Constants.orderNum, orderObj.getOrderNumber());
                startActivity(i);
            } else
                Toast.makeText(ViewOrderActivity.this, "Please synu this order with the server.", Toast.LENGTH_SHORT).show();
        } else if (v == btnUndoPushRoom) {
            if (Utils.isNetWorkAvailable(this)) {
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("orderId", orderObj.getId());
                    utils.openProgressDialog(ViewOrderActivity.this, getString(R.string.loading_general));
                    // The undo URL ends with the order id and a trailing slash. The cancel button
                    // is shown as soon as the request is queued, without waiting for the reply.
                    WebRequestUtils.undoPushToRoomRequest(dataObj, Constants.base_url + String.format(Constants.undoPushTORoomUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", ViewOrderActivity.this);
                    btnCancel.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

    }

}

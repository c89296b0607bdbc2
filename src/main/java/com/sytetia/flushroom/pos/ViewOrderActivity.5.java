package com.sytetia.flushroom.pos;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.adapters.PaymentOptionAdapter;
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.customDialogs.CommonAlertDialog;
import com.sytetia.flushroom.pos.customDialogs.ECollectWarningDialog;
import com.sytetia.flushroom.pos.customDialogs.SelectPrinterDialog;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.BillingPreferencePayloadModel;
import com.sytetia.flushroom.pos.models.InvoiceDetailsModel;
import com.sytetia.flushroom.pos.models.InvoiceModel;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.StatutoryModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rlTransparentLayer;
    private CardView cvOptions, cvSettleOptions;
    private ViewItemAdapter adapter;
    private OrderResponseModel orderObj;
    private double totalNet = 0;
    private double totalTax = 0;
    private double discount = 0;
    private double cashPayment = 0;
    /**
     * This field is never assigned in this class, so it keeps Java's default of 0 in the payable
     * amount.
     */
    private double cardPayment;
    private double paidECollectPayment = 0;
    private Utils utils;
    private boolean isOptionsCardVisible;
    private boolean isSettleOptionVisible;
    private boolean isPayLater;
    private boolean isBillToCoompany;
    private ArrayList<PaymentModeResposneModel> paymentModes;
    private ListView lvPaymentOptions;
    private boolean isContainer;

    /**
     * this method will use to mark the order as billed to the guest's company
     */
    private void postBillToCompany() {
        isSettleOptionVisible = false;
        cvSettleOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        // Billing to a company needs both a guest and a statutory setting on that guest's company.
        // Otherwise only a toast is shown and the order is left unchanged.
        if (orderObj.getGuest() != null) {
            if (orderObj.getGuest().getGuest_company_detail().getStatutorySetting() != null) {
                isPayLater = false;
                isBillToCoompany = true;
                orderObj.setPayLaterFlag(false);
                orderObj.setBillToCompanyFlag(true);
                orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
                // The billing preference set on the order must match the one sent in the payload
                // below.
                orderObj.setBillingPreference(6);
                InvoiceDetailsModel invoiceDetailsModel = new InvoiceDetailsModel();
                // The bill amount, net payable and payable by entity are all total net + tax -
                // discount. For example, 1000 + 180 - 50 = 1130. Payments already made are not
                // subtracted here.
                invoiceDetailsModel.setBill_amount((totalNet + totalTax - discount));
                invoiceDetailsModel.setNet_payable((totalNet + totalTax - discount));
                invoiceDetailsModel.setNet_payable_by_entity((totalNet + totalTax - discount));
                invoiceDetailsModel.setTo_be_paid_by(null);
                // The generator, the date and the invoice number are copied out of the current
                // invoice details before those details are replaced. The invoice model built below
                // reads from the replacement, so these copies must happen first.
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

                // This reads from the invoice details set just above, which already hold the
                // copied generator, date and invoice number.
                InvoiceModel invoiceModel = new InvoiceModel();
                invoiceModel.setGenerated_by(orderObj.getInvoice_details().getGenerated_by());
                invoiceModel.setGenerated_on(orderObj.getInvoice_details().getGenerated_on());
                invoiceModel.setInvoiceNumber(orderObj.getInvoice_details().getInvoiceNumber());
                orderObj.setInvoice(invoiceModel);

                // The flags, status and invoice above are set before the network check. Offline,
                // the order keeps them locally and no billing preference request is sent.
                if (Utils.isNetWorkAvailable(this)) {
                    orderObj.setIsEdit(true);
                BillingPreferencePayloadModel billingPreferencePayloadModel = new BillingPreferencePayloadModel();
                billingPreferencePayloadModel.setBillingPreference(6);
                billingPreferencePayloadModel.setCompanyDetailId(orderObj.getGuest().getGuest_company_detail().getId());
                // The order id must be numeric here. An id containing "db_" would throw
                // NumberFormatException.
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
        isSettleOptionVisible = false;
        cvSettleOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        // Pay later needs a guest. Without one, only a toast is shown.
        if (orderObj.getGuest() != null) {
            isPayLater = true;
            isBillToCoompany = false;
            orderObj.setPayLaterFlag(true);
            orderObj.setBillToCompanyFlag(false);
            orderObj.setBillingPreference(1);
            orderObj.setStatus(OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue());
            InvoiceDetailsModel invoiceDetailsModel = new InvoiceDetailsModel();
            invoiceDetailsModel.setBill_amount((totalNet + totalTax - discount));
            invoiceDetailsModel.setNet_payable((totalNet + totalTax - discount));
            invoiceDetailsModel.setNet_payable_by_entity((totalNet + totalTax - discount));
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

            // Offline, the pay later flags stay set on the order but no request goes out.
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
        isSettleOptionVisible = false;
        cvSettleOptions.setVisibility(View.GONE);
        rlTransparentLayer.setVisibility(View.GONE);
        if (Utils.isNetWorkAvailable(this)) {
            Intent ecolPaymentIntent = new Intent(this, ECollectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.orderId, Integer.parseInt(orderObj.getId()));
            // The amount sent is what is still due after payments already counted. For example,
            // net 500 + tax 90 - discount 40 = 550, less card 100, cash 200 and e-collect 50,
            // leaves 200. The order id must parse as an integer, or this throws
            // NumberFormatException.
            bundle.putDouble(Constants.payableAmount, (totalNet + totalTax - discount) - (cardPayment + cashPayment + paidECollectPayment));

            if (orderObj.getGuest() != null) {
                if (orderObj.getGuest().getEmail_address() != null)
                    bundle.putString(Constants.guestEMail, orderObj.getGuest().getEmail_address());
                if (orderObj.getGuest().getMobile() != null)
                    bundle.putString(Constants.guestMobile, orderObj.getGuest().getMobile());
            }

            ecolPaymentIntent.putExtra("EcollectScreen", bundle);
            startActivityForResult(ecolPaymentIntent, Constants.addPaymentCode);
        } else {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this method will use to initialize the payment option list of available payment modes
     */
    private void showPaymentOptionsList() {
        // The list is cleared first so repeated calls do not add duplicates. Only active modes are
        // kept.
        paymentModes.clear();
        for (PaymentModeResposneModel modeObj : Singleton.getInstance().payment_modes) {
            if (modeObj.isActive()) {
                paymentModes.add(modeObj);
            }
        }
        // Pay Later is offered only while the order is not already pay later. Constant id -1 marks
        // this local entry, which is not one of the configured payment modes.
        if (orderObj.isPayLaterFlag() == false) {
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
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty response does nothing. A parse failure is logged, but
                        // the add to room screen still opens with the previous occupiedRooms.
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
                // Every request carries the access token and the app version header.
                params.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                params.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                return params;
            }
        };
        // There is a 30 second timeout and 0 retries, so the request is sent once. The backoff
        // multiplier has no effect without retries.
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
        Intent addToRoomIntent = new Intent(this, AddToRoomActivity.class);
        // The screen is opened in edit mode, and its result returns under addToRoomCode.
        addToRoomIntent.putExtra(Constants.isEdit, true);
        startActivityForResult(addToRoomIntent, Constants.addToRoomCode);
    }

    /**
     * this method will use to generate bill for selected order
     *
     * @param paidAmount
     */
    private void generateBill(double paidAmount) {
        if (Utils.isNetWorkAvailable(this)) {
            utils.openProgressDialog(this, getString(R.string.loading_general));
            // Only ids without "db_" are sent, because the request needs the id as an integer. For
            // other ids no bill request is made.
            if (!orderObj.getId().contains("db_")) {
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
        ArrayList<OrderItemModel> updatedItems = new ArrayList<>();

        // The changeItemMap keys are used as indexes into orderItems. Keys at or past the current
        // size are skipped so a stale index cannot throw. Each changed item has its discount reset
        // to 0 before it is sent.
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
        // The released flag is set before the branch, so both the online and offline paths carry
        // it.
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
        if (orderObj.getPayments() != null) {
            for (int index = 0; index < orderObj.getPayments().size(); index++) {
                // Any e-collect status other than received counts as unpaid.
                if (((PaymentModel) orderObj.getPayments().get(index)).getMode() == PaymentEnum.E_COLLECT.getValue() &&
                        ((PaymentModel) orderObj.getPayments().get(index)).getStatus() != QuickPayStatusEnum.RECECIVED.getValue()) {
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
        orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
        orderObj.setLinkToRoom(true);
        orderObj.setIsPaid(true);
        // A negative total tax is reset to zero, and every breakup is cleared. Each item is
        // flagged as edited so its cleared breakup is sent with the order.
        if (orderObj.getOrderItems().getTotalTax() < 0) {
            orderObj.getOrderItems().setTotalTax(0.0);
            orderObj.getOrderItems().setTaxBreakup(new HashMap<>());
            for (OrderItemModel model : orderObj.getOrderItems().getOrderItems()) {
                model.setTaxBreakup(new HashMap<>());
                model.setIsEdited(true);
            }
            orderObj.setIsEdit(true);
        }
        // The table is released only for orders that are not containers.
        if (isContainer == false) {
            orderObj.setIsTableReleased(true);
        }

        // Online, the update is sent with request code 2. Offline, the order is saved locally with
        // the edit flag and the screen returns to main.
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
     * this method will choose the print path from the saved printer setting. WiFi prints directly.
     * Epson needs Bluetooth and Location enabled, and otherwise shows an alert offering the
     * matching settings screen. With no saved setting, a printer selection dialog is shown
     * instead.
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
                                // The settings screen opens only if the user confirms the alert.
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
            SelectPrinterDialog dialog = new SelectPrinterDialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {

                    // Type 2 follows the Bluetooth path but is not saved, so the selection dialog
                    // appears again next time. Any type other than 1 or 2 does nothing.
                    if (dialog.printerType == 2) {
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
                    } else if (dialog.printerType == 1) {

                        // The WiFi choice is saved and marked as saved, so later prints skip the
                        // selection dialog.
                        AppPreferencesHandler.setPrinter(ViewOrderActivity.this, PrinterEnum.WIFI.getValue());
                        AppPreferencesHandler.setIsPrinterSettingSaved(ViewOrderActivity.this,true);
                        wifiPrinterIntent(isKOT);

                    }

                }
            });

        }
    }

    /**
     * this method will warn about unpaid e-collect payments before settling to a room. Dismissing
     * without confirming leaves the order untouched.
     */
    private void openECollectWarningDialog() {

        ECollectWarningDialog dialog = new ECollectWarningDialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // The dialog acts only on confirmation. Unpaid e-collect payments are marked
                // failed before the order is pushed to the room, so the settle update carries the
                // new statuses.
                if (dialog.isOk) {
                    expireUnpaidECollect();
                    pushToRoomOrder();
                }
            }
        });

    }

    /**
     * this method will mark every e-collect payment that has not been received as failed. Other
     * payment modes and received e-collect payments are left as they are, and a null payment list
     * does nothing.
     */
    private void expireUnpaidECollect() {
        if (orderObj.getPayments() != null) {
            for (int index = 0; index < orderObj.getPayments().size(); index++) {
                if (((PaymentModel) orderObj.getPayments().get(index)).getMode() == PaymentEnum.E_COLLECT.getValue() &&
                        ((PaymentModel) orderObj.getPayments().get(index)).getStatus() != QuickPayStatusEnum.RECECIVED.getValue()) {
                    ((PaymentModel) orderObj.getPayments().get(index)).setStatus(QuickPayStatusEnum.FAILDED.getValue());
                }
            }
        }
    }

}

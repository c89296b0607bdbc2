package com.sytetia.flushroom.pos;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.DiscountModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.StringUtils;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Order screen. It applies net or gross discounts to an order's items, rebuilds tax and payment
 * totals, and loads staff and inventory from the server.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private double totalNet = 0;
    private double discount = 0;
 
    public UIDiscountModel discountObj;
    private double cashPayment = 0;
    private double eCollectPayment = 0;
    private double cardPayment = 0;
    private Utils utils;
    private double paidECollectPayment = 0;
    private OrderResponseModel orderObj;
    private boolean isWebMenuOrder;
    private ArrayList<StaffModel> staffList;

    private TextView tvDeliveryDate;
    private CoordinatorLayout coordinatorLayout;
 
    /**
     * hiding keyboard
     */
    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so with no focus there is nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
 
    
    @Override
    protected void onStop() {
        super.onStop();
        // Clears the application state flag each time this screen stops.
        AppController.setApplicationState(false);
    }

    private void applyNetDiscount() {
     

        double originalNetAmount = 0;

       

        // mode 2 is a percentage, anything else is an amount converted to a percentage of the net total
        if (discountObj.getMode() == 2) {
            originalNetAmount = discountObj.getValue();
        } else {
            // An amount is turned into a percentage of totalNet. Example: 50 off a net of 200 is
            // 25%. totalNet must be non-zero, or the percentage is not finite.
            originalNetAmount = (discountObj.getValue() / totalNet) * 100;
        }

        this.discount = 0;

        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel modle = orderObj.getOrderItems().getOrderItems().get(i);
                if (!modle.isDeleted() && !modle.isComplementary()) {
                    // Example: 25% on 2 x 40 gives an item discount of 20.
                    double itemDiscount = (originalNetAmount / 100) * modle.getUnitPrice() * modle.getQuantity();
                    for (int k : modle.getTaxBreakup().keySet()) {
                        if (modle.getTaxBreakup().get(k).getMode() == 2) {
                            // Percentage taxes are charged on the discounted line. Example: 5% of
                            // (80 - 20) is 3. Other tax modes keep their stored amount.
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
        // The first occurrence of each tax key is copied, so summing into the map never changes an
        // item's own breakup. Deleted and complementary items still add their tax to the totals.
        HashMap<Integer, TaxBreakupModel> taxbreakupMap = new HashMap<>();

        // Side effect: the order date is taken from the delivery date field.
        orderObj.setDate(tvDeliveryDate.getText().toString());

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

        // A first discount records the undiscounted gross as the base. Later discounts keep the
        // base that is already stored.
        if (orderObj.getDiscountMeta() == null) {
            DiscountModel discountModel = new DiscountModel();
            discountModel.setGross(false);
            discountModel.setValue(discountObj.getValue());
            discountModel.setMode(discountObj.getMode());
            discountModel.setOriginalAmount(calculateOriginalGrossValue());
            if (discountObj.getDiscountNotes() != null) {
                discountModel.setDiscountNotes(discountObj.getDiscountNotes().toString());
            }
            orderObj.setDiscountMeta(discountModel);
        } else {
            DiscountModel discountModel = orderObj.getDiscountMeta();
            discountModel.setGross(false);
            discountModel.setValue(discountObj.getValue());
            discountModel.setMode(discountObj.getMode());

            if (discountObj.getDiscountNotes() != null) {
                discountModel.setDiscountNotes(discountObj.getDiscountNotes().toString());
            }

            orderObj.setDiscountMeta(discountModel);
        }


        orderObj.getOrderItems().setTotalTax(totalTaxAmount);
        orderObj.getOrderItems().setTaxBreakup(taxbreakupMap);
    }

    private void applyGrossDiscount() {
     
        double uiGrossTotal = calculateOriginalGrossValue();
        this.discount = 0;

        double gross = uiGrossTotal;

        // An existing discount keeps its recorded original amount. A second gross discount is
        // therefore taken from the undiscounted gross and does not compound on the first.
        if (orderObj.getDiscountMeta() != null) {
            gross = orderObj.getDiscountMeta().getOriginalAmount();
        }

        double netDiscountAmount = 0;

        // mode 1: amount off, mode 2: percentage off, mode 3: new gross total
        if (discountObj.getMode() == 1) {
            // This holds the total left after the discount, not the amount taken off. Example:
            // gross 118 with mode 2 and value 10 gives 106.2. Any other mode leaves it at 0.
            netDiscountAmount = gross - discountObj.getValue();
        } else if (discountObj.getMode() == 2) {
            netDiscountAmount = ((100 - discountObj.getValue()) / 100) * gross;
        } else if (discountObj.getMode() == 3) {
            netDiscountAmount = discountObj.getValue();
        }

        if (orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel modle = orderObj.getOrderItems().getOrderItems().get(i);
                // Deleted and complementary items keep their discount and taxes unchanged.
                if (!modle.isDeleted() && !modle.isComplementary()) {

                    double taxTotal = 0;
                    for (int k : modle.getTaxBreakup().keySet()) {
                        taxTotal += modle.getTaxBreakup().get(k).getAmount();
                    }

                    double netTotalGrossCombined = (modle.getQuantity() * modle.getUnitPrice()) + taxTotal;
                    // The share of the gross this line carries: its price plus all of its current
                    // tax amounts, divided by gross. The *100 and /100 cancel. Example: a line of
                    // 100 with 18 tax against a gross of 118 gives a share of 1. Gross must be
                    // non-zero.
                    double percentOfDiscount = (((netTotalGrossCombined / gross) * 100) / 100);

                    double individualNetDiscount = netDiscountAmount * percentOfDiscount;
                    double modifiedGross = (gross * percentOfDiscount);

                    // Reduces to linePrice * target / gross, which is the line's discounted net
                    // price. Example: 100 * 106.2 / 118 = 90, so the item discount is 10.
                    double finalNetDiscountAmount = getNetAmount(individualNetDiscount, 0, modifiedGross, modle.getQuantity() * modle.getUnitPrice());

                    double finalItemDiscount = (modle.getQuantity() * modle.getUnitPrice()) - finalNetDiscountAmount;

                    for (int k : modle.getTaxBreakup().keySet()) {
                        // Mode-2 taxes are recomputed on the discounted net price. Example: 18% of
                        // 90 is 16.2. Other tax modes keep their amount.
                        if (modle.getTaxBreakup().get(k).getMode() == 2) {
                            double amount = (modle.getTaxBreakup().get(k).getValue() / 100) * ((finalNetDiscountAmount));
                            modle.getTaxBreakup().get(k).setAmount(amount);
                        }
                    }
                    modle.setIsEdited(true);
                    modle.setDiscounts(finalItemDiscount);


                }

                orderObj.getOrderItems().getOrderItems().set(i, modle);


            }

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

        DiscountModel discountModel = new DiscountModel();
        discountModel.setGross(true);
        discountModel.setValue(discountObj.getValue());
        discountModel.setMode(discountObj.getMode());
        if (discountObj.getDiscountNotes() != null) {
            discountModel.setDiscountNotes(discountObj.getDiscountNotes().toString());
        }

        // Storing the base gross rather than the new total keeps later gross discounts relative to
        // the undiscounted order.
        discountModel.setOriginalAmount(gross);
        orderObj.setDiscountMeta(discountModel);
    }

    /**
     * Undiscounted total. It adds price times quantity for every item, deleted and complementary
     * included, plus percentage taxes on that price. Example: one item at 100 with 18% tax gives
     * 118. Returns 0 when the item list is null.
     */
    private double calculateOriginalGrossValue() {
        double uiGrossTotal = 0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            double totalTax = 0;
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {

                uiGrossTotal += orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice() * orderObj.getOrderItems().getOrderItems().get(i).getQuantity();
                // only percentage taxes count towards the original gross
                for (int k : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {

                    if (orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getMode() == 2) {
                        double taxValue = (orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(k).getValue() / 100) * (orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice() * orderObj.getOrderItems().getOrderItems().get(i).getQuantity());
                        totalTax += taxValue;
                    }
                }

            }
            uiGrossTotal += totalTax;
        }
        return uiGrossTotal;
    }

    /**
     * Rebuilds the four payment totals from zero, so repeated calls do not double count. An
     * e-collect payment counts as paid only with RECECIVED status. Any mode other than cash or
     * e-collect is counted as card. With no payments all four totals stay 0.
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
        double OldRange = (oldMax - oldMin);
        // With oldMin 0 this equals oldValue * netDiscountAmount / oldMax. Example: (106.2, 0,
        // 118, 100) gives 90. If oldMax equals oldMin the division is by zero and the result is
        // not finite.
        double NewValue = oldValue * (1 - ((oldMax - netDiscountAmount) / OldRange)) + 0;
        return NewValue;
    }

    /**
     * Clears the discount but keeps the recorded original amount, so a later gross discount still
     * works from the first base.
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
                // Every item, deleted or complementary too, gets its percentage taxes back at full
                // price and its discount set to 0.
                for (int k : modle.getTaxBreakup().keySet()) {
                    if (modle.getTaxBreakup().get(k).getMode() == 2) {
                        double taxValue = (modle.getTaxBreakup().get(k).getValue() / 100) * (modle.getUnitPrice() * modle.getQuantity());
                        modle.getTaxBreakup().get(k).setAmount(taxValue);
                    }
                }
                // Deleted items keep whatever edited flag they already had.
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
     * Groups orders by service display container id and keeps list order within each group. Orders
     * whose table is released are dropped, so a container with only released orders gets no key.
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
        // Without a network nothing is sent and no message is shown.
        if (Utils.isNetWorkAvailable(this)) {
            String url = Constants.base_url + String.format(Constants.staffUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this));
            getStaffListDataTask(url);
        }
    }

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
                            // Replaces the whole list and discards the earlier value.
                            staffList = new Gson().fromJson(response, listType);
                               

                        } else {

                            // An empty response is reported the same way as a network error.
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
                // Token and version are read from preferences each time headers are built.
                Map<String, String> headers = new HashMap<>();
                headers.put(Constants.authorization, AppPreferencesHandler.getAccessToken(ViewOrderActivity.this));
                headers.put(Constants.version_header, AppPreferencesHandler.getVersion(ViewOrderActivity.this));
                return headers;
            }

        };
        // 30 s timeout and no retries, so the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 2.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void showReleaseTableSnackBar() {
        // The table is released only if the user taps Yes while the snackbar is shown.
        Snackbar.make(coordinatorLayout, getString(R.string.release_table_message), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        releaseTableAction();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Web menu orders go to the main screen instead of the previous one.
        if (!isWebMenuOrder) {
            super.onBackPressed();
            utils.closeProgresDialog();
        } else {
            callMainIntent();
        }
    }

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
                            // Gson turns the JSON object's string keys into Integer keys. A
                            // non-numeric key makes the parse throw.
                            HashMap<Integer, String> stringHashMap = new Gson().fromJson(response.toString(), listPayType);
                            // The inventory is stored before the add-item screen is opened.
                            Singleton.getInstance().itemsInventry = stringHashMap;
                            callAddItemIntent();

                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils utils = new Utils();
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LoggerClass.printLog("", "");
    }
}

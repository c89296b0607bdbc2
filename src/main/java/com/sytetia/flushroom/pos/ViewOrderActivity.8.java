package com.sytetia.flushroom.pos;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OutletTypeEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PaymentModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.models.V5BillMetaDataModel;
import com.sytetia.flushroom.pos.models.V5PartyDetailsModel;
import com.sytetia.flushroom.pos.models.V5ReceiptMetaDataModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for one order. It handles item edits, discounts, payments and moving the order to a room.
 * Each change is sent to the server when the network is up, and otherwise saved locally through
 * updateOrder.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private OrderResponseModel orderObj;
    private String orderSubService;
    private TextView tvDeliveryDate;

    public UIDiscountModel discountObj;

    private ListView lvItems;
    private ViewItemAdapter adapter;
    private Utils utils;
    private HashMap<Integer, Integer> KOTItemsMap;
    private HashMap<Integer, ItemsModel> catalogueMap;
    private double totalNet = 0.0;
    private double totalTax = 0.0;
    private double discount = 0.0;
    private double cardPayment;
    private double cashPayment = 0.0;
    private double paidECollectPayment = 0.0;
    private boolean isContainer;
    private boolean isEditable;
    private boolean isPartialKOT;

    private int serviceShopId;
    private boolean isChangeType;
    private boolean isPrint;
    private boolean isComplementaryPushToRoom;

    /**
     * Merges the edited items into the order, then rebuilds the tax breakup and net total and
     * reapplies any discount. For KOT outlets it also works out quantity changes. Finally it sends
     * or stores the order.
     */
    public void updateOrderItems(ArrayList<OrderItemModel> orderItems) {
        // The current discount is captured into discountObj before removeDiscount clears it, so it
        // can be applied again to the new totals. A non-gross discount becomes type 1 (net) and a
        // gross one becomes type 2.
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
        // Item discounts are zeroed so tax and net are recomputed on undiscounted prices.
        if (discount > 0) {
            removeDiscount();
            for (OrderItemModel itemModel : orderItems) {
                itemModel.setDiscounts(0);
            }

        }

        if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null) {

            for (int i = 0; i < orderItems.size(); i++) {
                OrderItemModel temp = orderItems.get(i);
                for (int j = 0; j < orderObj.getOrderItems().getOrderItems().size(); j++) {
                    if (orderObj.getOrderItems().getOrderItems().get(j).getId().
                            equalsIgnoreCase(temp.getId())) {
                        // Remove-then-add moves the edited item to the end of the list, so item
                        // order changes after an edit. Only the first item with a matching id is
                        // replaced. Edited items whose id is not already in the order are not
                        // added.
                        orderObj.getOrderItems().getOrderItems().remove(j);
                        orderObj.getOrderItems().getOrderItems().add(temp);
                        break;
                    }

                }

            }

        }

        double itemsTax=0;
        HashMap<Integer, TaxBreakupModel> taxBreakup = new HashMap<>();
        totalNet=0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {

                // The first item carrying a tax component seeds its mode, name and value. Later
                // items only add to the amount. Example: two items each with component 1 at 5.0
                // give breakup amount 10.0 and itemsTax 10.0. Every item must have a non-null tax
                // breakup.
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
                // Net is unit price times quantity, before any discount. Example: 2 x 150.0 adds
                // 300.0.
                totalNet+=orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice()*orderObj.getOrderItems().getOrderItems().get(i).getQuantity();
            }
        }

        orderObj.getOrderItems().setTotalTax(itemsTax);
        orderObj.getOrderItems().setTaxBreakup(taxBreakup);
        if (discountObj != null) {
            if (discountObj.getDiscountType() == 1) {
                applyNetDiscount();
            } else if (discountObj.getDiscountType() == 2) {
                // A gross discount is based on net plus tax. Example: 300.0 net and 15.0 tax give
                // an original amount of 315.0.
                orderObj.getDiscountMeta().setOriginalAmount(totalNet+itemsTax);

            }
        }

        // KOT handling applies only to food and beverage outlets with KOT enabled. Edited items
        // are compared against the copy stored in the local database.
        if (AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance()
                .selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
            OrderResponseModel tempOrderModel = new OrderResponseModel();
            orderObj.setIsKotPrinted(true);
            try {
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                tempOrderModel = dbManager.getOrder(orderObj.getId(), serviceShopId);
                dbManager.close();
                if (tempOrderModel.getOrderItems() != null &&
                        tempOrderModel.getOrderItems().getOrderItems() != null) {
                    for (int i = 0; i < orderItems.size(); i++) {
                        KOTItemsMap = new HashMap<>();
                        OrderItemModel temp = orderItems.get(i);
                        for (int j = 0; j < tempOrderModel.getOrderItems().getOrderItems().size(); j++) {
                            if (temp.getId().equalsIgnoreCase(tempOrderModel.getOrderItems().getOrderItems().get(j).getId())) {
                                if (temp.isDeleted() || temp.getQuantity() !=
                                        tempOrderModel.getOrderItems().getOrderItems().get(j).getQuantity()) {
                                    // The value is new quantity minus stored quantity. It is
                                    // positive for added portions and negative for removed ones.
                                    // Example: stored 3, now 1 gives -2. A deleted item whose
                                    // quantity is unchanged gives 0.
                                    KOTItemsMap.put(temp.getItemId(), (temp.getQuantity() - tempOrderModel.getOrderItems().getOrderItems().get(j).getQuantity()));
                                    isPartialKOT = true;
                                    isPrint = true;

                                }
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
            orderObj.setDate(tvDeliveryDate.getText().toString());
            Date selectedDate = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
            // Delivery date as dd/MM/yyyy
            String deliveryDate;
            // Date fields are padded by hand. getMonth is zero-based and getYear counts from 1900.
            // Example: day 5 and month index 2 give "05/03/" followed by the four-digit year.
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

            // Direct-billing outlets never request multiple prints.
            if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
                orderObj.setMultiplePrints(false);
            }
            utils.openProgressDialog(this, getString(R.string.loading_general));
            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", 2, this);

        } else {
            // Offline path: the order is saved locally, then deleted items are dropped from the
            // in-memory list before the adapter is rebuilt.
            orderObj.setIsEdit(true);
            updateOrder(orderObj);
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                        orderObj.getOrderItems().getOrderItems().remove(i);
                        // Stepping back keeps the index on the element that moved into the removed
                        // slot.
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
                // The list height is estimated at 95dp per item with comments and 80dp per item
                // without, plus 15dp. Example: one commented and one plain item give 190dp.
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
                // With no items, the list gets a height of 10dp.
                int cnt = 0 * Utils.pxFomDp(this, 65);
                LinearLayout.LayoutParams params = new LinearLayout.
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, 10) + cnt);
                lvItems.setLayoutParams(params);
            }

            if (AppPreferencesHandler.isKOtActive(ViewOrderActivity.this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
                // When offline, a KOT outlet is asked to choose a printer for the changed items.
                openSelectPrinterDialog(true);
            }
        }
    }

    // Handles the results of the discount, payment and add-to-room screens.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The discount screen returns a UIDiscountModel as JSON. Type 1 applies a net discount and
        // type 2 a gross one.
        if (requestCode == Constants.addDiscountCode) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra(Constants.addDiscountBundle);
                String discountObjString = bundle.getString(Constants.discountObj);
                discountObj = new Gson().fromJson(discountObjString, UIDiscountModel.class);

                if (discountObj.getDiscountType() == 1) {
                    applyNetDiscount();
                } else if (discountObj.getDiscountType() == 2) {
                    applyGrossDiscount();
                }

                // The totals are zeroed before setNetPrice recalculates them.
                totalTax = 0;
                totalNet = 0;
                discount = 0;
                setNetPrice();

                // Bill metadata is rebuilt on every discount, carrying the guest when the order
                // has one.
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
            if (resultCode == RESULT_OK) {
                String object = data.getStringExtra(Constants.paymentDetails);
                Gson gson = new Gson();
                PaymentModel paymentModel = gson.fromJson(object, PaymentModel.class);
                V5ReceiptMetaDataModel receiptMetaDataModel = new V5ReceiptMetaDataModel();
                V5PartyDetailsModel partyDetailsModel = new V5PartyDetailsModel();
                if (orderObj.getGuest() != null) {
                    GuestResponseModel model = orderObj.getGuest();
                    partyDetailsModel.setAddress(model.getAddress());
                    partyDetailsModel.setContact(model.getMobile());
                    partyDetailsModel.setEmail(model.getEmail_address());
                    partyDetailsModel.setEntityType(1);
                    partyDetailsModel.setName(model.getFirst_name());
                    if (model.getGuest_company_detail().getStatutorySetting() != null) {
                        partyDetailsModel.setGstin(model.getGuest_company_detail().getStatutorySetting().get(0).getValue());
                    }

                }
                receiptMetaDataModel.setPartyDetails(partyDetailsModel);
                paymentModel.setReceiptMetadata(receiptMetaDataModel);
                // Payments without an id get a local one, "db_" plus a counter kept in
                // preferences. The counter is saved before use so ids are not repeated. Example:
                // last id 7 gives "db_8".
                if (paymentModel.getId() == null) {
                    int i = AppPreferencesHandler.getLastOrderPaymentId(this) + 1;
                    AppPreferencesHandler.saveLastOrderPaymentId(i, this);
                    paymentModel.setId("db_" + i);
                }
                ArrayList<PaymentModel> payments = orderObj.getPayments();
                if (payments == null) {
                    payments = new ArrayList<>();
                }
                payments.add(paymentModel);
                orderObj.setPayments(payments);

                orderObj.setIsEdit(true);

                totalTax = 0;
                totalNet = 0;
                discount = 0;
                setNetPrice();

                boolean isActivateSettlement = false;
                if (Singleton.getInstance().selectedProperty == null) {
                    Singleton.getInstance().selectedProperty = Utils.getSelectedPropertyObject(this);
                }

                // The bill total is rounded to two decimals before comparing it with what has been
                // paid. If the property selection cannot be loaded, the order is never settled
                // here.
                Double d = (totalNet + totalTax);
                DecimalFormat df = new DecimalFormat("0.00");
                String string = df.format(d);
                Double activate = Double.valueOf(string);
                if (Singleton.getInstance().selectedProperty != null) {
                    if (Singleton.getInstance().selectedProperty.isIgnore_settlement_decimal()) {
                        // Ignoring settlement decimals truncates the balance toward zero. Any
                        // remainder below 1, such as 0.75, therefore counts as settled.
                        if ((int) (totalNet + totalTax - discount - cardPayment - cashPayment - paidECollectPayment) <= 0) {
                            isActivateSettlement = true;
                        }
                    } else {
                        if (activate - discount - cardPayment - cashPayment - paidECollectPayment <= 0) {
                            isActivateSettlement = true;
                        }
                    }
                }

                // When fully paid, the order is marked paid and settled, and unpaid e-collect
                // requests are expired. The table is released unless the order is a container.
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
                    // Offline, the screen is reloaded from the locally saved order.
                    loadOrderContent();
                }
            }
        } else if (requestCode == Constants.addToRoomCode) {
            if (resultCode == RESULT_OK) {
                String roomString = data.getStringExtra(Constants.selectedRoom);
                Gson gson = new Gson();
                OccupiedRoomModel occupiedRoomModel = gson.fromJson(roomString, OccupiedRoomModel.class);
                Toast.makeText(this, "Add to room:" + occupiedRoomModel.getRoom_number(), Toast.LENGTH_SHORT).show();
                orderObj.setChangeContainerMessage("Order has been moved to Room Order - Room from " + orderSubService);
                orderObj.setFolioNumber(occupiedRoomModel.getFolio_number());
                orderObj.setFolioId(occupiedRoomModel.getFolio_id());
                orderObj.setRoomNumber(occupiedRoomModel.getRoom_number());
                orderObj.setRoomId(occupiedRoomModel.getRoom_id());

                // A change of type only moves the order to the room and resets the flag. Otherwise
                // the order is settled, paid and linked to the room.
                if (!isChangeType) {
                    orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                    expireUnpaidECollect();
                    orderObj.setLinkToRoom(true);
                    orderObj.setIsPaid(true);
                    // A negative total tax is cleared to zero, along with every item's breakup.
                    // Items are marked edited so the cleared tax is saved.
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
                    // Complementary orders go through their own update request.
                    if (isComplementaryPushToRoom) {
                        WebRequestUtils.updateComplementaryOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) + orderObj.getId() + "/", 2, ViewOrderActivity.this);
                    } else {
                        WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(ViewOrderActivity.this),
                                AppPreferencesHandler.getSelectedPropertyId(ViewOrderActivity.this)) + orderObj.getId() + "/", 2, ViewOrderActivity.this);
                    }

                } else {

                    orderObj.setIsEdit(true);
                    updateOrder(orderObj);
                    // Offline, the order is saved locally and the app returns to the main screen.
                    callMainIntent();
                }
            }
        }
    }

}

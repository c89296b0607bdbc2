package com.sytetia.flushroom.pos;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.customDialogs.AssignToDialog;
import com.sytetia.flushroom.pos.customDialogs.ChangeTypeDialog;
import com.sytetia.flushroom.pos.customDialogs.ConfirmOrderUpdateDialog;
import com.sytetia.flushroom.pos.customDialogs.ItemSplitDialog;
import com.sytetia.flushroom.pos.customDialogs.OnTheHouseDialog;
import com.sytetia.flushroom.pos.customDialogs.PaymentsDistributionDialog;
import com.sytetia.flushroom.pos.customDialogs.SendEmailDialog;
import com.sytetia.flushroom.pos.customDialogs.TaxBreakupDialog;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OrderTypeEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderItemObjectModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Boxed flag: it is unboxed in the print methods, so it must be set before either of them
     * runs.
     */
    private TextView tvServedBy;
    private Button btnAddGuest;

    private OrderResponseModel orderObj;
    private boolean isChangeType, isComplementaryPushToRoom, isContainer, isIgstApplied;
    private int serviceShopId;
    private HashMap<Integer, ItemsModel> catalogueMap;
    private ArrayList<SubServiceShopModel> deliveryTypes;
    private HashMap<Integer, Integer> KOTItemsMap;
    private Button btnAddToRoom;
    private String orderSubService, containerName;
    private ServiceShopModel selectedServiceShop;
    private Utils utils;
    private boolean isPartialKOT;
    private Boolean isConsolidatedPrint;
    /**
     * Snapshot of the order's items taken at the last print. It goes to the next print as
     * Constants.oldItemsList.
     */
    OrderItemObjectModel oldOrderItems;
    Boolean isItemEdited, isItemsAdded;
    private BroadcastReceiver receiver, receiverEmailSent, savePrinterSetting, receiverGenerateBill,
            receiverBillingPreferenceChanged, errorReceiver;
    private ArrayList<StaffModel> staffList;
    OrderItemObjectModel orderItemBeforeAdded;

    /**
     * Opens the Bluetooth print screen with the order as JSON plus the print flags. The one-shot
     * flags are cleared once they have been copied into the intent, so they affect only this
     * print.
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
        // Cleared only after putExtra has copied the current value, so this print still sees the
        // edit.
        isItemEdited = false;

        // Unboxes isItemsAdded, so a null value throws here. The items from before the addition
        // are attached only when items were added.
        if (isItemsAdded){
            intent.putExtra(Constants.isEdit, true);
            intent.putExtra(Constants.itemsBeforeAdded, new Gson().toJson(orderItemBeforeAdded));
        }
        isItemsAdded = false;
        isConsolidatedPrint = false;

        // Only a partial KOT carries the per-item map, as JSON.
        if (isPartialKOT) {
            intent.putExtra(Constants.isPrintKOT, true);
            intent.putExtra(Constants.kotItemsMap, new Gson().toJson(KOTItemsMap));
        }
        // The snapshot is taken after the intent is built. This print gets the previous snapshot,
        // and the next print compares against what is printed now.
        ArrayList<OrderItemModel> list = new ArrayList<>();
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                list.add(orderObj.getOrderItems().getOrderItems().get(i));
            }
            // Needs oldOrderItems to be non-null already. Only the else branch creates a new
            // model.
            oldOrderItems.setOrderItems(list);
        } else {
            oldOrderItems = new OrderItemObjectModel();
        }
        // With no items, the new model gets an empty list rather than none.
        oldOrderItems.setOrderItems(list);
        startActivity(intent);
    }

    /**
     * Same flow as bluetoothPrinterIntent, for the Wi-Fi print screen.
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
            // Items from before the addition are attached only when that model actually holds an
            // item list.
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
            // The new model here gets no item list set.
            oldOrderItems = new OrderItemObjectModel();
        }
        startActivity(intent);
    }

    private void openPaymentDistributionDialog() {
        PaymentsDistributionDialog dialog = new PaymentsDistributionDialog(ViewOrderActivity.this,
                orderObj.getPayments());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    private void openTaxBreakupDialog() {
        TaxBreakupDialog dialog = new TaxBreakupDialog(ViewOrderActivity.this, orderObj.getOrderItems().getTaxBreakup(), isIgstApplied);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * The existing guest is pre-filled only if it has a first or a last name. Otherwise the dialog
     * starts empty.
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

        // The listener reads isSaved and guest at dismissal, so the dialog must have filled them
        // in by then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isSaved) {
                    orderObj.setGuest(dialog.guest);
                    // Online, the order is pushed to the server. Offline, it is flagged with
                    // setIsEdit, written locally and the screen returns to the main activity.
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

                    // The label changes only when the saved guest has a name. A nameless guest
                    // leaves the button text as it was.
                    if (orderObj.getGuest() != null && (orderObj.getGuest().getFirst_name() != null || orderObj.getGuest()
                            .getLast_name() != null)) {
                        btnAddGuest.setText("Edit Guest");
                    }
                }
            }
        });
    }

    /**
     * Pre-selects the logged-in user unless the order is already assigned. An assigned_to of null
     * or 0 counts as unassigned.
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
                    // Saving without picking anyone changes nothing.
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
     * Does nothing when no service shop is selected, because open orders are looked up per shop
     * ID.
     */
    private void openChangeTypeDialog() {
        if (selectedServiceShop == null) {
            return;
        }
        // The database is opened only for the read and closed before the dialog shows.
        DBManager dbManager = new DBManager(ViewOrderActivity.this);
        dbManager.open();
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
                        // Moving to a room container goes through the add-to-room button's flow.
                        // isChangeType tells that flow the call came from a type change.
                        if (dialog.selectedDeliveryType.isRoomContainer()) {
                            isChangeType = true;
                            orderObj.setServiceDisplayContainerId(dialog.selectedDeliveryContainer);
                            btnAddToRoom.performClick();
                        } else {
                            // The message records the old sub-service, so it must be built before
                            // anything overwrites orderSubService.
                            orderObj.setChangeContainerMessage("Order has been moved to " + dialog.selectedDeliveryType
                                    .getDisplayName() + "-" + dialog.containerName + " from " + orderSubService);
                            orderObj.setServiceDisplayContainerId(dialog.selectedDeliveryContainer);
                            // Leaving a room clears all room and folio links, so the order no
                            // longer bills to that room.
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
     * The dialog gets its own list, so adding or removing entries there leaves the order's list as
     * it is. The items themselves are shared. getOrderItems() must not be null here.
     */
    private void openSplitDialog() {
        ArrayList<OrderItemModel> list = new ArrayList<>();
        for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
            list.add(orderObj.getOrderItems().getOrderItems().get(i));
        }
        ItemSplitDialog dialog = new ItemSplitDialog(ViewOrderActivity.this, list, catalogueMap, orderObj);
        dialog.show();
    }

    private void openSendEmailDialog() {
        SendEmailDialog dialog = new SendEmailDialog(ViewOrderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // isAdd means the user asked to add a guest. This reuses the button's own click
                // handling.
                if (dialog.isAdd) {
                    btnAddGuest.performClick();
                }
            }
        });
    }

    /**
     * An order counts as a room order exactly when it has a room number.
     */
    private void openOnTheHouseDialog() {
        boolean isRoomOrder;
        if (orderObj.getRoomNumber() != null) {
            isRoomOrder = true;
        } else {
            isRoomOrder = false;
        }
        final OnTheHouseDialog dialog = new OnTheHouseDialog(ViewOrderActivity.this, isRoomOrder);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if (dialog.isSaved) {
                    orderObj.setIsComplementary(true);
                    // The reason is stored as the 1-based spinner position in text form, so
                    // position 0 becomes "1".
                    orderObj.setComplementary_reason("" + (dialog.spOTHReason.getSelectedItemPosition() + 1));
                    // The order is settled and marked paid, and unpaid e-collect requests are
                    // expired first.
                    orderObj.setStatus(OrderStatusEnum.OS_SETTLE.getValue());
                    expireUnpaidECollect();
                    orderObj.setIsPaid(true);
                    // Only non-container orders release their table.
                    if (!isContainer) {
                        orderObj.setIsTableReleased(true);
                    }
                    // Reset on each save, so a push-to-room from an earlier save is not carried
                    // over.
                    isComplementaryPushToRoom = false;

                    // Only the first reason takes free-text notes.
                    if (dialog.spOTHReason.getSelectedItemPosition() == 0) {
                        orderObj.setComplementary_reason_text(dialog.etNotes.getText().toString());
                    }

                    // Reason position 3 with push-to-room checked is completed in
                    // AddToRoomActivity. The result comes back under Constants.addToRoomCode.
                    if (dialog.spOTHReason.getSelectedItemPosition() == 3 && dialog.cbPushToRoom.isChecked()) {
                        Intent intent = new Intent(ViewOrderActivity.this, AddToRoomActivity.class);
                        intent.putExtra(Constants.isEdit, true);
                        isComplementaryPushToRoom = true;
                        startActivityForResult(intent, Constants.addToRoomCode);
                    } else {
                        // Without a network the user is warned, and the complimentary state is
                        // saved only locally.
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
     * True when any item has a discount above 0. A missing item list counts as no discount.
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
     * isAll chooses between confirming every item and opening the add-items screen. Nothing
     * happens unless the dialog reports success.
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
                        confirmAllItems();
                    } else {
                        callAddItemIntent();
                    }
                }
            }
        });
    }

    /**
     * Opens AddItemsActivity in edit mode as a normal order, for this shop and container.
     */
    private void callAddItemIntent() {
        Intent intent = new Intent(ViewOrderActivity.this, AddItemsActivity.class);
        intent.putExtra(Constants.serviceShopId, serviceShopId);
        intent.putExtra(Constants.serviceDisplayContainerId, orderObj.getServiceDisplayContainerId());
        intent.putExtra(Constants.orderDetails, new Gson().toJson(orderObj));
        intent.putExtra(Constants.isEdit, true);
        intent.putExtra(Constants.orderType, OrderTypeEnum.NORMAL_ORDER.getValue());
        startActivity(intent);

        // Closes any progress dialog left open by the caller once the next screen is launched.
        utils.closeProgresDialog();
    }

    /**
     * finish() keeps this screen off the back stack after returning to the main activity.
     */
    private void callMainIntent() {
        Intent intent = new Intent(ViewOrderActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The parameter shadows the field, so the model that was passed in is what gets written. Once
     * Utils.isUpdateOrderTimeExpire reports true, the local copy is left unchanged.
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
     * Receivers are registered here and removed in onPause, so broadcasts reach this screen only
     * while it is in the foreground. The two lists must stay in step.
     */
    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.orderUpdated);
        LocalBroadcastManager.getInstance(ViewOrderActivity.this).registerReceiver((receiver), filter);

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
        // IGST status is fetched only for orders linked to a folio. Otherwise it is cleared, so a
        // value from an earlier order is not passed to printing or the tax breakup.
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
     * Unregisters exactly the six receivers that onResume registered.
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
}

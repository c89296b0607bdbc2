/*
 * Shows the order's lines in a multiple-choice list and turns the ticked ones into a second order
 * on Save. It builds a JSON deep copy of the order that holds copies of only the ticked lines, and
 * flags the originals as deleted. Both orders then go to WebRequestUtils.createUpdateOrderRequest,
 * the new one by POST and the changed original by PUT.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Moves the ticked lines of an order to a new order: the new order is posted and the original is
 * updated with those lines deleted.
 */
public class ItemSplitDialog extends Dialog implements View.OnClickListener {
    /**
     * The caller's own line objects: Save sets flags on them in place, so the caller's list
     * reflects the split even before the server answers.
     */
    private ArrayList<OrderItemModel> items;
    /**
     * Keyed by item id and used only for display names.
     */
    private HashMap<Integer, ItemsModel> catalogueMap;
    private OrderResponseModel order;
    private ListView lvItems;
    private Button btnSave, btnCancel;

    public ItemSplitDialog(Context context, ArrayList<OrderItemModel> items, HashMap<Integer, ItemsModel> catalogueMap,
                           OrderResponseModel order) {
        super(context, R.style.DialogThemeLight);
        this.items = items;
        this.catalogueMap = catalogueMap;
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_item_split);

        Typeface typeface = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeface_bold = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), typeface, typeface_bold);

        lvItems = findViewById(R.id.lv_items);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);

        ArrayList<String> names = new ArrayList<>();
        for (OrderItemModel item : items) {
            // A line whose item is missing from the catalogue shows its own stored name.
            ItemsModel catalogueItem = catalogueMap.get(item.getItemId());
            names.add((catalogueItem != null ? catalogueItem.getName() : item.getItemName()) + " x " + item.getQuantity());
        }
        lvItems.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvItems.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnSave) {
            ArrayList<OrderItemModel> moved = new ArrayList<>();
            // List position i is items index i, because names were built from items in the same
            // order.
            for (int i = 0; i < items.size(); i++) {
                if (lvItems.isItemChecked(i)) {
                    moved.add(items.get(i));
                }
            }
            // At least one line must move and at least one must stay. With 3 lines, ticking 0 or 3
            // is refused and the dialog stays open; ticking 1 or 2 passes.
            if (moved.size() == 0 || moved.size() == items.size()) {
                Toast.makeText(getContext(), getContext().getString(R.string.vd_split_pick_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Checked before any line is flagged, so going offline leaves the order untouched.
            if (!Utils.isNetWorkAvailable(getContext())) {
                Toast.makeText(getContext(), getContext().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // The new order is a copy of the original holding copies of the moved lines, all with
            // id -1; the original keeps its lines, the moved ones marked deleted.
            Gson gson = new Gson();
            // The round trip through JSON gives an independent copy, so the edits below change
            // only newOrder and not order.
            OrderResponseModel newOrder = gson.fromJson(gson.toJson(order), OrderResponseModel.class);
            ArrayList<OrderItemModel> newItems = new ArrayList<>();
            for (OrderItemModel item : moved) {
                OrderItemModel copy = gson.fromJson(gson.toJson(item), OrderItemModel.class);
                copy.setId("-1");
                copy.setIsEdited(true);
                newItems.add(copy);
                item.setIsDeleted(true);
                item.setIsEdited(true);
            }
            newOrder.getOrderItems().setOrderItems(newItems);
            newOrder.setId("-1");
            // The new order starts with no number, invoice or payments, so the original keeps its
            // invoice and payments.
            newOrder.setOrderNumber(null);
            newOrder.setStatus(OrderStatusEnum.OS_OPEN.getValue());
            newOrder.setInvoice(null);
            newOrder.setInvoice_details(null);
            newOrder.setPayments(new ArrayList<>());
            newOrder.setCreatedAt(Utils.getCurrentDateString(Constants.serverDateTimeFormat));
            newOrder.setSplitBillMessage(getContext().getString(R.string.vd_split_from, order.getOrderNumber()));
            // Example: moving 2 lines sets the original's message from vd_split_to with 2, and the
            // new order's message names the original order number.
            order.setSplitBillMessage(getContext().getString(R.string.vd_split_to, moved.size()));

            // Collection URL for the account and selected property; the POST goes here and the PUT
            // goes to it plus the order id and a slash.
            String url = Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(getContext()),
                    AppPreferencesHandler.getSelectedPropertyId(getContext()));
            Utils.getInstance().openProgressDialog(getContext(), getContext().getString(R.string.loading_general));
            // Set before either request is queued.
            AppPreferencesHandler.setIsSplitted(getContext(), true);
            WebRequestUtils.createUpdateOrderRequest(newOrder, url, Request.Method.POST, getContext());
            // Both requests go into the shared Volley queue, which may run them in parallel, so
            // neither depends on the other's answer.
            WebRequestUtils.createUpdateOrderRequest(order, url + order.getId() + "/", Request.Method.PUT, getContext());
        }
        // Reached after a started save and after Cancel; the early returns above keep the dialog
        // open.
        dismiss();
    }
}

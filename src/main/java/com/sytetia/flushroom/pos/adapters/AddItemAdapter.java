/*
 * Lets the user pick catalog items for an order, with rows that show code, name, available stock,
 * an editable unit price, a quantity stepper and remarks. Per-row state lives in maps keyed by
 * list position (quantities, saved prices, shown prices, comments), while addedItemMap and
 * inventryMap are keyed by item id. getView rebuilds each row from these maps and wires listeners
 * that write edits back; onClick changes quantities and the local stock copy, then calls
 * notifyDataSetChanged to redraw. getAddedItemMap turns the position maps into OrderItemModel
 * entries with tax amounts, updating lines from the existing order in place and creating new ones
 * with id "-1".
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.customDialogs.EditTextDialog;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.ItemTaxBreakupModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AddItemAdapter extends ArrayAdapter<ItemsModel> implements View.OnClickListener{

    private Context context;
    private ArrayList<ItemsModel> items;
    private ArrayList<OrderItemModel> orderItems;
    /**
     * Quantity per list position; a position with no entry was never added, and a value of 0 means
     * it was stepped back down.
     */
    private HashMap<Integer, Integer> addedItems;
    /**
     * Stock counts keyed by item id, stored as strings; this is a new map filled from the
     * Singleton's entries, so the click handlers adjust this copy and not the Singleton's map.
     */
    private HashMap<Integer, String> inventryMap;
    /**
     * Order lines keyed by item id, seeded from the existing order and extended by
     * getAddedItemMap.
     */
    public HashMap<Integer, OrderItemModel> addedItemMap;

    private HashMap<Integer, Double> addedItemsUnitPrice;


    /**
     * Scratch value overwritten for each row in getView.
     */
    private int availableInventry = 0;
    /**
     * Unit price per position that getAddedItemMap saves onto the order line.
     */
    private HashMap<Integer, Double> itemAmountMap = new HashMap<>();
    private HashMap<Integer, Double> editedPricePositionMap = new HashMap<>();
    public HashMap<Integer, String> commentMap;

    /**
     * orderItems is null for a new order and holds the current lines when an existing order is
     * being edited.
     */
    public AddItemAdapter(Context conetxt, ArrayList<ItemsModel> items, ArrayList<OrderItemModel> orderItems){
        super(conetxt, R.layout.cell_add_item, items);
        this.context = conetxt;
        this.items = items;
        this.orderItems = orderItems;
        inventryMap = new HashMap<>();
        if(Singleton.getInstance().itemsInventry != null) {
            inventryMap.putAll(Singleton.getInstance().itemsInventry);
        }
        commentMap = new HashMap<>();
        if(orderItems != null) {
            addedItemMap = new HashMap<>();
            addedItems = new HashMap<>();
            addedItemsUnitPrice = new HashMap<>();
            editedPricePositionMap = new HashMap<>();
            if (items != null) {
                // Seeds quantities and remarks from the existing order. addedItemMap holds the same
                // OrderItemModel objects as orderItems, so getAddedItemMap changes them in place.
                for(int i=0; i < items.size(); i++){
                    for(int j=0; j < orderItems.size(); j++){
                        // If several order lines share one item id, the last one seen overwrites
                        // the earlier ones in all three maps.
                        if(items.get(i).getId() == orderItems.get(j).getItemId()){
                            addedItemMap.put(items.get(i).getId(), orderItems.get(j));
                            addedItems.put(i, orderItems.get(j).getQuantity());
                            commentMap.put(i, orderItems.get(j).getComments());
                        }
                    }
                }
            }
        }
        else{
            addedItems = new HashMap<>();
            addedItemMap = new HashMap<>();
            editedPricePositionMap = new HashMap<>();
        }
        if(items != null) {

            // Default every position to the catalog price before any order line can override it.
            for(int i=0; i < items.size(); i++){
                itemAmountMap.put(i, items.get(i).getPrice());
            }


            // For each item, the inner loop writes the catalog price on each non-matching order
            // line and stops at the first match with that line's unit price. For example, with
            // item id 7 and order lines for items 3 then 7, it writes the catalog price and then
            // the order price, and the order price is kept.
            for(int i=0; i < items.size(); i++) {
                if (orderItems != null) {
                    for (int j = 0; j < orderItems.size(); j++) {

                        if (orderItems.get(j).getItemId() == items.get(i).getId()) {
                            itemAmountMap.put(i, orderItems.get(j).getUnitPrice());
                            break;
                        } else {
                            itemAmountMap.put(i, items.get(i).getPrice());
                        }
                    }
                } else {
                    itemAmountMap.put(i, items.get(i).getPrice());
                }
            }

            // The price field shows this map, which starts from the price that gets saved:
            // itemAmountMap, the chosen line's unit price or else the catalog price.
            for(int i=0; i < items.size(); i++){
                editedPricePositionMap.put(i, itemAmountMap.get(i));
            }
        }

    }

    /**
     * Listeners are created per row and capture position, so every edit is written to the map
     * entry of the row it was made on.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.cell_add_item, parent, false);
        FontManagerText.markAsIconContainer(row,
                FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"),
                FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
        final Button add = (Button)row.findViewById(R.id.btn_add);
        final Button subItem = (Button)row.findViewById(R.id.btn_sub_item);
        final Button addItem = (Button)row.findViewById(R.id.btn_add_item);
        TextView itemNumber = (TextView)row.findViewById(R.id.tv_item_num);
        TextView itemName = (TextView)row.findViewById(R.id.tv_item_name);
        TextView avlQty = (TextView)row.findViewById(R.id.tv_avl_qty);
        final EditText price = (EditText)row.findViewById(R.id.tv_price);
        final EditText quantity = (EditText)row.findViewById(R.id.et_quantity);
        final ImageButton btnEditUnitPrice = (ImageButton)row.findViewById(R.id.btn_edit_unit_price);
        final TextView tvAddRemarksIcon = (TextView)row.findViewById(R.id.add_file_icon);
        final EditText etComments = (EditText)row.findViewById(R.id.et_comments);

        // The unit-price edit button appears only when the selected service shop has both direct
        // billing and price override turned on.
        if(Singleton.getInstance().selectedServiceShop.isDirectBilling() && Singleton.getInstance().selectedServiceShop.isPriceOverride()) {
            btnEditUnitPrice.setVisibility(View.VISIBLE);
        }

        itemNumber.setText(items.get(position).getItem_code());
        if(items.get(position).getName().toString().length() < 12){
            itemName.setText(items.get(position).getName());
        }
        else{
            String lastText = items.get(position).getName().toString();
            lastText = lastText.substring(0, Math.min(lastText.length(), 10));
            itemName.setText(lastText +"...");

        }
        itemName.setText(items.get(position).getName());

        // Stock is shown only for items present in the stock map; a count of 0 or less shows "Sold
        // Out" in red and disables both add buttons.
        if(inventryMap != null && inventryMap.get(items.get(position).getId()) != null) {
            availableInventry = Integer.parseInt(inventryMap.get(items.get(position).getId()));
            if (availableInventry > 0) {
                avlQty.setText("Avl Qty: "+String.valueOf(availableInventry));
            } else {
                avlQty.setText("Sold Out");
                avlQty.setTextColor(Color.parseColor("#8b1014"));
                add.setEnabled(false);
                addItem.setEnabled(false);
            }
        }
        else{
            avlQty.setVisibility(View.GONE);
        }

        // Rows are rebuilt on every getView, so the comment and price are restored from the maps.
        // They are set before the watchers are attached, so these setText calls do not write back
        // into the maps. The price is written in Locale.US, as its watcher parses an edit back.
        if(commentMap.get(position) != null){
            etComments.setText(commentMap.get(position));
        }
        // For example, a price of 12.5 is shown as "12.50".
        price.setText(String.format(Locale.US, "%.2f", editedPricePositionMap.get(position)));


        LinearLayout quantitySubAdd = (LinearLayout)row.findViewById(R.id.ll_quantity_sub_add);

        // Rows with a quantity above 0 show the stepper with that quantity instead of the Add
        // button; a quantity of 0 brings the Add button back.
        if(addedItems.get(position) != null && addedItems.get(position) >0){
            quantitySubAdd.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            quantity.setText(""+String.valueOf(addedItems.get(position)));

        }

        // Each button stores its row position as a tag, because the single onClick handler serves
        // every row.
        add.setTag(position);
        subItem.setTag(position);
        addItem.setTag(position);

        add.setOnClickListener(this);
        subItem.setOnClickListener(this);
        addItem.setOnClickListener(this);

        // Any edit to the price hides the edit button.
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btnEditUnitPrice.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves both maps unchanged, so clearing the field keeps the last
                // valid price. Input such as "12." parses as 12.0 and is stored right away.
                if(price.getText().length() != 0){
                    double newPrice;
                    try {
                        newPrice = Double.parseDouble(price.getText().toString());
                    } catch (NumberFormatException e) {
                        // partial input such as "." is not a number yet
                        return;
                    }
                    itemAmountMap.remove(position);
                    itemAmountMap.put(position, newPrice);
                    editedPricePositionMap.remove(position);
                    editedPricePositionMap.put(position, newPrice);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnEditUnitPrice.setVisibility(View.GONE);

            }
        });


        // When the edit button is showing, a tap hides it, enables the price field and puts the
        // cursor after the last character so the user can type straight away.
        btnEditUnitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnEditUnitPrice.getVisibility() == View.VISIBLE) {
                    btnEditUnitPrice.setVisibility(View.GONE);
                    final int pos = price.length();
                    price.setEnabled(true);
                    android.text.Selection.setSelection(price.getText(), pos);
                    price.requestFocus();
                }
                else {
                    btnEditUnitPrice.setVisibility(View.VISIBLE);
                    price.setEnabled(false);
                }
            }
        });

        // The remarks icon is hidden while the dialog is open so it cannot be tapped twice; it is
        // shown again on dismiss.
        tvAddRemarksIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAddRemarksIcon.setVisibility(View.GONE);
                final EditTextDialog dialog = new EditTextDialog(context, position, commentMap.get(position));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // Only a saved dialog changes the comment; cancelling keeps the previous
                        // text. Setting etComments also fires its watcher, which writes the same
                        // value into commentMap.
                        if(dialog.saved){
                            etComments.setText(dialog.comments);
                            commentMap.put(position, dialog.comments);
                        }
                        tvAddRemarksIcon.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Every keystroke in the comment field is copied into commentMap, so the text survives the
        // row being rebuilt.
        etComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentMap.put(position, etComments.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The remarks icon is drawn with the Font Awesome typeface, so its text shows as an icon
        // glyph.
        Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(row.findViewById(R.id.add_file_icon), iconFont);

        return row;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add:
                // Add always starts the quantity at 1. The toast count is the number of entries in
                // addedItems, which includes positions stepped back down to 0.
                int addPosition = (Integer) v.getTag();
                addedItems.put(addPosition, 1);
                Toast.makeText(context, String.format(context.getString(R.string.number_of_item_message), addedItems.size()), Toast.LENGTH_SHORT).show();
                if(inventryMap != null && inventryMap.get(items.get(addPosition).getId()) != null) {
                    // Stock in the local copy drops by one and never goes below 0; for example,
                    // "1" becomes "0".
                    int inventry = Integer.valueOf(inventryMap.get(items.get(addPosition).getId())) - 1;
                    if (inventry >= 1) {
                        inventryMap.put(items.get(addPosition).getId(), String.valueOf(inventry));
                    } else {
                        inventryMap.put(items.get(addPosition).getId(), "0");
                    }
                }
                notifyDataSetChanged();
                break;
            case R.id.btn_add_item:
                int addItemPosition = (Integer) v.getTag();
                // The plus button only increments a position that already has an entry; that entry
                // is created by Add.
                if(addedItems.get(addItemPosition) != null ){
                    addedItems.put(addItemPosition, addedItems.get(addItemPosition)+1);
                }
                if(inventryMap != null && inventryMap.get(items.get(addItemPosition).getId()) != null) {
                    int inventry = Integer.valueOf(inventryMap.get(items.get(addItemPosition).getId())) - 1;
                    if (inventry >= 1) {
                        inventryMap.put(items.get(addItemPosition).getId(), String.valueOf(inventry));
                    } else {
                        inventryMap.put(items.get(addItemPosition).getId(), "0");
                    }
                }
                notifyDataSetChanged();

                break;
            case R.id.btn_sub_item:
                int subItemPosition = (Integer) v.getTag();
                // The quantity never goes below 0, and each minus press returns one unit to the
                // local stock copy.
                if(addedItems.get(subItemPosition) != null ){
                    if(addedItems.get(subItemPosition) > 1) {
                        addedItems.put(subItemPosition, addedItems.get(subItemPosition) - 1);
                    }
                    else{
                        addedItems.put(subItemPosition, 0);
                    }
                }
                if(inventryMap != null && inventryMap.get(items.get(subItemPosition).getId()) != null) {
                    int inventry = Integer.valueOf(inventryMap.get(items.get(subItemPosition).getId())) + 1;
                    if (inventry >= 1) {
                        inventryMap.put(items.get(subItemPosition).getId(), String.valueOf(inventry));
                    } else {
                        inventryMap.put(items.get(subItemPosition).getId(), "0");
                    }
                }
                notifyDataSetChanged();

                break;
        }
    }

    /**
     * Builds order lines from the current state and returns the live map, so callers share it with
     * this adapter. Every position in addedItems is included, even those at quantity 0.
     */
    public HashMap<Integer, OrderItemModel> getAddedItemMap(){
        for (Integer i : addedItems.keySet()) {
            if(addedItemMap.get(items.get(i).getId()) != null) {
                OrderItemModel itemSelected = addedItemMap.get(items.get(i).getId());
                itemSelected.setQuantity(addedItems.get(i));
                itemSelected.setUnitPrice(itemAmountMap.get(i));
                itemSelected.setComments(commentMap.get(i));
                HashMap<Integer, TaxBreakupModel> taxBreakup = itemSelected.getTaxBreakup();
                // Tax amounts are recomputed for the new quantity and price. Mode 1 with value 5
                // and quantity 3 gives 15; any other mode with price 200, value 18 and quantity 3
                // gives 200 * 18 / 100 * 3 = 108.
                for (Integer taxId : taxBreakup.keySet()) {
                    // mode 1 is a fixed amount per unit, otherwise a percentage of the unit price
                    if (taxBreakup.get(taxId).getMode() == 1) {
                        taxBreakup.get(taxId).setAmount(taxBreakup.get(taxId).getValue() * itemSelected.getQuantity());
                    } else {
                        taxBreakup.get(taxId).setAmount(itemAmountMap.get(i) * taxBreakup.get(taxId).getValue() / 100 * itemSelected.getQuantity());
                    }
                }
                // An id other than "-1" means the line already belongs to the order, so it is
                // flagged as edited.
                if(!itemSelected.getId().equalsIgnoreCase("-1")) {
                    itemSelected.setIsEdited(true);
                }
                // A quantity of 0 turns the line into a deletion, and the deleted flag replaces
                // the edited flag.
                if(itemSelected.getQuantity() == 0){
                    itemSelected.setIsDeleted(true);
                    itemSelected.setIsEdited(false);
                }
                addedItemMap.put(itemSelected.getItemId(), itemSelected);
            }
            else{
                // A new line is marked with id "-1" and gets its tax breakup from the catalog
                // item's tax components, keyed by component_db_id, using the same two formulas as
                // above. A later call finds this entry in addedItemMap and updates it through the
                // first branch.
                OrderItemModel itemSelected = new OrderItemModel();
                itemSelected.setId("-1");
                itemSelected.setItemId(items.get(i).getId());
                itemSelected.setComments(commentMap.get(i));
                itemSelected.setQuantity(addedItems.get(i));
                itemSelected.setUnitPrice(itemAmountMap.get(i));
                HashMap<Integer, TaxBreakupModel> tax_breakup = new HashMap<>();
                ArrayList<ItemTaxBreakupModel> item_tax_breakups = items.get(i).getTaxBreakUp();
                for (int j = 0; j < item_tax_breakups.size(); j++) {
                    TaxBreakupModel tax_breakup_model = new TaxBreakupModel();
                    // mode 1 is a fixed amount per unit, otherwise a percentage of the unit price
                    if (item_tax_breakups.get(j).getMode() == 1)
                        tax_breakup_model.setAmount(item_tax_breakups.get(j).getValue() * itemSelected.getQuantity());
                    else
                        tax_breakup_model.setAmount(item_tax_breakups.get(j).getValue() * itemAmountMap.get(i) / 100 * itemSelected.getQuantity());
                    tax_breakup_model.setMode(item_tax_breakups.get(j).getMode());
                    tax_breakup_model.setValue(item_tax_breakups.get(j).getValue());
                    tax_breakup_model.setTax_component_name(item_tax_breakups.get(j).getComponent_name());
                    tax_breakup.put(item_tax_breakups.get(j).getComponent_db_id(), tax_breakup_model);
                }
                itemSelected.setTaxBreakup(tax_breakup);
                addedItemMap.put(items.get(i).getId(), itemSelected);
            }
        }
        return addedItemMap;
    }
}

/*
 * Backs a swipeable list of an order's items inside a ViewOrderActivity: each row shows name,
 * quantity times unit price, amount, stock and comments, and can open an edit panel for quantity,
 * price and remarks. Edits flow through text watchers: the quantity and price fields rewrite the
 * new-amount text, whose watcher rebuilds that row's OrderItemModel, and updateQuantity also
 * debits the shared stock map. The row buttons store their position in pos and, for confirm,
 * complementary and remove, the clicked view in view; the update methods read both to find the
 * row's views by tag and hand the item to the activity. pos, quantity and unitPrice are single
 * fields shared by all rows, so each must be set just before the step that reads it.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.ViewOrderActivity;
import com.sytetia.flushroom.pos.customDialogs.ConfirmOrderUpdateDialog;
import com.sytetia.flushroom.pos.customDialogs.EditTextDialog;
import com.sytetia.flushroom.pos.enums.OutletTypeEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One click listener serves the six row buttons, told apart by view id in onClick.
 */
public class ViewItemAdapter extends BaseSwipeAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Working copy of the rows, one element per list row; updateOrderItem swaps entries for fresh
     * objects, so element identity changes after any edit.
     */
    public ArrayList<OrderItemModel> orderItems;
    /**
     * Row index of the last button click, later read by updateQuantityConfirm, updateOTHItem,
     * updateRemoveItem and the confirm dialog replay.
     */
    private int pos;
    private Double ammount;
    /**
     * Quantity scratch value shared by every row: the quantity watcher and updateQuantity set it,
     * and the new-amount watcher passes it to updateOrderItem.
     */
    private int quantity;
    private String comments = "";
    /**
     * Action the confirm dialog replays on dismiss: 1 confirms a quantity, 2 toggles
     * complementary, 3 removes the row.
     */
    private int updateType = 0;
    /**
     * Stock counts stored as strings and keyed by item id, taken by reference from the Singleton,
     * so the debits made in updateQuantity change the shared map itself.
     */
    public HashMap<Integer, String> inventryMap;
    /**
     * Unit price scratch value shared by every row; the price and quantity watchers reparse it
     * from the row's price field before a rebuild reads it.
     */
    private Double unitPrice;
    /**
     * Rows whose edit panel is open, position mapped to order item id; its size goes to
     * activity.changeLayoutSize, and generateView reopens the panel for any position in it.
     */
    public HashMap<Integer, String> changeItemMap;
    /**
     * The caller's list itself; since updateOrderItem replaces entries only in orderItems, this
     * keeps the original row objects and their ordered quantities.
     */
    public ArrayList<OrderItemModel> oldOrderItems;
    private boolean isEditable = true;
    private boolean isKOTActive = false;
    private int availableInventry = 0;
    /**
     * Button from the last confirm, complementary or remove click; the update methods search from
     * its root view for the row's tagged views.
     */
    private View view;
    private ViewOrderActivity activity;
    /**
     * Catalogue items keyed by item id, used only for the row's display name.
     */
    private HashMap<Integer, ItemsModel> catalogueMap;

    public ViewItemAdapter(Context mContext, ArrayList<OrderItemModel> items, HashMap<Integer, ItemsModel> catalogueItemmap, boolean isEditable) {
        this.mContext = mContext;
        inventryMap = Singleton.getInstance().itemsInventry;
        // Copies the element references into a new list, so adding or replacing rows here leaves
        // the caller's list as it was; a null list gives an empty adapter.
        if (items != null) {
            orderItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                orderItems.add(items.get(i));
            }

        } else {
            orderItems = new ArrayList<>();
        }
        catalogueMap = catalogueItemmap;
        // The context must be a ViewOrderActivity, otherwise this cast throws.
        activity = (ViewOrderActivity) mContext;
        changeItemMap = new HashMap<>();
        this.isEditable = isEditable;
        oldOrderItems = items;
        // The KOT setting is read once here, not per row.
        isKOTActive = AppPreferencesHandler.isKOtActive(mContext);
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // A fresh row is inflated on every call and all values are bound here; fillValues binds
        // nothing.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cell_view_item, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) rowView.findViewById(getSwipeLayoutResourceId(position));
        TextView tvItemName = (TextView) rowView.findViewById(R.id.tv_item_name);
        final TextView tvQuantityUnitPrice = (TextView) rowView.findViewById(R.id.tv_quantity_unit_price);
        final TextView tvAmount = (TextView) rowView.findViewById(R.id.tv_amount);
        final TextView tvNewAmount = (TextView) rowView.findViewById(R.id.tv_new_amount);
        final EditText etUnitPrice = (EditText) rowView.findViewById(R.id.et_unit_price);
        final EditText etQuantity = (EditText) rowView.findViewById(R.id.et_quantity);
        final EditText etComment = (EditText) rowView.findViewById(R.id.et_comments);
        final ImageButton btnEditUnitPrice = (ImageButton) rowView.findViewById(R.id.btn_edit_unit_price);
        final TextView tvComment = (TextView) rowView.findViewById(R.id.tv_comment);
        final LinearLayout llComments = (LinearLayout) rowView.findViewById(R.id.ll_comments);
        final TextView tvAddRemarksIcon = (TextView) rowView.findViewById(R.id.add_file_icon);
        final TextView tvInventoryCount = (TextView) rowView.findViewById(R.id.tv_inventry_count);
        RelativeLayout rlChange = (RelativeLayout) rowView.findViewById(R.id.rl_change);

        Button btnChange = (Button) rowView.findViewById(R.id.btn_change);
        Button btnSubItem = (Button) rowView.findViewById(R.id.btn_sub_item);
        Button btnAddItem = (Button) rowView.findViewById(R.id.btn_add_item);
        Button btnConfirm = (Button) rowView.findViewById(R.id.btn_confirm);
        Button btnOTH = (Button) rowView.findViewById(R.id.btn_OTH);
        Button btnRemove = (Button) rowView.findViewById(R.id.btn_remove);
        // Direct-billing shops get no confirm button on the edit panel.
        if (Singleton.getInstance().selectedServiceShop.isDirectBilling()) {
            btnConfirm.setVisibility(View.GONE);
        }
        // The price field stays disabled until the edit-price button, shown only when price
        // override is allowed, is pressed.
        etUnitPrice.setEnabled(false);
        // The catalogue name wins; an item missing from the catalogue falls back to the name
        // stored on the order item.
        ItemsModel item = catalogueMap.get(orderItems.get(position).getItemId());

        if (item != null) {
            tvItemName.setText(item.getName());
        } else {
            tvItemName.setText(orderItems.get(position).getItemName());
        }

        // A complementary row shows its amount struck through, and its button offers to unmark it.
        if (orderItems.get(position).isComplementary()) {
            tvAmount.setPaintFlags(tvAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            btnOTH.setText(mContext.getString(R.string.unmark_complementary));
        }
        // Reopens the edit panel when a row that had it open is generated again, since
        // changeItemMap is keyed by position.
        if (changeItemMap.get(position) != null) {
            rlChange.setVisibility(View.VISIBLE);
        }
        // The quantity is concatenated into the format string, so quantity 3 at 12.5 shows "3 X
        // 12.50"; the new amount starts equal to the stored amount.
        tvQuantityUnitPrice.setText(String.format(orderItems.get(position).getQuantity() + " X %.2f", orderItems.get(position).getUnitPrice()));
        tvAmount.setText(String.format(" %.2f", orderItems.get(position).getQuantity() * orderItems.get(position).getUnitPrice()));
        etQuantity.setText("" + orderItems.get(position).getQuantity());
        tvNewAmount.setText(String.format(" %.2f", orderItems.get(position).getQuantity() * orderItems.get(position).getUnitPrice()));
        if (orderItems.get(position).getComments() != null && !orderItems.get(position).getComments().equals("")) {
            llComments.setVisibility(View.VISIBLE);
            tvComment.setText(orderItems.get(position).getComments());
            etComment.setText(orderItems.get(position).getComments());
        } else {
            llComments.setVisibility(View.GONE);
        }
        // Also leaves the shared unitPrice holding this row's price.
        etUnitPrice.setText((unitPrice = orderItems.get(position).getUnitPrice()) + "");


        // For food-and-beverage outlets with KOT active, the confirm button also prints a KOT.
        if (isKOTActive
                && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
            btnConfirm.setText(mContext.getString(R.string.confirm_print_kot));
        }

        // Stock 4 shows "Avl Qty: 4"; zero or less shows "Sold Out" in red and disables the add
        // button; an item with no entry in the map hides the label.
        if (inventryMap != null && inventryMap.get(orderItems.get(position).getItemId()) != null) {
            int stockCount = Integer.parseInt(inventryMap.get(orderItems.get(position).getItemId()));
            availableInventry = stockCount;
            if (stockCount > 0) {
                tvInventoryCount.setText("Avl Qty: " + String.valueOf(stockCount));
            } else {
                tvInventoryCount.setText("Sold Out");
                tvInventoryCount.setTextColor(Color.parseColor("#8b1014"));
                btnAddItem.setEnabled(false);
            }

        } else {
            tvInventoryCount.setVisibility(View.GONE);
        }


        // String tags carry the position so onClick and the update methods can find this row's
        // views from the root view with findViewWithTag; the button tags hold the Integer position
        // read back in onClick.
        rlChange.setTag("rl_" + position);
        tvQuantityUnitPrice.setTag("tv_quantity_" + position);
        tvAmount.setTag("tv_amount_" + position);
        etComment.setTag("et_comment_" + position);
        btnChange.setTag(position);
        btnSubItem.setTag(position);
        btnAddItem.setTag(position);
        btnConfirm.setTag(position);
        btnOTH.setTag(position);
        btnRemove.setTag(position);
        btnChange.setOnClickListener(this);
        btnSubItem.setOnClickListener(this);
        btnAddItem.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnOTH.setOnClickListener(this);
        btnRemove.setOnClickListener(this);

        // The icon hides while the dialog is open and returns on any dismiss; only a saved dialog
        // writes its text into both comment views and the row's model.
        tvAddRemarksIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAddRemarksIcon.setVisibility(View.GONE);
                final EditTextDialog dialog = new EditTextDialog(mContext, position, orderItems.get(position).getComments());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        if (dialog.saved) {
                            etComment.setText(dialog.comments);
                            tvComment.setVisibility(View.VISIBLE);
                            tvComment.setText(dialog.comments);
                            orderItems.get(position).setComments(dialog.comments);

                        }
                        tvAddRemarksIcon.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

        // Price editing exists only when the selected shop allows price override.
        if (Singleton.getInstance().selectedServiceShop.isPriceOverride()) {
            btnEditUnitPrice.setVisibility(View.VISIBLE);
            btnEditUnitPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A press while the button is visible hides it, enables the price field and
                    // attaches a price watcher to it.
                    if (btnEditUnitPrice.getVisibility() == View.VISIBLE) {
                        btnEditUnitPrice.setVisibility(View.GONE);
                        etUnitPrice.setEnabled(true);
                        etUnitPrice.setFocusable(true);
                        etUnitPrice.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // An empty price field counts as 0.
                                if (etUnitPrice.getText().length() != 0) {
                                    unitPrice = Double.valueOf(etUnitPrice.getText().toString());
                                } else {
                                    unitPrice = 0.0;
                                }
                                int quan = Integer.valueOf(etQuantity.getText().toString());
                                Double values = quan * unitPrice;
                                // Setting tvNewAmount already triggers a rebuild with the shared
                                // quantity as it stood; quantity is then read from this row's
                                // field and the explicit call rebuilds again with it. Example:
                                // quantity 2 and a typed price of 7.5 give " 15.00" and a row
                                // rebuilt as 2 × 7.5.
                                tvNewAmount.setText(String.format(Locale.US, " %.2f", values));
                                quantity = Integer.parseInt(etQuantity.getText().toString());
                                updateOrderItem(quantity, position);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                            }
                        });
                    } else {
                        btnEditUnitPrice.setVisibility(View.VISIBLE);
                        etUnitPrice.setEnabled(false);
                    }

                }
            });

        }


        // Without the "crqi" permission the quantity cannot be typed, only changed with the
        // buttons.
        if (!AppPreferencesHandler.getPermissions(mContext).contains("crqi")) {
            etQuantity.setEnabled(false);
        }
        // Both watchers are attached after the initial setText calls, so filling the row does not
        // set off a rebuild. This one fires on typing and on updateQuantity's setText alike, and
        // reparses the price so the rebuild uses this row's price rather than another row's.
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etUnitPrice.getText().length() != 0) {
                    unitPrice = Double.valueOf(etUnitPrice.getText().toString());
                } else {
                    unitPrice = 0.0;
                }
                // The quantity field, shared by all rows, is set before the amount, because the
                // tvNewAmount watcher rebuilds the row from it. An empty field sets quantity to 0
                // and shows amount "0", which then marks the row deleted through that watcher.
                if (!etQuantity.getText().toString().equals("")) {
                    int quan = Integer.valueOf(etQuantity.getText().toString());
                    Double values = quan * unitPrice;
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                    tvNewAmount.setText(String.format(Locale.US, " %.2f", values));
                } else {
                    quantity = 0;
                    tvNewAmount.setText(0 + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Chain: a quantity or price edit rewrites tvNewAmount, and this watcher then rebuilds the
        // row through updateOrderItem(quantity, position). Every setText on etQuantity or
        // tvNewAmount therefore replaces this row's orderItems[position].
        tvNewAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is formatted as " %.2f" in Locale.US, with a point whatever the device's
                // locale. Double.valueOf trims the leading space, so " 37.50" parses to 37.5.
                ammount = Double.valueOf(tvNewAmount.getText().toString());
                updateOrderItem(quantity, position);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Applies the regular and bold text faces to the row, then the icon font to the remarks
        // icon.
        FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(mContext.getApplicationContext(), "fonts/OpenSans-Regular.ttf"),
                FontManagerText.getTypeface(mContext.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
        Typeface typefaceAwesome = FontManager.getTypeface(mContext.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        View iconsContainer = rowView.findViewById(R.id.add_file_icon);
        FontManager.markAsIconContainer(iconsContainer, typefaceAwesome);
        // Read-only lists hide the change button and disable swiping, so no edit panel or swipe
        // action can be reached.
        if (!isEditable) {
            btnChange.setVisibility(View.INVISIBLE);
            swipeLayout.setSwipeEnabled(false);
        }
        return rowView;
    }

    @Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions.
        return position;
    }

    @Override
    public void fillValues(final int position, View convertView) {

    }

    @Override
    public void onClick(View v) {

        // Each case first reads the row position from the button's tag into the shared pos.
        switch (v.getId()) {
            case R.id.btn_add_item:
                pos = (Integer) v.getTag();
                updateQuantity(1, pos, v);
                break;
            case R.id.btn_sub_item:
                // With the "crqi" permission a decrement may go down to zero, the floor kept by
                // updateQuantity.
                if (AppPreferencesHandler.getPermissions(mContext).contains("crqi")) {
                    pos = (Integer) v.getTag();
                    updateQuantity(-1, pos, v);
                } else {
                    // Without the permission the quantity may not go below the originally ordered one
                    pos = (Integer) v.getTag();
                    if (orderItems.get(pos).getQuantity() > oldOrderItems.get(pos).getQuantity()) {
                        updateQuantity(-1, pos, v);
                    }
                }
                break;
            case R.id.btn_change:
                pos = (Integer) v.getTag();
                // Toggles the row's edit panel: closing drops the position from changeItemMap,
                // opening records the order item id; either way the activity receives the new
                // count of open panels.
                if (changeItemMap.get(pos) != null) {
                    changeItemMap.remove(pos);
                    activity.changeLayoutSize(changeItemMap.size());
                    RelativeLayout rl = (RelativeLayout) v.getRootView().findViewWithTag("rl_" + pos);
                    rl.setVisibility(View.GONE);
                } else {
                    changeItemMap.put(pos, orderItems.get(pos).getId());
                    activity.changeLayoutSize(changeItemMap.size());
                    View view = v.getRootView();
                    RelativeLayout rl = (RelativeLayout) view.findViewWithTag("rl_" + pos);
                    rl.setVisibility(View.VISIBLE);
                    // On opening, the remarks icon is shown and the comment field hidden, both
                    // looked up by id from the root view.
                    view.findViewById(R.id.add_file_icon).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.et_comments).setVisibility(View.GONE);
                }
                break;
            case R.id.btn_confirm:
                pos = (Integer) v.getTag();
                // updateType and view are stored for updateQuantityConfirm and for a replay
                // through the confirm dialog.
                updateType = 1;
                view = v;
                // When the typed quantity differs from the stored one, go through updateQuantity
                // with the difference so the field is rewritten and the row is flagged as changed.
                // Example: stored 2, typed 5: updateQuantity(3) makes it 5, sets the field to "5"
                // and takes 3 from the stock count. The typed quantity is this row's field (empty
                // counts as 0, as its watcher takes it).
                EditText etQuantity = (EditText) v.getRootView().findViewWithTag("rl_" + pos).findViewById(R.id.et_quantity);
                quantity = etQuantity.getText().length() == 0 ? 0 : Integer.parseInt(etQuantity.getText().toString());
                if (orderItems.get(pos).getQuantity() != quantity) {
                    quantity -= orderItems.get(pos).getQuantity();
                    updateQuantity(quantity, pos, v);
                }
                // The comment lands on whatever object sits at pos after the rebuild above.
                EditText etComments = (EditText) v.getRootView().findViewWithTag("et_comment_" + pos);
                comments = etComments.getText().toString();
                orderItems.get(pos).setComments(comments);

                // Only an unchanged row is dropped from changeItemMap here; updateQuantityConfirm
                // hides the panel in both cases.
                if (!orderItems.get(pos).getQuantityChanged()) {
                    changeItemMap.remove(pos);
                    activity.changeLayoutSize(changeItemMap.size());
                    RelativeLayout rl = (RelativeLayout) v.getRootView().findViewWithTag("rl_" + pos);
                    rl.setVisibility(View.GONE);
                }
                updateQuantityConfirm();
                break;
            case R.id.btn_OTH:
                pos = (Integer) v.getTag();
                // Toggles the complementary flag on this row and sends it to the activity at once.
                updateType = 2;
                view = v;
                updateOTHItem();
                break;
            case R.id.btn_remove:
                pos = (Integer) v.getTag();
                // Marks this row deleted and sends it to the activity at once.
                updateType = 3;
                view = v;
                updateRemoveItem();
                break;
        }

    }

    private void updateQuantity(int value, int pos, View v) {
        // Applies any positive step, and a negative one only while the result stays at zero or
        // above; a zero step does nothing. Example: stored 0 with value -1 is ignored.
        if ((value < 0 && (orderItems.get(pos).getQuantity() + value >= 0)) || value > 0) {
            View view = v.getRootView();
            quantity = orderItems.get(pos).getQuantity() + value;
            RelativeLayout rl = (RelativeLayout) view.findViewWithTag("rl_" + pos);
            EditText etQuantity = (EditText) rl.findViewById(R.id.et_quantity);
            TextView tvNewAmount = (TextView) rl.findViewById(R.id.tv_new_amount);
            TextView tvInventryCount = (TextView) rl.findViewById(R.id.tv_inventry_count);
            Button btnAddItem = (Button) rl.findViewById(R.id.btn_add_item);
            // Writing the field sets off the quantity watcher and then the new-amount watcher,
            // which replace orderItems[pos] with a rebuilt item of this quantity before the next
            // lines run.
            etQuantity.setText(Integer.toString(quantity));
            if (inventryMap != null && inventryMap.get(orderItems.get(pos).getItemId()) != null) {
                // Stock moves opposite to the quantity: stock 4 with value 1 leaves 3 ("Avl Qty:
                // 3"), value -1 gives 5; reaching zero shows "Sold Out" and disables add. The new
                // count is written back into the shared map.
                int stockCount = Integer.valueOf(inventryMap.get(orderItems.get(pos).getItemId()));
                stockCount -= value;
                inventryMap.put(orderItems.get(pos).getItemId(), String.valueOf(stockCount));
                if (stockCount > 0) {
                    tvInventryCount.setText("Avl Qty: " + String.valueOf(stockCount));
                } else {
                    tvInventryCount.setText("Sold Out");
                    tvInventryCount.setTextColor(Color.parseColor("#8b1014"));
                    btnAddItem.setEnabled(false);
                }

            }
            // Flags the rebuilt item and tells the activity a count changed; updateQuantityConfirm
            // clears both.
            orderItems.get(pos).setQuantityChanged(true);
            activity.isCountChanged = true;
        }

    }

    /**
     * True as soon as any row has a positive discount; an empty list gives false.
     */
    private boolean isDiscountApplied() {
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).getDiscounts() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows ConfirmOrderUpdateDialog and, only if it is dismissed with isSuccess, replays the
     * action stored in updateType on the row in pos; any other updateType does nothing.
     */
    private void openConfirmDialog() {
        final ConfirmOrderUpdateDialog dialog = new ConfirmOrderUpdateDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog.isSuccess) {
                    switch (updateType) {
                        case 1:
                            updateQuantityConfirm();
                            break;
                        case 2:
                            updateOTHItem();
                            break;
                        case 3:
                            updateRemoveItem();
                            break;
                    }
                }
            }
        });

    }

    private void updateQuantityConfirm() {
        // Needs pos and view set by onClick; a position past the list's end is skipped. A changed
        // row goes to the activity with its flags cleared, and in every case the panel is hidden
        // and the summary redrawn from the model, e.g. quantity 3 at 12.5 shows "3 X 12.50" and "
        // 37.50".
        if (orderItems.size() > pos) {
            if (orderItems.get(pos).getQuantityChanged()) {
                activity.updateOrderItem(orderItems.get(pos));
                orderItems.get(pos).setQuantityChanged(false);
                activity.isCountChanged = false;
            }
            View viewRoot = view.getRootView();
            RelativeLayout rl = (RelativeLayout) viewRoot.findViewWithTag("rl_" + pos);
            rl.setVisibility(View.GONE);
            TextView tvQuantity = (TextView) viewRoot.findViewWithTag("tv_quantity_" + pos);
            TextView tvAmount = (TextView) viewRoot.findViewWithTag("tv_amount_" + pos);

            tvQuantity.setText(String.format(orderItems.get(pos).getQuantity() + " X %.2f", orderItems.get(pos).getUnitPrice()));
            tvAmount.setText(String.format(" %.2f", orderItems.get(pos).getQuantity() * orderItems.get(pos).getUnitPrice()));
        }
    }

    private void updateOTHItem() {
        // Flips the complementary flag on the row in pos, marks it edited, adds the strike-through
        // flag to its amount text and sends it to the activity; view must hold a button from this
        // list.
        if (orderItems.size() > pos) {
            if (orderItems.get(pos).isComplementary()) {
                orderItems.get(pos).setIsComplementary(false);
            } else {
                orderItems.get(pos).setIsComplementary(true);
            }
            orderItems.get(pos).setIsEdited(true);
            View viewRoot = view.getRootView();
            TextView tvAmount = (TextView) viewRoot.findViewWithTag("tv_amount_" + pos);
            tvAmount.setPaintFlags(tvAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            activity.updateOrderItem(orderItems.get(pos));
        }
    }

    private void updateRemoveItem() {
        // Marks the row deleted and not edited and sends it to the activity; the row stays in
        // orderItems, so the positions of later rows do not shift.
        if (orderItems.size() > pos) {
            orderItems.get(pos).setIsDeleted(true);
            orderItems.get(pos).setIsEdited(false);
            activity.updateOrderItem(orderItems.get(pos));

        }
    }

    /**
     * Builds a fresh OrderItemModel and swaps it into orderItems at pos, the row whose field was
     * edited (not the field pos, which the last button click set). Any reference held to the old
     * row object no longer sees later changes.
     */
    private void updateOrderItem(int value, int pos) {

        // The new item takes the shared unitPrice and the given quantity; a quantity of 0 turns it
        // into a deletion, deleted and not edited.
        OrderItemModel itemModel = new OrderItemModel();
        itemModel.setItemId(orderItems.get(pos).getItemId());
        itemModel.setUnitPrice(unitPrice);
        itemModel.setQuantity(value);
        itemModel.setIsEdited(true);
        itemModel.setQuantityChanged(true);
        if (itemModel.getQuantity() == 0) {
            itemModel.setIsEdited(false);
            itemModel.setIsDeleted(true);
        }
        itemModel.setIsComplementary(orderItems.get(pos).isComplementary());
        itemModel.setComments(orderItems.get(pos).getComments());
        itemModel.setId(orderItems.get(pos).getId());
        itemModel.setDiscounts(orderItems.get(pos).getDiscounts());
        // Tax lines are copied into new TaxBreakupModel objects and their amounts recomputed for
        // the new quantity. Mode 1 treats value as a fixed amount per unit: value 15 with quantity
        // 3 gives 45. Any other mode treats value as a percent of unitPrice: price 200, value 5,
        // quantity 3 gives 10 per unit, 30 in all.
        HashMap<Integer, TaxBreakupModel> taxMap = new HashMap<>();
        for (int taxRuleId : orderItems.get(pos).getTaxBreakup().keySet()) {
            TaxBreakupModel model = new TaxBreakupModel();
            model.setMode(orderItems.get(pos).getTaxBreakup().get(taxRuleId).getMode());
            model.setValue(orderItems.get(pos).getTaxBreakup().get(taxRuleId).getValue());
            model.setTax_component_name(orderItems.get(pos).getTaxBreakup().get(taxRuleId).getTax_component_name());
            if (orderItems.get(pos).getTaxBreakup().get(taxRuleId).getMode() == 1) {
                model.setAmount(orderItems.get(pos).getTaxBreakup().get(taxRuleId).getValue() * value);
            } else {
                double perItemValue = (unitPrice * orderItems.get(pos).getTaxBreakup().get(taxRuleId).getValue()) / 100;
                model.setAmount(perItemValue * value);
            }
            taxMap.put(taxRuleId, model);
        }
        itemModel.setTaxBreakup(taxMap);
        // Removing and adding at the same index keeps the list's order and size.
        orderItems.remove(pos);
        orderItems.add(pos, itemModel);

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

}

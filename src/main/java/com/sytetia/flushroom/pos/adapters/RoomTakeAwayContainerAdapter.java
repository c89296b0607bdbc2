/*
 * Renders the order cells for a service shop. A placeholder order whose id equals "EMPTY",
 * ignoring case, becomes an add-order cell whose options button calls back into the fragment.
 * Every other order becomes a filled cell showing the order and room number, time elapsed since
 * creation, summed item amounts, a status icon, and served-by and guest text. Staff names come
 * from the staff list Singleton held at construction, and item totals come from
 * getItemGrossAmount. The adapter itself is the click listener for the placeholder button.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.fragments.SubServiceShopFragment;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class RoomTakeAwayContainerAdapter extends ArrayAdapter<OrderResponseModel> implements
        View.OnClickListener {
    /**
     * Receives showOptions(0) when a placeholder cell's options button is tapped.
     */
    private SubServiceShopFragment fragment;
    private ArrayList<StaffModel> staffArray = new ArrayList<>();
    private Context context;
    private ArrayList<OrderResponseModel> orderList;

    public RoomTakeAwayContainerAdapter(ArrayList<OrderResponseModel> _orderList, Context _context,  SubServiceShopFragment _fragment) {
        // The order list goes to ArrayAdapter, so the row count follows it.
        super(_context, R.layout.cell_filled_container, _orderList);
        this.context = _context;
        this.orderList = _orderList;
        this.staffArray = Singleton.getInstance().staffList;
        this.fragment = _fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // getId() must be non-null for every order, since it is compared against the "EMPTY"
        // sentinel before any other check.
        if (orderList.get(position).getId().equalsIgnoreCase("EMPTY")) {
            rowView = inflater.inflate(R.layout.cell_empty_container, parent, false);
            TextView tv_container = (TextView) rowView.findViewById(R.id.tv_container_name);
            Button btn_options = (Button) rowView.findViewById(R.id.btn_options);
            tv_container.setText(context.getString(R.string.add_order));
            FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
            // Every placeholder button shares this adapter as its listener, and onClick does not
            // look at which view was tapped.
            btn_options.setOnClickListener(this);
        } else {
            rowView = inflater.inflate(R.layout.cell_filled_container, parent, false);
            TextView tv_cost = (TextView) rowView.findViewById(R.id.tv_amount);
            TextView tv_time = (TextView) rowView.findViewById(R.id.tv_time);
            TextView tv_seat_number = (TextView) rowView.findViewById(R.id.tv_room_number);
            ImageView img_status = (ImageView) rowView.findViewById(R.id.iv_status);
            TextView tv_served_by = (TextView) rowView.findViewById(R.id.tv_served_by);
            OrderResponseModel orderModel = orderList.get(position);
            // Starts at zero and adds each item's gross amount. If the inner item list is null the
            // total stays 0, but the order's getOrderItems() container itself must be non-null.
            double totalCost = 0;
            if (orderModel.getOrderItems().getOrderItems() != null)
                for (int j = 0; j < orderModel.getOrderItems().getOrderItems().size(); j++) {
                    OrderItemModel orderItemModel = orderModel.getOrderItems().getOrderItems().get(j);


                    totalCost = totalCost + getItemGrossAmount(orderItemModel);

                }
            TextView tv_order = (TextView) rowView.findViewById(R.id.tv_container_name);
            // Without an order number the label is just "Order ".
            if(orderModel.getOrderNumber()!=null)
                tv_order.setText("Order #" + orderModel.getOrderNumber());
            else{
                tv_order.setText("Order ");
            }
            // With no room number, the room label keeps the text from its layout.
            if(orderModel.getRoomNumber()!=null)
            {
                tv_seat_number.setText("#" + orderModel.getRoomNumber());
            }
            FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(context.getApplicationContext(),
                    "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
            // The creation time is parsed with the server format, then whole minutes are measured
            // from it to now.
            Date start = Utils.getDateObj(orderModel.getCreatedAt(), Constants.serverDateTimeFormat);
            Date end = new Date();
            long diff = Utils.getTimeDifferenceInMinutes(start, end);
            String invoiceDateTime = Utils.getDateString(start, Constants.invoiceDateTimeFormat);
            // Elapsed minutes are shown as hours:minutes. For example, 135 minutes gives "2:15 |
            // ", then the invoice-formatted time. Minutes are not zero-padded, so 65 gives "1:5".
            if (diff >= 60)
                tv_time.setText(String.format("%d:%d | %s", diff / 60, diff % 60, invoiceDateTime));
            else
                tv_time.setText(String.format("0:%d | %s", diff, invoiceDateTime));
            // A negative total, where discounts exceed price plus tax, is shown as "0.0".
            if (totalCost >= 0)
                tv_cost.setText(String.format("%.2f", totalCost));
            else
                tv_cost.setText("0.0");
            // A complementary order keeps its computed amount on screen but drawn struck through.
            if (orderModel.isComplementary())
                tv_cost.setPaintFlags(tv_cost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Four statuses map to icons. Any other status leaves the layout's default image.
            if(OrderStatusEnum.fromInt(orderModel.getStatus())== OrderStatusEnum.OS_SETTLE){
                img_status.setImageResource(R.drawable.ic_settled);
            }
            else if(OrderStatusEnum.fromInt(orderModel.getStatus())== OrderStatusEnum.OS_CANCEL){
                img_status.setImageResource(R.drawable.ic_cancelled_white);
            }
            else if(OrderStatusEnum.fromInt(orderModel.getStatus())== OrderStatusEnum.OS_OPEN){
                img_status.setImageResource(R.drawable.ic_open_white);
            }
            else if(OrderStatusEnum.fromInt(orderModel.getStatus())== OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT){
                img_status.setImageResource(R.drawable.ic_pending_settlement);
            }
            // Served-by text is set only when assigned_to is non-null. Otherwise tv_served_by
            // keeps its layout text.
            if (orderModel.getAssigned_to() != null) {
                String staffName = "";

                // The assigned staff member is looked up only when the list exists and the
                // assignee id is not 0. An id of 0 or a missing staff list falls through to the
                // creator lookup below.
                if (staffArray != null && orderModel.getAssigned_to() != 0) {
                    if(orderModel.getAssigned_to()!=0){
                        for (int i = 0; i < staffArray.size(); i++) {

                            // Stops at the first staff entry with a matching id. With no match,
                            // staffName stays empty.
                            if (staffArray.get(i).getId() == orderModel.getAssigned_to()) {
                                staffName = "Served By: " + staffArray.get(i).getFirst_name() + " " + staffArray.get(i)
                                        .getLast_name();
                                break;
                            }
                        }
                        // Guest details go on a new line. If no staff matched, the text starts
                        // with that line break.
                        if(orderModel.getGuest()!=null){
                            staffName = staffName + "\n" + "Guest: " + orderModel.getGuest().getFirst_name() +
                                    " " + orderModel.getGuest().getLast_name();
                        }
                    }

                } else  {

                    // Reached when there is no assignee or no staff list. With a list, the order's
                    // creator is named instead.
                    if(staffArray!=null){
                        for (int i = 0; i < staffArray.size(); i++) {

                            if (staffArray.get(i).getId() == orderModel.getCreatedBy()) {
                                staffName = "Served By: " + staffArray.get(i).getFirst_name() + " " + staffArray.get(i)
                                        .getLast_name();
                                break;
                            }
                        }
                    }

                    else {
                        // With no staff list at all, the logged-in user stored in preferences is
                        // shown as the server.
                        staffName = "Served By: " + AppPreferencesHandler.getLoginUser(getContext());

                    }
                    if(orderModel.getGuest()!=null){
                        staffName = staffName + "\n" + "Guest: " + orderModel.getGuest().getFirst_name() +
                                " " + orderModel.getGuest().getLast_name();
                    }

                }
                tv_served_by.setText(staffName);
            }
            // The refresh icon appears only while Singleton reports no network and the order is
            // flagged as edited. It is drawn with the Font Awesome typeface.
            if (!Singleton.getInstance().isNetworkAvailable && orderModel.isEdit()) {
                TextView tv_refresh = (TextView) rowView.findViewById(R.id.tv_refresh);
                tv_refresh.setVisibility(View.VISIBLE);
                FontManager.markAsIconContainer(tv_refresh, FontManager.getTypeface(getContext(),
                        "fonts/fontawesome-webfont.ttf"));
            }

        }
        return rowView;
    }

    /**
     * Gross amount is unit price × quantity − discounts + the sum of the tax breakup. For example,
     * 2 × 50 − 10 + 9 = 99. A complementary or deleted item counts as 0.
     * getTaxBreakup() must not be null.
     */
    private double getItemGrossAmount(OrderItemModel orderItemModel) {
        if (orderItemModel.isComplementary() || orderItemModel.isDeleted()) {
            return 0;
        } else {
            double totalTax = 0;
            // Adds up every tax amount in the breakup map, whatever its id key.
            Iterator<Integer> itr = orderItemModel.getTaxBreakup().keySet().iterator();
            while (itr.hasNext()) {
                int taxID = itr.next();
                totalTax = totalTax + orderItemModel.getTaxBreakup().get(taxID).getAmount();

            }
            double allDiscounts = orderItemModel.getDiscounts();
            double grossAmount = orderItemModel.getUnitPrice() * orderItemModel.getQuantity();
            grossAmount = grossAmount - allDiscounts + totalTax;
            return grossAmount;
        }
    }

    @Override
    public void onClick(View view) {
        // Always opens the options at index 0, whichever placeholder row was tapped.
        fragment.showOptions(0);

    }
}

/*
 * Renders one order per row: a title with the order number, a time, the total, a status icon, who
 * served it and how it was settled. Each row is built fresh from cell_filled_container. The total
 * comes from getOrderGrossAmount, and staff names are matched against the staff list read from
 * Singleton at construction. The isHistory flag chooses between the formatted creation date and
 * the time elapsed since creation.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryAdapter extends ArrayAdapter<OrderResponseModel> {
    private Context context;
    private ArrayList<OrderResponseModel>orderList;
    /**
     * True shows the creation date; false shows the time elapsed since creation.
     */
    private boolean isHistory=true;
    /**
     * The staffList reference is read from Singleton in the constructor; when it is null, names
     * fall back to the creator lookup's alternative, the stored login user.
     */
    private ArrayList<StaffModel>staffArray;

    public OrderHistoryAdapter(Context context, ArrayList<OrderResponseModel>orderList, boolean isHistory) {
        super(context, R.layout.cell_empty_container,orderList);
        this.context=context;
        this.orderList =orderList;
        staffArray= Singleton.getInstance().staffList;
        this.isHistory=isHistory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every row is inflated anew.
        View v=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_filled_container,parent,false);

        TextView tvContainerName=(TextView)v.findViewById(R.id.tv_container_name);
        TextView tvAmount=(TextView)v.findViewById(R.id.tv_amount);
        TextView tvTime=(TextView)v.findViewById(R.id.tv_time);
        ImageView ivStatus=(ImageView)v.findViewById(R.id.iv_status);
        TextView tvServedBy=(TextView)v.findViewById(R.id.tv_served_by);
        TextView tvSettlement=(TextView)v.findViewById(R.id.tv_settlement);

        OrderResponseModel order=orderList.get(position);

        double grossAmount=getOrderGrossAmount(order);

        // A null order number falls back to the plain title "Order".
        if(order.getOrderNumber()!=null){
            tvContainerName.setText("Order #"+ order.getOrderNumber());
        }else{
            tvContainerName.setText("Order");
        }

        if(isHistory){

            // The server timestamp is parsed with the server format and reformatted for display.
            tvTime.setText(Utils.getDateString(Utils.getDateObj(order.getCreatedAt(),Constants.serverDateTimeFormat),
                    Constants.historyDisplayDateFormat));

        }else{
            // Minutes between the server creation time and now.
            long minutes=Utils.getTimeDifferenceInMinutes(Utils.getDateObj(order.getCreatedAt(), Constants.serverDateTimeFormat),
                    new Date());
            // For example, 135 minutes shows "2 Hours : 15 Mins", 45 shows "45 Mins", and zero or
            // a negative value shows "0 Min".
            if(minutes>=60){
                tvTime.setText(String.format("%d Hours : %d Mins",minutes/60,minutes%60));

            }else if(minutes>0){
                tvTime.setText(String.format("%d Mins",minutes));

            }else{
                tvTime.setText("0 Min");

            }
        }

        // A negative total, possible when discounts exceed price plus taxes, is shown as "0.0";
        // others get two decimals, so 19.5 becomes "19.50".
        if(grossAmount>=0.0) {
            tvAmount.setText(String.format("%.2f", grossAmount));
        }else{
            tvAmount.setText("0.0");
        }

        // Complementary orders keep their amount, but it is drawn struck through.
        if(order.isComplementary()){
            tvAmount.setPaintFlags(tvAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A status outside these four leaves the image view with its layout default.
        if(OrderStatusEnum.fromInt(order.getStatus())== OrderStatusEnum.OS_SETTLE){
            ivStatus.setImageResource(R.drawable.ic_settled);

        }else if(OrderStatusEnum.fromInt(order.getStatus())== OrderStatusEnum.OS_CANCEL){
            ivStatus.setImageResource(R.drawable.ic_cancelled_white);

        }else if(OrderStatusEnum.fromInt(order.getStatus())== OrderStatusEnum.OS_OPEN){
            ivStatus.setImageResource(R.drawable.ic_open_white);

        }else if(OrderStatusEnum.fromInt(order.getStatus())== OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT){
            ivStatus.setImageResource(R.drawable.ic_pending_settlement);

        }

        // The served-by text is set only when an assignee value exists; otherwise the view keeps
        // its layout text.
        if(order.getAssigned_to()!=null){
            String server="";
            // With a nonzero assignee, the name comes from the first staff entry whose id matches
            // getAssigned_to; with no match the name part stays empty.
            if(staffArray!=null && order.getAssigned_to()!=0 && order.getAssigned_to()!=0) {
                for (int i = 0; i < staffArray.size(); i++) {
                    if (staffArray.get(i).getId() == order.getAssigned_to().intValue()) {
                        server = "Served By: " + staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                        break;
                    }
                }
                // A guest adds a second line, giving text such as "Served By: A B\nGuest: C D".
                if(order.getGuest()!=null){
                    server=server+"\nGuest: "+order.getGuest().getFirst_name()+" "+order.getGuest().getLast_name();

                }
            }else{
                // An assignee of zero or a missing staff list falls back to matching the order's
                // creator, or to the stored login user when there is no staff list at all.
                if(staffArray!=null) {
                    for (int i = 0; i < staffArray.size(); i++) {
                        if (staffArray.get(i).getId() == order.getCreatedBy()) {
                            server = "Served By: " + staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                            break;
                        }
                    }
                }else{
                    server="Served By: "+ AppPreferencesHandler.getLoginUser(getContext());
                }
                if(order.getGuest()!=null){
                    server=server+"\nGuest: "+order.getGuest().getFirst_name()+" "+order.getGuest().getLast_name();

                }

            }
            tvServedBy.setText(server);


        }

        // Settlement text is chosen for settled orders in this order: complementary, room charge
        // with no payments, several payments or a room number alongside payments, then a single
        // payment by its mode.
        if(OrderStatusEnum.fromInt(order.getStatus())== OrderStatusEnum.OS_SETTLE){
            tvSettlement.setVisibility(View.VISIBLE);
            if(order.isComplementary()){
                tvSettlement.setText("Complementary");

            }else if(order.getRoomNumber()!=null && order.getPayments().size()==0){
                tvSettlement.setText(String.format("Push to room %s",order.getRoomNumber()));

            }else if(order.getPayments().size()>1 || order.getRoomNumber()!=null) {

                // With a room number this branch is reached only when payments exist too, so a
                // room charge plus one payment also counts as multiple.
                tvSettlement.setText("Multiple Payments");

            }else if(order.getPayments().size()==1) {

                // Any mode other than CASH or E_COLLECT is shown as "Card".
                switch (PaymentEnum.fromInt(order.getPayments().get(0).getMode())) {

                    case CASH:
                        tvSettlement.setText("Cash");
                        break;
                    case E_COLLECT:
                        tvSettlement.setText("E-Collect");
                        break;
                    default:
                        tvSettlement.setText("Card");
                        break;
                }
            }

        } else if(order.isComplementary()){//complementary order that isn't settled
            // Visibility is not changed here, so the label shows only as far as the layout's own
            // visibility for tvSettlement allows.
            tvSettlement.setText("Complementary");
        }

        // Text fonts are fetched from the application context and applied across the row last,
        // after all text is set.
        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v,typefaceRegular,typefaceBold);

        return v;

    }

    /**
     * Sums unit price times quantity, plus every tax amount in each item's getTaxBreakup, minus
     * its discounts, skipping complementary and deleted items. For example, one item at 10.0 × 2
     * with taxes of 1.5 and a discount of 2.0 gives 20.0 + 1.5 − 2.0 = 19.5. A null item list
     * returns 0.0.
     */
    private double getOrderGrossAmount(OrderResponseModel order){
        double grossAmount=0.0,taxes=0.0,discounts=0.0;
        if(order.getOrderItems().getOrderItems()!=null) {
            for (int i = 0; i < order.getOrderItems().getOrderItems().size(); i++) {
                OrderItemModel orderItem=order.getOrderItems().getOrderItems().get(i);

                if (!orderItem.isComplementary() && !orderItem.isDeleted()) {
                    grossAmount = grossAmount + (orderItem.getUnitPrice() * orderItem.getQuantity());
                    // Every entry of the breakup map is added, whatever its tax id.
                    for (int taxId:orderItem.getTaxBreakup().keySet()) {
                        taxes = taxes + orderItem.getTaxBreakup().get(taxId).getAmount();
                    }
                    discounts = discounts + orderItem.getDiscounts();
                }
            }
        }
        return grossAmount+taxes-discounts;
    }

}

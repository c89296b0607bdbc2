/*
 * Draws one row per entry of containerName for a service shop. A row shows either the order its
 * container holds or an empty container with an options button. getView finds the container's
 * orders in orderDisplayMap by display name, picks this row's order, and fills in amount, elapsed
 * time, status icon, staff and guest; getOrderGrossAmount computes the amount. Taps go to onClick.
 * The options button calls the fragment. Releasing a table marks the first unreleased order in
 * orderMap, keyed by container id, as released. It then sends that order to the server when
 * online, or stores it through DBManager and broadcasts it when offline.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.sytetia.flushroom.pos.AddItemsActivity;
import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.fragments.SubServiceShopFragment;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceDisplayModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ContainerAdapter extends ArrayAdapter<ServiceDisplayModel> implements View.OnClickListener {

    private Context context;
    private ArrayList<ServiceDisplayModel> containerArray=new ArrayList<>();
    private ArrayList<ServiceDisplayModel> containerName=new ArrayList<>();
    /**
     * Orders keyed by container id. onClick reads this map to find the order whose table is
     * released.
     */
    private HashMap<Integer, ArrayList<OrderResponseModel>> orderMap;
    /**
     * Orders keyed by container display name. getView reads the size of the entry for every name
     * it shows, so each name in containerName needs an entry here.
     */
    private HashMap<String, ArrayList<OrderResponseModel>> orderDisplayMap;
    private int serviceShopId;
    /**
     * The Singleton's staff list as referenced at construction. getView allows it to be null.
     */
    private ArrayList<StaffModel> staffArray = new ArrayList<>();


    private SubServiceShopFragment fragment;
    // The order a container's row shows: its place among that container's rows (set in getView)
    private int orderIndex;


    public ContainerAdapter(Context context, ArrayList<ServiceDisplayModel> containerName, ArrayList<ServiceDisplayModel> containerArray,
                            HashMap<String, ArrayList<OrderResponseModel>> orderDisplayMap, HashMap<Integer, ArrayList<OrderResponseModel>> orderMap,
                            int serviceShopId, SubServiceShopFragment fragment) {
        // containerName, not containerArray, backs the adapter, so the row count is
        // containerName's size.
        super(context, R.layout.cell_empty_container,containerName);
        this.context=context;
        this.containerArray=containerArray;
        this.orderMap = orderMap;
        this.serviceShopId = serviceShopId;
        staffArray = Singleton.getInstance().staffList;
        this.fragment = fragment;
        this.orderDisplayMap = orderDisplayMap;
        this.containerName = containerName;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tvAmount;
        TextView tvTime;
        TextView tvServedBy;
        // Stays this blank model when the chosen order is null or has no items.
        OrderResponseModel obj = new OrderResponseModel();

        if(orderDisplayMap.get(containerName.get(position).getDisplayName()).size() > 0) {
            // A container's rows are consecutive in containerName, one per order: its n-th row shows
            // its n-th order, whichever rows the list asks for and in whatever order.
            orderIndex = (position - containerName.indexOf(containerName.get(position))) % orderDisplayMap.get(containerName.get(position).getDisplayName()).size();
            if (orderIndex < orderDisplayMap.get(containerName.get(position).getDisplayName()).size()) {
                if (!(orderDisplayMap.get(containerName.get(position).getDisplayName()).get(orderIndex) == null) && !(orderDisplayMap.get(containerName.get(position).getDisplayName()).get(orderIndex).getOrderItems().getOrderItems().size() == 0)) {
                    obj = orderDisplayMap.get(containerName.get(position).getDisplayName()).get(orderIndex);
                }
                if (orderIndex == (orderDisplayMap.get(containerName.get(position).getDisplayName()).size()) - 1)
                    orderIndex = 0;
                else
                    orderIndex++;
            }

            if (obj != null) {
                row = inflater.inflate(R.layout.cell_filled_container, parent, false);
                tvAmount = (TextView) row.findViewById(R.id.tv_amount);
                tvTime = (TextView) row.findViewById(R.id.tv_time);
                ImageView statusImg = (ImageView) row.findViewById(R.id.iv_status);
                TextView tvReleaseTable = (TextView) row.findViewById(R.id.tv_release_table);
                tvServedBy = (TextView) row.findViewById(R.id.tv_served_by);
                tvReleaseTable.setVisibility(View.VISIBLE);
                // The release control carries the container id as its tag. onClick casts it back
                // to int to look up that container's orders.
                tvReleaseTable.setTag(containerName.get(position).getId());
                tvReleaseTable.setOnClickListener(this);
                double grossAmount = getOrderGrossAmount(obj);
                Date date = Utils.getDateObj(obj.getCreatedAt(), Constants.serverDateTimeFormat);
                // Minutes since creation are shown as hours:minutes before the creation date. For
                // example, 135 minutes gives "2:15 | date" and 42 gives "0:42 | date".
                long timeDiff = Utils.getTimeDifferenceInMinutes(date, new Date());
                String dateString = Utils.getDateString(date, Constants.invoiceDateTimeFormat);
                if (timeDiff >= 60)
                    tvTime.setText(String.format("%d:%d | %s", (timeDiff / 60), (timeDiff % 60), dateString));
                else
                    tvTime.setText(String.format("0:%d | %s", timeDiff, dateString));
                // A negative total, for example when discounts exceed price plus tax, is shown as
                // 0.0.
                if (grossAmount >= 0)
                    tvAmount.setText(String.format("%.2f", grossAmount));
                else
                    tvAmount.setText("0.0");

                // A complimentary order keeps its amount, but the amount is shown struck through.
                if (obj.isComplementary())
                    tvAmount.setPaintFlags(tvAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Picks the status icon. A status matching none of these cases leaves the layout's
                // default image.
                if (OrderStatusEnum.fromInt(obj.getStatus()) == OrderStatusEnum.OS_SETTLE)
                    statusImg.setImageResource(R.drawable.ic_settled);
                else if (OrderStatusEnum.fromInt(obj.getStatus()) == OrderStatusEnum.OS_CANCEL)
                    statusImg.setImageResource(R.drawable.ic_cancelled_white);
                else if (OrderStatusEnum.fromInt(obj.getStatus()) == OrderStatusEnum.OS_OPEN || OrderStatusEnum.fromInt(obj.getStatus()) == OrderStatusEnum.OS_NEW)
                    statusImg.setImageResource(R.drawable.ic_open_white);
                else if (OrderStatusEnum.fromInt(obj.getStatus()) == OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT)
                    statusImg.setImageResource(R.drawable.ic_pending_settlement);


                // Staff text is filled only when assigned_to is present. When it is non-zero and a
                // staff list exists, the assigned staff member is named; otherwise the creator is
                // looked up.
                if(obj.getAssigned_to() != null) {
                    String servedBy = "";
                    if (staffArray != null && obj.getAssigned_to()  != 0 && obj.getAssigned_to()  != 0) {
                        for (int i = 0; i < staffArray.size(); i++) {
                            if (staffArray.get(i).getId() == obj.getAssigned_to() ) {
                                servedBy = "Served By: " + staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                                break;
                            }
                        }

                        // The guest goes on its own line. If no staff id matched, the text starts
                        // with that line.
                        if (obj.getGuest() != null)
                            servedBy += "\nGuest: " + obj.getGuest().getFirst_name()+" "+obj.getGuest().getLast_name();
                    } else {
                        // With a staff list, the creator is matched by id. Without one, the
                        // logged-in user stored in preferences is shown.
                        if (staffArray != null) {
                            for (int i = 0; i < staffArray.size(); i++) {
                                if (staffArray.get(i).getId() == obj.getCreatedBy()) {
                                    servedBy = "Served By: " + staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                                    break;
                                }
                            }
                        } else {
                            servedBy = "Served By: " + AppPreferencesHandler.getLoginUser(getContext());
                        }
                        if (obj.getGuest() != null)
                            servedBy += "\nGuest: " + obj.getGuest().getFirst_name()+" "+obj.getGuest().getLast_name();

                    }

                    tvServedBy.setText(servedBy);
                }
                TextView tvContainerName = (TextView) row.findViewById(R.id.tv_container_name);
                tvContainerName.setText(containerName.get(position).getDisplayName());

                Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
                Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");
                FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold);

                // The refresh marker appears only while offline, for orders flagged as edited.
                // onClick sets that flag when it saves a release locally.
                if (!Singleton.getInstance().isNetworkAvailable && obj.isEdit()) {
                    TextView refresh = (TextView) row.findViewById(R.id.tv_refresh);
                    refresh.setVisibility(View.VISIBLE);
                    Typeface typefaceFont = FontManager.getTypeface(getContext(), "fonts/fontawesome-webfont.ttf");
                    FontManager.markAsIconContainer(refresh, typefaceFont);
                }
            } else {
                row = inflater.inflate(R.layout.cell_empty_container, parent, false);
                TextView tvContainerName = (TextView) row.findViewById(R.id.tv_container_name);
                Button popup = (Button) row.findViewById(R.id.btn_options);
                // The options button carries the container id, which onClick passes to the
                // fragment's showOptions.
                popup.setTag(containerName.get(position).getId());
                tvContainerName.setText(containerName.get(position).getDisplayName());

                Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(),
                        "fonts/OpenSans-Regular.ttf");
                Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(),
                        "fonts/OpenSans-Bold.ttf");
                FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold);

                popup.setOnClickListener(this);

            }
        }else {
            // A container with no orders gets the empty layout, whose options button is tagged
            // with the container id.
            row = inflater.inflate(R.layout.cell_empty_container, parent, false);
            TextView tvContainerName = (TextView) row.findViewById(R.id.tv_container_name);
            Button popup = (Button) row.findViewById(R.id.btn_options);
            popup.setTag(containerName.get(position).getId());
            tvContainerName.setText(containerName.get(position).getDisplayName());

            Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(),
                    "fonts/OpenSans-Regular.ttf");
            Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(),
                    "fonts/OpenSans-Bold.ttf");
            FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold);

            popup.setOnClickListener(this);

        }
        return row;
    }

    /**
     * Returns the first order, in list order, whose table is not yet released. Returns null when
     * the list is empty or every order is released.
     */
    private OrderResponseModel getOrderObj(ArrayList<OrderResponseModel> orders) {
        for(int i=0; i<orders.size(); i++) {
            if(!orders.get(i).isTableReleased()) {
                return orders.get(i);
            }
        }
        return null;
    }

    /**
     * Sums unit price times quantity plus every tax breakup amount, minus discounts, over items
     * that are neither complimentary nor deleted. For example, one item 2 × 50 with taxes 5 and 5
     * and a discount of 10 gives 100 + 10 − 10 = 100. An order whose item container is null gives
     * 0.
     */
    private double getOrderGrossAmount(OrderResponseModel obj) {

        if(obj.getOrderItems() == null)
            return 0;
        double totalAmount =0.0, taxAmount=0.0, discount = 0.0;
        for(int i=0; i<obj.getOrderItems().getOrderItems().size(); i++) {
            OrderItemModel itemObj = obj.getOrderItems().getOrderItems().get(i);
            if(itemObj.isComplementary() || itemObj.isDeleted())
                continue;
            totalAmount += (itemObj.getUnitPrice() * itemObj.getQuantity());
            for(int id : itemObj.getTaxBreakup().keySet()) {
                taxAmount += itemObj.getTaxBreakup().get(id).getAmount();
            }

            discount += itemObj.getDiscounts();
        }
        return (totalAmount + taxAmount - discount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_options:
                int id = (int)view.getTag();
                fragment.showOptions(id);
                break;
            case R.id.iv_add:
                // Opens AddItemsActivity for this service shop and the tagged container.
                id = (int)view.getTag();
                Intent intent = new Intent(context, AddItemsActivity.class);
                intent.putExtra(Constants.serviceShopId, serviceShopId);
                intent.putExtra(Constants.serviceDisplayContainerId, id);
                context.startActivity(intent);
                break;

            case R.id.tv_release_table:
                int serviceDisplayId = (int)view.getTag();
                OrderResponseModel obj = getOrderObj(orderMap.get(serviceDisplayId));
                if(obj != null) {
                    // The flag is set on the in-memory order before either path, so both the
                    // server request and the local save carry it.
                    obj.setIsTableReleased(true);
                    if(Utils.isNetWorkAvailable(context)) {
                        Utils.getInstance().openProgressDialog(context, context.getString(R.string.loading_general));
                        // The orders endpoint for the current account and selected property. The
                        // order id and a trailing slash are appended for the PUT.
                        String url = Constants.base_url + String.format(Constants.ordersUrl, AppPreferencesHandler.getAccountId(context), AppPreferencesHandler.getSelectedPropertyId(context));
                        WebRequestUtils.createUpdateOrderRequest(obj, url + obj.getId() + "/", Request.Method.PUT, context);
                    } else {
                        // Offline, the release is kept only while Utils.isUpdateOrderTimeExpire
                        // returns false. The order is then flagged as edited, saved locally and
                        // broadcast as JSON under the orderUpdated action.
                        if(!Utils.isUpdateOrderTimeExpire(getContext())) {
                            obj.setIsEdit(true);
                            updateOrder(obj);
                            Intent i = new Intent();
                            Gson gson = new Gson();
                            i.putExtra(Constants.orderDetails, gson.toJson(obj));
                            i.setAction(Constants.orderUpdated);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        }
                    }
                } else {
                    // The container has no unreleased order, so only an error toast is shown.
                    Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens the local database, writes the order and closes it again on every call.
     */
    private void updateOrder(OrderResponseModel obj) {
        DBManager dbManager = new DBManager(context);
        dbManager.open();
        dbManager.updateOrder(obj);
        dbManager.close();
    }
}

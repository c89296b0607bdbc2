package com.sytetia.flushroom.pos;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OutletTypeEnum;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewOrderActivity extends AppCompatActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewItemAdapter adapter;
	private ImageButton btnCalendar;
	private TextView tvTitle, tvDeliveryDate;
	private Button btnAddItems, btnSettle, btnSplitBill, btnOptions, btnAddGuest, btnCancel, btnChangeType, btnKOT, btnPrint;
	private Button btnConfirmAll, btnReleaseTable, btnActivityLog, btnUndoPushRoom;
	private RelativeLayout rlBilling, rlTransparentLayer, rlDiscount;
	private LinearLayout ll_12;
	private TextView tvContainerLabel, tvContainerName, tvSettlement;
	private ImageView ivStatus;
	
	private ListView lvItems;
	private double totalTax = 0;
	private double totalNet = 0;
	private double discount = 0;
	private TextView  tvUpdatedOn, tvServedBy, tvDiscountIcon;
	
	private OrderResponseModel orderObj;
	OrderItemObjectModel oldOrderItems;
	
	private boolean isEditable, isPartialKOT;
	private int serviceShopId;
	private ServiceShopModel selectedServiceShop;
	private HashMap<Integer, Integer> KOTItemsMap;
	private ArrayList<StaffModel> staffList;
	private boolean isContainer;
	private String containerName;
	private boolean isWebMenuOrder;
	private String orderSubService;
	private boolean isInvoiceNumAvailable;

	private ArrayList<SubServiceShopModel> deliveryTypes;
	private HashMap<Integer, ItemsModel>catalogueMap;
	Boolean isItemsAdded;
	OrderItemObjectModel orderItemBeforeAdded;
	/**
	 * Fills the screen from orderObj, which must already hold a non-null item container. Several
	 * steps below override earlier visibility choices (direct billing, multiple prints, room
	 * orders), so keep their order.
	 */
	private void setUIContent() {
		// An invoice number locks editing before the adapter is built, so the adapter receives the
		// read-only flag.
		if(orderObj.getInvoice_details()!=null&&orderObj.getInvoice_details().getInvoiceNumber()!=null)
		{
			isEditable=false;
			btnAddItems.setVisibility(GONE);
			btnConfirmAll.setVisibility(GONE);
		}
		if(orderObj.getOrderItems().getOrderItems()!=null)
		{
			adapter = new ViewItemAdapter(this, orderObj.getOrderItems().getOrderItems(), catalogueMap, isEditable);
			int itemHeight = 0;
			// Estimates the list height so it shows every row: 110dp when the comment is longer
			// than 55 chars, 100dp for a shorter comment, 65dp without one, plus 15dp. Two items,
			// one without a comment and one with a 60-char comment, give 65 + 110 + 15 = 190dp.
			for(int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++)
			{
				if(orderObj.getOrderItems().getOrderItems().get(i).getComments() != null)
				{
					if(orderObj.getOrderItems().getOrderItems().get(i).getComments().length() > 55)
					{
						itemHeight += 110;
					}
					else
					{
						itemHeight += 100;
					}
				}
				else
				{
					itemHeight += 65;
				}
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, itemHeight) + Utils.pxFomDp(this, 15));
			lvItems.setLayoutParams(params);
		}
		else
		{
			adapter = new ViewItemAdapter(this, new ArrayList<OrderItemModel>(), catalogueMap, isEditable);
		}
		lvItems.setAdapter(adapter);
		
		// Totals are reset so that each pass starts from zero.
		totalTax = 0;
		totalNet = 0;
		discount = 0;
		setNetPrice();
		
		if(Singleton.getInstance().selectedServiceShop !=null && AppPreferencesHandler.isKOtActive(this) &&
                OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES)
		{
			btnConfirmAll.setText(getString(R.string.confirm_all_kot));								
		}

		btnUndoPushRoom.setVisibility(GONE);
		tvDeliveryDate.setText(orderObj.getDate());
		
		// A read-only order hides every editing action. The discount row is enabled again only
		// when discount notes exist, so those notes stay viewable.
		if(isEditable == false)
		{
			btnAddItems.setVisibility(GONE);
			btnSettle.setVisibility(GONE);
			btnChangeType.setVisibility(GONE);
			btnAddGuest.setVisibility(GONE);
			rlDiscount.setEnabled(false);
			ll_12.setEnabled(false);

			tvDiscountIcon.setVisibility(GONE);

			if(orderObj.getDiscountMeta()!=null)
				if(orderObj.getDiscountMeta().getDiscountNotes()!=null&&!orderObj.getDiscountMeta().getDiscountNotes().isEmpty()) {
					tvDiscountIcon.setVisibility(VISIBLE);
					rlDiscount.setEnabled(true);
					tvDiscountIcon.setText(getString(R.string.tax_breakup_icon));
				}

			btnConfirmAll.setVisibility(GONE);
			if(orderObj.isTableReleased())
			{
				btnOptions.setVisibility(GONE);
			}

            // Settled orders still offer cancel and options even though they are read-only.
            if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE) {
				btnCancel.setVisibility(VISIBLE);
				btnOptions.setVisibility(VISIBLE);
			}
			btnActivityLog.setVisibility(VISIBLE);
		}
		else
		{
			if(orderObj.isTableReleased())
			{
				btnReleaseTable.setVisibility(GONE);
			}
		}
		
		// Set header status & button
        if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE && orderObj.isComplementary()) {
            ivStatus.setImageResource(R.drawable.ic_complimentary_white);
        }
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE) {
			ivStatus.setImageResource(R.drawable.ic_settled);
		}
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL) {
			ivStatus.setImageResource(R.drawable.ic_cancelled_white);
		}
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_OPEN) {
			ivStatus.setImageResource(R.drawable.ic_open_white);
		}
        else if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT) {
			ivStatus.setImageResource(R.drawable.ic_pending_settlement);
			btnSettle.setVisibility(VISIBLE);
			btnAddGuest.setVisibility(VISIBLE);
			rlBilling.setBackgroundColor(ContextCompat.getColor(ViewOrderActivity.this, R.color.green));
		}
		
		if(orderObj.getGuest()!=null && (orderObj.getGuest().getFirst_name()!=null || orderObj.getGuest().getLast_name()!=null)){
			btnAddGuest.setText("Edit Guest");
		}

		if(orderObj.getOrderNumber()!=null)
		{
			tvTitle.setText("Order- #"+orderObj.getOrderNumber());
		}

		if(!isContainer)
		{
			if(orderObj.getRoomNumber()!=null)
			{
				tvContainerLabel.setText(this.getString(R.string.room_service));
				tvContainerName.setText(orderObj.getRoomNumber());
			}
			else
			{
				tvContainerLabel.setText(this.getString(R.string.takeaway));
				tvContainerName.setText("");
			}
		}
		else
		{
			tvContainerName.setText(containerName);
			tvContainerLabel.setText(this.getString(R.string.table));
		}

        // Label precedence: posted to room, then complementary, then "Multiple Payments" (more
        // than one payment, or a room number without a room link), then the single payment's mode.
        // Any mode other than cash or e-collect shows as "Card".
        if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE) {
			if(orderObj.getRoomNumber()!=null && orderObj.getLinkToRoom() && !orderObj.isComplementary()) {
				tvSettlement.setText(String.format(getString(R.string.posted_to_room), orderObj.getRoomNumber()));
				btnSplitBill.setVisibility(GONE);
				rlBilling.setBackgroundColor(Color.RED);
				btnUndoPushRoom.setVisibility(VISIBLE);
			}
			else if(orderObj.isComplementary()) {
				tvSettlement.setText("Complementary");
			}
			else if(orderObj.getPayments()!=null&&(orderObj.getPayments().size()>1||orderObj.getRoomNumber()!=null)) {
				tvSettlement.setText("Multiple Payments");
			}
			else if(orderObj.getPayments()!=null && orderObj.getPayments().size() == 1) {
				switch (PaymentEnum.fromInt(orderObj.getPayments().get(0).getMode())) {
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
        }
        else if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL && orderObj.isComplementary()) {
            tvSettlement.setText("Complementary");
        }
		else {
			tvSettlement.setText("--");
		}
		// Release table applies only to table orders.
		if(!isContainer) {
			btnReleaseTable.setVisibility(GONE);
		}
		
		if(!AppPreferencesHandler.isKOtActive(this) || OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) !=
                OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES) {
			btnKOT.setVisibility(GONE);
		}
		
		// Split bill is offered only once an invoice exists, the order has more than one item, and
		// it is not pending settlement.
		if(orderObj.getInvoice_details()!=null &&orderObj.getInvoice_details().getInvoiceNumber()!=null)
		{
			isInvoiceNumAvailable=true;
			btnSettle.setText(getString(R.string.settle));
			if(orderObj.getOrderItems().getOrderItems().size()>1 &&
					orderObj.getStatus() != OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue())
				btnSplitBill.setVisibility(VISIBLE);
			else
				btnSplitBill.setVisibility(GONE);
		}
		else
		{
			isInvoiceNumAvailable=false;
			btnSettle.setText(getString(R.string.generate_bill));
		}
		String updatedTime = Utils.getDateString(Utils.getDateObj(orderObj.getCreatedAt(), Constants.serverDateTimeFormat), Constants.createdDateTimeFormat);
		tvUpdatedOn.setText(updatedTime);
		// Served-by shows the assigned staff member when the id is set and non-zero, otherwise the
		// creator. When no staff entry matches, the text is left unchanged.
		if(orderObj.getAssigned_to()!=null && orderObj.getAssigned_to()!=0) {
			if (staffList != null) {
				for (int i = 0; i < staffList.size(); i++)
				{
					if (staffList.get(i).getId() == orderObj.getAssigned_to())
						tvServedBy.setText(staffList.get(i).getFirst_name());
				}
			} else {
				tvServedBy.setText("");
			}
		}
		else{
			if (staffList != null) {
				for (int i = 0; i < staffList.size(); i++)
				{
					if (staffList.get(i).getId() == orderObj.getCreatedBy())
						tvServedBy.setText(staffList.get(i).getFirst_name());
				}
			} else {
				tvServedBy.setText(AppPreferencesHandler.getLoginUser(this));
			}
		}		
		// A table order that is neither open nor pending, and whose table is still held, prompts
		// the user to release it.
		if (isContainer&&orderObj.getStatus() != OrderStatusEnum.OS_OPEN.getValue()&&
                (orderObj.getStatus() != OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue())
				&&!orderObj.isTableReleased()) {
			showReleaseTableSnackBar();
		}
		if(Singleton.getInstance().selectedServiceShop!=null && !Singleton.getInstance().selectedServiceShop.isPrinterEnabled()){
			btnPrint.setVisibility(GONE);
			btnKOT.setVisibility(GONE);
		}
        
        // Add items is shown only while no invoice number exists.
        if (orderObj.getStatus() == OrderStatusEnum.OS_OPEN.getValue() || orderObj.getStatus()== OrderStatusEnum.OS_PENDING_FOR_SETTLEMENT.getValue()) {
			btnCalendar.setVisibility(VISIBLE);
			if(!isInvoiceNumAvailable)
            btnAddItems.setVisibility(VISIBLE);
		}

		if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue() || orderObj.getStatus()== OrderStatusEnum.OS_SETTLE.getValue()) {
			btnCalendar.setVisibility(GONE);
		}
		// Direct billing overrides the visibility set above, so it must run after those steps.
		if(Singleton.getInstance().selectedServiceShop.isDirectBilling()){
			btnSettle.setVisibility(GONE);
			btnConfirmAll.setVisibility(GONE);
			btnCalendar.setVisibility(GONE);
			btnActivityLog.setVisibility(View.VISIBLE);
			btnOptions.setVisibility(GONE);
			btnPrint.setVisibility(VISIBLE);
			btnAddItems.setVisibility(GONE);
			tvDiscountIcon.setVisibility(GONE);
		}
		// Print stays only when the outlet or the order allows multiple prints. This runs after
		// direct billing shows the print button, so it wins.
		if(!Singleton.getInstance().selectedServiceShop.isMultiplePrints() && !orderObj.isMultiplePrints()){
			btnPrint.setVisibility(GONE);
		}
		if(Singleton.getInstance().selectedServiceShop.isDirectBilling()){
			btnPrint.setText(R.string.print_bill);
		}

        rlTransparentLayer.setVisibility(GONE);
        // Room orders never offer cancel. This overrides the settled-order case above.
        if(orderObj.getRoomNumber()!=null) {
			btnCancel.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        hideSoftKeyboard();
		AppController.setApplicationState(true);
	}

	private void setIconFont() {
		Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
		FontManager.markAsIconContainer(findViewById(R.id.btn_back), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.btn_options), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.tv_discount_icon), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.tv_tax_icon), iconFont);
		FontManager.markAsIconContainer(findViewById(R.id.tv_payments_icon), iconFont);
	}
	/**
	 * Reads the order from one of two sources: the view-order bundle, or a "data_messages" extra,
	 * which marks a web menu order. With neither present it returns early and orderObj stays
	 * unset.
	 */
	private void getBundleObj() {
		Bundle b = getIntent().getBundleExtra(Constants.viewOrderBundle);
        String orderResponseModelJson;
		if(b != null && b.getString(Constants.orderDetails) != null) {
			orderResponseModelJson = b.getString(Constants.orderDetails);
			serviceShopId = b.getInt(Constants.serviceShopId);
			isItemsAdded = b.getBoolean(Constants.isEdit);
			String serviceShopJson = b.getString(Constants.selectedServiceShop);
			selectedServiceShop = new Gson().fromJson(serviceShopJson, ServiceShopModel.class);
			
			isPartialKOT = b.getBoolean(Constants.isPrintKOT,false);
			isWebMenuOrder = false;
            updateOrder(orderObj);
		}
		else{
			if(getIntent().getExtras()==null)
				return;
			orderResponseModelJson = getIntent().getExtras().getString("data_messages");
			isPartialKOT=false;
			selectedServiceShop= Singleton.getInstance().selectedServiceShop;
			isItemsAdded=false;
			isWebMenuOrder=true;


		}
        Gson gson = new Gson();
		orderObj = gson.fromJson(orderResponseModelJson, OrderResponseModel.class);
		// An outlet id of 0 on the order falls back to the stored selection.
		if (orderObj.getOutletId()!=0) {
			serviceShopId = orderObj.getOutletId();

		}
		else {
			serviceShopId = AppPreferencesHandler.getSelectedServiceShopId(ViewOrderActivity.this);
		}
		// Guarantees a non-null item list so later code can call size() without checks.
		if (orderObj.getOrderItems() == null) {
			orderObj.setOrderItems(new OrderItemObjectModel());
			orderObj.getOrderItems().setOrderItems(new ArrayList<OrderItemModel>());
		}
        if (orderObj.getOrderItems().getOrderItems() != null) {
            // Deleted items are removed in place. Stepping i back rechecks the item that shifted
            // into the freed index. If items 0 and 1 are both deleted, removing 0 moves the old
            // item 1 to index 0, and i returns to 0.
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                    orderObj.getOrderItems().getOrderItems().remove(i);
                    --i;
                }
            }
        }
        // A new list holding the same item objects. Removing items from the order does not affect
        // it, but changes to an item show in both.
        oldOrderItems = new OrderItemObjectModel();
        ArrayList<OrderItemModel> newItems = new ArrayList<>();
        if (orderObj.getOrderItems().getOrderItems() != null) {

            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                newItems.add(orderObj.getOrderItems().getOrderItems().get(i));
            }
        }
        oldOrderItems.setOrderItems(newItems);
		// Settled or cancelled orders are never editable.
		if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE || OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL)
		{
				isEditable = false;
		}

        // isItemsAdded is true only on the bundle path, so b is non-null here.
        if (isItemsAdded) {
            orderItemBeforeAdded=new OrderItemObjectModel();
            orderItemBeforeAdded = gson.fromJson(b.getString(Constants.itemsBeforeAdded), OrderItemObjectModel.class);
        }
        getMenuItems();


		deliveryTypes = new ArrayList<>();
		if(selectedServiceShop!=null)
		{
			for (int i = 0; i < selectedServiceShop.getDeliveries().size(); i++) {
                // deliveries with id -1 are skipped
                if (selectedServiceShop.getDeliveries().get(i).getId() != -1) {
                    for (int k = 0; k < selectedServiceShop.getDeliveries().get(i).getDeliveryDisplayModes().size(); k++) {
						if(selectedServiceShop.getDeliveries().get(i).getDeliveryDisplayModes().get(k).getId()== orderObj.getServiceDisplayContainerId())
						{
							// A container display that is not a room container is a table. A room
							// container takes the order's room number as its name.
							if(selectedServiceShop.getDeliveries().get(i).isContainerDisplay() &&!selectedServiceShop.getDeliveries().get(i).isRoomContainer())
							{
								isContainer = true;
								containerName = selectedServiceShop.getDeliveries().get(i).getDeliveryDisplayModes().get(k).getDisplayName();
							}
							else
							{
								isContainer = false;
								if(selectedServiceShop.getDeliveries().get(i).isRoomContainer()){
									containerName = orderObj.getRoomNumber();
								}
							}
						}
					}

					deliveryTypes.add(selectedServiceShop.getDeliveries().get(i));
				}
			}
		}

		// Removes the delivery type that holds the order's own mode: "Takeaway" for an unreleased
		// order without a room, "Room order" for a room order. "Restaurant" is never removed.
		for (int i = 0; i < deliveryTypes.size(); i++) {
			if (!deliveryTypes.get(i).getDisplayName().equals("Restaurant")) {
				for (int k = 0; k < deliveryTypes.get(i).getDeliveryDisplayModes().size(); k++) {
					if (orderObj.getServiceDisplayContainerId() == deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getId()) {
						orderSubService = deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getDisplayName();
						if(orderObj.getRoomNumber()== null &&!orderObj.isTableReleased() && deliveryTypes.get(i).getDisplayName().equals("Takeaway")) {
							deliveryTypes.remove(deliveryTypes.get(i));
							break;
						}
						else if(orderObj.getRoomNumber()!=null&& deliveryTypes.get(i).getDisplayName().equals("Room order")) {
							deliveryTypes.remove(deliveryTypes.get(i));
							break;
						}
					}
				}
			}
		}
		// isPartialKOT is set only on the bundle path, so the KOT item map comes from b. Settled
		// orders do not open the printer dialog.
		if(isPartialKOT)
		{

			Type collectionType = new TypeToken<HashMap<Integer, Integer>>() {
			}.getType();
			KOTItemsMap = gson.fromJson(b.getString(Constants.kotItemsMap), collectionType);
            if (!(orderObj.getStatus() == OrderStatusEnum.OS_SETTLE.getValue())) {
				openSelectPrinterDialog(true);
			}
		}

		staffList = Singleton.getInstance().staffList;
		// Recomputes the sub-service from the remaining types. If the matching type was removed
		// above, the value set there is kept.
		for (int i = 0; i < deliveryTypes.size(); i++) {
			for (int k = 0; k < deliveryTypes.get(i).getDeliveryDisplayModes().size(); k++) {
				if (orderObj.getServiceDisplayContainerId() == deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getId()) {
					orderSubService = deliveryTypes.get(i).getDeliveryDisplayModes().get(k).getDisplayName();
				}
			}
		}
	    btnAddItems.setEnabled(true);

    }
}

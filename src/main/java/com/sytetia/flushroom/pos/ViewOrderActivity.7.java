package com.sytetia.flushroom.pos;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.sytetia.flushroom.pos.adapters.ViewItemAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.OutletTypeEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.models.UIDiscountModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.sytetia.flushroom.pos.utils.WebRequestUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows one order's items and totals; only an open order is editable, and item edits are saved
 * online or offline with an optional KOT print.
 */
public class ViewOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private double totalNet = 0.0;
    private double totalTax = 0.0;
    private double discount = 0.0;
    private Utils utils;
    private RelativeLayout rlBilling;
    private Button btnUndoPushRoom, btnSettle, btnReleaseTable;
    private TextView tvDeliveryDate;
    private OrderResponseModel orderObj;
    private ViewItemAdapter adapter;
    private HashMap<Integer, ItemsModel> catalogueMap;
    private int serviceShopId;
    private boolean isEditable = false, isPartialKOT;
    private HashMap<Integer,Integer> KOTItemsMap;
    private boolean isPrint;
    public UIDiscountModel discountObj;
    private ListView lvItems;
    Boolean isItemEdited;

    private void loadOrderContent() {
        // Open orders get Settle, a green billing bar and editing; cancelled orders are read-only;
        // every other status falls through to the read-only list below.
        if (OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_OPEN) {
            btnSettle.setVisibility(View.VISIBLE);
            btnUndoPushRoom.setVisibility(View.GONE);
            rlBilling.setBackgroundColor(ContextCompat.getColor(this,R.color.green));
            isEditable = true;
            setUIContent();
        } else if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_CANCEL){
            isEditable = false;
            setUIContent();
        } else {
            // A null item list is shown as an empty list so the adapter always gets a non-null
            // list.
            if (orderObj.getOrderItems().getOrderItems() != null)
                adapter = new ViewItemAdapter(this, orderObj.getOrderItems().getOrderItems(), catalogueMap, isEditable);
            else
                adapter = new ViewItemAdapter(this, new ArrayList<OrderItemModel>(), catalogueMap, isEditable);
            lvItems.setAdapter(adapter);
            // Running totals are zeroed here, before setNetPrice runs.
            totalTax = 0.0;
            totalNet = 0.0;
            discount = 0.0;
            setNetPrice();


            if(OrderStatusEnum.fromInt(orderObj.getStatus()) == OrderStatusEnum.OS_SETTLE){
                isEditable = false;
                setUIContent();
            }else{
                if(orderObj.isTableReleased()){
                    btnReleaseTable.setVisibility(View.GONE);
                }
            }

            // The ListView gets a fixed height from per-row estimates: 110 dp for a comment over
            // 55 characters, 100 dp for a shorter comment, 65 dp for none, plus 15 dp. Example:
            // one bare row and one 60-character comment give 65 + 110 + 15 = 190 dp.
            int total = 0;
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                        if (orderObj.getOrderItems().getOrderItems().get(i).getComments().length() > 55) {
                            total += 110;
                        } else {
                            total += 100;
                        }
                    } else
                        total += 65;
                }
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total) + Utils.pxFomDp(this, 15));
                lvItems.setLayoutParams(param);
            } else {
                // With no item list only the 15 dp padding is left.
                total += 65 * 0;
                total += 15;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total));
                lvItems.setLayoutParams(param);
            }
        }
    }

    /**
     * Same row estimate as loadOrderContent plus 85 dp per button row. Example: three bare rows
     * and one button row give 195 + 85 + 15 = 295 dp. The adapter must already be set.
     */
    public void changeLayoutSize(int buttonRow) {

        int total = 0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments().length() > 55) {
                        total += 110;
                    } else {
                        total += 100;
                    }
                } else
                    total += 65;
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.pxFomDp(this, total) + Utils.pxFomDp(this, 85) * buttonRow + Utils.pxFomDp(this, 15));
            lvItems.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.pxFomDp(this, 65) * 0 + Utils.pxFomDp(this, 85) * buttonRow + Utils.pxFomDp(this, 15));
            lvItems.setLayoutParams(param);
        }
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Applies one edited item: stores the date, takes the discount off, recomputes totals and tax,
     * reapplies the discount, works out any KOT delta, then saves online or offline.
     */
    public void updateOrderItem(OrderItemModel item) {

        isItemEdited = true;

        orderObj.setDate((tvDeliveryDate.getText().toString()));
        Date DateObj = Utils.getDateObj(tvDeliveryDate.getText().toString(), Constants.defaultDateFormate);
        String formattedDate;
        // Date months are 0-based, so a month index below 9 (January to September) needs a leading
        // zero. Day 5 with month index 2 gives "05/03/…".
        if (DateObj.getMonth() < 9)
            if (DateObj.getDate() < 10)
                formattedDate = "0" + String.valueOf(DateObj.getDate()) + "/" + "0" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
            else
                formattedDate = String.valueOf(DateObj.getDate()) + "/" + "0" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
        else if (DateObj.getDate() < 10)
            formattedDate = "0" + String.valueOf(DateObj.getDate()) + "/" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
        else
            formattedDate = String.valueOf(DateObj.getDate()) + "/" + String.valueOf(DateObj.getMonth() + 1) + "/" + String.valueOf(DateObj.getYear() + 1900);
        orderObj.setDeliveryDate(formattedDate);

        // The discount settings are copied before removeDiscount so the same discount can be
        // reapplied after the totals are rebuilt. Not gross is type 1 and gross is type 2.
        if (discount > 0 && orderObj.getDiscountMeta() != null) {
            discountObj = new UIDiscountModel();
            if (!orderObj.getDiscountMeta().isGross()) {
                discountObj.setDiscountType(1);
            } else
                discountObj.setDiscountType(2);
            discountObj.setMode(orderObj.getDiscountMeta().getMode());
            discountObj.setValue(orderObj.getDiscountMeta().getValue());
        }

        if (discount > 0) {
            removeDiscount();
            item.setDiscounts(0.0);
        }

        // Only the first item with the same id (case ignored) is replaced, and the new copy goes
        // to the end of the list.
        if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null)
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (orderObj.getOrderItems().getOrderItems().get(i).getId().equalsIgnoreCase(item.getId())) {
                    orderObj.getOrderItems().getOrderItems().remove(i);
                    orderObj.getOrderItems().getOrderItems().add(item);
                    break;
                }
            }
        // The replaced item is flagged as edited unless it was deleted.
        if (orderObj.getOrderItems() != null && orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (!item.isDeleted() && orderObj.getOrderItems().getOrderItems().get(i).getId().equalsIgnoreCase(item.getId())) {
                    orderObj.getOrderItems().getOrderItems().get(i).setIsEdited(true);
                }
            }
        }

        // This local totalTax hides the field. Tax is summed per tax type over items that are not
        // deleted, and net is unit price times quantity. Example: 2 × 50 + 1 × 30 = 130.
        double totalTax = 0.0;
        HashMap<Integer, TaxBreakupModel> taxBreakUp = new HashMap<>();
        totalNet = 0.0;
        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                if (!orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                    for (int taxtype : orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().keySet()) {
                        if (taxBreakUp.get(taxtype) == null)
                            taxBreakUp.put(taxtype, orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxtype));
                        else
                            taxBreakUp.get(taxtype).setAmount(taxBreakUp.get(taxtype).getAmount() + orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxtype).getAmount());
                        totalTax += orderObj.getOrderItems().getOrderItems().get(i).getTaxBreakup().get(taxtype).getAmount();
                    }
                    totalNet += orderObj.getOrderItems().getOrderItems().get(i).getUnitPrice() * orderObj.getOrderItems().getOrderItems().get(i).getQuantity();
                }
            }
        }
        orderObj.getOrderItems().setTotalTax(totalTax);
        orderObj.getOrderItems().setTaxBreakup(taxBreakUp);

        // A net discount is applied again to the new totals; a gross discount only gets its base
        // amount reset to net plus tax.
        if (discountObj != null)
            if (discountObj.getDiscountType() == 1) {
                applyNetDiscount();
            } else if (discountObj.getDiscountType() == 2) {
                orderObj.getDiscountMeta().setOriginalAmount(totalNet + totalTax);
            }

        // A KOT is only worked out when KOT is active and the outlet is food and beverages. The
        // item is compared with the stored copy of the order. Same quantity and not deleted means
        // nothing to print; otherwise only this item's quantity change is kept, e.g. stored 2 and
        // now 5 gives 3.
        if (AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES){
            OrderResponseModel orderKOT = new OrderResponseModel();
            orderObj.setIsKotPrinted(true);

            try {
                DBManager dbManager = new DBManager(this);
                dbManager.open();
                orderKOT = dbManager.getOrder(orderObj.getId(), serviceShopId);
                dbManager.close();
                if(orderKOT.getOrderItems()!=null && orderKOT.getOrderItems().getOrderItems()!=null) {
                    for (int i = 0; i < orderKOT.getOrderItems().getOrderItems().size(); i++) {
                        if (item.getId().equalsIgnoreCase(orderKOT.getOrderItems().getOrderItems().get(i).getId())) {
                            if (!item.isDeleted() && item.getQuantity() == orderKOT.getOrderItems().getOrderItems().get(i).getQuantity())
                                break;
                            isPartialKOT = true;
                            KOTItemsMap = new HashMap<>();
                            KOTItemsMap.put(item.getItemId(), (item.getQuantity() - orderKOT.getOrderItems().getOrderItems().get(i).getQuantity()));
                            isPrint = true;
                            break;
                        }
                    }
                }
            }catch (SQLiteDatabaseLockedException e){
                LoggerClass.printError("error", e.getMessage());
            }
        }

        // Online, the order is sent to the orders URL with the order id and a trailing slash,
        // using request code 2.
        if (Utils.isNetWorkAvailable(this)) {
            utils.openProgressDialog(this, getString(R.string.loading_general));
            WebRequestUtils.getItemInventry(this);
            WebRequestUtils.createUpdateOrderRequest(orderObj, Constants.base_url + String.format(Constants.ordersUrl,
                    AppPreferencesHandler.getAccountId(this), AppPreferencesHandler.getSelectedPropertyId(this)) + orderObj.getId() + "/", 2, this);
        } else {
            // Offline, the order is marked as edited and saved locally. Deleted items are then
            // dropped from the list that is shown.
            orderObj.setIsEdit(true);
            updateOrder(orderObj);
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                        orderObj.getOrderItems().getOrderItems().remove(i);
                        // Going back one step keeps the next item from being skipped after a
                        // removal.
                        i--;
                    }
                }
                adapter = new ViewItemAdapter(this, orderObj.getOrderItems().getOrderItems(), catalogueMap, isEditable);
            } else
                adapter = new ViewItemAdapter(this, new ArrayList<OrderItemModel>(), catalogueMap, isEditable);
            lvItems.setAdapter(adapter);
            // this.totalTax is needed because a local variable of the same name hides the field.
            this.totalTax = 0.0;
            totalNet = 0.0;
            setNetPrice();
            // Offline heights use 95 dp for a row with a comment and 80 dp without, whatever the
            // comment's length, plus 15 dp. An empty list gets 10 dp.
            int total = 0;
            if (orderObj.getOrderItems().getOrderItems() != null) {
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                        total += 95;
                    } else
                        total += 80;
                }
                total += 15;

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total));
                lvItems.setLayoutParams(param);
            } else {
                total += 65 * 0;
                total += 10;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.pxFomDp(this, total));
                lvItems.setLayoutParams(param);
            }

            if(AppPreferencesHandler.isKOtActive(this) && OutletTypeEnum.fromInt(Singleton.getInstance().selectedServiceShop.getType()) == OutletTypeEnum.OUTLET_FOOD_AND_BEVERAGES)
                openSelectPrinterDialog(true);
        }
    }

}

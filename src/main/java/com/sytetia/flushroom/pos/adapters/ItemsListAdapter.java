/*
 * Lists the items of an order, each row inflated fresh from cell_order_item with a read-only check
 * box. The item name comes from catalogueMap, keyed by the order item's item id. The check state
 * comes from isChecked, keyed by row position. The amount is quantity times unit price, and rows
 * end with the OpenSans text fonts and the icon font on tv_marker.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemsListAdapter extends ArrayAdapter<OrderItemModel> {
    private Context context;
    /**
     * Public fields rebound on every getView call, so they hold the views of the most recently
     * built row.
     */
    public TextView tvItemName,tvItemQty,tvItemAmmount;
    /**
     * Keyed by row position, not item id; getView unboxes the value, so every shown position needs
     * a non-null entry.
     */
    private HashMap<Integer, Boolean> isChecked;
    /**
     * Catalogue entries keyed by item id, used here only to look up the display name.
     */
    private HashMap<Integer,ItemsModel>catalogueMap;
    private ArrayList<OrderItemModel> orderItemModels;
    private ArrayList<Integer> selectedPosition;
    private CheckBox checkBox;


    public ItemsListAdapter(Context context, ArrayList<OrderItemModel> orderItemModels, HashMap<Integer,ItemsModel>catalogueMap,
                            HashMap<Integer, Boolean> isChecked) {
        super(context, R.layout.cell_order_item, orderItemModels);
        this.context = context;
        this.orderItemModels = orderItemModels;
        this.catalogueMap = catalogueMap;
        this.isChecked = isChecked;
    }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

                // convertView is ignored; each call inflates a new row with no parent.
                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_order_item, null);
                tvItemName=(TextView)v.findViewById(R.id.tv_item_name);
            tvItemQty=(TextView)v.findViewById(R.id.tv_quantity);
            tvItemAmmount=(TextView)v.findViewById(R.id.tv_ammounts);
            checkBox=(CheckBox)v.findViewById(R.id.checkbox);
            // The box is display-only and can't be clicked or toggled, so its state comes from
            // isChecked alone.
            checkBox.setClickable(false);
            checkBox.setEnabled(false);

                ItemsModel item=catalogueMap.get(orderItemModels.get(position).getItemId());
                // An item id missing from the catalogue leaves the name view with its layout text.
                if(item!=null) {
                    tvItemName.setText(item.getName());
                }
                // Only true is applied; for false the fresh box keeps its layout default.
                if(isChecked.get(position)){
                    checkBox.setChecked(true);
                }

                    tvItemQty.setText(Integer.toString(orderItemModels.get(position).getQuantity()));
                // For example, quantity 3 at unit price 2.5 gives 7.5, shown through
                // Double.toString as "7.5" with no rounding or currency format.
                double amount=orderItemModels.get(position).getQuantity()*orderItemModels.get(position).getUnitPrice();
                tvItemAmmount.setText(Double.toString(amount));

            Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
            Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

            FontManagerText.markAsIconContainer(v,typefaceRegular,typefaceBold);

                // The icon font goes on the tv_marker view only, after the text fonts are set on
                // the row.
                Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
                FontManager.markAsIconContainer(v.findViewById(R.id.tv_marker), iconFont);
        return v;
    }
}

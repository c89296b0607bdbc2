/*
 * Drives a spinner that mixes property headers and service-shop entries from one list of dropdown
 * models. In the open dropdown, properties and shops use different row layouts, the first row
 * hides its separator, and property rows are disabled so only shops can be chosen. The closed
 * spinner shows the selected name in one shared layout. Every row is inflated fresh and gets the
 * OpenSans regular and bold typefaces through FontManagerText.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;

import java.util.ArrayList;

public class PropertyAdapter extends ArrayAdapter<ServiceShopDropDownModel> {
    private Context context;
    private ArrayList<ServiceShopDropDownModel> dropDownArray;

    public PropertyAdapter(Context context, ArrayList<ServiceShopDropDownModel> _propertyArray) {
        // The same list is handed to ArrayAdapter, so the default getCount and getItem follow it.
        super(context, R.layout.cell_property_name, _propertyArray);
        this.context = context;
        this.dropDownArray = _propertyArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // Property entries use the header layout and shops use the shop layout.
        if (dropDownArray.get(position).isProperty()) {
            rowView = inflater.inflate(R.layout.cell_property_name, parent, false);
        } else {
            rowView = inflater.inflate(R.layout.cell_service_shop_name, parent, false);
        }
        // Only the first dropdown row hides its separator. Both layouts need a tv_separator view,
        // or setVisibility is called on null.
        if (position == 0) {
            TextView view_separator = (TextView) rowView.findViewById(R.id.tv_separator);
            view_separator.setVisibility(View.GONE);
        }
        TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
        tv_name.setText(dropDownArray.get(position).getName());
        FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // Both branches inflate the same layout, so the collapsed spinner looks the same whether a
        // property or a shop is selected.
        if (dropDownArray.get(position).isProperty()) {
            rowView = inflater.inflate(R.layout.cell_selected_outlet, parent, false);

        } else {

            rowView = inflater.inflate(R.layout.cell_selected_outlet, parent, false);
        }
        TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
        tv_name.setText(dropDownArray.get(position).getName());
        FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
        return rowView;
    }


    /**
     * Returning false for property positions turns them into unselectable headers in the dropdown.
     */
    @Override
    public boolean isEnabled(int position) {
        return !(dropDownArray.get(position).isProperty());
    }

}

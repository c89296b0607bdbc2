/*
 * Spinner adapter that shows each region's ASCII name, using the spinner_cell layout both for the
 * collapsed view and for dropdown rows. Unlike most adapters here, it reuses convertView when the
 * spinner supplies one and inflates only when it does not. The list is passed to ArrayAdapter, so
 * the count and item lookups follow it.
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
import com.sytetia.flushroom.pos.models.RegionResponseModel;

import java.util.ArrayList;

public class RegionSpinnerAdapter extends ArrayAdapter<RegionResponseModel> {

    private Context context;
    private ArrayList<RegionResponseModel> items;

    public RegionSpinnerAdapter(Context context, ArrayList<RegionResponseModel> rowItems) {
        super(context, R.layout.spinner_cell, rowItems);
        this.items = rowItems;
        this.context = context;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A recycled row is rebound instead of inflating a new one. Inflating with a null root
        // means the parent's layout params from the XML root are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_cell, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        // The label is always overwritten, so a recycled row never keeps the previous region's
        // name.
        tv.setText(items.get(position).getName_ascii());
        // Typefaces are applied again on each bind, including on recycled rows.
        FontManagerText.markAsIconContainer(convertView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));

        return convertView;
    }

    /**
     * Binds the collapsed view exactly as a dropdown row, so the selected region shows its ASCII
     * name too.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_cell, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        tv.setText(items.get(position).getName_ascii());
        FontManagerText.markAsIconContainer(convertView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));

        return convertView;
    }
}

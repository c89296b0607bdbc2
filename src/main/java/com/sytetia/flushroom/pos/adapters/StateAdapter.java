/*
 * Spinner adapter that labels each state as its name followed by its abbreviation in parentheses.
 * It uses the spinner_cell layout for both the collapsed view and dropdown rows. It reuses
 * convertView when one is supplied and inflates otherwise. The list is passed to ArrayAdapter, so
 * the row count and item lookups follow it.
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
import com.sytetia.flushroom.pos.models.GroupKTStateModel;

import java.util.ArrayList;

public class StateAdapter extends ArrayAdapter<GroupKTStateModel> {

    private Context context;
    private ArrayList<GroupKTStateModel> items;

    public StateAdapter(Context context, ArrayList<GroupKTStateModel> rowItems) {
        super(context, R.layout.spinner_cell, rowItems);
        this.items = rowItems;
        this.context = context;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A recycled row is rebound. A new one is inflated with a null root only when the spinner
        // supplies none.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_cell, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        // A name of "Kerala" with abbreviation "KL" is shown as "Kerala (KL)". A null abbreviation
        // would be shown as "(null)".
        tv.setText(items.get(position).getName() + " (" + items.get(position).getAbbr() + ")");
        // Typefaces are reapplied on every bind, including recycled rows.
        FontManagerText.markAsIconContainer(convertView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));

        return convertView;
    }

    /**
     * The collapsed view uses the same label format, so the selected state reads exactly as it did
     * in the dropdown.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_cell, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        tv.setText(items.get(position).getName() + " (" + items.get(position).getAbbr() + ")");
        FontManagerText.markAsIconContainer(convertView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));

        return convertView;
    }
}

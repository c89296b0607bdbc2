/*
 * Spinner adapter that lists staff members by first name only. Both the collapsed view and
 * dropdown rows inflate the property-name cell fresh on each call, hide its separator, and apply
 * the OpenSans typefaces through FontManagerText. The two views therefore render identically. The
 * staff list is passed to ArrayAdapter, so the row count and getItem follow it.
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
import com.sytetia.flushroom.pos.models.StaffModel;

import java.util.ArrayList;

public class StaffNameAdapter extends ArrayAdapter<StaffModel> {
    private Context context;
    private ArrayList<StaffModel> dropDownArray;

    public StaffNameAdapter(Context context, ArrayList<StaffModel> _staffArray) {
        // Reuses the property-name cell, which provides both tv_separator and tv_name. Both
        // lookups below depend on that layout.
        super(context, R.layout.cell_property_name, _staffArray);
        this.context = context;
        this.dropDownArray = _staffArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // convertView is ignored, so every call builds and styles a new row.
        rowView = inflater.inflate(R.layout.cell_property_name, parent, false);
        TextView view_separator = (TextView) rowView.findViewById(R.id.tv_separator);
        // The separator is hidden on every row, not just the first as in the property spinner.
        // This gives a plain list with no dividers.
        view_separator.setVisibility(View.GONE);
        TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
        // Only the first name is shown, so two staff members who share a first name look the same
        // in the dropdown.
        tv_name.setText(dropDownArray.get(position).getFirst_name());
        FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        rowView = inflater.inflate(R.layout.cell_property_name, parent, false);
        TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
        // The selected staff member is shown by first name, matching the dropdown label.
        tv_name.setText(dropDownArray.get(position).getFirst_name());
        TextView view_separator = (TextView) rowView.findViewById(R.id.tv_separator);
        // Hidden here too, so the collapsed spinner shows no divider line.
        view_separator.setVisibility(View.GONE);
        FontManagerText.markAsIconContainer(rowView, FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf"), FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf"));
        return rowView;
    }

}

/*
 * Supplies spinner rows for a list of SubServiceShopModel entries, each row showing the entry's
 * display name. The selected view and the drop-down rows are built the same way: a new
 * cell_property_name view is inflated, its separator hidden and the name filled in. The row is
 * then passed, with the regular and bold OpenSans typefaces, to
 * FontManagerText.markAsIconContainer.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;

import java.util.ArrayList;

public class ChangeTypeAdapter extends ArrayAdapter<SubServiceShopModel> {

    private Context context;
    /**
     * The same list the constructor gives to ArrayAdapter, so the row count and the names read by
     * position come from one list.
     */
    private ArrayList<SubServiceShopModel> dropDownArray=new ArrayList<>();
    public ChangeTypeAdapter(Context context, ArrayList<SubServiceShopModel> dropDownArray) {
        super(context, R.layout.cell_property_name,dropDownArray);
        this.context=context;
        this.dropDownArray=dropDownArray;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.cell_property_name, parent, false);
        TextView tvSeparator = (TextView) row.findViewById(R.id.tv_separator);
        // The shared cell layout has a separator, and it is hidden in every row here.
        tvSeparator.setVisibility(View.GONE);

        TextView tvName = (TextView) row.findViewById(R.id.tv_name);

        tvName.setText(dropDownArray.get(position).getDisplayName());

        // Both typefaces are looked up through the application context again for each row built.
        Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold );

        return row;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.cell_property_name, parent, false);

        TextView tvName = (TextView) row.findViewById(R.id.tv_name);
        tvName.setText(dropDownArray.get(position).getDisplayName());
        TextView tvSeparator = (TextView) row.findViewById(R.id.tv_separator);
        tvSeparator.setVisibility(View.GONE);

        Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold );

        return row;

    }
}

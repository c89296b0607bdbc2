/*
 * Supplies spinner rows for a plain list of strings, using the spinner_cell layout. Both views
 * reuse the recycled row when one is given and inflate a new one only when it is null. Each then
 * sets the text and passes the row, with the regular and bold OpenSans typefaces, to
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

import java.util.ArrayList;

public class CommonSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * The same list object given to ArrayAdapter; the text for each position is read from it.
     */
    private ArrayList<String > items=new ArrayList<>();
    public CommonSpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.spinner_cell, items);
        this.items=items;
        this.context=context;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {

        if(row==null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the cell's root layout parameters are not resolved
            // against the spinner.
            row = inflater.inflate(R.layout.spinner_cell, null);
        }

        TextView tv = (TextView) row.findViewById(R.id.text);

        tv.setText(items.get(position));
        Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(),
                "fonts/OpenSans-Regular.ttf");
        Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(),
                "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold );
        return row;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        if(row==null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.spinner_cell, null);
        }

        TextView tv = (TextView) row.findViewById(R.id.text);
        // Positions past the end of the list show the first item instead. With two items, position
        // 3 shows item 0. The drop-down view has no such check.
        if(items.size()>position)
            tv.setText(items.get(position));
        else
            tv.setText(items.get(0));

        Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(),
                "fonts/OpenSans-Regular.ttf");
        Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(),
                "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold );
        return row;
    }
}

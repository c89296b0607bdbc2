/*
 * Adapter for CountryResponseModel entries that renders both the selected view and the drop-down
 * rows from the cell_country layout. Names come from getName. The flag image, found in assets by
 * the lower-cased getCode2 value plus ".png", is loaded only in getView. Each bind reuses a
 * recycled view when one is passed, then applies the OpenSans regular and bold fonts to the row.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.CountryResponseModel;
import com.sytetia.flushroom.pos.utils.ImageProvider;

import java.util.ArrayList;

public class CountrySpinnerrAdapter extends ArrayAdapter<CountryResponseModel> {

    private BitmapFactory.Options mBitmapOptions;
    /**
     * Holds the list passed to the constructor; rows read from it by position.
     */
    private ArrayList<CountryResponseModel> items;
    private Context context;

    public CountrySpinnerrAdapter(Context context, ArrayList<CountryResponseModel> objects) {
        super(context, R.layout.spinner_cell, objects);
        this.items = objects;

        this.context = context;

        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inMutable = true;
        mBitmapOptions.inSampleSize  = 1;
    }

    /**
     * Drop-down rows fill in only the name and fonts; no flag bitmap is loaded for them.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_country, null);
        }

        TextView textView = v.findViewById(R.id.tv_name);
        textView.setText(items.get(position).getName());

        ImageView ivFlag = v.findViewById(R.id.iv_flag);

        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);
        return v;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only a null convertView inflates a new cell; a recycled row gets its name and fonts set
        // again.
        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_country, null);
        }

        TextView textView = v.findViewById(R.id.tv_name);
        textView.setText(items.get(position).getName());

        ImageView ivFlag = v.findViewById(R.id.iv_flag);

        // A code2 of "FR" loads "fr.png"; a null result leaves the image view unchanged.
        Bitmap bmp = ImageProvider.getFlagBitmapFromAssets(context,items.get(position).getCode2().toLowerCase()+".png");
        if(bmp!=null){
            ivFlag.setImageBitmap(bmp);
        }
        // Fonts come from the application context and are applied across the row after the text is
        // set.
        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);
        return v;
    }
}

/*
 * Renders country entries as spinner rows, each showing a name and a flag bitmap loaded from app
 * assets. The closed spinner view and each drop-down row go through the same steps. Each reuses
 * the recycled view or inflates cell_country, fills the name and flag for the item at the
 * position, and then applies the regular and bold OpenSans fonts to the row.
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
import com.sytetia.flushroom.pos.models.GroupKTCountryModel;
import com.sytetia.flushroom.pos.utils.ImageProvider;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<GroupKTCountryModel> {

    private BitmapFactory.Options mBitmapOptions;
    /**
     * Holds the list passed to the constructor; both view methods index into it by position.
     */
    private ArrayList<GroupKTCountryModel> items;
    private Context context;

    public CountryAdapter(Context context, ArrayList<GroupKTCountryModel> objects) {
        super(context, R.layout.cell_country, objects);
        this.items = objects;

        this.context = context;

        mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inMutable = true;
        mBitmapOptions.inSampleSize  = 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only a null convertView inflates a new cell; a recycled row is reused and has its name
        // and fonts set again below.
        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row root gets no layout params from the spinner.
            v = vi.inflate(R.layout.cell_country, null);
        }

        TextView textView = v.findViewById(R.id.tv_name);
        textView.setText(items.get(position).getName());

        ImageView ivFlag = v.findViewById(R.id.iv_flag);

        // The asset name is the lower-cased getAlpha2_code value plus ".png", so a code of "FR"
        // loads "fr.png".
        Bitmap bmp = ImageProvider.getFlagBitmapFromAssets(context,items.get(position).getAlpha2_code().toLowerCase()+".png");
        // When no bitmap comes back, the image view is left as it is.
        if(bmp!=null){
            ivFlag.setImageBitmap(bmp);
        }
        // Fonts are fetched from the application context on every bind and then applied across the
        // whole row by markAsIconContainer.
        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);
        return v;
    }
    /**
     * Builds the closed spinner view with exactly the same steps as a drop-down row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_country, null);
        }

        TextView textView = v.findViewById(R.id.tv_name);
        textView.setText(items.get(position).getName());

        ImageView ivFlag = v.findViewById(R.id.iv_flag);

        Bitmap bmp = ImageProvider.getFlagBitmapFromAssets(context,items.get(position).getAlpha2_code().toLowerCase()+".png");
        if(bmp!=null){
            ivFlag.setImageBitmap(bmp);
        }
        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);
        return v;
    }
}

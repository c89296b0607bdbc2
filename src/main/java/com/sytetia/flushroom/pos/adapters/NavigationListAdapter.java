/*
 * Builds navigation menu rows, each pairing an entry from the icons list with the title at the
 * same position in the titles array. Rows are inflated fresh on every call and given the OpenSans
 * text fonts. The icon view then gets the icon font.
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
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.FontManagerText;

import java.util.ArrayList;

public class NavigationListAdapter extends ArrayAdapter<String>  {
    private Context context;
    /**
     * Parallel to titles and read at the same position, so it needs at least as many entries as
     * there are titles.
     */
    private ArrayList<Integer> icons;
    private String [] titles;

    public NavigationListAdapter(Context context, String[] titles, ArrayList<Integer>icons){
        super(context,R.layout.navigation_list_cell,titles);
        this.context=context;
        this.titles=titles;
        this.icons=icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       // convertView is ignored, so every call inflates a new row.
       View v=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.navigation_list_cell,parent,false);

        TextView tvIcon=(TextView)v.findViewById(R.id.tv_icon);
        TextView tvTitle=(TextView)v.findViewById(R.id.tv_title);

        // The Integer unboxes into setText(int), which looks up a string resource, so each value
        // must be a valid string resource id.
        tvIcon.setText(icons.get(position));
        tvTitle.setText(titles[position]);

        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);

        Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        // Only tv_icon receives the icon font; the title keeps the OpenSans text font.
        FontManager.markAsIconContainer(v.findViewById(R.id.tv_icon), iconFont);


        return v;

    }
}

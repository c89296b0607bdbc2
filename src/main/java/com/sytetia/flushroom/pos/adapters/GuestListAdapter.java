/*
 * Shows guests as rows with full name, phone and email, inflating a new cell_guest view for each
 * position. The name joins first and last name when a last name is present. The phone gets a "+"
 * and the ISD code in front when StringUtils.isNotNull accepts that code. After the text is
 * filled, the row gets the OpenSans fonts and the tv_marker view gets the icon font.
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
import com.sytetia.flushroom.pos.models.GuestResponseModel;
import com.sytetia.flushroom.pos.utils.StringUtils;

import java.util.ArrayList;

public class GuestListAdapter extends ArrayAdapter<GuestResponseModel> {
    private Context context;
    private ArrayList<GuestResponseModel>guestList;
    /**
     * Kept as fields but rebound on every getView call, so they point at the views of the row
     * built last.
     */
    private TextView tvName,tvEmail,tvPhone;

    public GuestListAdapter(Context context,ArrayList<GuestResponseModel>guestList) {
        super(context, R.layout.cell_guest,guestList);
        this.context=context;
        this.guestList =guestList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused and the parent is null, so each row is a fresh view without
        // parent layout params.
        View v=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_guest,null);

         tvName=(TextView)v.findViewById(R.id.tv_name);
        tvEmail=(TextView)v.findViewById(R.id.tv_email);
        tvPhone=(TextView)v.findViewById(R.id.tv_phone);

         // A null last name shows the first name alone rather than appending the text "null".
         if(guestList.get(position).getLast_name()!=null) {
             tvName.setText(guestList.get(position).getFirst_name()+" "+guestList.get(position).getLast_name());
         }else {
             tvName.setText(guestList.get(position).getFirst_name());
         }
         // For example, ISD "91" and mobile "9876543210" give "+919876543210"; with no ISD code
         // the bare mobile number is shown.
         if(StringUtils.isNotNull(guestList.get(position).getMobile_isd())) {
             tvPhone.setText("+" + guestList.get(position).getMobile_isd() + guestList.get(position).getMobile());
         }else{
             tvPhone.setText(guestList.get(position).getMobile());
         }
         tvEmail.setText(guestList.get(position).getEmail_address());

        // Text fonts are fetched from the application context and applied to the whole row.
        Typeface typefaceRegular = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typefaceBold = FontManagerText.getTypeface(context.getApplicationContext(), "fonts/OpenSans-Bold.ttf");

        FontManagerText.markAsIconContainer(v, typefaceRegular, typefaceBold);

        // The icon font is set on the tv_marker view alone.
        Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(v.findViewById(R.id.tv_marker), iconFont);
        return v;

    }
}

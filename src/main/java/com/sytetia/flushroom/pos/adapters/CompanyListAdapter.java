/*
 * Builds list rows for company records, each showing the company's name, email and a statutory
 * value in the cell_company layout. Every getView call inflates a new row and fills its three text
 * views from the record at that position. It then passes the row to FontManagerText with the
 * OpenSans typefaces, and the marker view to FontManager with the FontAwesome font.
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
import com.sytetia.flushroom.pos.models.CompanyDetailRespModel;
import com.sytetia.flushroom.pos.models.CompanyStatutoryIdentities;

import java.util.ArrayList;

public class CompanyListAdapter extends ArrayAdapter<CompanyDetailRespModel> {

    private Context context;
    private ArrayList<CompanyDetailRespModel> companyList =new ArrayList<>();
    /**
     * These row views are kept in fields but rebound on every getView, so after a call they point
     * at the last row built.
     */
    private TextView tvName;
    private TextView tvEmail;
    private TextView tvGstNumber;
    private ArrayList<CompanyStatutoryIdentities> companyStatutoryIdentities;

    public CompanyListAdapter(Context context, ArrayList<CompanyDetailRespModel> companyList){
        super(context, R.layout.cell_company,companyList);
        this.context=context;
        this.companyList =companyList;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(R.layout.cell_company, null);

        tvName =  (TextView) row.findViewById(R.id.tv_name);
        tvEmail =  (TextView) row.findViewById(R.id.tv_email);
        tvGstNumber = (TextView) row.findViewById(R.id.tv_gstnumber);

        // A null name or email leaves whatever text the layout defines for that view.
        if(companyList.get(position).getCompanyName()!=null)
            tvName.setText(companyList.get(position).getCompanyName());

        if(companyList.get(position).getCompanyEmail()!=null)
            tvEmail.setText(companyList.get(position).getCompanyEmail());

        // Each statutory entry writes to the same view, so only the last one stays: with three
        // entries, the third value is shown. A null list leaves the view as the layout has it.
        if(companyList.get(position).getStatutorySetting()!=null){
            for (int i = 0; i<companyList.get(position).getStatutorySetting().size(); i++) {
                tvGstNumber.setText(companyList.get(position).getStatutorySetting().get(i).getValue());
            }
        }

        Typeface typeFace = FontManagerText.getTypeface(context.getApplicationContext(),
                "fonts/OpenSans-Regular.ttf");
        Typeface typeFaceBold = FontManagerText.getTypeface(context.getApplicationContext(),
                "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(row, typeFace, typeFaceBold );

        // The marker view gets the FontAwesome typeface on its own, after the OpenSans fonts have
        // been applied to the whole row.
        Typeface typefaceFont = FontManager.getTypeface(context.getApplicationContext(),
                "fonts/fontawesome-webfont.ttf");
        View profileIconView = row.findViewById(R.id.tv_marker);
        FontManager.markAsIconContainer(profileIconView, typefaceFont);
        return row;
    }
}

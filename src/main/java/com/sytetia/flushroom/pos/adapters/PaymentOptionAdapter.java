/*
 * Lists the names of the payment modes passed in, with one freshly inflated row per entry. super
 * gets no list, so the row count and every label come from the paymentModes field. That field must
 * be non-null, because getCount calls size() on it.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;

import java.util.ArrayList;

public class PaymentOptionAdapter extends ArrayAdapter<PaymentModeResposneModel> {
    private Context context;
    private ArrayList<PaymentModeResposneModel> paymentModes;

    public PaymentOptionAdapter(Context context, ArrayList<PaymentModeResposneModel> _paymentModes) {
        super(context, R.layout.cell_payment_option);
        this.context = context;
        this.paymentModes = _paymentModes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is built each time.
        View rowView = inflater.inflate(R.layout.cell_payment_option, parent, false);
        TextView tv_option = (TextView) rowView.findViewById(R.id.tv_mode_name);

        // A position past the end of the list leaves the label as defined in the layout instead of
        // throwing.
        if(paymentModes.size()>position){
            tv_option.setText(paymentModes.get(position).getName());
        }
        return rowView;
    }

    @Override
    public int getCount() {
        return paymentModes.size();
    }
}

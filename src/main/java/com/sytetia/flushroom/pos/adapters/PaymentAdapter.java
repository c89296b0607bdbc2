/*
 * Builds one list row per recorded payment, showing a mode label and the amount to two decimals.
 * Mode ids become display names by scanning the payment-mode list read from Singleton when the
 * adapter is built. Ids with no match, or a null mode list, fall back to "Cash". Entries whose
 * mode is PaymentEnum.E_COLLECT get a "Received " or "Pending " prefix from their status, and
 * pending amounts are struck through. Row count and row data come from the list passed in, not
 * from ArrayAdapter's own storage.
 */
package com.sytetia.flushroom.pos.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.enums.PaymentEnum;
import com.sytetia.flushroom.pos.enums.QuickPayStatusEnum;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;
import com.sytetia.flushroom.pos.models.PaymentModel;

import java.util.ArrayList;

public class PaymentAdapter extends ArrayAdapter<PaymentModel> {
	private Context context;
	private ArrayList<PaymentModel> paymentList;
    private ArrayList<PaymentModeResposneModel> paymentModes = new ArrayList<>();

	/**
	 * super is given only the layout, so ArrayAdapter's internal list stays empty and getCount and
	 * getView must read paymentList directly. paymentModes holds whatever list the singleton
	 * referenced at construction time.
	 */
	public PaymentAdapter(Context context, ArrayList<PaymentModel> _paymentList) {
		super(context, R.layout.cell_payment);
		this.context = context;
		this.paymentList = _paymentList;
        this.paymentModes = Singleton.getInstance().payment_modes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so a strike-through set
		// on one row can never carry over to another.
		View rowView = inflater.inflate(R.layout.cell_payment, parent, false);
		TextView tv_mode = (TextView) rowView.findViewById(R.id.tv_mode);
		TextView tv_amount = (TextView) rowView.findViewById(R.id.tv_amount);
        // Ordinary payments show the mode name and amount only; for example, an amount of 12.5 is
        // displayed as "12.50".
        if(paymentList.get(position).getMode()!= PaymentEnum.E_COLLECT.getValue()){
            tv_mode.setText(getModeName(paymentList.get(position).getMode()));
            tv_amount.setText(String.format("%.2f", paymentList.get(position).getAmount()));
        }
        else{
            // Only the RECECIVED status counts as received; every other status is treated as
            // pending.
            if(paymentList.get(position).getStatus()== QuickPayStatusEnum.RECECIVED.getValue()) {
                tv_mode.setText("Received " + getModeName(paymentList.get(position).getMode()));
                tv_amount.setText(String.format("%.2f", paymentList.get(position).getAmount()));
            }
            else {
                tv_mode.setText("Pending " + getModeName(paymentList.get(position).getMode()));
                tv_amount.setText(String.format("%.2f", paymentList.get(position).getAmount()));
                // OR-ing keeps the view's existing paint flags and adds strike-through, marking a
                // collection that has not arrived yet.
                tv_amount.setPaintFlags(tv_amount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
		return rowView;
	}

    /**
     * Returns the name of the first mode whose constant id matches.
     */
    private String getModeName(int constant_id){
        if(paymentModes!=null){
            for(PaymentModeResposneModel model:paymentModes){
                if(model.getConstantId()==constant_id)
                    return model.getName();
            }

        }
        return "Cash";
    }

	@Override
	public int getCount() {
		// A null payment list shows zero rows instead of throwing.
		return (paymentList != null) ? paymentList.size() : 0;
	}
}

/*
 * Lists the tax components of a bill in a dialog closed by a single button. The constructor stores
 * a map keyed by component id together with the IGST flag. onCreate inflates the layout, wires
 * Close and calls setTaxes, which adds either one combined IGST row or one row per map entry
 * through addTaxComponentView.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;

import java.util.HashMap;
import java.util.Iterator;

public class TaxBreakupDialog extends Dialog implements View.OnClickListener {

    private Button btnClose;
    private LinearLayout llContainer;
    private HashMap<Integer, TaxBreakupModel> taxBreakup;
    private boolean igstStatus;

    public TaxBreakupDialog(Context context, HashMap<Integer, TaxBreakupModel> taxBreakup, boolean igstStatus) {
        super(context, R.style.DialogTheme1);
        this.igstStatus = igstStatus;
        this.taxBreakup = taxBreakup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tax_breakup);

        Typeface iconFont = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface font = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), iconFont, font);

        llContainer = findViewById(R.id.ll_container);
        btnClose = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(this);

        setTaxes();
    }

    private void setTaxes() {
        // A null or empty map adds no rows, leaving the container as the layout defines it.
        if (taxBreakup != null) {
            if (igstStatus) {
                // IGST is shown as twice the first component's amount
                Iterator<Integer> taxComponentsIdIterator = taxBreakup.keySet().iterator();
                if (taxComponentsIdIterator.hasNext()) {
                    int taxComponentId = taxComponentsIdIterator.next();
                    TaxBreakupModel taxBreakupModel = new TaxBreakupModel();
                    taxBreakupModel.setAmount(taxBreakup.get(taxComponentId).getAmount() * 2);
                    taxBreakupModel.setTax_component_name("IGST");
                    addTaxComponentView(taxBreakupModel);
                }
            } else {
                // Rows appear in HashMap key order, not in the order the components were added.
                for (Integer taxComponentId : taxBreakup.keySet()) {
                    addTaxComponentView(taxBreakup.get(taxComponentId));
                }
            }
        }

    }

    private void addTaxComponentView(TaxBreakupModel taxComponentsModel) {

        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout parameters, so
        // llContainer.addView applies LinearLayout defaults to each row.
        RelativeLayout cartItem = (RelativeLayout) inflator.inflate(R.layout.component_tax_breakup, null);

        TextView tvTitle = cartItem.findViewById(R.id.tv_title);
        TextView tvValue = cartItem.findViewById(R.id.tv_value);

        tvTitle.setText(taxComponentsModel.getTax_component_name());

        // Formats to two decimals in the default locale, e.g. 7.5 shows as 7.50, or as 7,50 where
        // the comma is the decimal separator.
        String formattedItemPrice = String.format("%.2f",taxComponentsModel.getAmount());
        tvValue.setText(formattedItemPrice);

        llContainer.addView(cartItem);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

/*
 * Shows a read-only list of payments in a dialog with a single Close button. The constructor keeps
 * the caller's list and context, and onCreate binds that list to a PaymentAdapter on the ListView
 * when the dialog is first shown.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.PaymentAdapter;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.sytetia.flushroom.pos.models.PaymentModel;

import java.util.ArrayList;

public class PaymentsDistributionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    PaymentAdapter adapter;
    private Button btnClose;
    private ArrayList<PaymentModel> paymentsList;
    private ListView lv_paymetList;

    public PaymentsDistributionDialog(Context context, ArrayList<PaymentModel> paymentsList) {
        super(context, R.style.DialogTheme1);
        this.paymentsList = paymentsList;
        // The stored context, not getContext(), goes to the adapter, so the rows are built with
        // the caller's context rather than the dialog's themed one.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_distribution);

        Typeface iconFont = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface font = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), iconFont, font);

        btnClose = findViewById(R.id.btn_close);
        lv_paymetList = findViewById(R.id.lv_payments);

        btnClose.setOnClickListener(this);

        adapter = new PaymentAdapter(context, paymentsList);
        lv_paymetList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only btnClose is registered with this listener, so every click closes the dialog.
        dismiss();
    }
}

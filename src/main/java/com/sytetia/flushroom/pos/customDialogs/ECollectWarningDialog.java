/*
 * Shows a two-button confirmation dialog and records the answer in a public flag that the caller
 * reads once the dialog is gone.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;

/**
 * Warns before an order with an unpaid e-collect payment is pushed to a room. isOk is true only
 * after OK.
 */
public class ECollectWarningDialog extends Dialog implements View.OnClickListener {
    private Button btnOk, btnCancel;
    /**
     * Stays false on Cancel, Back or an outside tap, because only the OK branch sets it. It is
     * never reset, so a reused instance keeps true.
     */
    public boolean isOk = false;

    public ECollectWarningDialog(Context context) {
        super(context, R.style.DialogTheme1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ecollect_warning);

        Typeface typeface = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeface_bold = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), typeface, typeface_bold);

        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnOk) {
            isOk = true;
        }
        // Both buttons close the dialog, so dismissal alone does not tell which one was pressed.
        dismiss();
    }
}

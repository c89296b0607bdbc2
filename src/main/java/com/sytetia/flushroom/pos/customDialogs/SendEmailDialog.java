/*
 * Shows a two-button prompt about a guest without an e-mail address and records the choice in a
 * public flag that the caller reads after dismissal.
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
 * Tells that the order's guest has no e-mail address. isAdd is true when the user chose to add a
 * guest.
 */
public class SendEmailDialog extends Dialog implements View.OnClickListener {
    private Button btnAddGuest, btnCancel;
    /**
     * Stays false for Cancel, Back or an outside tap, since only the add-guest button sets it. It
     * is never reset, so a reused dialog keeps true.
     */
    public boolean isAdd = false;

    public SendEmailDialog(Context context) {
        super(context, R.style.DialogTheme1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_email);

        Typeface typeface = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeface_bold = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), typeface, typeface_bold);

        btnAddGuest = findViewById(R.id.btn_add_guest);
        btnCancel = findViewById(R.id.btn_cancel);

        btnAddGuest.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnAddGuest) {
            isAdd = true;
        }
        // Each button closes the dialog, so the flag is the only way to tell the two apart.
        dismiss();
    }
}

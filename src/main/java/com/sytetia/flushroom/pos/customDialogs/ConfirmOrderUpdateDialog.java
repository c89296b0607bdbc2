/*
 * Asks the user to confirm an order update with Yes and No buttons styled in Open Sans. The answer
 * is exposed through isSuccess for the caller to read after dismissal.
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

public class ConfirmOrderUpdateDialog extends Dialog implements View.OnClickListener {
    private Button btnYes, btnNo;
    public boolean isSuccess = false;

    public ConfirmOrderUpdateDialog(Context context) {
        super(context, R.style.DialogTheme1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_order_update);

        // Fonts are applied after setContentView because the root layout must exist before
        // findViewById can return it.
        Typeface typeface = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeface_bold = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), typeface, typeface_bold);

        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Both buttons share this handler. Yes sets isSuccess, while No, or closing the dialog any
        // other way, leaves it false; either button then dismisses.
        if(view == btnYes){
            isSuccess = true;
        }

        dismiss();

    }
}

/*
 * Displays a single message with an OK button in the Open Sans typefaces, and reports through isOk
 * whether OK was pressed before the dialog closed.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {
    private Button btnOk;
    private String message;
    private TextView tvMessage;
    public boolean isOk = false;

    public CommonAlertDialog(Context context, String message) {
        super(context, R.style.DialogTheme1);
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_alert);

        // Regular and bold typefaces are handed to FontManagerText together with the root layout
        // right after setContentView, when that layout can be looked up.
        Typeface typeface = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeface_bold = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), typeface, typeface_bold);
        tvMessage = findViewById(R.id.tv_message);
        btnOk = findViewById(R.id.btn_ok);

        tvMessage.setText(message);
        btnOk.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Only btnOk has this listener, so any click here means OK; closing the dialog any other
        // way leaves isOk false.
        isOk = true;
        dismiss();
    }
}

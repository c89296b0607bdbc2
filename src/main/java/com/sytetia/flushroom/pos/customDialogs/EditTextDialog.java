/*
 * Edits a free-text comment in a dialog prefilled with any existing text, and returns the result
 * through the public comments and saved fields once it closes.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;

public class EditTextDialog extends Dialog implements View.OnClickListener {
    private Button btnOk,btnClose;
    private EditText etComments;
    public String comments;
    public boolean saved = false;
    private int position;

    public EditTextDialog(Context context, int position, String comments) {
        super(context, R.style.DialogTheme1);
        this.position = position;
        // The passed text doubles as the result field, so after a cancel, comments still holds
        // this original value.
        this.comments = comments;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_edittext_view);

        Typeface typeface = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface typeface_bold = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), typeface, typeface_bold);
        btnOk = findViewById(R.id.btn_save);
        btnClose = findViewById(R.id.btn_close);
        etComments = findViewById(R.id.et_comments);
        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // Only non-null text is copied into the field.
        if (comments != null){
            etComments.setText(comments);
        }

    }


    @Override
    public void onClick(View view) {
        // Only the save button stores the edited text and sets saved; the close button, or any
        // other view given this listener, just dismisses.
        if(view == btnOk){
            saved = true;
            comments = etComments.getText().toString();

            dismiss();
        }else {
            dismiss();
        }


    }
}

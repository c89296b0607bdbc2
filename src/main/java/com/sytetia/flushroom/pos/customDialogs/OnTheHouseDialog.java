/*
 * Collects the details for marking an order on the house: a reason from a spinner, optional notes
 * and a push-to-room checkbox. onCreate inflates the layout, wires Save and Cancel to onClick, and
 * switches which of the notes field and the checkbox is visible as the spinner position changes.
 * The caller reads the public fields spOTHReason, cbPushToRoom, etNotes and isSaved after the
 * dialog is dismissed, so the view fields are only set once onCreate has run.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.extras.FontManagerText;
import com.google.android.material.textfield.TextInputLayout;

public class OnTheHouseDialog extends Dialog implements View.OnClickListener {

    public Spinner spOTHReason;
    public CheckBox cbPushToRoom;
    public EditText etNotes;
    private Button btnSave;
    private Button btnCancel;
    private TextInputLayout tilNotes;
    /**
     * Set once by the constructor; when true, the spinner item at position 3 never makes the
     * checkbox visible.
     */
    private boolean isRoomOrder =false;
    /**
     * True only after Save is tapped; Cancel or a back-press dismissal leaves it false, so the
     * caller can tell whether the inputs were confirmed.
     */
    public boolean isSaved =false;

    public OnTheHouseDialog(Context context, boolean isRoomOrder) {
        super(context, R.style.DialogThemeLight);
        this.isRoomOrder = isRoomOrder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_on_the_house);

        Typeface iconFont = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface font = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), iconFont, font);

        spOTHReason = findViewById(R.id.sp_reasons);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);
        cbPushToRoom = findViewById(R.id.cb_push_to_room);
        tilNotes = findViewById(R.id.til_notes);
        etNotes = findViewById(R.id.et_notes);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        spOTHReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows only the notes. Position 3 hides the notes and shows the
                // checkbox for non-room orders, while for room orders the checkbox keeps whatever
                // visibility it already had. Any other position hides both.
                switch (position){
                    case 0:
                        tilNotes.setVisibility(View.VISIBLE);
                        cbPushToRoom.setVisibility(View.GONE);
                        break;
                    case 3:
                        if(!isRoomOrder){
                            cbPushToRoom.setVisibility(View.VISIBLE);
                        }
                        tilNotes.setVisibility(View.GONE);
                        break;
                    default:
                        cbPushToRoom.setVisibility(View.GONE);
                        tilNotes.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the identity check is what separates Save from
        // Cancel; either one dismisses.
        if(v == btnSave){
            isSaved = true;
        }
        dismiss();
    }
}

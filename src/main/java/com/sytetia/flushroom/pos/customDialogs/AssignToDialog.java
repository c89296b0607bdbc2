/*
 * Shows a spinner of staff members, preselects the one whose id matches the given user id, and
 * exposes the choice through public fields. The caller reads those fields after dismissal: isSaved
 * tells save from cancel, and selectedModel is filled only on save with a non-empty list.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.StaffNameAdapter;
import com.sytetia.flushroom.pos.models.StaffModel;

import java.util.ArrayList;

public class AssignToDialog extends Dialog implements View.OnClickListener {
    private Button btnSave;
    private Button btnCancel;
    private Spinner spName;
    public boolean isSaved = false;
    private ArrayList<StaffModel> staffArray;
    private int selectedUser;
    public StaffModel selectedModel;

    public AssignToDialog(Context context,ArrayList<StaffModel> staffArray, int selectedUser) {
        super(context);
        // A null list is replaced by an empty one, so onCreate and onClick can call size() without
        // null checks.
        if(staffArray != null){
            this.staffArray = staffArray;
        }else{
            this.staffArray = new ArrayList<>();
        }
        this.selectedUser = selectedUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assign_to);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);
        spName = findViewById(R.id.sp_name);
        StaffNameAdapter adapter = new StaffNameAdapter(getContext(),staffArray);
        spName.setAdapter(adapter);
        // The loop does not stop at a match, so with duplicate ids the last one is selected. With
        // no match the spinner keeps its default first item.
        for(int i =0;i<staffArray.size();i++){
            if(staffArray.get(i).getId() == selectedUser){
                spName.setSelection(i);
            }
        }


        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == btnSave) {
            isSaved = true;
            // With an empty list, selectedModel stays null even though isSaved is true.
            if(staffArray.size() != 0){
                selectedModel = staffArray.get(spName.getSelectedItemPosition());
            }

            dismiss();

        } else if (view == btnCancel) {
            dismiss();
        }
    }
}

/*
 * Lets staff switch an order to another delivery type and, for types that show containers, pick a
 * container not held by an active order. The type spinner's selection listener drives everything:
 * it records the type, shows or hides the container spinner, filters containers against orderMap
 * and disables Save when none is free. On Save the chosen container id and name are copied into
 * public fields, which the caller reads after dismissal together with isSaved.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.adapters.ChangeTypeAdapter;
import com.sytetia.flushroom.pos.adapters.ContainerSpinnerAdapter;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceDisplayModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeTypeDialog extends Dialog implements View.OnClickListener {
    private Spinner spType,spContainers;
    private Button btnSave,btnCancel;
    private ArrayList<SubServiceShopModel> deliveryType;
    /**
     * Maps a container id to its orders; only the first order of each list is checked for a
     * released table.
     */
    private HashMap<Integer,ArrayList<OrderResponseModel>> orderMap;
    public ArrayList<ServiceDisplayModel> containerArray;
    public SubServiceShopModel selectedDeliveryType;
    /**
     * Keeps -1 until Save sets it; the non-container path may set it to 0 when the type has no
     * display modes.
     */
    public int selectedDeliveryContainer = -1;
    public String containerName;
    public boolean isSaved = false;

    public ChangeTypeDialog(Context context, ArrayList<SubServiceShopModel> deliveryType, HashMap<Integer,ArrayList<OrderResponseModel>> orderMap) {

        super(context, R.style.DialogThemeLight);
        this.deliveryType = deliveryType;
        this.orderMap = orderMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_change_type);
        spType = findViewById(R.id.sp_delivery_type);
        spContainers = findViewById(R.id.sp_containers);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ChangeTypeAdapter adapter = new ChangeTypeAdapter(getContext(),deliveryType);
        spType.setAdapter(adapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial item through this listener too, so the first
                // type is recorded and Save enabled without a tap.
                selectedDeliveryType = deliveryType.get(position);
                btnSave.setEnabled(true);
                if(selectedDeliveryType.isContainerDisplay()) {
                    spContainers.setVisibility(View.VISIBLE);

                    // The list is rebuilt on every type change, and onClick indexes it by the
                    // container spinner's position, so both must come from the same filter pass.
                    containerArray = getContainerArray(selectedDeliveryType.getDeliveryDisplayModes());

                    if(containerArray.size() > 0){
                        ContainerSpinnerAdapter containerAdapter = new ContainerSpinnerAdapter(getContext(),containerArray);
                        spContainers.setAdapter(containerAdapter);

                    }
                        else{
                        // no free container for this type
                        btnSave.setEnabled(false);
                        // Hiding the spinner and disabling Save keeps onClick from reading a
                        // container out of an empty list.
                        spContainers.setVisibility(View.GONE);
                        Toast.makeText(getContext(),getContext().getString(R.string.no_container_available),Toast.LENGTH_LONG).show();

                    }



                }
                else{
                    spContainers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // a container is usable when it has no orders or its table has been released
    private ArrayList<ServiceDisplayModel> getContainerArray(ArrayList<ServiceDisplayModel> containers){
        ArrayList<ServiceDisplayModel> freeContainers = new ArrayList<>();
        for(int i = 0 ; i< containers.size();i++){
            // A container counts as free when there is no map, no entry for its id, or its first
            // order has a released table; an entry with an empty list is not free. For example, a
            // container whose first order has isTableReleased true is kept, while one whose first
            // order returns false is dropped.
            if(orderMap == null || orderMap.get(containers.get(i).getId()) == null
                    || (orderMap.get(containers.get(i).getId()).size() > 0
                    && orderMap.get(containers.get(i).getId()).get(0).isTableReleased())) {
                freeContainers.add(containers.get(i));
            }
        }
        return freeContainers;
    }
    @Override
    public void onClick(View view) {
        if (view == btnSave) {
            isSaved = true;
            if(selectedDeliveryType.isContainerDisplay()){
                selectedDeliveryContainer = containerArray.get(spContainers.getSelectedItemPosition()).getId();
                containerName = containerArray.get(spContainers.getSelectedItemPosition()).getDisplayName();
            }else{
                // Types without container display fall back to the id of their first display mode,
                // or 0 when they have none, and to an empty name.
                selectedDeliveryContainer = selectedDeliveryType.getDeliveryDisplayModes().size() > 0 ? selectedDeliveryType.getDeliveryDisplayModes().get(0).getId(): 0 ;
                containerName = "";
            }

            dismiss();

        } else if (view == btnCancel) {
            dismiss();
        }

    }



}

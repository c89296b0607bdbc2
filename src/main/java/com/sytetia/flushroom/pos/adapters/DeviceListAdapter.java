/*
 * Lists Bluetooth devices, inflating a fresh cell_device row on each call and showing each
 * device's name. The row whose position equals the selectedPos passed at construction gets a
 * highlighted background.
 */
package com.sytetia.flushroom.pos.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetia.flushroom.pos.R;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
    private Context context;
    private ArrayList<BluetoothDevice> deviceList;
    /**
     * Position of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    private int selectedPos=-1;

    public DeviceListAdapter(Context context, ArrayList<BluetoothDevice> deviceList, int selectedPos) {
        super(context, R.layout.cell_device, deviceList);
        this.context=context;
        this.deviceList=deviceList;
        this.selectedPos=selectedPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call builds a new row and no highlight carries over
        // from another position.
        View v=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_device,parent,false);

        TextView tvPrinterName=(TextView)v.findViewById(R.id.tv_printer_name);
        TextView tvDeviceName=(TextView)v.findViewById(R.id.tv_device_name);

        tvPrinterName.setText(deviceList.get(position).getName());

        // Only the selected row gets the colour; every other row keeps the layout's default
        // background.
        if(selectedPos==position){
            LinearLayout mainLayout=(LinearLayout)v.findViewById(R.id.mainLayout);
            mainLayout.setBackgroundColor(Color.parseColor("#E4EBED"));
        }

        return v;

    }
}

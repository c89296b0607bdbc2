/*
 * Lets the user pick a printer kind from two buttons and reports the choice through the public
 * printerType field. onCreate inflates the layout, hands the fonts to FontManagerText and
 * registers both buttons with onClick, which stores the matching PrinterEnum value and dismisses.
 * The caller reads printerType once the dialog closes.
 */
package com.sytetia.flushroom.pos.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.extras.FontManagerText;

public class SelectPrinterDialog extends Dialog implements View.OnClickListener {

    private Button btnBluetoothPrinter;
    private Button btnWifiPrinter;
    private Button btnOtherBtPrinter;
    /**
     * Holds 0 until a button is tapped; closing the dialog another way, such as a back press,
     * leaves it at 0.
     */
    public int printerType = 0;

    public SelectPrinterDialog(Context context) {
        super(context, R.style.DialogTheme1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_printer);

        Typeface iconFont = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Regular.ttf");
        Typeface font = FontManagerText.getTypeface(getContext(), "fonts/OpenSans-Bold.ttf");
        FontManagerText.markAsIconContainer(findViewById(R.id.mainLayout), iconFont, font);

        btnBluetoothPrinter = findViewById(R.id.btn_bluetooth_printer);
        btnWifiPrinter = findViewById(R.id.btn_wifi_printer);

        btnBluetoothPrinter.setOnClickListener(this);
        btnWifiPrinter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==btnBluetoothPrinter){
            // The Bluetooth printer is the EPSON type. Callers must use the same codes.
            printerType = PrinterEnum.EPSON.getValue();
        }else if(v==btnWifiPrinter){
            printerType = PrinterEnum.WIFI.getValue();
        }
        // The value is assigned before dismissing, so a dismiss listener already sees the new
        // printerType.
        dismiss();
    }
}

/*
 * Lets the user choose between a Wi-Fi printer and a Bluetooth printer, list and pair Bluetooth
 * devices, run a test print, and set how many KOT and receipt copies to print. Checking the Epson
 * radio button starts a scan through the Printooth Bluetooth helper. Its discovery callback fills
 * mPrinterList and refreshes the list adapter, and tapping a row either binds Printooth to an
 * already bonded device or starts pairing. While Epson is chosen, Test and Save stay disabled
 * until a row is tapped. Save writes the printer type and copy counts to AppPreferencesHandler and
 * then opens MainActivity.
 */
package com.sytetia.flushroom.pos;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.sytetia.flushroom.pos.adapters.DeviceListAdapter;
import com.sytetia.flushroom.pos.customDialogs.CommonAlertDialog;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.NavigationMenuHandler;
import com.sytetia.flushroom.pos.extras.ShowMsg;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.Utils;
import com.google.gson.Gson;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.DiscoveryCallback;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.utilities.Bluetooth;
import com.mazenrashed.printooth.utilities.Printing;
import com.mazenrashed.printooth.utilities.PrintingCallback;

import java.util.ArrayList;
import java.util.Set;

/**
 * Handles button clicks and list-row taps itself; onClick tells the buttons apart by comparing the
 * clicked view with each field.
 */
public class PrinterSettingsActivity extends AppCompatActivity implements View.OnClickListener , AdapterView.OnItemClickListener {

    private RadioButton rbWifi ,rbEpson;
    private CardView cvDevices;
    private ListView lvDevices;
    private ProgressBar progressBar;
    private Button btnRefresh;
    /**
     * Printooth Bluetooth helper created in onCreate; its discovery callback is set once in
     * initDeviceCallback, while scanning is started and stopped from several places.
     */
    private Bluetooth bluetooth;

    /**
     * Rows shown in lvDevices; stays null until refreshPrinterList reaches its location-available
     * branch, so that branch must have run before any discovery callback fires.
     */
    private ArrayList<BluetoothDevice> mPrinterList = null;
    private DeviceListAdapter mPrinterListAdapter;
    private Context mContext = null;
    /**
     * Last tapped row; Save records the Epson printer only when this is set.
     */
    private BluetoothDevice selectedDevice;
    private Button btnTestPrint ,btnSave;
    private Button btnSubKOTCopy ,btnAddKOTCopy ;
    private Button btnSubRecpCopy ,btnAddRecpCopy;
    private TextView tvKOTCopy ,tvRecpCopy;

    /**
     * Copy counts shown in tvKOTCopy and tvRecpCopy; onCreate replaces these defaults with stored
     * values, and the minus buttons never take them below zero.
     */
    private int kotCopies=1,recpCopies =1;

    private PrintingCallback printingCallback = null;
    /**
     * Printooth printer handle, set only in onItemClick for a bonded device; test printing and
     * initPrinterListeners do nothing while it is null.
     */
    private Printing printing = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_settings);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        mContext = this;
        rbWifi = (RadioButton)findViewById(R.id.rb_wifi);
        rbEpson = (RadioButton)findViewById(R.id.rb_epson);
        cvDevices = findViewById(R.id.card_view_devices);
        lvDevices = findViewById(R.id.lv_devices);
        progressBar = findViewById(R.id.progressBar);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnTestPrint = findViewById(R.id.btn_test_print);
        btnSave = findViewById(R.id.btn_save);
        btnSubKOTCopy = findViewById(R.id.btn_sub_kot_copy);
        btnAddKOTCopy = findViewById(R.id.btn_add_kot_copy);
        btnSubRecpCopy = findViewById(R.id.btn_sub_recp_copy);
        btnAddRecpCopy = findViewById(R.id.btn_add_recp_copy);
        tvKOTCopy = findViewById(R.id.tv_kot_copy);
        tvRecpCopy = findViewById(R.id.tv_recp_copy);


        Utils.changeStatusbarColor(this, R.color.theme_orange);
        new NavigationMenuHandler(this, findViewById(R.id.parentLayout), 1);
        bluetooth = new Bluetooth(this);
        setIconFont();
        // Listeners are attached before the saved choice is restored below, because setChecked
        // fires them and so builds the matching UI.
        rbWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        cvDevices.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        btnTestPrint.setEnabled(true);
                        btnTestPrint.setBackgroundColor(getResources().getColor(R.color.green));
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundColor(getResources().getColor(R.color.green));
                        // Stops any scan begun under the Epson option; any exception from stopping
                        // is ignored.
                        if (bluetooth != null){
                            try {
                                bluetooth.onStop();
                            }catch (Exception e){

                            }
                        }
                    } // if check ends


            } // onCheckedChange ends
        }); // wifi
        rbEpson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Switching to Epson clears the saved flag, so a Bluetooth choice only counts
                    // once Save runs with a device selected.
                    AppPreferencesHandler.setIsPrinterSettingSaved(PrinterSettingsActivity.this , false);
                    cvDevices.setVisibility(View.VISIBLE);
                    btnRefresh.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    refreshPrinterList();
                    // Test and Save stay grey until onItemClick enables them.
                    btnTestPrint.setEnabled(false);
                    btnTestPrint.setBackgroundColor(getResources().getColor(R.color.new_grey));
                    btnSave.setEnabled(false);
                    btnSave.setBackgroundColor(getResources().getColor(R.color.new_grey));

                }
            }
        });
        btnRefresh.setOnClickListener(this);
        btnTestPrint.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSubKOTCopy.setOnClickListener(this);
        btnAddKOTCopy.setOnClickListener(this);
        btnSubRecpCopy.setOnClickListener(this);
        btnAddRecpCopy.setOnClickListener(this);

        // Restores the saved printer type, defaulting to Wi-Fi when nothing is saved; a stored
        // value matching neither enum entry leaves both buttons unchecked.
        if (AppPreferencesHandler.isPrinterSettingAvaliable(this)){
            if (AppPreferencesHandler.getPrinter(this) == PrinterEnum.WIFI.getValue()){
                rbWifi.setChecked(true);
            }else if (AppPreferencesHandler.getPrinter(this) == PrinterEnum.EPSON.getValue()){
                rbEpson.setChecked(true);
            }
        }else {
            rbWifi.setChecked(true);
        }

        kotCopies = AppPreferencesHandler.getKOTCopies(this);
        recpCopies = AppPreferencesHandler.getRecpCopies(this);

        // Concatenating with an empty string turns the int into text, since setText(int) would
        // treat the number as a resource id.
        tvKOTCopy.setText(""+kotCopies);
        tvRecpCopy.setText(""+recpCopies);



        // printing

        initDeviceCallback();

        // Has effect only once printing is non-null and no callback has been built yet.
        initPrinterListeners();

    } // onCreate ends
    private void setIconFont() {
        Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.tv_menu), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.btn_refresh), iconFont);

    } // setIcon ends

    /**
     * Checks Bluetooth and then location before scanning; if either is off, a dialog offers the
     * matching system settings and no scan starts.
     */
    private void  refreshPrinterList(){

        AppController.setApplicationState(true);
        if (!Utils.isBlueToothAvailable()){
            openEnableBluetoothDialog();
        }else {
            if (Utils.isLocationAvailable(this)) {

                mPrinterList = new ArrayList<>();

                // A device stored earlier as JSON is listed first, and an empty string means none
                // is stored; onDiscoveryStarted clears the list, so this row lasts only until
                // scanning begins.
                String connectedDevices = AppPreferencesHandler.getPrinterDevice(this);
                if (connectedDevices.length() >0){
                    Gson gson = new Gson();
                    BluetoothDevice bluetoothDevice = gson.fromJson(connectedDevices, BluetoothDevice.class);
                    mPrinterList.add(bluetoothDevice);
                }

                // A new adapter is bound on every refresh, so the callbacks always notify the
                // adapter that wraps the current list.
                mPrinterListAdapter = new DeviceListAdapter(this, mPrinterList, -1);
                lvDevices.setAdapter(mPrinterListAdapter);
                lvDevices.setOnItemClickListener(this);

                // Registers the helper and starts discovery; results arrive through the callback
                // set in initDeviceCallback, and any exception is reported through ShowMsg.
                try {
                    bluetooth.onStart();
                    bluetooth.startScanning();
                }catch (Exception e){
                    ShowMsg.showException(e,"start",this);
                }
            }else {
                final CommonAlertDialog dialog = new CommonAlertDialog(this, "Please enable Location to use this functionality.");
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // isOk is read after dismissal, so only the dialog's positive choice opens
                        // location settings.
                        if (dialog.isOk) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });

            } // else location ends
        } // if bluetooth availble

    } // refreshPrinterList ends

    /**
     * Wires discovery events to mPrinterList and its adapter; both must already exist when the
     * first event arrives.
     */
    private void initDeviceCallback() {
        bluetooth.setDiscoveryCallback(new DiscoveryCallback() {
            @Override
            public void onDiscoveryStarted() {
                // Drops earlier rows and seeds the list with already paired devices of classic
                // Bluetooth type only, so dual-mode or low-energy paired devices are left out.
                mPrinterList.clear();
                Set<BluetoothDevice> pairedDevices = bluetooth.getPairedDevices();
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        mPrinterList.add(device);
                    }
                }
                mPrinterListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDiscoveryFinished() {
                // An empty result restarts discovery, so scanning repeats until at least one
                // device is listed; otherwise the helper is stopped.
                if (mPrinterList.isEmpty()) {
                    bluetooth.startScanning();
                }else {
                    bluetooth.onStop();
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // contains relies on BluetoothDevice equality, which compares hardware addresses,
                // so a device reported twice gets one row.
                if (!mPrinterList.contains(device)) {
                    mPrinterList.add(device);
                    mPrinterListAdapter.notifyDataSetChanged();
                }

                // The first device found ends the refresh spinner started in onClick and
                // re-enables the button.
                progressBar.setVisibility(View.GONE);
                btnRefresh.setEnabled(true);
                btnRefresh.clearAnimation();
            }

            @Override
            public void onDevicePaired(BluetoothDevice device) {
                // A completed pairing makes the device the Printooth printer and closes the screen
                // with RESULT_OK instead of returning to the list.
                Printooth.INSTANCE.setPrinter(device.getName(), device.getAddress());
                Toast.makeText(mContext, "Device Paired", Toast.LENGTH_SHORT).show();
                mPrinterListAdapter.notifyDataSetChanged();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onDeviceUnpaired(BluetoothDevice device) {
                Toast.makeText(mContext, "Device unpaired", Toast.LENGTH_SHORT).show();
                // Removes the row and scans again so the list reflects the change.
                mPrinterList.remove(device);
                mPrinterListAdapter.notifyDataSetChanged();
                bluetooth.startScanning();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(mContext, "Error while pairing", Toast.LENGTH_SHORT).show();
                mPrinterListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the printing callback once and registers it on Printooth's printer; connection
     * failure, errors and disconnection all close the screen, while progress, success and messages
     * only show a toast.
     */
    private void initPrinterListeners(){
        if (printing != null) {
            if (printingCallback == null) {
                Log.d("xxx", "initListeners ");
                printingCallback = new PrintingCallback() {
                    @Override
                    public void connectingWithPrinter() {
                        Toast.makeText(PrinterSettingsActivity.this, "Connecting with printer", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "Connecting");
                    }

                    @Override
                    public void printingOrderSentSuccessfully() {
                        Toast.makeText(PrinterSettingsActivity.this, "Printed successfully", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "Printed successfully");
                    }

                    @Override
                    public void connectionFailed(String error) {
                        Toast.makeText(PrinterSettingsActivity.this, "connectionFailed :" + error, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "connectionFailed : " + error);
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(PrinterSettingsActivity.this, "onError :" + error, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onError : " + error);
                        finish();
                    }

                    @Override
                    public void onMessage(String message) {
                        Toast.makeText(PrinterSettingsActivity.this, "onMessage :" + message, Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onMessage : " + message);
                    }

                    @Override
                    public void disconnected() {
                        Toast.makeText(PrinterSettingsActivity.this, "onMessage :" + "printer disconnected", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "onMessage : " + "printer disconnected");
                        finish();
                    }
                };
                Printooth.INSTANCE.printer().setPrintingCallback(printingCallback);
            }
        }

    }

    /**
     * Sends the test printables only after onItemClick has bound a bonded device; otherwise a test
     * tap does nothing.
     */
    private void printSomePrintable() {
        if (printing != null) {
            printing.print(getSomePrintables());
        }
    }

    /**
     * A single text line encoded with the PC1252 code page and followed by two new lines.
     */
    private ArrayList<Printable> getSomePrintables() {
        ArrayList<Printable> list = new ArrayList<>();
        list.add(new TextPrintable.Builder()
                .setText("Test Print \n")
                .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                .setNewLinesAfter(2)
                .build());

        return list;
    }



    /**
     * The dialog cannot be cancelled, so it closes only through its buttons, and only a positive
     * choice opens Bluetooth settings.
     */
    private void openEnableBluetoothDialog(){
        final CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.enable_bluetooth));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isOk) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The refresh button spins and stays disabled until onDeviceFound re-enables it.
        if (v == btnRefresh){
            btnRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
            btnRefresh.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            refreshPrinterList();

        }else if (v == btnTestPrint){
            // Wi-Fi tests go through CommonWifiPrintActivity, while Bluetooth tests print directly
            // from this screen.
            if (rbWifi.isChecked()){
                wifiPrinterIntent();
            }else if (rbEpson.isChecked()){
                bluetothPrinterIntent();
            }

        }else if (v == btnSave){
            // Wi-Fi is saved unconditionally and Epson only when a device was tapped; with Epson
            // and no device, the type is not written and the saved flag stays false from the radio
            // listener. Copy counts are written in every case.
            if (rbWifi.isChecked()){
                AppPreferencesHandler.setPrinter(this ,PrinterEnum.WIFI.getValue() );
                AppPreferencesHandler.setIsPrinterSettingSaved(this ,true );
            }else if (selectedDevice != null){
                AppPreferencesHandler.setPrinter(this ,PrinterEnum.EPSON.getValue() );
                AppPreferencesHandler.setIsPrinterSettingSaved(this ,true );
            }
            AppPreferencesHandler.setKOTCopies(this , kotCopies);
            AppPreferencesHandler.setRecpCopies(this , recpCopies);
            Toast.makeText(this, "Changes Saved!", Toast.LENGTH_SHORT).show();
            callMainIntent();
        }else if (v == btnSubKOTCopy){
            // Decrements only from a positive count: 1 becomes 0, and a further tap leaves 0.
            // Increments have no upper bound.
            if (kotCopies > 0){
                kotCopies = kotCopies -1;
                tvKOTCopy.setText(""+ kotCopies);
            }
        }else if (v == btnAddKOTCopy){
            kotCopies = kotCopies + 1;
            tvKOTCopy.setText(""+ kotCopies);
        }else if (v == btnSubRecpCopy){
            // Same floor of zero as the KOT count.
            if (recpCopies > 0){
                recpCopies = recpCopies -1;
                tvRecpCopy.setText(""+ recpCopies);
            }
        }else if (v == btnAddRecpCopy){
            recpCopies = recpCopies + 1;
            tvRecpCopy.setText(""+ recpCopies);
        }

    }

    /**
     * Finishes this screen after opening MainActivity, so Back does not return to the settings.
     */
    private void callMainIntent() {
        Intent intent = new Intent(this , MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void bluetothPrinterIntent() {
       printSomePrintable();
    }

    /**
     * Sets the Constants.isTestPrint extra to true for the Wi-Fi print screen.
     */
    private void wifiPrinterIntent() {
        Intent printIntent = new Intent(this , CommonWifiPrintActivity.class);
        printIntent.putExtra(Constants.isTestPrint, true);
        startActivity(printIntent);
    }

    /**
     * Clears the application state that refreshPrinterList sets to true.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppController.setApplicationState(false);
    }

    /**
     * A scan still running, and the Bluetooth receiver, end with the screen.
     */
    @Override
    protected void onDestroy() {
        try {
            bluetooth.onStop();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    /**
     * Example: tapping the third row selects mPrinterList.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedDevice = mPrinterList.get(position);
        // A bonded device binds Printooth and yields the printer handle; an unbonded one starts
        // pairing, with the outcome arriving in onDevicePaired. A device still bonding gets
        // neither.
        if (selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
            Printooth.INSTANCE.setPrinter(selectedDevice.getName(),selectedDevice.getAddress());
            printing = Printooth.INSTANCE.printer();
            setResult(Activity.RESULT_OK);
        }else if(selectedDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            bluetooth.pair(mPrinterList.get(position));
        }
        // Test and Save are enabled in every bond state, including while pairing is still pending.
        btnTestPrint.setEnabled(true);
        btnTestPrint.setBackgroundColor(getResources().getColor(R.color.green));
        btnSave.setEnabled(true);
        btnSave.setBackgroundColor(getResources().getColor(R.color.green));
    }

} // main class ends

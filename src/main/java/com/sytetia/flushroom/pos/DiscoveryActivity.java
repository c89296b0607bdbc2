/*
 * Lets the user choose a Bluetooth printer and prints one of three texts through Printooth: a test
 * page, a kitchen order ticket (KOT) or an order invoice. onCreate reads the order JSON, staff
 * list and flags from the intent and loads the outlet catalogue into catalogueMap. If Printooth
 * already has a paired printer and either the printer setting is available or this is a test
 * print, it prints at once. Otherwise it shows a device list filled by a Bluetooth scan; tapping a
 * bonded device makes it the printer and prints, and pairing a new one finishes with RESULT_OK.
 * The texts are 42-column strings laid out by padding helpers, and the invoice totals build up in
 * fields while its item rows are written.
 */
package com.sytetia.flushroom.pos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytetia.flushroom.pos.adapters.DeviceListAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.enums.OrderStatusEnum;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.FontManager;
import com.sytetia.flushroom.pos.extras.ShowMsg;
import com.sytetia.flushroom.pos.models.AccountResponseModel;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.models.TaxBreakupModel;
import com.sytetia.flushroom.pos.utils.Constants;
import com.sytetia.flushroom.pos.utils.LoggerClass;
import com.sytetia.flushroom.pos.utils.Utils;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.epson.eposprint.EposException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.DiscoveryCallback;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.utilities.Bluetooth;
import com.mazenrashed.printooth.utilities.Printing;
import com.mazenrashed.printooth.utilities.PrintingCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener for the two buttons, its own item listener for the device list,
 * and the ePOS2 ReceiveListener whose onPtrReceive ends a print job on mPrinter.
 */
public class DiscoveryActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ReceiveListener {

    /**
     * Set to this in onCreate so the anonymous Bluetooth and printing callbacks can show toasts
     * and messages.
     */
    private Context mContext = null;
    private Button btnBack;
    private Button btnRefresh;
    private ListView lvDevices;
    private ProgressBar progressBar;
    /**
     * Created only when onCreate takes the device-list branch. It holds bonded classic devices
     * plus scan results and backs mPrinterListAdapter, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<BluetoothDevice> mPrinterList = null;
    private DeviceListAdapter mPrinterListAdapter = null;
    /**
     * Given device type 1 and filter 0 in onCreate and set to null in onDestroy.
     */
    private FilterOption mFilterOption = null;
    /**
     * Maps a catalogue item id to its item for the selected outlet; both getItemName overloads
     * look names up here first.
     */
    private HashMap<Integer, ItemsModel> catalogueMap;
    /**
     * When true, and this is not a test print, getSomePrintables prints the KOT text instead of
     * the invoice.
     */
    private boolean isKOT = false;
    private String currency = "";
    /**
     * Read from the isPrintKOT extra; when true, getKOTText prints only the entries of KOTItemsMap
     * rather than every order line.
     */
    private boolean isPartialKOT = false;
    /**
     * Item id to quantity for a partial KOT, only parsed when isPartialKOT is true; a positive
     * value prints as a quantity, a negative one as a cancelled quantity and zero as a deleted
     * item.
     */
    private HashMap<Integer, Integer> KOTItemsMap;
    /**
     * The three running totals are reset at the start of getInvoiceText and added to by
     * getItemGrossAmount once per non-complementary item.
     */
    private double totalNet = 0.0;
    private double totalTax = 0.0;
    private double discount = 0.0;
    private OrderResponseModel orderObj;
    /**
     * The ePOS2 printer object that printData, connectPrinter, disconnectPrinter and
     * finalizeObject work on; each of them returns at once while it is null.
     */
    private Printer mPrinter = null;
    private Boolean isTestPrint = false, isPrinterAvailable = false;
    /**
     * printCopies is read from preferences for each KOT or receipt, and getSomePrintables queues
     * that many copies; copy is the counter printData moves from its current value up to
     * printCopies.
     */
    private int copy = 1, printCopies = 1;
    /**
     * Stays null when the intent carries no staff JSON, and then every staff name lookup is
     * skipped and prints empty.
     */
    private ArrayList<StaffModel> staffArray;
    private String containerName = "";
    /**
     * When true the room line reads "Table No." with containerName, when false it reads "Room No."
     * with the order's room number; onCreate overwrites this initial value with the extra, whose
     * default is false.
     */
    private boolean isContainer = true;
    private double totalPayment = 0;
    /**
     * Tax component key to the summed amount of that component over all charged items; it gets one
     * "name amount" line each in the invoice summary.
     */
    private HashMap<Integer, TaxBreakupModel> taxBreakup;
    private BluetoothDevice selectedDevice;
    /**
     * Printooth Bluetooth helper, created only on the device-list branch of onCreate; onDestroy
     * checks it for null before stopping it.
     */
    private Bluetooth bluetooth;
    private Printing printing = null;
    /**
     * Registered with Printooth at most once, because initPrinterListeners only builds it while it
     * is still null.
     */
    PrintingCallback printingCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_printer);
        mContext = this;
        progressBar = findViewById(R.id.progressBar);
        btnBack = findViewById(R.id.btn_back);
        btnRefresh = findViewById(R.id.btn_refresh);
        lvDevices = findViewById(R.id.lv_printers);

        // A test print prints the fixed TEST PAGE text and, with a paired printer, skips the
        // device list even when no printer setting is stored.
        isTestPrint = getIntent().getBooleanExtra(Constants.isTestPrint, false);
        isPrinterAvailable = AppPreferencesHandler.isPrinterSettingAvaliable(this);

        String jsonStr = getIntent().getStringExtra(Constants.orderDetails);
        Gson gson = new Gson();
        // The whole order arrives as one JSON extra; both invoice and KOT builders read it from
        // orderObj.
        orderObj = gson.fromJson(jsonStr, OrderResponseModel.class);
        isKOT = getIntent().getBooleanExtra(Constants.isKot, false);
        containerName = getIntent().getStringExtra(Constants.containerName);
        isContainer = getIntent().getBooleanExtra(Constants.isContainer, false);
        // Created before anything is printed because getInvoiceText calls clear on it at the start
        // of every invoice.
        taxBreakup = new HashMap<>();
        isPartialKOT = getIntent().getBooleanExtra(Constants.isPrintKOT, false);
        if (isPartialKOT) {
            // A TypeToken keeps the generic HashMap<Integer, Integer> type, so Gson turns the JSON
            // object keys back into Integer keys.
            Type type = new TypeToken<HashMap<Integer, Integer>>() {
            }.getType();
            KOTItemsMap = new Gson().fromJson(getIntent().getStringExtra(Constants.kotItemsMap), type);
        }

        String staffJsonStr = getIntent().getStringExtra(Constants.staffArray);
        // An absent or empty staff extra leaves staffArray null rather than an empty list.
        if (staffJsonStr != null && staffJsonStr.length() > 0) {
            staffArray = new ArrayList<>();
            Type type = new TypeToken<ArrayList<StaffModel>>() {
            }.getType();
            staffArray = new Gson().fromJson(staffJsonStr, type);
        }

        currency = Utils.getCurrencyForSelectedProperty(this);

        // Must run before either print branch below, because the immediate print path builds item
        // rows from catalogueMap straight away.
        getMenuItems();

        // The list is shown when no printer setting is stored and this is not a test print, or
        // when Printooth has no paired printer. For example, a test print with a paired printer
        // goes to the else branch and prints without showing the list.
        if ((!isPrinterAvailable && !isTestPrint) || !Printooth.INSTANCE.hasPairedPrinter()) {
            mPrinterList = new ArrayList<>();
            // The device saved in preferences as JSON is put first in the list so it can be tapped
            // before any scan result comes in.
            String printer = AppPreferencesHandler.getPrinterDevice(this);
            if (printer.length() > 0) {
                BluetoothDevice bluetoothDevice = new Gson().fromJson(printer, BluetoothDevice.class);
                mPrinterList.add(bluetoothDevice);
            }
            mPrinterListAdapter = new DeviceListAdapter(this, mPrinterList, -1);
            bluetooth = new Bluetooth(this);
            lvDevices.setAdapter(mPrinterListAdapter);
            lvDevices.setOnItemClickListener(this);
            // printing is still null at this point, so the listener step inside setup registers
            // nothing; the printing callback gets registered when a bonded device is tapped.
            setup();
            mFilterOption = new FilterOption();
            mFilterOption.setDeviceType(1);
            mFilterOption.setEpsonFilter(0);
        } else {
            if (printing != null) {
                printing.print(getSomePrintables());
                initPrinterListeners();
            } else {
                // Taking Printooth's printer and registering the callback before print means the
                // connecting, success and failure toasts and the finish on failure all apply to
                // this job.
                printing = Printooth.INSTANCE.printer();
                initPrinterListeners();
                printing.print(getSomePrintables());
            }
        }

        Utils.changeStatusbarColor(this, R.color.theme_orange);
        setIconFont();
        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    /**
     * Starts the Bluetooth scan, attaches the discovery callback and, if a Printooth printer is
     * already chosen, the printing callback.
     */
    private void setup() {
        initListeners();
        initDeviceCallback();
        initPrinterListeners();
    }

    private void initListeners() {
        // onStart here is matched by bluetooth.onStop in onDestroy.
        bluetooth.onStart();
        bluetooth.startScanning();
    }

    private void initDeviceCallback() {
        bluetooth.setDiscoveryCallback(new DiscoveryCallback() {

            @Override
            public void onDiscoveryStarted() {
                // Each new scan restarts the list from the bonded devices of type
                // DEVICE_TYPE_CLASSIC, so LE-only and dual-mode bonded devices are not listed
                // until a scan reports them.
                mPrinterList.clear();
                for (BluetoothDevice device : bluetooth.getPairedDevices()) {
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        mPrinterList.add(device);
                    }
                }
                mPrinterListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDiscoveryFinished() {
                // The scan is over: the spinner ends and Refresh can start another.
                progressBar.setVisibility(View.GONE);
                btnRefresh.setEnabled(true);
                btnRefresh.clearAnimation();
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // contains uses BluetoothDevice.equals, which compares hardware addresses, so a
                // device reported twice is listed once.
                if (!mPrinterList.contains(device)) {
                    mPrinterList.add(device);
                    mPrinterListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDevicePaired(BluetoothDevice device) {
                // A newly paired device becomes the Printooth printer, and the screen closes with
                // RESULT_OK without printing anything here.
                Printooth.INSTANCE.setPrinter(device.getName(), device.getAddress());
                Toast.makeText(mContext, "Device Paired", Toast.LENGTH_SHORT).show();
                mPrinterListAdapter.notifyDataSetChanged();

                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onDeviceUnpaired(BluetoothDevice device) {
                Toast.makeText(mContext, "Device unpaired", Toast.LENGTH_SHORT).show();
                // The unpaired device is dropped from the list and a new scan is started, which
                // can report it again as an unbonded device.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Passes true to AppController.setApplicationState every time the screen becomes visible.
        AppController.setApplicationState(true);
    }

    /**
     * Print Data
     */
    private void printSomePrintable() {
        // Does nothing until a printer has been chosen, because printing stays null before that.
        if (printing != null) {
            printing.print(getSomePrintables());
        }
    }

    /**
     * Builds the text once and wraps it in printCopies TextPrintables. If building the text
     * throws, the message is shown and data stays "", so blank copies are still queued;
     * printCopies may already have been read by then. A test print uses whatever printCopies
     * currently holds, 1 unless set earlier.
     */
    private ArrayList<Printable> getSomePrintables() {

        ArrayList<Printable> printables = new ArrayList<>();
        String data = "";
        try {
            if (isTestPrint) {
                data = "TEST PAGE\n";
            } else if (isKOT) {
                printCopies = AppPreferencesHandler.getKOTCopies(this);
                data = getKOTText().toString();
            } else {
                printCopies = AppPreferencesHandler.getRecpCopies(this);
                data = getInvoiceText().toString();
            }
        } catch (Exception e) {
            ShowMsg.showException(e, "Printing data", mContext);
        }

        // One text a copy, as many as the settings ask for.
        for (int i = 0; i < printCopies; i++) {
            // Each copy is the same text encoded with the PC1252 character code and followed by
            // one new line; for example a KOT copies setting of 2 gives two printables in the
            // list.
            printables.add(new TextPrintable.Builder()
                    .setText(data)
                    .setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC1252())
                    .setNewLinesAfter(1)
                    .build());
        }

        return printables;
    }

    private void initPrinterListeners() {
        // Both checks let this method be called from several places without registering a second
        // callback or registering before a printer is chosen.
        if (printing != null && printingCallback == null) {
            Log.d("xxx", "initListeners ");
            printingCallback = new PrintingCallback() {
                @Override
                public void connectingWithPrinter() {
                    Toast.makeText(DiscoveryActivity.this, "Connecting with printer", Toast.LENGTH_SHORT).show();
                    Log.d("xxx", "Connecting");
                }

                @Override
                public void printingOrderSentSuccessfully() {
                    Toast.makeText(DiscoveryActivity.this, "Printed successfully", Toast.LENGTH_SHORT).show();
                    Log.d("xxx", "Printed successfully");
                }

                @Override
                public void connectionFailed(String error) {
                    Toast.makeText(DiscoveryActivity.this, "connectionFailed :" + error, Toast.LENGTH_SHORT).show();
                    Log.d("xxx", "connectionFailed : " + error);
                    // A failed connection, an error or a disconnect closes the screen, while a
                    // successful print leaves it open.
                    finish();
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(DiscoveryActivity.this, "onError :" + error, Toast.LENGTH_SHORT).show();
                    Log.d("xxx", "onError : " + error);
                    finish();
                }

                @Override
                public void onMessage(String message) {
                    Toast.makeText(DiscoveryActivity.this, "onMessage :" + message, Toast.LENGTH_SHORT).show();
                    Log.d("xxx", "onMessage : " + message);
                }

                @Override
                public void disconnected() {
                    Toast.makeText(DiscoveryActivity.this, "onMessage :printer disconnected", Toast.LENGTH_SHORT).show();
                    Log.d("xxx", "onMessage : printer disconnected");
                    finish();
                }
            };
            Printooth.INSTANCE.printer().setPrintingCallback(printingCallback);
        }
    }


    private void getMenuItems() {
        // The catalogue is the one stored for the outlet id saved in preferences.
        setItemsMap(DatabaseHelper.getAllCatalogueForOutlet(this, AppPreferencesHandler.getSelectedServiceShopId(this)));
    }

    private void setItemsMap(ArrayList<ItemsModel> arrayList) {
        catalogueMap = new HashMap<>();
        for (int i = 0; i < arrayList.size(); i++) {
            // Items are keyed by id, so if two items share an id the later one in the list
            // replaces the earlier.
            catalogueMap.put(arrayList.get(i).getId(), arrayList.get(i));
        }
    }

    private void setIconFont() {
        // The two buttons show icon glyphs from the bundled icon font, not plain text.
        Typeface typeface = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.btn_back), typeface);
        FontManager.markAsIconContainer(findViewById(R.id.btn_refresh), typeface);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // keep retrying while the SDK is still processing
        while (true) {
            try {
                // Discovery.stop is tried in a tight loop with no pause between attempts.
                Discovery.stop();
                break;
            } catch (Epos2Exception e) {
                // Any error other than ERR_PROCESSING ends the loop without showing anything, as
                // the screen is being destroyed.
                if (e.getErrorStatus() != Epos2Exception.ERR_PROCESSING) {
                    break;
                }
            }
        }

        mFilterOption = null;
        // The Bluetooth scan and receiver, set up only when the device list is shown, end with the
        // screen.
        if (bluetooth != null) {
            bluetooth.onStop();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and Refresh are the only views that use this listener.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_refresh:
                // After the restart, the Refresh icon spins, the button is disabled and the
                // progress bar is shown until onDiscoveryFinished or a tap on a device undoes all
                // three.
                restartDiscovery();
                btnRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                btnRefresh.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        selectedDevice = mPrinterList.get(i);
        // A bonded device is stored as the Printooth printer and recorded in preferences with the
        // PrinterEnum.EPSON value and the saved flag. The printing callback is registered before
        // the job is sent.
        if (selectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            Printooth.INSTANCE.setPrinter(selectedDevice.getName(), selectedDevice.getAddress());
            printing = Printooth.INSTANCE.printer();
            AppPreferencesHandler.setPrinter(this, PrinterEnum.EPSON.getValue());
            AppPreferencesHandler.setIsPrinterSettingSaved(this, true);
            initPrinterListeners();
            printSomePrintable();
        } else if (selectedDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            bluetooth.pair(mPrinterList.get(i));
        }

        // Whatever the tap did, the scan indicators are reset as if the scan had finished.
        progressBar.setVisibility(View.GONE);
        btnRefresh.setEnabled(true);
        btnRefresh.clearAnimation();
        mPrinterListAdapter.notifyDataSetChanged();
    }

    /**
     * Stops Epson discovery, retrying while the SDK reports it is still busy. Any other error is
     * shown, and the method returns without clearing the list. Otherwise the list is cleared and a
     * new Bluetooth scan fills it again.
     */
    private void restartDiscovery() {
        // keep retrying while the SDK is still processing
        while (true) {
            try {
                Discovery.stop();
                break;
            } catch (Epos2Exception e) {
                if (e.getErrorStatus() != Epos2Exception.ERR_PROCESSING) {
                    ShowMsg.showException(e, "stop", mContext);
                    return;
                }
            }
        }

        // The list is emptied before scanning, and onDiscoveryStarted then refills it with bonded
        // classic devices.
        mPrinterList.clear();
        mPrinterListAdapter.notifyDataSetChanged();
        bluetooth.startScanning();
    }

    /**
     * Checks the name for each model string in turn, and the first match wins; a name matching
     * none gives TM_P20. "TM-P60II" is tested before "TM-P60", so "TM-P60II" maps to TM_P60II and
     * not TM_P60.
     */
    private int convertPrinterNameToPrinterSeries(String printerName) {
        LoggerClass.printLog("Printer Name", printerName);
        int seriesNo = Printer.TM_P20;
        if (printerName.contains("TM-T88V")) {
            seriesNo = Printer.TM_T88;
        } else if (printerName.contains("TM-m10")) seriesNo = Printer.TM_M10;
        else if (printerName.contains("TM-m30")) seriesNo = Printer.TM_M30;
        else if (printerName.contains("TM-P20")) seriesNo = Printer.TM_P20;
        else if (printerName.contains("TM-P60II")) seriesNo = Printer.TM_P60II;
        else if (printerName.contains("TM-P60")) seriesNo = Printer.TM_P60;
        else if (printerName.contains("TM-P80")) seriesNo = Printer.TM_P80;
        else if (printerName.contains("TM-T20")) seriesNo = Printer.TM_T20;
        else if (printerName.contains("TM-T60")) seriesNo = Printer.TM_T60;
        else if (printerName.contains("TM-T70")) seriesNo = Printer.TM_T70;
        else if (printerName.contains("TM-T81")) seriesNo = Printer.TM_T81;
        else if (printerName.contains("TM-T82")) seriesNo = Printer.TM_T82;
        else if (printerName.contains("TM-T83")) seriesNo = Printer.TM_T83;
        else if (printerName.contains("TM-T90")) seriesNo = Printer.TM_T90;
        else if (printerName.contains("TM-T90KP")) seriesNo = Printer.TM_T90KP;
        else if (printerName.contains("TM-U220")) seriesNo = Printer.TM_U220;
        else if (printerName.contains("TM-U330")) seriesNo = Printer.TM_U330;
        else if (printerName.contains("TM-L90")) seriesNo = Printer.TM_L90;
        else if (printerName.contains("TM-H6000")) seriesNo = Printer.TM_H6000;
        else if (printerName.contains("TM-T83III")) seriesNo = Printer.TM_T83III;
        else if (printerName.contains("TM-T100")) seriesNo = Printer.TM_T100;
        return seriesNo;
    }

    /**
     * Clears the command buffer and the receive listener before dropping the reference; it is the
     * last step of disconnectPrinter.
     */
    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }

        mPrinter.clearCommandBuffer();

        mPrinter.setReceiveEventListener(null);

        mPrinter = null;
    }

    /**
     * Checks the printer status before sending: it shows any warnings, and when isPrintable fails
     * it shows the joined error text and disconnects. sendData then runs once for each copy still
     * counted by copy, and the first send that throws shows the error, disconnects and returns
     * false.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        PrinterStatusInfo status = mPrinter.getStatus();

        dispPrinterWarnings(status);

        if (!isPrintable(status)) {
            ShowMsg.showMsg(makeErrorMessage(status), mContext);
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        while (copy <= printCopies) {
            try {
                mPrinter.sendData(Printer.PARAM_DEFAULT);
            } catch (Exception e) {
                ShowMsg.showException(e, "sendData", mContext);
                try {
                    mPrinter.disconnect();
                } catch (Exception ex) {
                    // Do nothing
                }
                return false;
            }
            copy++;
        }


        return true;
    }

    /**
     * Starts a transaction on mPrinter and disconnects when beginTransaction throws; the exception
     * message is shown before the disconnect is tried.
     */
    private boolean connectPrinter() {
        boolean isBeginTransaction = false;

        if (mPrinter == null) {
            return false;
        }

        try {
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        } catch (Exception e) {
            ShowMsg.showException(e, "beginTransaction", mContext);
        }

        if (!isBeginTransaction) {
            try {
                mPrinter.disconnect();
            } catch (Epos2Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Ends the transaction, then disconnects, then finalizeObject. A failed endTransaction is
     * shown through runOnUiThread so the message goes to the main thread whatever thread called
     * this. A failed disconnect is only logged, and finalizeObject runs in every case.
     */
    private void disconnectPrinter() {
        if (mPrinter == null) {
            return;
        }

        try {
            mPrinter.endTransaction();
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    ShowMsg.showException(e, "endTransaction", mContext);
                }
            });
        }

        try {
            mPrinter.disconnect();
        } catch (final Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }

        finalizeObject();
    }

    /**
     * Only a missing status, no connection or an offline printer make this false; cover, paper and
     * other error states are left to makeErrorMessage and do not stop the print here.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        if (status.getConnection() == Printer.FALSE) {
            return false;
        } else if (status.getOnline() == Printer.FALSE) {
            return false;
        } else {
            ;//print available
        }

        return true;
    }

    private void calculateTotalPayments() {
        // Summed afresh for each invoice, so printing it again does not add the payments twice. A
        // null payment list leaves totalPayment at 0.
        totalPayment = 0;
        if (orderObj.getPayments() != null) {
            for (int i = 0; i < orderObj.getPayments().size(); i++) {
                totalPayment = totalPayment + orderObj.getPayments().get(i).getAmount();
            }
        }
    }

    private StringBuilder getInvoiceText() throws EposException {
        // These totals and the tax map are rebuilt by getItemGrossAmount while the item rows are
        // written, so they must be emptied first and only read after the item loop.
        totalNet = 0.0;
        totalTax = 0.0;
        discount = 0.0;
        taxBreakup.clear();

        String assignedStaffName = "";
        String guestName = "", roomNumber = "";

        // The staff name is taken from getAssigned_to when it is set and non-zero, else from
        // getAssignedTo; the first staff entry with that id gives "first last", and no match
        // leaves the name empty.
        if (staffArray != null && orderObj.getAssigned_to() != null && !orderObj.getAssigned_to().equals(0)) {
            for (int i = 0; i < staffArray.size(); i++) {
                if (staffArray.get(i).getId() == orderObj.getAssigned_to()) {
                    assignedStaffName = staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                    break;
                }
            }
        } else if (staffArray != null && orderObj.getAssignedTo() != null && !orderObj.getAssignedTo().equals(0)) {
            for (int i = 0; i < staffArray.size(); i++) {
                if (staffArray.get(i).getId() == orderObj.getAssignedTo()) {
                    assignedStaffName = staffArray.get(i).getFirst_name() + " " + staffArray.get(i).getLast_name();
                    break;
                }
            }
        }
        String roomLabel = "";

        // With isContainer false and no room number, both label and number stay empty and the room
        // line prints as a bare new line.
        if (!isContainer) {
            if (orderObj.getRoomNumber() != null) {
                roomLabel = "Room No. : ";
                roomNumber = orderObj.getRoomNumber();
            }
        } else {
            roomLabel = "Table No. : ";
            roomNumber = containerName;
        }

        // Must run before the summary below, which subtracts totalPayment from the net payable.
        calculateTotalPayments();

        StringBuilder invoiceDetails = new StringBuilder();
        invoiceDetails.append("ORDER INVOICE" + "\n");
        // Both are parsed again from preferences JSON on every call; a missing property leaves out
        // the whole header block below.
        PropertyModel selectdProperty = getSelectedProperty();
        ServiceShopModel serviceShopModel = getSelectedServiceShop();

        // The delivery date comes from the order's date field, and the time from its creation
        // time.
        String expectedDate = Utils.getDateString(Utils.getDateObj(orderObj.getDate(), Constants.defaultDateFormate), Constants.invoiceDateFormat);
        String time = Utils.getDateString(Utils.getDateObj(orderObj.getCreatedAt(), Constants.serverDateTimeFormat), Constants.timeFormat);


        if (selectdProperty != null) {
            invoiceDetails.append(selectdProperty.getName() + "\n");

            // An address without a country leaves its name out, as the phone line leaves out its
            // dialling code.
            String address = selectdProperty.getAddress().getCity() + ", " + selectdProperty.getAddress().getState_province() + ", " + (selectdProperty.getAddress().getCountry() != null ? selectdProperty.getAddress().getCountry().getName() + ", " : "") + selectdProperty.getAddress().getPostal_code();

            String phoneNo = selectdProperty.getAddress().getPhone();
            if (selectdProperty.getAddress().getCountry() != null) {
                // With a country, the phone prints as its dialling code, a hyphen and the number;
                // without one, as the bare number.
                phoneNo = selectdProperty.getAddress().getCountry().getIsd_code() + "-" + selectdProperty.getAddress().getPhone();
            }
            invoiceDetails.append(address + "\n");
            invoiceDetails.append(phoneNo + "\n");

            invoiceDetails.append("\n");

            invoiceDetails.append(serviceShopModel.getDisplayName() + "\n");

            invoiceDetails.append("__________________________________________" + "\n");

            // The invoice number line appears only once invoice details with a number exist.
            if (orderObj.getInvoice_details() != null && orderObj.getInvoice_details().getInvoiceNumber() != null) {
                invoiceDetails.append("Invoice No.: #" + orderObj.getInvoice_details().getInvoiceNumber() + "\n");
            }

            String generatedOnDate = "";

            if (orderObj.getInvoice_details() != null) {
                generatedOnDate = Utils.getDateString(Utils.getDateObj(orderObj.getInvoice_details().getGenerated_on(), Constants.serverDateTimeFormat), Constants.invoiceDateFormat);
            }

            // The generated-on line needs three things: the label is enabled, the order is not
            // linked to a room and the generated date is not empty.
            if (serviceShopModel.isDateLabelEnabled() && !orderObj.getLinkToRoom() && !generatedOnDate.equals(""))
                invoiceDetails.append(serviceShopModel.getDateGenerationLabel() + ": " + generatedOnDate + "\n");

            // The place-of-supply line always shows the property's state or province.
            if (serviceShopModel.isSupplyLabelEnabled()) {
                invoiceDetails.append(serviceShopModel.getSupplyPlaceLabel() + ": " + selectdProperty.getAddress().getState_province() + "\n");
            }

            invoiceDetails.append(roomLabel + roomNumber + "\n");

            // The steward line is left out for orders linked to a room, even when the label is
            // enabled.
            if (serviceShopModel.isStewardLabelEnabled() && !orderObj.getLinkToRoom())
                invoiceDetails.append(serviceShopModel.getStewardLabel() + ": " + assignedStaffName + "\n");

            invoiceDetails.append("\n");

            invoiceDetails.append("Order No.: #" + orderObj.getOrderNumber() + "\n");
            invoiceDetails.append("Date: " + Utils.getDateString(Utils.getDateObj(orderObj.getCreatedAt(), Constants.serverDateTimeFormat), Constants.invoiceDateFormat) + "\n");
            invoiceDetails.append("Delivery Date: " + expectedDate + "\n");
            invoiceDetails.append("Time: " + time + "\n");
            // An order linked to a room gets its room number on an extra line after the time,
            // besides the room or table line above.
            if (orderObj.getLinkToRoom()) {
                invoiceDetails.append("\nRoom No.: " + orderObj.getRoomNumber() + "\n");
            }

            if (orderObj.getInvoice_details() != null) {
                if (orderObj.getInvoice_details().getStatutory_ids() != null) {
                    // Each statutory id of the invoice prints on its own line as "name: value".
                    for (int i = 0; i < orderObj.getInvoice_details().getStatutory_ids().size(); i++) {
                        invoiceDetails.append(orderObj.getInvoice_details().getStatutory_ids().get(i).getName() + ": " + orderObj.getInvoice_details().getStatutory_ids().get(i).getValue() + "\n");
                    }
                }
            }

            invoiceDetails.append("__________________________________________" + "\n");
        }

        // The guest block needs a first or last name. A title greater than 0 is used as an index
        // into R.array.titles, so 0 prints no title.
        if (orderObj.getGuest() != null && (orderObj.getGuest().getFirst_name() != null || orderObj.getGuest().getLast_name() != null)) {
            if (orderObj.getGuest().getTitle() > 0) {
                invoiceDetails.append(getResources().getStringArray(R.array.titles)[orderObj.getGuest().getTitle()] + " ");
            }
            //add guest details
            if (orderObj.getGuest().getFirst_name() != null)
                invoiceDetails.append(orderObj.getGuest().getFirst_name() + " ");
            if (orderObj.getGuest().getLast_name() != null)
                invoiceDetails.append(orderObj.getGuest().getLast_name());
            invoiceDetails.append("\n");
            if (orderObj.getGuest().getEmail_address() != null && orderObj.getGuest().getEmail_address().length() > 0) {
                invoiceDetails.append(orderObj.getGuest().getEmail_address());
                invoiceDetails.append("\n");
            }
            // The mobile number is prefixed by its dialling code only when both are present and
            // the number is not empty.
            if (orderObj.getGuest().getMobile_isd() != null && orderObj.getGuest().getMobile() != null && orderObj.getGuest().getMobile().length() > 0) {
                invoiceDetails.append(orderObj.getGuest().getMobile_isd() + " " + orderObj.getGuest().getMobile());
                invoiceDetails.append("\n");
            } else if (orderObj.getGuest().getMobile() != null && orderObj.getGuest().getMobile().length() > 0) {
                invoiceDetails.append(orderObj.getGuest().getMobile());
                invoiceDetails.append("\n");
            }
            invoiceDetails.append("__________________________________________" + "\n");

            // Only orders billed to a company, whose guest has company details with statutory
            // settings, get the BILL TO block with the company name.
            if (orderObj.isBillToCompanyFlag()) {
                if (orderObj.getGuest() != null) {
                    if (orderObj.getGuest().getGuest_company_detail() != null) {
                        if (orderObj.getGuest().getGuest_company_detail().getStatutorySetting() != null) {
                            invoiceDetails.append("BILL TO");
                            invoiceDetails.append("\n");
                            invoiceDetails.append(orderObj.getGuest().getGuest_company_detail().getCompanyName());
                            invoiceDetails.append("\n");
                            // Only the first statutory setting of the company is printed under
                            // BILL TO, none when the company has no setting.
                            invoiceDetails.append(orderObj.getGuest().getGuest_company_detail().getStatutorySetting().size() > 0 ? orderObj.getGuest().getGuest_company_detail().getStatutorySetting().get(0).getValue() : "");
                            invoiceDetails.append("\n");
                        }
                    }
                }
            }
            invoiceDetails.append("__________________________________________" + "\n");
        }


        // A complementary order is marked as such even if it is also cancelled, as this check
        // comes first.
        if (orderObj.isComplementary()) {
            invoiceDetails.append("COMPLEMENTARY ORDER" + "\n");
        } else if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue()) {
            invoiceDetails.append("CANCELLED ORDER" + "\n");
        }

        // Column headings line up with the item row layout: name padded to 24 columns, quantity to
        // 5, price to 6 plus two spaces, amount in 5.
        invoiceDetails.append("Item Name             QTY.  Price   Amt" + "\n");
        invoiceDetails.append("------------------------------------------" + "\n");


        if (orderObj.getOrderItems().getOrderItems() != null) {
            for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                invoiceDetails.append(getItemName(orderObj.getOrderItems().getOrderItems().get(i), 23));
                invoiceDetails.append(getItemQuantity(orderObj.getOrderItems().getOrderItems().get(i)));
                // An item gets a real amount only when neither it nor the order is complementary
                // and the order is not cancelled; otherwise its price is still printed but the
                // amount shows NC.
                if (!orderObj.getOrderItems().getOrderItems().get(i).isComplementary() && !orderObj.isComplementary() && !(orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue())) {
                    invoiceDetails.append(getPrice(orderObj.getOrderItems().getOrderItems().get(i)) + "  ");
                    invoiceDetails.append(getAmount(orderObj.getOrderItems().getOrderItems().get(i)));
                } else {
                    invoiceDetails.append(getPrice(orderObj.getOrderItems().getOrderItems().get(i)) + "  ");
                    invoiceDetails.append("   NC");
                }

                invoiceDetails.append("\n");

                // Totals are added after each row is written, so the summary below sees every
                // item.
                getItemGrossAmount(orderObj.getOrderItems().getOrderItems().get(i));
            }
        }

        invoiceDetails.append("__________________________________________" + "\n");

        // For example, net 200, tax 36, discount 10 and payments 100 print a net payable of 200 +
        // 36 - 10 - 100 = 126. Tax components are listed in the key order of the HashMap.
        if (!orderObj.isComplementary() && !(orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue())) {
            invoiceDetails.append(getOrderTotal("Order Total", "" + Utils.round(totalNet)));
            invoiceDetails.append("\n");
            for (int key : taxBreakup.keySet()) {
                invoiceDetails.append(getOrderTotal(taxBreakup.get(key).getTax_component_name(), "" + Utils.round(taxBreakup.get(key).getAmount())));
                invoiceDetails.append("\n");
            }
            invoiceDetails.append(getOrderTotal("Discount", "" + Utils.round(discount)));
            invoiceDetails.append("\n");
            invoiceDetails.append(getOrderTotal("Payments", "" + Utils.round(totalPayment)));
            invoiceDetails.append("\n");
            invoiceDetails.append("__________________________________________" + "\n");
            invoiceDetails.append(getOrderTotal("Net Payable (" + currency + ")", "" + Utils.round((totalNet + totalTax - discount - totalPayment))));

        } else {
            // Complementary and cancelled orders print NC for every summary line, with one Tax
            // line in place of the component lines and no Payments line.
            invoiceDetails.append(getOrderTotal("Order Total", "NC"));
            invoiceDetails.append("\n");
            invoiceDetails.append(getOrderTotal("Tax", "NC"));
            invoiceDetails.append("\n");
            invoiceDetails.append(getOrderTotal("Discount", "NC"));
            invoiceDetails.append("\n");
            invoiceDetails.append("__________________________________________" + "\n");
            invoiceDetails.append(getOrderTotal("Net Payable (" + currency + ")", "NC"));
        }

        invoiceDetails.append("\n");
        invoiceDetails.append("__________________________________________" + "\n");

        invoiceDetails.append("* Marked Item is complementary.");
        invoiceDetails.append("Payment Summary" + "\n");

        invoiceDetails.append("------------------------------------------" + "\n");

        invoiceDetails.append("\n\n");
        invoiceDetails.append("THANK YOU!" + "\n");
        invoiceDetails.append("------------------------------------------" + "\n");
        // The Generated By line needs an invoice number and a staff entry whose id matches the
        // invoice's generator, and shows only that person's first name.
        if (orderObj.getInvoice_details() != null && orderObj.getInvoice_details().getInvoiceNumber() != null) {
            if (staffArray != null) {
                for (int i = 0; i < staffArray.size(); i++) {
                    if (staffArray.get(i).getId() == orderObj.getInvoice_details().getGenerated_by()) {
                        invoiceDetails.append("Generated By: " + staffArray.get(i).getFirst_name() + "\n");
                        break;
                    }
                }
            }
        }

        // Printed On is the time of printing, not of the order or invoice.
        invoiceDetails.append("Printed On: " + Utils.getCurrentDateString(Constants.invoiceDateTimeFormat) + "\n \n");
        return invoiceDetails;
    }

    /**
     * Finds the first order line with the given item id. A comment longer than maxPrintWidth is
     * cut to that many characters plus "."; with width 12, a 20-character comment prints 12
     * characters and a dot. No order, no matching line or no comment gives a single space.
     */
    private String getItemComment(Integer itemId, int maxPrintWidth) {
        String note = " ";
        if (orderObj != null) {
            for (OrderItemModel orderItemModel : orderObj.getOrderItems().getOrderItems()) {
                if (orderItemModel.getItemId() == itemId) {
                    if (orderItemModel.getComments() != null) {
                        if (orderItemModel.getComments().length() > maxPrintWidth) {
                            note = orderItemModel.getComments().substring(0, maxPrintWidth) + ".";
                        } else {
                            note = orderItemModel.getComments();
                        }
                    }
                    break;
                }
            }
        }
        return note;
    }


    /**
     * Builds the kitchen ticket: outlet name, order and room or table lines, the time of printing,
     * then one numbered row per item with its quantity and either its note or a CND or DEL mark.
     */
    private StringBuilder getKOTText() throws EposException {

        String roomNumber = "", roomLabel = "";
        if (!isContainer) {
            if (orderObj.getRoomNumber() != null) {
                roomLabel = "Room No. :";
                roomNumber = orderObj.getRoomNumber();
            }
        } else {
            roomLabel = "Table No. :";
            roomNumber = containerName;
        }

        StringBuilder buffer = new StringBuilder();
        ServiceShopModel serviceShopModel = getSelectedServiceShop();
        buffer.append(serviceShopModel.getDisplayName() + "\n");
        buffer.append("__________________________________________" + "\n");

        // The order number and room lines print only when the selected property is found in
        // preferences.
        if (getSelectedProperty() != null) {
            buffer.append("ORDER NO. #" + orderObj.getOrderNumber() + "\n");
            buffer.append(roomLabel + roomNumber + "\n");
            buffer.append("__________________________________________" + "\n");
        }

        buffer.append("KOT Date: " + Utils.getCurrentDateString(Constants.invoiceDateTimeFormat) + "\n");

        if (orderObj.isComplementary()) {
            buffer.append("COMPLEMENTARY ORDER" + "\n");
        } else if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue()) {
            buffer.append("CANCELLED ORDER" + "\n");
        }

        buffer.append("__________________________________________" + "\n");

        buffer.append("No. Item Name           QTY.        Notes." + "\n");
        buffer.append("------------------------------------------" + "\n");

        if (isPartialKOT) {
            //Print Partial KOT
            int itemNumber = 0;
            // Rows are numbered by the entries actually printed, in HashMap key order; a null
            // quantity is skipped without a number. For example {5: 2, 7: -1, 9: 0} prints "001
            // name 02  note", "002 name 01  CND" and "003 name  -  DEL".
            for (int key : KOTItemsMap.keySet()) {
                if (KOTItemsMap.get(key) != null && KOTItemsMap.get(key) != 0) {
                    //Add Items with non-zero QTY
                    itemNumber++;
                    buffer.append(String.format("%03d ", itemNumber));
                    buffer.append(getItemName(key, 20));
                    if (KOTItemsMap.get(key) > 0) {
                        //Positive QTY
                        buffer.append(String.format("%02d ", KOTItemsMap.get(key)));
                        buffer.append(" " + getItemComment(key, 12));
                    } else {
                        //Negative QTY
                        buffer.append(String.format("%02d ", KOTItemsMap.get(key) * -1));
                        buffer.append(" CND");
                    }

                    buffer.append("\n");
                } else if (KOTItemsMap.get(key) != null && KOTItemsMap.get(key) == 0) {
                    //Add Items with 0 QTY as DEL
                    itemNumber++;
                    buffer.append(String.format("%03d ", itemNumber));
                    buffer.append(getItemName(key, 20));
                    buffer.append(" - ");
                    buffer.append(" DEL");
                    buffer.append("\n");
                }

            }
        } else {
            //Full KOT
            if (orderObj.getOrderItems().getOrderItems() != null) {
                // Rows are numbered from 001 by their position in the order. A cancelled order or
                // a deleted item shows CND, and otherwise the item's note is added only when it
                // has one.
                for (int i = 0; i < orderObj.getOrderItems().getOrderItems().size(); i++) {
                    buffer.append(String.format("%03d ", (i + 1)));
                    buffer.append(getItemName(orderObj.getOrderItems().getOrderItems().get(i), 20));
                    buffer.append(getItemQuantity(orderObj.getOrderItems().getOrderItems().get(i)));
                    if (orderObj.getStatus() == OrderStatusEnum.OS_CANCEL.getValue() || orderObj.getOrderItems().getOrderItems().get(i).isDeleted()) {
                        buffer.append(" CND");
                    } else {
                        if (orderObj.getOrderItems().getOrderItems().get(i).getComments() != null) {
                            buffer.append(getItemComment(orderObj.getOrderItems().getOrderItems().get(i).getItemId(), 12));
                        }
                    }
                    buffer.append("\n");
                }
            }
        }

        buffer.append("________________________________________\n \n");

        return buffer;
    }


    /**
     * Parses the stored property list on every call and returns the entry whose id equals the
     * selected property id, or null when none does.
     */
    private PropertyModel getSelectedProperty() {

        PropertyModel propertyModel;
        Type type = new TypeToken<List<PropertyModel>>() {
        }.getType();
        ArrayList<PropertyModel> propertyArray = new Gson().fromJson(AppPreferencesHandler.getPropertyMetadata(this), type);
        for (int i = 0; i < propertyArray.size(); i++) {
            propertyModel = propertyArray.get(i);
            if (propertyModel.getId() == AppPreferencesHandler.getSelectedPropertyId(this)) {
                return propertyModel;
            }
        }
        return null;
    }

    /**
     * Pads a name of up to maxPrintWidth characters with spaces to maxPrintWidth + 1 columns, so
     * with width 23 a 10-character name gets 14 spaces. A longer name is split after maxPrintWidth
     * - 1 characters onto a second line indented by four spaces. If the rest still exceeds the
     * width, it is cut to maxPrintWidth - 1 characters and ". " is added. For example, width 20
     * and a 45-character name give 19 characters, then 19 more and ". ", and the last 7 are
     * dropped. A null name gives 18 spaces.
     */
    private String getItemName(OrderItemModel orderItemModel, int maxPrintWidth) {
        // An item gone from the outlet's catalogue takes the name its order line carries, as the
        // order screen shows it.
        String itemName = catalogueMap.get(orderItemModel.getItemId()) != null ? catalogueMap.get(orderItemModel.getItemId()).getName() : orderItemModel.getItemName();
        StringBuilder name = null;
        if (itemName != null) {
            name = new StringBuilder(itemName);
            if (itemName.length() <= maxPrintWidth) {

                for (int i = maxPrintWidth + 1; i > itemName.length(); i--) {
                    name.append(" ");
                }
            } else {
                String first = itemName.substring(0, maxPrintWidth - 1);
                name = new StringBuilder(first);
                name.append("\n");
                name.append("    ");
                String second = itemName.substring(maxPrintWidth - 1, itemName.length());
                if (second.length() <= maxPrintWidth) {
                    name.append(second);
                    for (int i = maxPrintWidth + 1; i > second.length(); i--) {
                        name.append(" ");
                    }
                } else {
                    name.append(second.substring(0, maxPrintWidth - 1));
                    name.append(". ");
                }
            }

        } else {

            return "                  ";

        }
        return name.toString();

    }

    /**
     * Same layout and padding as the order-line overload, but it needs only an item id, as used
     * for partial KOT entries.
     */
    private String getItemName(int itemId, int maxPrintWidth) {
        // An item gone from the outlet's catalogue has no name here and prints a blank one.
        String itemName = catalogueMap.get(itemId) != null ? catalogueMap.get(itemId).getName() : null;
        StringBuilder name = null;
        if (itemName != null) {
            name = new StringBuilder(itemName);
            if (itemName.length() <= maxPrintWidth) {

                for (int i = maxPrintWidth + 1; i > itemName.length(); i--) {
                    name.append(" ");
                }
            } else {
                String first = itemName.substring(0, maxPrintWidth - 1);
                name = new StringBuilder(first);
                name.append("\n");
                name.append("    ");
                String second = itemName.substring(maxPrintWidth - 1, itemName.length());
                if (second.length() <= maxPrintWidth) {
                    name.append(second);
                    for (int i = maxPrintWidth + 1; i > second.length(); i--) {
                        name.append(" ");
                    }
                } else {
                    name.append(second.substring(0, maxPrintWidth - 1));
                    name.append(". ");
                }
            }

        } else {

            return "                  ";

        }
        return name.toString();

    }

    private String getItemQuantity(OrderItemModel orderItemModel) {
        // The quantity is zero-padded to two digits and then padded on the right to five columns,
        // so 3 gives "03" and three spaces; a number of five or more digits gets no padding.
        StringBuilder quantity = new StringBuilder(String.format("%02d", orderItemModel.getQuantity()));
        for (int i = 5; i > quantity.toString().length(); i--) {
            quantity.append(" ");
        }
        return quantity.toString();
    }

    private String getPrice(OrderItemModel orderItemModel) {
        // Left-aligns the rounded unit price in six columns; a rounded text of "12.5" gets two
        // trailing spaces, and longer text is not cut.
        StringBuilder price = new StringBuilder("" + Utils.round(orderItemModel.getUnitPrice()));
        for (int i = 6; i > price.toString().length(); i--) {
            price.append(" ");
        }
        return price.toString();
    }

    private String getAmount(OrderItemModel orderItemModel) {
        // Right-aligns the rounded unit price times quantity in five columns; for example a text
        // of "45.0" gets one leading space.
        String amount = "" + Utils.round((orderItemModel.getUnitPrice() * orderItemModel.getQuantity()));
        StringBuilder totalAmount = new StringBuilder();
        for (int i = 5; i > amount.length(); i--) {
            totalAmount.append(" ");
        }
        totalAmount.append(amount);
        return totalAmount.toString();
    }

    /**
     * Adds one item to the invoice totals; complementary items add nothing. Each tax component of
     * the item adds to totalTax and to the taxBreakup entry with the same key, which is created
     * the first time a key appears. Two items each carrying 9 under key 1 give taxBreakup[1] = 18.
     * The item's discounts and unit price times quantity go into discount and totalNet.
     */
    private void getItemGrossAmount(OrderItemModel orderItemModel) {

        if (!orderItemModel.isComplementary()) {
            double itemTaxAmount = 0.0;
            for (int key : orderItemModel.getTaxBreakup().keySet()) {
                itemTaxAmount = itemTaxAmount + orderItemModel.getTaxBreakup().get(key).getAmount();
                if (taxBreakup.get(key) != null) {
                    taxBreakup.get(key).setAmount(orderItemModel.getTaxBreakup().get(key).getAmount() + taxBreakup.get(key).getAmount());
                } else {
                    TaxBreakupModel breakupModel = new TaxBreakupModel();
                    breakupModel.setAmount(orderItemModel.getTaxBreakup().get(key).getAmount());
                    breakupModel.setTax_component_name(orderItemModel.getTaxBreakup().get(key).getTax_component_name());
                    taxBreakup.put(key, breakupModel);
                }
            }
            discount = discount + orderItemModel.getDiscounts();
            totalTax = totalTax + itemTaxAmount;
            totalNet = totalNet + (orderItemModel.getUnitPrice() * orderItemModel.getQuantity());
        }


    }

    private String getOrderTotal(String totalText, String amount) {
        StringBuilder price = new StringBuilder(totalText);
        // Pads between label and amount so the line is exactly 42 columns: "Discount" (8) and
        // "10.0" (4) get 30 spaces. When label and amount already reach 42 no space is added.
        for (int i = 42; i > (totalText.length() + amount.length()); i--) {
            price.append(" ");
        }
        price.append(amount);
        return price.toString();
    }

    @Override
    public void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId) {
        dispPrinterWarnings(status);
        disconnectPrinter();
        finish();
    }

    /**
     * Joins one message for each problem found, so an offline printer with its cover open gives
     * both texts one after the other; a status with no problem gives an empty string.
     */
    private String makeErrorMessage(PrinterStatusInfo status) {
        String msg = "";

        if (status.getOnline() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_offline);
        }
        if (status.getConnection() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_no_response);
        }
        if (status.getCoverOpen() == Printer.TRUE) {
            msg += getString(R.string.handlingmsg_err_cover_open);
        }
        if (status.getPaper() == Printer.PAPER_EMPTY) {
            msg += getString(R.string.handlingmsg_err_receipt_end);
        }
        if (status.getPaperFeed() == Printer.TRUE || status.getPanelSwitch() == Printer.SWITCH_ON) {
            msg += getString(R.string.handlingmsg_err_paper_feed);
        }
        if (status.getErrorStatus() == Printer.MECHANICAL_ERR || status.getErrorStatus() == Printer.AUTOCUTTER_ERR) {
            msg += getString(R.string.handlingmsg_err_autocutter);
            msg += getString(R.string.handlingmsg_err_need_recover);
        }
        if (status.getErrorStatus() == Printer.UNRECOVER_ERR) {
            msg += getString(R.string.handlingmsg_err_unrecover);
        }
        if (status.getErrorStatus() == Printer.AUTORECOVER_ERR) {
            // An auto-recover error adds the overheat text plus the part that overheated, or the
            // wrong-paper text.
            if (status.getAutoRecoverError() == Printer.HEAD_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_head);
            }
            if (status.getAutoRecoverError() == Printer.MOTOR_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_motor);
            }
            if (status.getAutoRecoverError() == Printer.BATTERY_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_battery);
            }
            if (status.getAutoRecoverError() == Printer.WRONG_PAPER) {
                msg += getString(R.string.handlingmsg_err_wrong_paper);
            }
        }
        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_0) {
            msg += getString(R.string.handlingmsg_err_battery_real_end);
        }

        return msg;
    }

    /**
     * Checks for paper near its end and battery level 1; a null status returns at once.
     */
    private void dispPrinterWarnings(PrinterStatusInfo status) {

        if (status == null) {
            return;
        }

        String warningsMsg = "";

        if (status.getPaper() == Printer.PAPER_NEAR_END) {
            warningsMsg += getString(R.string.handlingmsg_warn_receipt_near_end);
        }

        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_1) {
            warningsMsg += getString(R.string.handlingmsg_warn_battery_near_end);
        }
    }

    /**
     * Parses the outlets metadata on every call and returns the outlet whose id equals the
     * selected outlet id. When none matches it returns a new empty ServiceShopModel, so callers
     * never get null.
     */
    private ServiceShopModel getSelectedServiceShop() {
        AccountResponseModel accountResponseModel = new Gson().fromJson(AppPreferencesHandler.getOutletsMetadata(this), AccountResponseModel.class);
        if (accountResponseModel.getOutlets().size() > 0) {
            for (int i = 0; i < accountResponseModel.getOutlets().size(); i++) {
                if (accountResponseModel.getOutlets().get(i).getId() == AppPreferencesHandler.getSelectedServiceShopId(this)) {
                    return accountResponseModel.getOutlets().get(i);
                }
            }
        }

        return new ServiceShopModel();
    }
}

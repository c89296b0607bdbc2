/*
 * Prints orders end to end. A bill or KOT from the order screen goes either to a Bluetooth
 * printer, whose output is read back from the shadow RFCOMM socket, or to the Android print system
 * as HTML in a WebView, which the LastWebView shadow captures. printer sets up a device with
 * Bluetooth, location and permissions on. openOrder posts a two-line order on table T1 of shop 21
 * and opens it. savedPrinter stores a printer choice so that printing goes straight to that
 * device, while bluetoothPrinters walks the printer dialog to the discovery list. Tests then match
 * expected lines and totals in the captured text.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.sytetia.flushroom.pos.customDialogs.CommonAlertDialog;
import com.sytetia.flushroom.pos.customDialogs.SelectPrinterDialog;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.mazenrashed.printooth.Printooth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Installs LastWebView for every test in this class, so that each page the app loads can be read
 * back.
 */
@Config(shadows = PrintingTest.LastWebView.class)
public class PrintingTest extends AppTest {

    /** Keeps the page the app last loaded into a WebView (the print helper's WebView is never shown). */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static, so each load replaces the previous one for the whole class; tests read these
         * right after the load they trigger.
         */
        static WebView view;
        static String html;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Runs the normal shadow first so the WebView behaves as usual, then keeps the real
            // view and the HTML string.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            view = (WebView) realView;
            html = data;
        }
    }

    /** A classic Bluetooth printer, bonded or only in range; Bluetooth and location on, the app's Bluetooth permissions granted. */
    static BluetoothDevice printer(String name, String address, boolean bonded) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions, adapter and location are set on each call, so a test may create its printer
        // before the app is opened.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // getRemoteDevice gives the device for this address, and its name, classic type and bond
        // state are set on the shadow.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        if (bonded) {
            // The bonded set is copied, extended and set back, so devices bonded earlier stay
            // listed.
            Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
            paired.add(device);
            shadowOf(adapter).setBondedDevices(paired);
        }
        return device;
    }

    /** What reached the printer's socket, once it holds the given text the given number of times (one a copy). */
    static String printed(BluetoothDevice printer, String until, int times) throws IOException {
        // The shadow socket for this UUID exposes what the app wrote as a pipe; each wait check
        // drains the available bytes into got.
        PipedInputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        waitFor(() -> {
            try {
                while (sink.available() > 0) {
                    got.write(sink.read());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // With limit -1, split keeps trailing empty pieces, so n occurrences give n + 1
            // pieces; for times 2 and "Printed On: ", the wait ends once two copies have arrived.
            return got.toString().split(Pattern.quote(until), -1).length > times;
        });
        ShadowBluetoothDevice.reset(); // the printer takes its next connection on a new socket
        // Decodes as windows-1252, so each byte becomes exactly one character.
        return new String(got.toByteArray(), "windows-1252");
    }

    static void click(ListView list, int position) {
        // Passes a freshly built row view along with the position, so item-click listeners that
        // read the view receive one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Signs in, places an order on table T1 through the server's API and opens it from its tile on the board. */
    private ViewOrderActivity openOrder() throws IOException {
        MainActivity board = signIn();
        // Waits for the selected outlet and for shop 21's catalogue in the local database before
        // the order with its items is posted.
        waitFor(() -> Singleton.getInstance().selectedServiceShop != null
                && com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper.getAllCatalogueForOutlet(board, 21).size() > 0);
        String tax = "{\"component_db_id\":%d,\"component_name\":\"%s\",\"mode\":2,\"value\":2.5,\"amount\":%s}";
        // The order totals 650 with 32.50 tax (16.25 each for CGST and SGST) and 100 paid in cash.
        // The bills below check 650.00, 16.25, 100.00 and 582.50, which is 650 + 32.50 − 100.
        String body = "{\"serviceShopId\":21,\"serviceDisplayContainerId\":101,\"orderItems\":["
                + "{\"itemId\":1001,\"quantity\":2,\"unitPrice\":280,\"comments\":\"less spicy\",\"taxBreakup\":["
                + String.format(tax, 1, "CGST", "14") + "," + String.format(tax, 2, "SGST", "14") + "]},"
                + "{\"itemId\":1006,\"quantity\":1,\"unitPrice\":90,\"taxBreakup\":["
                + String.format(tax, 1, "CGST", "2.25") + "," + String.format(tax, 2, "SGST", "2.25") + "]}],"
                + "\"payments\":[{\"mode\":1,\"modeName\":\"Cash\",\"amount\":100,\"status\":1}]}";
        return openOrder(board, postOrder(board, body));
    }

    /** A Bluetooth printer chosen earlier on the settings screen. */
    private BluetoothDevice savedPrinter() {
        BluetoothDevice printer = printer("Kitchen printer", "00:11:22:33:44:55", true);
        Context app = RuntimeEnvironment.getApplication();
        // Stores the printer kind and the saved flag, and gives Printooth the same name and
        // address as the bonded device.
        AppPreferencesHandler.setPrinter(app, PrinterEnum.EPSON.getValue());
        AppPreferencesHandler.setIsPrinterSettingSaved(app, true);
        Printooth.INSTANCE.setPrinter("Kitchen printer", "00:11:22:33:44:55");
        return printer;
    }

    /** Picks Bluetooth in the printer choice the order opened; returns the device list once it shows the printer in range. */
    private static DiscoveryActivity bluetoothPrinters(ViewOrderActivity order) {
        SelectPrinterDialog choice = (SelectPrinterDialog) ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_bluetooth_printer).performClick();
        // Waits for the choice dialog to close, then takes the started discovery screen and waits
        // for its single printer row.
        waitFor(() -> !choice.isShowing());
        DiscoveryActivity discovery = next(order, DiscoveryActivity.class);
        ListView printers = discovery.findViewById(R.id.lv_printers);
        waitFor(() -> printers.getCount() == 1);
        return discovery;
    }

    @Test
    public void kotWithoutSavedPrinterAsksForOneAndPrintsOnThePickedBluetoothPrinter() throws IOException {
        BluetoothDevice printer = printer("Kitchen printer", "00:11:22:33:44:55", true);
        ViewOrderActivity order = openOrder();
        // Bluetooth is off for the first KOT tap, so picking Bluetooth ends at the
        // enable-Bluetooth alert; after it is dismissed and Bluetooth is back on, the second tap
        // reaches the printer list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        order.findViewById(R.id.btn_KOT).performClick();
        ((SelectPrinterDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_bluetooth_printer).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        assertEquals(order.getString(R.string.enable_bluetooth) + "\n", texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        order.findViewById(R.id.btn_KOT).performClick();
        DiscoveryActivity discovery = bluetoothPrinters(order);
        ListView printers = discovery.findViewById(R.id.lv_printers);
        assertEquals("Kitchen printer\n", texts(printers.getAdapter().getView(0, null, printers)));
        // Refresh scans again: the list fills anew, and the spinner ends with the scan.
        discovery.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> printers.getCount() == 1);
        // Refresh must be enabled and the progress bar gone only after this discovery-finished
        // broadcast.
        discovery.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitFor(() -> discovery.findViewById(R.id.btn_refresh).isEnabled());
        assertEquals(View.GONE, discovery.findViewById(R.id.progressBar).getVisibility());
        click(printers, 0);
        // The KOT ends with the long underline and a blank line; it must name the outlet, the
        // order number with table T1, and both items with the comment.
        String kot = printed(printer, "________________________________________\n \n", 1);
        assertTrue(kot, kot.contains("Spice Route\n") && kot.contains("ORDER NO. #SR-0001\nTable No. :T1\n"));
        assertTrue(kot, kot.contains("001 Paneer Tikka") && kot.contains("less spicy") && kot.contains("002 Fresh Lime Soda"));
        // Picking from the list also saves the printer kind and the saved flag.
        assertEquals(PrinterEnum.EPSON.getValue(), AppPreferencesHandler.getPrinter(discovery));
        assertTrue(AppPreferencesHandler.isPrinterSettingAvaliable(discovery));
        // The screen goes: the scan it started ends with it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(discovery);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(discovery);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(discovery);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void aBillPrintedAgainOnThePickedPrinterKeepsItsTotals() throws IOException {
        BluetoothDevice printer = printer("Kitchen printer", "00:11:22:33:44:55", true);
        ViewOrderActivity order = openOrder();
        order.findViewById(R.id.btn_print).performClick();
        ListView printers = bluetoothPrinters(order).findViewById(R.id.lv_printers);
        click(printers, 0);
        String bill = printed(printer, "Printed On: ", 1);
        // Checks the CGST total, the paid amount and the net payable.
        assertTrue(bill, bill.contains("16.25") && bill.contains("100.00") && bill.contains("582.50"));
        // The same row is tapped again; printed reset the socket, so this reads the second job
        // alone.
        click(printers, 0);
        String again = printed(printer, "Printed On: ", 1);
        // Only the text before "Printed On: " is compared, so what follows it may differ between
        // the two prints.
        assertEquals(bill.substring(0, bill.indexOf("Printed On: ")), again.substring(0, again.indexOf("Printed On: ")));
    }

    @Test
    public void partialKotMarksAddedCancelledAndDeletedLines() throws IOException {
        BluetoothDevice printer = savedPrinter();
        ViewOrderActivity order = openOrder();
        // Paneer Tikka goes up by two and Fresh Lime Soda down by one; confirming must print a
        // partial KOT with 02 and the comment, and 01 marked CND.
        ViewOrderTest.click(order, "Paneer Tikka", R.id.btn_change);
        ViewOrderTest.click(order, "Paneer Tikka", R.id.btn_add_item);
        ViewOrderTest.click(order, "Paneer Tikka", R.id.btn_add_item);
        ViewOrderTest.click(order, "Fresh Lime Soda", R.id.btn_change);
        ViewOrderTest.click(order, "Fresh Lime Soda", R.id.btn_sub_item);
        order.findViewById(R.id.btn_confirm_all).performClick();
        next(order, DiscoveryActivity.class);
        String kot = printed(printer, "________________________________________\n \n", 1);
        assertTrue(kot, kot.contains("Paneer Tikka") && kot.contains("02  less spicy\n"));
        assertTrue(kot, kot.contains("Fresh Lime Soda") && kot.contains("01  CND\n"));

        // Removing the line must print another KOT showing a dash and DEL.
        ViewOrderTest.click(order, "Paneer Tikka", R.id.btn_remove);
        next(order, DiscoveryActivity.class);
        String deleted = printed(printer, "________________________________________\n \n", 1);
        assertTrue(deleted, deleted.contains("Paneer Tikka") && deleted.contains(" -  DEL\n"));
    }

    @Test
    public void billGoesStraightToTheSavedBluetoothPrinter() throws IOException {
        BluetoothDevice printer = savedPrinter();
        // With two receipt copies, printed waits for two "Printed On: " markers.
        AppPreferencesHandler.setRecpCopies(RuntimeEnvironment.getApplication(), 2); // as the printer settings keep them
        ViewOrderActivity order = openOrder();
        order.findViewById(R.id.btn_print).performClick();
        next(order, DiscoveryActivity.class);
        String bill = printed(printer, "Printed On: ", 2);
        assertTrue(bill, bill.contains("ORDER INVOICE\nHarbour View Hotel\n") && bill.contains("Table No. : T1\n"));
        assertTrue(bill, bill.contains("Paneer Tikka") && bill.contains("Fresh Lime Soda"));
        assertTrue(bill, bill.contains("650.00") && bill.contains("CGST") && bill.contains("16.25") && bill.contains("100.00"));
        assertTrue(bill, bill.contains("Net Payable (INR)") && bill.contains("582.50"));
    }

    @Test
    public void billAtAnOutletWithoutMultiplePrintsAsksForThePrinterOnce() throws IOException {
        MainActivity board = signIn();
        Spinner outlets = board.findViewById(R.id.sp_propertyName);
        // Selects the spinner entry with id 22 that is an outlet rather than a property; if
        // several matched, the last one would win.
        for (int i = 0; i < Singleton.getInstance().dropDownArray.size(); i++)
            if (!Singleton.getInstance().dropDownArray.get(i).isProperty() && Singleton.getInstance().dropDownArray.get(i).getId() == 22)
                outlets.setSelection(i);
        waitFor(() -> Singleton.getInstance().selectedServiceShop.getId() == 22);
        ViewOrderActivity order = openOrder(board, postOrder(board, "{\"serviceShopId\":22,\"serviceDisplayContainerId\":201,\"multiplePrints\":true,"
                + "\"orderItems\":[{\"itemId\":2004,\"quantity\":1,\"unitPrice\":180,\"taxBreakup\":[]}]}"));
        order.findViewById(R.id.btn_print).performClick();
        waitFor(() -> true);
        // The order sets multiplePrints, yet exactly one printer choice dialog must be showing
        // after print.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SelectPrinterDialog && d.isShowing()).count());
    }

    @Test
    public void aBillPrintsForAnAddressWithoutCountryAndAnItemGoneFromTheMenu() throws IOException {
        withoutCountryAndFreshLimeSoda();
        BluetoothDevice printer = savedPrinter();
        ViewOrderActivity order = openOrder();
        order.findViewById(R.id.btn_print).performClick();
        next(order, DiscoveryActivity.class);
        String bill = printed(printer, "Printed On: ", 1);
        // With the country removed, the address line ends at the postal code.
        assertTrue(bill, bill.contains("ORDER INVOICE\nHarbour View Hotel\nKochi, Kerala, 682031\n4842100100\n"));
        // Item 1006 is gone from the menu, yet the totals stay 650.00 and 582.50.
        assertTrue(bill, bill.contains("Paneer Tikka") && bill.contains("650.00") && bill.contains("582.50"));
    }

    @Test
    public void aWifiBillPrintsForAnAddressWithoutCountryAndAnItemGoneFromTheMenu() throws IOException {
        withoutCountryAndFreshLimeSoda();
        ViewOrderActivity order = openOrder();
        String bill = wifiBill(order);
        assertTrue(bill, bill.contains("Kochi, Kerala, 682031") && bill.contains("Paneer Tikka") && bill.contains("582.50"));
    }

    /** Prints the order's bill through the Android print system, picked in the printer choice; returns its HTML. */
    private static String wifiBill(ViewOrderActivity order) {
        // Picks the WiFi printer in the choice dialog; the returned bill is whatever HTML
        // LastWebView captured last.
        order.findViewById(R.id.btn_print).performClick();
        ((SelectPrinterDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_wifi_printer).performClick();
        waitFor(() -> true);
        next(order, CommonWifiPrintActivity.class);
        return LastWebView.html;
    }

    /** The property's address loses its country and Fresh Lime Soda goes off the menu. */
    private void withoutCountryAndFreshLimeSoda() {
        // Edits the server's shared JSON under its lock, before the app reads it.
        synchronized (server.data()) {
            server.data().getAsJsonArray("properties").get(0).getAsJsonObject().getAsJsonObject("address").remove("country");
            JsonArray items = server.data().getAsJsonArray("items");
            // Walks backwards, so removing an entry does not shift the ones still to be checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getAsJsonObject().get("id").getAsInt() == 1006) { // Fresh Lime Soda, off the menu
                    items.remove(i);
                }
            }
        }
    }

    @Test
    public void billToACompanyWithoutStatutorySettingsPrintsItsBillToBlock() throws IOException {
        MainActivity board = signIn();
        waitFor(() -> Singleton.getInstance().selectedServiceShop != null
                && com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper.getAllCatalogueForOutlet(board, 21).size() > 0);
        // A guest of a company without statutory settings, billed to the company; its HTML must
        // show the name and an empty GSTN line.
        ViewOrderActivity order = openOrder(board, postOrder(board, "{\"serviceShopId\":21,\"serviceDisplayContainerId\":101,\"billToCompanyFlag\":true,"
                + "\"guest\":" + BoardTest.GUEST_OF_COMPANY_WITHOUT_SETTINGS + ",\"orderItems\":[{\"itemId\":1006,\"quantity\":1,\"unitPrice\":90,\"taxBreakup\":[]}]}"));
        String bill = wifiBill(order);
        assertTrue(bill, bill.contains("<div>Name : Nair Exports</div>") && bill.contains("<div>GSTN : </div>"));
        // The same bill on a saved Bluetooth printer must print the BILL TO block with the company
        // name.
        BluetoothDevice printer = savedPrinter(); // and on the Bluetooth printer
        order.findViewById(R.id.btn_print).performClick();
        next(order, DiscoveryActivity.class);
        String printedBill = printed(printer, "Printed On: ", 1);
        assertTrue(printedBill, printedBill.contains("BILL TO\nNair Exports\n\n"));
    }

    @Test
    public void wifiBillAndKotGoToTheAndroidPrintSystemAsHtml() throws IOException {
        ViewOrderActivity order = openOrder();
        String bill = wifiBill(order);
        assertTrue(bill, bill.contains("Harbour View Hotel") && bill.contains("Paneer Tikka") && bill.contains("Fresh Lime Soda"));
        assertTrue(bill, bill.contains("CGST") && bill.contains("Payments") && bill.contains("582.50"));
        // Once the page has loaded, it goes to the Android print system (this host has no print feature, which PrintManager logs).
        shadowOf(LastWebView.view).getWebViewClient().onPageFinished(LastWebView.view, "file:///android_asset/");
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("print")));
        // Printing through WiFi also saves WiFi as the printer choice.
        assertEquals(PrinterEnum.WIFI.getValue(), AppPreferencesHandler.getPrinter(order));

        // With WiFi saved, KOT goes straight to the print activity, and its HTML must hold the
        // order number, the item and the comment.
        order.findViewById(R.id.btn_KOT).performClick();
        next(order, CommonWifiPrintActivity.class);
        String kot = LastWebView.html;
        assertTrue(kot, kot.contains("SR-0001") && kot.contains("Paneer Tikka") && kot.contains("less spicy"));
    }
}

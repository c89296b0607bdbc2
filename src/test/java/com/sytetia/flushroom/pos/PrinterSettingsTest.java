/*
 * Checks the printer settings screen reached from the board's drawer. It covers listing bonded and
 * discovered Bluetooth printers, pairing one in range, test printing, saving copy counts, and the
 * dialogs shown when Bluetooth or location is off. Devices come from PrintingTest.printer, and
 * found ones arrive through ACTION_FOUND broadcasts sent to the screen. Printed output is read
 * back with PrintingTest.printed, and saved choices through AppPreferencesHandler.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.mazenrashed.printooth.Printooth;
import com.sytetia.flushroom.pos.enums.PrinterEnum;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.util.Arrays;

public class PrinterSettingsTest extends AppTest {

    /**
     * Opens the drawer, clicks the navigation row found by the index of "Printer settings" in
     * ln_nav_titles, and returns the activity it starts; a missing title would give index -1.
     */
    private PrinterSettingsActivity openFromTheDrawer() {
        MainActivity board = signIn();
        board.findViewById(R.id.tv_menu).performClick();
        ListView menu = board.findViewById(R.id.lv_navigation);
        PrintingTest.click(menu, Arrays.asList(board.getResources().getStringArray(R.array.ln_nav_titles)).indexOf("Printer settings"));
        return next(board, PrinterSettingsActivity.class);
    }

    /**
     * Builds the adapter's row view at position afresh and returns its text through texts.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void bluetoothPrinterIsPickedTestedAndSavedWithCopies() throws IOException {
        BluetoothDevice paired = PrintingTest.printer("Kitchen printer", "00:11:22:33:44:55", true);
        PrinterSettingsActivity settings = openFromTheDrawer();
        settings.findViewById(R.id.rb_epson).performClick();
        ListView devices = settings.findViewById(R.id.lv_devices);
        // Picking the printer kind lists the bonded device first; the in-range device is added by
        // the ACTION_FOUND broadcast, which makes two rows.
        waitFor(() -> devices.getCount() == 1);
        BluetoothDevice inRange = PrintingTest.printer("Bar printer", "00:11:22:33:44:66", false);
        settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, inRange));
        waitFor(() -> devices.getCount() == 2);
        assertEquals("Kitchen printer\n", row(devices, 0));
        assertEquals("Bar printer\n", row(devices, 1));
        PrintingTest.click(devices, 0);
        // After one tap each, the KOT count reads 2 on screen and is saved as 2, and the receipt
        // count is saved as 0.
        settings.findViewById(R.id.btn_add_kot_copy).performClick();
        settings.findViewById(R.id.btn_sub_recp_copy).performClick();
        assertEquals("2", ((TextView) settings.findViewById(R.id.tv_kot_copy)).getText().toString());
        settings.findViewById(R.id.btn_test_print).performClick();
        // The test print reaches the bonded device's socket and ends with its text followed by two
        // more newlines.
        assertTrue(PrintingTest.printed(paired, "Test Print \n", 1).endsWith("Test Print \n\n\n"));
        settings.findViewById(R.id.btn_save).performClick();
        assertToast("Changes Saved!");
        assertEquals(PrinterEnum.EPSON.getValue(), AppPreferencesHandler.getPrinter(settings));
        assertTrue(AppPreferencesHandler.isPrinterSettingAvaliable(settings));
        assertEquals(2, AppPreferencesHandler.getKOTCopies(settings));
        assertEquals(0, AppPreferencesHandler.getRecpCopies(settings));
        waitFor(() -> true);
        // After saving, the screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPrinterInRangeIsPaired() {
        BluetoothDevice inRange = PrintingTest.printer("Bar printer", "00:11:22:33:44:66", false);
        PrinterSettingsActivity settings = openFromTheDrawer();
        settings.findViewById(R.id.rb_epson).performClick();
        settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, inRange));
        ListView devices = settings.findViewById(R.id.lv_devices);
        waitFor(() -> devices.getCount() == 1);
        // setCreatedBond lets the pairing request from the click succeed. The bond-changed
        // broadcast then must raise the toast, store the address with Printooth and finish the
        // screen.
        shadowOf(inRange).setCreatedBond(true);
        PrintingTest.click(devices, 0);
        shadowOf(inRange).setBondState(BluetoothDevice.BOND_BONDED);
        settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, inRange)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        assertToast("Device Paired");
        assertEquals("00:11:22:33:44:66", Printooth.INSTANCE.getPrinterAddress());
        assertTrue(settings.isFinishing());
        // The screen goes: the scan it started ends with it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(settings);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(settings);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(settings);
        // Once the screen is destroyed, the adapter must no longer be discovering.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void bluetoothOffOrLocationOffShowsItsDialog() {
        PrintingTest.printer("Kitchen printer", "00:11:22:33:44:55", true);
        // With Bluetooth off, picking the printer kind shows the enable-Bluetooth dialog, and its
        // OK button opens the system Bluetooth settings.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PrinterSettingsActivity settings = openFromTheDrawer();
        settings.findViewById(R.id.rb_epson).performClick();
        assertEquals(settings.getString(R.string.enable_bluetooth) + "\n",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> true);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth back on but location off, refresh shows the location message instead.
        shadowOf((LocationManager) settings.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        settings.findViewById(R.id.btn_refresh).performClick();
        assertEquals("Please enable Location to use this functionality.\n",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
    }
}

/*
 * Robolectric tests of the add-items screen, run against server data from AppTest that the tests
 * read and edit under that object's lock. openAddItems signs in, selects an outlet and waits for
 * the catalogue, inventory and staff list to load. It then presses the new-order button and builds
 * AddItemsActivity from the intent the board started. row finds an item's list row on the visible
 * tab, and lastOrder snapshots the newest order the server stored. The tests cover search, remarks
 * and KOT printing on outlet 21, Hindi item names in the stored catalogue, offline saving, direct
 * billing with cash settlement on outlet 23, and price editing under a comma-decimal locale.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytetia.flushroom.pos.adapters.ViewPagerAdapter;
import com.sytetia.flushroom.pos.customDialogs.AssignToDialog;
import com.sytetia.flushroom.pos.customDialogs.EditTextDialog;
import com.sytetia.flushroom.pos.customDialogs.SelectPrinterDialog;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.fragments.AddItemsFragment;
import com.sytetia.flushroom.pos.models.ItemsModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.StaffModel;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddItemsTest extends AppTest {

    /** Signs in, picks the outlet on the board and opens the item screen from the first tab's new-order bottom sheet. */
    static AddItemsActivity openAddItems(int outletId) {
        MainActivity board = signIn();
        // Outlet 21 is never selected here, yet the wait below still requires selectedServiceShop
        // to be 21, so the board must already start on it.
        if (outletId != 21) {
            Spinner outlets = board.findViewById(R.id.sp_propertyName);
            waitFor(() -> Singleton.getInstance().dropDownArray != null);
            // dropDownArray mixes property and outlet entries; only non-property entries with a
            // matching id are selected, and because the loop does not break, the last match wins.
            for (int i = 0; i < Singleton.getInstance().dropDownArray.size(); i++)
                if (!Singleton.getInstance().dropDownArray.get(i).isProperty() && Singleton.getInstance().dropDownArray.get(i).getId() == outletId)
                    outlets.setSelection(i);
        }
        // Polls until the outlet's catalogue is in the database, the inventory and staff list
        // exist, and the selected outlet has switched, so the screen opens with all of them in
        // place.
        waitFor(() -> DatabaseHelper.getCatalogueForOutlet(board, outletId).size() > 0 && Singleton.getInstance().itemsInventry != null
                && Singleton.getInstance().selectedServiceShop.getId() == outletId && Singleton.getInstance().staffList != null);
        ViewPager pager = board.findViewById(R.id.viewpager);
        // The first tab's fragment gets its view after the adapter exists, so this waits for that
        // view before looking anything up in it.
        waitFor(() -> ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        View tab = ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView tables = tab.findViewById(R.id.lv_container);
        // Only for outlet 21 is the first table row's options button pressed before the new-order
        // button; other outlets go straight to btn_normal.
        if (outletId == 21) {
            tables.getAdapter().getView(0, null, tables).findViewById(R.id.btn_options).performClick();
        }
        tab.findViewById(R.id.btn_normal).performClick();
        // started returns the intent the board launched for AddItemsActivity, and building from it
        // gives the screen the same extras a real launch would.
        return Robolectric.buildActivity(AddItemsActivity.class, started(board, AddItemsActivity.class)).setup().get();
    }

    /** The row of the item named, on the screen's current tab. */
    static View row(AddItemsActivity screen, String name) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Waits for the current tab's fragment to report isViewCreated before its item list is
        // read.
        waitFor(() -> ((AddItemsFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).isViewCreated);
        ListView items = ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.lv_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row on each call, so a row fetched
            // after a click shows the state that click left.
            View row = items.getAdapter().getView(i, null, items);
            // The first row in list order whose texts include the name is returned; if none does,
            // an AssertionError is thrown.
            if (texts(row).contains(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    JsonObject lastOrder() {
        // Holding the lock while taking a deepCopy gives a snapshot that no longer changes when
        // the shared server data does.
        synchronized (server.data()) {
            int n = server.data().getAsJsonArray("orders").size();
            // Returns null when no order is stored yet, so a test calling it too early fails at
            // its first field read.
            return n == 0 ? null : server.data().getAsJsonArray("orders").get(n - 1).getAsJsonObject().deepCopy();
        }
    }

    @Test
    public void addItemsWithSearchAndRemarkCreatesTheOrderAndOpensIt() {
        AddItemsActivity screen = openAddItems(21);
        assertTrue(texts(screen.findViewById(R.id.tabs)).contains("Starters"));
        TextView add = screen.findViewById(R.id.btn_add_item);
        // On outlet 21, the add button is labelled as adding the items and printing a KOT.
        assertEquals(screen.getString(R.string.add_item_print_kot), add.getText().toString());
        add.performClick();
        // Pressing the button with nothing picked only raises the zero-items toast.
        assertToast(screen.getString(R.string.zero_items_warning));

        ((TextView) screen.findViewById(R.id.et_search_bar)).setText("tikka");
        // The search narrows the list to Paneer Tikka; btn_add picks it, and btn_add_item raises
        // its quantity to 2, which the later kotItemsMap and order line confirm.
        row(screen, "Paneer Tikka").findViewById(R.id.btn_add).performClick();
        row(screen, "Paneer Tikka").findViewById(R.id.btn_add_item).performClick();
        assertTrue(texts(row(screen, "Paneer Tikka")).contains("Avl Qty: 18"));
        row(screen, "Paneer Tikka").findViewById(R.id.add_file_icon).performClick();
        // The remark icon opens an EditTextDialog, taken here as the latest dialog shown.
        EditTextDialog remark = (EditTextDialog) ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.et_comments)).setText("Less spicy");
        remark.findViewById(R.id.btn_save).performClick();
        // Waits for the dialog to close so the remark is in place before the search is cleared.
        waitFor(() -> !remark.isShowing());
        ((TextView) screen.findViewById(R.id.et_search_bar)).setText(""); // the categories come back with the pick and its remark

        add.performClick();
        // Placing the order starts ViewOrderActivity with a bundle that asks for KOT printing and
        // maps item 1001 to quantity 2 as JSON text.
        Bundle view = started(screen, ViewOrderActivity.class).getBundleExtra(Constants.viewOrderBundle);
        assertTrue(view.getBoolean(Constants.isPrintKOT));
        assertEquals("{\"1001\":2}", view.getString(Constants.kotItemsMap));
        // The server's newest order has outlet 21 and a first line for item 1001 with quantity 2
        // and the remark as its comments.
        JsonObject order = lastOrder();
        assertEquals(21, order.get("outletId").getAsInt());
        JsonObject line = order.getAsJsonObject("orderItems").getAsJsonArray("orderItems").get(0).getAsJsonObject();
        assertEquals(1001, line.get("itemId").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        assertEquals("Less spicy", line.get("comments").getAsString());
    }

    /** A menu named in Hindi and English: every name reads back whole from the catalogue the device keeps for the item screen. */
    @Test
    public void itemNamesInHindiReadBackWhole() {
        // Sixteen Hindi names, used one per server item by position, so the server data must hold
        // no more than sixteen items.
        String[] hindi = {"पनीर टिक्का", "चिकन 65", "केरल मछली करी", "सब्ज़ी बिरयानी", "मालाबार पराठा", "ताज़ा नींबू सोडा", "मसाला चाय",
                "गुलाब जामुन", "मौसमी पायसम", "मोहितो", "पिना कोलाडा", "नारियल पानी", "फ्रेंच फ्राइज़", "कथकली मुखौटा", "कॉयर कोस्टर सेट",
                "मसाला उपहार डिब्बा"};
        List<String> names = new ArrayList<>();
        synchronized (server.data()) {
            JsonArray items = server.data().getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                // Each name becomes the Hindi text, a space and the old name; this edit happens
                // under the lock and before signIn, so the first catalogue fetch already sees the
                // new names.
                items.get(i).getAsJsonObject().addProperty("name", hindi[i] + " " + items.get(i).getAsJsonObject().get("name").getAsString());
                names.add(items.get(i).getAsJsonObject().get("name").getAsString());
            }
        }
        MainActivity board = signIn();
        // Waits only for outlet 21's catalogue; the reads of outlets 22 and 23 rely on the same
        // fetch having stored them too.
        waitFor(() -> DatabaseHelper.getAllCatalogueForOutlet(board, 21).size() > 0);
        List<String> stored = new ArrayList<>();
        // Reading outlets 21, 22 and 23 in turn must reproduce the server's item list exactly, so
        // the list comparison checks order and the outlet split as well as intact names.
        for (int outlet : new int[]{21, 22, 23})
            for (ItemsModel item : DatabaseHelper.getAllCatalogueForOutlet(board, outlet)) stored.add(item.getName());
        assertEquals(names, stored);
    }

    @Test
    public void offlineTheOrderIsStoredLocallyAndTheSameDateIsWarnedOf() {
        AddItemsActivity screen = openAddItems(21);
        // Clearing the active network makes the screen take its offline path when the order is
        // placed.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(screen, "Chicken 65").findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.btn_add_item).performClick();
        started(screen, ViewOrderActivity.class);
        DBManager db = new DBManager(screen);
        db.open();
        // The locally saved open order for outlet 21 has an id starting with db_ and a first line
        // for item 1002, the Chicken 65 just picked.
        OrderResponseModel saved = db.getAllOpenOrder(21).get(0);
        // The database is closed before the assertions, so a failing assertion does not leave it
        // open.
        db.close();
        assertTrue(saved.getId().startsWith("db_"));
        assertEquals(1002, saved.getOrderItems().getOrderItems().get(0).getItemId());

        // A second screen is built from the first screen's intent.
        AddItemsActivity again = Robolectric.buildActivity(AddItemsActivity.class, screen.getIntent()).setup().get();
        TextView date = again.findViewById(R.id.tv_delivery_date);
        // The shown date is split on hyphens into year, month and day parts.
        String[] day = date.getText().toString().split("-");
        again.findViewById(R.id.btn_calender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence the minus one; re-picking the date already
        // shown, which the order stored above also uses, must raise the future-order warning.
        picker.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertToast(again.getString(R.string.future_order_warning));
    }

    @Test
    public void directBillingPrintBillSettlesInCashAndGoesOnToPrinting() {
        AddItemsActivity screen = openAddItems(23);
        // Outlet 23 hides the add button, leaving print bill as the way to place the order.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_add_item).getVisibility());
        // GuestTest.dialog opens the served-by AssignToDialog from its button.
        AssignToDialog servedBy = GuestTest.dialog(screen, R.id.btn_served_by, AssignToDialog.class);
        Spinner staff = servedBy.findViewById(R.id.sp_name);
        // The staff spinner starts on id 11; choosing position 2 makes the order's assignedTo 13,
        // as asserted at the end.
        assertEquals(11, ((StaffModel) staff.getSelectedItem()).getId());
        staff.setSelection(2);
        servedBy.findViewById(R.id.btn_save).performClick();
        row(screen, "Kathakali Mask").findViewById(R.id.btn_add).performClick();
        View mask = row(screen, "Kathakali Mask");
        // The edit control enables the price field so the unit price can be typed over.
        mask.findViewById(R.id.btn_edit_unit_price).performClick();
        assertTrue(mask.findViewById(R.id.tv_price).isEnabled());
        ((TextView) mask.findViewById(R.id.tv_price)).setText("1000");
        row(screen, "Coir Coaster Set").findViewById(R.id.btn_add).performClick();
        row(screen, "Coir Coaster Set").findViewById(R.id.btn_add_item).performClick(); // 2 × 350, 18 % and a cess of 5 a unit
        ((TextView) screen.findViewById(R.id.et_search_bar)).setText("mask"); // the rebuilt lists keep the typed price
        // The typed 1000 comes back formatted to two decimals after the list is filtered.
        assertEquals("1000.00", ((TextView) row(screen, "Kathakali Mask").findViewById(R.id.tv_price)).getText().toString());
        ((TextView) screen.findViewById(R.id.et_search_bar)).setText("");
        screen.findViewById(R.id.btn_print_bill).performClick();
        // Print bill first shows a SelectPrinterDialog, and ViewOrderActivity is expected to have
        // started after it.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SelectPrinterDialog && d.isShowing()));
        started(screen, ViewOrderActivity.class);
        JsonObject order = lastOrder();
        assertEquals(23, order.get("outletId").getAsInt());
        // The billed order is stored with status 1 and exactly one payment.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(13, order.get("assignedTo").getAsInt());
        assertEquals(1, order.getAsJsonArray("payments").size());
        JsonObject cash = order.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(1, cash.get("mode").getAsInt());
        // Cash (mode 1) covers the whole bill: 1180 matches the mask's 1000 plus 18 %, and the
        // coasters give 2 × 350 = 700, plus 18 % tax of 126, plus a cess of 2 × 5 = 10, for 836.
        assertEquals(1180.0 + 836.0, cash.get("amount").getAsDouble(), 0.01);
    }

    @Test
    public void aPriceEditedWithACommaDecimalLocaleIsBilled() {
        AddItemsActivity screen = openAddItems(23);
        // The default locale is saved so the finally block can restore it for later tests.
        Locale old = Locale.getDefault();
        try {
            // Under a locale whose decimal mark is a comma, the edited unit price must still be
            // billed as 900.
            Locale.setDefault(Locale.GERMANY);
            row(screen, "Spice Gift Box").findViewById(R.id.btn_add).performClick();
            View box = row(screen, "Spice Gift Box");
            box.findViewById(R.id.btn_edit_unit_price).performClick();
            ((EditText) box.findViewById(R.id.tv_price)).getText().replace(0, 1, "9"); // 800.00 made 900.00
            screen.findViewById(R.id.btn_print_bill).performClick();
            started(screen, ViewOrderActivity.class);
            // The first line's unitPrice must equal 900 exactly, with a delta of 0.
            assertEquals(900, lastOrder().getAsJsonObject("orderItems").getAsJsonArray("orderItems").get(0).getAsJsonObject().get("unitPrice").getAsDouble(), 0);
        } finally {
            Locale.setDefault(old);
        }
    }
}

/*
 * Tests the order screen against the stub server: totals and the tax breakup, line edits and the
 * kitchen tickets they start, adding items, bill generation, discounts, the server and guest
 * fields, and the progress spinner on failures. open posts an order and records its id in orderId,
 * which stored and storedLine then use, so each test works on the single order opened last. change
 * runs an action and waits until a condition holds on the server's copy and the item list has a
 * new adapter, so assertions on the screen see the reloaded answer. row and click find an item's
 * row by name, and AddItemsTest's screens use them too.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.customDialogs.EditTextDialog;
import com.sytetia.flushroom.pos.customDialogs.SelectPrinterDialog;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.function.BooleanSupplier;

public class ViewOrderTest extends AppTest {

    /**
     * Set by open, read by stored; it stays the last order opened.
     */
    private String orderId;

    /** An order line as the app sends it, with the seed's CGST and SGST: 2.5 % each (components 1, 2) or, in the gift shop, 9 % (3, 4). */
    private static String line(int item, int quantity, double price) {
        // Items below 3000 take components 1 and 2 at 2.5 %, the others 3 and 4 at 9 %. For
        // example, line(1001, 2, 280) gives 2 × 280 × 2.5 / 100 = 14 for each component, and
        // line(3003, 1, 800) gives 72 each.
        int c = item < 3000 ? 1 : 3;
        double rate = item < 3000 ? 2.5 : 9, tax = price * quantity * rate / 100;
        return "{\"itemId\":" + item + ",\"quantity\":" + quantity + ",\"unitPrice\":" + price + ",\"taxBreakup\":["
                + "{\"component_db_id\":" + c + ",\"component_name\":\"CGST\",\"mode\":2,\"value\":" + rate + ",\"amount\":" + tax + "},"
                + "{\"component_db_id\":" + (c + 1) + ",\"component_name\":\"SGST\",\"mode\":2,\"value\":" + rate + ",\"amount\":" + tax + "}]}";
    }

    /** Creates an order at the server with the app's stored token and opens it from its tile on the board. */
    private ViewOrderActivity open(MainActivity board, int shop, int container, String... lines) throws Exception {
        String order = postOrder(board, "{\"serviceShopId\":" + shop + ",\"serviceDisplayContainerId\":" + container
                + ",\"orderItems\":[" + String.join(",", lines) + "]}");
        orderId = new Gson().fromJson(order, JsonObject.class).get("id").getAsString();
        ViewOrderActivity view = openOrder(board, order);
        // The wait ends only once a row is drawn for every line posted.
        waitFor(() -> ((ListView) view.findViewById(R.id.lv_items)).getChildCount() == lines.length);
        return view;
    }

    /** The server's copy of the order the screen shows. */
    private JsonObject stored() {
        synchronized (server.data()) {
            for (JsonElement o : server.data().getAsJsonArray("orders"))
                if (o.getAsJsonObject().get("id").getAsString().equals(orderId)) return o.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private JsonObject storedLine(int item) {
        // Returns null when no line has the item, which the removal check relies on.
        for (JsonElement l : stored().getAsJsonObject("orderItems").getAsJsonArray("orderItems"))
            if (l.getAsJsonObject().get("itemId").getAsInt() == item) return l.getAsJsonObject();
        return null;
    }

    /** The item's row (an edited line moves to the end of the list). */
    static View row(Activity screen, String item) {
        ListView items = screen.findViewById(R.id.lv_items);
        View[] row = new View[1];
        // The one-element array lets the lambda store its result; if several rows match, the last
        // one is kept, and the wait runs until one shows.
        waitFor(() -> {
            for (int i = 0; i < items.getChildCount(); i++)
                if (item.equals(((TextView) items.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString())) row[0] = items.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }

    static void click(Activity screen, String item, int id) {
        row(screen, item).findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewShowsTotalsTaxBreakupAndPayments() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 101, line(1001, 2, 280), line(1006, 1, 90));
        // With 2 × 280 + 90 = 650, CGST and SGST of 14 + 2.25 each give 32.50, so the net payable
        // is 682.50.
        assertEquals("650.00", text(view, R.id.tv_total));
        assertEquals("32.50", text(view, R.id.tv_tax));
        assertEquals("0.00", text(view, R.id.tv_discount));
        assertEquals("0.00", text(view, R.id.tv_payments));
        assertEquals("682.50", text(view, R.id.tv_net_payable));
        assertEquals("T1", text(view, R.id.tv_table_num));
        assertEquals("Ravi", text(view, R.id.tv_served_by));
        assertTrue(texts(view.findViewById(R.id.lv_items)).contains("Paneer Tikka"));
        view.findViewById(R.id.rl_tax).performClick();
        String tax = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The breakup dialog shows CGST at 14 + 2.25 = 16.25.
        assertTrue(tax, tax.contains("CGST") && tax.contains("16.25"));
        ShadowDialog.getLatestDialog().dismiss();
        view.findViewById(R.id.rl_payment).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Does a change on the order screen; waits until the server holds it and the screen has reloaded the server's answer. */
    private static void change(ViewOrderActivity view, Runnable action, BooleanSupplier held) {
        ListView items = view.findViewById(R.id.lv_items);
        Object shown = items.getAdapter();
        // The adapter is captured first because the screen installs a new one when it reloads the
        // order; waiting only for the server could let assertions read the old totals.
        action.run();
        waitFor(() -> held.getAsBoolean() && items.getAdapter() != shown);
    }

    @Test
    public void editLinesThenConfirmAllOpensThePartialKot() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 101, line(1001, 2, 280), line(1006, 1, 90));
        click(view, "Paneer Tikka", R.id.btn_change);
        click(view, "Paneer Tikka", R.id.btn_edit_unit_price);
        ((TextView) row(view, "Paneer Tikka").findViewById(R.id.et_unit_price)).setText("300");
        change(view, () -> click(view, "Paneer Tikka", R.id.btn_confirm), () -> storedLine(1001).get("unitPrice").getAsDouble() == 300);
        // At 300 each: 2 × 300 + 90 = 690 net; tax is 2.5 % + 2.5 % of each line, so 30 + 4.50 =
        // 34.50.
        assertEquals("690.00", text(view, R.id.tv_total));
        assertEquals("34.50", text(view, R.id.tv_tax)); // each line keeps its own tax
        // Once the line has been edited, its change button is no longer drawn in white.
        assertNotEquals(Color.WHITE, ((TextView) row(view, "Paneer Tikka").findViewById(R.id.btn_change)).getCurrentTextColor());
        click(view, "Paneer Tikka", R.id.btn_change);
        ((TextView) row(view, "Paneer Tikka").findViewById(R.id.et_quantity)).setText("3");
        // Raising the quantity opens the kitchen ticket's printer choice; 3 × 300 + 90 = 990.
        change(view, () -> click(view, "Paneer Tikka", R.id.btn_confirm), () -> storedLine(1001).get("quantity").getAsInt() == 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectPrinterDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("990.00", text(view, R.id.tv_total));

        // a remark alone: Confirm keeps the line, and the remark goes with the next change
        click(view, "Fresh Lime Soda", R.id.btn_change);
        click(view, "Fresh Lime Soda", R.id.add_file_icon);
        EditTextDialog remark = (EditTextDialog) ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.et_comments)).setText("no ice");
        remark.findViewById(R.id.btn_save).performClick();
        // Confirming a line whose only change is a remark saves nothing on its own; the remark
        // reaches the server with the complimentary toggle, and survives the toggle back.
        click(view, "Fresh Lime Soda", R.id.btn_confirm);
        change(view, () -> click(view, "Fresh Lime Soda", R.id.btn_OTH), () -> storedLine(1006).get("isComplementary").getAsBoolean());
        assertEquals("no ice", storedLine(1006).get("comments").getAsString());
        change(view, () -> click(view, "Fresh Lime Soda", R.id.btn_OTH), () -> !storedLine(1006).get("isComplementary").getAsBoolean());

        // both lines changed, then confirmed together: the KOT carries both changes
        for (String item : new String[]{"Paneer Tikka", "Fresh Lime Soda"}) {
            click(view, item, R.id.btn_change);
            click(view, item, R.id.btn_add_item);
        }
        // Each line gains one portion: Paneer Tikka 3 → 4, Fresh Lime Soda 1 → 2, so the ticket
        // lists only the added 1 of each.
        change(view, () -> view.findViewById(R.id.btn_confirm_all).performClick(), () -> storedLine(1006).get("quantity").getAsInt() == 2);
        assertEquals("no ice", storedLine(1006).get("comments").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wifi_printer).performClick();
        assertEquals("{\"1001\":1,\"1006\":1}", started(view, CommonWifiPrintActivity.class).getStringExtra(Constants.kotItemsMap));

        // Removing a line deletes it at the server, leaving one line.
        change(view, () -> click(view, "Fresh Lime Soda", R.id.btn_remove), () -> storedLine(1006) == null);
        assertEquals(1, stored().getAsJsonObject("orderItems").getAsJsonArray("orderItems").size());
    }

    @Test
    public void anOrderOpenedFromHistoryGivesTheKitchenTheChangeFromTheQuantityShown() throws Exception {
        MainActivity board = signIn();
        open(board, 21, 101, line(1001, 2, 280));
        // The server now holds 3 portions while the board still shows 2, and the order is reopened
        // through History.
        synchronized (server.data()) { // another device adds a portion after the board's refresh
            for (JsonElement o : server.data().getAsJsonArray("orders"))
                if (o.getAsJsonObject().get("id").getAsString().equals(orderId))
                    o.getAsJsonObject().getAsJsonObject("orderItems").getAsJsonArray("orderItems").get(0).getAsJsonObject().addProperty("quantity", 3);
        }
        board.findViewById(R.id.tv_menu).performClick();
        shadowOf((ListView) board.findViewById(R.id.lv_navigation)).performItemClick(1);
        HistoryActivity history = next(board, HistoryActivity.class);
        ListView orders = history.findViewById(R.id.lv_orders);
        waitFor(() -> orders.getCount() == 1);
        shadowOf(orders).performItemClick(0);
        ViewOrderActivity view = next(history, ViewOrderActivity.class);
        click(view, "Paneer Tikka", R.id.btn_change);
        click(view, "Paneer Tikka", R.id.btn_add_item);
        // The server ends at 4, yet the kitchen ticket carries only the 1 portion added on top of
        // the 3 shown.
        change(view, () -> click(view, "Paneer Tikka", R.id.btn_confirm), () -> storedLine(1001).get("quantity").getAsInt() == 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wifi_printer).performClick();
        assertEquals("{\"1001\":1}", started(view, CommonWifiPrintActivity.class).getStringExtra(Constants.kotItemsMap));
    }

    @Test
    public void aTypedQuantityGoesToItsOwnLine() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 101, line(1001, 2, 280), line(1006, 1, 90));
        click(view, "Paneer Tikka", R.id.btn_change);
        click(view, "Fresh Lime Soda", R.id.btn_change);
        click(view, "Fresh Lime Soda", R.id.btn_add_item);
        ((TextView) row(view, "Paneer Tikka").findViewById(R.id.et_quantity)).setText("3");
        change(view, () -> view.findViewById(R.id.btn_confirm_all).performClick(), () -> storedLine(1006).get("quantity").getAsInt() != 1);
        assertEquals(3, storedLine(1001).get("quantity").getAsInt());
        assertEquals(2, storedLine(1006).get("quantity").getAsInt());
        assertEquals(90, storedLine(1006).get("unitPrice").getAsDouble(), 0);
    }

    @Test
    public void aLineChangesWithACommaDecimalLocale() throws Exception {
        Locale old = Locale.getDefault();
        try {
            MainActivity board = signIn();
            // The locale switches after sign-in, so only the order screen runs with comma
            // decimals; the quantity must still go from 2 to 3.
            Locale.setDefault(Locale.GERMANY);
            ViewOrderActivity view = open(board, 21, 101, line(1001, 2, 280));
            click(view, "Paneer Tikka", R.id.btn_change);
            click(view, "Paneer Tikka", R.id.btn_add_item);
            change(view, () -> click(view, "Paneer Tikka", R.id.btn_confirm), () -> storedLine(1001).get("quantity").getAsInt() == 3);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void addItemsThroughTheItemScreenReturnsToTheOrder() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 101, line(1001, 1, 280));
        view.findViewById(R.id.btn_add_item).performClick();
        AddItemsActivity add = next(view, AddItemsActivity.class);
        click(add, "Chicken 65", R.id.btn_add);
        click(add, "Paneer Tikka", R.id.btn_add);
        click(add, "Paneer Tikka", R.id.btn_add_item);
        add.findViewById(R.id.btn_add_item).performClick();
        Intent asked = started(add, ViewOrderActivity.class);
        // The item screen asks the order to print only what was just added: two more Paneer Tikka
        // and one Chicken 65.
        assertEquals("{\"1001\":2,\"1002\":1}", asked.getBundleExtra(Constants.viewOrderBundle).getString(Constants.kotItemsMap));
        // The order screen is rebuilt from the asked intent, as Android would start it; the order
        // then holds 3 lines and totals 1160.00.
        ViewOrderActivity back = Robolectric.buildActivity(ViewOrderActivity.class, asked).setup().get();
        assertEquals(3, stored().getAsJsonObject("orderItems").getAsJsonArray("orderItems").size());
        assertEquals("1160.00", text(back, R.id.tv_total));
    }

    private static boolean progressShown() {
        // Only a ProgressDialog still showing counts, not one that was already dismissed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void generatingTheBillOfAnOrderSavedOfflineLeavesNoSpinner() {
        AddItemsActivity add = AddItemsTest.openAddItems(21);
        ConnectivityManager cm = add.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With the network off, the new order is saved on the device only; the network comes back
        // before the bill is asked for.
        shadowOf(cm).setActiveNetworkInfo(null);
        AddItemsTest.row(add, "Chicken 65").findViewById(R.id.btn_add).performClick();
        add.findViewById(R.id.btn_add_item).performClick();
        ViewOrderActivity view = next(add, ViewOrderActivity.class);
        ShadowDialog.getLatestDialog().dismiss(); // the kitchen ticket's printer choice
        shadowOf(cm).setActiveNetworkInfo(online);
        view.findViewById(R.id.btn_settle).performClick();
        view.findViewById(R.id.btn_generate_bill).performClick();
        // Queued work runs once; any spinner the bill request opened must be closed by then.
        waitFor(() -> true);
        assertFalse(progressShown());
    }

    @Test
    public void addItemsWhenTheServerDoesNotAnswerLeavesNoSpinner() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 131, line(1007, 1, 60));
        // With the stub server stopped, the add-items request gets no answer; the spinner must
        // show and then be taken down.
        server.stop();
        view.findViewById(R.id.btn_add_item).performClick();
        assertTrue(progressShown());
        waitFor(() -> !progressShown());
    }

    @Test
    public void addItemsSentAgainAfterAFailedSendAddsTheLineOnce() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 101, line(1001, 1, 280));
        view.findViewById(R.id.btn_add_item).performClick();
        AddItemsActivity add = next(view, AddItemsActivity.class);
        click(add, "Chicken 65", R.id.btn_add);
        String url = Constants.base_url;
        try {
            // Port 1 on the local host refuses the connection, so the send fails fast; the finally
            // block restores the real base URL.
            Constants.base_url = "http://127.0.0.1:1/"; // the server cannot be reached
            add.findViewById(R.id.btn_add_item).performClick();
            assertToast(add.getString(R.string.general_error));
        } finally {
            Constants.base_url = url;
        }
        add.findViewById(R.id.btn_add_item).performClick();
        started(add, ViewOrderActivity.class);
        // The repeated send adds Chicken 65 only once, so the order has 2 lines, not 3.
        assertEquals(2, stored().getAsJsonObject("orderItems").getAsJsonArray("orderItems").size());
    }

    @Test
    public void deliveryDateIsPickedAndSentWithTheNextChange() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 131, line(1007, 1, 60));
        view.findViewById(R.id.btn_calender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January for DatePicker, so the screen shows 2031-01-15; the date reaches the
        // server only with the next line change.
        picker.updateDate(2031, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2031-01-15".equals(text(view, R.id.tv_delivery_date)));
        click(view, "Masala Chai", R.id.btn_change);
        click(view, "Masala Chai", R.id.btn_add_item);
        change(view, () -> click(view, "Masala Chai", R.id.btn_confirm), () -> "2031-01-15".equals(stored().get("date").getAsString()));
    }

    @Test
    public void assignServerAndAddGuest() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 131, line(1007, 1, 60));
        view.findViewById(R.id.ll_12).performClick();
        Dialog assign = ShadowDialog.getLatestDialog();
        ((Spinner) assign.findViewById(R.id.sp_name)).setSelection(2);
        change(view, () -> assign.findViewById(R.id.btn_save).performClick(), () -> stored().get("assignedTo").getAsInt() == 13);
        assertEquals("Arjun", text(view, R.id.tv_served_by));

        view.findViewById(R.id.btn_add_guest).performClick();
        AddGuestDialog guest = (AddGuestDialog) ShadowDialog.getLatestDialog();
        // Saving an empty guest form is refused with the empty-name error on the first name field.
        guest.findViewById(R.id.btn_save).performClick();
        assertEquals(view.getString(R.string.empty_name),
                String.valueOf(((TextInputLayout) guest.findViewById(R.id.til_first_name)).getError()));
        ((TextView) guest.findViewById(R.id.et_search_guest)).setText("Priya");
        ListView found = guest.findViewById(R.id.lv_guest_list);
        // Searching "Priya" must return exactly one seed guest before the row is picked.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        change(view, () -> guest.findViewById(R.id.btn_save).performClick(), () -> stored().has("guest") && "Priya".equals(stored().getAsJsonObject("guest").get("first_name").getAsString()));
        assertEquals("Edit Guest", text(view, R.id.btn_add_guest));
    }

    /** Fills the discount screen the order opened and hands its result back to the order, as Android does. */
    private static NewDiscountActivity discount(ViewOrderActivity view, NewDiscountActivity d, boolean gross, int by, String value) {
        ((RadioButton) d.findViewById(gross ? R.id.rb_gross : R.id.rb_net)).setChecked(true);
        ((Spinner) d.findViewById(R.id.sp_discount_by)).setSelection(by);
        ((TextView) d.findViewById(R.id.et_discount_value)).setText(value);
        ((TextView) d.findViewById(R.id.et_discount_notes)).setText("regular");
        d.findViewById(R.id.btn_done).performClick();
        // A refused discount leaves the screen open, so a result is handed back only when it
        // finished; the request intent is the one the order started it with.
        if (d.isFinishing())
            shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        return d;
    }

    private static NewDiscountActivity discountScreen(ViewOrderActivity view) {
        view.findViewById(R.id.rl_discount).performClick();
        return next(view, NewDiscountActivity.class);
    }

    private double discounts() {
        double sum = 0;
        for (JsonElement l : stored().getAsJsonObject("orderItems").getAsJsonArray("orderItems"))
            sum += l.getAsJsonObject().get("discounts").getAsDouble();
        return sum;
    }

    @Test
    public void discountNetGrossFinalPriceAndRemoval() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 131, line(1001, 2, 280), line(1006, 1, 90));
        // 10 % of the 650 net comes to 65.00, spread over the lines.
        change(view, () -> discount(view, discountScreen(view), false, 1, "10"), () -> Math.abs(discounts() - 65) < 0.01);
        assertEquals("65.00", text(view, R.id.tv_discount));

        // the saved discount, shown where the device's locale writes decimals with a comma (German), is kept by Done as it is
        Locale locale = Locale.getDefault();
        // Under German the screen shows the saved discount with a comma; pressing Done with that
        // text unchanged must keep 65, not misread it.
        Locale.setDefault(Locale.GERMANY);
        NewDiscountActivity kept;
        try {
            kept = discountScreen(view);
        } finally {
            Locale.setDefault(locale);
        }
        change(view, () -> assertTrue(discount(view, kept, false, 1, text(kept, R.id.et_discount_value)).isFinishing()), () -> Math.abs(discounts() - 65) < 0.01);

        // 150 % is refused: the screen stays open with a toast, and the same screen is reused for
        // the final price.
        NewDiscountActivity refused = discount(view, discountScreen(view), false, 1, "150");
        assertTrue(!refused.isFinishing());
        assertToast(view.getString(R.string.invalid_discount_percentage));

        // a final price up to the original gross (682.50), not the discounted one, is taken
        change(view, () -> discount(view, refused, true, 2, "680"), () -> Math.abs(stored().getAsJsonObject("invoice_details").get("bill_amount").getAsDouble() - 680) < 0.05);

        NewDiscountActivity shown = discountScreen(view);
        assertEquals("Final Price", String.valueOf(((Spinner) shown.findViewById(R.id.sp_discount_by)).getSelectedItem()));
        assertEquals("680.00", text(shown, R.id.et_discount_value));
        // A value of 0 at position 0 removes all discounts, and the payable is back at 682.50.
        change(view, () -> discount(view, shown, false, 0, "0"), () -> discounts() == 0);
        assertEquals("682.50", text(view, R.id.tv_net_payable));
    }

    @Test
    public void generateBillGivesTheServersInvoice() throws Exception {
        ViewOrderActivity view = open(signIn(), 21, 131, line(1007, 2, 60));
        view.findViewById(R.id.btn_settle).performClick();
        view.findViewById(R.id.btn_generate_bill).performClick();
        // Generating the bill sets status 4 and an invoice number, and the Settle button keeps its
        // settle label.
        waitFor(() -> stored().get("status").getAsInt() == 4);
        assertTrue(stored().getAsJsonObject("invoice").has("invoiceNumber"));
        assertEquals(view.getString(R.string.settle), text(view, R.id.btn_settle));
    }

    @Test
    public void directBillingSettlesInCashAndPrints() throws Exception {
        MainActivity board = signIn();
        Spinner outlets = board.findViewById(R.id.sp_propertyName);
        // Outlet 23 is picked from the dropdown's entries that are not properties; the wait covers
        // the selection's change of shop.
        for (int i = 0; i < Singleton.getInstance().dropDownArray.size(); i++)
            if (!Singleton.getInstance().dropDownArray.get(i).isProperty() && Singleton.getInstance().dropDownArray.get(i).getId() == 23)
                outlets.setSelection(i);
        waitFor(() -> Singleton.getInstance().selectedServiceShop.getId() == 23);
        ViewOrderActivity view = open(board, 23, 301, line(3003, 1, 800));
        view.findViewById(R.id.btn_settle).performClick();
        view.findViewById(R.id.btn_generate_bill).performClick();
        // At this outlet, generating the bill settles it straight away: status 1, with one payment
        // in mode 1.
        waitFor(() -> stored().get("status").getAsInt() == 1);
        JsonObject cash = stored().getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(1, cash.get("mode").getAsInt());
        // 800 plus 9 % + 9 % tax, that is 72 + 72, makes 944.
        assertEquals(944, cash.get("amount").getAsDouble(), 0.01);
        // The bill's print ends in the printer choice dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectPrinterDialog);
    }
}

/*
 * Drives the settle flow end to end: each test signs in, posts an order for 388.50 to the stub
 * server, opens it, generates the bill and pays or routes it through the payment screens. The
 * static helpers run in a fixed order: open, bill, pick, next, back. pick and click call settle so
 * queued work runs and implicit intents are dropped before the next screen is looked for. Every
 * check reads the server's copy through saved, which locks and copies the shared server data.
 * toast only sees toasts shown since the last ShadowToast.reset, so bill and back reset just
 * before the action they wait on.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.customDialogs.ECollectWarningDialog;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.stubserver.StubServer;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;


public class SettleTest extends AppTest {

    /** Posts an order (Paneer Tikka 280 + Fresh Lime Soda 90, 5% tax: 388.50) with the app's token and opens it from its tile on the board. */
    static ViewOrderActivity open(MainActivity board, int container, String extra) throws Exception {
        // The wait lets the payment modes and ledgers reach the singleton before the order is
        // posted and opened. extra is spliced in directly after the container id, so it must be
        // empty or begin with a comma. The totals work out as 280 + 90 = 370 net, plus GST of 2 ×
        // 7 + 2 × 2.25 = 18.50, giving 388.50.
        waitFor(() -> Singleton.getInstance().payment_modes != null && Singleton.getInstance().propertyLedgers != null);
        return openOrder(board, postOrder(board, "{\"serviceShopId\":21,\"status\":3,\"serviceDisplayContainerId\":" + container + extra
                + ",\"orderItems\":[" + line(1001, 280, 7) + "," + line(1006, 90, 2.25) + "]}"));
    }

    static String line(int item, double price, double tax) {
        // tax is the amount of each of the two GST components, so line(1001, 280, 7) carries 7 + 7
        // = 14, which is 5 % of 280; %d becomes component id 1, then 2.
        String t = "{\"component_db_id\":%d,\"component_name\":\"GST\",\"mode\":2,\"value\":2.5,\"amount\":" + tax + "}";
        return "{\"id\":-1,\"itemId\":" + item + ",\"quantity\":1,\"unitPrice\":" + price + ",\"taxBreakup\":["
                + String.format(t, 1) + "," + String.format(t, 2) + "]}";
    }

    static int id(ViewOrderActivity vo) {
        // Reads the order id back from the JSON the order screen was started with, rather than
        // from the server.
        return JsonParser.parseString(vo.getIntent().getBundleExtra(Constants.viewOrderBundle).getString(Constants.orderDetails))
                .getAsJsonObject().get("id").getAsInt();
    }

    /** The server's copy of an order (or of a seed guest, list "guests"). */
    static JsonObject saved(StubServer server, String list, int id) {
        // The server data is locked while scanning, and the match is deep-copied so later server
        // changes cannot alter the returned object; null means no entry of that list has the id.
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray(list))
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Runs what is queued, then drops the board's permission request (an implicit intent) that may precede the screen asked for. */
    static void settle() {
        // A condition that is always true makes waitFor return at once after its first pass.
        waitFor(() -> true);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) app.getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for a toast shown since the last reset (screens left open by earlier tests may toast too). */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Settle → Generate bill, until the order comes back billed. */
    static void bill(ViewOrderActivity vo) {
        // The Settle click comes before the reset, so an older "Order updated." toast cannot
        // satisfy the wait on the bill's own update.
        click(vo, R.id.btn_settle);
        ShadowToast.reset();
        click(vo, R.id.btn_generate_bill);
        toast("Order updated.");
    }

    /** Settle, then the payment option of that name. */
    static void pick(ViewOrderActivity vo, String mode) {
        click(vo, R.id.btn_settle);
        ListView lv = vo.findViewById(R.id.lv_payment_options);
        // Each row is built fresh with a null convertView so its texts can be compared; every row
        // whose trimmed text equals the name is clicked, and a name that matches nothing clicks
        // nothing.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (texts(row).trim().equals(mode)) lv.performItemClick(row, i, i);
        }
        settle();
    }

    /** Hands the finished screen's result back to the order, as Android would, and waits for the order's update. */
    static void back(ViewOrderActivity vo, Activity screen, boolean online) {
        ShadowToast.reset();
        // The screen's own start intent serves as the request intent. When online is false the
        // order saves nothing to the server, so there is no update toast to wait for.
        shadowOf(vo).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        if (online) toast("Order updated.");
    }

    /** Opens the payment screen of that mode on a device whose locale writes decimals with a comma (German). */
    static <T extends Activity> T withComma(ViewOrderActivity vo, String mode, Class<T> type) {
        Locale locale = Locale.getDefault();
        // The locale must already be German when the payment screen is created, so that it formats
        // the prefilled amount with a comma; the finally block restores the locale even if the
        // screen never appears.
        Locale.setDefault(Locale.GERMANY);
        try {
            pick(vo, mode);
            T screen = next(vo, type);
            waitFor(() -> ((TextView) screen.findViewById(R.id.et_amount)).length() > 0); // the card screen fills it once its banks arrive
            return screen;
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Fills the card screen's card number, type and approval code and saves. */
    static void saveCard(PaymentCardActivity card) {
        type(card, R.id.et_card_num, "4111111111111111");
        ((Spinner) card.findViewById(R.id.sp_card_type)).setSelection(1);
        type(card, R.id.et_approval_code, "A7731");
        click(card, R.id.btn_save);
    }

    @Test
    public void prefilledAmountsAreSavedWithACommaDecimalSeparator() throws Exception {
        MainActivity board = signIn();
        // Seed guest 1 is attached to the order, which the E-collect screen needs for its contact
        // fields.
        ViewOrderActivity vo = open(board, 101, ",\"guest\":" + saved(server, "guests", 1));
        bill(vo);
        // The link and cash screens are only checked for finishing; their results are never handed
        // back, so the first payment the server holds is the card's.
        ECollectActivity link = withComma(vo, "E-collect", ECollectActivity.class);
        click(link, R.id.btn_send_link);
        assertTrue(link.isFinishing());
        PaymentActivity cash = withComma(vo, "Cash", PaymentActivity.class);
        click(cash, R.id.btn_save);
        assertTrue(cash.isFinishing());
        PaymentCardActivity card = withComma(vo, "Credit Card", PaymentCardActivity.class);
        saveCard(card);
        back(vo, card, true);
        // 388.5 is the full bill: the prefilled "388,50" has to be read back as 388.50, not
        // rejected or misparsed.
        assertEquals(388.5, saved(server, "orders", id(vo)).getAsJsonArray("payments").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.01);
    }

    @Test
    public void cardPaymentIsSavedWhereThePropertyHasNoLedgers() throws Exception {
        synchronized (server.data()) {
            // JsonObject.add replaces the seed's ledgers with an empty array before sign-in loads
            // them.
            server.data().add("ledgers", new JsonArray());
        }
        MainActivity board = signIn();
        ViewOrderActivity vo = open(board, 101, "");
        bill(vo);
        pick(vo, "Credit Card");
        PaymentCardActivity card = next(vo, PaymentCardActivity.class);
        // The card screen still gets three banks even though the property has no ledgers.
        waitFor(() -> ((Spinner) card.findViewById(R.id.sp_card_bank)).getCount() == 3);
        saveCard(card);
        back(vo, card, true);
        // Status 1 is what every fully paid order in this class ends with.
        assertEquals(1, saved(server, "orders", id(vo)).get("status").getAsInt());
    }

    @Test
    public void cashThenCardSettlesAndOverpaymentIsRefused() throws Exception {
        MainActivity board = signIn();
        ViewOrderActivity vo = open(board, 101, "");
        bill(vo);
        pick(vo, "Cash");
        PaymentActivity cash = next(vo, PaymentActivity.class);
        // The cash screen is prefilled with the whole bill, 388.50.
        assertEquals("388.50", ((TextView) cash.findViewById(R.id.et_amount)).getText().toString());
        // 400 exceeds the 388.50 due, so the save is refused with a toast and the screen stays
        // open for the retry.
        type(cash, R.id.et_amount, "400");
        click(cash, R.id.btn_save);
        toast(cash.getString(R.string.invalid_payment_amount));
        type(cash, R.id.et_amount, "100");
        click(cash, R.id.btn_save);
        back(vo, cash, true);
        // 100 of 388.50 paid leaves the order at status 4, the same status a freshly generated
        // bill has.
        assertEquals(4, saved(server, "orders", id(vo)).get("status").getAsInt());

        pick(vo, "Credit Card");
        PaymentCardActivity card = next(vo, PaymentCardActivity.class);
        waitFor(() -> ((Spinner) card.findViewById(R.id.sp_card_bank)).getCount() == 3);
        // The card screen proposes the remainder: 388.50 − 100 = 288.50.
        assertEquals("288.50", ((TextView) card.findViewById(R.id.et_amount)).getText().toString());
        type(card, R.id.et_card_num, "4111111111111111");
        ((Spinner) card.findViewById(R.id.sp_card_type)).setSelection(1);
        type(card, R.id.et_approval_code, "A7731");
        click(card, R.id.btn_save);
        back(vo, card, true);
        JsonObject o = saved(server, "orders", id(vo));
        assertEquals(1, o.get("status").getAsInt());
        // After both payments the order is settled, the server holds the two separate payments,
        // and nothing is left to pay.
        assertEquals(2, o.getAsJsonArray("payments").size());
        assertEquals("0.00", ((TextView) vo.findViewById(R.id.tv_net_payable)).getText().toString());
    }

    @Test
    public void theGuestOfACompanyWithoutStatutorySettingsOpensAndPaysCash() throws Exception {
        MainActivity board = signIn();
        // The guest's company has no statutory settings; the order must still open, show the
        // company in the guest dialog and settle in cash.
        ViewOrderActivity vo = open(board, 101, ",\"guest\":" + BoardTest.GUEST_OF_COMPANY_WITHOUT_SETTINGS);
        click(vo, R.id.btn_add_guest);
        AddGuestDialog guest = (AddGuestDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nair Exports", ((TextView) guest.findViewById(R.id.et_company_name)).getText().toString());
        // The dialog is dismissed unsaved, so the order keeps the guest it was posted with.
        guest.dismiss();
        bill(vo);
        pick(vo, "Cash");
        PaymentActivity cash = next(vo, PaymentActivity.class);
        click(cash, R.id.btn_save);
        back(vo, cash, true);
        assertEquals(1, saved(server, "orders", id(vo)).get("status").getAsInt());
    }

    @Test
    public void cashInACommaDecimalLocaleSettles() throws Exception {
        Locale before = Locale.getDefault();
        try {
            // Here the whole run, sign-in included, happens under the German locale, while the
            // amount is typed with a dot.
            Locale.setDefault(Locale.GERMANY);
            MainActivity board = signIn();
            ViewOrderActivity vo = open(board, 101, "");
            bill(vo);
            pick(vo, "Cash");
            PaymentActivity cash = next(vo, PaymentActivity.class);
            type(cash, R.id.et_amount, "388.50");
            click(cash, R.id.btn_save);
            back(vo, cash, true);
            assertEquals(1, saved(server, "orders", id(vo)).get("status").getAsInt());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void eCollectLinkThenPushToRoomExpiresIt() throws Exception {
        MainActivity board = signIn();
        String guest = saved(server, "guests", 1).toString();
        // Container 121 with a room, folio and seed guest 1, so both E-collect and push to room
        // are offered.
        ViewOrderActivity vo = open(board, 121, ",\"roomId\":2,\"roomNumber\":\"102\",\"folioId\":5001,\"folioNumber\":\"F-1001\",\"guest\":" + guest);
        bill(vo);
        pick(vo, "E-collect");
        ECollectActivity link = next(vo, ECollectActivity.class);
        assertEquals("anil.sharma@mail.example", ((TextView) link.findViewById(R.id.et_email)).getText().toString());
        type(link, R.id.et_amount, "100");
        click(link, R.id.btn_send_link);
        back(vo, link, true);
        JsonObject pay = saved(server, "orders", id(vo)).getAsJsonArray("payments").get(0).getAsJsonObject();
        // The link creates a payment at once, with mode 14 and not yet received.
        assertEquals(14, pay.get("mode").getAsInt());
        assertFalse(pay.get("paymentReceived").getAsBoolean());

        click(vo, R.id.btn_settle);
        click(vo, R.id.btn_add_to_room);
        // Pushing an order that has a pending link shows a warning first; only its OK button sends
        // the update.
        ECollectWarningDialog warning = (ECollectWarningDialog) ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        warning.findViewById(R.id.btn_ok).performClick();
        toast("Order updated.");
        JsonObject o = saved(server, "orders", id(vo));
        assertEquals(1, o.get("status").getAsInt());
        assertTrue(o.get("linkToRoom").getAsBoolean());
        // Confirming settles the order to the room and moves the link payment to status 3.
        assertEquals(3, o.getAsJsonArray("payments").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void payLaterNeedsAGuest() throws Exception {
        MainActivity board = signIn();
        ViewOrderActivity noGuest = open(board, 101, "");
        bill(noGuest);
        // An order without a guest cannot be put on Pay Later; the toast asks for guest details.
        pick(noGuest, "Pay Later");
        toast(noGuest.getString(R.string.add_guest_info));

        ViewOrderActivity vo = open(board, 102, ",\"guest\":" + saved(server, "guests", 2));
        bill(vo);
        pick(vo, "Pay Later");
        // With seed guest 2 the server gets payLaterFlag; the wait loops until that flag is true.
        waitFor(() -> saved(server, "orders", id(vo)).get("payLaterFlag").getAsBoolean());
        assertEquals(1, saved(server, "orders", id(vo)).get("billingPreference").getAsInt());
    }

    @Test
    public void addToRoomThenUndo() throws Exception {
        MainActivity board = signIn();
        ViewOrderActivity vo = open(board, 101, "");
        bill(vo);
        click(vo, R.id.btn_settle);
        click(vo, R.id.btn_add_to_room);
        AddToRoomActivity rooms = next(vo, AddToRoomActivity.class);
        ((ListView) rooms.findViewById(R.id.lv_guest_details)).performItemClick(null, 0, 0);
        back(vo, rooms, true);
        JsonObject o = saved(server, "orders", id(vo));
        assertEquals("102", o.get("roomNumber").getAsString());
        assertTrue(o.get("linkToRoom").getAsBoolean());

        // Once the order is linked, an undo button is shown; undoing clears the link, hides the
        // undo button and brings Settle back.
        assertEquals(View.VISIBLE, vo.findViewById(R.id.btn_undo_push_to_room).getVisibility());
        ShadowToast.reset();
        click(vo, R.id.btn_undo_push_to_room);
        toast("Order updated.");
        assertFalse(saved(server, "orders", id(vo)).get("linkToRoom").getAsBoolean());
        assertEquals(View.GONE, vo.findViewById(R.id.btn_undo_push_to_room).getVisibility());
        assertEquals(View.VISIBLE, vo.findViewById(R.id.btn_settle).getVisibility());
    }

    @Test
    public void offlinePaymentIsKeptLocally() throws Exception {
        MainActivity board = signIn();
        ViewOrderActivity vo = open(board, 101, "");
        bill(vo);
        // A null active network makes the device look offline from the payment onward; the bill
        // was generated while online.
        shadowOf((ConnectivityManager) vo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(vo, "Cash");
        PaymentActivity cash = next(vo, PaymentActivity.class);
        type(cash, R.id.et_amount, "100");
        click(cash, R.id.btn_save);
        back(vo, cash, false);
        // The offline payment still shows on the order screen as 100.00.
        assertEquals("100.00", ((TextView) vo.findViewById(R.id.tv_payments)).getText().toString());
        DBManager db = new DBManager(vo);
        db.open();
        int payments = -1;
        // Open orders of shop 21 are read from the local database and matched by id; payments
        // stays −1 if the order is not there, which fails the check below.
        for (OrderResponseModel o : db.getAllOpenOrder(21))
            if (o.getId().equals(String.valueOf(id(vo)))) payments = o.getPayments().size();
        db.close();
        assertEquals(1, payments);
        // The server holds no payment, so the payment exists only on the device.
        assertEquals(0, saved(server, "orders", id(vo)).getAsJsonArray("payments").size());
    }
}

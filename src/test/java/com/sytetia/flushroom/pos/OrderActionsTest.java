/*
 * Runs the order screen's actions end to end against the test server, then checks what the server
 * stored. Each test opens an order with SettleTest.open, taps through ViewOrderActivity and its
 * dialogs, and reads the saved order JSON by id(vo). press clicks inside a dialog and settles, as
 * SettleTest.click does for the screen. find walks a view tree to reach snackbar text. move
 * changes the table through ChangeTypeDialog, so calling it twice tests the message that records
 * where the order came from.
 */
package com.sytetia.flushroom.pos;

import static com.sytetia.flushroom.pos.SettleTest.back;
import static com.sytetia.flushroom.pos.SettleTest.bill;
import static com.sytetia.flushroom.pos.SettleTest.click;
import static com.sytetia.flushroom.pos.SettleTest.id;
import static com.sytetia.flushroom.pos.SettleTest.open;
import static com.sytetia.flushroom.pos.SettleTest.saved;
import static com.sytetia.flushroom.pos.SettleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytetia.flushroom.pos.customDialogs.AddGuestDialog;
import com.sytetia.flushroom.pos.customDialogs.ChangeTypeDialog;
import com.sytetia.flushroom.pos.customDialogs.ItemSplitDialog;
import com.sytetia.flushroom.pos.customDialogs.OnTheHouseDialog;
import com.sytetia.flushroom.pos.customDialogs.SendEmailDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderActionsTest extends AppTest {

    /**
     * Dialog counterpart of SettleTest.click: clicks the view with this id, then calls
     * SettleTest.settle before the caller asserts.
     */
    static void press(Dialog d, int id) {
        d.findViewById(id).performClick();
        SettleTest.settle();
    }

    @Test
    public void wholeOrderOnTheHouseAndPushedToRoom() throws Exception {
        ViewOrderActivity vo = open(signIn(), 101, "");
        bill(vo);
        click(vo, R.id.btn_settle);
        click(vo, R.id.btn_non_chargeable);
        OnTheHouseDialog d = (OnTheHouseDialog) ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.sp_reasons)).setSelection(3);
        // Reason position 3 is stored as complementary_reason "4" below; the push-to-room box is
        // waited on until it is visible after the reason is picked.
        waitFor(() -> d.findViewById(R.id.cb_push_to_room).getVisibility() == View.VISIBLE);
        ((CheckBox) d.findViewById(R.id.cb_push_to_room)).setChecked(true);
        press(d, R.id.btn_save);
        // Tapping the first room returns to the order screen; the order must then be
        // complementary, on room 102 and in status 1.
        AddToRoomActivity rooms = next(vo, AddToRoomActivity.class);
        ((ListView) rooms.findViewById(R.id.lv_guest_details)).performItemClick(null, 0, 0);
        back(vo, rooms, true);
        JsonObject o = saved(server, "orders", id(vo));
        assertTrue(o.get("isComplementary").getAsBoolean());
        assertEquals("4", o.get("complementary_reason").getAsString());
        assertEquals("102", o.get("roomNumber").getAsString());
        assertEquals(1, o.get("status").getAsInt());
    }

    @Test
    public void cancelNeedsPermission() throws Exception {
        // With the steward login the permission toast shows, and the stored status stays 3.
        ViewOrderActivity vo = open(signIn("steward", "steward123"), 101, "");
        click(vo, R.id.btn_options);
        click(vo, R.id.btn_cancel);
        toast("You don't have permission to perform this action");
        assertEquals(3, saved(server, "orders", id(vo)).get("status").getAsInt());
    }

    @Test
    public void cancelOrder() throws Exception {
        ViewOrderActivity vo = open(signIn(), 101, "");
        click(vo, R.id.btn_options);
        // Clears earlier toasts so that the check below sees the one raised by cancel.
        ShadowToast.reset();
        click(vo, R.id.btn_cancel);
        toast("Order updated.");
        JsonObject o = saved(server, "orders", id(vo));
        assertEquals(2, o.get("status").getAsInt());
        assertTrue(o.get("isTableReleased").getAsBoolean());
    }

    @Test
    public void releaseTableFromSnackbar() throws Exception {
        // The extra JSON opens the order with status 1 and the table not released, and the test
        // then looks for the snackbar's yes button by its text.
        ViewOrderActivity vo = open(signIn(), 101, ",\"status\":1,\"isTableReleased\":false");
        // The one-slot array lets the waitFor lambda hand out the view it finds, because a lambda
        // cannot assign a local variable.
        View[] yes = new View[1];
        waitFor(() -> (yes[0] = find(vo.findViewById(R.id.coordinatorLayout), vo.getString(R.string.yes))) != null);
        ShadowToast.reset();
        yes[0].performClick();
        toast("Order updated.");
        assertTrue(saved(server, "orders", id(vo)).get("isTableReleased").getAsBoolean());
    }

    /**
     * Depth-first search from v for the first TextView (buttons included) whose text equals text.
     * The loop runs only for ViewGroups, and null is returned when nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Moves the order to the first other table the dialog offers; returns that table's name. */
    private String move(ViewOrderActivity vo) {
        click(vo, R.id.btn_options);
        click(vo, R.id.btn_change_type);
        ChangeTypeDialog d = (ChangeTypeDialog) ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.sp_containers)).setSelection(1);
        ShadowToast.reset();
        press(d, R.id.btn_save);
        toast("Order updated.");
        // The saved serviceDisplayContainerId must equal the id of entry 1 of the dialog's
        // container list, the one picked in the spinner.
        assertEquals(d.containerArray.get(1).getId(), saved(server, "orders", id(vo)).get("serviceDisplayContainerId").getAsInt());
        return d.containerArray.get(1).getDisplayName();
    }

    @Test
    public void changeTable() throws Exception {
        ViewOrderActivity vo = open(signIn(), 101, "");
        String first = move(vo);
        assertEquals(first, ((TextView) vo.findViewById(R.id.tv_table_num)).getText().toString());
        move(vo);
        // After two moves, the stored change message names the table that the second move left,
        // which is the first move's target.
        assertTrue(saved(server, "orders", id(vo)).get("changeContainerMessage").getAsString().endsWith(" from " + first));
    }

    @Test
    public void splitMovesTheTickedLineToANewOrder() throws Exception {
        ViewOrderActivity vo = open(signIn(), 101, "");
        click(vo, R.id.btn_settle);
        click(vo, R.id.btn_options);
        assertEquals(View.VISIBLE, vo.findViewById(R.id.btn_split_bill).getVisibility());
        click(vo, R.id.btn_split_bill);
        ItemSplitDialog d = (ItemSplitDialog) ShadowDialog.getLatestDialog();
        // Saving with nothing ticked shows the pick error; row 1 is then ticked and saved again to
        // make the split.
        press(d, R.id.btn_save);
        toast(vo.getString(R.string.vd_split_pick_error));
        ((ListView) d.findViewById(R.id.lv_items)).setItemChecked(1, true);
        press(d, R.id.btn_save);
        // The split leaves one line on the original order and creates the next order id, id(vo) +
        // 1, holding item 1006 alone.
        waitFor(() -> saved(server, "orders", id(vo)).getAsJsonObject("orderItems").getAsJsonArray("orderItems").size() == 1);
        JsonObject split = saved(server, "orders", id(vo) + 1);
        JsonArray lines = split.getAsJsonObject("orderItems").getAsJsonArray("orderItems");
        assertEquals(1, lines.size());
        assertEquals(1006, lines.get(0).getAsJsonObject().get("itemId").getAsInt());
    }

    @Test
    public void emailTheBillOrOfferAGuest() throws Exception {
        MainActivity board = signIn();
        // The order's guest is stored guest 1, and the sent email must go to that guest's address.
        ViewOrderActivity vo = open(board, 101, ",\"guest\":" + saved(server, "guests", 1));
        bill(vo);
        click(vo, R.id.btn_options);
        click(vo, R.id.btn_email);
        toast("Email sent successfully.");
        // Server data is read under its own lock, the same lock withoutCountryAndFreshLimeSoda
        // holds while editing it.
        synchronized (server.data()) {
            assertEquals("anil.sharma@mail.example", server.data().getAsJsonArray("emails").get(0).getAsJsonObject().get("to").getAsString());
        }

        // Order 102 gets stored guest 3; here the email button leads to SendEmailDialog, whose
        // add-guest button must leave an AddGuestDialog showing.
        ViewOrderActivity noMail = open(board, 102, ",\"guest\":" + saved(server, "guests", 3));
        click(noMail, R.id.btn_options);
        click(noMail, R.id.btn_email);
        press((SendEmailDialog) ShadowDialog.getLatestDialog(), R.id.btn_add_guest);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AddGuestDialog && d.isShowing()));
    }

    @Test
    public void changeLogShowsTheBill() throws Exception {
        ViewOrderActivity vo = open(signIn(), 101, "");
        bill(vo);
        click(vo, R.id.btn_activity_log);
        ActivityLogActivity log = next(vo, ActivityLogActivity.class);
        ListView lv = log.findViewById(R.id.lv_log);
        // Waits until the adapter is set and holds at least two entries; after billing, row 0 must
        // mention "Pending settlement".
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("Pending settlement"));
    }
}

/*
 * Drives the board's new-order bottom sheet and checks where each choice leads by reading the
 * extras of the screen it starts. newOrder opens a row's options sheet and taps one of its
 * buttons. extras turns the started intent into shop, container and order type, so one string
 * compares all three. The discounted path passes through the discount screen before
 * AddItemsActivity. The room path passes through the room search, whose filter must survive a
 * refresh of the board's rooms.
 */
package com.sytetia.flushroom.pos;

import static com.sytetia.flushroom.pos.BoardTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewOrderTest extends AppTest {

    /**
     * Joins the shop id, display container id and order type with slashes, using 0 for any extra
     * that is absent; a normal order on container 102 of shop 21 gives "21/102/1".
     */
    static String extras(Intent i) {
        return i.getIntExtra(Constants.serviceShopId, 0) + "/" + i.getIntExtra(Constants.serviceDisplayContainerId, 0) + "/" + i.getIntExtra(Constants.orderType, 0);
    }

    /** Opens the bottom sheet from the options button of row r of tab t and taps one of its buttons. */
    static void newOrder(MainActivity board, int t, int r, int button) {
        // getChildAt counts the rows laid out in the list, so r is a position among the rows
        // currently drawn in that tab's page.
        View page = page(board, t);
        ((ListView) page.findViewById(R.id.lv_container)).getChildAt(r).findViewById(R.id.btn_options).performClick();
        page.findViewById(button).performClick();
    }

    @Test
    public void newOrdersFromTableAndTakeaway() {
        MainActivity board = signIn();
        // The board must show all four tabs before rows are tapped, because the tests index tabs
        // 0, 1 and 2.
        waitFor(() -> ((TabLayout) board.findViewById(R.id.tabs)).getTabCount() == 4);
        newOrder(board, 0, 1, R.id.btn_normal);
        // Tab 0 row 1 with the normal button gives container 102 with type 1; tab 2 row 0 with the
        // complementary button gives 131 with type 3; the discounted path below gives 103 with
        // type 2.
        assertEquals("21/102/1", extras(started(board, AddItemsActivity.class)));
        newOrder(board, 2, 0, R.id.btn_complementary);
        assertEquals("21/131/3", extras(started(board, AddItemsActivity.class)));
        newOrder(board, 0, 2, R.id.btn_discounted);
        NewDiscountActivity discount = Robolectric.buildActivity(NewDiscountActivity.class, started(board, NewDiscountActivity.class)).setup().get();
        ((Spinner) discount.findViewById(R.id.sp_discount_by)).setSelection(1);
        ((TextView) discount.findViewById(R.id.et_discount_value)).setText("10");
        ((TextView) discount.findViewById(R.id.et_discount_notes)).setText("Regular guest");
        discount.findViewById(R.id.btn_done).performClick();
        Intent items = started(discount, AddItemsActivity.class);
        assertEquals("21/103/2", extras(items));
        assertTrue(items.getBooleanExtra(Constants.discountBool, false));
        // The discount travels as JSON text: selection 1 of the discount-by spinner shows up as
        // mode 2, and the typed 10 shows up as value 10.0.
        assertTrue(items.getStringExtra(Constants.discountObj).matches(".*\"mode\":2.*\"value\":10\\.0.*"));
        AddItemsActivity screen = Robolectric.buildActivity(AddItemsActivity.class, items).setup().get();
        AddItemsTest.row(screen, "Chicken 65").findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.btn_add_item).performClick();
        started(screen, ViewOrderActivity.class);
        // The notes typed on the discount screen are checked on the server's first saved order,
        // once an item has been added and the order placed.
        assertEquals("Regular guest", BoardTest.serverOrder(this, 0).getAsJsonObject("discountMeta").get("discountNotes").getAsString());
    }

    @Test
    public void pickAnOccupiedRoomWithSearch() {
        MainActivity board = signIn();
        waitFor(() -> ((TabLayout) board.findViewById(R.id.tabs)).getTabCount() == 4);
        newOrder(board, 1, 0, R.id.btn_normal);
        AddToRoomActivity rooms = Robolectric.buildActivity(AddToRoomActivity.class, started(board, AddToRoomActivity.class)).setup().get();
        ListView list = rooms.findViewById(R.id.lv_guest_details);
        assertEquals(3, list.getAdapter().getCount());
        ((TextView) rooms.findViewById(R.id.et_search_guest)).setText("Priya");
        assertEquals(1, list.getAdapter().getCount());
        board.findViewById(R.id.btn_refresh).performClick(); // the board's rooms request answers while the search is shown
        waitFor(() -> ShadowToast.showedToast("rooms list updated."));
        // There is still one row after the refresh, so the new rooms list is filtered by the
        // search text already typed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent items = started(rooms, AddItemsActivity.class);
        // Picking the one filtered room starts AddItemsActivity for container 121 as a normal
        // order, with the room carried as JSON holding "201".
        assertEquals("21/121/1", extras(items));
        assertTrue(items.getStringExtra(Constants.selectedRoom).contains("\"201\""));
    }
}

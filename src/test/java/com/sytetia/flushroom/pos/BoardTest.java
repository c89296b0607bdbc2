/*
 * Robolectric tests of the order board in MainActivity. Each test signs in and waits for the
 * outlet's four tabs before it posts orders to the test server, because a refresh earlier than
 * that would find no tabs to count into. It then taps refresh and waits until the tab labels show
 * the expected badge counts. page() and row() read what each tab's list draws, and serverOrder()
 * reads what the server stored. State is shared through the server's data, the Singleton caches,
 * the DBManager store and the app preferences, and some tests change that state directly to reach
 * offline and sync cases.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sytetia.flushroom.pos.adapters.ViewPagerAdapter;
import com.sytetia.flushroom.pos.databaseClasses.DBManager;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.OrderItemModel;
import com.sytetia.flushroom.pos.models.OrderResponseModel;
import com.sytetia.flushroom.pos.models.ServiceDisplayModel;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BoardTest extends AppTest {

    /** Creates an order of outlet 21 (two Paneer Tikka) through the server's API with the stored token. */
    static void postOrder(Context app, int container, int status, String date) throws Exception {
        // Each order has one line of two items at 280, so the tiles that the tests check show 2 ×
        // 280 = 560.00. The date is spliced in as given, and an empty string is what most callers
        // pass.
        AppTest.postOrder(app, "{\"serviceShopId\":21,\"serviceDisplayContainerId\":" + container + ",\"isTableReleased\":false,\"status\":" + status + ",\"date\":\"" + date
                + "\",\"orderItems\":[{\"id\":-1,\"itemId\":1001,\"quantity\":2,\"unitPrice\":280,\"taxBreakup\":[]}]}");
    }

    /** A guest whose company has no statutory settings (an empty list), as the server may hold one. */
    static final String GUEST_OF_COMPANY_WITHOUT_SETTINGS = "{\"id\":2,\"title\":2,\"first_name\":\"Priya\",\"last_name\":\"Nair\",\"mobile\":\"9895054321\","
            + "\"mobile_isd\":\"91\",\"iso_code\":\"IN\",\"guest_company_detail\":{\"id\":3,\"companyName\":\"Nair Exports\","
            + "\"companyEmail\":\"accounts@nairexports.example\",\"statutorySetting\":[]}}";

    /** Shows tab i and returns its page. */
    static View page(MainActivity board, int i) {
        ViewPager pager = board.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        // Both conditions are needed: the page fragment must have a view, and that view's list
        // must already hold at least one row, so callers of row() find children to scan. A page
        // whose list stays empty never satisfies this wait.
        waitFor(() -> ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView() != null
                && ((ListView) ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv_container)).getChildCount() > 0);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The row of the page's list that shows the given text. */
    static View row(View page, String text) {
        ListView list = page.findViewById(R.id.lv_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Appending "\n" matches only a whole first line. "T1" therefore matches a row whose
            // text starts "T1\n" but not one starting "T12\n".
            if (texts(list.getChildAt(i)).startsWith(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        // The failure message carries the text of the whole list, so it shows which rows were on
        // screen.
        throw new AssertionError(text + " not in " + texts(list));
    }

    static void offline(Context app) {
        // With no active network info, code that checks connectivity sees the device as offline.
        // Tests that call this expect the internet_error toast or the offline path of the
        // DBManager store.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static JsonObject serverOrder(AppTest test, int i) {
        // The read holds the same lock the tests take on server.data(). The deep copy means later
        // server writes cannot change the returned object while a test inspects it.
        synchronized (test.server.data()) {
            return test.server.data().getAsJsonArray("orders").get(i).getAsJsonObject().deepCopy();
        }
    }

    /** Signs in, creates orders on the server, then refreshes the board until it shows them. */
    private MainActivity boardWith(int... containers) throws Exception {
        MainActivity board = signIn();
        // Orders are posted only after the four tabs exist, so the refresh below has tabs to count
        // them into.
        waitFor(() -> ((TabLayout) board.findViewById(R.id.tabs)).getTabCount() == 4);
        for (int c : containers) {
            postOrder(board, c, 3, "");
        }
        board.findViewById(R.id.btn_refresh).performClick();
        // The badge after "Restaurant" must equal the number of orders posted. For example,
        // boardWith(101, 102) waits for the text to start with "Restaurant\n2".
        waitFor(() -> texts(board.findViewById(R.id.tabs)).startsWith("Restaurant\n" + containers.length));
        return board;
    }

    @Test
    public void boardShowsEachTabsOrdersWithBadges() throws Exception {
        MainActivity board = signIn();
        TabLayout tabs = board.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("Spice Route", ((TextView) board.findViewById(R.id.tv_title)).getText().toString());
        postOrder(board, 101, 3, "");
        postOrder(board, 131, 3, "");
        board.findViewById(R.id.btn_refresh).performClick();
        // A tab with no orders shows no badge line, so "Room order" is followed directly by
        // "Takeaway". Container 101 counts under Restaurant and container 131 under Takeaway.
        waitFor(() -> texts(tabs).equals("Restaurant\n1\nRoom order\nTakeaway\n1\nAll\n"));
        assertTrue(texts(row(page(board, 0), "T1")).contains("560.00\n"));
        // A table with no order still gets a row, labelled "New Order".
        assertTrue(texts(page(board, 0)).contains("T2\nNew Order\n"));
        // Takeaway rows are labelled by order number rather than by table. The second order posted
        // carries SR-0002.
        assertTrue(texts(row(page(board, 2), "Order #SR-0002")).contains("560.00\n"));
    }

    @Test
    public void aGuestOfACompanyWithoutStatutorySettingsShowsOnItsTable() throws Exception {
        MainActivity board = signIn();
        TabLayout tabs = board.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        // The guest's company carries an empty statutorySetting list. The test checks that the
        // table row still shows the guest's name.
        AppTest.postOrder(board, "{\"serviceShopId\":21,\"serviceDisplayContainerId\":101,\"status\":3,\"guest\":" + GUEST_OF_COMPANY_WITHOUT_SETTINGS
                + ",\"orderItems\":[{\"id\":-1,\"itemId\":1001,\"quantity\":2,\"unitPrice\":280,\"taxBreakup\":[]}]}");
        board.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> texts(tabs).startsWith("Restaurant\n1"));
        assertTrue(texts(row(page(board, 0), "T1")).contains("Guest: Priya Nair\n"));
    }

    @Test
    public void switchingOutletRebuildsTheBoardAndFetchesItsData() {
        MainActivity board = signIn();
        TabLayout tabs = board.findViewById(R.id.tabs);
        // Waiting for propertyLedgers as well means the first load has finished, so it cannot
        // refill the caches cleared below and pass the later wait by accident.
        waitFor(() -> tabs.getTabCount() == 4 && Singleton.getInstance().propertyLedgers != null);
        // These three caches are cleared so that the wait after switching outlets passes only once
        // the new outlet's data has been fetched.
        Singleton.getInstance().payment_modes = null;
        Singleton.getInstance().propertyLedgers = null;
        Singleton.getInstance().itemsInventry = null;
        Spinner outlets = board.findViewById(R.id.sp_propertyName);
        for (int i = 0; i < outlets.getCount(); i++) {
            // dropDownArray lists both properties and outlets, and an entry's id alone does not
            // say which one it is. Hence the entry must have id 22 and also not be a property.
            if (Singleton.getInstance().dropDownArray.get(i).getId() == 22 && !Singleton.getInstance().dropDownArray.get(i).isProperty()) {
                outlets.setSelection(i);
            }
        }
        // The wait needs item 2002 in the inventory map with the value "15", and also non-null
        // payment modes and ledgers.
        waitFor(() -> Singleton.getInstance().itemsInventry != null && "15".equals(Singleton.getInstance().itemsInventry.get(2002))
                && Singleton.getInstance().payment_modes != null
                && Singleton.getInstance().propertyLedgers != null);
        assertEquals("Pool Bar", ((TextView) board.findViewById(R.id.tv_title)).getText().toString());
        // The second outlet has three tabs and no Room order tab.
        assertEquals("Restaurant\nTakeaway\nAll\n", texts(tabs));
        assertEquals(22, AppPreferencesHandler.getSelectedServiceShopId(board));
        // This outlet's first table is labelled P1, not T1.
        assertTrue(texts(page(board, 0)).startsWith("P1\n"));
    }

    @Test
    public void refreshPushesOfflineOrdersAndFetchesAgain() throws Exception {
        MainActivity board = boardWith(101);
        DBManager db = new DBManager(board);
        db.open();
        // The stored order gains a second line (1 × 250) and is flagged as edited, so the refresh
        // has to push it.
        OrderResponseModel edited = db.getAllOpenOrder(21).get(0);
        Gson gson = new Gson();
        edited.getOrderItems().getOrderItems().add(gson.fromJson("{id:'db_1',itemId:1002,quantity:1,unitPrice:250,taxBreakup:{}}", OrderItemModel.class));
        edited.setIsEdit(true);
        db.updateOrder(edited);
        // A Gson round trip gives an independent copy of the edited order. It is then turned into
        // a new order, db_2, with status 11 on container 102. After its first line is removed, the
        // copy keeps only the 250 line, renamed db_3.
        OrderResponseModel created = gson.fromJson(gson.toJson(edited), OrderResponseModel.class);
        created.setId("db_2");
        created.setStatus(11);
        created.setServiceDisplayContainerId(102);
        created.getOrderItems().getOrderItems().remove(0);
        created.getOrderItems().getOrderItems().get(0).setId("db_3");
        db.insertOrder(created);
        db.close();
        // Clearing this field lets the wait below confirm that a fetch ran after the push.
        Singleton.getInstance().propertyDateAndTime = null;
        board.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> texts(board.findViewById(R.id.tabs)).startsWith("Restaurant\n2\n") && Singleton.getInstance().propertyDateAndTime != null);
        // Server order 0 now holds both of its lines, and server order 1 is the one created
        // offline, placed on container 102.
        assertEquals(2, serverOrder(this, 0).getAsJsonObject("orderItems").getAsJsonArray("orderItems").size());
        assertEquals(102, serverOrder(this, 1).get("serviceDisplayContainerId").getAsInt());
        // T2 shows 1 × 250 = 250.00, which comes from the order created offline.
        assertTrue(texts(row(page(board, 0), "T2")).contains("250.00\n"));
    }

    @Test
    public void refreshOfflineShowsTimeSinceLastSync() throws Exception {
        MainActivity board = boardWith(101);
        offline(board);
        board.findViewById(R.id.btn_refresh).performClick();
        assertToast(board.getString(R.string.internet_error));
        // Launching the splash screen the way the home screen does brings up a fresh MainActivity,
        // while the network stays off.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytetia.flushroom.pos", SplashScreenActivity.class.getName());
        MainActivity again = next(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get(), MainActivity.class);
        TextView since = again.findViewById(R.id.tv_time_stamp);
        assertEquals(View.VISIBLE, since.getVisibility());
        // Right after a sync the elapsed-time label reads "00 : 00", and the board still lists the
        // stored orders.
        assertEquals("00 : 00", since.getText().toString());
        assertTrue(texts(row(page(again, 0), "T1")).contains("560.00\n"));

        // The board that keeps that time closes: its clock ends with it.
        List<Thread> clocks = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().matches("Timer-\\d+")).collect(Collectors.toList());
        assertEquals(1, clocks.size());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(again);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(again);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(again);
        // The clock thread must end once the activity is destroyed.
        waitFor(() -> !clocks.get(0).isAlive());
    }

    @Test
    public void allTabFiltersOrders() throws Exception {
        MainActivity board = signIn();
        waitFor(() -> ((TabLayout) board.findViewById(R.id.tabs)).getTabCount() == 4);
        // The five orders are posted in this order and so become SR-0001 to SR-0005. Their
        // statuses are 3, 4, 1 and 2, and the fifth has status 3 with tomorrow's date.
        postOrder(board, 101, 3, "");
        postOrder(board, 102, 4, "");
        postOrder(board, 103, 1, "");
        postOrder(board, 104, 2, "");
        postOrder(board, 105, 3, LocalDate.now().plusDays(1).toString());
        board.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> texts(board.findViewById(R.id.tabs)).startsWith("Restaurant\n5\n"));
        View all = page(board, 3);
        int[] filters = {R.id.rb_future_order, R.id.rb_open, R.id.rb_pending_settlement, R.id.rb_todays, R.id.rb_todays_Settled, R.id.rb_todays_cancelled};
        // The expected lists line up with the filters by index. Future shows only the order dated
        // tomorrow, open shows the status 3 orders, pending settlement shows status 4, today's
        // shows all five, settled shows status 1 and cancelled shows status 2.
        String[] shown = {"[SR-0005]", "[SR-0001, SR-0005]", "[SR-0002]", "[SR-0001, SR-0002, SR-0003, SR-0004, SR-0005]", "[SR-0003]", "[SR-0004]"};
        for (int f = 0; f < filters.length; f++) {
            // The filter panel is opened again before each choice. The order numbers are read from
            // the adapter rather than from child views, so rows that are off screen count too.
            all.findViewById(R.id.btn_filter).performClick();
            all.findViewById(filters[f]).performClick();
            ListView list = all.findViewById(R.id.lv_container);
            List<String> numbers = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                numbers.add(((OrderResponseModel) list.getAdapter().getItem(i)).getOrderNumber());
            }
            assertEquals(shown[f], numbers.toString());
        }
    }

    @Test
    public void aTableTappedAfterOneWithMoreOrdersOpensItsOwnOrder() throws Exception {
        MainActivity board = boardWith(101, 101, 102);
        ListView tables = page(board, 0).findViewById(R.id.lv_container);
        // Opening T1's order first makes the later tap depend on the list position, not on any row
        // tapped before it.
        tables.performItemClick(null, 0, 0);
        started(board, ViewOrderActivity.class);
        // T1's two orders take positions 0 and 1, so T2 is at position 2.
        assertEquals("T2", ((ServiceDisplayModel) tables.getAdapter().getItem(2)).getDisplayName()); // after T1's two rows
        tables.performItemClick(null, 2, 2);
        String shown = started(board, ViewOrderActivity.class).getBundleExtra(Constants.viewOrderBundle).getString(Constants.orderDetails);
        // The intent started by the tap carries the order as JSON in the view-order bundle. That
        // order must belong to container 102.
        assertEquals(102, new Gson().fromJson(shown, OrderResponseModel.class).getServiceDisplayContainerId());
    }

    @Test
    public void releasingATableFreesIt() throws Exception {
        MainActivity board = boardWith(101, 102);
        row(page(board, 0), "T1").findViewById(R.id.tv_release_table).performClick();
        // An online release is written to the server, and afterwards the Restaurant badge drops
        // from 2 to 1.
        waitFor(() -> serverOrder(this, 0).get("isTableReleased").getAsBoolean());
        waitFor(() -> texts(board.findViewById(R.id.tabs)).startsWith("Restaurant\n1\n"));
        assertTrue(texts(page(board, 0)).contains("T1\nNew Order\n"));
        offline(board);
        row(page(board, 0), "T2").findViewById(R.id.tv_release_table).performClick();
        // An offline release clears the last badge, so the tab text goes straight from
        // "Restaurant" to "Room".
        waitFor(() -> texts(board.findViewById(R.id.tabs)).startsWith("Restaurant\nRoom"));
        DBManager db = new DBManager(board);
        db.open();
        OrderResponseModel stored = db.getAllOpenOrder(21).get(0);
        db.close();
        // The offline release is kept in the local store with both the released flag and the
        // edited flag set, ready to be pushed on the next sync.
        assertTrue(stored.isTableReleased() && stored.isEdit());
        assertTrue(texts(page(board, 0)).contains("T2\nNew Order\n"));
    }

    @Test
    public void releasingOfflineAfterTheSyncWindowKeepsTheTable() throws Exception {
        MainActivity board = boardWith(101);
        // Setting the last sync time far in the past puts the offline release outside the allowed
        // window, so the stored order keeps its table.
        AppPreferencesHandler.setTimeStamp(board, "2000-01-01 00:00:00");
        offline(board);
        row(page(board, 0), "T1").findViewById(R.id.tv_release_table).performClick();
        DBManager db = new DBManager(board);
        db.open();
        assertTrue(!db.getAllOpenOrder(21).get(0).isTableReleased());
        db.close();
    }

    @Test
    public void tableTilesKeepTheirOrdersWhenScrolled() throws Exception {
        View tables = page(boardWith(101, 101, 102), 0);
        ListView list = tables.findViewById(R.id.lv_container);
        int h = list.getChildAt(0).getHeight();
        // Scrolling by one and a half row heights takes rows off screen and back, so ListView
        // reuses row views. Each reused row must still show its own order.
        for (int d : new int[]{h * 3 / 2, -h * 3 / 2, h * 3 / 2}) { // down past T1's first order, back up to it, down to T2
            list.scrollListBy(d);
        }
        assertTrue(texts(row(tables, "T2")).contains("560.00\n"));
    }

    @Test
    public void takeawayTileLeavesOutARemovedLine() throws Exception {
        MainActivity board = signIn();
        waitFor(() -> ((TabLayout) board.findViewById(R.id.tabs)).getTabCount() == 4);
        postOrder(board, 131, 3, "");
        board.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> texts(board.findViewById(R.id.tabs)).contains("Takeaway\n1\n"));
        DBManager db = new DBManager(board);
        db.open();
        OrderResponseModel order = db.getAllOpenOrder(21).get(0);
        // The added 250 line is flagged deleted. If it were counted, the tile would show 560 + 250
        // = 810.00 instead of 560.00.
        order.getOrderItems().getOrderItems().add(new Gson().fromJson("{id:'db_1',itemId:1002,quantity:1,unitPrice:250,isDeleted:true,taxBreakup:{}}", OrderItemModel.class));
        db.updateOrder(order); // a line removed offline stays in the stored order, flagged deleted, until it is synced
        db.close();
        offline(board);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytetia.flushroom.pos", SplashScreenActivity.class.getName());
        // Relaunching offline makes the board draw the takeaway tile from the local store, where
        // the deleted line is still present.
        MainActivity again = next(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get(), MainActivity.class);
        assertTrue(texts(row(page(again, 2), "Order #SR-0001")).contains("560.00\n"));
    }
}

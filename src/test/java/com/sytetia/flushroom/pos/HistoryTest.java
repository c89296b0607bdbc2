/*
 * Robolectric tests of HistoryActivity, reached from MainActivity's navigation list at item 1.
 * postOrder() posts settled orders (status 1) through the server API before the screen opens. The
 * history list loads in pages of 25. Scrolling to the last row fetches the next page, while
 * refresh and the filter panel reload from the start. Choosing another outlet in the spinner
 * starts a new HistoryActivity. The second test replaces the stored token and takes the network
 * away to check how failures reset the spinner and the refresh icon.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class HistoryTest extends AppTest {

    /** Creates a settled order through the server's order API with the token the app stored. */
    static JsonObject postOrder(Context app, int shop, int container) throws Exception {
        // The server's reply is parsed into a JSON object. Each order holds one line, 1 × 320.
        return JsonParser.parseString(AppTest.postOrder(app, "{\"serviceShopId\":" + shop + ",\"serviceDisplayContainerId\":" + container
                + ",\"status\":1,\"orderItems\":[{\"itemId\":1002,\"quantity\":1,\"unitPrice\":320}]}")).getAsJsonObject();
    }

    @Test
    public void historyPagesSearchesOpensAnOrderAndSwitchesOutlet() throws Exception {
        MainActivity board = signIn();
        for (int i = 0; i < 26; i++) {
            // The containers alternate, 101 for even i and 102 for odd i. So i = 1 makes the
            // second order, SR-0002, which sits on container 102 (T2).
            postOrder(board, 21, 101 + i % 2);
        }
        postOrder(board, 22, 201);
        board.findViewById(R.id.tv_menu).performClick();
        shadowOf((ListView) board.findViewById(R.id.lv_navigation)).performItemClick(1);
        HistoryActivity history = next(board, HistoryActivity.class);
        ListView orders = history.findViewById(R.id.lv_orders);
        // The first page holds 25 of the 26 orders.
        waitFor(() -> orders.getCount() == 25);
        // Selecting row 24, the last loaded row, fetches the second page, which adds the one
        // remaining order.
        orders.setSelection(24);
        waitFor(() -> orders.getCount() == 26);
        assertTrue(orders.getFirstVisiblePosition() > 0); // the next page goes below the rows seen, not back to the top

        history.findViewById(R.id.btn_refresh).performClick();
        // Refresh reloads from the first page, so the count returns to 25.
        waitFor(() -> orders.getCount() == 25);

        history.findViewById(R.id.btn_filter).performClick();
        ((TextView) history.findViewById(R.id.et_order_no)).setText("SR-0002");
        ((Spinner) history.findViewById(R.id.sp_staffs)).setSelection(1);
        history.findViewById(R.id.et_date_range).performClick();
        // The other end of the range is day 1 of this month, or day 2 when today is the 1st, so
        // the two ends always differ.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Calendar other = Calendar.getInstance();
        other.set(Calendar.DAY_OF_MONTH, today == 1 ? 2 : 1);
        ((MaterialCalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.calendarView))
                .selectRange(CalendarDay.from(other), CalendarDay.today());
        history.findViewById(R.id.btn_done).performClick();
        // The order-number filter, together with staff 1 and the date range, leaves the single
        // order SR-0002.
        waitFor(() -> orders.getCount() == 1);
        assertTrue(texts(orders).contains("Order #SR-0002"));

        shadowOf(orders).performItemClick(0);
        ViewOrderActivity order = next(history, ViewOrderActivity.class);
        String shown = texts(order.getWindow().getDecorView());
        // The opened order shows its number and its table, T2.
        assertTrue(shown.contains("SR-0002") && shown.contains("T2\n"));

        Spinner outlets = history.findViewById(R.id.sp_propertyName);
        for (int i = 0; i < outlets.getCount(); i++) {
            if ("Pool Bar".equals(((ServiceShopDropDownModel) outlets.getItemAtPosition(i)).getName())) {
                outlets.setSelection(i);
            }
        }
        // Picking Pool Bar starts a new HistoryActivity for that outlet, which lists only its
        // single order.
        HistoryActivity poolBar = next(history, HistoryActivity.class);
        ListView poolOrders = poolBar.findViewById(R.id.lv_orders);
        waitFor(() -> poolOrders.getCount() == 1);
        assertTrue(texts(poolOrders).contains("Order #PB-0001"));

        shadowOf(poolBar.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        poolBar.findViewById(R.id.btn_refresh).performClick();
        // An offline refresh gives the internet_error toast.
        assertToast(poolBar.getString(R.string.internet_error));
    }

    @Test
    public void aFailedLoadEndsTheSpinnerAndTheRefreshRotation() throws Exception {
        MainActivity board = signIn();
        for (int i = 0; i < 26; i++) {
            postOrder(board, 21, 101 + i % 2);
        }
        board.findViewById(R.id.tv_menu).performClick();
        shadowOf((ListView) board.findViewById(R.id.lv_navigation)).performItemClick(1);
        HistoryActivity history = next(board, HistoryActivity.class);
        ListView orders = history.findViewById(R.id.lv_orders);
        View spinner = history.findViewById(R.id.progressBar);
        View refresh = history.findViewById(R.id.btn_refresh);
        waitFor(() -> orders.getCount() == 25);

        // The session has ended on the server: it refuses the next requests.
        AppPreferencesHandler.setAuthenticationValues(history, "expired", AppPreferencesHandler.getVersion(history));
        orders.setSelection(24);
        // The failed page load must hide the spinner, as well as showing general_error.
        assertToast(history.getString(R.string.general_error));
        assertEquals(View.GONE, spinner.getVisibility());
        // The current toast count is taken so the wait below can detect the toast the refresh
        // produces.
        int shown = ShadowToast.shownToastCount();
        refresh.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // After the failed refresh, the refresh button has no animation left.
        assertNull(refresh.getAnimation());

        shadowOf(history.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Applying a filter while offline gives internet_error and must also leave the spinner
        // hidden.
        history.findViewById(R.id.btn_done).performClick();
        assertToast(history.getString(R.string.internet_error));
        assertEquals(View.GONE, spinner.getVisibility());
    }
}

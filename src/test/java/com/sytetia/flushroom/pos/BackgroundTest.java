/*
 * Checks the app's background paths against the test server: offline orders sent later by the sync
 * service, the daily refresh alarm, and push messages. Robolectric records started services
 * without running them. Each test therefore reads the recorded intent, checks its target, and
 * builds the service itself. Results are judged by polling the server's JSON orders or the app's
 * stored data with waitFor. AppController.setApplicationState(false) marks the app as not in use
 * before each service runs.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytetia.flushroom.pos.databaseClasses.DatabaseHelper;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.services.DailyUpdateService;
import com.sytetia.flushroom.pos.services.MyFirebaseMessagingService;
import com.sytetia.flushroom.pos.services.OrderOfflineSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class BackgroundTest extends AppTest {

    /**
     * A deep copy taken under the data lock gives the assertions a snapshot the server's threads
     * cannot change meanwhile.
     */
    private JsonArray orders() {
        synchronized (server.data()) {
            return server.data().getAsJsonArray("orders").deepCopy();
        }
    }

    /** The timers running (the sync service's, the screens' clocks). */
    private static long timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on when given no name, so this
        // counts the live unnamed timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Timer-\\d+")).count();
    }

    @Test
    public void anOrderSavedOfflineIsSentWhenTheNetworkReturns() {
        AddItemsActivity screen = AddItemsTest.openAddItems(21);
        ConnectivityManager cm = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the connectivity broadcast makes the app clear
        // Singleton.isNetworkAvailable; waiting on that flag keeps the order below from being sent
        // online.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !Singleton.getInstance().isNetworkAvailable);
        AddItemsTest.row(screen, "Chicken 65").findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.btn_add_item).performClick();
        next(screen, ViewOrderActivity.class);
        // The order was kept on the device: the server has received nothing.
        assertEquals(0, orders().size());
        AppController.setApplicationState(false); // the user leaves the app (the screens' onStop)

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Singleton.getInstance().isNetworkAvailable);
        // Restoring the network made the app start the sync service; the intent is checked and
        // then run by hand.
        Intent sync = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(OrderOfflineSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(OrderOfflineSyncService.class, sync).create();
        waitFor(() -> orders().size() == 1);
        JsonObject sent = orders().get(0).getAsJsonObject();
        // The posted order keeps the container and first item id that the test expects from the
        // offline order.
        assertEquals(101, sent.get("serviceDisplayContainerId").getAsInt());
        assertEquals(1002, sent.getAsJsonObject("orderItems").getAsJsonArray("orderItems").get(0).getAsJsonObject().get("itemId").getAsInt());

        // the network drops and returns once more: the sync started then takes the place of the first one's timer
        long running = timers();
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !Singleton.getInstance().isNetworkAvailable);
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Singleton.getInstance().isNetworkAvailable);
        Robolectric.buildService(OrderOfflineSyncService.class, shadowOf(screen.getApplication()).getNextStartedService()).create();
        // Returning to the earlier timer count shows that the second sync's timer replaced the
        // first's rather than running beside it.
        waitFor(() -> timers() == running);
        // The order already sent is not posted a second time.
        assertEquals(1, orders().size());
    }

    /** An order saved offline is stored whole on the device, its discount too, and is sent with it. */
    @Test
    public void aDiscountedOrderSavedOfflineIsSentWithItsDiscount() {
        MainActivity board = signIn();
        // Four tabs and a loaded staff list mean the board's data has arrived before a new order
        // is begun.
        waitFor(() -> ((TabLayout) board.findViewById(R.id.tabs)).getTabCount() == 4 && Singleton.getInstance().staffList != null);
        NewOrderTest.newOrder(board, 0, 2, R.id.btn_discounted);
        NewDiscountActivity discount = Robolectric.buildActivity(NewDiscountActivity.class, started(board, NewDiscountActivity.class)).setup().get();
        ((Spinner) discount.findViewById(R.id.sp_discount_by)).setSelection(1);
        ((TextView) discount.findViewById(R.id.et_discount_value)).setText("10");
        ((TextView) discount.findViewById(R.id.et_discount_notes)).setText("Regular guest");
        discount.findViewById(R.id.btn_done).performClick();
        AddItemsActivity screen = Robolectric.buildActivity(AddItemsActivity.class, started(discount, AddItemsActivity.class)).setup().get();
        ConnectivityManager cm = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // This time no connectivity broadcast is sent; the order is saved with the network off and
        // the sync service is later created directly, without an intent.
        shadowOf(cm).setActiveNetworkInfo(null);
        AddItemsTest.row(screen, "Chicken 65").findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.btn_add_item).performClick();
        started(screen, ViewOrderActivity.class);
        AppController.setApplicationState(false);

        shadowOf(cm).setActiveNetworkInfo(online);
        Robolectric.buildService(OrderOfflineSyncService.class).create();
        waitFor(() -> orders().size() == 1);
        // The discount notes typed on the discount screen reach the server inside discountMeta.
        assertEquals("Regular guest", orders().get(0).getAsJsonObject().getAsJsonObject("discountMeta").get("discountNotes").getAsString());
    }

    @Test
    public void theDailyAlarmRefreshesOutletsAndCatalogue() {
        MainActivity board = signIn();
        synchronized (server.data()) {
            // Outlet and catalogue names are changed on the server after sign-in, so only the
            // nightly refresh can bring them to the device.
            server.data().getAsJsonArray("outlets").get(1).getAsJsonObject().addProperty("displayName", "Pool Deck");
            server.data().getAsJsonArray("items").get(0).getAsJsonObject().addProperty("name", "Paneer Tikka Special");
        }
        ShadowAlarmManager alarms = shadowOf(board.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        // The next scheduled alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        AppController.setApplicationState(false); // the app is not in use at night
        alarms.fireAlarm(daily);
        // Firing the alarm makes the app start a service; the test waits until one is recorded.
        waitFor(() -> shadowOf(board.getApplication()).peekNextStartedService() != null);
        Intent update = shadowOf(board.getApplication()).getNextStartedService();
        assertEquals(DailyUpdateService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(DailyUpdateService.class, update).create();
        // Both parts must be refreshed: the stored outlet drop-down and the device database's
        // catalogue for outlet 21.
        waitFor(() -> new Gson().toJson(AppPreferencesHandler.getServiceShopDropDownArray(board)).contains("Pool Deck")
                && DatabaseHelper.getAllCatalogueForOutlet(board, 21).stream().anyMatch(i -> "Paneer Tikka Special".equals(i.getName())));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheOrder() throws Exception {
        MainActivity board = signIn();
        JsonObject order = HistoryTest.postOrder(board, 21, 104);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        ShadowNotificationManager notifications = shadowOf(board.getSystemService(NotificationManager.class));
        Bundle data = new Bundle();
        data.putString("data_messages", order.toString());
        service.onMessageReceived(new RemoteMessage(data));
        // A message carrying only the order data posts no notification.
        assertTrue(notifications.getAllNotifications().isEmpty());

        Bundle message = new Bundle(data);
        message.putString("gcm.notification.title", "New web order");
        message.putString("gcm.notification.body", "Order SR-0001 for T4");
        message.putString("gcm.n.e", "1");
        // Adding the notification title, body and flag keys to the same data makes it arrive as a
        // notification message, which is expected to post exactly one notification.
        service.onMessageReceived(new RemoteMessage(message));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New web order", posted.extras.getString(Notification.EXTRA_TITLE));
        // The notification's pending intent holds the intent it would start; tapping is reproduced
        // by building ViewOrderActivity with it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        ViewOrderActivity view = Robolectric.buildActivity(ViewOrderActivity.class, tap).setup().get();
        waitFor(() -> true);
        String shown = texts(view.getWindow().getDecorView());
        // Texts end with a newline, so "T4\n" matches only a text ending in T4, not one that
        // merely contains it.
        assertTrue(shown.contains("SR-0001") && shown.contains("T4\n"));
        // The screen stays open, so it found and showed the order named in the message.
        assertFalse(view.isFinishing());
    }
}

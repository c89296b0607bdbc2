/*
 * Covers start-up: signing in until the order board shows its tabs, sign-in when the staff list is
 * empty, a refused password, the splash screen's routing, and the drawer's History, Printer
 * settings and sign-out entries. Two private helpers support the last test: open, which opens the
 * drawer and taps an entry, and launch, which starts the splash screen from a launcher intent and
 * reports where it routes. The staff test steps the main looper by hand and reads the Volley
 * queue's in-flight set, so it can change the server's staff data mid-sign-in and then wait until
 * every answer has arrived.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.android.volley.RequestQueue;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.sytetia.flushroom.pos.extras.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

public class StartTest extends AppTest {

    @Test
    public void signInReachesTheOrderBoard() {
        MainActivity board = signIn();
        TabLayout tabs = board.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        // The tab strip's texts must include the outlet tab and "All".
        assertTrue(texts(tabs).contains("Restaurant"));
        assertTrue(texts(tabs).contains("All"));
    }

    /** The staff list comes back as "{}", the server's answer for no data: the sign-in still reaches the board, which stays up. */
    @Test
    public void signInWithNoStaffDataReachesTheOrderBoard() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_user_name)).setText("captain");
        ((TextView) login.findViewById(R.id.et_password)).setText("captain123");
        login.findViewById(R.id.btn_login).performClick();
        while (Singleton.getInstance().properties == null) { // signed in; the staff list is asked for once the outlets arrive
            // Answers arrive from other threads, so an idle looper sleeps 10 ms instead of
            // spinning, and a busy one runs one task at a time; this stops before the staff list
            // is asked for.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        synchronized (server.data()) {
            // JsonObject.add replaces the seed's staff list with "{}" before the app requests it.
            server.data().add("staff", new JsonObject());
        }
        MainActivity board = next(login, MainActivity.class);
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        queue.setAccessible(true);
        current.setAccessible(true);
        // The set of requests Volley still has in flight, read by reflection from the app's
        // request queue.
        Set<?> inFlight = (Set<?>) current.get(queue.get(AppController.getInstance()));
        waitFor(() -> { // every answer asked for so far, the staff list's too, has reached the app
            // The set is read under its own lock, as the queue changes it from other threads.
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
        TabLayout tabs = board.findViewById(R.id.tabs);
        assertTrue(texts(tabs).contains("Restaurant"));
        // The board must still be up after handling the empty staff list.
        assertFalse(board.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnTheSignInScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_user_name)).setText("captain");
        login.findViewById(R.id.btn_login).performClick();
        // An empty password is refused on the spot, with no server round trip, so no wait is
        // needed.
        assertEquals("Please enter your password", ((TextInputLayout) login.findViewById(R.id.til_password)).getError());
        ((TextView) login.findViewById(R.id.et_password)).setText("captain12");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password needs the server's answer, so this waits for the error text.
        waitFor(() -> "Wrong user name or password".equals(String.valueOf(((TextInputLayout) login.findViewById(R.id.til_password)).getError())));
        // No screen was started, so the sign-in screen is still the current one.
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    /** Splash routing (online and offline with a session, and without one) and the drawer's entries. */
    @Test
    public void splashRoutesAndTheDrawerOpensHistoryPrinterSettingsAndSignsOut() {
        MainActivity board = signIn();
        assertEquals(MainActivity.class.getName(), launch());
        ConnectivityManager cm = board.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The session lets the splash reach the board both online and, with a null network,
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), launch());
        // The saved network info is restored so the drawer steps below run online.
        shadowOf(cm).setActiveNetworkInfo(online);

        // Entries are tapped by position: 1 opens History, 2 Printer settings, and 3 signs out to
        // the login screen.
        HistoryActivity history = next(open(board, 1), HistoryActivity.class);
        PrinterSettingsActivity printer = next(open(history, 2), PrinterSettingsActivity.class);
        next(open(printer, 3), LoginActivity.class);
        // After sign-out the splash routes to the login screen.
        assertEquals(LoginActivity.class.getName(), launch());
    }

    /** Opens the drawer with the menu icon and taps an entry. */
    private static Activity open(Activity screen, int entry) {
        screen.findViewById(R.id.tv_menu).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.drawerLayout);
        waitFor(() -> { // the drawer slides in frame by frame; Robolectric draws no frames, so step them here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll advances the drawer's slide by the time just idled, so each pass moves
            // it closer to fully open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView list = screen.findViewById(R.id.lv_navigation);
        // Both entries end with a newline as texts joins them, so the check matches the whole
        // entry.
        assertTrue(texts(list).contains("History\n") && texts(list).contains("Printer settings\n"));
        shadowOf(list).performItemClick(entry);
        return screen;
    }

    /** Starts the app from the launcher and gives the screen the splash routes to. */
    private static String launch() {
        // Clearing earlier starts ensures the next started activity is the splash's route and not
        // a leftover.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytetia.flushroom.pos", SplashScreenActivity.class.getName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        return shadowOf(splash.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}

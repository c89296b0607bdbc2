package com.sytetia.flushroom.pos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytetia.flushroom.pos.adapters.ViewPagerAdapter;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.models.ServiceDisplayModel;
import com.sytetia.flushroom.pos.models.SubServiceShopModel;
import com.sytetia.flushroom.pos.stubserver.StubServer;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the replacement server, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new process: no session in memory, no receivers left by the screens of an earlier test.
        for (Field instance : new Field[]{Singleton.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance"), FirebaseMessaging.class.getDeclaredField("store")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new StubServer();
        server.start(0);
        Constants.base_url = server.baseUrl();
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.sytetia.flushroom.pos.firebaseinitprovider");
    }

    /** Ends the test's work before the next test begins, as the end of the app's process would. */
    @After
    public void stopServer() throws Exception {
        // No answer of the server reaches the app any more: its requests are dropped and its queue's threads end.
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(AppController.getInstance());
        if (requests != null) {
            requests.cancelAll(request -> true);
            requests.stop();
        }
        // The timers started without a name (the board's clock, the sync service's) are cancelled, as Timer.cancel()
        // does: their queues are emptied and their threads told to end, so none of them ticks in a later test.
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (timer.getName().matches("Timer-\\d+")) {
                Field open = timer.getClass().getDeclaredField("newTasksMayBeScheduled");
                Field scheduled = timer.getClass().getDeclaredField("queue");
                open.setAccessible(true);
                scheduled.setAccessible(true);
                Object timerQueue = scheduled.get(timer);
                Method clear = timerQueue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                synchronized (timerQueue) {
                    open.set(timer, false);
                    clear.invoke(timerQueue);
                    timerQueue.notify();
                }
            }
        }
        // The threads started without a name (Volley's dispatchers, the printer's sender) and the timers' threads end
        // and the AsyncTasks started so far finish; what they hand to the main looper runs here, in this test.
        CountDownLatch tasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        waitFor(() -> tasks.getCount() == 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().matches("(Thread|Timer)-\\d+")));
        server.stop();
        FirebaseApp.getInstance().delete();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), 60 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent with which the given activity asked for a screen of the given type (passing over others); waits for it. */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null && intent[0].getComponent().getClassName().equals(type.getName()));
        return intent[0];
    }

    /** Starts, as Android would, the activity that the given one asked for; waits for it to be asked. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Signs in through the app's start (splash, then the sign-in screen) and returns the order board. */
    public static MainActivity signIn(String user, String password) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytetia.flushroom.pos", SplashScreenActivity.class.getName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_user_name)).setText(user);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(login, MainActivity.class);
    }

    public static MainActivity signIn() {
        return signIn("captain", "captain123");
    }

    /** Creates an order through the server's order API with the token the app stored at sign-in; returns the server's answer. */
    public static String postOrder(Context app, String order) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(Constants.base_url
                + String.format(Constants.ordersUrl, 1, 2)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty(Constants.authorization, AppPreferencesHandler.getAccessToken(app));
        try (OutputStream out = post.getOutputStream()) {
            out.write(order.getBytes(StandardCharsets.UTF_8));
        }
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Opens an order (the server's answer) as the staff do: Refresh, as it was made elsewhere, tap its tile on its tab of the
     * board (its table, or "Order #…") and start the screen the app asks for; the board stops under it, as on a device.
     */
    public static ViewOrderActivity openOrder(MainActivity board, String answer) {
        if (!board.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) { // back from another order's screen
            ShadowInstrumentation.getInstrumentation().callActivityOnRestart(board);
            ShadowInstrumentation.getInstrumentation().callActivityOnStart(board);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(board);
        }
        JsonObject order = JsonParser.parseString(answer).getAsJsonObject();
        List<SubServiceShopModel> deliveries = Singleton.getInstance().selectedServiceShop.getDeliveries();
        int tab = 0;
        String tile = "Order #" + order.get("orderNumber").getAsString();
        for (int t = 0; t < deliveries.size() && !deliveries.get(t).isAllOrders(); t++) {
            for (ServiceDisplayModel container : deliveries.get(t).getDeliveryDisplayModes()) {
                if (container.getId() == order.get("serviceDisplayContainerId").getAsInt()) {
                    tab = t;
                    tile = deliveries.get(t).isContainerDisplay() ? container.getDisplayName() : tile;
                }
            }
        }
        board.findViewById(R.id.btn_refresh).performClick();
        ViewPager pager = board.findViewById(R.id.viewpager);
        int page = tab;
        String name = tile;
        ListView[] tiles = new ListView[1];
        View[] hit = new View[1];
        int[] at = new int[1];
        waitFor(() -> { // the board's pages are rebuilt when the refreshed orders arrive
            pager.setCurrentItem(page);
            View shown = ((ViewPagerAdapter) pager.getAdapter()).getItem(page).getView();
            tiles[0] = shown == null ? null : shown.findViewById(R.id.lv_container);
            for (at[0] = 0; tiles[0] != null && tiles[0].getAdapter() != null && at[0] < tiles[0].getAdapter().getCount(); at[0]++) {
                hit[0] = tiles[0].getAdapter().getView(at[0], null, tiles[0]);
                if (texts(hit[0]).startsWith(name + "\n") && !texts(hit[0]).contains(board.getString(R.string.new_order))) {
                    return true;
                }
            }
            return false;
        });
        tiles[0].performItemClick(hit[0], at[0], at[0]);
        Intent asked = started(board, ViewOrderActivity.class);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(board);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(board);
        return Robolectric.buildActivity(ViewOrderActivity.class, asked).setup().get();
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static void assertToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}

/*
 * Covers three app-wide behaviours, each test signing in through AppTest against a fresh test
 * server: push-token registration, the forced-update path, and the order board's permission
 * requests. Server state is the shared JSON from server.data(). The test locks that object
 * whenever it reads or changes it, since the server answers requests on its own threads. Each step
 * drives the app as a user or the system would, through clicks, broadcasts and lifecycle calls,
 * and then polls with waitFor until the effect shows.
 */
package com.sytetia.flushroom.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.sytetia.flushroom.pos.customDialogs.UpdateAppDialog;
import com.sytetia.flushroom.pos.extras.AppPreferencesHandler;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

public class AppServicesTest extends AppTest {

    /**
     * Scans the server's devices list under the data lock and is true only when an entry has this
     * registration token and staffId 11; any other entry, or an empty list, gives false.
     */
    private boolean registered(String token) {
        synchronized (server.data()) {
            for (JsonElement d : server.data().getAsJsonArray("devices")) {
                if (token.equals(d.getAsJsonObject().get("registrationToken").getAsString())
                        && d.getAsJsonObject().get("staffId").getAsInt() == 11) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theBoardRegistersTheDeviceTokenWhenTheWebMenuIsOn() throws Exception {
        // The token Firebase handed out on an earlier run, in Firebase's own store (its service is not reachable here).
        Context app = RuntimeEnvironment.getApplication();
        // The token store's constructor and saveToken are not public, so both are opened by
        // reflection. The entry is keyed by the sender id read from the app's own resources, so
        // the app finds it as its own token.
        Constructor<?> store = Class.forName("com.google.firebase.messaging.Store").getDeclaredConstructor(Context.class);
        store.setAccessible(true);
        Object tokens = store.newInstance(app);
        Method save = tokens.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(tokens, "", app.getString(R.string.gcm_defaultSenderId), "fcm-token-1", "65");
        MainActivity board = signIn();
        // The web-menu flag must be stored before the second launch below, since this test expects
        // registration only when that setting is on.
        waitFor(() -> AppPreferencesHandler.isWebMenuEnabled(board));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytetia.flushroom.pos", SplashScreenActivity.class.getName());
        // A second launch through the splash leads to a new board; registration is expected on
        // this pass.
        next(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get(), MainActivity.class);
        // Polls the server's device list until the stored token appears there under staff 11.
        waitFor(() -> registered("fcm-token-1"));
    }

    @Test
    public void aRequiredUpdateAsksThePlayStoreAndTheUpdateDialogSignsOutToTheStore() {
        MainActivity board = signIn();
        synchronized (server.data()) {
            // The server now reports that an update is required, and the board's refresh below
            // asks for it.
            server.data().addProperty("force_update_required", true);
        }
        board.findViewById(R.id.btn_refresh).performClick();
        // The update library cannot reach a store under Robolectric, so the test waits for its
        // logged error callback as the sign that the check ran.
        waitFor(() -> ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("onError(-9)")));

        // The test sends the version-expired broadcast itself; the board's receiver answers it
        // with the update dialog.
        LocalBroadcastManager.getInstance(board).sendBroadcast(new Intent(Constants.versionExpireAction));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btn_update).performClick();
        // The update button must have started a view intent for the app's store page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.sytetia.flushroom.pos&hl=en"), store.getData());
        // Pressing update also signs the user out and closes the board.
        assertFalse(AppPreferencesHandler.isLogin(board));
        assertTrue(board.isFinishing());
    }

    @Test
    public void theBoardAsksForPermissionsAndARefusalShowsWhy() {
        MainActivity board = signIn();
        ShadowActivity.PermissionsRequest asked = shadowOf(board).getLastRequestedPermission();
        // All three permissions are asked for in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN), Arrays.asList(asked.requestedPermissions));

        shadowOf(board.getApplication()).grantPermissions(asked.requestedPermissions);
        // Once they are granted, the next resume asks only for the notification permission.
        new Instrumentation().callActivityOnResume(board);
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(board).getLastRequestedPermission().requestedPermissions));

        // A denial of request 101 must be explained with the printer error toast.
        board.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertToast(board.getString(R.string.printer_error));

        // The prompt closes and the board resumes without having stopped: a broadcast reaches it once, and the refused
        // permission is not asked for again on this resume (refused for good, it is refused at once, and so on).
        ShadowActivity.PermissionsRequest refused = shadowOf(board).getLastRequestedPermission();
        new Instrumentation().callActivityOnPause(board);
        new Instrumentation().callActivityOnResume(board);
        // The same request object still being last proves the resume right after the prompt asked
        // for nothing.
        assertSame(refused, shadowOf(board).getLastRequestedPermission());
        int shown = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(board).sendBroadcast(new Intent(Constants.errorMessage));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more toast shows that the error receiver was registered once, not again on
        // each resume.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // When the board comes back later, it is asked for again.
        new Instrumentation().callActivityOnPause(board);
        new Instrumentation().callActivityOnResume(board);
        assertNotSame(refused, shadowOf(board).getLastRequestedPermission());
    }
}

/*
 * Runs the app once from its launcher entry against a test server and records what it first shows.
 * A StubServer is started on a free port and the app's base URL is pointed at it before any
 * activity is created. The splash is then launched, and the activity it asks for, if any, is built
 * and made visible. The main looper is idled once, the screen's visible texts are printed, and its
 * decor view is drawn into a PNG. The class does not extend AppTest, so none of AppTest's resets
 * or teardown run here; it uses only that class's static waitFor and texts.
 */
package com.sytetia.flushroom.pos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sytetia.flushroom.pos.stubserver.StubServer;
import com.sytetia.flushroom.pos.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the start command: starts the replacement server, launches the manifest's launcher activity
 * with the launcher intent, prints the visible texts of the screen the app then shows, saves a screenshot, stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the system pick a free port, and baseUrl() reports the one chosen.
        server.start(0);
        Constants.base_url = server.baseUrl();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sytetia.flushroom.pos", SplashScreenActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // Null when the splash asked for no activity; the splash itself is then the screen
        // captured.
        Intent routed = org.robolectric.Shadows.shadowOf(splash.getApplication()).getNextStartedActivity();
        Activity screen = routed == null ? splash : Robolectric.buildActivity(
                Class.forName(routed.getComponent().getClassName()).asSubclass(Activity.class), routed).setup().visible().get();
        // A condition that already holds makes waitFor idle the main looper once, so work the new
        // screen posted runs before it is read.
        AppTest.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName() + "\n" + AppTest.texts(root));
        // The bitmap takes the decor view's laid-out size, so the screenshot matches the
        // configured w411dp-h891dp-xxhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}

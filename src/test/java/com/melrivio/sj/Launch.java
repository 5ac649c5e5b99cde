/*
 * Runs the app end to end as a scenario rather than as a set of assertions. start() owns the
 * backend's lifetime and the JVM-wide proxy properties, and it stops the backend even when run()
 * throws. run() walks the whole launch; it builds each activity and the service by hand from the
 * intents the shadows recorded, because Robolectric records those starts without performing them.
 * settle() alternates real sleeps with main-looper idling so that replies from network threads get
 * handled, and printTexts() dumps the visible text tree before a screenshot is taken.
 */
package com.melrivio.sj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivio.sj.activity.MainWelcomeActivity;
import com.melrivio.sj.tools.XListView;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The start: `mvn -q test -Dtest=Launch [-Dfix=31.23,121.47]`. Runs the backend stand-in on a free
 * loopback port, points the app's proxy setting at it, does the device's part (location permission
 * and a GPS fix), launches the app by its launcher intent, passes the welcome screen, pulls the order
 * list down once the fix is stored, then prints the screen's texts and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Binding port 0 takes whatever port is free, and port() reports it. The seed path is
        // resolved against the working directory.
        BackendServer backend = BackendServer.start(0, Paths.get("stubs/server/seed.json"));
        // Both the http and https proxy properties point at the backend, so requests that honour
        // the JVM proxy settings reach it whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        try {
            // -Dfix takes "latitude,longitude" and defaults to 31.23,121.47. Without a comma,
            // fix[1] is missing and run() throws when it parses the longitude.
            run(System.getProperty("fix", "31.23,121.47").split(","));
        } finally {
            backend.stop();
        }
    }

    private void run(String[] fix) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any activity starts, so the app's location code finds
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The launcher intent resolves the manifest's main activity, so the run begins where a tap
        // on the app icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainWelcomeActivity welcome = Robolectric.buildActivity(MainWelcomeActivity.class, launcher).setup().get();
        // Advancing the main looper by 2.5 s lets the welcome screen's delayed hand-off fire. The
        // activity it starts is only recorded, so the next lines build it by class name from that
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<?> main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
        // The service started during launch is likewise only recorded, so it is built here and
        // given one start command with start id 1.
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Simulated fixes are delivered only to enabled providers, so GPS is switched on first.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(Double.parseDouble(fix[0]));
        gps.setLongitude(Double.parseDouble(fix[1]));
        gps.setAccuracy(5);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        gps.setExtras(extras);
        // Each round advances the looper by 1 s, restamps the fix with the current wall-clock and
        // elapsed times, delivers it and settles. The loop ends once "weidu" appears in the "user"
        // preferences. After 100 rounds it moves on anyway, and the print below shows whatever was
        // stored.
        for (int i = 0; i < 100 && app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("weidu", null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            gps.setTime(System.currentTimeMillis());
            gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(gps);
            settle();
        }
        System.out.println("Stored fix: " + app.getSharedPreferences("user", Context.MODE_PRIVATE).getAll());

        View decor = main.get().getWindow().getDecorView();
        XListView list = (XListView) decor.findViewById(R.id.a0_receipt);
        // This is a pull-down drag: a press at y=100, moves in 20 px steps to 500, then a release.
        // That is a 400 px drag, and every event shares one timestamp.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        settle();

        System.out.println("== Screen texts:");
        printTexts(decor);
        // The bitmap takes the decor's laid-out size, and native graphics mode makes draw() render
        // real pixels. The target directory must already exist, or the stream throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/launch.png");
    }

    /** Lets network answers arrive and the main looper run them. */
    private static void settle() throws InterruptedException {
        // A hundred rounds of a 10 ms sleep and an idle give background threads about a second to
        // post their replies, and each idle runs what they posted.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView with non-empty text is printed, which includes buttons and edit fields, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Drives the two order-map screens under Robolectric against ScriptedServer. For each screen it
 * checks the form the screen posts, the markers it puts on the AMap, the texts in a marker's info
 * window and which screen a click in that window starts. The map helper writes the "user"
 * preferences and scripts the list answer. It then builds the activity, waits until the screen's
 * private list field holds every order, draws the window and idles the main looper. The private
 * fields list and aMap are read by reflection, so renaming them in either screen breaks these
 * tests.
 */
package com.melrivio.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.melrivio.sj.activity.A0_QiangdanDialogActivity;
import com.melrivio.sj.activity.A1_ForOrdersMapActivity;
import com.melrivio.sj.activity.B0_QuerenDialogActivity;
import com.melrivio.sj.activity.B3_OrdersMapActivity;
import com.melrivio.sj.activity.Login;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 14: the map of nearby orders and the map of the courier's own orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderMapsTest {

    /**
     * The dispatcher keys answers by the request path alone, because it drops any query string, so
     * these constants must match the path exactly.
     */
    static final String POSTMAP = "/app/picker/postmap.jhtml", MYMAP = "/app/picker/myordersmap.jhtml",
            CHECK = "/app/common/checklogin.jhtml";

    /**
     * A new server for each test, with its proxy properties set before the test and cleared after,
     * so every answer(...) call lasts for one test only.
     */
    @Rule
    public ScriptedServer server = new ScriptedServer();

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the screen at the stored position and waits until its orders arrived and the map is drawn. */
    private <T extends Activity> T map(Class<T> screen, String path, int orders) throws Exception {
        // commit() writes synchronously, so the values are stored before the activity is built;
        // isAuth "1" keeps the grab path clear of the verification toast tested further down.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("weidu", "31.23").putString("jingdu", "121.47").putString("isAuth", "1").commit();
        server.answer(path, OrderJobsTest.orders(2001, orders));
        T activity = Robolectric.buildActivity(screen).setup().get();
        // last() runs the main looper until the call arrives, so no separate wait is needed before
        // reading the stored weidu and jingdu values from the form.
        ScriptedServer.Sent sent = server.last(path);
        assertEquals("31.23", sent.form.get("locationG"));
        assertEquals("121.47", sent.form.get("locationL"));
        // Waiting on the list size rather than on the server call makes sure the answer has been
        // parsed as well as received.
        ScriptedServer.waitFor(() -> ((List<?>) field(activity, "list")).size() == orders); // markers added
        View decor = activity.getWindow().getDecorView();
        // Draws the whole decor view once onto a throwaway bitmap the size of the window, so the
        // map view has been drawn before the looper is idled.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle(); // onMapLoaded fits the camera to the markers
        return activity;
    }

    /**
     * getDeclaredField searches only the screen's own class, not its superclasses; a wrong name
     * fails the test with an AssertionError instead of a checked exception.
     */
    private static Object field(Activity screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Marker> markersOnScreen(Activity screen) {
        // Only markers in the visible map area are returned, so the counts below depend on map()
        // having fitted the camera first.
        return ((AMap) field(screen, "aMap")).getMapScreenMarkers();
    }

    /** Shows the info window of the marker with this title and returns the view it put in the map. */
    private static View infoWindow(Activity screen, String title) throws Exception {
        // Each marker whose title matches is asked to show its window; no match leaves nothing
        // shown, and the lookup below then returns null.
        for (Marker marker : markersOnScreen(screen)) {
            if (title.equals(marker.getTitle())) {
                marker.showInfoWindow();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The view is found by R.id.a0_qiangdan anywhere in the decor, so on the first screen it
        // is the grab view and on the second the confirm icon.
        return screen.getWindow().getDecorView().findViewById(R.id.a0_qiangdan);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    @Test
    public void ordersMapMarksEveryOrderAndItsInfoWindowGrabsAndComingBackReloads() throws Exception {
        A1_ForOrdersMapActivity screen = map(A1_ForOrdersMapActivity.class, POSTMAP, 3);
        assertEquals(app.getString(R.string.want_get), text(screen, R.id.title));
        assertEquals(4, markersOnScreen(screen).size()); // three orders and the courier

        // Marker title "1" belongs to the order whose texts end in 2002, which is also the orderId
        // the dialog receives.
        View grab = infoWindow(screen, "1");
        assertEquals("Tip 2002", text(screen, R.id.a0_explain));
        assertEquals("11 min", text(screen, R.id.a0_time));
        assertEquals("From 2002", text(screen, R.id.a0_address_send));
        assertEquals("To 2002", text(screen, R.id.a0_address_receive));
        // Scripted before the click because the grab first posts to checklogin; isLogin "1"
        // together with isAuth "1" lets it start the dialog.
        server.answer(CHECK, "{\"result\":\"1\",\"msg\":\"\",\"isLogin\":\"1\"}");
        grab.performClick();
        // The login check answers asynchronously, so the test polls with peek, which leaves the
        // intent queued for getNextStartedActivity.
        ScriptedServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(A0_QiangdanDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("2002", dialog.getStringExtra("orderId"));

        // Even a cancelled dialog makes the screen reload, and the reload shows up as a second
        // POSTMAP call.
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_CANCELED, null);
        ScriptedServer.waitFor(() -> server.count(POSTMAP) == 2);
    }

    @Test
    public void bothMapsOpenBeforeTheFirstFixAndMarkTheirOrders() {
        // No preferences are written here, so both screens start with no stored position.
        server.answer(POSTMAP, OrderJobsTest.orders(2001, 2)).answer(MYMAP, OrderJobsTest.orders(3001, 2));
        for (Class<? extends Activity> screen : List.of(A1_ForOrdersMapActivity.class, B3_OrdersMapActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ScriptedServer.waitFor(() -> ((List<?>) field(activity, "list")).size() == 2);
            View decor = activity.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
            // Two markers for two orders and no courier marker, unlike the counts of four and
            // three when a position is stored.
            assertEquals(2, markersOnScreen(activity).size());
        }
        assertEquals("", server.last(POSTMAP).form.get("locationG"));
        assertEquals("", server.last(MYMAP).form.get("locationL"));
    }

    @Test
    public void mapGrabButtonSendsTheLoggedOutToLoginAndRefusesTheUnverified() throws Exception {
        // A single order, so its marker has title "0".
        A1_ForOrdersMapActivity screen = map(A1_ForOrdersMapActivity.class, POSTMAP, 1);
        View grab = infoWindow(screen, "0");
        // isLogin "0" sends the courier to Login even though isAuth is "1".
        server.answer(CHECK, "{\"result\":\"1\",\"msg\":\"\",\"isLogin\":\"0\"}");
        grab.performClick();
        ScriptedServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity above consumed the Login intent, so the assertNull below checks
        // only what the second click started: nothing, just the isauth_please toast.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("isAuth", "0").commit();
        server.answer(CHECK, "{\"result\":\"1\",\"msg\":\"\",\"isLogin\":\"1\"}");
        grab.performClick();
        ScriptedServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.isauth_please), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void myOrdersMapShowsContactAndArrivalAndItsConfirmIconOpensTheConfirmDialog() throws Exception {
        B3_OrdersMapActivity screen = map(B3_OrdersMapActivity.class, MYMAP, 2);
        assertEquals(app.getString(R.string.my_get), text(screen, R.id.title));
        // Two orders plus the courier marker.
        assertEquals(3, markersOnScreen(screen).size());

        View confirm = infoWindow(screen, "1");
        assertEquals("Name 2002", text(screen, R.id.a0_name));
        assertEquals("13611112002", text(screen, R.id.a0_tel));
        assertEquals("2025-06-01 10:01", text(screen, R.id.a0_time));
        assertEquals("Tip 2002", text(screen, R.id.a0_explain));
        assertEquals("From 2002", text(screen, R.id.a0_address_send));
        // Nothing is scripted or awaited here: the confirm icon starts its dialog directly,
        // without the checklogin call the grab makes.
        confirm.performClick();
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(B0_QuerenDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("2002", dialog.getStringExtra("orderId"));

        // RESULT_OK from the confirm dialog triggers a reload, counted as a second MYMAP call.
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, null);
        ScriptedServer.waitFor(() -> server.count(MYMAP) == 2);
    }
}

/*
 * Tests the order list screen, the capture of a GPS fix, and the grab, confirm and cancel dialogs
 * against a ScriptedServer rule. The rule records each form the app posts and replies with the
 * answer queued for that path. Helpers build the JSON bodies (orders, answer), seed the "user"
 * preferences that the screens read, and open each screen with the extras it expects. Because
 * replies arrive asynchronously, each test polls with ScriptedServer.waitFor before asserting, and
 * it reads sent forms back through last() and count(). Where no answer is queued for a path, the
 * app's call fails, which the failure tests rely on.
 */
package com.melrivio.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melrivio.sj.activity.A0_QiangdanDialogActivity;
import com.melrivio.sj.activity.B0_CancelDialogActivity;
import com.melrivio.sj.activity.B0_QuerenDialogActivity;
import com.melrivio.sj.activity.B1_CancelPayTypeActivity;
import com.melrivio.sj.activity.Login;
import com.melrivio.sj.activity.Z_MainActivity;
import com.melrivio.sj.tools.XListView;
import com.melrivio.tool.alipay.PayDemoActivity;
import com.melrivio.tool.zxing.activity.CaptureActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-5, 15 and 16: the order list, location, grabbing, confirming and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * These are the request paths the app posts to, used as keys for answer, last and count.
     */
    static final String POST = "/app/picker/post.jhtml", CHECK = "/app/common/checklogin.jhtml",
            GETORDER = "/app/picker/getorder.jhtml", GETFREE = "/app/picker/getorderfree.jhtml",
            CONFIRM = "/app/picker/confirm.jhtml", CODE = "/app/post/cancelcode.jhtml",
            CANCEL = "/app/picker/cancel.jhtml", CANCELFREE = "/app/picker/cancelfree.jhtml";

    /**
     * JUnit needs a rule field to be public, and a new server is created for each test.
     */
    @Rule
    public ScriptedServer server = new ScriptedServer();

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** An answer with n orders numbered from first, spread north-east of 31.20,121.40. */
    static String orders(int first, int n) {
        StringBuilder json = new StringBuilder("{\"result\":\"1\",\"msg\":\"OK\",\"data\":[");
        for (int i = 0; i < n; i++) {
            int id = first + i;
            // For example, orders(1001, 2) yields ids 1001 and 1002, locationG 31.20 and 31.21,
            // locationL 121.40 and 121.41, durations "10 min" and "11 min", tel "13611111001", and
            // arrival times ending 10:00 and 10:01.
            json.append(i == 0 ? "" : ",").append(String.format("{\"orderId\":\"%d\",\"locationG\":\"%.2f\","
                    + "\"locationL\":\"%.2f\",\"orderTip\":\"Tip %d\",\"orderDuration\":\"%d min\",\"orderPickerAddress\":"
                    + "\"From %d\",\"orderToAddress\":\"To %d\",\"orderName\":\"Name %d\",\"orderTel\":\"1361111%04d\","
                    + "\"orderArrtime\":\"2025-06-01 10:%02d\"}", id, 31.20 + i * 0.01, 121.40 + i * 0.01, id, 10 + i,
                    id, id, id, id, i));
        }
        return json.append("]}").toString();
    }

    /**
     * Builds a body with no data; the tests use result "1" for success and "0" for a refusal whose
     * msg the app shows.
     */
    static String answer(String result, String msg) {
        return "{\"result\":\"" + result + "\",\"msg\":\"" + msg + "\"}";
    }

    /**
     * Storing a fix first means the opening POST carries coordinates. The wait expects rows + 2
     * adapter items because XListView adds a header and a footer, so 10 orders give 12. childCount
     * > 1 makes sure at least one order row sits below the header.
     */
    private Z_MainActivity mainScreen(int rows) {
        user().edit().putString("weidu", "31.23").putString("jingdu", "121.47").commit();
        server.answer(POST, orders(1001, rows));
        Z_MainActivity main = Robolectric.buildActivity(Z_MainActivity.class).setup().get();
        XListView list = main.findViewById(R.id.a0_receipt);
        ScriptedServer.waitFor(() -> list.getAdapter().getCount() == rows + 2 && list.getChildCount() > 1);
        return main;
    }

    /**
     * Drags down 400 px in 20 px steps, far enough to trigger the list's pull-to-refresh.
     */
    private static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenListsNearbyOrdersRefreshesOnPullAndLoadsTheNextPageAfterAFullOne() {
        Z_MainActivity main = mainScreen(10);
        ScriptedServer.Sent first = server.last(POST);
        assertEquals("31.23", first.form.get("locationG"));
        assertEquals("121.47", first.form.get("locationL"));
        assertEquals("0", first.form.get("pageIndex"));
        XListView list = main.findViewById(R.id.a0_receipt);
        // Child 0 is the header, so child 1 is the first order.
        View row = list.getChildAt(1);
        assertEquals("Tip 1001", ((TextView) row.findViewById(R.id.a0_explain)).getText().toString());
        assertEquals("10 min", ((TextView) row.findViewById(R.id.a0_time)).getText().toString());
        assertEquals("From 1001", ((TextView) row.findViewById(R.id.a0_address_send)).getText().toString());
        assertEquals("To 1001", ((TextView) row.findViewById(R.id.a0_address_receive)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.no_list).getVisibility());

        ListAdapter rows = list.getAdapter();
        // The footer is the adapter's last position. The same footer object is checked again
        // later, which shows that getView hands back the list's own footer view.
        View footer = rows.getView(rows.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // A full page of 10 kept the footer visible, and clicking it asks for pageIndex 1. Two
        // more orders give 10 + 2 + 2 = 14 items, where index 0 is the header, 1 to 10 are the
        // first page and 11 to 12 are 1011 and 1012. A short page hides the footer.
        server.answer(POST, orders(1011, 2));
        footer.performClick();
        ScriptedServer.waitFor(() -> server.count(POST) == 2);
        assertEquals("1", server.last(POST).form.get("pageIndex"));
        ScriptedServer.waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("1012", ((java.util.Map<?, ?>) list.getAdapter().getItem(12)).get("orderId"));
        assertEquals(View.GONE, footer.getVisibility());

        // The pull resets to pageIndex 0 and replaces the list rather than appending, which brings
        // it back to 12 items and shows the footer again.
        server.answer(POST, orders(1001, 10));
        pullDown(list);
        ScriptedServer.waitFor(() -> server.count(POST) == 3);
        assertEquals("0", server.last(POST).form.get("pageIndex"));
        ScriptedServer.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void listEmptiesOnAnEmptyRefreshStopsSpinningWhenTheCallFailsAndReloadsPageOneOnReturn() {
        user().edit().putString("weidu", "31.23").putString("jingdu", "121.47").commit();
        server.answer(POST, orders(1001, 10));
        ActivityController<Z_MainActivity> screen = Robolectric.buildActivity(Z_MainActivity.class).setup();
        XListView list = screen.get().findViewById(R.id.a0_receipt);
        ScriptedServer.waitFor(() -> list.getCount() == 12);
        // Loading page two appends three orders, so the count goes from 12 to 15.
        server.answer(POST, orders(1011, 3));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        ScriptedServer.waitFor(() -> list.getCount() == 15);

        server.answer(POST, orders(1001, 10));
        // Coming back from stop reloads page 0 and drops the appended page, so the count returns
        // to 12.
        screen.pause().stop().restart().start().resume();
        ScriptedServer.waitFor(() -> server.count(POST) == 3);
        assertEquals("0", server.last(POST).form.get("pageIndex"));
        ScriptedServer.waitFor(() -> list.getCount() == 12);

        // An empty data array leaves only the header and footer, 2 items, and shows the no_list
        // view.
        server.answer(POST, "{\"result\":\"1\",\"msg\":\"No orders\",\"data\":[]}");
        pullDown(list);
        ScriptedServer.waitFor(() -> screen.get().findViewById(R.id.no_list).getVisibility() == View.VISIBLE);
        assertEquals(2, list.getCount());

        View spinner = list.findViewById(R.id.xlistview_header_progressbar);
        // There are two kinds of failure here, a refusal with result "0" and no answer at all.
        // Each must show the header spinner at once and hide it after the reply.
        for (String failure : new String[] {answer("0", "Busy"), null}) {
            server.answer(POST, failure);
            // The count is copied into a local because the lambda needs an effectively final
            // value.
            long calls = server.count(POST);
            pullDown(list);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            ScriptedServer.waitFor(() -> server.count(POST) == calls + 1 && spinner.getVisibility() == View.GONE);
        }
    }

    @Test
    public void listFailureArrivingAfterTheScreenClosedIsIgnored() throws Exception {
        // Replies are held back 500 ms, so the unanswered, failing list call completes only after
        // the screen is destroyed. last(POST) confirms the call was sent, and the sleep and idle
        // let the late failure be handled without any toast appearing.
        server.delayMillis = 500;
        Robolectric.buildActivity(Z_MainActivity.class).setup().pause().stop().destroy();
        server.last(POST);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedListCallToastsAndBackClosesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        Z_MainActivity main = Robolectric.buildActivity(Z_MainActivity.class).setup().get();
        // No answer is queued for POST, so the opening list call fails and shows warn_internet.
        server.last(POST);
        ScriptedServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.warn_internet), ShadowToast.getTextOfLatestToast());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.exit_two), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Because the two-second window is measured by wall clock, looper time cannot stand in for
        // it.
        Thread.sleep(2100); // the screen reads the wall clock
        // After more than two seconds this press counts as a first press again. It shows exit_two
        // once more, giving three toasts in all, and only the third press, inside the window,
        // finishes the screen.
        main.dispatchKeyEvent(back);
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void gpsFixFromTheLocationServiceIsStoredAndSentByTheNextRefresh() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        server.answer(POST, orders(1001, 1));
        Z_MainActivity main = Robolectric.buildActivity(Z_MainActivity.class).setup().get();
        // With no fix stored yet, the first list call sends an empty locationG.
        assertEquals("", server.last(POST).form.get("locationG"));
        // The service started by the screen is only recorded, so the test builds it and sends one
        // start command.
        Robolectric.buildService(MyService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.1598);
        gps.setLongitude(121.4712);
        gps.setAccuracy(5);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        gps.setExtras(extras);
        // The loop runs up to 500 rounds of about 10 ms each. Every 50th round advances the looper
        // by 1 s and delivers a freshly stamped fix, and the loop stops as soon as "weidu" is
        // stored.
        for (int i = 0; i < 500 && user().getString("weidu", null) == null; i++) {
            if (i % 50 == 0) { // a fix a second, as the device gives them
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                gps.setTime(System.currentTimeMillis());
                gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(gps);
            }
            ScriptedServer.waitFor(() -> true);
            Thread.sleep(10);
        }
        // The coordinates are stored exactly as the fix gave them, and the next pull sends them as
        // locationG and locationL.
        assertEquals("31.1598", user().getString("weidu", null));
        assertEquals("121.4712", user().getString("jingdu", null));

        pullDown((XListView) main.findViewById(R.id.a0_receipt));
        ScriptedServer.waitFor(() -> server.count(POST) == 2);
        ScriptedServer.Sent refresh = server.last(POST);
        assertEquals("31.1598", refresh.form.get("locationG"));
        assertEquals("121.4712", refresh.form.get("locationL"));
    }

    @Test
    public void grabOnARowSendsTheLoggedOutToLoginRefusesTheUnverifiedAndOpensTheDialogForTheVerified() {
        Z_MainActivity main = mainScreen(1);
        View grab = ((XListView) main.findViewById(R.id.a0_receipt)).getChildAt(1).findViewById(R.id.a0_qiangdan);

        // With isLogin "0" the grab opens Login. getNextStartedActivity consumes that intent, so
        // the later peeks see only new starts.
        server.answer(CHECK, "{\"result\":\"1\",\"msg\":\"\",\"isLogin\":\"0\"}");
        grab.performClick();
        ScriptedServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A logged-in user whose stored isAuth is "0" gets the isauth_please toast and no new
        // screen. Setting isAuth to "1" opens the grab dialog for the row's order, 1001.
        server.answer(CHECK, "{\"result\":\"1\",\"msg\":\"\",\"isLogin\":\"1\"}");
        user().edit().putString("isAuth", "0").commit();
        grab.performClick();
        ScriptedServer.waitFor(() -> server.count(CHECK) == 2 && ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.isauth_please), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        user().edit().putString("isAuth", "1").commit();
        grab.performClick();
        ScriptedServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(A0_QiangdanDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("1001", dialog.getStringExtra("orderId"));
    }

    /**
     * The dialog reads the grab fee from "qiangdanPay" and opens for order 1002.
     */
    private A0_QiangdanDialogActivity grabDialog(String fee) {
        user().edit().putString("qiangdanPay", fee).commit();
        Intent intent = new Intent(app, A0_QiangdanDialogActivity.class).putExtra("orderId", "1002");
        return Robolectric.buildActivity(A0_QiangdanDialogActivity.class, intent).setup().get();
    }

    @Test
    public void grabDialogLocksTheOrderThenTakesItAndCloses() {
        A0_QiangdanDialogActivity dialog = grabDialog("0");
        assertEquals(app.getString(R.string.qiangdan_free), text(dialog, R.id.make_sure));
        // A grab is two calls in order: GETORDER has to lock the order with isLock "1" before
        // GETFREE takes it. Both calls carry the orderId.
        server.answer(GETORDER, "{\"result\":\"1\",\"msg\":\"\",\"isLock\":\"1\",\"orderId\":\"1002\"}");
        server.answer(GETFREE, answer("1", "Order grabbed"));

        dialog.findViewById(R.id.make_sure).performClick();
        assertEquals("1002", server.last(GETORDER).form.get("orderId"));
        assertEquals("1002", server.last(GETFREE).form.get("orderId"));
        ScriptedServer.waitFor(dialog::isFinishing);
        assertEquals(app.getString(R.string.qiangdan_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grabDialogShowsTheFeeAndToastsTheServersRefusalAtEitherStep() {
        // A non-zero fee shows up in the button label, as in "Pay 2.5 yuan and grab".
        A0_QiangdanDialogActivity dialog = grabDialog("2.5");
        assertEquals("Pay 2.5 yuan and grab", text(dialog, R.id.make_sure));

        // A refusal and a lock answer with isLock "0" both show the server's msg, close the
        // loading dialog and stop before GETFREE, which the zero count at the end confirms.
        server.answer(GETORDER, answer("0", "This order has already been taken"));
        dialog.findViewById(R.id.make_sure).performClick();
        ScriptedServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("This order has already been taken", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.answer(GETORDER, "{\"result\":\"1\",\"msg\":\"Someone else is grabbing it\",\"isLock\":\"0\"}");
        dialog.findViewById(R.id.make_sure).performClick();
        ScriptedServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Someone else is grabbing it", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.count(GETFREE));

        server.answer(GETORDER, "{\"result\":\"1\",\"msg\":\"\",\"isLock\":\"1\",\"orderId\":\"1002\"}");
        // A refusal at the second step also shows the msg but leaves the dialog open for another
        // try.
        server.answer(GETFREE, answer("0", "Please grab the order again"));
        dialog.findViewById(R.id.make_sure).performClick();
        ScriptedServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Please grab the order again", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void grabDialogClosesItsLoadingDialogWhenEitherCallFails() {
        A0_QiangdanDialogActivity dialog = grabDialog("0");
        // Nothing is queued, so GETORDER fails. On the second try the lock succeeds and GETFREE
        // fails, and the loading dialog must close after either failure.
        dialog.findViewById(R.id.make_sure).performClick();
        server.last(GETORDER);
        ScriptedServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        server.answer(GETORDER, "{\"result\":\"1\",\"msg\":\"\",\"isLock\":\"1\",\"orderId\":\"1002\"}");
        dialog.findViewById(R.id.make_sure).performClick();
        server.last(GETFREE);
        ScriptedServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isFinishing());
    }

    private B0_QuerenDialogActivity confirmDialog() {
        Intent intent = new Intent(app, B0_QuerenDialogActivity.class).putExtra("orderId", "1014");
        return Robolectric.buildActivity(B0_QuerenDialogActivity.class, intent).setup().get();
    }

    @Test
    public void confirmDialogTakesTheScannedCodeAndConfirmsTheOrder() {
        B0_QuerenDialogActivity dialog = confirmDialog();
        // The barcode button starts the scanner. Its OK result carries the code in the "result"
        // extra, which fills the field, and the confirm call then sends orderId and barcode.
        dialog.findViewById(R.id.barcode).performClick();
        Intent scan = shadowOf(dialog).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(dialog).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SF1234567890"));
        assertEquals("SF1234567890", text(dialog, R.id.et_barcode));

        server.answer(CONFIRM, answer("1", "Pickup confirmed"));
        dialog.findViewById(R.id.make_sure).performClick();
        assertEquals("1014", server.last(CONFIRM).form.get("orderId"));
        assertEquals("SF1234567890", server.last(CONFIRM).form.get("barcode"));
        ScriptedServer.waitFor(dialog::isFinishing);
        assertEquals("Pickup confirmed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmDialogKeepsTheFieldWhenTheScanGivesNothingAndToastsARefusal() {
        B0_QuerenDialogActivity dialog = confirmDialog();
        ((EditText) dialog.findViewById(R.id.et_barcode)).setText("typed");
        dialog.findViewById(R.id.barcode).performClick();
        // A cancelled scan with no data must leave the typed text untouched.
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("typed", text(dialog, R.id.et_barcode));

        server.answer(CONFIRM, answer("0", "This is not one of your open orders"));
        dialog.findViewById(R.id.make_sure).performClick();
        ScriptedServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("This is not one of your open orders", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
    }

    private B0_CancelDialogActivity cancelDialog(String fee) {
        // personAccount is the phone number the code request sends as cancelTel, and cancelPay
        // sets the fee that the rule text and button show.
        user().edit().putString("cancelPay", fee).putString("personAccount", "13700001111").commit();
        Intent intent = new Intent(app, B0_CancelDialogActivity.class).putExtra("orderId", "1013");
        return Robolectric.buildActivity(B0_CancelDialogActivity.class, intent).setup().get();
    }

    /**
     * Returns the resource id the confirm button's background was created from, which is how the
     * tests tell the grey state from the orange one.
     */
    private static int background(Activity a) {
        return shadowOf(a.findViewById(R.id.make_sure).getBackground()).getCreatedFromResId();
    }

    @Test
    public void cancelDialogWithoutAFeeSendsACodeCountsDownAndCancelsForFree() {
        B0_CancelDialogActivity dialog = cancelDialog("0");
        assertEquals(String.format(app.getString(R.string.cancel_info), "0"), text(dialog, R.id.cancel_rule));
        assertEquals(app.getString(R.string.cancel_free), text(dialog, R.id.make_sure));

        server.answer(CODE, answer("1", "Verification code sent"));
        dialog.findViewById(R.id.getcode).performClick();
        ScriptedServer.Sent code = server.last(CODE);
        assertEquals("13700001111", code.form.get("cancelTel"));
        assertEquals("1013", code.form.get("orderId"));
        // After the code is sent, the button counts down from 60 s and is unclickable. Ten seconds
        // of looper time bring it to 50.
        ScriptedServer.waitFor(() -> text(dialog, R.id.getcode).equals("60 s to resend"));
        assertFalse(dialog.findViewById(R.id.getcode).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50 s to resend", text(dialog, R.id.getcode));

        ((EditText) dialog.findViewById(R.id.phone_code)).setText("123456");
        // Cancelling is two calls: CANCEL checks the typed code, and with no fee CANCELFREE then
        // cancels, ending in the cancel_suc toast and a finished dialog.
        server.answer(CANCEL, "{\"result\":\"1\",\"msg\":\"Code confirmed\",\"orderId\":\"1013\"}");
        server.answer(CANCELFREE, answer("1", "Order cancelled"));
        dialog.findViewById(R.id.make_sure).performClick();
        ScriptedServer.Sent cancel = server.last(CANCEL);
        assertEquals("123456", cancel.form.get("orderCancelCode"));
        assertEquals("1013", cancel.form.get("orderId"));
        assertEquals("1013", server.last(CANCELFREE).form.get("orderId"));
        ScriptedServer.waitFor(dialog::isFinishing);
        assertEquals(app.getString(R.string.cancel_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDialogRefusesAnEmptyCodeTurnsOrangeOnTypingAndWithAFeeEndsAtTheUnpaidAlipayStandIn() {
        B0_CancelDialogActivity dialog = cancelDialog("3");
        assertEquals(String.format(app.getString(R.string.cancel_info), "3"), text(dialog, R.id.cancel_rule));
        assertEquals("Pay 3 yuan and cancel", text(dialog, R.id.make_sure));
        // With an empty code field, the click only shows warn_code and posts nothing, which the
        // zero CANCEL count below confirms.
        dialog.findViewById(R.id.make_sure).performClick();
        assertEquals(app.getString(R.string.warn_code), ShadowToast.getTextOfLatestToast());

        // The button is grey while the field is empty and turns orange as soon as it has text,
        // following every edit.
        assertEquals(R.drawable.btn_bg_grey, background(dialog));
        EditText field = dialog.findViewById(R.id.phone_code);
        field.setText("123456");
        assertEquals(R.drawable.btn_bg_orange, background(dialog));
        field.setText("");
        assertEquals(R.drawable.btn_bg_grey, background(dialog));
        assertEquals(0, server.count(CANCEL));

        field.setText("123456");
        // With a fee of 3, a confirmed code opens the pay-type screen with price and orderId in
        // place of CANCELFREE.
        server.answer(CANCEL, "{\"result\":\"1\",\"msg\":\"Code confirmed\",\"orderId\":\"1013\"}");
        dialog.findViewById(R.id.make_sure).performClick();
        ScriptedServer.waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        Intent payType = shadowOf(dialog).getNextStartedActivity();
        assertEquals(B1_CancelPayTypeActivity.class.getName(), payType.getComponent().getClassName());
        assertEquals("3", payType.getStringExtra("price"));
        assertEquals("1013", payType.getStringExtra("orderId"));

        B1_CancelPayTypeActivity pay = Robolectric.buildActivity(B1_CancelPayTypeActivity.class, payType).setup().get();
        pay.findViewById(R.id.ali_pay).performClick();
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        assertEquals("3", alipay.getStringExtra("price"));
        assertEquals("1013", alipay.getStringExtra("orderId"));
        // The payment screen is built from the forwarded intent and its result is passed back. The
        // pay screen reads that result as a failure, shows pay_failed and finishes.
        PayDemoActivity billing = Robolectric.buildActivity(PayDemoActivity.class, alipay).setup().get();
        shadowOf(pay).receiveResult(alipay, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        // The pay screen's result, passed back to the dialog, finishes it, and CANCELFREE is never
        // called.
        shadowOf(dialog).receiveResult(payType, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(dialog.isFinishing());
        assertEquals(0, server.count(CANCELFREE));
    }
}

/*
 * Exercises the VIP purchase flow, the VIP dates dialog, the common-address screens and several
 * Builder-made dialogs under Robolectric. The VIP tests script the plan list and the vipset answer
 * on ScriptedServer, then open A0_OpenVipDialogActivity with an isAuth extra and wait until both
 * plan rows are shown. After a plan is chosen they follow the started intents through
 * A0_VipPayTypeActivity and PayDemoActivity, handing each result back by hand with receiveResult.
 * The remaining tests build a screen, or a dialog on a bare host activity, and check what each
 * click does: checked boxes, background colors, countdown text, and whether the screen finishes or
 * the dialog is dismissed. The server rule is new for each test, so no test depends on another.
 */
package com.melrivio.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivio.sj.activity.A0_OpenVipDialogActivity;
import com.melrivio.sj.activity.A0_VipPayTypeActivity;
import com.melrivio.sj.activity.C0_VipendDateActivity;
import com.melrivio.sj.activity.C2_AddressAddActivity;
import com.melrivio.sj.activity.C2_AddressChangeActivity;
import com.melrivio.sj.activity.C2_CommonAddressActivity;
import com.melrivio.sj.custom.Company_DialogFragment;
import com.melrivio.sj.custom.Jijian_Company;
import com.melrivio.sj.custom.Jijian_IWantSend;
import com.melrivio.sj.custom.Jijian_Vip;
import com.melrivio.sj.custom.Jijiandan_Cancel;
import com.melrivio.sj.custom.Jijiandan_Urgent;
import com.melrivio.tool.alipay.PayDemoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipAndDialogsTest {

    /**
     * The tests rely on this order: Gold is row 0 and Platinum row 1. Each row shows the duration
     * as "N month(s)" and the money as "N yuan", for example 6 becomes "6 month(s)" and 150
     * becomes "150 yuan".
     */
    private static final String PLANS = "{\"result\":\"1\",\"msg\":\"OK\",\"data\":["
            + "{\"vipType\":\"Gold\",\"vipDuration\":\"1\",\"payMoney\":\"30\"},"
            + "{\"vipType\":\"Platinum\",\"vipDuration\":\"6\",\"payMoney\":\"150\"}]}";
    private static final String VIPSET = "/app/picker/vipset.jhtml";
    /**
     * The five check boxes both company pickers share; the picker test expects exactly one of them
     * to be checked after each click.
     */
    private static final int[] COMPANIES = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5};

    @Rule
    public ScriptedServer server = new ScriptedServer();

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the VIP dialog as the host does and waits for its plan list. */
    private A0_OpenVipDialogActivity openVip(String isAuth) {
        // Here isAuth arrives as an intent extra, not from preferences as on the map screens.
        Intent start = new Intent(app, A0_OpenVipDialogActivity.class).putExtra("isAuth", isAuth);
        A0_OpenVipDialogActivity vip = Robolectric.buildActivity(A0_OpenVipDialogActivity.class, start).setup().get();
        ListView plans = (ListView) vip.findViewById(R.id.listView1);
        // The plan answer must be scripted before this call; without it the list never reaches two
        // rows and waitFor fails after five seconds.
        ScriptedServer.waitFor(() -> plans.getChildCount() == 2);
        return vip;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean checked(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    private static int color(View view) {
        // Works only while the background is a ColorDrawable; any other drawable makes the cast
        // throw ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static Dialog shown(Dialog dialog) {
        dialog.show();
        // Idles after show() so anything the dialog posted while showing has run before the test
        // reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void openVipSendsTheChosenPlanThenPaysUnpaidAndCloses() {
        server.answer("/app/picker/vipinformation.jhtml", PLANS);
        server.answer(VIPSET, "{\"result\":\"1\",\"msg\":\"created\",\"orderId\":\"VIP000007\"}");
        A0_OpenVipDialogActivity vip = openVip("1");
        ListView plans = (ListView) vip.findViewById(R.id.listView1);
        View gold = plans.getChildAt(0);
        assertEquals("Gold", text(gold, R.id.tx_vipType));
        assertEquals("1 month(s)", text(gold, R.id.tx_vipDuration));
        assertEquals("30 yuan", text(gold, R.id.tx_payMoney));
        assertEquals("Platinum", text(plans.getChildAt(1), R.id.tx_vipType));

        // The item click selects Gold, then the radio button in row 1 picks Platinum. The checks
        // that follow show the buttons act as one group, and the sent form shows that the last
        // choice is the one posted.
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        plans.getChildAt(1).findViewById(R.id.radioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checked(plans.getChildAt(0), R.id.radioButton));
        assertTrue(checked(plans.getChildAt(1), R.id.radioButton));

        vip.findViewById(R.id.make_sure).performClick();
        // last() runs the looper until the asynchronous post has arrived, so the form can be read
        // at once.
        ScriptedServer.Sent sent = server.last(VIPSET);
        assertEquals("Platinum", sent.form.get("vipType"));
        assertEquals("6", sent.form.get("vipDuration"));
        assertEquals("150", sent.form.get("payMoney"));
        // The pay-type screen is started for result, so the test polls
        // peekNextStartedActivityForResult; the orderId from the vipset answer travels in the
        // intent.
        ScriptedServer.waitFor(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        Intent toPayType = shadowOf(vip).getNextStartedActivity();
        assertEquals(A0_VipPayTypeActivity.class.getName(), toPayType.getComponent().getClassName());
        assertEquals("VIP000007", toPayType.getStringExtra("orderId"));

        // Built from the captured intent, so it gets the same extras it would get in the app.
        A0_VipPayTypeActivity payType = Robolectric.buildActivity(A0_VipPayTypeActivity.class, toPayType).setup().get();
        payType.findViewById(R.id.ali_pay).performClick();
        Intent toAlipay = shadowOf(payType).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), toAlipay.getComponent().getClassName());
        assertEquals("150", toAlipay.getStringExtra("price"));
        assertEquals("VIP000007", toAlipay.getStringExtra("orderId"));
        PayDemoActivity alipay = Robolectric.buildActivity(PayDemoActivity.class, toAlipay).setup().get();
        // Whatever result PayDemoActivity set during setup is handed back by hand; with it the
        // pay-type screen shows pay_failed and finishes.
        shadowOf(payType).receiveResult(toAlipay, shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(payType.isFinishing());

        // Passing the pay-type result back on to the VIP dialog closes that dialog too.
        shadowOf(vip).receiveResult(toPayType, shadowOf(payType).getResultCode(), shadowOf(payType).getResultIntent());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void openVipRefusesUnverifiedCouriersAndMissingPlansAndShowsTheServersRefusal() {
        server.answer("/app/picker/vipinformation.jhtml", PLANS);
        server.answer(VIPSET, "{\"result\":\"0\",\"msg\":\"No such VIP plan\"}");

        // Unverified courier: even with a plan chosen, make_sure only shows the isatuh_please
        // toast.
        A0_OpenVipDialogActivity unverified = openVip("0");
        ListView plans = (ListView) unverified.findViewById(R.id.listView1);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        unverified.findViewById(R.id.make_sure).performClick();
        assertEquals(app.getString(R.string.isatuh_please), ShadowToast.getTextOfLatestToast());

        // A verified courier who has chosen no plan gets exactly one new toast, and no vipset call
        // is made.
        A0_OpenVipDialogActivity noPlan = openVip("1");
        int toasts = ShadowToast.shownToastCount();
        noPlan.findViewById(R.id.make_sure).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(0, server.count(VIPSET));

        // With Gold chosen the call goes out. The server's result "0" message arrives
        // asynchronously, hence the waitFor, and nothing is started.
        plans = (ListView) noPlan.findViewById(R.id.listView1);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        noPlan.findViewById(R.id.make_sure).performClick();
        assertEquals("Gold", server.last(VIPSET).form.get("vipType"));
        ScriptedServer.waitFor(() -> "No such VIP plan".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(noPlan).getNextStartedActivity());
    }

    @Test
    public void vipDatesDialogShowsItsDatesAndClosesByCloseConfirmOrATouchOutside() {
        // Both dates go in as extras and must appear unchanged.
        Intent start = new Intent(app, C0_VipendDateActivity.class)
                .putExtra("vipStartDate", "2025-01-01").putExtra("vipEndDate", "2026-12-31");
        C0_VipendDateActivity dates = Robolectric.buildActivity(C0_VipendDateActivity.class, start).setup().get();
        assertEquals("2025-01-01", text(dates.getWindow().getDecorView(), R.id.tx_vipstartdate));
        assertEquals("2026-12-31", text(dates.getWindow().getDecorView(), R.id.tx_vipenddate));
        // ll_openvip is clickable but does not close the dialog.
        dates.findViewById(R.id.ll_openvip).performClick();
        assertFalse(dates.isFinishing());
        dates.findViewById(R.id.close).performClick();
        assertTrue(dates.isFinishing());

        // A new instance for each close path, because every path finishes the one before.
        dates = Robolectric.buildActivity(C0_VipendDateActivity.class, start).setup().get();
        dates.findViewById(R.id.make_sure).performClick();
        assertTrue(dates.isFinishing());

        dates = Robolectric.buildActivity(C0_VipendDateActivity.class, start).setup().get();
        View box = dates.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A down event 20 px beyond the window's right and bottom edges counts as a touch outside
        // and finishes the screen.
        dates.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.getWidth() + 20, box.getHeight() + 20, 0));
        assertTrue(dates.isFinishing());
    }

    @Test
    public void commonAddressesListTheirEntriesAndOpenTheChangeAndAddScreens() {
        // No answer is scripted and nothing is awaited, so both rows must be present right after
        // setup.
        C2_CommonAddressActivity list = Robolectric.buildActivity(C2_CommonAddressActivity.class).setup().get();
        ListView entries = (ListView) list.findViewById(R.id.lv_cysjdz);
        assertEquals(2, entries.getChildCount());
        // Row 0 must show the home icon and row 1 the company icon; getCreatedFromResId ties each
        // drawable back to its resource.
        int[] icons = {R.drawable.home, R.drawable.company};
        for (int i = 0; i < 2; i++) {
            View row = entries.getChildAt(i);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals("Mia", text(row, R.id.tv_lxr));
            assertEquals("13900000000", text(row, R.id.tv_lxdh));
            assertFalse(text(row, R.id.tv_sjdz).isEmpty());
        }
        // Row 1 opens the change screen, tvadd opens the add screen and tvback finishes the list.
        entries.performItemClick(entries.getChildAt(1), 1, 1);
        assertEquals(C2_AddressChangeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.tvadd).performClick();
        assertEquals(C2_AddressAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.tvback).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void addAndChangeScreensSwitchTheHighlightAndCloseOnSaveAndBack() {
        // Resolved from resources, so the test still holds if these colors change.
        int red = app.getResources().getColor(R.color.xiugai_red);
        int grey = app.getResources().getColor(R.color.xiugai_grey);
        Activity add = Robolectric.buildActivity(C2_AddressAddActivity.class).setup().get();
        Activity change = Robolectric.buildActivity(C2_AddressChangeActivity.class).setup().get();
        // Row i holds the company and home tab ids for activities[i], because the add and change
        // screens name the same pair differently.
        int[][] screens = {{R.id.tv_add_company, R.id.tv_add_home}, {R.id.tv_xiugai_company, R.id.tv_xiugai_home}};
        Activity[] activities = {add, change};
        // On each screen the clicked tab turns xiugai_red and the other one xiugai_grey; tvsave
        // then finishes the screen.
        for (int i = 0; i < 2; i++) {
            View company = activities[i].findViewById(screens[i][0]);
            View home = activities[i].findViewById(screens[i][1]);
            company.performClick();
            assertEquals(red, color(company));
            assertEquals(grey, color(home));
            home.performClick();
            assertEquals(grey, color(company));
            assertEquals(red, color(home));
            activities[i].findViewById(R.id.tvsave).performClick();
            assertTrue(activities[i].isFinishing());
        }
        // A new change screen for tvback, because the one above has already finished.
        Activity back = Robolectric.buildActivity(C2_AddressChangeActivity.class).setup().get();
        back.findViewById(R.id.tvback).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void companyPickersCheckOneCompanyAtATimeAndDismissOnCloseAndConfirm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> accepted = new ArrayList<>();
        // The OK listener records whether checkBox5 is checked when it fires. The loop below
        // clicks checkBox5 last, so exactly one true is expected.
        Dialog picker = shown(new Jijian_Company.Builder(host).setPositiveButton("OK",
                (d, which) -> accepted.add(checked(((Dialog) d).getWindow().getDecorView(), R.id.checkBox5))).create());
        Company_DialogFragment fragment = new Company_DialogFragment();
        fragment.show(host.getFragmentManager(), "company");
        // Runs the pending show transaction now, so getDialog() returns the created dialog.
        host.getFragmentManager().executePendingTransactions();
        Dialog[] dialogs = {picker, fragment.getDialog()};
        for (Dialog dialog : dialogs) {
            // Each company must show its own tx_kuaidi_info text: five clicks must leave five
            // distinct texts.
            Set<String> infos = new HashSet<>();
            for (int id : COMPANIES) {
                dialog.findViewById(id).performClick();
                for (int other : COMPANIES) {
                    assertEquals(other == id, checked(dialog.getWindow().getDecorView(), other));
                }
                infos.add(text(dialog.getWindow().getDecorView(), R.id.tx_kuaidi_info));
            }
            assertEquals(5, infos.size());
        }
        // make_sure fires the OK listener once and then dismisses the picker.
        picker.findViewById(R.id.make_sure).performClick();
        assertFalse(picker.isShowing());
        assertEquals(List.of(true), accepted);
        fragment.getDialog().findViewById(R.id.close).performClick();
        assertFalse(dialogs[1].isShowing());

        // New dialogs cover the other way to dismiss each one: close on the Builder dialog,
        // make_sure on the fragment.
        Dialog again = shown(new Jijian_Company.Builder(host).create());
        again.findViewById(R.id.close).performClick();
        assertFalse(again.isShowing());
        Company_DialogFragment confirmed = new Company_DialogFragment();
        confirmed.show(host.getFragmentManager(), "confirmed");
        host.getFragmentManager().executePendingTransactions();
        Dialog last = confirmed.getDialog();
        last.findViewById(R.id.make_sure).performClick();
        assertFalse(last.isShowing());
    }

    @Test
    public void sendDialogShowsThePhoneAndItsVipLinkOpensTheVipDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone number is set by the dialog itself; no server answer is involved.
        Dialog send = shown(new Jijian_IWantSend.Builder(host).create());
        assertEquals("13800000000", text(send.getWindow().getDecorView(), R.id.tv_lxdh));
        // tv_vip opens a Jijian_Vip dialog over the send dialog; closing that one leaves the send
        // dialog open until iv_clean is clicked.
        send.findViewById(R.id.tv_vip).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof Jijian_Vip);
        assertTrue(vip.isShowing());
        vip.findViewById(R.id.close).performClick();
        assertFalse(vip.isShowing());
        send.findViewById(R.id.iv_clean).performClick();
        assertFalse(send.isShowing());
    }

    @Test
    public void cancelAndUrgentDialogsCountTheCodeDownAndReact() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog cancel = shown(new Jijiandan_Cancel.Builder(host).create());
        Dialog urgent = shown(new Jijiandan_Urgent.Builder(host).create());
        for (Dialog dialog : new Dialog[] {cancel, urgent}) {
            TextView code = (TextView) dialog.findViewById(R.id.getcode);
            code.performClick();
            // idleFor moves the paused main looper's clock forward, so the countdown runs without
            // any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(code.getText().toString().startsWith("17"));
            assertFalse(code.isClickable());
            // 180 more seconds passes the end of the countdown: the text reads achieve_code again
            // and the button is clickable again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
            assertEquals(app.getString(R.string.achieve_code), code.getText().toString());
            assertTrue(code.isClickable());
        }

        View confirm = cancel.findViewById(R.id.tv_jijian_queren);
        EditText typed = (EditText) cancel.findViewById(R.id.phone_code);
        // Any typed code turns the confirm background to btn_bg_orange, and clearing the field
        // turns it back to btn_bg_grey. A click on the grey button still dismisses the dialog.
        typed.setText("4321");
        assertEquals(R.drawable.btn_bg_orange, shadowOf(confirm.getBackground()).getCreatedFromResId());
        typed.setText("");
        assertEquals(R.drawable.btn_bg_grey, shadowOf(confirm.getBackground()).getCreatedFromResId());
        confirm.performClick();
        assertFalse(cancel.isShowing());

        TextView rule = (TextView) urgent.findViewById(R.id.cancel_rule);
        Spanned spanned = (Spanned) rule.getText();
        // Calling the first ClickableSpan's onClick directly acts as a tap on the link, and it
        // opens a Jijian_Vip dialog.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(rule);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Jijian_Vip);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        urgent.findViewById(R.id.close).performClick();
        assertFalse(urgent.isShowing());
        // A new cancel dialog, because the one above was already dismissed by its confirm button;
        // this one checks the close button.
        Dialog closed = shown(new Jijiandan_Cancel.Builder(host).create());
        closed.findViewById(R.id.close).performClick();
        assertFalse(closed.isShowing());
    }
}

/*
 * Robolectric tests of the account screens: login, registration with the company picker and
 * agreement, forgotten password and password change. Each test scripts server replies per path,
 * drives the screens by filling fields and clicking, then checks the form fields sent, toasts,
 * saved preferences and which activity was started. Outcomes tied to a reply are awaited with
 * waitFor, while checks made before any request are asserted straight after the click.
 */
package com.melrivio.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.melrivio.sj.activity.C1_CompanyDialogActivity;
import com.melrivio.sj.activity.C3_PasswordActivity;
import com.melrivio.sj.activity.C3_PasswordForgetActivity;
import com.melrivio.sj.activity.C4_AgreementActivity;
import com.melrivio.sj.activity.Login;
import com.melrivio.sj.activity.Register;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Request paths; answer, last and count are all keyed by these.
     */
    private static final String LOGIN = "/app/picker/login.jhtml";
    private static final String GENERAL = "/app/picker/general.jhtml";
    private static final String REG_CODE = "/app/person/registercode.jhtml";
    private static final String REGISTER = "/app/picker/register.jhtml";
    private static final String FORGET_CODE = "/app/person/forgetpwdcode.jhtml";
    private static final String FORGET = "/app/picker/forgetpwd.jhtml";
    private static final String UPDATE = "/app/picker/updatepwd.jhtml";
    /**
     * Canned replies: result "1" is success and result "0" a refusal whose msg the screens are
     * expected to show as a toast.
     */
    private static final String OK = "{\"result\":\"1\",\"msg\":\"Done on the server\"}";
    private static final String REFUSED = "{\"result\":\"0\",\"msg\":\"Refused by the server\"}";
    /**
     * 21 characters, long enough to draw password_too_long on every screen.
     */
    private static final String TOO_LONG = "123456789012345678901";

    @Rule
    public ScriptedServer server = new ScriptedServer();

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * setup runs create, start and resume, so the screen is ready for clicks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the fields (ids and texts alternate) and clicks the button. */
    private static void submit(Activity a, int button, Object... fields) {
        // Only the listed fields change; others keep their text from earlier calls, which the
        // validation tests rely on when they change one field at a time.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Resetting first means a click that raises no toast leaves the latest toast null, so a
        // stale toast cannot satisfy the next check.
        ShadowToast.reset();
        a.findViewById(button).performClick();
    }

    /**
     * Compares against the resource text, so it needs the toast raised synchronously by the click.
     */
    private void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * For toasts that follow a server reply, which lands after the click returns.
     */
    private static void waitForToast(String text) {
        ScriptedServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the started intent so the test can open the next screen with it.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- 7. Login

    @Test
    public void loginWithRememberMeSavesAccountFeesAliasAndProfileThenRestoresTheFields() throws Exception {
        // The chat client's user and the recorded push alias are cleared first, so the later
        // checks can only pass if this login set them.
        Field chatUser = EMClient.class.getDeclaredField("user");
        chatUser.setAccessible(true);
        chatUser.set(EMClient.getInstance(), null);
        JPushInterface.alias = null;
        server.answer(LOGIN, "{\"result\":\"1\",\"msg\":\"ok\",\"data\":[{\"payType\":\"1\",\"payMoney\":\"2.5\"},"
                + "{\"payType\":\"2\",\"payMoney\":\"1.0\"}]}");
        server.answer(GENERAL, "{\"result\":\"1\",\"isAuth\":\"1\",\"isLogin\":\"1\",\"isVip\":\"0\","
                + "\"personAccount\":\"13812345678\",\"personName\":\"\",\"personGender\":\"2\","
                + "\"personBirthday\":\"1991-03-04\",\"vipStartDate\":\"\",\"vipEndDate\":\"\"}");

        Login login = open(Login.class, null);
        // Ticking remember-me before submitting makes the login store the account and password.
        login.findViewById(R.id.checkBox1).performClick();
        submit(login, R.id.btn_wode_modify_confirm, R.id.phone_number, "13812345678", R.id.et_password, "123456");

        ScriptedServer.Sent sent = server.last(LOGIN);
        // The login form is sent as pickerAccount and pickerPwd.
        assertEquals("13812345678", sent.form.get("pickerAccount"));
        assertEquals("123456", sent.form.get("pickerPwd"));
        ScriptedServer.waitFor(login::isFinishing);
        SharedPreferences p = user();
        assertEquals("13812345678", p.getString("username", null));
        assertEquals("123456", p.getString("password", null));
        // The fee with payType 1 is stored as qiangdanPay and payType 2 as cancelPay.
        assertEquals("2.5", p.getString("qiangdanPay", null));
        assertEquals("1.0", p.getString("cancelPay", null));
        assertEquals("1", p.getString("isAuth", null));
        assertEquals("0", p.getString("isVip", null));
        // The reply's personName is empty, so the account number is expected as the saved name.
        assertEquals("13812345678", p.getString("personName", null));
        // The push alias is the account with an "s" prefix.
        assertEquals("s13812345678", JPushInterface.alias);
        assertTrue(EMClient.getInstance().isLoggedInBefore());

        // A fresh Login reads the remembered values back into its fields and checkbox.
        Login again = open(Login.class, null);
        assertEquals("13812345678", text(again, R.id.phone_number));
        assertEquals("123456", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void loginRefusesBadInputInOrderBeforeAnyRequestThenShowsTheServersMsg() {
        server.answer(LOGIN, REFUSED);
        Login login = open(Login.class, null);
        int b = R.id.btn_wode_modify_confirm, phone = R.id.phone_number, pwd = R.id.et_password;
        // Empty phone is reported first.
        submit(login, b, phone, "", pwd, "");
        assertToast(R.string.warn_no_loginname);
        // With a five-digit phone and no password, the password message wins, so emptiness of both
        // fields is checked before the phone format.
        submit(login, b, phone, "12345", pwd, "");
        assertToast(R.string.warn_no_pwd);
        // With both filled, the phone format is checked next.
        submit(login, b, phone, "12345", pwd, "123456");
        assertToast(R.string.warn_login_name);
        // Five characters is too short, while six was accepted above.
        submit(login, b, phone, "13812345678", pwd, "12345");
        assertToast(R.string.password_too_short);
        submit(login, b, phone, "13812345678", pwd, TOO_LONG);
        assertToast(R.string.password_too_long);

        // Only the password changes; the valid phone from the last submit stays, so this is the
        // first submit that reaches the server.
        submit(login, b, pwd, "wrong1");
        server.last(LOGIN);
        waitForToast("Refused by the server");
        // One request in all proves every earlier rejection happened locally, and the refusal
        // stops the profile request.
        assertEquals(1, server.count(LOGIN));
        assertEquals(0, server.count(GENERAL));
        // A refusal keeps the user on Login.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginThatFailsOnTheNetworkClosesTheLoadingDialogAndSaysSo() {
        // No reply is scripted for LOGIN here, and the test expects the request to fail.
        Login login = open(Login.class, null);
        submit(login, R.id.btn_wode_modify_confirm, R.id.phone_number, "13812345678", R.id.et_password, "123456");
        // The loading dialog is up while the request is pending and must be closed after the
        // failure.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        server.last(LOGIN);
        waitForToast(app.getString(R.string.warn_internet));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithoutRememberMeClearsTheSavedAccount() {
        // Starts with a remembered account so the checkbox opens checked.
        user().edit().putBoolean("ISCHECK", true).putString("username", "13812345678").putString("password", "123456").commit();
        server.answer(LOGIN, "{\"result\":\"1\",\"msg\":\"ok\",\"data\":[]}");
        server.answer(GENERAL, "{\"result\":\"1\",\"personAccount\":\"13700001111\"}");

        Login login = open(Login.class, null);
        login.findViewById(R.id.checkBox1).performClick();
        // Unticking writes ISCHECK false at once, before any login.
        assertFalse(user().getBoolean("ISCHECK", true));
        submit(login, R.id.btn_wode_modify_confirm, R.id.phone_number, "13700001111", R.id.et_password, "111111");
        ScriptedServer.waitFor(login::isFinishing);
        // A login without remember-me overwrites the saved account with empty strings rather than
        // removing it.
        assertEquals("", user().getString("username", null));
        assertEquals("", user().getString("password", null));

        Login again = open(Login.class, null);
        assertEquals("", text(again, R.id.phone_number));
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void loginLinksToRegisterAndToTheForgottenPassword() {
        Login login = open(Login.class, null);
        login.findViewById(R.id.tv_forgetpwd).performClick();
        next(login, C3_PasswordForgetActivity.class);
        // Forgotten password keeps Login open, while Register finishes it.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.tv_register).performClick();
        next(login, Register.class);
        assertTrue(login.isFinishing());
    }

    // ---------------------------------------------------------------- 8. Register, company picker, 11. agreement

    @Test
    public void registerAsksACodeCountsDownAndRegistersThenOpensLogin() {
        // answer calls chain, so both replies are scripted in one line.
        server.answer(REG_CODE, OK).answer(REGISTER, OK);
        Login login = open(Login.class, null);
        login.findViewById(R.id.tv_register).performClick();
        Register reg = open(Register.class, next(login, Register.class));

        submit(reg, R.id.getcode, R.id.phone_number, "13600000001");
        assertEquals("13600000001", server.last(REG_CODE).form.get("registerTel"));
        // After the code request succeeds the button shows a 60-second countdown.
        ScriptedServer.waitFor(() -> text(reg, R.id.getcode).equals("60" + app.getString(R.string.chongfa)));
        // Advancing the main looper 60 seconds ends the countdown and restores the button's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.achieve_code), text(reg, R.id.getcode));

        // The register form reuses the phone typed for the code request, as the sent pickerAccount
        // shows.
        submit(reg, R.id.btn_register, R.id.pwd1, "abcdef", R.id.pwd2, "abcdef", R.id.code, "734296");
        ScriptedServer.Sent sent = server.last(REGISTER);
        assertEquals("13600000001", sent.form.get("pickerAccount"));
        assertEquals("abcdef", sent.form.get("pickerPwd"));
        assertEquals("734296", sent.form.get("registerCode"));
        // Without a chosen company, companyId is sent as an empty string.
        assertEquals("", sent.form.get("companyId"));
        ScriptedServer.waitFor(reg::isFinishing);
        next(reg, Login.class);
        // The success toast is already shown when the screen finishes, so no wait is needed.
        assertToast(R.string.reg_suc);
    }

    @Test
    public void registerChecksInOrderBeforeAnyRequestAndShowsTheServersRefusals() {
        server.answer(REG_CODE, REFUSED).answer(REGISTER, REFUSED);
        Register reg = open(Register.class, null);
        int phone = R.id.phone_number, p1 = R.id.pwd1, p2 = R.id.pwd2, code = R.id.code, b = R.id.btn_register;
        submit(reg, R.id.getcode, phone, "");
        assertToast(R.string.warn_no_loginname);
        submit(reg, R.id.getcode, phone, "1360");
        assertToast(R.string.warn_login_name);
        submit(reg, R.id.getcode, phone, "13812345678");
        // A refused code request shows the server's msg and does not start the countdown, so the
        // button keeps its text.
        waitForToast("Refused by the server");
        assertEquals(1, server.count(REG_CODE));
        assertEquals(app.getString(R.string.achieve_code), text(reg, R.id.getcode));

        submit(reg, b, phone, "", p1, "", p2, "", code, "");
        assertToast(R.string.warn_no_loginname);
        // A four-digit phone fails the format check.
        submit(reg, b, phone, "1360");
        assertToast(R.string.warn_login_name);
        submit(reg, b, phone, "13600000001");
        assertToast(R.string.warn_no_pwd);
        // One password alone still counts as missing.
        submit(reg, b, p1, "abcdef");
        assertToast(R.string.warn_no_pwd);
        // Passwords that differ by one character draw error_pwd.
        submit(reg, b, p2, "abcdeg");
        assertToast(R.string.error_pwd);
        // Matching three-character passwords are too short.
        submit(reg, b, p1, "abc", p2, "abc");
        assertToast(R.string.password_too_short);
        submit(reg, b, p1, TOO_LONG, p2, TOO_LONG);
        assertToast(R.string.password_too_long);
        // Valid passwords with an empty code draw warn_code, the last local check.
        submit(reg, b, p1, "abcdef", p2, "abcdef");
        assertToast(R.string.warn_code);
        submit(reg, b, code, "000000");
        server.last(REGISTER);
        waitForToast("Refused by the server");
        // One REGISTER request in total: all earlier submits stopped before the network.
        assertEquals(1, server.count(REGISTER));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void companyLineOpensThePickerAndShowsTheChosenCompany() {
        server.answer("/app/common/company.jhtml", "{\"result\":\"1\",\"msg\":\"OK\",\"data\":["
                + "{\"companyId\":\"1\",\"companyName\":\"Swift Courier Co.\"},"
                + "{\"companyId\":\"2\",\"companyName\":\"Eastern Parcel Ltd.\"}]}");
        Register reg = open(Register.class, null);
        reg.findViewById(R.id.ll_company).performClick();
        // The company line opens the picker for a result, not as a plain start.
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(C1_CompanyDialogActivity.class.getName(), pick.getComponent().getClassName());

        C1_CompanyDialogActivity picker = open(C1_CompanyDialogActivity.class, pick);
        ListView list = picker.findViewById(R.id.list);
        // The list fills only after the company reply arrives, so the test waits for an adapter.
        ScriptedServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Rows keep the reply's order, so row 1 is the second company and clicking it returns id
        // "2".
        assertEquals("Eastern Parcel Ltd.", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("2", chosen.getStringExtra("company_id"));

        // Feeding the picker's result back to Register shows the name and makes the next register
        // request send that id.
        shadowOf(reg).receiveResult(pick, shadowOf(picker).getResultCode(), chosen);
        assertEquals("Eastern Parcel Ltd.", text(reg, R.id.tv_company));
        submit(reg, R.id.btn_register, R.id.phone_number, "13600000001", R.id.pwd1, "abcdef", R.id.pwd2, "abcdef",
                R.id.code, "734296");
        assertEquals("2", server.last(REGISTER).form.get("companyId"));
    }

    @Test
    public void agreementLinkOpensTheAgreementWhichGoesBack() {
        Register reg = open(Register.class, null);
        reg.findViewById(R.id.tv_xieyi).performClick();
        C4_AgreementActivity agreement = open(C4_AgreementActivity.class, next(reg, C4_AgreementActivity.class));
        assertFalse(agreement.isFinishing());
        agreement.findViewById(R.id.tvback).performClick();
        // The agreement's back view just finishes it.
        assertTrue(agreement.isFinishing());

        // The login link opens Login and finishes Register.
        reg.findViewById(R.id.tv_login).performClick();
        next(reg, Login.class);
        assertTrue(reg.isFinishing());
    }

    // ---------------------------------------------------------------- 9. forgotten password

    @Test
    public void forgottenPasswordSendsACodeResetsAndOpensLogin() {
        server.answer(FORGET_CODE, OK).answer(FORGET, OK);
        Login login = open(Login.class, null);
        login.findViewById(R.id.tv_forgetpwd).performClick();
        C3_PasswordForgetActivity forget = open(C3_PasswordForgetActivity.class, next(login, C3_PasswordForgetActivity.class));

        submit(forget, R.id.getcode, R.id.et_phone, "13987654321");
        // The code request sends the phone as userAccount; the reset later sends the same phone as
        // pickerAccount.
        assertEquals("13987654321", server.last(FORGET_CODE).form.get("userAccount"));
        ScriptedServer.waitFor(() -> text(forget, R.id.getcode).equals("60" + app.getString(R.string.chongfa)));

        submit(forget, R.id.tv_queding, R.id.et_pwd1, "newpw1", R.id.et_pwd2, "newpw1", R.id.et_code, "105046");
        ScriptedServer.Sent sent = server.last(FORGET);
        assertEquals("13987654321", sent.form.get("pickerAccount"));
        assertEquals("newpw1", sent.form.get("pickerNewPwd"));
        assertEquals("newpw1", sent.form.get("pickerConfirmPwd"));
        assertEquals("105046", sent.form.get("pickerPwdCode"));
        // Success shows the server's own msg, not a string resource, before Login opens.
        waitForToast("Done on the server");
        next(forget, Login.class);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgottenPasswordChecksInOrderAndShowsTheServersRefusals() {
        server.answer(FORGET_CODE, REFUSED).answer(FORGET, REFUSED);
        C3_PasswordForgetActivity f = open(C3_PasswordForgetActivity.class, null);
        int phone = R.id.et_phone, p1 = R.id.et_pwd1, p2 = R.id.et_pwd2, code = R.id.et_code, b = R.id.tv_queding;
        submit(f, R.id.getcode, phone, "");
        assertToast(R.string.warn_no_loginname);
        submit(f, R.id.getcode, phone, "99");
        assertToast(R.string.warn_login_name);
        // Only a well-formed phone reaches the server, counted once below.
        submit(f, R.id.getcode, phone, "13600009999");
        waitForToast("Refused by the server");
        assertEquals(1, server.count(FORGET_CODE));

        submit(f, b, phone, "", p1, "", p2, "", code, "");
        assertToast(R.string.warn_no_loginname);
        submit(f, b, phone, "123");
        assertToast(R.string.warn_login_name);
        submit(f, b, phone, "13987654321");
        assertToast(R.string.warn_no_pwd);
        submit(f, b, p1, "newpw1");
        assertToast(R.string.warn_no_pwd);
        submit(f, b, p2, "newpw2");
        assertToast(R.string.error_pwd);
        submit(f, b, p1, "abc", p2, "abc");
        assertToast(R.string.password_too_short);
        submit(f, b, p1, TOO_LONG, p2, TOO_LONG);
        assertToast(R.string.password_too_long);
        submit(f, b, p1, "newpw1", p2, "newpw1");
        assertToast(R.string.warn_code);
        submit(f, b, code, "000000");
        server.last(FORGET);
        waitForToast("Refused by the server");
        assertEquals(1, server.count(FORGET));
        // A refused reset stays on this screen and starts nothing.
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- 10. change password

    @Test
    public void changePasswordSendsOldAndNewThenOpensLogin() {
        server.answer(UPDATE, OK);
        C3_PasswordActivity change = open(C3_PasswordActivity.class, null);
        // Change password has no phone field; it sends old, new and confirmed passwords.
        submit(change, R.id.btn_wode_modify_confirm, R.id.old_pwd, "123456", R.id.new_pwd1, "abcdef", R.id.new_pwd2, "abcdef");
        ScriptedServer.Sent sent = server.last(UPDATE);
        assertEquals("123456", sent.form.get("pickerOldPwd"));
        assertEquals("abcdef", sent.form.get("pickerNewPwd"));
        assertEquals("abcdef", sent.form.get("pickerConfirmPwd"));
        waitForToast("Done on the server");
        next(change, Login.class);
        assertTrue(change.isFinishing());

        // A second screen checks the forgotten-password link, which finishes this screen.
        C3_PasswordActivity other = open(C3_PasswordActivity.class, null);
        other.findViewById(R.id.tv_forgetpwd).performClick();
        next(other, C3_PasswordForgetActivity.class);
        assertTrue(other.isFinishing());
    }

    @Test
    public void changePasswordChecksInOrderAndShowsTheServersRefusal() {
        server.answer(UPDATE, REFUSED);
        C3_PasswordActivity c = open(C3_PasswordActivity.class, null);
        int old = R.id.old_pwd, n1 = R.id.new_pwd1, n2 = R.id.new_pwd2, b = R.id.btn_wode_modify_confirm;
        // All fields empty draws warn_no_pwd.
        submit(c, b, old, "", n1, "", n2, "");
        assertToast(R.string.warn_no_pwd);
        // New passwords that differ draw error_pwd.
        submit(c, b, old, "123456", n1, "abcdef", n2, "abcdeg");
        assertToast(R.string.error_pwd);
        // With matching new passwords, a three-character old password is too short and a
        // 21-character one too long.
        submit(c, b, old, "abc", n2, "abcdef");
        assertToast(R.string.password_too_short);
        submit(c, b, old, TOO_LONG);
        assertToast(R.string.password_too_long);
        // The same length limits then apply to the new passwords.
        submit(c, b, old, "123456", n1, "abc", n2, "abc");
        assertToast(R.string.password_too_short);
        submit(c, b, n1, TOO_LONG, n2, TOO_LONG);
        assertToast(R.string.password_too_long);
        // A well-formed change with a wrong old password is left for the server to refuse.
        submit(c, b, old, "wrong1", n1, "abcdef", n2, "abcdef");
        server.last(UPDATE);
        waitForToast("Refused by the server");
        assertEquals(1, server.count(UPDATE));
        assertFalse(c.isFinishing());
    }
}

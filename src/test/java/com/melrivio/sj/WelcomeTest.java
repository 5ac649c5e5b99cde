/*
 * Robolectric tests of the launch screen. With no saved account it is expected to open the main
 * screen after about 2.5 seconds without logging in. With credentials saved in the "user"
 * preferences it is expected to log in silently, store the profile the server returns, and sign in
 * the chat and push clients. A ScriptedServer rule gives a scripted JSON answer per path and is
 * queried for the requests sent. The tests wait on preferences or views because those change only
 * after setup returns.
 */
package com.melrivio.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.melrivio.sj.activity.MainWelcomeActivity;
import com.melrivio.sj.activity.Z_MainActivity;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Rule
    public ScriptedServer server = new ScriptedServer();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The "user" preferences file is where the tests put saved credentials and read back the
     * stored profile.
     */
    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensTheMainScreenWithItsOrderListAfterTwoAndAHalfSeconds() {
        // The empty data array is what the main screen's list is expected to show as its no_list
        // view at the end of this test.
        server.answer("/app/picker/post.jhtml", "{\"result\":\"1\",\"msg\":\"\",\"data\":[]}");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainWelcomeActivity.class.getName(), info.activityInfo.name);

        MainWelcomeActivity welcome = Robolectric.buildActivity(MainWelcomeActivity.class).setup().get();
        // The two idle steps bracket the delay: nothing has started at 2400 ms, and the main
        // screen has started by 2600 ms, so the hand-over happens after 2400 ms and no later than
        // 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Z_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // No username or password was saved in this test, so no login request is expected.
        assertEquals(0, server.count("/app/picker/login.jhtml"));

        // The main screen is built from the exact intent the welcome screen sent, so it gets the
        // same extras.
        Z_MainActivity main = Robolectric.buildActivity(Z_MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.a0_receipt));
        assertEquals(MyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        server.last("/app/picker/post.jhtml");
        ScriptedServer.waitFor(() -> main.findViewById(R.id.no_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void savedAccountLogsInSilentlyAndStoresTheProfile() {
        // commit() writes synchronously, so the credentials are stored before the welcome screen
        // reads them during setup.
        user().edit().putString("username", "13812345678").putString("password", "secret1").commit();
        server.answer("/app/picker/login.jhtml", "{\"result\":\"1\",\"msg\":\"ok\",\"data\":[]}");
        // Name, gender and birthday come back empty here; the assertions below expect the account,
        // "1" and "1990-01-01" to be stored in their place.
        server.answer("/app/picker/general.jhtml", "{\"result\":\"1\",\"msg\":\"\",\"isAuth\":\"1\",\"isLogin\":\"1\","
                + "\"isVip\":\"1\",\"personAccount\":\"13812345678\",\"personName\":\"\",\"personGender\":\"\","
                + "\"personBirthday\":\"\",\"vipStartDate\":\"2026-01-01\",\"vipEndDate\":\"2026-12-31\"}");

        Robolectric.buildActivity(MainWelcomeActivity.class).setup();
        // The login form is expected to carry the saved values under pickerAccount and pickerPwd.
        ScriptedServer.Sent login = server.last("/app/picker/login.jhtml");
        assertEquals("13812345678", login.form.get("pickerAccount"));
        assertEquals("secret1", login.form.get("pickerPwd"));
        // vipEndDate only comes from the general answer, so once it is stored the rest of the
        // profile is read.
        ScriptedServer.waitFor(() -> "2026-12-31".equals(user().getString("vipEndDate", null)));

        SharedPreferences p = user();
        assertEquals("1", p.getString("isAuth", null));
        assertEquals("1", p.getString("isVip", null));
        assertEquals("13812345678", p.getString("personAccount", null));
        assertEquals("13812345678", p.getString("personName", null));
        assertEquals("1", p.getString("personGender", null));
        assertEquals("1990-01-01", p.getString("personBirthday", null));
        assertEquals("2026-01-01", p.getString("vipStartDate", null));
        // The chat stub reports logged in only after its login method has been called with a user.
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        // The push alias is expected to be the account prefixed with "s", here "s" +
        // "13812345678".
        assertEquals("s13812345678", JPushInterface.alias);
        assertTrue(JPushInterface.tags.contains(app.getString(R.string.tag_jpush)));
    }

    @Test
    public void silentLoginStoresTheServersGenderAndBirthday() {
        user().edit().putString("username", "13700001111").putString("password", "111111").commit();
        server.answer("/app/picker/login.jhtml", "{\"result\":\"1\",\"msg\":\"ok\",\"data\":[]}");
        // Unlike the saved-account test, the server sends a real gender and birthday, and these
        // must be stored unchanged rather than replaced by defaults.
        server.answer("/app/picker/general.jhtml", "{\"result\":\"1\",\"personAccount\":\"13700001111\","
                + "\"personName\":\"Li Na\",\"personGender\":\"2\",\"personBirthday\":\"1988-02-20\"}");
        Robolectric.buildActivity(MainWelcomeActivity.class).setup();
        ScriptedServer.waitFor(() -> "13700001111".equals(user().getString("personAccount", null)));
        assertEquals("2", user().getString("personGender", null));
        assertEquals("1988-02-20", user().getString("personBirthday", null));
    }
}

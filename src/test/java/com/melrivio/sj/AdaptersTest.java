/*
 * Drives two adapters through real views on a throwaway activity under Robolectric. The order-row
 * tests build map rows with order(), hand them to a ListView through rows(), and read back each
 * row's texts, its icon mask from shown() and its background resource from background(). Clicks on
 * a row's icons reach the handler, which copies each message into messages for the assertions. The
 * banner test initialises the shared ImageLoader singleton, lets the ViewPager create its pages,
 * and polls with ScriptedServer.waitFor until the asynchronous image loads land; destroy() in
 * finally resets that singleton.
 */
package com.melrivio.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivio.sj.adapter.B0_jijiandanAdapter;
import com.melrivio.sj.adapter.BannerChangeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own fully set-up activity,
     * message list and handler.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Message> messages = new ArrayList<>();
    /**
     * The handler runs on the main looper, so clicked messages arrive only once that looper is
     * idled, which is why the click test idles before counting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message after handleMessage returns, so only a copy keeps its
            // what and data readable later.
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    /** An order row: colour, urgent, cancelled, finished, can cancel, can confirm, can talk, new message. */
    private static Map<String, Object> order(String id, String... flags) {
        Map<String, Object> row = new HashMap<>();
        row.put("orderId", id);
        row.put("orderName", "Sender " + id);
        // With a one-digit id this gives eleven digits, for example "13900000001" for id "1".
        row.put("orderTel", "1390000000" + id);
        row.put("orderArrtime", "10:0" + id);
        row.put("orderPickerAddress", "From " + id);
        row.put("orderToAddress", "To " + id);
        row.put("orderTip", "Tip " + id);
        row.put("talkTel", "talk" + id);
        // Flags map to these keys by position, so every call must pass at least eight flags or the
        // loop throws; any extra flags are ignored.
        String[] keys = {"color", "isUrgent", "isCancel", "isFinish", "canCancel", "canConfirm", "canTalk", "isshow"};
        for (int i = 0; i < keys.length; i++) {
            // For example, order("1", "orange", "1", "0", "0", "1", "1", "1", "1") stores
            // color=orange, isUrgent=1, isCancel=0, isFinish=0, and 1 for the four remaining keys.
            row.put(keys[i], flags[i]);
        }
        return row;
    }

    private ListView rows(List<Map<String, Object>> data) {
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new B0_jijiandanAdapter(host, data, handler));
        // Idling the main looper lets the list lay out, so getChildCount counts the rows it built.
        // The assertion then requires every row to be on screen at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(data.size(), list.getChildCount());
        return list;
    }

    private static String shown(View row) {
        StringBuilder icons = new StringBuilder();
        // Yields a four-character mask in the order cancel, confirm, chat, dot. 'V' marks a
        // visible view, and '-' marks both INVISIBLE and GONE.
        for (int id : new int[] {R.id.iv_cancel, R.id.iv_queren, R.id.iv_chat, R.id.little_point}) {
            icons.append(row.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return icons.toString();
    }

    private static int background(View row) {
        // Reads back the resource id that the row's background drawable was created from, so the
        // test can compare it to a drawable constant.
        return shadowOf(row.findViewById(R.id.ll_background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void myOrderRowsShowTheirFlagsAndSendCancelConfirmAndChatMessages() {
        List<Map<String, Object>> data = new ArrayList<>();
        // Row 1 sets every permission flag and is orange and urgent, so all four icons show over
        // ji_1. Row 2 has only isshow=1; with canTalk=0 its dot stays hidden, which gives "----"
        // over ji_0.
        data.add(order("1", "orange", "1", "0", "0", "1", "1", "1", "1"));
        data.add(order("2", "grey", "0", "0", "0", "0", "0", "0", "1"));
        ListView list = rows(data);
        View first = list.getChildAt(0);
        assertEquals("Sender 1", ((TextView) first.findViewById(R.id.tv_jjd_lxr)).getText().toString());
        assertEquals("13900000001", ((TextView) first.findViewById(R.id.tv_jjd_lldh)).getText().toString());
        assertEquals("From 1", ((TextView) first.findViewById(R.id.tv_jjd_sjdz)).getText().toString());
        assertEquals("To 1", ((TextView) first.findViewById(R.id.tv_jjd_jddz)).getText().toString());
        assertEquals("Tip 1", ((TextView) first.findViewById(R.id.tv_jjd_type)).getText().toString());
        assertEquals("10:01", ((TextView) first.findViewById(R.id.tv_orderArrtime)).getText().toString());
        assertEquals("VVVV", shown(first));
        assertEquals(R.drawable.ji_1, background(first));
        assertEquals("----", shown(list.getChildAt(1)));
        assertEquals(R.drawable.ji_0, background(list.getChildAt(1)));

        // The clicks produce what 1, 2 and 3 in click order. Cancel and confirm carry the orderId,
        // while chat carries talkTel under the key "talker".
        first.findViewById(R.id.iv_cancel).performClick();
        first.findViewById(R.id.iv_queren).performClick();
        first.findViewById(R.id.iv_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, messages.size());
        assertEquals(1, messages.get(0).what);
        assertEquals("1", messages.get(0).getData().getString("orderId"));
        assertEquals(2, messages.get(1).what);
        assertEquals("1", messages.get(1).getData().getString("orderId"));
        assertEquals(3, messages.get(2).what);
        assertEquals("talk1", messages.get(2).getData().getString("talker"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void rowBackgroundFollowsColourUrgencyCancelAndFinishAndTheDotNeedsChat() {
        List<Map<String, Object>> data = new ArrayList<>();
        // Row 1, orange and not urgent, gives ji_4. Row 2, grey and urgent, gives ji_7. Row 3 is
        // urgent but cancelled, and cancelled wins with ordercancel. Row 4, finished, gives
        // orderok.
        data.add(order("1", "orange", "0", "0", "0", "0", "0", "1", "0"));
        data.add(order("2", "grey", "1", "0", "0", "1", "0", "0", "1"));
        data.add(order("3", "grey", "1", "1", "0", "0", "1", "0", "0"));
        data.add(order("4", "grey", "0", "0", "1", "0", "0", "0", "0"));
        ListView list = rows(data);
        assertEquals(R.drawable.ji_4, background(list.getChildAt(0)));
        assertEquals(R.drawable.ji_7, background(list.getChildAt(1)));
        assertEquals(R.drawable.ordercancel, background(list.getChildAt(2)));
        assertEquals(R.drawable.orderok, background(list.getChildAt(3)));
        // Row 1 can talk but has no new message, so only chat shows. Row 2 has isshow=1 without
        // canTalk, so the dot stays hidden.
        assertEquals("--V-", shown(list.getChildAt(0)));
        assertEquals("V---", shown(list.getChildAt(1)));
        assertEquals("-V--", shown(list.getChildAt(2)));
    }

    @Test
    public void bannerPagerHasOnePagePerImageViewEachLoadedFromItsTag() throws Exception {
        // The loader must be initialised before the adapter asks it to display anything.
        ImageLoader loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(host));
        try {
            List<ImageView> images = new ArrayList<>();
            for (int res : new int[] {R.drawable.home, R.drawable.ji_0, R.drawable.lo1}) {
                ImageView image = new ImageView(host);
                image.setTag("drawable://" + res);
                images.add(image);
            }
            ViewPager pager = new ViewPager(host);
            host.setContentView(pager);
            pager.setAdapter(new BannerChangeAdapter(host, loader, images));
            assertEquals(3, pager.getAdapter().getCount());
            // With the ViewPager's default offscreen limit of one, position 0 builds only pages 0
            // and 1, so page 2 still has no parent. The three widths tell the loaded bitmaps
            // apart, which shows each view got its own tag's drawable.
            ScriptedServer.waitFor(() -> images.get(0).getDrawable() != null && images.get(1).getDrawable() != null);
            assertSame(pager, images.get(0).getParent());
            assertSame(pager, images.get(1).getParent());
            assertNull(images.get(2).getParent());
            assertEquals(48, ((BitmapDrawable) images.get(0).getDrawable()).getBitmap().getWidth());
            assertEquals(96, ((BitmapDrawable) images.get(1).getDrawable()).getBitmap().getWidth());

            // Jumping to position 2 without animation builds page 2 and drops page 0, which now
            // lies beyond the limit, so its view is detached from the pager.
            pager.setCurrentItem(2, false);
            ScriptedServer.waitFor(() -> images.get(2).getDrawable() != null);
            assertSame(pager, images.get(2).getParent());
            assertNull(images.get(0).getParent());
            assertEquals(32, ((BitmapDrawable) images.get(2).getDrawable()).getBitmap().getWidth());
        } finally {
            loader.destroy();
        }
    }
}

/*
 * Drives three privacy screens under Robolectric and checks what each one shows and where its
 * clicks lead. The helpers build an activity from an intent retargeted at the wanted class,
 * optionally recreate it as after a rotation, and read TextView contents. The detail test walks
 * the five numbered permission types, then the policy fallback and its web link. The device test
 * checks how identifiers are masked. The person test logs in as two users in turn and checks the
 * anchor-only rows and the intents they send.
 */
package cn.valratia.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.brirovio.sina.libcommon.web.WebActivity;
import com.chaomoshow.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateScreensTest {

    /**
     * setClass overwrites any component already on the intent, so callers can pass a bare Intent
     * that carries only extras; setup drives the activity through create, start and resume before
     * it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** As open, then rebuilt from its saved state as after a rotation. */
    private static <T extends Activity> T recreated(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().recreate().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsThePermissionsRulesAndLinksThePolicy() {
        // titles[type - 1] maps type 1 to the first entry, so the loop over 1..5 checks each title
        // exactly once.
        String[] titles = {"电话权限使用规则", "位置权限使用规则", "相机权限使用规则", "外部存储权限使用规则", "麦克风权限使用规则"};
        for (int type = 1; type <= 5; type++) {
            PrivateDetailActivity a = open(PrivateDetailActivity.class, new Intent().putExtra("type", type));
            assertEquals(titles[type - 1], text(a, R.id.tv_zhibo_title));
            // Every rule text must contain the in-app path to the privacy settings, whatever the
            // type.
            assertTrue(text(a, R.id.tv_content).contains("我的-设置-隐私设置"));
        }
        // Type 6 is outside 1..5, so the screen is expected to fall back to the generic policy
        // string resources for both title and body.
        PrivateDetailActivity a = open(PrivateDetailActivity.class, new Intent().putExtra("type", 6));
        assertEquals(a.getString(R.string.private_detail_title), text(a, R.id.tv_zhibo_title));
        assertEquals(a.getString(R.string.private_detail_content), text(a, R.id.tv_content));

        a.findViewById(R.id.private_go).performClick();
        // getNextStartedActivity consumes the recorded intent, so each click must be followed by
        // its own read.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("href").contains("/agreement/privacy.html"));
        // The captured intent is opened as a real WebActivity, to prove its WebView actually loads
        // the href the detail screen passed.
        WebActivity page = open(WebActivity.class, web);
        // Relies on the WebView being the first child of the content frame; a layout that wraps it
        // would break the cast.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(web.getStringExtra("href"), shadowOf(view).getLastLoadedUrl());

        a.findViewById(R.id.iv_zhibo_back).performClick();
        assertTrue(a.isFinishing());
        // A recreated instance must still read its type extra after restoring state; type 2 maps
        // to titles[1].
        a = recreated(PrivateDetailActivity.class, new Intent().putExtra("type", 2));
        assertEquals(titles[1], text(a, R.id.tv_zhibo_title));
        a.findViewById(R.id.iv_zhibo_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deviceMasksTheMiddleOfEachIdentifier() {
        // Expected masks: the ten-character oaid keeps three characters at each end, the
        // five-character Android ID keeps two, and the one-character model keeps none, so it
        // becomes only the three asterisks.
        MyApplication.oaid = "ABCDEFGHIJ";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "12345");
        // Build.MODEL is a static final field, so it is replaced through ReflectionHelpers rather
        // than assigned.
        ReflectionHelpers.setStaticField(android.os.Build.class, "MODEL", "X");
        PrivateDeviceActivity a = open(PrivateDeviceActivity.class, new Intent());
        assertEquals("ABC***HIJ", text(a, R.id.p_device_oaid));
        assertEquals("12***45", text(a, R.id.p_device_androidid));
        assertEquals("***", text(a, R.id.p_device_model));
        // The recreated screen must compute the mask again from the current oaid.
        assertEquals("ABC***HIJ", text(recreated(PrivateDeviceActivity.class, new Intent()), R.id.p_device_oaid));

        // A null oaid must produce an empty field, not asterisks or the text "null".
        MyApplication.oaid = null;
        a = open(PrivateDeviceActivity.class, new Intent());
        assertEquals("", text(a, R.id.p_device_oaid));
    }

    @Test
    public void personShowsAnchorRowsOnlyForVerifiedUsersAndOpensEachEntry() throws Exception {
        StubApi.login(1002);
        PrivatePersonActivity other = open(PrivatePersonActivity.class, new Intent());
        // Nothing signals that user 1002's screen has finished loading, so the test waits a fixed
        // second of wall-clock time before asserting that the anchor row stayed hidden.
        long end = System.currentTimeMillis() + 1000;
        StubApi.await(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, other.findViewById(R.id.p_persion_anchor).getVisibility());

        StubApi.login(1001);
        PrivatePersonActivity a = recreated(PrivatePersonActivity.class, new Intent());
        // The anchor rows appear only after the asynchronous answer for user 1001 arrives, so the
        // test waits for visibility rather than asserting straight away.
        StubApi.await(() -> a.findViewById(R.id.p_persion_anchor).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.p_persion_tixian).getVisibility());

        a.findViewById(R.id.p_persion_anchor).performClick();
        Intent anchor = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhiboWebActivity.class.getName(), anchor.getComponent().getClassName());
        // The anchor entry URL must carry the logged-in user's id and token.
        assertTrue(anchor.getStringExtra("href").contains("examine/finish&user_id=1001&token=tk1001"));
        a.findViewById(R.id.p_persion_tixian).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("href").contains("/wallet/index.html?user_id=1001"));
        a.findViewById(R.id.person_c_me).performClick();
        Intent me = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhiboSetActivity.class.getName(), me.getComponent().getClassName());
        // The me entry opens the set screen with the extra named exactly as shown, holding 0.
        assertEquals(0, me.getIntExtra("setTpye", -1));
    }
}

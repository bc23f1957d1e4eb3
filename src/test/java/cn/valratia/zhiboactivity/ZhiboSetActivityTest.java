/*
 * Robolectric tests drive ZhiboSetActivity, whose mode comes from the int extra "setTpye". Mode 0
 * shows photo tiles, mode 1 the settings rows, mode 3 the region list. The language and privacy
 * screens are reached from settings rows. open builds whatever activity an intent names, and click
 * taps a view, drains the looper and returns the next started intent, so navigation chains as
 * open(click(...)). list forces a fixed measure and layout so RecyclerView children exist without
 * a window. After each test the language and country are reset to US, since the language and
 * region tests change them.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valratia.StubApi;
import cn.valratia.main.MainActivity;
import cn.valratia.me.setting.PrivateDetailActivity;
import cn.valratia.me.setting.PrivateDeviceActivity;
import cn.valratia.me.setting.PrivatePersonActivity;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.chaomoshow.live.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiboSetActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLanguage() {
        MultiLanguageUtil.getInstance().setLanguage(app, Locale.US);
        MultiLanguageUtil.getInstance().setCountryCode(app, "US");
    }

    private static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent click(Activity a, View v) {
        v.performClick();
        shadowOf(a.getMainLooper()).idle();
        // Null when the tap started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The me tab of the launcher's screen, uid logged in. */
    private MainActivity me(long uid) throws Exception {
        StubApi.login(uid);
        MainActivity a = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        click(a, a.findViewById(R.id.iv_zhibo_me));
        // Waits until the me tab has drawn its edit-profile button.
        StubApi.await(() -> a.findViewById(R.id.iv_change_info) != null);
        return a;
    }

    private static ZhiboSetActivity set(int type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ZhiboSetActivity.class).putExtra("setTpye", type));
    }

    private static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.rv_set_list);
        // A fixed 720 by 2000 layout makes the list bind its rows so getChildCount and getChildAt
        // work.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    private static View row(Activity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.ll_set_rows)).getChildAt(index);
    }

    /** Each tile: "+" when it shows the info group, then its status label when shown. */
    private static List<String> tiles(Activity a) {
        List<String> tiles = new ArrayList<>();
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            TextView status = tile.findViewById(R.id.item_head_status);
            // A tile showing its info group with no status gives "+"; one with a visible status
            // gives just that label; a bare tile gives "".
            tiles.add((tile.findViewById(R.id.item_head_info).getVisibility() == View.VISIBLE ? "+" : "")
                    + (status.getVisibility() == View.VISIBLE ? status.getText() : ""));
        }
        return tiles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks, crops and uploads a 40px picture for the tile at position. */
    private static void pickPhoto(ZhiboSetActivity a, int position) throws Exception {
        // Tap the tile, choose the album in the dialog, answer the pick with a file URI, then run
        // the crop screen and feed its result back.
        list(a).getChildAt(position).findViewById(R.id.item_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dia_album).performClick();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picked = new File(a.getCacheDir(), "head.png");
        // Try-with-resources closes the file before its URI is handed to the activity.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void editProfileShowsThePhotosWithTheirStateAndAddsAndDeletesOne() throws Exception {
        MainActivity me = me(1001);
        ZhiboSetActivity a = open(click(me, me.findViewById(R.id.iv_change_info)));
        // The server's tiles load asynchronously; four are expected for uid 1001.
        StubApi.await(() -> tiles(a).size() == 4);
        assertEquals(Arrays.asList("+", "审核中", "审核失败", ""), tiles(a));

        // Picking from the last tile inserts a new tile before it, first with an uploading status
        // and then an in-review one.
        pickPhoto(a, 3);
        assertEquals(Arrays.asList("+", "审核中", "审核失败", "上传中", ""), tiles(a));
        StubApi.await(() -> tiles(a).get(3).equals("审核中"));
        assertEquals(Arrays.asList("+", "审核中", "审核失败", "审核中", ""), tiles(a));

        // Long press, then confirm, deletes the new photo; a freshly opened screen shows the same
        // four tiles, so the deletion held.
        list(a).getChildAt(3).findViewById(R.id.item_head).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubApi.await(() -> tiles(a).size() == 4);
        ZhiboSetActivity again = set(0);
        StubApi.await(() -> tiles(again).size() == 4);
        assertEquals(Arrays.asList("+", "审核中", "审核失败", ""), tiles(again));
    }

    @Test
    public void aPhotoInReviewOnlyToastsAFailedOneTellsItAndAFailedUploadShowsSo() throws Exception {
        StubApi.login(1001);
        ZhiboSetActivity a = set(0);
        StubApi.await(() -> tiles(a).size() == 4);
        // A photo in review only raises a toast and opens no dialog.
        list(a).getChildAt(1).findViewById(R.id.item_head).performClick();
        assertEquals(a.getString(R.string.shenhe7), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A failed photo opens the picker dialog with its tip shown.
        list(a).getChildAt(2).findViewById(R.id.item_head).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_tip).getVisibility());

        // With an invalid token the upload fails: the tile shows a failure status and the server's
        // message appears as a toast.
        AppKernelManager.localUser.setToken("expired");
        pickPhoto(a, 2);
        StubApi.await(() -> tiles(a).get(2).equals("上传失败"));
        assertEquals(Arrays.asList("+", "审核中", "上传失败", ""), tiles(a));
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageListsTheOffersWithTheCurrentTickedAndAPickRestartsTheAppInIt() throws Exception {
        ZhiboSetActivity settings = set(1);
        // Under the default US language the language row reads English.
        assertEquals("English", text(row(settings, 0), R.id.tv_set_value));
        ZhiboSetActivity a = open(click(settings, row(settings, 0)));
        assertEquals("Language", ((TextView) a.findViewById(R.id.tv_zhibo_title)).getText());
        RecyclerView list = list(a);
        String ticks = "";
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            // Each item adds its name, "*" when ticked, and its divider's left margin, then ";".
            ticks += text(item, R.id.tv_language) + (item.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? "*" : "")
                    + ((ConstraintLayout.LayoutParams) item.findViewById(R.id.view_line).getLayoutParams()).leftMargin + ";";
        }
        int margin = ZhiboUIUtils.dip2px(a, 15);
        // Only the last item is ticked and has a divider flush to the edge.
        assertEquals("中文 (中国)" + margin + ";中文 (台灣)" + margin + ";English*0;", ticks);

        // Picking a language restarts MainActivity with CLEAR_TASK and finishes the list.
        Intent restart = click(a, list.getChildAt(0));
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        // A fresh settings screen is titled and labeled in the picked language.
        ZhiboSetActivity after = set(1);
        assertEquals("设置", ((TextView) after.findViewById(R.id.tv_zhibo_title)).getText());
        assertEquals("中文 (中国)", text(row(after, 0), R.id.tv_set_value));
    }

    @Test
    public void regionListsTheGroupsWithPhoneCodesAndThePickIsTheCodeTheNextRequestSends() throws Exception {
        MainActivity me = me(1001);
        ZhiboSetActivity settings = open(click(me, me.findViewById(R.id.zhibo_rl_set)));
        ZhiboSetActivity a = open(click(settings, row(settings, 1)));
        RecyclerView list = list(a);
        String rows = "";
        for (int i = 0; i < 6; i++) {
            View item = list.getChildAt(i);
            // A group letter is shown only on the first row of its group.
            rows += (item.findViewById(R.id.tv_letter).getVisibility() == View.VISIBLE ? text(item, R.id.tv_letter) + ":" : "")
                    + text(item, R.id.tv_name) + text(item, R.id.tv_phone_code) + ";";
        }
        assertEquals("Common:China+86;Hong Kong+852;Macao+853;Taiwan+886;A:Argentina+54;Australia+61;", rows);

        // Row 1 is the +852 entry; the next exchange link carries its country code HK.
        click(a, list.getChildAt(1));
        assertTrue(a.isFinishing());
        Intent exchange = click(me, me.findViewById(R.id.zhibo_rl_chong_ex));
        assertTrue(exchange.getStringExtra("href").contains("&country_code=HK&"));

        // After switching language the region list shows its group names and countries in that
        // language.
        MultiLanguageUtil.getInstance().setLanguage(app, Locale.SIMPLIFIED_CHINESE);
        View first = list(set(3)).getChildAt(0);
        assertEquals("常用", text(first, R.id.tv_letter));
        assertEquals("中国", text(first, R.id.tv_name));
    }

    @Test
    public void privacyOpensThePersonDeviceAndEachPermissionsScreen() throws Exception {
        ZhiboSetActivity settings = set(1);
        ZhiboSetActivity a = open(click(settings, row(settings, 2)));
        // The first two rows open the person and device screens; the other five open the detail
        // screen.
        Class<?>[] screens = {PrivatePersonActivity.class, PrivateDeviceActivity.class, PrivateDetailActivity.class,
                PrivateDetailActivity.class, PrivateDetailActivity.class, PrivateDetailActivity.class, PrivateDetailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent next = click(a, row(a, i));
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The first two intents carry no type (read as -1); detail rows get i - 1, so row 2
            // gives 1 and row 6 gives 5.
            assertEquals(i < 2 ? -1 : i - 1, next.getIntExtra("type", -1));
        }
        // Exactly seven privacy rows exist.
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.ll_set_rows)).getChildCount());
    }
}

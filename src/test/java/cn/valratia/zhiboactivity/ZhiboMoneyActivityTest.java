/*
 * Robolectric tests cover the recharge screen, ZhiboMoneyActivity, opened with door 1. open logs a
 * uid in and writes MultiLanguageUtil's private locale field by reflection to choose the list.
 * China gives seven domestic cards, US gives three store packages. It then waits until the list
 * holds the expected number of rows and the balance is filled. The value found before the latest
 * open call is kept in wasLocale and written back after each test. Purchases are observed through
 * BillingService.asked, the list of requested SKUs, and only BillingService.payNextPurchase makes
 * a purchase answer come back paid.
 */
package cn.valratia.zhiboactivity;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import billing.BillingService;
import cn.valratia.StubApi;
import cn.valratia.zhiboadapter.I18NRechargeAdapter;
import cn.valratia.zhiboui.RechargeQRCodeDialog;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.chaomoshow.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZhiboMoneyActivityTest {

    /**
     * Holds the locale read by the latest open call; a test calling open several times keeps only
     * the last value read.
     */
    private Object wasLocale;

    /** Opens recharge as the me page does (door 1) for uid in that language; waits for the packages and coins. */
    private ZhiboMoneyActivity open(long uid, Locale locale, int packages) throws Exception {
        StubApi.login(uid);
        // The field is private, so it is reached through getDeclaredField and setAccessible.
        Field f = MultiLanguageUtil.class.getDeclaredField("locale");
        f.setAccessible(true);
        wasLocale = f.get(MultiLanguageUtil.getInstance());
        f.set(MultiLanguageUtil.getInstance(), locale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiboMoneyActivity.class).putExtra("door", 1);
        ZhiboMoneyActivity a = Robolectric.buildActivity(ZhiboMoneyActivity.class, intent).setup().get();
        // getChildCount counts rows already bound, so this waits for every package and for the
        // balance text.
        StubApi.await(() -> list(a).getChildCount() == packages && text(a, R.id.tv_balance).length() > 0);
        return a;
    }

    @After
    public void restoreLocale() throws Exception {
        Field f = MultiLanguageUtil.class.getDeclaredField("locale");
        f.setAccessible(true);
        f.set(MultiLanguageUtil.getInstance(), wasLocale);
    }

    private static RecyclerView list(ZhiboMoneyActivity a) {
        return a.findViewById(R.id.rv_chong);
    }

    private static String text(ZhiboMoneyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ZhiboMoneyActivity a, int i) {
        return list(a).getChildAt(i);
    }

    private static void tap(View v) {
        // Idling the main looper runs tasks posted by the click before the test reads the screen.
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void coinPackagesShowThreeARowEachCardTypeAsDrawn() throws Exception {
        ZhiboMoneyActivity a = open(1001, Locale.CHINA, 7);
        assertEquals("我的U币：1200", text(a, R.id.tv_balance));
        assertEquals(3, ((GridLayoutManager) list(a).getLayoutManager()).getSpanCount());
        // The domestic list has no pay button; a card tap buys directly, as the buying test shows.
        assertEquals(View.GONE, a.findViewById(R.id.tv_pay).getVisibility());
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // Three cards share the width left after four 6 dp gaps, each gap rounded to pixels: at
        // density 1 and 320 px, (320 - 24) / 3 = 98.
        int width = (dm.widthPixels - (int) (6 * dm.density + 0.5f) * 4) / 3;
        for (int i = 0; i < 7; i++) {
            assertEquals(width, row(a, i).findViewById(R.id.cardview).getWidth());
            // i / 3 * 3 is the first index of i's row, e.g. 5 gives 3, so each card must line up
            // with the start of its row.
            assertEquals(row(a, i / 3 * 3).getTop(), row(a, i).getTop());
        }
        assertTrue(row(a, 3).getTop() > row(a, 0).getTop());
        // type 0: coins and price, no bonus
        assertEquals("60", text(row(a, 0), R.id.tv_ucoin));
        assertEquals("￥ 6", text(row(a, 0), R.id.tv_money));
        assertEquals("", text(row(a, 0), R.id.tv_des));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.icon_chongzhi_fuli).getVisibility());
        assertEquals("￥ 648", text(row(a, 4), R.id.tv_money));
        // type 1: consult, with the bonus mark
        assertEquals("≥500", text(row(a, 5), R.id.tv_ucoin));
        assertEquals(a.getString(R.string.recharge_consult), text(row(a, 5), R.id.tv_money));
        assertEquals(View.VISIBLE, row(a, 5).findViewById(R.id.icon_chongzhi_fuli).getVisibility());
        // type 2: sell, private chat
        assertEquals(a.getString(R.string.recharge_sell), text(row(a, 6), R.id.tv_ucoin));
        assertEquals(a.getString(R.string.recharge_sell_des), text(row(a, 6), R.id.tv_des));
        assertEquals("私聊", text(row(a, 6), R.id.tv_money));
        assertEquals(a.getColor(R.color.title), ((TextView) row(a, 6).findViewById(R.id.tv_money)).getCurrentTextColor());
        assertEquals(View.GONE, row(a, 6).findViewById(R.id.icon_chongzhi_fuli).getVisibility());
    }

    @Test
    public void internationalUserSeesStorePackagesAndATapMovesTheSelection() throws Exception {
        // The US locale switches to the store list of three SKUs, with the first selected by
        // default.
        ZhiboMoneyActivity a = open(1001, Locale.US, 3);
        I18NRechargeAdapter adapter = (I18NRechargeAdapter) list(a).getAdapter();
        assertEquals("600", text(row(a, 0), R.id.tv_u));
        // Coin counts are formatted with grouping separators.
        assertEquals("30,000", text(row(a, 2), R.id.tv_u));
        assertEquals("US$4.99", text(row(a, 1), R.id.tv_value));
        assertEquals("ucoin_600", adapter.getSelectedSku().getSku());
        // Picking 2 then 1 moves the selection both down and up; only the picked card shows the
        // check and the accent color.
        for (int picked : new int[]{2, 1}) {
            tap(row(a, picked));
            for (int i = 0; i < 3; i++) {
                assertEquals(i == picked ? View.VISIBLE : View.INVISIBLE, row(a, i).findViewById(R.id.iv_check).getVisibility());
                assertEquals(Color.parseColor(i == picked ? "#6135F2" : "#747888"),
                        ((TextView) row(a, i).findViewById(R.id.tv_value)).getCurrentTextColor());
            }
            assertEquals(adapter.getData().get(picked), adapter.getSelectedSku());
        }
    }

    @Test
    public void buyingAsksTheBillingServiceAndOnlyAPaidAnswerAddsCoins() throws Exception {
        ZhiboMoneyActivity a = open(1001, Locale.CHINA, 7);
        tap(row(a, 1));
        // A domestic card tap sends its SKU straight to billing; the answer comes back unpaid and
        // raises a toast.
        assertEquals("cn_300", BillingService.asked.get(BillingService.asked.size() - 1));
        assertEquals(a.getString(R.string.recharge_unpaid), ShadowToast.getTextOfLatestToast());
        // Gives any late answer time to arrive before checking the balance is unchanged.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals("我的U币：1200", text(a, R.id.tv_balance));

        ZhiboMoneyActivity b = open(1001, Locale.US, 3);
        // In the store list a tap only selects; the pay button then buys the selected SKU.
        tap(row(b, 2));
        tap(b.findViewById(R.id.tv_pay));
        assertEquals("ucoin_30000", BillingService.asked.get(BillingService.asked.size() - 1));
        assertEquals(a.getString(R.string.recharge_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals("我的U币：1200", text(b, R.id.tv_balance));

        // the one way to a paid answer: the test's own call
        ZhiboMoneyActivity c = open(1002, Locale.CHINA, 7);
        String before = text(c, R.id.tv_balance);
        // Only the digits of the balance text are kept, so a balance of 1200 coins parses to 1200.
        long coins = Long.parseLong(before.replaceAll("\\D", ""));
        // Set before the tap so this one purchase is answered as paid; row 0 is the 60-coin card,
        // hence coins + 60.
        BillingService.payNextPurchase();
        tap(row(c, 0));
        StubApi.await(() -> !text(c, R.id.tv_balance).equals(before));
        assertEquals(a.getString(R.string.recharge_balance, coins + 60), text(c, R.id.tv_balance));
        assertEquals(a.getString(R.string.recharge_paid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultCardOpensTheQrCodeFullScreenAndCloseClosesIt() throws Exception {
        ZhiboMoneyActivity a = open(1001, Locale.CHINA, 7);
        // Counted first to show the consult card asks billing for nothing.
        int asked = BillingService.asked.size();
        // The sell card opens no QR dialog; the consult card does.
        tap(row(a, 6));
        assertEquals(null, a.getFragmentManager().findFragmentByTag("recharge_qr"));
        tap(row(a, 5));
        DialogFragment qr = (DialogFragment) a.getFragmentManager().findFragmentByTag("recharge_qr");
        assertTrue(qr instanceof RechargeQRCodeDialog);
        assertTrue(qr.getDialog().isShowing());
        assertEquals(asked, BillingService.asked.size());
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        View box = qr.getDialog().findViewById(R.id.rly_recharge_qr);
        // The QR box is sized to the full screen in pixels.
        assertEquals(dm.widthPixels, box.getLayoutParams().width);
        assertEquals(dm.heightPixels, box.getLayoutParams().height);
        tap(qr.getDialog().findViewById(R.id.iv_recharge_close));
        // After close the dialog is gone or hidden and its fragment removed.
        assertFalse(qr.getDialog() != null && qr.getDialog().isShowing());
        assertEquals(null, a.getFragmentManager().findFragmentByTag("recharge_qr"));
    }
}

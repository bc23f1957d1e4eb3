/*
 * Drives BaseListActivity and BaseListFragment subclasses over a fake paged source and reads back
 * the rows their RecyclerView shows. Both screens call loadData, which here goes to load. load
 * records each page asked for in asked and answers through the given CommonSubscriber: either with
 * that page's items out of total or, once when failNext is set, with an IOException. The helpers
 * scroll a row into view, let the main looper run and read the row's text, or drag the list's
 * parent down. The tests cover paging, the end footer, the empty layout, pull-to-reload, offline
 * loading and retry of a failed page.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.dr.retrofit2.subscriber.CommonSubscriber;
import com.brirovio.sina.libcommon.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /** The source's item count, the pages asked for, and whether the next request fails. */
    static int total;
    /**
     * Shared by every screen the tests open; reset clears it before each test, while each test
     * sets total itself.
     */
    static List<Integer> asked = new ArrayList<>();
    static boolean failNext;

    /**
     * Page numbers start at 1, and page p holds items (p-1)*size+1 up to the smaller of p*size and
     * total: with size 10 and total 23, page 3 is items 21 to 23 and page 4 would be empty.
     */
    static void load(CommonSubscriber<List<String>> subscriber, int page, int size) {
        asked.add(page);
        if (failNext) {
            // Cleared before failing, so only the one next request fails and a retry succeeds.
            failNext = false;
            Observable.<List<String>>error(new IOException("down")).subscribe(subscriber);
            return;
        }
        List<String> items = new ArrayList<>();
        for (int i = (page - 1) * size + 1; i <= Math.min(page * size, total); i++) items.add("item " + i);
        // Observable.just with no scheduler emits during subscribe, so a page lands within the
        // same looper task that asked for it.
        Observable.just(items).subscribe(subscriber);
    }

    public static class Items extends BaseQuickAdapter<String, BaseViewHolder> {
        public Items() {
            // A plain text row layout; the null data leaves the adapter with an empty list.
            super(android.R.layout.simple_list_item_1, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(android.R.id.text1, item);
        }
    }

    public static class ItemsActivity extends BaseListActivity<String, Items, BasePresenter> {
        @Override
        protected Items createAdapter() {
            return new Items();
        }

        @Override
        protected void loadData(CommonSubscriber<List<String>> subscriber, int page, int size) {
            load(subscriber, page, size);
        }
    }

    public static class ItemsFragment extends BaseListFragment<String, Items, BasePresenter> {
        @Override
        protected Items createAdapter() {
            return new Items();
        }

        @Override
        protected void loadData(CommonSubscriber<List<String>> subscriber, int page, int size) {
            load(subscriber, page, size);
        }

        @Override
        public BasePresenter createPresenter() {
            return null;
        }
    }

    @Before
    public void reset() {
        asked.clear();
        failNext = false;
    }

    static void idle() {
        // Runs the main-looper tasks due within one second, which covers posted load requests as
        // well as briefly delayed work.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the row at position (the footer or the empty view included). */
    static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // After idle, a request posted by the footer may already have added rows, so the holder at
        // this position can be a new item rather than the footer.
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        // Item rows and the footer are TextViews; the empty layout is a FrameLayout whose first
        // child is the inflated empty view.
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText().toString();
    }

    /** The last row: scrolling it into view has the footer ask for the next page. */
    static String last(RecyclerView list) {
        // For example, with 10 items the footer sits at position 10; once idle lets its request
        // add page 2, that position holds item 11, which is what this returns.
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    static void pull(RecyclerView list) {
        list.scrollToPosition(0);
        idle();
        // The drag goes to the list's parent, from y 20 to 300 with x fixed, and the tests count
        // on it to start a reload of page 1.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        idle();
    }

    static RecyclerView openActivity() {
        ItemsActivity a = Robolectric.buildActivity(ItemsActivity.class).setup().get();
        idle();
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    static RecyclerView openFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ItemsFragment()).commitNow();
        idle();
        return (RecyclerView) host.findViewById(R.id.recyclerview);
    }

    @Test
    public void activityPagesUntilAShortPagePullReloadsAndNoItemsShowTheEmptyLayout() {
        // Page 2 begins at item 11, and (2-1)*size+1 = 11, so the activity asks for 10 items a
        // page; with 23 items, page 3 brings only 3, and the footer then shows its end text.
        total = 23;
        RecyclerView list = openActivity();
        assertEquals("item 1", row(list, 0));
        assertEquals("item 11", last(list));
        assertEquals("item 21", last(list));
        assertEquals("没有更多了", last(list));
        total = 5;
        pull(list);
        // The reload asks for page 1 again; 5 items fall short of a page, so the footer at
        // position 5 ends the list at once.
        assertEquals(Arrays.asList(1, 2, 3, 1), asked);
        assertEquals("没有更多了", row(list, 5));
        total = 0;
        pull(list); // the reload comes back empty
        assertEquals("暂无数据", row(list, 0));
        // A freshly opened activity with nothing to show also starts on the empty layout.
        assertEquals("暂无数据", row(openActivity(), 0));
    }

    @Test
    public void fragmentEndsOnAShortOrEmptyPageAndPullReloads() {
        // The fragment asks for 15 items a page: with 15 items page 2 comes back empty and ends
        // the list, and with 14 the first page alone is short, so only page 1 is asked for.
        total = 15;
        RecyclerView list = openFragment();
        last(list);
        assertEquals("没有更多了", last(list));
        pull(list);
        assertEquals(Arrays.asList(1, 2, 1), asked);
        asked.clear();
        total = 14;
        assertEquals("没有更多了", last(openFragment()));
        assertEquals(Arrays.asList(1), asked);
    }

    @Test
    public void offlineTheFragmentEndsItsProgressInTheEmptyLayoutAndALaterPageFailsToBeAskedAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the fragment never reaches load, since asked ends up holding only
        // the two later requests, and it shows the empty layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("暂无数据", row(openFragment(), 0));
        // The most recent dialog is no longer showing once the empty layout is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        total = 40;
        shadowOf(cm).setActiveNetworkInfo(online);
        RecyclerView list = openFragment();
        // Going offline only after page 1 has loaded makes the page-2 request fail without
        // reaching load.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("加载失败，点击重试", last(list));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Position 15 is the footer after the 15 first-page items; a tap on a failed footer asks
        // for page 2 again, now online, which brings items 16 to 30.
        list.findViewHolderForAdapterPosition(15).itemView.performClick();
        idle();
        assertEquals("item 30", row(list, 29));
        assertEquals(Arrays.asList(1, 2), asked);
    }

    @Test
    public void failedFirstPageShowsTheEmptyLayoutAndAFailedLaterOneIsAskedAgainOnTap() {
        // The activity's first page fails and leaves the empty layout; that failure is the first 1
        // in asked.
        failNext = true;
        total = 40;
        assertEquals("暂无数据", row(openActivity(), 0));
        RecyclerView list = openFragment();
        // Set after the fragment's page 1 has loaded, so its page 2 fails; the tap then asks for
        // page 2 a second time.
        failNext = true;
        last(list);
        assertEquals("加载失败，点击重试", last(list));
        list.findViewHolderForAdapterPosition(15).itemView.performClick();
        idle();
        assertEquals("item 30", row(list, 29));
        assertEquals(Arrays.asList(1, 1, 2, 2), asked);
    }
}

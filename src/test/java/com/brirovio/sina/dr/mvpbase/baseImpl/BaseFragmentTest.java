/*
 * Checks, under Robolectric, the visibility hooks a BaseFragment subclass receives as it is added,
 * hidden, shown, detached and reattached, and as its activity pauses and resumes. Hooked appends
 * each hook's name to calls, and take returns and clears that record, so every assertion sees only
 * the hooks fired since the previous take. One test nests a Hooked inside another to check that a
 * hidden parent keeps its child paused. One feeds a permission result to the grant callback, and
 * one pages Hooked fragments through BaseFragmentAdapter in a ViewPager tied to a TabLayout.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirovio.sina.dr.mvpbase.BaseFragmentAdapter;
import com.brirovio.sina.dr.mvpbase.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** Records the hooks BaseFragment calls; its view can hold child fragments. */
    public static class Hooked extends BaseFragment<BasePresenter> {
        /**
         * Hook names, each followed by a space, in the order BaseFragment called them.
         */
        String calls = "";
        /**
         * A fresh id for each instance, given to the view below, so that a child fragment can be
         * added into this fragment's own container.
         */
        final int containerId = View.generateViewId();

        /**
         * These hooks need no presenter, so BaseFragment runs here with null.
         */
        @Override
        public BasePresenter createPresenter() {
            return null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(getContext());
            view.setId(containerId);
            return view;
        }

        @Override
        protected void onLazyLoad() {
            calls += "lazy ";
        }

        @Override
        protected void onFirstVisible() {
            calls += "first ";
        }

        @Override
        protected void onFragmentResume() {
            calls += "resume ";
        }

        @Override
        protected void onFragmentPause() {
            calls += "pause ";
        }

        /**
         * Trimming drops the trailing space, so three hooks read as "lazy first resume" and no
         * hooks read as the empty string.
         */
        String take() {
            String taken = calls.trim();
            calls = "";
            return taken;
        }
    }

    @Test
    public void hooksFollowShowHideAndTheActivity() {
        // setup drives the activity through create, start and resume, so the fragment added next
        // goes straight into the resumed state.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Hooked f = new Hooked();
        // commitNow runs the transaction synchronously, so the hooks have fired by the next line.
        fm.beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals("lazy first resume", f.take());
        // Adding the fragment also leaves its simple class name under lastScreen in the event_sp
        // preferences.
        assertEquals("Hooked", activity.getSharedPreferences("event_sp", Context.MODE_PRIVATE).getString("lastScreen", null));

        // Hide gives pause and show gives resume; neither one repeats the lazy load or the
        // first-visible hook.
        fm.beginTransaction().hide(f).commitNow();
        fm.beginTransaction().show(f).commitNow();
        assertEquals("pause resume", f.take());
        // The activity's own pause and resume reach the fragment as the same pair of hooks.
        controller.pause().resume();
        assertEquals("pause resume", f.take());
        // a new view is visible for the first time again; the lazy load stays done
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        assertEquals("pause first resume", f.take());
    }

    @Test
    public void childStaysPausedWhileItsParentIsHidden() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Hooked parent = new Hooked(), child = new Hooked();
        fm.beginTransaction().add(android.R.id.content, parent).commitNow();
        // The child goes into the parent's FrameLayout through the parent's child fragment
        // manager.
        parent.getChildFragmentManager().beginTransaction().add(parent.containerId, child).commitNow();
        // Discards the parent's own hooks so that only the child's are checked below.
        parent.take();
        assertEquals("lazy first resume", child.take());

        // Hiding the parent pauses the child, even though the child itself was never hidden.
        fm.beginTransaction().hide(parent).commitNow();
        assertEquals("pause", child.take());
        // A visible hint set while the parent is still hidden fires nothing.
        child.setUserVisibleHint(true);
        assertEquals("", child.take());
        // Once the parent is shown, the child resumes without another lazy load or first-visible
        // call.
        fm.beginTransaction().show(parent).commitNow();
        assertEquals("pause resume", parent.take());
        assertEquals("resume", child.take());

        Fragment plain = new Fragment(); // a parent of another type counts as shown
        // Added with a tag and no container, so it has no view of its own.
        fm.beginTransaction().add(plain, "plain").commitNow();
        Hooked inPlain = new Hooked();
        // The Hooked child is also added by tag only, yet it still receives all three hooks.
        plain.getChildFragmentManager().beginTransaction().add(inPlain, "child").commitNow();
        assertEquals("lazy first resume", inPlain.take());
    }

    @Test
    public void theGrantHearsOfAPermissionResultWithEveryPermissionGranted() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Hooked f = new Hooked();
        fm.beginTransaction().add(android.R.id.content, f).commitNow();
        // A one-slot array lets the lambda below write the request code back, because a lambda can
        // only capture effectively final locals.
        int[] granted = {0};
        f.permissions = new String[]{Manifest.permission.CAMERA};
        f.permissionGrant = requestCode -> granted[0] = requestCode;
        // One granted result for the one permission asked is the all-granted case, and the
        // callback receives the request code 7 as given.
        f.onRequestPermissionsResult(7, f.permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(7, granted[0]);
    }

    @Test
    public void adapterPagesItsFragmentsUnderTheirTitlesEachLoadingWhenShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabLayout tabs = new TabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Hooked[] pages = {new Hooked(), new Hooked(), new Hooked()};
        SparseArray<String> titles = new SparseArray<>();
        for (int i = 0; i < 3; i++) titles.put(i, "tab " + i);
        // The empty braces make an anonymous subclass of BaseFragmentAdapter; titles are keyed by
        // page position.
        pager.setAdapter(new BaseFragmentAdapter(activity.getSupportFragmentManager(), Arrays.<Fragment>asList(pages), titles) {
        });
        // setupWithViewPager builds one tab per page and takes each tab's text from the adapter's
        // page titles.
        tabs.setupWithViewPager(pager);
        // Runs the work that the pager and tabs posted to the main looper, so the pages are
        // created and shown before the checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, tabs.getTabCount());
        assertEquals("tab 2", tabs.getTabAt(2).getText().toString());
        // Page 0 is shown first and gets all three hooks.
        assertEquals("lazy first resume", pages[0].take());
        // the next page is made before it is shown: it waits
        assertEquals("", pages[1].take());

        // Selecting tab 1 moves the pager: page 0 pauses, and page 1, already created, now runs
        // its lazy load and first-visible hook.
        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        assertEquals("pause", pages[0].take());
        assertEquals("lazy first resume", pages[1].take());
        assertEquals(1, pager.getCurrentItem());
    }
}

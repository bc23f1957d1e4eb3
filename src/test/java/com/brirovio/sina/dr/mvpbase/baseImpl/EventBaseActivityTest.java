/*
 * Checks that EventBaseActivity adds the time from resume to pause onto a millisecond total kept
 * with EventSpUtils under the key EventBaseActivity.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.content.Context;

import com.brirovio.sina.dr.lib.EventSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventBaseActivityTest {

    public static class Screen extends EventBaseActivity {}

    @Test
    public void timeBetweenResumeAndPauseIsAddedToTheStoredTotal() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        EventSpUtils.putLong(app, "EventBaseActivity", 5000);
        long start = System.currentTimeMillis();
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        Thread.sleep(300);
        screen.pause();
        long most = System.currentTimeMillis() - start;
        long total = EventSpUtils.getLong(app, "EventBaseActivity", 0L);
        // The sleep adds at least 300 ms on top of the seeded 5000, and the time measured around
        // setup and pause caps the total: if 320 ms passed, it must lie within 5300 to 5320.
        assertTrue(total + " ms", total >= 5300 && total <= 5000 + most);
    }
}

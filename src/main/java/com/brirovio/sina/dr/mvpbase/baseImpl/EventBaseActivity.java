/*
 * Activity base that reports page start and end to EventAgent and keeps a running foreground time
 * in EventSpUtils. onResume loads the stored total and notes the start time; onPause adds the
 * elapsed time and writes it back. The key is this base class's name, so every subclass adds to
 * one shared total.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirovio.sina.dr.lib.EventSpUtils;
import com.brirovio.sina.libcommon.base.EventAgent;

public abstract class EventBaseActivity  extends AppCompatActivity {
    long totalDuration;
    long resumeTime;
    private boolean trackingEnabled = true;

    protected boolean isTrackingEnabled() {
        return trackingEnabled;
    }



    protected void stopTracking() {
        EventAgent.onPageEnd(
                EventBaseActivity.class.getSimpleName());
        // Example: with a stored total of 5000 ms, a resume followed by a pause 2000 ms later
        // writes 7000.
        totalDuration = totalDuration
                + (System.currentTimeMillis() - resumeTime);
        EventSpUtils.putLong(this,
                EventBaseActivity.class.getSimpleName(), totalDuration);
    }

    protected void startTracking() {
        EventAgent.onPageStart(
                EventBaseActivity.class.getSimpleName());
        resumeTime = System.currentTimeMillis();
        totalDuration = EventSpUtils.getLong(this,
                EventBaseActivity.class.getSimpleName(), 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventAgent.onPause(this);
        // A subclass returning false from isTrackingEnabled skips the page start/end events and
        // the stored time, but EventAgent.onPause and onResume still run.
        if (isTrackingEnabled()) {
            stopTracking();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventAgent.onResume(this);
        if (isTrackingEnabled()) {
            startTracking();
        }
    }
}

/*
 * Plays small-odds broadcasts one at a time in a single TextView. The shared runnable takes the
 * head of the queue, shows its text and posts itself again after SHOW_MS; once the queue is empty
 * it hides the view. The view's visibility serves as the sign that this cycle is running.
 */
package cn.valratia.zhiboui;

import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;

import java.util.LinkedList;

/**
 * The small-odds wins: each shows in turn in one line of text for SHOW_MS, hidden when none.
 */
public class SmallOddsDanmu {

    static final int SHOW_MS = 3000;
    private final TextView view;
    private final LinkedList<CrsSuperDanmuBroadcast> queue = new LinkedList<>();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            CrsSuperDanmuBroadcast broadcast = queue.poll();
            view.setVisibility(broadcast == null ? View.GONE : View.VISIBLE);
            if (broadcast != null) {
                view.setText(broadcast.getTextSpan(0, ""));
                view.postDelayed(this, SHOW_MS);
            }
        }
    };

    public SmallOddsDanmu(TextView view) {
        this.view = view;
    }

    public void addDanmu(CrsSuperDanmuBroadcast broadcast) {
        queue.add(broadcast);
        // A visible view means the cycle is already running, so only a hidden view starts it; two
        // adds made while one shows play at 3000 and 6000 ms.
        if (view.getVisibility() != View.VISIBLE) {
            next.run();
        }
    }

    public void release() {
        // Stops only the pending step; the queue and the view's visibility stay as they are.
        view.removeCallbacks(next);
    }
}

package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A list that asks its listener to refresh when it is pulled down from its top, and can stand
 * an empty view in for its rows.
 */
public class MyPullListView extends ListView {

    /**
     * The listener is called once per pull. Later pulls are ignored until onRefreshComplete is
     * called.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far, in dp, a pull must go down to refresh. */
    private static final int PULL_DP = 60;

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    /** Where the pull began, or -1 when the touch did not start at the top. */
    private float downY = -1;
    private View emptyView;

    public MyPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** The refresh has ended; a new pull may start one. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    public void setEmptyAdapter(View view) {
        emptyView = view;
    }

    /** Shows the empty view as the list's one row, until an adapter is set again. */
    public void showEmpty() {
        if (emptyView == null) {
            return;
        }
        final View view = emptyView;
        // This replaces whatever adapter is set. The list shows its rows again only when a caller
        // passes its own adapter to setAdapter.
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return view;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list counts as at the top when its first row is in view and not scrolled
                // above the edge. An empty list also counts as at the top.
                boolean top = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                // -1 marks a touch that began below the top. The ACTION_UP check needs downY >= 0.
                downY = top ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is in pixels: 60 dp at density 2.0 needs a drag of more than 120
                // px.
                if (downY >= 0 && ev.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density
                        && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // Every event still reaches the list, so watching the pull never takes the touch away from
        // scrolling.
        return super.dispatchTouchEvent(ev);
    }
}

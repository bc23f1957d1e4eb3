package cn.valratia.zhiboutil;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaomoshow.live.R;

/**
 * The anchor's competition title, shown as a badge in the given row (layouts without the row pass
 * null).
 */
public class AnchorTitleUtil {

    public static void showAnchorTitle(boolean isAnchor, LinearLayout container, String anchorTitle) {
        if (container == null) {
            return;
        }
        // Clearing first means repeated calls never stack badges.
        container.removeAllViews();
        boolean show = isAnchor && anchorTitle != null && !anchorTitle.isEmpty();
        if (show) {
            TextView badge = new TextView(container.getContext());
            badge.setText(anchorTitle);
            badge.setTextColor(container.getResources().getColor(R.color.white));
            badge.setBackgroundResource(R.drawable.level_bg_income);
            container.addView(badge);
        }
        // The row is hidden when the user is not the anchor or the title is null or empty, so it
        // leaves no blank space.
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

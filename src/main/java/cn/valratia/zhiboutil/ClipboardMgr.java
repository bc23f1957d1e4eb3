/*
 * Attaches a long-press handler to a text view that copies its text to the system clipboard and
 * confirms with a toast.
 */
package cn.valratia.zhiboutil;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.chaomoshow.live.R;

public class ClipboardMgr {

    /** A long press on the view copies prefix and its text. */
    public static void setupCopy(final Activity activity, final TextView view, final String prefix) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is read at the moment of the press, so later changes are copied; prefix
                // "ID:" with text 123 copies "ID:123".
                clipboard.setPrimaryClip(ClipData.newPlainText("text", prefix + view.getText()));
                ZhiboUIUtils.showToast(activity, activity.getString(R.string.copied));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}

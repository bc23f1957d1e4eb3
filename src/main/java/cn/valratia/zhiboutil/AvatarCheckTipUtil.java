/*
 * Shows the failed-avatar toast only when the activity, the user info and its data are all present
 * and the audit is marked failed; otherwise nothing happens.
 */
package cn.valratia.zhiboutil;

import android.app.Activity;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.UserInfo;
import com.chaomoshow.live.R;

public class AvatarCheckTipUtil {

    /** Tells the user their avatar failed review. */
    public static void showTip(Activity activity, UserInfo userInfo) {
        // The checks run left to right, so each null test guards the dereference after it.
        if (activity != null && userInfo != null && userInfo.data != null && userInfo.data.isAvatarAuditFailed()) {
            ZhiboUIUtils.showToast(activity, activity.getString(R.string.avatar_check_failed));
        }
    }
}

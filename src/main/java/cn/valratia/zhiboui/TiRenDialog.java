/*
 * Confirmation dialog for removing a user from the room. When OK is pressed, the room manager's
 * manageUser gets uid, menuType as a byte, minutes and an empty string. A minutes value of 0,
 * which the short constructor passes, picks the plain tip; any other value picks the timed tip.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.chaomoshow.live.R;

/**
 * Asks before kicking a user out of the room; OK sends the kick, menuType as the manage command
 * (15 kick, 36 kick for minutes).
 */
public class TiRenDialog extends AlertDialog {

    public TiRenDialog(Activity activity, long uid, boolean isOwnerRoom, int menuType) {
        this(activity, uid, isOwnerRoom, menuType, 0);
    }

    public TiRenDialog(Activity activity, final long uid, boolean isOwnerRoom, final int menuType, final int minutes) {
        super(activity);
        // For example, minutes 30 fills tiren_minutes_tip with 30.
        setMessage(minutes == 0 ? activity.getString(R.string.tiren_tip)
                : activity.getString(R.string.tiren_minutes_tip, minutes));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.tiren), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The byte cast keeps the low 8 bits of menuType; 15 and 36 pass unchanged.
                LogicCenter.getInstance().getRoomManager().manageUser(uid, (byte) menuType, minutes, "");
            }
        });
        // With a null listener, cancel just closes the dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }
}

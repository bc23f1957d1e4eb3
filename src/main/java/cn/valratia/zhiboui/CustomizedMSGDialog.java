/*
 * A reusable AlertDialog holding one text field. showForUser sets the target uid and opens the
 * dialog, and the send button passes the trimmed text with that uid to sendPublicChat.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.brirovio.sina.libcommon.logic.JNIAdapter;
import com.chaomoshow.live.R;

/**
 * Writes a message to one user of the room; sending it goes as a chat line to that user.
 */
public class CustomizedMSGDialog extends AlertDialog {

    private final EditText edit;
    /**
     * Set by each showForUser call before the dialog appears; it stays 0 until the first call.
     */
    private long uid;

    public CustomizedMSGDialog(Activity activity) {
        super(activity);
        edit = new EditText(activity);
        edit.setHint(R.string.room_chat_hint);
        setView(edit);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.room_send), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = edit.getText().toString().trim();
                // Text that is empty or only spaces is dropped without sending, but the dialog
                // still closes as AlertDialog buttons do.
                if (!text.isEmpty()) {
                    JNIAdapter.getInstance().sendPublicChat(uid, "", text, "");
                }
            }
        });
        // A null listener makes the cancel button only close the dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void showForUser(long uid) {
        this.uid = uid;
        // Clears any text left from an earlier user.
        edit.setText("");
        setTitle(getContext().getString(R.string.faxiaoxi));
        show();
    }
}

/*
 * A DialogFragment with a title, a text and one button that closes it. The title and text are
 * stored in fields by the setters and placed into the views when onCreateView runs.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaomoshow.live.R;

/**
 * Tells a guest to register before using a feature.
 */
public class GuestRegisterTipDialog extends DialogFragment {

    private String title;
    private String content;

    /**
     * Returns a new, empty tip. The title and content must be set before it is shown.
     */
    public static GuestRegisterTipDialog create(Activity activity) {
        return new GuestRegisterTipDialog();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** false: only the button closes the tip. */
    public void setDismissible(boolean dismissible) {
        // With false, the back key and touches outside do nothing, and only the button's dismiss
        // closes the tip.
        setCancelable(dismissible);
    }

    public void showDialog(FragmentManager manager, String tag) {
        // The isAdded check keeps a second call from adding the same fragment again while it is
        // still showing.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs after showDialog, so values set before showing appear in the views, and a null
        // value leaves its text empty.
        View view = inflater.inflate(R.layout.guest_register_tip_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_guest_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_guest_content)).setText(content);
        view.findViewById(R.id.btn_guest_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

/*
 * Opens a screen whose whole content is one text view showing the system-message title.
 * startActivity builds the explicit intent, so callers only pass a context.
 */
package com.brirovio.sina.libcommon.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.chaomoshow.live.R;

/**
 * The system messages screen.
 */
public class SystemMessageActivity extends FragmentActivityEx {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.system_message);
        // The lone text view becomes the entire content view, so no layout file is inflated.
        setContentView(title);
    }
}

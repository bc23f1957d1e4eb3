package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

/**
 * A viewer's live room, opened on an anchor; for now it shows the anchor's name.
 */
public class LookRoomActivity extends FragmentActivityEx {

    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_SOURCE = "source";

    /** Opens the room of anchor; source tells where from (1 a home list, 3 a danmu). */
    public static void start(Activity activity, View sharedView, ZhuboInfo.AnchorInfo anchor, int source) {
        activity.startActivity(new Intent(activity, LookRoomActivity.class)
                .putExtra(EXTRA_ANCHOR, anchor).putExtra(EXTRA_SOURCE, source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        TextView name = new TextView(this);
        name.setText(anchor == null ? "" : anchor.name);
        setContentView(name);
    }
}

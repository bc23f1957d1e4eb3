package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.widget.TextView;

import cn.valratia.zhiboactivity.connectmic.ConnectMicLogic;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.chaomoshow.live.R;

/**
 * The anchor's own live room, opened by the start-live button.
 */
public class PlayRoomActivity extends FragmentActivityEx {

    private final ConnectMicLogic connectMicLogic = new ConnectMicLogic();

    public ConnectMicLogic getAnchorConnectMicLogic() {
        return connectMicLogic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.start_live);
        setContentView(title);
    }
}

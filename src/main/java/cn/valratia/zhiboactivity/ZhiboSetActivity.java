package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.chaomoshow.live.R;

/**
 * Profile editing (extra "setTpye" 0) or settings (1).
 */
public class ZhiboSetActivity extends FragmentActivityEx {

    protected int setTpye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTpye = getIntent().getIntExtra("setTpye", 1);
        TextView title = new TextView(this);
        title.setText(setTpye == 0 ? R.string.edit_info : R.string.setting);
        setContentView(title);
    }
}

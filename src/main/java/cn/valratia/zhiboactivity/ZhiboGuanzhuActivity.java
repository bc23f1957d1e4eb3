package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.chaomoshow.live.R;

public class ZhiboGuanzhuActivity extends FragmentActivityEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.title_guanzhu);
        setContentView(title);
    }
}

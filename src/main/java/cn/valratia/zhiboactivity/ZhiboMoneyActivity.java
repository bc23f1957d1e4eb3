package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.chaomoshow.live.R;

/**
 * Recharge; the extra "door" names the entry it was opened from (1: the me page).
 */
public class ZhiboMoneyActivity extends FragmentActivityEx {

    protected int door;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        door = getIntent().getIntExtra("door", 0);
        TextView title = new TextView(this);
        title.setText(R.string.title_money);
        setContentView(title);
    }
}

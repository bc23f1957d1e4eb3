package cn.valratia.zhiboactivity;

import android.os.Bundle;

import cn.valratia.zhibofragment.ZhiboChongFragment;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.chaomoshow.live.R;

/**
 * Recharge: the coin packages of ZhiboChongFragment; the extra "door" names the entry it was
 * opened from (1: the me page).
 */
public class ZhiboMoneyActivity extends FragmentActivityEx {

    protected int door;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is absent.
        door = getIntent().getIntExtra("door", 0);
        setContentView(R.layout.zhibo_money_activity);
        // On re-creation the fragment manager brings the fragment back. Adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_money, new ZhiboChongFragment()).commit();
        }
    }
}

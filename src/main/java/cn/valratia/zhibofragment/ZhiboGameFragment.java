/*
 * Shows the game center page in a WebFragment, handing over the URL through the "url" argument.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;

import cn.valratia.main.homepage.WebFragment;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * The games tab: the game center page.
 */
public class ZhiboGameFragment extends WebFragment {

    public ZhiboGameFragment() {
        Bundle args = new Bundle();
        args.putString("url", ZhiboContext.GAME_CENTER);
        setArguments(args);
    }
}

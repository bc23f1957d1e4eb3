package cn.valratia.zhiboactivity;

import com.brirovio.sina.libcommon.web.WebActivity;

/**
 * The app's web page screen: shows the extra "href" as WebActivity does.
 */
public class ZhiboWebActivity extends WebActivity {
}

package cn.valratia.activity.custom;

import android.app.Application;
import android.content.Intent;

import cn.valratia.main.homepage.tabcontent.data.AnchorFillter;
import cn.valratia.main.homepage.tabcontent.data.DataService;

import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.Settings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's process entry: keeps the application for code that has no context of its own, and
 * sets up at start the image loaders, the saved login, the kid mode, the home lists' data service
 * and their anchor white list.
 */
public class MyApplication extends Application {

    public static MyApplication application;

    /**
     * The device's OAID, set by the device-id provider on devices that offer one; null elsewhere.
     */
    public static String oaid;

    public static String getOaid() {
        return oaid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below, so the static is already non-null while they run.
        application = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Fresco must be initialized before any SimpleDraweeView is inflated, and the home lists
        // use them.
        Fresco.initialize(this);
        Settings.init(this);
        LogicCenter.getInstance().init(this);
        KidModleUtil.getInstance().init(this);
        startService(new Intent(this, DataService.class));
        AnchorFillter.getInstance().fetchWhiteList();
    }
}

package cn.valratia.activity.custom;

import android.app.Application;

/**
 * The app's process entry: keeps the application for code that has no context of its own.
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
        application = this;
    }
}

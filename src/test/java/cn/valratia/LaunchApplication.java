package cn.valratia;

import cn.valratia.activity.custom.MyApplication;

/**
 * The app as the start runs it: the stub API server is up and the app pointed at it
 * before MyApplication's own start asks the API for anything.
 */
public class LaunchApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            // onCreate declares no checked exceptions, so a failed server start is rethrown
            // unchecked and the app fails to start.
            StubApi.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

package cn.valratia;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brirovio.sina.libcommon.logic.LogicCenter;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The stub API server for tests and the launcher: started once, the app pointed at it.
 */
public class StubApi {

    /**
     * Shared by every test in the JVM and never reset, so tests that change its data or switches
     * must put them back.
     */
    public static ApiServer server;

    public static ApiServer start() throws Exception {
        // Only the first call starts a server; later calls reuse it.
        if (server == null) {
            server = ApiServer.start();
        }
        // Set again on every call, so the property always points at the current server.
        System.setProperty("api.base", server.base());
        return server;
    }

    /** Saves the stub user uid as the app's login (0: none) and has the app load it. */
    public static void login(long uid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An unknown uid, such as 0, gives null, and the saved fields fall back to empty strings
        // and 0.
        JSONObject user = start().users.get(uid);
        // clear() first, so no field of an earlier login survives. commit() writes synchronously,
        // before init reads it.
        context.getSharedPreferences(LogicCenter.LOGIN_PREFS, Context.MODE_PRIVATE).edit().clear()
                .putLong("uid", uid)
                .putString("token", user == null ? "" : user.getString("token"))
                .putString("nick", user == null ? "" : user.getString("nick_nm"))
                .putInt("photo", user == null ? 0 : user.optInt("photo_num"))
                .commit();
        // Reads the prefs again, so the app sees the new login without a restart.
        LogicCenter.getInstance().init(context);
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. On timeout it returns quietly and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // One last idle, so work posted by the final answer runs even when the condition held at
        // once.
        shadowOf(getMainLooper()).idle();
    }
}

package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.chaomoshow.live.R;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app's product id, API addresses and device identifiers.
 */
public class ZhiboContext {

    /**
     * Static and not final, so it can be changed at run time.
     */
    public static String PID = "66";

    /**
     * Every address here is built once, when the class loads, from DomainCheck.domainSuffix. A
     * later change to the suffix does not reach them.
     */
    public static String URL_AUTHENTICATE_STATUS = "https://api" + DomainCheck.domainSuffix + "/userinfo/authenticate/status.html";

    public static String URL_REPORT_CLOUD_TOKEN = "https://api" + DomainCheck.domainSuffix + "/userinfo/push/token.html";
    public static String URL_SWITCH = "https://api" + DomainCheck.domainSuffix + "/config/switch.html";
    public static String URL_HOME_TABS = "https://api" + DomainCheck.domainSuffix + "/home/tabs.html";
    public static String URL_HOME_ANCHORS = "https://api" + DomainCheck.domainSuffix + "/home/anchors.html";
    public static String URL_WHITE_LIST = "https://api" + DomainCheck.domainSuffix + "/home/white_list.html";
    /** The game cover's id follows. */
    public static String URL_GAMEPIC = "https://live" + DomainCheck.domainSuffix + "/game/cover/";
    /** The country code and ".png" follow. */
    public static String URL_COUNTRY_FLAG = "https://live" + DomainCheck.domainSuffix + "/flag/";
    public static String URL_BEIBAO_EFFECTS = "https://api" + DomainCheck.domainSuffix + "/beibao/effects.html";
    public static String URL_DISCOVER = "https://live" + DomainCheck.domainSuffix + "/discover/index.html?from=app";
    public static String CHARTS_OUT = "https://live" + DomainCheck.domainSuffix + "/rank/index.html";
    public static String URL_MY_GRADE = "https://live" + DomainCheck.domainSuffix + "/bill/index.html?user_id=";
    public static String URL_XYX_GAME = "https://live" + DomainCheck.domainSuffix + "/xyx/index.html";
    public static String URL_SHOP = "https://live" + DomainCheck.domainSuffix + "/shop/index.html";
    public static String GAME_CENTER = "https://live" + DomainCheck.domainSuffix + "/game/index.html";
    public static String URL_USER_INFO = "https://api" + DomainCheck.domainSuffix + "/userinfo/info.html";
    public static String URL_USER_LEVEL = "https://api" + DomainCheck.domainSuffix + "/userinfo/level.html";
    public static String URL_FOLLOW_COUNT = "https://api" + DomainCheck.domainSuffix + "/follow/count.html";
    public static String URL_FANS_COUNT = "https://api" + DomainCheck.domainSuffix + "/follow/fans_count.html";
    /** A user's follows and fans, each with whether that user follows them. */
    public static String URL_FOLLOW_LIST = "https://api" + DomainCheck.domainSuffix + "/follow/list.html";
    public static String URL_FANS_LIST = "https://api" + DomainCheck.domainSuffix + "/follow/fans.html";
    /** Follows or unfollows a user. */
    public static String URL_CHANGE_FOLLOW = "https://api" + DomainCheck.domainSuffix + "/follow/change.html";
    public static String URL_UPLOAD_AVATAR = "https://api" + DomainCheck.domainSuffix + "/userinfo/avatar/upload.html";
    public static String URL_SIGN = "https://api" + DomainCheck.domainSuffix + "/sign/sign.html";
    /** The user's head photos: listed, uploaded (id 0 adds one) and deleted by id. */
    public static String URL_HEAD_LIST = "https://api" + DomainCheck.domainSuffix + "/userinfo/head/list.html";
    public static String URL_HEAD_UPLOAD = "https://api" + DomainCheck.domainSuffix + "/userinfo/head/upload.html";
    public static String URL_HEAD_DELETE = "https://api" + DomainCheck.domainSuffix + "/userinfo/head/delete.html";
    /** Format: user id, mac, token. */
    public static String URL_SAFEBOX = "https://live" + DomainCheck.domainSuffix + "/safebox/index.html?user_id=%d&reg_mac=%s&token=%s";
    public static String URL_HUIYUAN = "https://live" + DomainCheck.domainSuffix + "/vip/index.html?from=me";
    public static String URL_AUTHENTICATION = "https://live" + DomainCheck.domainSuffix + "/anchor/join.html";
    public static String URL_FAMILY_MANAGER = "https://live" + DomainCheck.domainSuffix + "/family/manager.html";
    /** An anchor's room: its id, server address and password. */
    public static String URL_ROOM_ADDRESS = "https://api" + DomainCheck.domainSuffix + "/room/address.html";
    public static String URL_GIFT_LIST = "https://api" + DomainCheck.domainSuffix + "/gift/list.html";
    /** The user's bag: the gifts held and their counts. */
    public static String URL_BAG_LIST = "https://api" + DomainCheck.domainSuffix + "/beibao/gifts.html";
    /** Sends a gift of the bag. */
    public static String URL_USER_BAG = "https://api" + DomainCheck.domainSuffix + "/beibao/send.html";
    public static String URL_ANCHOR_ROOM = "https://api" + DomainCheck.domainSuffix + "/room/anchor.html";
    public static String URL_GIFT_PNG = "https://live" + DomainCheck.domainSuffix + "/gift/whole/";
    public static String URL_ANCHOR_INFO = "https://live" + DomainCheck.domainSuffix + "/anchor/info.html";
    /** The coin packages, the store packages, the user's coins and a paid order. */
    public static String URL_RECHARGE_PACKAGES = "https://api" + DomainCheck.domainSuffix + "/recharge/packages.html";
    public static String URL_STORE_PACKAGES = "https://api" + DomainCheck.domainSuffix + "/recharge/store_packages.html";
    public static String URL_RECHARGE_BALANCE = "https://api" + DomainCheck.domainSuffix + "/recharge/balance.html";
    public static String URL_RECHARGE_ORDER = "https://api" + DomainCheck.domainSuffix + "/recharge/order.html";
    /** The room an anchor goes live in (their own), by their login. */
    public static String URL_LIVE_START = "https://api" + DomainCheck.domainSuffix + "/live/start.html";
    /** The page a share links to. */
    public static String URL_SHARE = "https://live" + DomainCheck.domainSuffix + "/share/index.html";

    /** The app's QQ open platform settings. */
    public static class QQOPEN {
        /** The QQ app id, empty when the app has none. */
        public static String getQQAPPID(Context context) {
            return context.getString(R.string.qq_app_id);
        }
    }

    /** Receives a count the server answered. */
    public interface ICountListner {
        void onCallBack(int count);
    }

    /** Receives the outcome of a request, its form told by the call that takes it. */
    public interface ICallBack {
        void OnCallback(Object obj);
    }

    /** The app's version name, "" when unknown. */
    public static String getVersion(Context context) {
        // Any lookup failure, and a null version name, both give "".
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The bitmap as JPEG of that quality. */
    public static ByteArrayOutputStream compressImageGift(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The caller owns the returned stream. quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out;
    }

    public static String getAndroidId(Context context) {
        // The system may answer null here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The Wi-Fi MAC address, or Android's placeholder address where the system hides it. */
    public static String getMac() {
        try {
            // Only the interface named wlan0 counts. Others are skipped even when they have an
            // address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Two upper-case hex digits per byte, colon separated. Bytes 0x0A and 0xFF
                        // give "0A:FF".
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when no wlan0 address was found or the listing threw.
        return "02:00:00:00:00:00";
    }
}

package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.provider.Settings;

import com.brirovio.sina.libcommon.utils.DomainCheck;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app's product id, API addresses and device identifiers.
 */
public class ZhiboContext {

    public static String PID = "66";

    public static String URL_AUTHENTICATE_STATUS = "https://api" + DomainCheck.domainSuffix + "/userinfo/authenticate/status.html";

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac() {
        return getMac1();
    }

    /** The Wi-Fi MAC address, or Android's placeholder address where the system hides it. */
    public static String getMac1() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}

package com.brirovio.sina.libcommon.utils;

/**
 * Picture addresses.
 */
public class BitmapUtil {

    /** The user's avatar, photoNum counting the uploads (0: none yet). */
    public static String getAvatarUrl(long uid, int photoNum) {
        // uid 42 with photoNum 3 gives .../userinfo/avatar/42_3.jpg.
        return "https://api" + DomainCheck.domainSuffix + "/userinfo/avatar/" + uid + "_" + photoNum + ".jpg";
    }
}

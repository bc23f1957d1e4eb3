/*
 * Builds the shop page address as a query string that carries the local user's id and token, the
 * product id, the app version and the current language code.
 */
package com.brirovio.sina.libcommon.shopping;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * The shop page, signed in as the local user.
 */
public class ShoppingWrap {

    public static String getShoppingUrl(Context context) {
        // Reads AppKernelManager.localUser directly, so it must be set first (LogicCenter.init
        // sets it), otherwise this throws a NullPointerException.
        return ZhiboContext.URL_SHOP + "?user_id=" + AppKernelManager.localUser.getAiUserId()
                + "&token=" + AppKernelManager.localUser.getToken() + "&pid=" + ZhiboContext.PID
                + "&version=" + ZhiboContext.getVersion(context)
                + "&language_code=" + MultiLanguageUtil.getInstance().getLanguageCode();
    }
}

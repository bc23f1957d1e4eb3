/*
 * Builds the privacy agreement address from the current domain suffix and the language code in
 * use; the context passed in is not read.
 */
package cn.valratia.util;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

/**
 * Addresses of the user agreement pages.
 */
public class ProtecalWrap {

    public static String getPrivacyUrl(Context context) {
        return "https://live" + DomainCheck.domainSuffix + "/agreement/privacy.html?language_code="
                + MultiLanguageUtil.getInstance().getLanguageCode();
    }
}

package com.brirovio.sina.libcommon.utils;

/**
 * The suffix of the app's hosts: "https://api" + domainSuffix, "https://live" + domainSuffix.
 */
public class DomainCheck {

    /**
     * Mutable: a change reaches every address built after it.
     */
    public static String domainSuffix = ".example.com";
}

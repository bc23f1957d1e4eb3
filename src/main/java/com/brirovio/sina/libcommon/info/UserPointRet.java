package com.brirovio.sina.libcommon.info;

/**
 * EventBus event: the user's balance changed.
 */
public class UserPointRet {
}

package com.brirovio.sina.libcommon.beibao.event;

/**
 * Posted when the backpack's effects have loaded.
 */
public class EventBeibao {
}

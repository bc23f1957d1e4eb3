package com.brirovio.sina.libcommon.info;

/**
 * Numeric constants of the app.
 */
public class Constant {

    /** The product id, as ZhiboContext.PID. */
    public static int PID = 66;
    /** The level base of the top ("duanwei") tier. */
    public static int SERVER_DUANWEI = 7;
    /** The client's version code, told to the room server at login. */
    public static int clientVirsionCode = 1;
}

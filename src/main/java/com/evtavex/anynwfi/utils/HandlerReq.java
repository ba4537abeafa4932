/*
 * Byte codes for handler request kinds, plus the string key under which such a request is passed.
 */
package com.evtavex.anynwfi.utils;

public interface HandlerReq {

    public static final byte START = 0;

    public static final byte MAPDATA = 1;

    public static final byte SAVE = 2;

    public static final byte DELETE = 3;

    public static String REQUEST = "HANDLER_MSG";
}

/*
 * Thin static wrappers that pass errors and messages on to the shared log handler; l and el write
 * the same kind of entry.
 */
package com.evtavex.anynwfi.utils;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;

public class Logger {

    public static void e(String error, Exception e) {
        logHandler.getInstance().appendErrorLog(error, e);
    }



    public static void l(String msg) {
        logHandler.getInstance().appendLogEntry(msg);
    }


    public static void el(String msg) {
        logHandler.getInstance().appendLogEntry(msg);
    }
}

/*
 * Null checks as static helpers; hasNull is true exactly when the reference is null.
 */
package com.evtavex.anynwfi.utils;

public class JavaCompt {

    public static boolean hasNull(Object obj) {
        return obj == null;
    }

    public static boolean hasNotNull(Object obj) {
        return obj != null;
    }

}

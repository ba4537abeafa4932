/*
 * Defines string constants naming tab navigation and sync actions, shared through an interface.
 */
package com.evtavex.anynwfi.common;

public interface ButtonAction
{
    public static final String LAST_TAB = "Last Tab";
    public static final String FIRST_TAB = "First Tab";
    public static final String PREV_TAB = "Previous Tab";
    public static final String NEXT_TAB = "Next Tab";
    public static final String SYNC = "Sync";
}

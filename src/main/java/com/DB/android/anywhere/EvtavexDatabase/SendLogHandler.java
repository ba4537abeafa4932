/*
 * Declares an empty public class with no fields or methods.
 */
package com.DB.android.anywhere.EvtavexDatabase;

public class SendLogHandler  {
}

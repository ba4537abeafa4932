/*
 * Declares dispose, for objects that release held resources on request.
 */
package com.DB.android.anywhere.EvtavexDatabase;

interface IDisposable {
    void dispose();
}

package com.evtavex.anynwfi.dialog;

import android.content.Context;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.util.Vector;

/**
 * Progress dialog of a sync: shows the messages the running sync has posted so far and whether
 * the device is online.
 */
public class ProgressDialog extends android.app.ProgressDialog
{
    private CharSequence mTitle = "";

    public ProgressDialog(Context context)
    {
        super(context);
    }

    /**
     * @param context the screen that shows the dialog (a Context)
     */
    public static ProgressDialog show(Object context, String title, String message, boolean indeterminate)
    {
        ProgressDialog dialog = new ProgressDialog((Context) context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        mTitle = title;
        super.setTitle(title);
    }

    /**
     * Shows every message of the current sync (SyncSettings history), one a line.
     */
    public void setAllMessages()
    {
        Vector<String> messages = SyncSettings.getInstance().getSyncCMessage();
        if (messages == null || messages.isEmpty())
        {
            setMessage(SyncSettings.getInstance().getCurrentSyncMessage());
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object msg : messages.toArray())
        {
            if (text.length() > 0)
            {
                text.append('\n');
            }
            text.append(msg);
        }
        setMessage(text);
    }

    /**
     * Marks the title when the device has no network.
     */
    public void changeNetworkStatus(boolean isConnected)
    {
        super.setTitle(isConnected ? mTitle : mTitle + " (no network)");
    }
}

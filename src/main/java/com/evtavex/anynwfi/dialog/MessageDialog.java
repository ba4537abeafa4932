package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;

/**
 * Message box with one Ok button. Without a title the application name is shown.
 */
public class MessageDialog {

    public static void show(Context context, String message) {
        show(context, context.getString(R.string.app_name), message);
    }

    public static void show(Context context, int messageResId) {
        show(context, context.getString(messageResId));
    }

    public static void show(Context context, String title, String message) {
        try {
            new AlertDialogCompt(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<MSG.SHW>" + e);
        }
    }
}

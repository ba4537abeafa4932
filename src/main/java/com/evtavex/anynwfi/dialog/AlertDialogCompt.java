package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.DB.android.anywhere.EvtavexDatabase.R;

/**
 * AppCompat alert dialog builder; it takes the colours of the calling screen's theme.
 */
public class AlertDialogCompt extends AlertDialog.Builder {

    public AlertDialogCompt(Context context) {
        super(context);
    }

    /**
     * Shows the message with the application name as title and a single Ok button.
     */
    public static void show(Context context, String message) {
        new AlertDialogCompt(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}

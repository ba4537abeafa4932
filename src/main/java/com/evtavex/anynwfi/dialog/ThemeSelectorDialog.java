package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

/**
 * Lets the user pick one of the ThemeCompat colour themes. The choice is stored at once and is
 * applied by every screen created afterwards.
 */
public class ThemeSelectorDialog {

    /**
     * Index = ThemeCompat mode (DEFAULT, INDIGO, RED, BLUE, BLUE_GREY).
     */
    private static final String[] THEMES = {"Default", "Indigo", "Red", "Blue", "Blue Grey"};

    private final Context context;

    public ThemeSelectorDialog(Context context) {
        this.context = context;
    }

    public void show() {
        int mode = SyncSettings.getInstance().getThemeMode();

        new AlertDialogCompt(context)
                .setTitle("Theme Color")
                .setSingleChoiceItems(THEMES, mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncSettings.getInstance().setThemeMode(which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}

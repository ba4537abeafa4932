/*
 * An alert dialog with DONE and CANCEL buttons that reports a result string to an optional
 * listener. The setters return the dialog so calls can be chained.
 */
package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.evtavex.anynwfi.utils.JavaCompt;

/**
 * This class use to handle dynamics input
 */
public class InputDialog extends AlertDialog {

    private String mMessage;
    private String mDefaultInput;

    public interface OnInputResultListener {
        void onInputResult(String result);
    }

    private OnInputResultListener listener;

    public InputDialog(Context context) {
        super(context);
    }

    public InputDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public InputDialog setDefaultInput(String defaultInput) {
        mDefaultInput = defaultInput;
        return this;
    }

    public void setOnInputResultListener(OnInputResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The buttons are registered before super.onCreate, which builds the alert layout from
        // them. DONE reports the fixed string "test" only when a listener is set.
        setButton(DialogInterface.BUTTON_POSITIVE, "DONE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (JavaCompt.hasNotNull(listener)) {
                            listener.onInputResult("test");
                        }
                    }
                });

        // An empty handler still closes the dialog, since alert buttons dismiss it after their
        // handler returns.
        setButton(BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        super.onCreate(savedInstanceState);
    }
}

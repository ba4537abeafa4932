package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;

/**
 * Asks for a password and tells the listener whether it matches the expected one. The listener
 * may be set after show, because it is only read when a button is pressed.
 */
public class PasswordDialog {

    public interface OnPasswordChangeListener {
        void onPasswordCorrect(boolean isCorrect);

        void onPasswordCancel();
    }

    private Context context;
    private String password;
    private OnPasswordChangeListener listener;

    public PasswordDialog(Context context, String password) {
        this.context = context;
        this.password = password;
    }

    public void setOnPasswordCheckerListener(OnPasswordChangeListener listener) {
        this.listener = listener;
    }

    public void show(String title) {
        try {
            LinearLayout mLayout = new LinearLayout(context);
            LinearLayout lLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_password, mLayout);
            final TextInputLayout tilLayout = (TextInputLayout) lLayout.findViewById(R.id.til_input_password);
            tilLayout.setHint("Enter password");
            final AppCompatEditText edPassword = (AppCompatEditText) lLayout.findViewById(R.id.edit_password);
            edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            AppCompatCheckBox chkPassword = (AppCompatCheckBox) lLayout.findViewById(R.id.chk_password);
            chkPassword.setText("Show password");
            chkPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    edPassword.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                    edPassword.setSelection(edPassword.getText().length());
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setView(mLayout);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean isCorrect = password.equals(edPassword.getText().toString());
                    if (listener != null)
                        listener.onPasswordCorrect(isCorrect);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onPasswordCancel();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("PWD_SHW", e);
        }
    }
}

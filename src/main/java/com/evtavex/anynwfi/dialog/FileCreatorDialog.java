/*
 * Asks the user for a file name in a text field, with a chosen extension, and creates the File
 * under the external storage root. While the user types, the error hint shows whether the name is
 * empty or already taken. Done passes the File to the listener only when the name is non-empty and
 * no file exists at that path. setExtension and setOnFileCreateListener should be called before
 * show; the listener is called without a null check.
 */
package com.evtavex.anynwfi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;

import java.io.File;

/**
 * This class use to handle saving state when there is no file path or file name
 */
public class FileCreatorDialog {

    private Context context;
    /**
     * Every name is resolved here, so "report" with the PDF type becomes root/report.pdf.
     */
    private File root;

    /**
     * One of the PNG, TXT or PDF constants. Any other value adds no extension.
     */
    private byte byteExtension;

    private OnFileCreatorListener listener;

    public interface OnFileCreatorListener {
        void onFileCreated(File file);
    }

    public FileCreatorDialog(Context pContext) {
        context = pContext;
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Set the file extension
     *
     * @param pType of extension
     */
    public void setExtension(byte pType) {
        byteExtension = pType;
    }

    public void setOnFileCreateListener(OnFileCreatorListener listener) {
        this.listener = listener;
    }

    /**
     * Show file creator dialog
     */
    public AlertDialog.Builder show(String title) {
        AlertDialog.Builder builder = null;
        try {
            LinearLayout mLayout = new LinearLayout(context);
            // Reuses a password-entry layout for the name field and hides its checkbox below.
            LinearLayout lLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_password, mLayout);
            //Declare fields
            final TextInputLayout tilLayout = (TextInputLayout) lLayout.findViewById(R.id.til_input_password);
            tilLayout.setHint("Enter file name");
            // The field starts empty, so the error is shown before any typing.
            tilLayout.setError("File name is empty.");
            final AppCompatEditText edPassword = (AppCompatEditText) lLayout.findViewById(R.id.edit_password);
            edPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            edPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //Handling if the file name is empty
                    File chkFile = new File(root, s.toString() + getExtension(byteExtension));
                    String errorMsg = "";
                    if (s.toString().isEmpty()) {
                        errorMsg = "File name is empty";
                    } else if (chkFile.exists()) {
                        errorMsg = "File already exist";
                    }
                    tilLayout.setError(errorMsg);
                }
            });
            final AppCompatCheckBox chkPassword = (AppCompatCheckBox) lLayout.findViewById(R.id.chk_password);
            chkPassword.setVisibility(View.GONE);
            //Setup alert dialog
            builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setView(mLayout);
            // Back and outside taps do not close it, so only Done or Cancel ends the prompt.
            builder.setCancelable(false);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Returns the file name
                    String fName = edPassword.getText().toString();
                    // Done still dismisses the dialog after a rejected name, so the user has to
                    // open it again to retry.
                    if (fName.isEmpty()) {
                        Toast.makeText(context, "Sorry, File name is empty.", Toast.LENGTH_LONG).show();
                    } else {
                        File file = new File(root, edPassword.getText().toString() + getExtension(byteExtension));
                        if (file.exists()) {
                            Toast.makeText(context, "Sorry, File already exist.", Toast.LENGTH_LONG).show();
                        } else {
                            listener.onFileCreated(file);
                        }
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("FCD_SHW", e);
            builder = null;
        }
        // The builder has already been shown; it is null when setup failed.
        return builder;
    }

    /**
     * Get the file extension
     *
     * @param pByteType of different file extension
     * @return string extension
     */
    private String getExtension(byte pByteType) {
        String extension = "";
        switch (pByteType) {
            case PNG:
                extension = ".png";
                break;
            case TXT:
                extension = ".txt";
                break;
            case PDF:
                extension = ".pdf";
                break;
        }
        return extension;
    }

    /**
     * Values 0 to 2 select the extension in getExtension. 0 is also the default
     * CaptureScreenDialog uses for PNG saves.
     */
    public static final byte PNG = 0;
    public static final byte TXT = 1;
    public static final byte PDF = 2;

}

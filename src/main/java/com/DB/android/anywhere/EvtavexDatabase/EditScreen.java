/*
 * Builds an Android form from a profile's column metadata to add or edit one record, or to show a
 * backup record read-only, then saves it locally and may push it to the desktop side. onCreate
 * adds one control per column from index 4 to Controls. Save runs collectRecordValues, then
 * validateField, which rewrites recordValues as zero-based normalized strings, then saveRecord on
 * a worker thread via run. handler receives the result on the UI thread. It either starts
 * syncronizeData, whose SyncThread polls the sync service, or calls handleExitCommand to reopen
 * the caller named in arrAsParameter[1].
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.SyncSpecificProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.evtavex.anynwfi.synchronization.syncingHandler;
import com.evtavex.anynwfi.utils.KeyUtils;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.PermissionHandler;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.support.widget.ActivityCompt;
import com.support.widget.ButtonCompt;
import com.support.widget.EditTextCompt;
import com.support.widget.TextViewCompt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements Runnable so the activity itself is the body of the save thread started from the Save
 * menu item. run must only start after collectRecordValues and validateField have filled
 * recordValues.
 */
public class EditScreen
        extends ActivityCompt
        implements Runnable {
    static int rowIndex = 1;
    /**
     * Created when Save starts and dismissed by handler, or by SyncMessageHandler when a sync was
     * started. Each dismiss is wrapped in try, so a failure there still lets handleExitCommand
     * run.
     */
    ProgressDialog myProgressDialog = null;
    /**
     * Holds one control per user column, in column order starting at column 4, so the Controls
     * index equals the column index minus 4. collectRecordValues and saveBinaryData depend on that
     * mapping.
     */
    Vector<Object> Controls;
    /**
     * Intent extras, kept as a field because onCreateOptionsMenu reads the IsBackuRecord flag from
     * it after onCreate.
     */
    Bundle bdl;
    ProfileInfo pInfo;
    SyncThread syncThread;
    /**
     * Image view that the last selectImage call targets; onActivityResult writes the picked or
     * captured picture into it.
     */
    NewImageView imageView;
    /**
     * Edit text that started the last barcode scan; onActivityResult appends the scan result to it
     * and then clears this reference.
     */
    EditText scanResult;
    private CheckBox chkChange;
    /**
     * Text fields indexed like the user columns; only clickListenerForEditText and the two picker
     * listeners touch it, using count as the index.
     */
    EditText[] txtColumnValues;
    /**
     * Launch arguments. Index 0 is the title text that also decides add or edit mode, index 1
     * names the screen to return to, and index 2 is the profile name. Static, so every instance of
     * this screen shares it.
     */
    static String[] arrAsParameter;
    /**
     * Set by saveRecord on the worker thread and read by handleExitCommand on the UI thread; a
     * non-empty value replaces the default success toast.
     */
    String toastMessage = "";
    /**
     * Becomes false when the direct send to the desktop fails, which selects the failure toast in
     * handleExitCommand.
     */
    boolean isSyncProper = true;

    /**
     * Ids for the managed dialogs built in onCreateDialog; clickListenerForEditText removes and
     * reshows dialogs under these ids.
     */
    final static int DATE_DIALOG_ID = 0;
    final static int TIME_DIALOG_ID = 1;
    final static int MESSAGE_DIALOG = 3;
    private static final int mnuSaveRecord = 1;
    private static final int mnuClose = 2;
    /**
     * Seed values for the managed date and time pickers. clickListenerForEditText fills them
     * before showDialog, and onCreateDialog reads them when it builds the dialog.
     */
    int mYear = 0;
    int mDay = 0;
    int mMonth = 0;
    int mHour = 0;
    int mMinute = 0;
    int mSeconds = 0;
    /**
     * 0 for adding a new record, 1 for editing an existing one; onCreate chooses it from
     * arrAsParameter[0], and saveRecord uses it to pick insert or update.
     */
    int mode = 0;
    /**
     * recordSource and recordID together identify the row. Edit mode uses both in the WHERE clause
     * and in the status update after a failed send.
     */
    private int recordSource = 0;
    private int recordID = 0;
    /**
     * Index into txtColumnValues of the field whose picker is open; set on click and read by the
     * date and time set listeners.
     */
    private int count = 0;
    /**
     * Tells mTimeSetListener to append the time to the field's existing date text instead of
     * replacing it.
     */
    private boolean isDateTime = false;
    /**
     * Status column (index 2) of the loaded record. Values -1 or -4 keep the key fields editable
     * and make validateField rerun the duplicate-key check.
     */
    private short prevMsgType = 0;
    /**
     * Destination of the profile's database, passed to every DatabaseHandler and BackupHandler
     * call in saveRecord.
     */
    private int currentProfileDest = 0;
    /**
     * Number of columns of type -2 across the whole profile, counted while the form is built;
     * passed to the file path helpers with each image column.
     */
    private int TotalImageColumns = 0;
    /**
     * Set while building the form when any image column exists; saveRecord then writes image files
     * after the row is stored.
     */
    private boolean isBlobColumnPresent = false;
    /**
     * True when the screen shows a backup record read-only; the back key then only finishes this
     * activity.
     */
    private boolean isBackupRecordScreen = false;
    /**
     * Cycles 0 to 5 in SyncMessageHandler to animate the dots in the progress text; reset before
     * each SyncThread starts.
     */
    int dotcounter = 0;
    /**
     * Only broadcasts with this action reach mIntentReceiver, and only while the screen is
     * resumed.
     */
    private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
    /**
     * Reacts to commands carried in the Action extra by closing the screen through showExitMessage
     * when the open profile or the whole app is affected. A missing Action reads as -999, which
     * falls to default and is ignored.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                short action = intent.getShortExtra("Action", (short) -999);
                switch (action) {
                    // Profile removed: the screen exits only if the ProfileID extra matches this
                    // screen's profile.
                    case 2:
                        int deletedProfileID = intent.getIntExtra("ProfileID", -999);
                        if (profileID == deletedProfileID) {
                            showExitMessage("Profile deleted on request from desktop.");
                        }
                        break;
                    case 10:
                        showExitMessage("All profiles deleted on request from desktop.");
                        break;
                    // Only Mode 2 of this action exits; any other mode value is ignored.
                    case 25:
                        short mode = (short) intent.getByteExtra("Mode", (byte) -127);
                        if (mode == 2) {
                            showExitMessage("Profile view is disabled on request from desktop.");
                        }
                        break;
                    // Password change for this profile: modes 1 and 2 show different texts and
                    // both exit; other modes do nothing.
                    case 12:
                        deletedProfileID = intent.getIntExtra("ProfileID", -999);
                        if (profileID == deletedProfileID) {
                            byte mode_pass = intent.getByteExtra("Mode", (byte) -127);
                            if (mode_pass == 1) {
                                showExitMessage("Profile is secured with password. Please reopen it to continue");
                            } else if (mode_pass == 2) {
                                showExitMessage("Profile password is changed. Please reopen it to continue");
                            }
                        }
                        break;
                    // Application password change: flags the next start as an app start in
                    // SyncSettings before telling the user to reopen.
                    case 11:
                        byte mode_app_pass = intent.getByteExtra("Mode", (byte) -127);
                        if (mode_app_pass == 1) {
                            SyncSettings.getInstance().setIsAppStartFlag(true);
                            showExitMessage("Application is secured with password. Please reopen it to continue");
                        } else if (mode_app_pass == 2) {
                            SyncSettings.getInstance().setIsAppStartFlag(true);
                            showExitMessage("Application password is changed. Please reopen it to continue");
                        }
                        break;
                    // Only informs the user; the screen stays open.
                    case 255:
                        showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Created on the UI thread with the default looper, so handleMessage runs on the UI thread
     * even though run posts from the worker thread. The save result arrives under the key isok.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            boolean isok = msg.getData().getBoolean("isok");
            //code to start the syncing of AutoNumber Field.
            if (isok && mode == 0 && autoInfo.size() > 0) {

                // Auto-sync happens only after a successful add of a record with auto-number
                // columns, and only when record sync and auto-number refresh are both enabled. The
                // progress dialog then stays up and SyncMessageHandler finishes the exit; every
                // other path dismisses the dialog and exits here.
                if (SyncSettings.getInstance().isSyncRecord()) {
                    if (SyncSettings.getInstance().isRefreshAutoNumber()) {
                        syncronizeData(isok);
                    } else {
                        try {
                            myProgressDialog.dismiss();
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        handleExitCommand(isok);
                    }
                } else {
                    try {
                        myProgressDialog.dismiss();
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    handleExitCommand(isok);
                }
            } else {
                try {
                    myProgressDialog.dismiss();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                handleExitCommand(isok);
            }
        }
    };
    /**
     * Profile destination; the backup path reads it from the extras, the normal path from the
     * profile info.
     */
    int destination;
    View line;
    /**
     * Formats stored numbers for editing with US symbols, no grouping and 0 to 15 fraction digits,
     * so 1234567.5 shows as 1234567.5 and 3.0 shows as 3.
     */
    private DecimalFormat dFormat;
    /**
     * Raw control values from collectRecordValues, indexed from 0 like Controls; validateField
     * turns them into recordValues.
     */
    private java.util.Vector<Object> collectedValues;
    private String profileName;
    /**
     * Type code per column, parallel to columnNames. The switch statements throughout pick the
     * control, the parsing and the stored form by these codes.
     */
    private short[] columnDataType;
    /**
     * recordValues has two layouts. When loaded for editing it covers all columns (index = column
     * index); after validateField it covers only user columns (index = column index - 4), which is
     * what saveRecord expects.
     */
    private String[] columnNames, recordValues;
    private int profileID;
    /**
     * Full column indices (4 and up) of auto-number columns. In add mode they are prefilled with
     * the next number; in edit mode they are locked.
     */
    Vector<Short> autoInfo;
    /**
     * Key columns as offsets from column 4, so 0 means columnNames[4].
     */
    private short[] pkColumns;
    /**
     * Key values of the record as loaded, aligned with pkColumns; used to skip the duplicate check
     * when the keys did not change.
     */
    private String[] initialpkValues;
    /**
     * Per-column length limit for text input; getPrecision returns -1 when the array is missing or
     * too short.
     */
    private int[] Precision;

    // Toolbar used as the support action bar
    Toolbar mToolbar;

    /**
     * Inflates the toolbar without a parent. onCreate later places it at the top of the root
     * layout and makes it the support action bar, so this must run before the form is built.
     */
    private void materialDesignChanges() {
        mToolbar = (Toolbar) ((LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar, null, false);
    }

    /**
     * Cursors are handed to the activity's cursor management only when the platform release string
     * does not start with "3."; otherwise the cursor is left unmanaged.
     */
    public void startManagingCursor(Cursor c) {
        if (!Build.VERSION.RELEASE.startsWith("3.")) {
            super.startManagingCursor(c);
        }
    }

    /**
     * Plain OK dialog that leaves the screen open, unlike showExitMessage.
     */
    public void showMessage(String msg) {

        new AlertDialog.Builder(this)
                .setTitle(EvtavexDatabase.app_name)

                .setIcon(R.drawable.wdbvpo)

                .setMessage(msg)

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * Registers the receiver for the foreground period, and onPause unregisters it. The two must
     * stay paired, because unregistering a receiver that is not registered throws.
     */
    protected void onResume() {
        this.registerReceiver(mIntentReceiver, mIntentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mIntentReceiver);
        super.onPause();
    }

    /**
     * Leaves for HomeScreen whether the user presses Ok or cancels the dialog, so these broadcast
     * cases always end the edit session without saving.
     */
    public void showExitMessage(String str) {
        new AlertDialog.Builder(this)
                .setMessage(str)
                .setTitle(EvtavexDatabase.app_name)

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent homeScreen = new Intent(EditScreen.this, HomeScreen.class);
                        startActivity(homeScreen);
                        finish();
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                Intent homeScreen = new Intent(EditScreen.this, HomeScreen.class);
                startActivity(homeScreen);
                finish();
            }
        }
        ).show();

    }

    /**
     * Returns the length limit for a full column index. It gives -1 when Precision is null or the
     * index is out of range, because the exception is swallowed; NewEditText.setMaxLength ignores
     * -1.
     */
    public int getPrecision(int index) {
        int i = -1;
        try {
            if (Precision != null)
                i = Precision[index];
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * True when the loaded record's status is -1 or -4. In that state the record is treated like a
     * new one for key editing and duplicate checks.
     */
    private boolean isErrorInAddingNewRecordStatus() {
        if ((prevMsgType == (short) -1 || prevMsgType == (short) -4)) {
            return true;
        }
        return false;
    }

    /**
     * Matches a full column index against the key offsets by adding 4; for example, pkColumns {0,
     * 2} make columns 4 and 6 key columns. It is always false in the -1 or -4 status state, so
     * those key fields stay editable.
     */
    public boolean isThisColumnIsPartOfPK(short colIndex) {
        boolean z = false;
        if (!isErrorInAddingNewRecordStatus() && pkColumns != null) {
            for (int i = 0; i < pkColumns.length; i++) {
                if (pkColumns[i] + 4 == colIndex) {
                    return true;
                }
            }
        }
        return z;
    }

    /**
     * Copies the loaded key values using the full-index layout of recordValues (offset + 4). Any
     * failure leaves initialpkValues unchanged, possibly null.
     */
    private void takeBackupOfInitialPKValues(String[] values) {
        try {
            if (pkColumns != null) {
                initialpkValues = new String[pkColumns.length];

                for (int ii = 0; ii < pkColumns.length; ii++) {
                    int jj = pkColumns[ii];
                    initialpkValues[ii] = values[jj + 4];
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares element by element and is true only if every initial value equals the new one. A
     * null array, a null element or a shorter newValues throws and gives false, so the caller then
     * runs the duplicate check.
     */
    private boolean isInitialAndNewPKValuesAreSame(String[] initValues, String[] newValues) {
        boolean z = false;
        try {
            for (int i = 0; i < initValues.length; i++) {
                if (!initValues[i].equals(newValues[i])) {
                    return z;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * Reads the launch extras, then either builds the read-only backup view and returns, or loads
     * the profile, decides the mode and builds one label row and one input row per user column.
     * Errors after the extras are read are logged and leave the screen partly built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialDesignChanges();
        try {
            // The backup branch returns early; the normal path below needs the arguments array and
            // the recordSource and recordID extras.
            bdl = getIntent().getExtras();
            if (bdl.getBoolean("IsBackuRecord", false)) {
                isBackupRecordScreen = true;
                profileName = bdl.getString("profileName");
                destination = bdl.getInt("destination");
                recordSource = bdl.getInt("recordSource");
                recordID = bdl.getInt("recordId");
                this.EditScrenForBackupRecord();
                return;
            }
        } catch (Exception ex) {
            logHandler.getInstance().appendLogEntry("<Error" + ex.toString());
        }


        // The profile name comes from the third argument and drives every later lookup of columns,
        // types and keys.
        arrAsParameter = new String[2];
        arrAsParameter = bdl.getStringArray("arguments");
        recordSource = bdl.getInt("recordSource");
        recordID = bdl.getInt("recordID");
        profileName = arrAsParameter[2];
        pInfo = DBProfileHandler.getProfileInfo(profileName);
        profileID = pInfo.ProfileID;
        destination = pInfo.Destination;
        setTitle(arrAsParameter[0]);
        dFormat = new DecimalFormat();
        dFormat.setDecimalFormatSymbols(
                new DecimalFormatSymbols(
                        Locale.US));
        dFormat.setMaximumFractionDigits(15);
        dFormat.setMinimumFractionDigits(0);
        dFormat.setGroupingUsed(
                false);
        // A case-insensitive match on the title text decides the mode; any other title means edit.
        if (arrAsParameter[0].equalsIgnoreCase("Add Record")) {
            mode =
                    0;
        } else {
            mode =
                    1;
        }
        try {
            columnNames =
                    pInfo.getColumnNamesArray();
            Precision =
                    pInfo.getColumnPrecisionArray();
            columnDataType =
                    pInfo.getColumnDataTypeArray();
            currentProfileDest =
                    pInfo.Destination;

            //setting the primary keys(array index) for the fields which cant be editable.
            pkColumns = pInfo.getPrimaryKeyColumnArray();

            autoInfo = pInfo.autoNoColumns;

            Controls = new Vector<>();
            // In edit mode the stored row is loaded once. Its column 2 is the previous status, and
            // its key values are saved before the user can change anything.
            if (mode == 1) {
                recordValues =
                        DBProfileHandler.getRecordData(recordSource, recordID, pInfo);
                prevMsgType =
                        Short.parseShort(recordValues[2]);
                takeBackupOfInitialPKValues(recordValues);
            }
            // Form container; every user column gets a label row and an input row added in order.
            TableLayout base = new TableLayout(this);
            base.setStretchAllColumns(true);
            base.setShrinkAllColumns(true);
            base.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
            int screenPadding = CSSUtilities.dpToPx(24);
            base.setPadding(screenPadding, 0, screenPadding, screenPadding);
            isBlobColumnPresent = false;
            // Counts image columns over all columns, including the first four.
            for (int i = 0; i < columnDataType.length; i++) {
                if (columnDataType[i] == -2)
                    TotalImageColumns++;
            }
            int padding = CSSUtilities.dpToPx(20);
            // Columns 0 to 3 hold record source, record id, status and status text, so only
            // columns from 4 on get a label and a control. Each handled type adds exactly one
            // control to Controls, which keeps the Controls index equal to the column index minus
            // 4.
            for (int i = 4; i < columnNames.length; i++) {
                TableRow row = new TableRow(this);
                TextViewCompt lb = new TextViewCompt(this);
                lb.setTextColor(0xFFB0B0B0);
                lb.setFont(10);
                lb.setTextSize(12);
                lb.setPadding(0, padding, 0, 0);
                lb.setGravity(Gravity.BOTTOM);
                lb.setEllipsize(TextUtils.TruncateAt.END);
                lb.setText(columnNames[i]);
                row.addView(lb);
                base.addView(row);
                TableRow row1 = new TableRow(this);

                row1.setGravity(Gravity.LEFT);
                boolean isAutoNumber = false;
                // autoInfo stores full column indices, so i is compared directly without an
                // offset.
                if (autoInfo.contains((short) (i))) {
                    isAutoNumber = true;
                }
                // Length limit for this column, or -1 when unknown.
                int precision = this.getPrecision(i);
                switch (columnDataType[i]) {
                    // Checkbox: in edit mode it is checked when the stored text is true in any
                    // case, and it is locked when the column is part of the key.
                    case -7: {
                        NewCheckBox cb = new NewCheckBox(this);
                        cb.id = i;
                        if (mode == 1) {
                            if (recordValues[i].equalsIgnoreCase("true"))
                                cb.setChecked(true);
                            if (isThisColumnIsPartOfPK((short) i)) {
                                cb.setEnabled(false);
                            }
                        }
                        row1.addView(cb);
                        Controls.addElement(cb);
                    }
                    break;
                    // Image: edit mode loads the stored blob through DBProfileHandler. Add mode
                    // starts from the Not Available marker, which NewImageView.saveData treats as
                    // no image.
                    case -2: {
                        NewImageView view;
                        isBlobColumnPresent = true;
                        if (mode == 1)
                            view = new NewImageView(this,
                                    DBProfileHandler.getBlobData(pInfo, recordID, recordSource, columnNames[i]));
                        else
                            view = new NewImageView(this, "Not Available");
                        view.id = i;

                        // Size comes from the shorter screen side minus 20, with height 40 percent
                        // smaller counted in whole hundreds. For example, 720 by 1280 gives w =
                        // 700 and height 700 - 7*40 = 420; integer division drops the remainder,
                        // so w = 699 gives 699 - 240 = 459.
                        Display d = getWindowManager().getDefaultDisplay();
                        int w = d.getWidth();
                        if (w > d.getHeight()) {
                            w = d.getHeight();
                        }
                        w = w - 20;
                        row1.addView(view, new TableRow.LayoutParams(w, w - ((w / 100) * 40)));
                        Controls.addElement(view);
                        break;
                    }
                    case -1:
                    case 1:
                    // Text types are shown as stored, limited to the column precision, and locked
                    // when part of the key.
                    case 12: {
                        NewEditText ed = new NewEditText(this);
                        ed.id = i;
                        ed.setTextSize(18);
                        ed.setMaxLength(precision);
                        ed.setImeOptions(ed.getImeOptions() | EditorInfo.IME_ACTION_NONE);
                        if (mode == 1) {
                            ed.setText(recordValues[i]);
                            if (isThisColumnIsPartOfPK((short) i)) {
                                ed.setEnabled(false);
                            }
                        } else {
                            ed.setText("");
                        }
                        ed.setInputType(147569);
                        row1.addView(ed);
                        Controls.addElement(ed);
                    }
                    break;
                    // Decimal types: stored values are reformatted through dFormat, and an empty
                    // stored value stays empty instead of reaching parseDouble.
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8: {
                        NewEditText ed = new NewEditText(this);
                        ed.id = i;
                        ed.setTextSize(18);
                        ed.setMaxLength(precision);
                        if (mode == 1 && recordValues[i].length() > 0)
                            ed.setText(dFormat.format(Double.parseDouble(recordValues[i])));
                        else
                            ed.setText("");
                        // Auto-number columns are locked unless the record has status -1 or -4;
                        // other key columns are always locked in edit mode.
                        if (mode == 1) {
                            if (isAutoNumber) {
                                if (!isErrorInAddingNewRecordStatus()) {
                                    ed.setEnabled(false);
                                }
                            } else if (isThisColumnIsPartOfPK((short) i)) {
                                ed.setEnabled(false);
                            }
                        }
                        ed.setInputType(131187);
                        row1.addView(ed);
                        Controls.addElement(ed);
                    }
                    break;
                    // Integer types: add mode prefills auto-number columns with DBProfileHandler's
                    // next number, and every other field starts empty.
                    case -6:
                    case 4:
                    case 5:
                        NewEditText ed = new NewEditText(this);
                        ed.id =
                                i;
                        ed.setTextSize(18);
                        ed.setMaxLength(precision);
                        if (mode == 1) {
                            ed.setText(recordValues[i]);
                            if (isAutoNumber) {
                                if (!isErrorInAddingNewRecordStatus())
                                    ed.setEnabled(false);
                            } else if (isThisColumnIsPartOfPK((short) i)) {
                                ed.setEnabled(false);
                            }
                        } else {
                            if (isAutoNumber) {
                                ed.setText("" + DBProfileHandler.getNextAutoNumber(pInfo, columnNames[i]));
                            } else {
                                ed.setText("");
                            }
                        }
                        ed.setInputType(131187);
                        row1.addView(ed);
                        Controls.addElement(ed);
                        break;
                    // Date-only field; DateTime keeps the value and shows it in the user's date
                    // preference.
                    case 9:
                        DateTime ed1 = new DateTime(this);
                        ed1.id = i;
                        ed1.Mode_2 = 1;
                        ed1.setTextSize(18);

                        if (mode == 1) {
                            ed1.setDate(recordValues[i]);
                            if (isThisColumnIsPartOfPK((short) i)) {
                                ed1.setEnabled(false);
                            }
                        } else
                            ed1.setDate("");

                        row1.addView(ed1);

                        Controls.addElement(ed1);
                        break;
                    // Time-only field, shown in the user's time preference.
                    case 10:
                        DateTime ed2 = new DateTime(this);
                        ed2.id =
                                i;
                        ed2.Mode_2 = 2;
                        ed2.setTextSize(18);

                        if (mode == 1) {
                            ed2.setDate(recordValues[i]);
                            if (isThisColumnIsPartOfPK((short) i)) {
                                ed2.setEnabled(false);
                            }
                        } else
                            ed2.setDate("");

                        row1.addView(ed2);
                        Controls.addElement(ed2);
                        break;
                    // Date-and-time field, stretched to the full row width.
                    case 11:
                    case 15:
                    case 93:
                        DateTime ed3 = new DateTime(this);
                        ed3.id =
                                i;
                        ed3.Mode_2 = 3;
                        ed3.setTextSize(18);

                        if (mode == 1) {
                            ed3.setDate(recordValues[i]);
                            if (isThisColumnIsPartOfPK((short) i)) {
                                ed3.setEnabled(false);
                            }
                        } else
                            ed3.setDate("");

                        row1.addView(ed3, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        Controls.addElement(ed3);
                        break;
                }
                // The input row fills the width; the label row above uses default params.
                base.addView(row1, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

            // Root layout holds the toolbar above the form
            LinearLayout rootLayout = new LinearLayout(this);
            // The toolbar sits above the form in one vertical layout, and the whole layout
            // scrolls, so the toolbar scrolls away with long forms.
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.addView(mToolbar);
            rootLayout.addView(base);

            // Makes the inflated toolbar the action bar, so the Save and Cancel items from
            // onCreateOptionsMenu appear on it.
            setSupportActionBar(mToolbar);

            ScrollView sv = new ScrollView(this);
            sv.setBackgroundColor(0xFFFAFAFA);
            sv.addView(rootLayout);
            setContentView(sv);

            // The toolbar's navigation icon behaves like the back key.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackKeyPressed();
                }
            });

        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("Err at EdtScr.OnCreate() : " + e.toString());
        }

    }

    /**
     * Builds a read-only form from BackupHandler data for the backup record given by profileName,
     * destination, recordSource and recordID. Inputs are non-focusable or disabled and no menu
     * items are added, so nothing on this view can be saved.
     */
    public void EditScrenForBackupRecord() {

        try {
            this.setTitle(profileName);
            try {
                columnNames = BackupHandler.getColumnNames(profileName, destination);
                columnDataType = BackupHandler.getColumnType(profileName, destination);
                currentProfileDest = destination;
                Controls = new Vector<>();
                recordValues = BackupHandler.getRecordData(recordSource, recordID, profileName, destination);

                TableLayout base = new TableLayout(this);
                base.setStretchAllColumns(true);
                base.setShrinkAllColumns(true);
                base.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                base.setPadding(10, 10, 10, 10);

                isBlobColumnPresent = false;
                // TotalImageColumns is counted before the loop because each image path lookup
                // below receives it.
                for (int i = 0; i < columnDataType.length; i++) {
                    if (columnDataType[i] == -2)
                        TotalImageColumns++;
                }
                // Same column layout as the editing form: columns from 4 on, with one label row
                // and one input row each.
                for (int i = 4; i < columnNames.length; i++) {
                    TableRow row = new TableRow(this);
                    TextView lb = new TextView(this);
                    lb.setTextColor(Color.DKGRAY);
                    lb.setGravity(Gravity.BOTTOM);
                    lb.setEllipsize(TextUtils.TruncateAt.END);
                    lb.setText(columnNames[i]);
                    lb.setTextSize(18);
                    row.addView(lb);
                    base.addView(row);
                    TableRow row1 = new TableRow(this);
                    row1.setGravity(Gravity.LEFT);
                    switch (columnDataType[i]) {
                        case -7: {
                            NewCheckBox cb = new NewCheckBox(this);
                            cb.id = i;
                            if (recordValues[i].equalsIgnoreCase("true"))
                                cb.setChecked(true);
                            cb.setEnabled(false);
                            row1.addView(cb);
                            Controls.addElement(cb);

                        }
                        break;
                        // Backup images are read from the backup file path rather than the
                        // database blob; BKImageView only displays them.
                        case -2: {
                            isBlobColumnPresent = true;
                            BKImageView zImage = new BKImageView(this, CSSUtilities.getBackupFilePath(profileName, columnNames[i], recordSource, recordID, destination, TotalImageColumns));

                            Display d = getWindowManager().getDefaultDisplay();
                            int w = d.getWidth();
                            if (w > d.getHeight()) {
                                w = d.getHeight();
                            }
                            w = w - 20;
                            row1.addView(zImage, new TableRow.LayoutParams(w, w - ((w / 100) * 40)));
                            Controls.addElement(zImage);
                            break;
                        }
                        case -1:
                        case 1:
                        case 12: {
                            NewEditText ed2 = new NewEditText(this);
                            ed2.id = i;
                            ed2.setTextSize(18);
                            ed2.setText(recordValues[i]);
                            ed2.setFocusable(false);
                            row1.addView(ed2);
                            Controls.addElement(ed2);
                            break;
                        }
                        // All numeric types show the stored text unformatted here, unlike the
                        // editing form.
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                        case 8:
                        case -6:
                        case 4:
                        case 5:
                            NewEditText ed = new NewEditText(this);
                            ed.id =
                                    i;
                            ed.setTextSize(18);

                            ed.setText(recordValues[i]);
                            ed.setFocusable(false);
                            row1.addView(ed);
                            Controls.addElement(ed);
                            break;
                        case 9: {
                            DateTime ed1 = new DateTime(this);
                            ed1.id = i;
                            ed1.Mode_2 = 1;
                            ed1.setTextSize(18);

                            ed1.setDate(recordValues[i]);
                            ed1.setFocusable(false);
                            row1.addView(ed1);

                            Controls.addElement(ed1);
                            break;
                        }
                        case 10: {
                            DateTime ed2 = new DateTime(this);
                            ed2.id = i;
                            ed2.Mode_2 = 2;
                            ed2.setTextSize(18);

                            ed2.setDate(recordValues[i]);
                            ed2.setFocusable(false);
                            row1.addView(ed2);
                            Controls.addElement(ed2);
                            break;
                        }
                        case 11:
                        case 15:
                        case 93: {
                            DateTime ed3 = new DateTime(this);
                            ed3.id = i;
                            ed3.Mode_2 = 3;
                            ed3.setTextSize(18);

                            ed3.setDate(recordValues[i]);
                            ed3.setEnabled(false);
                            row1.addView(ed3, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                            Controls.addElement(ed3);
                            break;
                        }
                    }
                    base.addView(row1, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
                ScrollView sv = new ScrollView(this);
                sv.addView(base);
                setContentView(sv);
            } catch (Exception ex) {
                logHandler.getInstance().appendLogEntry("<ES.ForBkup>" + ex.toString());
            }
        } catch (Exception exou) {
            logHandler.getInstance().appendLogEntry("<ES.ForBkup1>" + exou.toString());
        }
    }

    /**
     * Returns to the screen named by arrAsParameter[1]: the single-record screen, the find results
     * (multi or single) from the saved find bundle, or the grid otherwise. The remembered row and
     * column indices let that screen restore its position, and any exception is swallowed.
     */
    public void exit() {
        try {
            if (arrAsParameter[1].equals("SingleRecord")) {
                Bundle bdl = new Bundle();
                bdl.putString("callingScreen", "EditScreen");
                bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
                Intent gridscreen = new Intent(this, singleRecordScreenWithScroll.class);
                gridscreen.putExtras(bdl);

                startActivity(gridscreen);
                finish();
            } else if (arrAsParameter[1].equals("MultiRecordFind")) {
                Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                Intent intentMultirec = new Intent(this, findResultInMultirecord.class);
                intentMultirec.putExtras(bdl);
                startActivity(intentMultirec);
                finish();
            } else if (arrAsParameter[1].equals("SingleRecordFind")) {
                Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                Intent intentSingleRec = new Intent(this, findResultInSingleRecord.class);
                intentSingleRec.putExtras(bdl);
                startActivity(intentSingleRec);
                finish();
            } else {
                Bundle bdl = new Bundle();
                bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
                bdl.putString("profileName", profileName);
                Intent multiRecord = new Intent(this, GridScreen.class);
                multiRecord.putExtras(bdl);
                startActivity(multiRecord);
                finish();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reads every control in Controls order and records its raw value: checkboxes as 1 or 0,
     * images as their current path or marker, text and date fields as text. DateTime.getText
     * returns the storage string, not the label. Must run after onCreate has filled Controls and
     * before validateField.
     */
    public void collectRecordValues() {

        int size = columnNames.length;
        collectedValues = new Vector<>();

        // i walks Controls from 0 while the type is read at i + 4; a cast fails if a control does
        // not match its column's type.
        for (int i = 0; i < size - 4; i++) {
            Object obj = Controls.elementAt(i);
            switch (columnDataType[i + 4]) {
                case -7: {
                    NewCheckBox cb = (NewCheckBox) obj;
                    if (cb.isChecked())
                        collectedValues.add("1");
                    else
                        collectedValues.add("0");
                }
                break;
                case -2: {
                    NewImageView image = (NewImageView) obj;
                    collectedValues.add(image.getData());
                    break;
                }
                case -1:
                case 1:
                case 12: {
                    NewEditText ed2 = (NewEditText) obj;
                    collectedValues.add(ed2.getText().toString());

                }
                break;
                case 2:
                case 3:
                case 6:
                case 7:
                case 8: {
                    NewEditText ed = (NewEditText) obj;
                    String str = ed.getText().toString();
                    collectedValues.add(str);
                    break;
                }
                case -6:
                case 4:
                case 5: {
                    NewEditText ed = (NewEditText) obj;
                    String str = ed.getText().toString();
                    collectedValues.add(str);

                    break;
                }
                case 9: {
                    DateTime ed1 = (DateTime) obj;
                    collectedValues.add(ed1.getText().toString());

                }
                break;
                case 10: {
                    DateTime ed2 = (DateTime) obj;
                    collectedValues.add(ed2.getText().toString());

                }
                break;
                case 11:
                case 15:
                case 93: {
                    DateTime ed3 = (DateTime) obj;
                    collectedValues.add(ed3.getText().toString());
                    break;
                }
            }
        }
    }

    /**
     * Acts only on success, showing a toast and reopening the calling screen. On failure it does
     * nothing, so the form stays open with the entered values for another attempt.
     */
    public void handleExitCommand(boolean isok) {
        if (isok) {
            if (toastMessage == null) {
                toastMessage = "";
            }
            // A message set by saveRecord, such as Network Error, wins. Otherwise the text depends
            // on whether record sync is on and the send worked, or, with sync off, on add versus
            // edit.
            if (toastMessage.length() > 0) {
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            } else {
                if (SyncSettings.getInstance().isSyncRecord()) {
                    if (isSyncProper) {
                        Toast.makeText(
                                this,
                                "Record submitted to desktop successfully.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                this,
                                "Problem occurred to record while submitting to desktop.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (arrAsParameter[0].equals("Add Record")) {
                        Toast.makeText(this, "Record added successfully", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(this, "Record updated successfully", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            // Same navigation as exit, chosen by arrAsParameter[1].
            if (arrAsParameter[1].equals("SingleRecord")) {
                Bundle bdl = new Bundle();
                bdl.putString("callingScreen", "EditScreen");
                bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
                Intent gridscreen = new Intent(this, singleRecordScreenWithScroll.class);
                gridscreen.putExtras(bdl);
                startActivity(gridscreen);
                finish();
            } else if (arrAsParameter[1].equals("MultiRecordFind")) {
                Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                Intent intentMultirec = new Intent(this, findResultInMultirecord.class);
                intentMultirec.putExtras(bdl);
                startActivity(intentMultirec);
                finish();
            } else if (arrAsParameter[1].equals("SingleRecordFind")) {
                Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                Intent intentSingleRec = new Intent(this, findResultInSingleRecord.class);
                intentSingleRec.putExtras(bdl);
                startActivity(intentSingleRec);
                finish();
            } else {
                Bundle bdl = new Bundle();
                bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
                bdl.putString("profileName", profileName);

                Intent multiRecord = new Intent(this, GridScreen.class);
                multiRecord.putExtras(bdl);
                startActivity(multiRecord);
                finish();
            }
        }
    }

    /**
     * Save thread body: runs saveRecord off the UI thread and posts the outcome to handler under
     * the key isok.
     */
    @Override
    public void run() {
        // Gives this worker thread a Looper. Looper.prepare throws if called twice on one thread,
        // so each save must use a new Thread, as onOptionsItemSelected does.
        Looper.prepare();
        boolean isok = saveRecord();
        Message msg = new Message();
        Bundle bdl = new Bundle();
        bdl.putBoolean("isok", isok);
        msg.setData(bdl);
        handler.sendMessage(msg);
    }

    /**
     * Builds the managed dialogs. The pickers take mYear, mMonth, mDay, mHour and mMinute at
     * creation time, which is why callers remove a dialog before showing it again. Unknown ids
     * return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        android.app.AlertDialog dig = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dig = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);

                break;

            // The time picker is always built in 12-hour mode here.
            case TIME_DIALOG_ID:
                dig = new TimePickerDialog(this, mTimeSetListener, mHour,
                        mMinute, false);

                break;

            // Fixed add-failure text with an Ok button that only closes it.
            case MESSAGE_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage("Problem in record Add, \t Please re-enter values.")

                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                dig = builder.create();
                break;
        }
        return dig;
    }

    /**
     * Only the editing form gets Save and Cancel; the backup view shows no items.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        if (!bdl.getBoolean("IsBackuRecord", false)) {
            menu.add(0, mnuSaveRecord, 0, "Save Record");
            menu.add(0, mnuClose, 1, "Cancel");
        }
        return true;
    }

    /**
     * Save collects and validates on the UI thread, because validateField shows its alerts
     * directly, then starts the worker. Invalid data is only logged here, since validateField has
     * already told the user. Cancel removes CSSUtilities' temporary files and returns to the
     * caller.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case mnuSaveRecord:
                collectRecordValues();
                boolean isValid = validateField();

                if (!isValid) {
                    String msg = "<EdtScr.saveRecord()><0> data invalid.";
                    logHandler.getInstance().appendLogEntry(msg);
                } else {
                    // The progress dialog stays up until handler or SyncMessageHandler dismisses
                    // it.
                    myProgressDialog = null;
                    myProgressDialog =
                            ProgressDialog.show(this, EvtavexDatabase.app_name,
                                    "Syncing in progress.\n\nPlease wait...", true);

                    Thread thread =
                            new Thread(this);
                    thread.start();
                }
                break;

            case mnuClose:
                CSSUtilities.removeAllTempFiles();
                // Cancel checks for MultiRecord explicitly and sends any other unmatched caller to
                // the single-record screen, whereas handleExitCommand sends unmatched callers to
                // the grid.
                if (arrAsParameter[1].equals("MultiRecord")) {
                    Bundle bdl = new Bundle();
                    bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                    bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
                    bdl.putString("profileName", profileName);
                    Intent gridScreen = new Intent(this, GridScreen.class);
                    gridScreen.putExtras(bdl);
                    startActivity(gridScreen);
                    finish();
                } else if (arrAsParameter[1]
                        .equals("MultiRecordFind")) {
                    Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                    Intent intentMultirec = new Intent(this, findResultInMultirecord.class);
                    intentMultirec.putExtras(bdl);
                    startActivity(intentMultirec);
                    finish();
                } else if (arrAsParameter[1].equals("SingleRecordFind")) {
                    Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                    Intent intentSingleRec = new Intent(this, findResultInSingleRecord.class);
                    intentSingleRec.putExtras(bdl);
                    startActivity(intentSingleRec);
                    finish();
                } else {
                    Bundle bdl = new Bundle();
                    bdl.putString("callingScreen", "EditScreen");

                    bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                    bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());

                    Intent singleRec = new Intent(this, singleRecordScreenWithScroll.class);
                    singleRec.putExtras(bdl);
                    startActivity(singleRec);
                    finish();
                }
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Shared by the back key and the toolbar icon. It always returns true, so the key is consumed
     * even when navigation throws. Callers other than the backup view are reopened exactly as
     * Cancel does.
     */
    private boolean onBackKeyPressed() {
        try {
            CSSUtilities.removeAllTempFiles();
            if (isBackupRecordScreen) {
                // The read-only backup view was opened over BackupGridScreen, which is still there.
                finish();
                return true;
            }
            if (arrAsParameter[1].equals("MultiRecord")) {
                Bundle bdl = new Bundle();
                bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());
                bdl.putString("profileName", profileName);
                Intent gridScreen = new Intent(this, GridScreen.class);
                gridScreen.putExtras(bdl);
                startActivity(gridScreen);
                finish();
            } else if (arrAsParameter[1].equals("MultiRecordFind")) {
                Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                Intent intentMultirec = new Intent(this, findResultInMultirecord.class);
                intentMultirec.putExtras(bdl);
                startActivity(intentMultirec);
                finish();
            } else if (arrAsParameter[1].equals("SingleRecordFind")) {
                Bundle bdl = CSSUtilities.getInstance().getFindBundle();
                Intent intentSingleRec = new Intent(this, findResultInSingleRecord.class);
                intentSingleRec.putExtras(bdl);
                startActivity(intentSingleRec);
                finish();
            } else {
                Bundle bdl = new Bundle();
                bdl.putString("callingScreen", "EditScreen");
                bdl.putInt("selectedRecordIndex", CSSUtilities.getInstance().getRID());
                bdl.putInt("selectedColumnIndex", CSSUtilities.getInstance().getCID());

                Intent singleRec = new Intent(this, singleRecordScreenWithScroll.class);
                singleRec.putExtras(bdl);
                startActivity(singleRec);
                finish();
            }
        } catch (Exception e) {
            Logger.e("EDT_BAK", e);
        }
        return true;
    }

    /**
     * Back keys, as KeyUtils recognizes them, go to onBackKeyPressed; other keys return false
     * without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyUtils.isBackKey(keyCode)) {
            return onBackKeyPressed();
        }
        return false;
    }

    /**
     * Writes each image column's file through its NewImageView, found at the column index minus 4
     * in Controls. A failure on one image is printed and the remaining images are still saved.
     */
    private void saveBinaryData() {
        for (int i = 4; i < columnDataType.length; i++) {
            if (columnDataType[i] == -2) {
                try {
                    NewImageView temp = (NewImageView) Controls.get(i - 4);
                    temp.saveData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds ContentValues from the normalized recordValues and inserts or updates the profile
     * table, then writes image files and the backup copy. For profiles with an id above 0 it
     * queues a resend entry and, with record sync on and no sync running, sends the record to the
     * desktop; a failed or skipped send marks the row for resend. Returns false only when the
     * insert or update fails or an exception occurs.
     */
    public boolean saveRecord() {
        boolean saved = true;
        try {
            String query  = null;
            // This local profileID shadows the field and is looked up fresh by name.
            int profileID = DBProfileHandler.getProfileID(profileName);
            ContentValues rowValues = new ContentValues();
            short msgType = 3;
            String recInfo = null;
            // Add: the four system columns get the source, the id, the status and the status text.
            // Profiles without an id above 0 get status 0 and empty text; others start as -4 with
            // the resend text.
            if (arrAsParameter[0].equals("Add Record")) {
                if (profileID <= 0) {
                    rowValues.put(columnNames[0], recordSource);
                    rowValues.put(columnNames[1], recordID);
                    rowValues.put(columnNames[2], (byte) 0);
                    rowValues.put(columnNames[3], "");
                } else {
                    rowValues.put(columnNames[0], recordSource);
                    rowValues.put(columnNames[1], recordID);
                    rowValues.put(columnNames[2], (byte) -4);
                    rowValues
                            .put(
                                    columnNames[3],
                                    "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.");
                }
                // Stores a fixed row index in CSSUtilities; the screen reopened afterwards reads
                // it back through getRID.
                CSSUtilities.getInstance().setRID(9999999);
                // i walks full column indices while ii walks recordValues, which validateField
                // made zero-based. ii must advance once per column even when a type has no case.
                short i = 4;
                short ii = 0;
                String colName;
                for (; i < columnNames.length; i++) {
                    // Brackets quote the column name for SQLite, so names with spaces still work
                    // as keys.
                    colName = "[" + columnNames[i] + "]";
                    switch (columnDataType[i]) {
                        // Checkboxes are stored as the text true or false; validateField has
                        // already reduced them to 1 or 0.
                        case -7: {
                            if (recordValues[ii].equals("1")
                                    || recordValues[ii].equalsIgnoreCase("true")) {
                                rowValues.put(colName, "true");
                            } else {
                                rowValues.put(colName, "false");
                            }
                        }
                        break;
                        // An image column stores its file path, encoded as UTF-16BE, as the blob.
                        // The picture itself goes to that file in saveBinaryData after the row is
                        // written.
                        case -2: {
                            String path = CSSUtilities.getFilePath(profileName, colName,
                                    recordSource, recordID, this.destination, TotalImageColumns);
                            rowValues.put(colName, path.getBytes("UTF-16BE"));
                            break;
                        }
                        // Text that does not parse as an integer, including empty input, is stored
                        // as an empty string instead of failing the save.
                        case -6:
                        case 4:
                        case 5: {
                            try {
                                rowValues.put(colName, Integer.parseInt(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 6: {
                            try {
                                rowValues.put(colName, Float.parseFloat(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 7: {
                            try {
                                rowValues.put(colName, Double.parseDouble(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        // Empty input is checked before parsing here, but the stored result is the
                        // same empty string.
                        case 2:
                        case 3: {
                            try {
                                String temp = recordValues[ii];
                                if (temp.length() > 0) {
                                    rowValues.put(colName, Double.parseDouble(temp));
                                } else {
                                    rowValues.put(colName, "");
                                }
                            } catch (Exception e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 8: {
                            try {
                                rowValues.put(colName, Double.parseDouble(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        // Text types are stored unchanged.
                        case -1:
                        case 0:
                        case 1:
                        case 12:
                            rowValues.put(colName, recordValues[ii]);
                            break;
                        // Date and time fields hold the storage string produced by
                        // DateTime.getText.
                        case 9:
                            rowValues.put(colName, recordValues[ii]);
                            break;
                        case 10:
                            rowValues.put(colName, recordValues[ii]);
                            break;
                        case 11:
                        case 15:
                        case 93:

                            rowValues.put(colName, recordValues[ii]);
                            break;
                    }
                    ii++;
                }// for
                // set msg type
                msgType = 3;
            }// Add Records
            else {// Edit Records
                // Edit: a record with previous status -1 or -4 keeps status -4 and the resend
                // text. Any other edited record becomes -5, waiting for acknowledgment; profiles
                // without an id above 0 get status 0 and empty text.
                if (prevMsgType == -1 || prevMsgType == -4) {
                    msgType = -4;
                    recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
                } else {
                    msgType = -5;
                    recInfo = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                }
                if (profileID <= 0) {
                    rowValues.put(columnNames[2], (byte) 0);
                    rowValues.put(columnNames[3], "");
                } else {
                    rowValues.put(columnNames[2], msgType);
                    rowValues.put(columnNames[3], recInfo);
                }
                short ii = 0;
                short i = 4;
                String colName;
                // Same per-type conversion as the add loop, but image columns have no case, so
                // they are not written to the row; saveBinaryData updates the image file instead.
                for (String[] tempColumnNames = columnNames; i < tempColumnNames.length; i++) {
                    colName = "[" + columnNames[i] + "]";
                    switch (columnDataType[i]) {
                        case -7: {
                            if (recordValues[ii].equals("1")
                                    || recordValues[ii].equalsIgnoreCase("true")) {
                                rowValues.put(colName, "true");
                            } else {
                                rowValues.put(colName, "false");
                            }
                        }
                        break;
                        case -6:
                        case 4:
                        case 5: {
                            try {
                                rowValues.put(colName, Integer.parseInt(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 6: {
                            try {
                                rowValues.put(colName, Float.parseFloat(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 7: {
                            try {
                                rowValues.put(colName, Double.parseDouble(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 2:
                        case 3: {
                            try {
                                String temp = recordValues[ii];
                                if (temp.length() > 0) {
                                    rowValues.put(colName, Double.parseDouble(temp));
                                } else {
                                    rowValues.put(colName, "");
                                }
                            } catch (Exception e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case 8: {
                            try {
                                rowValues.put(colName, Double.parseDouble(recordValues[ii]));
                            } catch (NumberFormatException e) {
                                rowValues.put(colName, "");
                            }
                        }
                        break;
                        case -1:
                        case 0:
                        case 1:
                        case 12:
                            rowValues.put(colName, recordValues[ii]);
                            break;
                        case 9:
                            rowValues.put(colName, recordValues[ii]);
                            break;
                        case 10:
                            rowValues.put(colName, recordValues[ii]);
                            break;
                        // No break here, so it falls into default, which only breaks.
                        case 11:
                        case 15:
                        case 93:
                            rowValues.put(colName, recordValues[ii]);
                        default:
                            break;
                    }
                    ii++;
                }
                // Rows are matched on source and record id; both are ints, so the concatenation
                // needs no quoting.
                query = " wdbvpSource = " + recordSource +
                        " AND wdbvpRecID = " + recordID;
                // msgType is reused from here on. 3 means the edit counts as an add (previous
                // status -1, -4 or 1), and 4 means an update; it steers the log text and the
                // resend status below.
                if (prevMsgType == -1 || prevMsgType == -4 ||
                        prevMsgType == 1) {
                    msgType = 3;
                } else if (prevMsgType == -2) {
                    msgType = 4;
                } else {
                    msgType = 4;
                }
            } // Edit Record
            boolean retVal = false;
            // mode, not the title text, picks insert or update.
            if (mode == 0) {
                retVal = DatabaseHandler.getInstance().InsertRow("[" + profileName + "]",
                        rowValues, currentProfileDest);
            } else {
                retVal = DatabaseHandler.getInstance().UpdateRow("[" + profileName + "]",
                        rowValues, query, currentProfileDest);
            }
            // Image files and backup copies are written only after the row itself has been stored.
            if (retVal) {
                if (isBlobColumnPresent)
                    saveBinaryData();
                if (mode == 0)
                    BackupHandler.addRecord(profileName, currentProfileDest, rowValues,
                            recordSource, recordID, columnNames, columnDataType,
                            isBlobColumnPresent, TotalImageColumns);
                else
                    BackupHandler.updateRecord(profileName, currentProfileDest, rowValues,
                            recordSource, recordID, columnNames, columnDataType,
                            isBlobColumnPresent, TotalImageColumns);
                // Profiles without an id above 0 only get a log entry; nothing is queued or sent.
                if (profileID <= 0) {
                    if (msgType == 3)
                        logHandler.getInstance().appendLogEntry("Record Added in " + profileName);
                    else if (msgType == 4)
                        logHandler.getInstance().appendLogEntry("Record Updated in " + profileName);
                } else {
                    DBProfileHandler.addResendRecordEntry(profileName, recordSource, recordID);
                    CSSUtilities.removeAllTempFiles();
                    boolean retval = false;
                    boolean isAutoSyncingInProgess = false;
                    // A direct send happens only when record sync is enabled and no other sync is
                    // in progress. Otherwise retval stays false and the row is marked for resend
                    // below.
                    if (SyncSettings.getInstance().isSyncRecord()) {
                        if (SyncSettings.getInstance().getSyncingInProgressFlag()) {
                            isAutoSyncingInProgess = true;
                        } else {
                            retval = CSSUtilities.SendDataToDesktop(
                                    CSSUtilities.createRecordData(pInfo, recordSource, recordID));
                            isSyncProper = retval;
                        }
                    }
                    // After a failed or skipped send, the syncing flag is cleared unless another
                    // sync owns it. The row's status is rewritten to -5 for updates or -4 for
                    // adds, with a matching text.
                    if (!retval) {
                        if (!isAutoSyncingInProgess) {
                            SyncSettings.getInstance().setSyncingInProgressFlag(false);
                        }
                        if (msgType != 3) {
                            msgType = -5;
                            recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
                        } else {
                            msgType = -4;
                            recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
                        }
                        // Built by string concatenation. recInfo is one of the fixed texts above,
                        // and none contains a single quote, which the quoted literal relies on.
                        DatabaseHandler.getInstance().execSQL(
                                "UPDATE [" + profileName + "] SET recordStatus ="
                                        + msgType + " ,recordInfo ='" + recInfo
                                        + "' where wdbvpSource =" + recordSource
                                        + " AND wdbvpRecID =" + recordID, currentProfileDest);
                        DBProfileHandler.addResendRecordEntry(profileName, recordSource, recordID);
                        // While another sync runs, the user sees the plain success text.
                        // Otherwise, with record sync on the outcome is reported as Network Error,
                        // and with it off no message replaces the default.
                        if (isAutoSyncingInProgess) {
                            if (mode == 0)
                                toastMessage = "Record added successfully";
                            else
                                toastMessage = "Record updated successfully";
                        } else {
                            if (SyncSettings.getInstance().isSyncRecord()) {
                                toastMessage = "Network Error";
                            } else {
                                toastMessage = "";
                            }
                        }
                    }
                }
            } else {

                // The insert or update returned false, so nothing else is written.
                saved = false;
                logHandler.getInstance().appendLogEntry(
                        "<EDTSCN.SVREC> Problem in Add/Update record");
            }
        } catch (Exception ex) {
            // Any exception also clears the syncing flag, so syncronizeData does not later see a
            // stale flag.
            String msg = "EdtScr.Error in record save " + ex.toString();
            logHandler.getInstance().appendLogEntry(msg);
            SyncSettings.getInstance().setSyncingInProgressFlag(false);
            saved = false;
        }
        return saved;
    }

    /**
     * Big-endian 4-byte form of an int, where byte 0 takes bits 24 to 31. For example, 258 gives
     * {0, 0, 1, 2}, and -1 gives four 0xFF bytes because >>> shifts in zeros and & 0xFF keeps the
     * low byte.
     */
    public static byte[] intToByteArray(int value) {

        byte[] b = new byte[4];

        for (int i = 0; i < 4; i++) {

            // offset is 24, 16, 8 and 0 for i = 0 to 3.
            int offset = (b.length - 1 - i) * 8;

            b[i] = (byte) ((value >>> offset) & 0xFF);

        }

        return b;

    }

    /**
     * Turns collectedValues into normalized strings in a fresh zero-based recordValues, rejecting
     * bad numbers with an alert and false. For adds, and for records with status -1 or -4, it then
     * checks the key values for duplicates. Any unexpected exception gives a generic alert and
     * false.
     */
    boolean validateField() {
        boolean valid = true;
        try {

            // Replaces the loaded row; from here recordValues is indexed by column index minus 4,
            // as saveRecord expects.
            recordValues = new String[columnNames.length - 4];
            String oneFieldText;
            short i = 4;
            short ii = 0;
            for (; i < columnNames.length; i++) {
                switch (columnDataType[i]) {
                    case -7: {
                        oneFieldText = collectedValues.elementAt(ii).toString();
                        // collectRecordValues already stores 1 or 0; true is accepted as well.
                        if (oneFieldText.equals("true") || oneFieldText.equals("1")) {
                            recordValues[ii] = "1";
                        } else {
                            recordValues[ii] = "0";
                        }
                    }
                    break;
                    case 1:
                    case 12:
                    case -1:
                    case 0: {
                        oneFieldText = collectedValues.elementAt(ii).toString();
                        recordValues[ii] = oneFieldText;
                    }
                    break;
                    // Integer types: text with a dot is rounded up with Math.ceil, so 12.3 becomes
                    // 13 and -2.5 becomes -2. Integer.parseInt then rejects anything left, such as
                    // abc or values beyond the int range. Empty input stays empty.
                    case -6:
                    case 5:
                    case 4: {

                        oneFieldText = collectedValues.elementAt(ii).toString();

                        try {
                            double dd;
                            // Decimal input is rounded up to a whole number
                            if (oneFieldText.contains(".")) {
                                try {
                                    oneFieldText = oneFieldText + "";
                                    dd = Double.parseDouble(oneFieldText);
                                    // If the dotted text does not parse, it is kept as typed and
                                    // then fails Integer.parseInt below.
                                    oneFieldText = (int) Math.ceil(dd) + "";
                                } catch (Exception exr) {
                                }
                            }

                            // The round trip through int drops leading zeros, so 007 becomes 7.
                            if (oneFieldText.length() > 0) {
                                int tempVal = Integer.parseInt(oneFieldText);

                                oneFieldText = Integer.toString(tempVal);
                            }
                        } catch (NumberFormatException ex) {
                            String st = "<FS.VF.NF><0><"
                                    + oneFieldText + ">" + ex.toString();
                            Log(st);

                            inform("Please enter valid value in \""
                                    + columnNames[i] + "\" field.");
                            return false;
                        }
                        recordValues[ii] = oneFieldText;
                    }
                    break;

                    // Floating types are rewritten with Double.toString, so 5 becomes 5.0 and 1e3
                    // becomes 1000.0; empty input stays empty.
                    case 6:
                    case 7:
                    case 8: {
                        oneFieldText = collectedValues.elementAt(ii).toString();
                        try {
                            if (oneFieldText.length() > 0) {
                                double tempVal = Double.parseDouble(oneFieldText);
                                oneFieldText = Double.toString(tempVal);
                            }
                        } catch (NumberFormatException ex) {
                            String st = "<FS.VF.NF><2><" + oneFieldText + ">" + ex.toString();
                            Log(st);
                            inform("Please enter valid value in \"" + columnNames[i] + "\" field.");
                            return false;
                        }
                        recordValues[ii] = oneFieldText;
                    }
                    break;
                    // Same handling as the floating types; only the log tag differs.
                    case 2:
                    case 3: {
                        oneFieldText = collectedValues.elementAt(ii).toString();
                        try {
                            if (oneFieldText.length() > 0) {
                                double tempVal = Double.parseDouble(oneFieldText);
                                oneFieldText = Double.toString(tempVal);
                            }
                        } catch (NumberFormatException ex) {
                            String st = "<FS.VF.NF><4><" + oneFieldText + ">" + ex.toString();
                            Log(st);
                            inform("Please enter valid value in \"" + columnNames[i] + "\" field.");
                            return false;
                        }
                        recordValues[ii] = oneFieldText;
                    }
                    break;

                    // Date and time fields pass through unchecked.
                    case 9:
                    case 10:
                    case 11:
                    case 15:
                    case 93: {
                        recordValues[ii] = collectedValues.elementAt(ii).toString();
                    }
                    break;
                }
                ii++;
            }
            // The duplicate check runs for new records and for records with status -1 or -4;
            // ordinary edits cannot change key fields, because onCreate disabled them.
            boolean isErrInAddNewRecStatus = isErrorInAddingNewRecordStatus();

            // Validation for unique key fields
            if ((mode == 0 || isErrInAddNewRecStatus)) {
                if (pkColumns != null) {
                    // Builds parallel arrays of key column names (full index jj + 4) and new
                    // values (zero-based index jj).
                    String[] pkColumnsInString = new String[pkColumns.length];
                    String[] pkColumnValues = new String[pkColumns.length];
                    for (int ii1 = 0; ii1 < pkColumns.length; ii1++) {
                        int jj = pkColumns[ii1];
                        pkColumnsInString[ii1] = columnNames[jj + 4];
                        pkColumnValues[ii1] = recordValues[jj];
                    }
                    boolean isExist;
                    // Only a record with status -1 or -4 has initial key values to compare
                    // against; unchanged keys return true at once.
                    if (isErrInAddNewRecStatus) {

                        if (isInitialAndNewPKValuesAreSame(initialpkValues, pkColumnValues)) {
                            // Key values unchanged, no duplicate check needed
                            return true;
                        }
                        isExist = DBProfileHandler.isRecordExitsForGivenPK(pInfo,
                                pkColumnsInString, pkColumnValues);
                    } else {
                        isExist = DBProfileHandler.isRecordExitsForGivenPK(pInfo,
                                pkColumnsInString, pkColumnValues);
                    }
                    // A duplicate shows an alert and returns false, which stops the save in
                    // onOptionsItemSelected.
                    if (isExist) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(this);
                        adb.setIcon(R.drawable.wdbvpo);
                        adb.setTitle(EvtavexDatabase.app_name);
                        adb
                                .setMessage("This data will create duplicate value in table, Please insert data with proper values.");
                        adb.setPositiveButton("OK",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        valid = false;
                    }
                }
            }
        } catch (Exception ex) {
            String st = "<EditScn.validateField><6>" + "Exception" + ex;
            logHandler.getInstance().appendLogEntry(st);

            inform("Entered values are not proper, please enter proper values.");
            valid = false;
        }
        return valid;
    }

    /**
     * Range and sign checks per type. It returns false for values out of range, a lone minus sign,
     * a leading -0 or text that does not parse. Types -1, 0, 1, 2 and 12 always pass.
     */
    private boolean CheckValidations(String value, int DataType) {
        int length = value.length();
        boolean retVal = true;
        try {
            switch (DataType) {
                // Range is -128 to 127, so 300 fails, and -05 fails on the -0 prefix. An empty
                // value fails because parseInt throws first.
                case -6: {
                    int originalVal = Integer.parseInt(value);
                    if (originalVal < -128 || originalVal > 127) {
                        retVal = false;
                    }
                    if (value.charAt(0) == '-' && length == 1) {
                        retVal = false;
                    }
                    if (value.startsWith("-0") || (value.startsWith("-") && value.length() == 1))
                        return false;
                    return retVal;
                }
                case -1:
                case 0:
                case 1:
                case 2:
                case 12:
                    return true;

                // Only the sign pattern is checked, so -0.5 and a lone - fail while any other text
                // passes, even text that is not a number.
                case 3:
                case 7:
                    return !(value.startsWith("-0") || (value.startsWith("-") && value.length() == 1));

                // Parsed as long, so values beyond the int range still parse and then fail the
                // range test; 2147483648 is one example.
                case 4: {
                    int intMaxVal = Integer.MAX_VALUE;
                    int intMinVal = Integer.MIN_VALUE;
                    long originalLongVal = Long.parseLong(value);
                    if (originalLongVal < intMinVal || originalLongVal > intMaxVal) {
                        retVal = false;
                    }
                    if (value.charAt(0) == '-' && length == 1) {
                        retVal = false;
                    }
                    if (value.startsWith("-0") || (value.startsWith("-") && value.length() == 1))
                        return false;
                    return retVal;
                }
                // Range is -32768 to 32767.
                case 5: {
                    long originalLongVal = Long.parseLong(value);
                    if (originalLongVal < -32768 || originalLongVal > 32767) {
                        retVal = false;
                    }
                    if (value.charAt(0) == '-' && length == 1) {
                        retVal = false;
                    }
                    if (value.startsWith("-0") || (value.startsWith("-") && value.length() == 1))
                        return false;
                    return retVal;
                }
                // The lower bound is computed in float arithmetic, where subtracting 1 from
                // -Float.MAX_VALUE rounds back to -Float.MAX_VALUE.
                case 6: {
                    float floatMaxVal = Float.MAX_VALUE;
                    float floatMinVal = -1 * floatMaxVal - 1;
                    double originalFloatVal = Double.parseDouble(value);
                    if (originalFloatVal > floatMaxVal || originalFloatVal < floatMinVal) {
                        retVal = false;
                    }
                    if (value.charAt(0) == '-' && length == 1) {
                        retVal = false;
                    }
                    if (value.startsWith("-0") || (value.startsWith("-") && value.length() == 1))
                        return false;
                    return retVal;
                }
                // Same pattern with double bounds; too-large text parses to infinity and then
                // fails the range test.
                case 8: {
                    double doubleMaxVal = Double.MAX_VALUE;
                    double doubleMinVal = -1.0 * doubleMaxVal - 1.0;
                    double originalDoubleVal = Double.parseDouble(value);
                    if (originalDoubleVal > doubleMaxVal || originalDoubleVal < doubleMinVal) {
                        retVal = false;
                    }
                    if (value.charAt(0) == '-' && length == 1) {
                        retVal = false;
                    }
                    if (value.startsWith("-0") || (value.startsWith("-") && value.length() == 1))
                        return false;
                    return retVal;
                }
                default:
                    return retVal;
            }
        } catch (Exception ex) {
            retVal = false;
            String LogMsg = "<EditScn.CheckValidations><0>" + "Exception :" + ex;
            logHandler.getInstance().appendLogEntry(LogMsg);
        }
        return retVal;
    }

    /**
     * Ok dialog used for validation messages; the screen stays open.
     */
    public void inform(String str) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(str).setTitle(EvtavexDatabase.app_name)
                .setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Remembers the target view, then offers gallery (item 0) or camera (item 1) from the
     * ImageDestination array. Results arrive in onActivityResult under SELECT_IMAGE_GALLERY or
     * SELECT_IMAGE_CAMERA.
     */
    public void selectImage(NewImageView view) {
        imageView = view;
        new AlertDialog.Builder(this)
                .setTitle("Select Image")
                .setIcon(R.drawable.wdbvpo)
                .setAdapter(
                        ArrayAdapter.createFromResource(this,
                                R.array.ImageDestination,
                                android.R.layout.simple_list_item_1),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        int SELECT_PHOTO = SELECT_IMAGE_GALLERY;
                                        Intent photoPickerIntent = new Intent(
                                                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(photoPickerIntent,
                                                SELECT_PHOTO);
                                        break;

                                    case 1:
                                        // The camera path goes through the runtime permission
                                        // check first.
                                        prepareCameraPermission();
                                        break;
                                }

                            }

                        })

                .setNegativeButton("Cancel",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }

                        })

                .show();

    }

    /**
     * Request codes that onActivityResult uses to tell these picker results apart from
     * SCAN_QRCODE.
     */
    private static final int SELECT_IMAGE_GALLERY = 1234;
    private static final int SELECT_IMAGE_CAMERA = 2345;

    /**
     * Routes activity results by request code into imageView or scanResult. For the image
     * requests, any result other than OK leaves the image unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Exception e2 = null;
            if (requestCode == SELECT_IMAGE_CAMERA) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                try {
                    // The camera writes to the temp file named by openCamera. That file is renamed
                    // to one named after the column index, so each image column has its own file;
                    // selectionType 1 selects the camera rotation setting.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/CellDBAnywhere/temp_camera.dat");
                    File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/CellDBAnywhere/Image" + imageView.id + ".dat");
                    to.delete();
                    file.renameTo(to);
                    imageView.selectionType = 1;
                    imageView.setBitmap(to.getAbsolutePath());
                } catch (Exception ex) {
                }
            } else if (requestCode == SELECT_IMAGE_GALLERY) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                try {
                    // Gallery result: the content URI is resolved to a file path through
                    // MediaStore, and selectionType 0 selects the gallery rotation setting.
                    Uri selectedImageUri = data.getData();
                    String selectedImagePath = getPath(selectedImageUri);
                    if (imageView != null) {
                        imageView.selectionType = 0;
                        imageView.setBitmap(selectedImagePath);
                    }
                } catch (Exception ex) {
                    e2 = ex;
                    Logger.e("EDT_SCR", e2);
                    return;
                }
            } else if (requestCode == SCAN_QRCODE) {
                // Cancel only drops the target field; OK appends the SCAN_RESULT text to it.
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        if (scanResult != null) {
                            scanResult.append("");
                            scanResult = null;
                        }
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    if (scanResult != null) {
                        scanResult.append(contents);
                        scanResult = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a media URI to a file path from the DATA column of the first row; throws if that
     * column is missing.
     */
    public String getPath(Uri uri) {
        Cursor cursor = managedQuery(uri, null, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private static final int SCAN_QRCODE = 3456;

    /**
     * Offers to open the store page of the scanner app; used when no activity handles the scan
     * intent.
     */
    public void handleScannerNotFound() {
        try {
            new AlertDialog.Builder(this)
                    .setTitle(EvtavexDatabase.app_name)
                    .setIcon(R.drawable.wdbvpo)
                    .setMessage(
                            "The scanner application is missing. "
                                    + "You will need this application to use this feature.")
                    .setPositiveButton("Install It",
                            new android.content.DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    Intent goToMarket = new Intent(
                                            Intent.ACTION_VIEW)
                                            .setData(Uri
                                                    .parse("market://details?id=com.google.zxing.client.android"));
                                    startActivity(goToMarket);
                                }

                            })
                    .setNegativeButton("Later",
                            new android.content.DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }

                            }).show();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<ES.SNF>" + e.toString());
        }

    }

    /**
     * Image control that tracks the path it started with and the current path; the current path
     * can also be one of the markers Not Available or Deleted. Clicking shows a preview with
     * options, and saveData writes the result to the record's image file.
     */
    class NewImageView extends ImageView implements View.OnClickListener {
        public int id;
        String OrignalPath, NewPath;
        /**
         * Index passed to getRotationAngle to pick the rotation setting for the image's source.
         */
        public int selectionType = 3; // 0 for gallery/1 for camera/3 others.
        /**
         * Quality from SyncSettings: 100 or more makes saveData copy the file unchanged, and lower
         * values make it re-encode.
         */
        int imageQuality;

        /**
         * Both paths start equal, so isDataChanged stays false until a new image is picked or the
         * image is deleted.
         */
        public NewImageView(Context context, String Path) {
            super(context);
            this.setOnClickListener(this);
            OrignalPath =
                    Path;
            setData(OrignalPath);
            imageQuality = SyncSettings.getInstance().getImageQuality();
        }

        public boolean isDataChanged() {
            return !OrignalPath.equalsIgnoreCase(NewPath);
        }

        /**
         * Writes to the path CSSUtilities.getFilePath gives for this column and record; both
         * branches compute the same path. Add mode recreates the file first, the markers leave an
         * empty file, and a changed path copies or re-encodes the picked image. Unchanged images
         * in edit mode are left alone, and errors are swallowed.
         */
        public void saveData() {
            try {
                File dest = null;
                if (mode == 0)
                    dest = new File(CSSUtilities.getFilePath(profileName, columnNames[id], recordSource,
                            recordID, destination, TotalImageColumns));
                else
                    dest = new File(CSSUtilities.getFilePath(profileName, columnNames[id],
                            recordSource, recordID, destination, TotalImageColumns));
                try {
                    if (mode == 0) {
                        // A new record always gets a fresh image file
                        dest.delete();
                        dest.createNewFile();
                    }
                    // Both markers mean no image, stored as an empty file.
                    if (NewPath.equalsIgnoreCase("Not Available") || NewPath.equalsIgnoreCase("Deleted")) {
                        dest.delete();
                        dest.createNewFile();
                    } else {
                        // An unchanged path is not rewritten, and a source file that no longer
                        // exists leaves dest as it is.
                        if (!OrignalPath.equalsIgnoreCase(NewPath)) {

                            File source = new File(NewPath);

                            if (source.exists()) {
                                dest.delete();
                                dest.createNewFile();
                                byte[] buffer = new byte[2048];
                                int byteCount = 0;
                                FileInputStream fin = new FileInputStream(source);
                                FileOutputStream fout = null;
                                try {
                                fout = new FileOutputStream(dest);
                                // At 100 or more the bytes are copied 2048 at a time without
                                // rotation. Below that the image is decoded, rotated by the
                                // setting for its source and compressed as PNG with imageQuality.
                                if (imageQuality >= 100) {
                                    while ((byteCount = fin.read(buffer)) != -1)
                                        fout.write(buffer, 0, byteCount);
                                } else {
                                    Bitmap bitmap = CSSUtilities.DecodeSaveImage(NewPath);
                                    Matrix bMat = new Matrix();
                                    bMat.postRotate(getRotationAngle(selectionType));
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bMat, true);
                                    bitmap.compress(Bitmap.CompressFormat.PNG,
                                            imageQuality, fout);
                                }
                                } finally {
                                    // Closed in finally, so both streams are released even if
                                    // copying or compressing throws.
                                    if (fout != null)
                                        fout.close();
                                    fin.close();
                                }
                            }
                        }
                    }
                } catch (Exception ex2) {
                }
            } catch (Exception ex) {
            }

        }

        /**
         * Sets the current path and shows it without rotation; a failed decode shows an empty
         * view.
         */
        public void setData(String path) {
            try {
                NewPath = path;
                Bitmap b = null;
                try {
                    b = CSSUtilities.DecodeImage(path);
                } catch (Exception ex) {
                    b = null;
                }
                setImageBitmap(b);
            } catch (Exception ex2) {
            }

        }

        /**
         * Like setData, but rotates by the angle for selectionType, so callers must set
         * selectionType first.
         */
        public void setBitmap(String path) {
            try {
                NewPath = path;
                Bitmap b = null;
                try {
                    b = CSSUtilities.DecodeImage(path);
                    Matrix bMat = new Matrix();
                    bMat.postRotate(getRotationAngle(selectionType));
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), bMat, true);
                } catch (Exception ex2) {
                    b = null;
                }
                setImageBitmap(b);
            } catch (Exception ex) {
            }

        }

        public String getData() {
            return NewPath;
        }

        /**
         * Disabled views do nothing. A decodable image is shown rotated, with an Options button
         * offering change, delete and quality; otherwise a text and a Select button are shown.
         */
        @Override
        public void onClick(View v) {
            boolean enabled = isEnabled();
            try {
                if (enabled) {
                    Bitmap dec = CSSUtilities.DecodeImage(NewPath);
                    android.view.View view;
                    if (dec != null) {
                        ImageView image = new ImageView(getContext());
                        Matrix bMat = new Matrix();
                        bMat.postRotate(getRotationAngle(selectionType));
                        dec = Bitmap.createBitmap(dec, 0, 0, dec.getWidth(), dec.getHeight(), bMat, true);
                        image.setImageBitmap(dec);
                        view = image;
                    } else {
                        TextView tv = new TextView(getContext());
                        tv.setText("No image selected");
                        tv.setTextSize(18);
                        tv.setHeight(80);
                        tv.setTextColor(0xffffffff);
                        tv.setGravity(Gravity.CENTER);
                        view = tv;
                    }
                    android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(getContext())
                            .setTitle(EvtavexDatabase.app_name)
                            .setIcon(R.drawable.wdbvpo)
                            .setView(view)
                            .create();

                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    if (dec != null) {
                        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Options",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String[] array = {"Change Image", "Delete Image", "Change Image Quality"};
                                        ArrayAdapter<String> adp = new ArrayAdapter<String>(getContext(),
                                                android.R.layout.simple_list_item_1,
                                                array);
                                        adp.setDropDownViewResource(android.R.layout.simple_list_item_1);
                                        android.app.AlertDialog dlg = new AlertDialog.Builder(getContext())
                                                .setTitle(EvtavexDatabase.app_name)
                                                .setIcon(R.drawable.wdbvpo)
                                                .setAdapter(adp, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        switch (which) {
                                                            case 0:
                                                                dialog.dismiss();
                                                                selectImage(NewImageView.this);
                                                                break;
                                                            case 1:
                                                                // Delete sets the Deleted marker, so saveData later
                                                                // leaves an empty file.
                                                                NewPath = "Deleted";
                                                                setImageBitmap(null);
                                                                break;
                                                            case 2: {
                                                                final LinearLayout layout = new LinearLayout(getContext());
                                                                layout.setOrientation(android.widget.LinearLayout.VERTICAL);
                                                                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                                                                layout.setPadding(10, 10, 10, 10);
                                                                // Quality dialog: the bar starts at the SyncSettings
                                                                // value, cannot go below 10, and sets imageQuality
                                                                // when the user lifts the finger. Cancel restores
                                                                // the setting, and OK keeps the chosen value for
                                                                // this view only.
                                                                imageQuality = SyncSettings.getInstance().getImageQuality();
                                                                final TextView exColType = new TextView(getContext());
                                                                exColType.setTextSize(20f);
                                                                exColType.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                                                                exColType.setText("[ " + imageQuality + "%]");
                                                                layout.addView(exColType);

                                                                SeekBar bar = new SeekBar(getContext());
                                                                bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                                                                bar.setProgress(imageQuality);
                                                                bar.setMax(100);
                                                                bar.setSecondaryProgress(10);
                                                                layout.addView(bar);
                                                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                                        try {
                                                                            // Values under 10 snap back to 10, so quality stays
                                                                            // between 10 and 100.
                                                                            if (progress < 10) {
                                                                                seekBar.setProgress(10);
                                                                            }
                                                                            exColType.setText("[ " + seekBar.getProgress() + "%]");
                                                                        } catch (Exception exc) {
                                                                        }
                                                                    }

                                                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                                                    }

                                                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                                                        imageQuality = seekBar.getProgress();
                                                                    }
                                                                });

                                                                android.app.AlertDialog.Builder bldr = new AlertDialog.Builder(getContext());
                                                                bldr.setTitle("Image Quality");
                                                                bldr.setView(layout);
                                                                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                bldr.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        imageQuality = SyncSettings.getInstance().getImageQuality();
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                bldr.create();
                                                                bldr.show();
                                                                break;
                                                            }

                                                        }
                                                    }
                                                }).create();
                                        dlg.show();
                                    }
                                });
                    } else {
                        dlg.setButton(DialogInterface.BUTTON_NEUTRAL, "Select",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectImage(NewImageView.this);
                                    }
                                });
                    }
                    dlg.show();
                }
            } catch (Exception ex) {
                logHandler.getInstance().appendLogEntry("<IC.OC>" + ex.toString());
            }

        }
    }

    /**
     * Maps the rotation setting for the image source to degrees: 1 gives 90, 2 gives 180, 3 gives
     * 270, and any other code or an error gives 0.
     */
    public int getRotationAngle(int type) {
        int angle = 0;
        try {
            int code = SyncSettings.getInstance().getImageRotation(type);
            switch (code) {
                case 1:
                    angle = 90;
                    break;
                case 2:
                    angle = 180;
                    break;
                case 3:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return angle;
    }

    private void Log(String message) {
        logHandler.getInstance().appendLogEntry(message);
    }

    public void EditRecord() {

    }

    /**
     * Limits the next sync to this profile by storing a serialized SyncSpecificProfileInfo in
     * SyncSettings, then makes sure the sync service runs and starts SyncThread to watch it. If
     * the flag says syncing but the service is not running, the flag is cleared and the thread
     * starts anyway; it then ends at once and finishes the exit.
     */
    public void syncronizeData(boolean isok) {
        try {

            logHandler.getInstance().appendLogEntry("<Start Sync from edit Screen>");

            SyncSpecificProfileInfo syncSpProfileInfo = new SyncSpecificProfileInfo();
            syncSpProfileInfo.FormID = 0;
            syncSpProfileInfo.SyncSpProfileIds = new Vector<>();
            syncSpProfileInfo.SyncSpProfileIds.add(profileID);
            String strSyncProf = CSSUtilities.ObjectToString(syncSpProfileInfo);
            SyncSettings.getInstance().setSyncSpecificProfileInfo(strSyncProf);
            CSSUtilities.resetSyncMessage();

            if (SyncSettings.getInstance().getSyncingInProgressFlag()) {
                boolean retVal = CSSUtilities.getIsServiceRunning(syncingHandler.class.getName());
                if (retVal) {
                    dotcounter = 0;
                    syncThread = new SyncThread(isok);
                    syncThread.start();
                } else {
                    SyncSettings.getInstance().setSyncingInProgressFlag(false);
                    syncThread = new SyncThread(isok);
                    syncThread.start();
                }

            } else {
                try {

                    SyncSettings.getInstance().setFormSyncMode(1);
                    this.startService(new Intent(this, syncingHandler.class));
                    dotcounter = 0;
                    syncThread = new SyncThread(isok);
                    syncThread.start();

                } catch (Exception ex) {
                    logHandler.getInstance().appendLogEntry("<ES.SyncData1>" + ex.toString());
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<ES.SyncData>" + e.toString());
        }

    }

    /**
     * On Marshmallow and later, the permission request uses id 0, which onRequestPermissionsResult
     * matches before opening the camera.
     */
    private void prepareCameraPermission() {
        if (VersionCompt.isMarshmallow()) {
            int requestId = 0;
            PermissionHandler.applyPermission(this, requestId);
        } else {
            openCamera();
        }
    }

    /**
     * Requires the SD card. It removes any old temp file and asks the camera app to write to it;
     * onActivityResult reads the file back.
     */
    private void openCamera() {
        try {
            if (CSSUtilities.isSDCardAvailable()) {
                int SELECT_PHOTO = SELECT_IMAGE_CAMERA;
                Intent temp = new Intent("android.media.action.IMAGE_CAPTURE");
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/CellDBAnywhere/temp_camera.dat");
                file.delete();
                temp.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(temp, SELECT_PHOTO);
            }
        } catch (Exception ex) {
            Logger.e("EDT_SCR", ex);
        }
    }

    /**
     * Call back method, decide result here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionHandler.isPermissionGranted(grantResults)) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Please apply camera permission.", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Polls the sync service every 250 ms and sends progress messages to SyncMessageHandler. It
     * then sends one finishing message carrying the save result and clears syncThread.
     */
    class SyncThread extends Thread {

        private boolean isOk;

        public SyncThread(boolean isok) {
            isOk = isok;
        }

        public void run() {
            boolean retVal = CSSUtilities
                    .getIsServiceRunning(syncingHandler.class.getName());
            // If the service is not running at the start, the loop is skipped and the finishing
            // message goes out at once.
            while (retVal) {
                try {
                    Message msg = new Message();
                    Bundle bdl = new Bundle();
                    bdl.putInt("msg", 0); // 0 for Progress messge..
                    msg.setData(bdl);
                    SyncMessageHandler.sendMessage(msg);

                    Thread.sleep(250);
                    retVal = CSSUtilities
                            .getIsServiceRunning(syncingHandler.class.getName());
                } catch (Exception ex) {
                    String str = "<%%%>" + ex.toString();
                    logHandler.getInstance().appendLogEntry(str);
                }
            }
            Message msg = new Message();
            Bundle bdl = new Bundle();
            bdl.putInt("msg", 1); // 1 for sync finishing message
            bdl.putBoolean("IsOK", isOk);
            msg.setData(bdl);
            SyncMessageHandler.sendMessage(msg);
            syncThread = null;
        }
    }

    /**
     * Runs on the UI thread. Message 0 refreshes the progress text with the current sync message
     * and a dot count: dotcounter 0 and 1 both show one dot, and 5 shows five and resets. Messages
     * 1 and 2 dismiss the dialog and finish through handleExitCommand.
     */
    Handler SyncMessageHandler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                Bundle bdl = msg.getData();
                int Flag = bdl.getInt("msg");
                switch (Flag) {
                    case 0:
                        if (myProgressDialog != null) {
                            switch (dotcounter) {
                                case 0:
                                    dotcounter++;
                                    myProgressDialog.setMessage("Syncing in progress.\n\n" +
                                            SyncSettings.getInstance().
                                                    getCurrentSyncMessage());
                                    break;
                                case 1:
                                    dotcounter++;
                                    myProgressDialog.setMessage("Syncing in progress.\n\n" +
                                            SyncSettings.getInstance().
                                                    getCurrentSyncMessage());
                                    break;
                                case 2:
                                    dotcounter++;
                                    myProgressDialog.setMessage("Syncing in progress..\n\n" +
                                            SyncSettings.getInstance().
                                                    getCurrentSyncMessage());
                                    break;
                                case 3:
                                    dotcounter++;
                                    myProgressDialog.setMessage("Syncing in progress...\n\n" +
                                            SyncSettings.getInstance().
                                                    getCurrentSyncMessage());
                                    break;
                                case 4:
                                    dotcounter++;
                                    myProgressDialog.setMessage("Syncing in progress....\n\n" +
                                            SyncSettings.getInstance().
                                                    getCurrentSyncMessage());
                                    break;

                                case 5:
                                    dotcounter = 0;
                                    myProgressDialog.setMessage("Syncing in progress.....\n\n" +
                                            SyncSettings.getInstance().
                                                    getCurrentSyncMessage());
                                    break;
                                default:
                                    dotcounter = 0;
                                    break;
                            }
                        }
                        break;
                    case 1: // Sync finishing message...
                        try {

                            myProgressDialog.dismiss();
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        boolean isok = bdl.getBoolean("IsOK");
                        handleExitCommand(isok);
                        break;
                    case 2:
                        try {

                            myProgressDialog.dismiss();
                        } catch (Exception e) {
                            System.out.println(e.toString());
                        }
                        isok = bdl.getBoolean("IsOK");
                        handleExitCommand(isok);
                        break;
                }
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("<SMH.HM>" + e.toString());
            }

        }
    };

    /**
     * Button-based date and time control; Mode_2 picks the part shown (1 date, 2 time, 3 date and
     * time). CurrentDate holds the value, and the label follows user preference, while getText
     * returns the storage string that collectRecordValues reads.
     */
    class DateTime extends ButtonCompt implements DatePickerDialog.OnDateSetListener,
            TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnLongClickListener {
        public int id;

        TimeStamp CurrentDate;
        public byte Mode_2;

        public DateTime(Context context) {
            super(context);
            this.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            setOnClickListener(this);
            setOnLongClickListener(this);
            // Starts empty; setDate must be called to load a value.
            CurrentDate = new TimeStamp("");
        }

        /**
         * Scrolls long text while focused and ellipsizes it otherwise.
         */
        @Override
        protected void onFocusChanged(boolean focused, int direction,
                                      Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (focused) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        /**
         * Parses the stored string into CurrentDate and shows it according to Mode_2; parse errors
         * are printed and leave the old label.
         */
        public void setDate(String str) {
            try {
                CurrentDate.setDate(str);
                switch (Mode_2) {
                    case 1:
                        this.setText(CurrentDate.getDateStringByPreference());
                        break;
                    case 2:
                        this.setText(CurrentDate.getTimeStringByPreference());
                        break;

                    case 3:
                        this.setText(CurrentDate.getDateTimeStringByPreference());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Overridden so that reading the text gives the storage form, not the displayed label.
         */
        @Override
        public CharSequence getText() {
            String s = "";
            try {
                s = CurrentDate == null ? "" : CurrentDate.getDateTimeStringForStorage();
            } catch (Exception ex) {
            }
            return s;
        }

        /**
         * Only refreshes the label from date and leaves CurrentDate unchanged, so callers pass
         * CurrentDate after updating it.
         */
        public void setDate(TimeStamp date) {
            try {
                switch (Mode_2) {
                    case 1:
                        this.setText(date.getDateStringByPreference());
                        break;
                    case 2:
                        this.setText(date.getTimeStringByPreference());
                        break;
                    case 3:
                        this.setText(date.getDateTimeStringByPreference());
                        break;
                }
            } catch (Exception ex) {
            }
        }

        public void setDate(java.util.Date date) {
            CurrentDate.setDate(date);
            if (CurrentDate == null)
                this.setText("");
            else
                switch (Mode_2) {
                    case 1:
                        this.setText(CurrentDate.getDateStringByPreference());
                        break;
                    case 2:
                        this.setText(CurrentDate.getTimeStringByPreference());
                        break;
                    case 3:
                        this.setText(CurrentDate.getDateTimeStringByPreference());
                        break;
                }
        }

        /**
         * DatePicker months are zero-based, so 1 is added. Mode 3 chains into a time picker that
         * starts at the stored time, or at the current time when hour and minute are both 0; it
         * uses 24-hour mode when the time format setting is 0.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            CurrentDate.set_YEAR_MONTH_DAY(year, monthOfYear + 1, dayOfMonth);
            setDate(CurrentDate);
            if (Mode_2 == 3) {
                android.app.TimePickerDialog timedlg = null;
                boolean is24Hour = false;
                if (SyncSettings.getInstance().getTimeFormat() == 0) // 0 = 24 hour format
                {
                    is24Hour = true;
                }
                int Hour, Minute;
                if (CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new java.util.Date());
                    Hour = cal.get(Calendar.HOUR_OF_DAY);
                    Minute = cal.get(Calendar.MINUTE);
                } else {
                    Hour = CurrentDate.array[3];
                    Minute = CurrentDate.array[4];
                }
                timedlg = new android.app.TimePickerDialog(this.getContext(), this, Hour, Minute, is24Hour);
                timedlg.show();
            }
        }

        /**
         * Sets hour and minute on CurrentDate and refreshes the label.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            CurrentDate.set_HOUR_MINUTE(hourOfDay, minute);
            setDate(CurrentDate);
        }


        /**
         * Date modes open a date picker at the stored date, with the month converted back to
         * zero-based, or at today's date. Time mode opens a time picker seeded the same way
         * onDateSet does.
         */
        @Override
        public void onClick(View v) {
            switch (Mode_2) {
                case 1:
                case 3:
                    DatePickerDialog datedlg = null;
                    if (CurrentDate.isDateAvailable())
                        datedlg = new DatePickerDialog(getContext(), this, CurrentDate.array[0], CurrentDate.array[1] - 1, CurrentDate.array[2]);
                    else {
                        java.util.Calendar cal = java.util.Calendar.getInstance();
                        cal.setTime(new java.util.Date());
                        datedlg = new DatePickerDialog(getContext(), this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    }
                    datedlg.show();
                    break;
                case 2:
                    android.app.TimePickerDialog timedlg = null;
                    boolean is24Hour = false;
                    if (SyncSettings.getInstance().getTimeFormat() == 0) // 0 = 24 hour format
                    {
                        is24Hour = true;
                    }
                    int Hour, Minute;
                    if (CurrentDate.array[3] == 0 && CurrentDate.array[4] == 0 && CurrentDate.array[4] == 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new java.util.Date());
                        Hour = cal.get(Calendar.HOUR_OF_DAY);
                        Minute = cal.get(Calendar.MINUTE);
                    } else {
                        Hour = CurrentDate.array[3];
                        Minute = CurrentDate.array[4];
                    }
                    timedlg = new android.app.TimePickerDialog(this.getContext(), this, Hour, Minute, is24Hour);
                    timedlg.show();
                    break;
            }
        }

        /**
         * Long press offers Clear, which resets the value by passing an all-zero date-time string
         * to setDate.
         */
        @Override
        public boolean onLongClick(View v) {
            final String[] options = {"Clear"};
            new AlertDialog.Builder(EditScreen.this)
                    .setIcon(R.drawable.wdbvpo)
                    .setTitle("Select Option")
                    .setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    setDate("0000-00-00 00:00:00");
                                    break;
                            }
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return true;
        }

    }

    /**
     * Checkbox carrying a column index; setDate puts the date's text on the box.
     */
    class NewCheckBox extends CheckBox {
        public int id;
        public java.util.Date date;

        public NewCheckBox(Context c) {
            super(c);
            this.setGravity(Gravity.CENTER);
        }

        public void setDate(java.util.Date dt) {
            date = dt;
            this.setText(date.toString());
        }
    }

    /**
     * Multi-line edit text carrying a column index, with the IME extract UI turned off. Its
     * context menu adds Clear and barcode scanning.
     */
    class NewEditText extends EditTextCompt {
        public int id;

        public NewEditText(Context context) {
            super(context);
            setSingleLine(false);
            // Keep the editor out of the fullscreen extract UI
            this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            setTypeface(8);
        }

        /**
         * Replaces any existing filters with one length filter; 0 or less leaves the filters
         * unchanged.
         */
        public void setMaxLength(int maxLength) {
            if (maxLength > 0) {
                try {
                    InputFilter[] FilterArray = new InputFilter[1];

                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                    this.setFilters(FilterArray);
                } catch (Exception ex) {

                }

            }
        }

        /**
         * Each scan item stores this field in scanResult before starting the scanner. All three
         * use SCAN_QRCODE, so onActivityResult appends the result here; a missing scanner app
         * triggers handleScannerNotFound.
         */
        protected void onCreateContextMenu(ContextMenu menu) {
            super.onCreateContextMenu(menu);
            ContextMenu menu1 = menu.setHeaderTitle("Select action");
            MenuItem tmi = menu1.add("Clear");
            tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled = false;
                    if (item.getTitle().equals("Clear")) {
                        NewEditText.this.setText("");
                        handled = true;
                    }
                    return handled;
                }

            });
            SubMenu scanbarcode = menu1.addSubMenu("Scan Barcode");
            MenuItem scanqr = scanbarcode.add("Scan QR");
            scanqr.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        scanResult = NewEditText.this;
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        intent.putExtra(
                                "SCAN_MODE", "QR_CODE_MODE");
                        startActivityForResult(intent, SCAN_QRCODE);

                    } catch (ActivityNotFoundException anfe) {
                        handleScannerNotFound();
                    } catch (Exception e) {
                        logHandler.getInstance().appendLogEntry("<ES.AR><1>" + e.toString());
                    }
                    return true;
                }

            });
            MenuItem barcode = scanbarcode.add("Scan Product");
            barcode.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        scanResult = NewEditText.this;
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        intent.putExtra(
                                "SCAN_MODE", "PRODUCT_MODE");
                        startActivityForResult(intent, SCAN_QRCODE);
                    } catch (ActivityNotFoundException anfe) {
                        handleScannerNotFound();
                    } catch (Exception e) {
                        logHandler.getInstance().appendLogEntry("<ES.AR><2>" + e.toString());
                    }
                    return true;
                }

            });
            MenuItem anything = scanbarcode.add("Scan Anything");
            anything.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        scanResult = NewEditText.this;
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        startActivityForResult(intent, SCAN_QRCODE);
                    } catch (ActivityNotFoundException anfe) {
                        handleScannerNotFound();
                    } catch (Exception e) {
                        logHandler.getInstance().appendLogEntry("<ES.AR><3>" + e.toString());
                    }
                    return true;
                }

            });
        }

    }

    /**
     * Plain edit text with a Clear context item, used together with clickListenerForEditText.
     */
    class DTEditText extends EditText {

        public DTEditText(Context context) {
            super(context);
            this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        protected void onCreateContextMenu(ContextMenu menu) {
            super.onCreateContextMenu(menu);
            ContextMenu menu1 = menu.setHeaderTitle("Select action");
            MenuItem tmi = menu1.add("Clear");
            tmi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled = false;
                    if (item.getTitle().equals("Clear")) {
                        DTEditText.this.setText("");
                        handled = true;
                    }
                    return handled;
                }

            });
        }

    }

    /**
     * Opens managed date or time pickers for a DTEditText in txtColumnValues: dialogID 0 for date,
     * 1 for time, 2 for both. It stores the clicked field's index in count and seeds mYear through
     * mSeconds from the field's text or the current time.
     */
    class clickListenerForEditText implements View.OnClickListener {
        int dialogID = 0;
        SimpleDateFormat dateFormat;

        public clickListenerForEditText(int dialogID) {
            this.dialogID = dialogID;
        }

        @Override
        public void onClick(View v) {

            // Finds the clicked view; count keeps its old value if none matches.
            for (int ii = 0; ii < txtColumnValues.length; ii++) {

                if (v == txtColumnValues[ii]) {
                    count = ii;
                    System.out.println("\t Event Occured on View Number " + ii);
                    break;
                }

            }

            if (dialogID == 2) {
                try {
                    String data = "";
                    java.util.Date result;
                    DTEditText temp = (DTEditText) v;
                    if (temp.getText().length() == 0) {
                        result = Calendar.getInstance().getTime();
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    } else {
                        // data is still empty when its length is tested, so the date-only pattern
                        // is used. parse reads from the start and stops after the date, so any
                        // time part of the text is ignored.
                        if (data.length() > 10) {
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        } else {
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        }
                        data = temp.getText().toString();
                        result = dateFormat.parse(data);
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(result);

                    isDateTime = true;

                    mHour = calendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = calendar.get(Calendar.MINUTE);
                    mSeconds = calendar.get(Calendar.SECOND);

                    mDay = calendar.get(Calendar.DATE);
                    mMonth = calendar.get(Calendar.MONTH);
                    mYear = calendar.get(Calendar.YEAR);

                    // Both dialogs are removed so they are rebuilt with the new seed values, then
                    // both are shown. The time listener appends the time to the picked date
                    // because isDateTime is true.
                    removeDialog(TIME_DIALOG_ID);
                    removeDialog(DATE_DIALOG_ID);
                    showDialog(TIME_DIALOG_ID);
                    showDialog(DATE_DIALOG_ID);
                    if (columnDataType[count + 4] == 11 ||
                            columnDataType[count + 4] == 15 ||
                            columnDataType[count + 4] == 93) {
                        isDateTime = true;
                    }
                } catch (Exception ex) {
                    System.out.println("########### ERR ERR ERR ERR ERR ERR ERR");
                }
            } else {
                if (dialogID == 0) {
                    try {

                        DTEditText temp = (DTEditText) v;
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date result;
                        if (temp.getText().length() == 0) {
                            result = Calendar.getInstance().getTime();
                        } else {
                            String data = temp.getText().toString();
                            result = dateFormat.parse(data);
                        }

                        // The first remove and show builds the dialog before the seed values are
                        // set; the second pair rebuilds it with them.
                        removeDialog(dialogID);
                        showDialog(dialogID);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(result);

                        isDateTime = true;

                        mHour = calendar.get(Calendar.HOUR_OF_DAY);
                        mMinute = calendar.get(Calendar.MINUTE);
                        mSeconds = calendar.get(Calendar.SECOND);

                        mDay = calendar.get(Calendar.DATE);
                        mMonth = calendar.get(Calendar.MONTH);
                        mYear = calendar.get(Calendar.YEAR);

                        removeDialog(dialogID);
                        showDialog(dialogID);

                    } catch (Exception ex) {
                    }
                } else {
                    if (dialogID == 1) {
                        try {

                            DTEditText temp = (DTEditText) v;
                            // Time text is parsed as HH:mm:ss; text that does not match throws and
                            // is ignored.
                            dateFormat = new SimpleDateFormat("HH:mm:ss");
                            java.util.Date result;
                            if (temp.getText().length() == 0) {
                                result = Calendar.getInstance().getTime();
                            } else {
                                String data = temp.getText().toString();
                                result = dateFormat.parse(data);
                            }

                            removeDialog(dialogID);
                            showDialog(dialogID);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(result);

                            isDateTime = true;

                            mHour = calendar.get(Calendar.HOUR_OF_DAY);
                            mMinute = calendar.get(Calendar.MINUTE);
                            mSeconds = calendar.get(Calendar.SECOND);

                            mDay = calendar.get(Calendar.DATE);
                            mMonth = calendar.get(Calendar.MONTH);
                            mYear = calendar.get(Calendar.YEAR);

                            removeDialog(dialogID);
                            showDialog(dialogID);

                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes the picked date into the current field as the year, then zero-padded month and day;
     * monthOfYear is zero-based, so month index 2 and day 5 give -03-05.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            String dtStr = String.valueOf(year);
            int mon = monthOfYear + 1;

            if (mon < 10)
                dtStr = dtStr + "-" + "0" + mon;
            else
                dtStr = dtStr + "-" + mon;

            if (dayOfMonth < 10)
                dtStr = dtStr + "-" + "0" + dayOfMonth;
            else
                dtStr = dtStr + "-" + dayOfMonth;

            txtColumnValues[count].setText(dtStr);
            removeDialog(DATE_DIALOG_ID);
        }
    };

    /**
     * Writes HH:mm:00, so hour 9 and minute 5 give 09:05:00. With isDateTime the time is appended
     * after a space to the field's text; otherwise it replaces the text.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String tmStr;
            if (hourOfDay < 10)
                tmStr = "0" + hourOfDay;
            else
                tmStr = String.valueOf(hourOfDay);

            if (minute < 10)
                tmStr = tmStr + ":" + "0" + minute + ":00";
            else
                tmStr = tmStr + ":" + minute + ":00";
            if (isDateTime) {
                txtColumnValues[count].setText(txtColumnValues[count]
                        .getText() + " " + tmStr);
            } else {
                txtColumnValues[count].setText(tmStr);
            }

            removeDialog(TIME_DIALOG_ID);
        }
    };

    /**
     * Prints once if the changed box is chkChange, because the loop breaks on its first pass in
     * that case; any other box does nothing.
     */
    class checkListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (int ii = 0; ii < txtColumnValues.length; ii++) {
                if (buttonView == chkChange) {
                    System.out.println("\t Event Occured on View Number " + ii);
                    break;
                }

            }

        }

    }

    /**
     * Display-only image for the backup view; it decodes the file at path once, in the
     * constructor.
     */
    class BKImageView extends ImageView {
        public BKImageView(Context context, String path) {
            super(context);
            Bitmap b = CSSUtilities.DecodeImage(path);
            setImageBitmap(b);
        }

        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
    }

}

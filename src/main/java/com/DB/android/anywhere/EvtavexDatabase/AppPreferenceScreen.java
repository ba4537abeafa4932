/*
 * Builds this app's settings screen in code, loads every value from the SyncSettings singleton,
 * and writes each change back through listeners attached to the preferences. onCreate runs three
 * steps in a fixed order: it installs the toolbar layout, builds the preference tree, which fills
 * the preference fields, and then copies the stored values into those fields. Values that a plain
 * list or checkbox cannot hold are edited in dialogs built on the spot: the sync interval, image
 * quality, image rotation and the application and preference passwords. A broadcast receiver is
 * live between onResume and onPause, and back navigation always leads to HomeScreen. Some handlers
 * restart the activity so that an open sub-screen is dropped and the tree is rebuilt from stored
 * settings.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.dialog.AlertDialogCompt;
import com.evtavex.anynwfi.dialog.ThemeSelectorDialog;
import com.evtavex.anynwfi.ui.AppCompatPreferenceActivity;
import com.evtavex.anynwfi.ui.UserInterfaceUtils;
import com.evtavex.anynwfi.utils.Logger;

/**
 * Settings activity. Every preference object is kept in a field so that creation, the initial
 * value loading and the listeners of other preferences can all reach it.
 */
public class AppPreferenceScreen extends AppCompatPreferenceActivity {
    /**
     * App types below this value may store an application password. setPassword checks
     * getAppType() < 2 before saving, so for app type 2 an accepted entry closes the dialog
     * without anything being stored.
     */
    private final int SYNC_LIMIT_APP_PREF = 2;
    /**
     * These fields are assigned in createPreferenceHierarchy and then read by
     * initializeControlsWithStoredValues and by listeners of other preferences. For example,
     * autoSync toggles syncIntervalPreference and refreshAutoNumberColumn. They stay null until
     * that method has run.
     */
    CheckBoxPreference dontAskConfirmation, gpsOffAtBackground, pushNotification, swipeToSync;
    CheckBoxPreference refreshAutoNumberColumn;
    Preference syncIntervalPreference, userPassword, desktopName, appType, imageQuality, imageRotation, themeColorPreference;
    ListPreference defaultView, autoSync, searchSettings, syncAuthenticationMode, SearchMode, swipeMode, homeScreenView, dateformat, timeformat, startupForm, themePreference;
    ListPreference encryptDatabase, compressDatabase;
    /**
     * Pending image quality percent. It is loaded from settings at startup and replaced when a
     * drag on the seek bar ends. OK saves it and Cancel reloads it from settings, so a value that
     * was dragged and then cancelled is discarded.
     */
    int quality;
    CheckBoxPreference instantBackSync, instantBarCodeSearch, useAdvanceBarcode;

    /**
     * Must run before setPreferenceScreen, because it installs the activity_preference layout
     * whose toolbar becomes the action bar. The navigation arrow calls onBackPressed, so it
     * behaves exactly like the hardware back key.
     */
    private void prepareMaterialDesignChanges() {
        setContentView(R.layout.activity_preference);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The single-argument variant uses AlertDialogCompt with the app name as its title. The
     * two-argument showMessage further down uses a plain AlertDialog with an icon and a title
     * chosen by the caller.
     */
    public void showMessage(String message) {
        new AlertDialogCompt(this)
                .setMessage(message)
                .setTitle(EvtavexDatabase.app_name)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        // The receiver is registered here and removed in onPause, so it only receives while the
        // screen is in the foreground. The two calls must stay paired, because unregistering a
        // receiver that was never registered throws.
        registerReceiver(mIntentReceiver, mIntentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mIntentReceiver);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The hierarchy creates every preference field, and
        // initializeControlsWithStoredValues dereferences those fields, so it cannot run first.
        // Any exception from these steps is logged and leaves the screen partly built rather than
        // ending the activity.
        try {
            prepareMaterialDesignChanges();
            setPreferenceScreen(createPreferenceHierarchy());
            initializeControlsWithStoredValues();
            // For app type 2 with no stored desktop name, the name prompt opens as soon as the
            // screen is created.
            if (SyncSettings.getInstance().getAppType() == 2
                    && SyncSettings.getInstance().getDesktopName().length() == 0)
                getDesktopName();
        } catch (Exception exc) {
            logHandler.getInstance().appendLogEntry("<APS>" + exc.toString());
        }
    }

    /**
     * Copies stored values from SyncSettings into the controls. For each ListPreference it sets
     * both the summary and the value, and the value makes the list dialog open with the matching
     * entry already checked. Stored integers are mapped back to the same label strings that the
     * change listeners compare against, so the two mappings have to be edited together.
     */
    private void initializeControlsWithStoredValues() {
        // A record view of 0 is shown as Single Record. Any other number is shown as Multiple
        // Records, which matches the listener that stores 1 for Multiple Records and 0 otherwise.
        if (SyncSettings.getInstance().getRecordView() == 0) {
            defaultView.setSummary("Single Record - Diaplay one record at a time");
            defaultView.setValue("Single Record");
        } else {
            defaultView.setSummary("Multiple Records - Diaplay records in tabular form");
            defaultView.setValue("Multiple Records");
        }
        // The values 0, 1 and anything else map to the three home screen choices. This matches the
        // listener, which stores 0, 1 or 2.
        if (SyncSettings.getInstance().getHomeScreenView() == 0) {
            homeScreenView.setSummary("Profiles & Forms");
            homeScreenView.setValue("Profiles & Forms");
        } else if (SyncSettings.getInstance().getHomeScreenView() == 1) {
            homeScreenView.setSummary("Profiles");
            homeScreenView.setValue("Profiles");
        } else {
            homeScreenView.setSummary("Forms");
            homeScreenView.setValue("Forms");
        }
        // App type 2 makes the home screen choice read-only, whatever is stored.
        if (SyncSettings.getInstance().getAppType() == 2) {
            homeScreenView.setEnabled(false);
        }
        // Seeds the pending quality that the image quality dialog starts from.
        quality = SyncSettings.getInstance().getImageQuality();
        imageQuality.setSummary(quality + " %");
        imageRotation.setSummary(getImgRotationString());
        // Indices 0 to 8 mirror the order in the dateformat listener. A stored number outside that
        // range leaves the summary set during creation unchanged and sets no value.
        if (SyncSettings.getInstance().getDateFormat() == 0) {
            dateformat.setSummary("YYYY-MM-DD");
            dateformat.setValue("YYYY-MM-DD");
        } else if (SyncSettings.getInstance().getDateFormat() == 1) {
            dateformat.setSummary("MM-DD-YYYY");
            dateformat.setValue("MM-DD-YYYY");
        } else if (SyncSettings.getInstance().getDateFormat() == 2) {
            dateformat.setSummary("DD-MM-YYYY");
            dateformat.setValue("DD-MM-YYYY");
        } else if (SyncSettings.getInstance().getDateFormat() == 3) {
            dateformat.setSummary("DD-MMM-YYYY");
            dateformat.setValue("DD-MMM-YYYY");
        } else if (SyncSettings.getInstance().getDateFormat() == 4) {
            dateformat.setSummary("YY-MM-DD");
            dateformat.setValue("YY-MM-DD");
        } else if (SyncSettings.getInstance().getDateFormat() == 5) {
            dateformat.setSummary("MM.DD.YYYY");
            dateformat.setValue("MM.DD.YYYY");
        } else if (SyncSettings.getInstance().getDateFormat() == 6) {
            dateformat.setSummary("MM.DD.YY");
            dateformat.setValue("MM.DD.YY");
        } else if (SyncSettings.getInstance().getDateFormat() == 7) {
            dateformat.setSummary("DD-MMM-YY");
            dateformat.setValue("DD-MMM-YY");
        } else if (SyncSettings.getInstance().getDateFormat() == 8) {
            dateformat.setSummary("DD-MM-YY");
            dateformat.setValue("DD-MM-YY");
        }
        // Only 0 and 1 are mapped. Any other stored number leaves the summary set during creation
        // in place.
        if (SyncSettings.getInstance().getTimeFormat() == 0) {
            timeformat.setSummary("HH:MM");
            timeformat.setValue("HH:MM");
        } else if (SyncSettings.getInstance().getTimeFormat() == 1) {
            timeformat.setSummary("HH:MM A");
            timeformat.setValue("HH:MM A");
        }
        // A null or empty startup form is shown as the Select Form placeholder. That placeholder
        // is also entry 0 of the list, so setValue finds a matching entry and the dialog opens
        // with it checked.
        String current_form = SyncSettings.getInstance().getStartupForm();
        if (current_form == null) current_form = "";
        if (current_form.length() == 0) current_form = "Select Form";
        startupForm.setSummary(current_form);
        startupForm.setValue(current_form);
        // Sync mode 0 is Automatic, and it is the only mode in which the interval can be edited.
        // Every other mode shows Manual and locks the interval.
        if (SyncSettings.getInstance().getSyncMode() == 0) {
            autoSync.setSummary("Automatic");
            autoSync.setValue("Automatic");
            syncIntervalPreference.setEnabled(true);
        } else {
            autoSync.setSummary("Manual");
            autoSync.setValue("Manual");
            syncIntervalPreference.setEnabled(false);
        }
        if (SyncSettings.getInstance().getSyncAuthenticationMode() == 0) {
            syncAuthenticationMode.setSummary("Mode1");
            syncAuthenticationMode.setValue("Mode1");
        } else {
            syncAuthenticationMode.setSummary("Mode2");
            syncAuthenticationMode.setValue("Mode2");
        }
        // A stored search setting outside 0 to 2 keeps the default summary from creation, Remember
        // search string and settings.
        int searchSetting = SyncSettings.getInstance().getSearchSettings();
        if (searchSetting == 0) {
            searchSettings.setSummary("Do not remember anything");
            searchSettings.setValue("Do not remember anything");
        } else if (searchSetting == 1) {
            searchSettings.setSummary("Remember search settings");
            searchSettings.setValue("Remember search settings");
        } else if (searchSetting == 2) {
            searchSettings.setSummary("Remember search string and settings");
            searchSettings.setValue("Remember search string and settings");
        }
        dontAskConfirmation.setChecked(SyncSettings.getInstance().getDontAskConfirmation());
        // The barcode flag chooses between the two Search Mode entries: true shows Barcode and
        // false shows Default.
        boolean chk = SyncSettings.getInstance().getSearchUsingQRCode();
        if (chk) {
            SearchMode.setSummary("Barcode");
            SearchMode.setValue("Barcode");
        } else {
            SearchMode.setSummary("Default");
            SearchMode.setValue("Default");
        }
        instantBarCodeSearch.setChecked(SyncSettings.getInstance().getInstantBarCodeSearch());
        useAdvanceBarcode.setChecked(SyncSettings.getInstance().isUseVisionBarcode());
        gpsOffAtBackground.setChecked(SyncSettings.getInstance().isGpsOffAtBackground());
        pushNotification.setChecked(SyncSettings.getInstance().isPushNotificationEnable());
        // Swipe mode 0 means record navigation. Every other value shows None, which matches the
        // listener that stores 1 for anything except Navigate Record.
        int iSwipeMode = SyncSettings.getInstance().getFormSwipeMode();
        if (iSwipeMode == 0) {
            swipeMode.setSummary("Navigate Record");
            swipeMode.setValue("Navigate Record");
        } else {
            swipeMode.setSummary("None");
            swipeMode.setValue("None");
        }
        swipeToSync.setChecked(SyncSettings.getInstance().isSwipeOnSync());
        refreshAutoNumberColumn.setChecked(SyncSettings.getInstance().isRefreshAutoNumber());
        // Refresh auto number can only be edited when isSyncRecord reports true. The Sync Mode
        // listener and the instant sync checkbox check this again after they change settings.
        if (SyncSettings.getInstance().isSyncRecord())
            refreshAutoNumberColumn.setEnabled(true);
        else
            refreshAutoNumberColumn.setEnabled(false);
        // Compression can only be edited while encryption is on. The encryption listener and its
        // confirmation dialog enable and disable it by the same rule.
        if (SyncSettings.getInstance().isDatabaseSecurityEnabled()) {
            encryptDatabase.setSummary("Enable");
            encryptDatabase.setValue("Enable");
        } else {
            encryptDatabase.setSummary("Disable");
            encryptDatabase.setValue("Disable");
            compressDatabase.setEnabled(false);
        }
        if (SyncSettings.getInstance().isCompressDatabase()) {
            compressDatabase.setSummary("Enabled");
            compressDatabase.setValue("Enable");
        } else {
            compressDatabase.setSummary("Disable");
            compressDatabase.setValue("Disable");
        }
        // Only app type 1 is labelled Personal. Every other type, including 2, shows Enterprise.
        if (SyncSettings.getInstance().getAppType() == 1) {
            appType.setSummary("Personal");
        } else {
            appType.setSummary("Enterprise");
        }
        // Splits the stored interval, in minutes, into days, hours and minutes. Example: 1565
        // gives d = 1 (1440 minutes) with 125 left, then h = 2 with 5 left, then m = 5, so the
        // summary reads 01:02:05. Each part is zero padded to at least two digits.
        // showSyncIntervalDialog builds the same format after a change.
        int interval = SyncSettings.getInstance().getAutoSyncInterval();
        int d = interval / (1440);
        interval = interval - (d * 1440);
        int h = interval / 60;
        interval = interval - (h * 60);
        int m = interval;
        String summary = "";
        if (d < 10)
            summary = summary + "0" + d + ":";
        else
            summary = summary + d + ":";
        if (h < 10)
            summary = summary + "0" + h + ":";
        else
            summary = summary + h + ":";
        if (m < 10)
            summary = summary + "0" + m;
        else
            summary = summary + m;
        syncIntervalPreference.setSummary(summary);
        // The theme summary reflects the old-interface flag: true shows Old and false shows
        // Lollipop. No list value is set, so the theme dialog opens without a preselected entry.
        if (SyncSettings.getInstance().isOldUserInterface())
            themePreference.setSummary("Old");
        else
            themePreference.setSummary("Lollipop");

    }

    /**
     * Prompts for the desktop name in a padded edit box that starts with the stored name. OK
     * stores the text only when it has at least one character, so an empty entry changes nothing.
     * Any exception while building the dialog is swallowed.
     */
    public void getDesktopName() {
        try {
            final EditText txtGotoInput = new EditText(this);

            // Asks the keyboard for capital characters.
            txtGotoInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            txtGotoInput.setText(SyncSettings.getInstance().getDesktopName()
                    + "");

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(this);
            // The 10dp padding is converted to pixels so the spacing matches on every screen
            // density.
            final int converted_10 = CSSUtilities.dpToPx(10);
            layout.setPadding(converted_10, converted_10, converted_10, converted_10);
            txtGotoInput.setLayoutParams(lp);
            layout.addView(txtGotoInput);
            new AlertDialog.Builder(this).setTitle("Desktop Name")
                    .setView(layout)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (txtGotoInput.getText().toString().length() >= 1) {
                                SyncSettings.getInstance().setDesktopName(txtGotoInput.getText().toString());
                                try {
                                    dialog.dismiss();
                                } catch (Exception snx) {
                                }
                            }
                        }
                    }).show();
        } catch (Exception exc) {
        }
    }

    /**
     * Starts a fresh instance of this activity and finishes the current one, which rebuilds the
     * whole preference tree from the stored settings.
     */
    public void restartActivity() {
        startActivity(new Intent(this, AppPreferenceScreen.class));
        finish();
    }

    /**
     * Builds each preference and attaches its listener, then groups the preferences into titled
     * sub-screens under one root. Each listener writes the new value into SyncSettings and sets
     * the summary itself. Which items appear depends on the app type and the preference view at
     * the time this runs, so changes to those settings only show once the activity is recreated.
     * If any step throws, the exception is logged and the root built so far is returned.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
                this);
        PreferenceScreen connPreCart;
        try {
            syncIntervalPreference = new Preference(this);
            syncIntervalPreference.setTitle("AutoSync Interval");
            // Placeholder summary. initializeControlsWithStoredValues replaces it with the stored
            // interval in dd:hh:mm form.
            syncIntervalPreference.setSummary("00:00:15");
            syncIntervalPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The interval dialog is refused while the sync-in-progress flag is set.
                    // Otherwise it opens, and a changed interval there restarts the auto sync
                    // alarm.
                    if (SyncSettings.getInstance().getSyncingInProgressFlag())
                        showMessage("Background sync is in progress. Please try after some time.", "Sync Interval");
                    else
                        showSyncIntervalDialog(preference.getSummary().toString());
                    return true;
                }
            });

            autoSync = new ListPreference(this);
            autoSync.setTitle("Sync Mode");
            autoSync.setDialogTitle("Sync Mode");
            // Entries and entry values share one array, so newValue in the listener is the visible
            // label itself. The same pattern is used by the other list preferences here.
            autoSync.setEntries(R.array.syncmodes);
            autoSync.setEntryValues(R.array.syncmodes);
            autoSync.setKey("syncmode");
            autoSync.setSummary("Automatic");
            autoSync.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Changes are applied only when no sync is running. Automatic stores mode 0,
                    // enables the interval and starts the alarm. Any other label goes through
                    // disableAutoSync, which stores mode 1, locks the interval and stops the
                    // alarm.
                    if (!SyncSettings.getInstance().getSyncingInProgressFlag()) {
                        String val = newValue.toString();
                        autoSync.setSummary(val);
                        if (val.equals("Automatic")) {
                            SyncSettings.getInstance().setSyncMode(0);
                            syncIntervalPreference.setEnabled(true);
                            CSSUtilities.startAutoSyncAlarm();
                        } else
                            disableAutoSync();
                        // isSyncRecord is read after the mode has changed, so the auto number
                        // refresh option is enabled or disabled against the new settings.
                        if (SyncSettings.getInstance().isSyncRecord())
                            refreshAutoNumberColumn.setEnabled(true);
                        else
                            refreshAutoNumberColumn.setEnabled(false);
                        logHandler.getInstance().appendLogEntry("APS_CHM | " + val);
                    } else
                        showMessage("Syncing is in progress. Please try after some time.", EvtavexDatabase.app_name);
                    // Returning true accepts the chosen entry in both branches, including the
                    // branch that only shows the sync-in-progress message.
                    return true;
                }
            });

            swipeMode = new ListPreference(this);
            swipeMode.setTitle("Swipe on form");
            swipeMode.setDialogTitle("Swipe on form");
            swipeMode.setEntries(R.array.SwipeMode);
            swipeMode.setEntryValues(R.array.SwipeMode);
            swipeMode.setKey("SwipeMode");
            swipeMode.setSummary("Navigate Record");
            swipeMode
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String val = newValue.toString();
                            swipeMode.setSummary(val);
                            // Case-insensitive match. Any entry other than Navigate Record stores
                            // 1.
                            if (val.equalsIgnoreCase("Navigate Record"))
                                SyncSettings.getInstance().setFormSwipeMode(0);
                            else
                                SyncSettings.getInstance().setFormSwipeMode(1);
                            return true;
                        }
                    });

            swipeToSync = new CheckBoxPreference(this);
            swipeToSync.setTitle("Swipe to sync on home screen");
            swipeToSync.setKey("swipeToSync");
            swipeToSync
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            try {
                                // A CheckBoxPreference passes a Boolean here. If the cast or the
                                // store throws, the exception is swallowed and the change is still
                                // accepted, because true is returned.
                                Boolean b = (Boolean) newValue;
                                SyncSettings.getInstance().setSwipeToSync(b);
                            } catch (Exception exc) {
                            }
                            return true;
                        }
                    });

            syncAuthenticationMode = new ListPreference(this);
            syncAuthenticationMode.setTitle("Sync Authentication Mode");
            syncAuthenticationMode.setDialogTitle("Sync Authentication Mode");
            syncAuthenticationMode.setEntries(R.array.syncAuthenticationMode);
            syncAuthenticationMode.setEntryValues(R.array.syncAuthenticationMode);
            syncAuthenticationMode.setKey("Mode1");
            syncAuthenticationMode.setSummary("Mode1");
            syncAuthenticationMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    syncAuthenticationMode.setSummary(val);
                    // Mode1 stores 0 and anything else stores 1. The choice is logged, and then
                    // launchAuthenticationDialog fetches relay node information unless a sync is
                    // running.
                    if (val.equals("Mode1"))
                        SyncSettings.getInstance().setSyncAuthenticationMode(0);
                    else
                        SyncSettings.getInstance().setSyncAuthenticationMode(1);
                    logHandler.getInstance().appendLogEntry("<APS.Chg_Auth_Mode><M:" + val + ">");
                    launchAuthenticationDialog();
                    return true;
                }
            });

            searchSettings = new ListPreference(this);
            searchSettings.setTitle("Search Settings");
            searchSettings.setDialogTitle("Search Settings");
            searchSettings.setEntries(R.array.searchSettings);
            searchSettings.setEntryValues(R.array.searchSettings);
            searchSettings.setKey("searchSettings");
            searchSettings.setSummary("Remember search string and settings");
            searchSettings
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String val = newValue.toString();
                            // The summary follows the chosen label before the label is mapped to a
                            // number.
                            searchSettings.setSummary(val);
                            // The first two entries store 0 and 1. Any other value, including
                            // "Remember search string and settings", stores 2.
                            if (val.equals("Do not remember anything"))
                                SyncSettings.getInstance().setSearchSettings(0);
                            else if (val.equals("Remember search settings"))
                                SyncSettings.getInstance().setSearchSettings(1);
                            else
                                SyncSettings.getInstance().setSearchSettings(2);
                            return true;
                        }
                    });

            dontAskConfirmation = new CheckBoxPreference(this);
            dontAskConfirmation.setTitle("Don't Ask Confirmation");
            dontAskConfirmation
                    .setSummary("Don't ask for confirmation on save operation");
            dontAskConfirmation.setKey("dontAskConfirmation");
            dontAskConfirmation
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            try {
                                Boolean b = (Boolean) newValue;
                                SyncSettings.getInstance()
                                        .setDontAskConfirmation(b);
                            } catch (Exception exc) {
                            }
                            return true;
                        }
                    });

            SearchMode = new ListPreference(this);
            SearchMode.setTitle("Search Mode");
            SearchMode.setDialogTitle("Search Mode");
            SearchMode.setEntries(R.array.searchMode);
            SearchMode.setEntryValues(R.array.searchMode);
            SearchMode.setKey("SearchMode");
            SearchMode.setSummary("Default");
            SearchMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    SearchMode.setSummary(val);
                    // A compareToIgnoreCase result of 0 means the label equals Barcode, ignoring
                    // case. Every other label clears the barcode flag.
                    if (val.compareToIgnoreCase("Barcode") == 0)
                        SyncSettings.getInstance().setSearchUsingQRCode(true);
                    else
                        SyncSettings.getInstance().setSearchUsingQRCode(false);
                    return true;
                }
            });

            instantBarCodeSearch = new CheckBoxPreference(this);
            instantBarCodeSearch.setTitle("Instant Barcode Scan");
            instantBarCodeSearch.setKey("instantBarCodeSearch");
            instantBarCodeSearch.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        Boolean b = (Boolean) newValue;
                        SyncSettings.getInstance().setInstantBarCodeSearch(b);
                    } catch (Exception exc) {
                    }
                    return true;
                }
            });

            useAdvanceBarcode = new CheckBoxPreference(this);
            useAdvanceBarcode.setTitle("Use Data Matrix, pdf417, etc barcode");
            // The second setTitle replaces the first, so this later text is the one shown.
            useAdvanceBarcode.setTitle("Use barcode Pdf417, Data Matrix, etc");
            useAdvanceBarcode.setKey("BarCodeSearch");
            useAdvanceBarcode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        Boolean b = (Boolean) newValue;
                        // Stores the flag that initializeControlsWithStoredValues reads back
                        // through isUseVisionBarcode.
                        SyncSettings.getInstance().setVisionVisionBarcode(b);
                    } catch (Exception exc) {

                    }
                    return true;
                }

            });

            gpsOffAtBackground = new CheckBoxPreference(this);
            gpsOffAtBackground.setTitle("Turn Off GPS");
            gpsOffAtBackground.setSummary("GPS Turn Off when application goes to background");
            gpsOffAtBackground.setKey("gpsOffAtBackground");
            gpsOffAtBackground.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        Boolean b = (Boolean) newValue;
                        SyncSettings.getInstance().setGpsOffAtBackground(b);
                    } catch (Exception exc) {
                    }
                    return true;
                }
            });

            pushNotification = new CheckBoxPreference(this);
            pushNotification.setTitle("Show push notifications");
            pushNotification.setKey("pushNotification");
            pushNotification.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // After the flag is saved, StartPushService runs wipeConfiguration on a
                        // background thread. The flag does not decide this, so every toggle in
                        // either direction triggers it.
                        Boolean b = (Boolean) newValue;
                        SyncSettings.getInstance().setPushNotificationEnable(b);
                        StartPushService sps = new StartPushService();
                        sps.execute();
                    } catch (Exception exc) {
                    }
                    return true;
                }
            });

            refreshAutoNumberColumn = new CheckBoxPreference(this);
            refreshAutoNumberColumn.setTitle("Refresh auto number column");
            refreshAutoNumberColumn.setSummary("Refresh auto number column data on new record");
            refreshAutoNumberColumn.setKey("refreshAutoNumberColumn");
            refreshAutoNumberColumn.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        Boolean b = (Boolean) newValue;
                        SyncSettings.getInstance().setRefreshAutoNumber(b);
                    } catch (Exception exc) {
                    }
                    return true;
                }
            });

            // Edition and Desktop Name are read-only here. Clicking either one only shows an
            // explanation, and their summaries come from stored settings.
            appType = new Preference(this);
            appType.setKey("Application Type");
            appType.setTitle("Edition");
            appType.setSummary("Personal");
            appType.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showMessage("This version does not require setting the \"Edition\" and \"Desktop Name\". Please use \"Sync\" option in menu on home screen of Evtavex Database application to sync your profiles and forms assigned to this device from desktop software.");
                    return true;
                }
            });
            // An empty stored name shows a prompt text instead of a blank summary.
            String desktopNameSet = SyncSettings.getInstance().getDesktopName();
            if (desktopNameSet.length() == 0)
                desktopNameSet = "Enter Desktop Name here.";

            desktopName = new Preference(this);
            desktopName.setKey("Desktop_Name");
            desktopName.setTitle("Desktop Name");
            desktopName.setSummary(desktopNameSet);
            desktopName.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(
                        Preference preference) {
                    showMessage("This version does not require setting the \"Edition\" and \"Desktop Name\". Please use \"Sync\" option in menu on home screen of Evtavex Database application to sync your profiles and forms assigned to this device from desktop software.");
                    return true;
                }
            });

            encryptDatabase = new ListPreference(this);
            // A shared pair of Enable and Disable entries, reused by compressDatabase. The values
            // equal the labels, so both listeners compare against these strings.
            CharSequence choice[] = new CharSequence[2];
            choice[0] = "Enable";
            choice[1] = "Disable";
            encryptDatabase.setEntries(choice);
            encryptDatabase.setEntryValues(choice);
            encryptDatabase.setDialogTitle("AES Encryption");
            encryptDatabase.setKey("encryptdatabase");
            encryptDatabase.setTitle("Secure data with AES encryption");
            encryptDatabase.setSummary("Disable");
            encryptDatabase
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The summary is set to the new label before the code branches, so
                            // Enable is shown while the confirmation dialog is open.
                            String val = newValue.toString();
                            encryptDatabase.setSummary(val);
                            // Enabling is not committed here. Returning false stops the list from
                            // storing Enable, and handleEncryptDatabase asks for confirmation and
                            // sets the value itself on Continue. Disabling also turns compression
                            // off and locks it, keeping the rule that compression is only offered
                            // while encryption is on.
                            if (val.equalsIgnoreCase("Enable")) {
                                handleEncryptDatabase();
                                return false;
                            } else {
                                SyncSettings.getInstance().enableDatabaseSecurity(false);
                                SyncSettings.getInstance().setCompressDatabase(false);
                                compressDatabase.setEnabled(false);
                                compressDatabase.setSummary("Disable");
                                encryptDatabase.setSummary("Disable");
                            }
                            return true;
                        }
                    });

            compressDatabase = new ListPreference(this);
            compressDatabase.setEntries(choice);
            compressDatabase.setEntryValues(choice);
            compressDatabase.setDialogTitle("Database Compression");
            compressDatabase.setKey("databasecompression");
            compressDatabase.setTitle("Database Compression");
            compressDatabase.setSummary("Disable");
            compressDatabase
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String val = newValue.toString();
                            compressDatabase.setSummary(val);
                            // Case-insensitive. Any label other than Enable turns compression off.
                            if (val.equalsIgnoreCase("Enable")) {
                                SyncSettings.getInstance().setCompressDatabase(true);
                            } else {
                                SyncSettings.getInstance().setCompressDatabase(false);
                            }
                            return true;
                        }
                    });

            userPassword = new Preference(this);
            userPassword.setKey("Password");
            userPassword.setTitle("Application Password");
            userPassword.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the password menu. The choices it offers depend on whether a password
                    // is already set.
                    handlePassword();
                    return false;
                }
            });

            defaultView = new ListPreference(this);
            defaultView.setEntries(R.array.RecordView);
            defaultView.setEntryValues(R.array.RecordView);
            defaultView.setDialogTitle("Record View");
            defaultView.setKey("recordview");
            defaultView.setTitle("Record View");
            defaultView.setSummary("Multiple Records - Display records in tabular form");
            defaultView.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();
                    // A case-insensitive match on Multiple Records stores 1, and every other entry
                    // stores 0. This matches the loader, which shows Single Record only for 0.
                    if (value.equalsIgnoreCase("Multiple Records")) {
                        defaultView.setSummary("Multiple Records - Display records in tabular form");
                        SyncSettings.getInstance().setRecordView(1);
                    } else {
                        defaultView.setSummary("Single Record - Display one record at a time");
                        SyncSettings.getInstance().setRecordView(0);
                    }
                    return true;
                }
            });

            imageQuality = new Preference(this);
            imageQuality.setKey("imagequality");
            imageQuality.setTitle("Image Quality");
            imageQuality.setSummary("50 %");
            imageQuality
                    .setOnPreferenceClickListener(new OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Builds a vertical layout holding a percentage label and a seek bar
                            // for the quality dialog. The layout is built anew on every click.
                            LinearLayout layout = new LinearLayout(AppPreferenceScreen.this);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                            layout.setPadding(10, 10, 10, 10);

                            final TextView exColType = new TextView(AppPreferenceScreen.this);
                            exColType.setTextSize(20);
                            exColType.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                            // The label starts from the pending quality, not from the stored
                            // setting. After a Cancel the two are equal.
                            exColType.setText("[ " + quality + "%]");
                            layout.addView(exColType);

                            SeekBar bar = new SeekBar(AppPreferenceScreen.this);
                            bar.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                            // The bar starts at the pending quality. The maximum of 100 lets
                            // progress be read directly as a percentage.
                            bar.setProgress(quality);
                            bar.setMax(100);
                            // Secondary progress marks 10, the same floor that onProgressChanged
                            // enforces.
                            bar.setSecondaryProgress(10);
                            layout.addView(bar);

                            bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // quality is updated only when a drag ends, not on each
                                    // intermediate step.
                                    quality = seekBar.getProgress();
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    try {
                                        // Values under 10 snap back to 10. The nested setProgress
                                        // call fires this listener again with 10, which updates
                                        // the label. Example: dragging to 4 shows [ 10%], and 10
                                        // becomes the pending quality when the drag ends.
                                        if (progress < 10)
                                            seekBar.setProgress(10);
                                        exColType.setText("[ " + seekBar.getProgress() + "%]");
                                    } catch (Exception e) {
                                    }

                                }
                            });

                            AlertDialog.Builder bldr = new AlertDialog.Builder(AppPreferenceScreen.this);
                            bldr.setTitle("Image Quality");

                            // Devices older than Honeycomb get a light background behind the
                            // dialog content.
                            if (!CSSUtilities.isHoneycombOrAboveDevice())
                                layout.setBackgroundColor(0xFFF5F5F5);
                            bldr.setView(layout);

                            bldr.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK saves the pending value and refreshes the
                                            // summary. This is the only path in the dialog that
                                            // writes the setting.
                                            SyncSettings.getInstance().setImageQuality(quality);
                                            imageQuality.setSummary(quality + "%");
                                            dialog.dismiss();
                                        }
                                    });
                            bldr.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel discards the pending value by reloading the
                                            // stored one, so the next dialog and OK start from the
                                            // saved quality.
                                            quality = SyncSettings.getInstance().getImageQuality();
                                            dialog.dismiss();

                                        }
                                    });
                            bldr.create();
                            bldr.show();
                            return false;
                        }
                    });

            imageRotation = new Preference(this);
            imageRotation.setKey("imagerotation");
            imageRotation.setTitle("Image Rotation");
            imageRotation.setSummary(getImgRotationString());
            imageRotation
                    .setOnPreferenceClickListener(new OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Works in two steps: first pick the image source, then the angle for
                            // that source. Returning false leaves the click otherwise unhandled.
                            AlertDialog.Builder bldr = new AlertDialog.Builder(AppPreferenceScreen.this);
                            bldr.setTitle("Image Rotation");
                            bldr.setItems(new String[]{"Galary", "Camera"},
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, final int whichType) {
                                            AlertDialog.Builder bldrAngle = new AlertDialog.Builder(AppPreferenceScreen.this);
                                            bldrAngle.setTitle("Select Angle");
                                            // The angle list is preselected with the stored
                                            // rotation index for this source. The index is stored,
                                            // not the degrees. Example: choosing 180 for Camera
                                            // stores 2 under source index 1.
                                            bldrAngle.setSingleChoiceItems(new String[]{"0", "90", "180", "270"}, SyncSettings.getInstance().getImageRotation(whichType),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Choosing an angle closes the dialog at once and
                                                            // refreshes the summary for both sources.
                                                            dialog.dismiss();
                                                            SyncSettings.getInstance().setImageRotation(whichType, which);
                                                            imageRotation
                                                                    .setSummary(getImgRotationString());
                                                        }
                                                    });
                                            bldrAngle.create();
                                            bldrAngle.show();
                                        }
                                    });

                            bldr.create();
                            bldr.show();
                            return false;
                        }
                    });

            startupForm = new ListPreference(this);
            // Puts a Select Form entry in front of the form names. When the lookup returns null,
            // only the placeholder is offered. Example: forms A and B give the entries Select
            // Form, A, B.
            String[] formnames = DBProfileHandler.getFormNamesForStartup();
            String NewFormNames[];
            if (formnames == null) {
                NewFormNames = new String[1];
                NewFormNames[0] = "Select Form";
            } else {
                NewFormNames = new String[formnames.length + 1];
                NewFormNames[0] = "Select Form";
                System.arraycopy(formnames, 0, NewFormNames, 1, formnames.length);
            }
            startupForm.setEntries(NewFormNames);
            startupForm.setEntryValues(NewFormNames);
            startupForm.setDialogTitle("Select Form");
            startupForm.setKey("startupform");
            startupForm.setTitle("Startup Form");
            // The summary is set here from the stored form, and initializeControlsWithStoredValues
            // sets it again along with the value.
            String current_form = SyncSettings.getInstance().getStartupForm();
            if (current_form == null) current_form = "";
            if (current_form.length() == 0) current_form = "Select Form";
            startupForm.setSummary(current_form);
            startupForm
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String val = newValue.toString();
                            startupForm.setSummary(val);
                            // Choosing the placeholder clears both stored startup form values to
                            // an empty string. Any other name is stored in both, so the two
                            // setters always receive the same text.
                            if (val.equalsIgnoreCase("Select Form")) {
                                SyncSettings.getInstance().setStartupForm("");
                                SyncSettings.getInstance().setStForm("");
                            } else {
                                SyncSettings.getInstance().setStartupForm(val);
                                SyncSettings.getInstance().setStForm(val);
                            }

                            return true;
                        }
                    });

            dateformat = new ListPreference(this);
            dateformat.setEntries(R.array.DateFormat);
            dateformat.setEntryValues(R.array.DateFormat);
            dateformat.setDialogTitle("Date Format");
            dateformat.setKey("dateformat");
            dateformat.setTitle("Date Format");
            // Summary set during creation. The loader replaces it when the stored format is
            // between 0 and 8.
            dateformat.setSummary("Multiple Records - Diaplay records in tabular form");
            dateformat
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {

                            String value = newValue.toString();
                            dateformat.setSummary(value);
                            // Case-insensitive lookup into indices 0 to 8, in the same order the
                            // loader uses. A label that matches none of them stores nothing but
                            // still becomes the summary.
                            if (value.equalsIgnoreCase("yyyy-mm-dd"))
                                SyncSettings.getInstance().setDateFormat(0);
                            else if (value.equalsIgnoreCase("mm-dd-yyyy"))
                                SyncSettings.getInstance().setDateFormat(1);
                            else if (value.equalsIgnoreCase("dd-mm-yyyy"))
                                SyncSettings.getInstance().setDateFormat(2);
                            else if (value.equalsIgnoreCase("dd-mmm-yyyy"))
                                SyncSettings.getInstance().setDateFormat(3);
                            else if (value.equalsIgnoreCase("yy-mm-dd"))
                                SyncSettings.getInstance().setDateFormat(4);
                            else if (value.equalsIgnoreCase("mm.dd.yyyy"))
                                SyncSettings.getInstance().setDateFormat(5);
                            else if (value.equalsIgnoreCase("mm.dd.yy"))
                                SyncSettings.getInstance().setDateFormat(6);
                            else if (value.equalsIgnoreCase("dd-mmm-yy"))
                                SyncSettings.getInstance().setDateFormat(7);
                            else if (value.equalsIgnoreCase("dd-mm-yy"))
                                SyncSettings.getInstance().setDateFormat(8);

                            return true;
                        }
                    });

            timeformat = new ListPreference(this);
            timeformat.setEntries(R.array.TimeFormat);
            timeformat.setEntryValues(R.array.TimeFormat);
            timeformat.setDialogTitle("Time Format");
            timeformat.setKey("timeformat");
            timeformat.setTitle("Time Format");
            timeformat.setSummary("Multiple Records - Diaplay records in tabular form");
            timeformat
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String value = newValue.toString();
                            timeformat.setSummary(value);
                            // Only HH:MM and HH:MM A are recognised, as 0 and 1. Any other label
                            // changes only the summary.
                            if (value.equalsIgnoreCase("HH:MM"))
                                SyncSettings.getInstance().setTimeFormat(0);
                            else if (value.equalsIgnoreCase("HH:MM A"))
                                SyncSettings.getInstance().setTimeFormat(1);
                            return true;
                        }
                    });

            homeScreenView = new ListPreference(this);
            homeScreenView.setEntries(R.array.HomeScreenView);
            homeScreenView.setEntryValues(R.array.HomeScreenView);
            homeScreenView.setDialogTitle("Home Screen Settings");
            homeScreenView.setKey("homescreenview");
            homeScreenView.setTitle("Home Screen Settings");
            homeScreenView.setSummary("Profiles & Forms");
            homeScreenView
                    .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            String val = newValue.toString();
                            homeScreenView.setSummary(val);
                            // Profiles & Forms stores 0, Profiles stores 1, and any other entry
                            // stores 2, which the loader shows as Forms.
                            if (val.equalsIgnoreCase("Profiles & Forms"))
                                SyncSettings.getInstance()
                                        .setHomeScreenView(0);
                            else if (val.equalsIgnoreCase("Profiles"))
                                SyncSettings.getInstance()
                                        .setHomeScreenView(1);
                            else
                                SyncSettings.getInstance().setHomeScreenView(2);
                            return true;
                        }
                    });

            // theme
            themePreference = new ListPreference(this);
            themePreference.setTitle("Theme");
            themePreference.setDialogTitle("Choose Theme");
            themePreference.setEntries(R.array.theme);
            themePreference.setEntryValues(R.array.theme);
            themePreference.setKey("theme");
            themePreference.setSummary("Old");
            themePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    themePreference.setSummary(newValue.toString());
                    // Only the exact label Old sets the old-interface flag. Any other theme clears
                    // it.
                    if (newValue.toString().equals("Old"))
                        SyncSettings.getInstance().setOldUserInterface(true);
                    else
                        SyncSettings.getInstance().setOldUserInterface(false);
                    return true;
                }
            });

            themeColorPreference = new Preference(this);
            themeColorPreference.setKey("themecolor");
            themeColorPreference.setTitle("Theme Color");
            themeColorPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Theme color has no stored value on this screen. ThemeSelectorDialog handles
                    // the whole choice.
                    ThemeSelectorDialog mTheme = new ThemeSelectorDialog(AppPreferenceScreen.this);
                    mTheme.show();
                    return true;
                }
            });

            // This will be category and shown to user
            connPreCart = getPreferenceManager()
                    .createPreferenceScreen(this);
            // The Connection sub-screen holds Edition and, for app type 2 only, Desktop Name.
            connPreCart.setTitle(prepareTitle("Connection"));
            root.addPreference(connPreCart);

            // Add category to preference screen
            connPreCart.addPreference(appType);
            if (SyncSettings.getInstance().getAppType() == 2)
                connPreCart.addPreference(desktopName);

            // Opening the Connection screen also shows the explanation. Returning false lets the
            // sub-screen still open.
            connPreCart.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showMessage("This version does not require setting the \"Edition\" and \"Desktop Name\". Please use \"Sync\" option in menu on home screen of Evtavex Database application to sync your profiles and forms assigned to this device from desktop software.");
                    return false;
                }
            });

            PreferenceScreen adminSubPref = getPreferenceManager()
                    .createPreferenceScreen(this);
            adminSubPref.setTitle(prepareTitle("Administrative"));
            root.addPreference(adminSubPref);

            // A preference view of 0 leaves the Administrative screen empty. Any other value adds
            // the synchronization and application groups.
            if (SyncSettings.getInstance().getPreferenceView() != 0) {
                PreferenceCategory syncPrefCat = new PreferenceCategory(this);
                syncPrefCat.setTitle("Synchronization settings");
                adminSubPref.addPreference(syncPrefCat);
                syncPrefCat.addPreference(autoSync);
                syncPrefCat.addPreference(syncIntervalPreference);
                syncPrefCat.addPreference(refreshAutoNumberColumn);
                syncPrefCat.addPreference(syncAuthenticationMode);

                PreferenceCategory AppPrefCat = new PreferenceCategory(this);
                AppPrefCat.setTitle("Application Preferences");
                if (SyncSettings.getInstance().getPreferenceView() != 0)
                    adminSubPref.addPreference(AppPrefCat);
                AppPrefCat.addPreference(homeScreenView);
                AppPrefCat.addPreference(defaultView);
                AppPrefCat.addPreference(startupForm);
            }

            adminSubPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Runs each time the Administrative screen is opened. View 0 only shows a
                    // restriction message. View 1 disables record view, sync mode, interval,
                    // startup form and auto number refresh. Returning false lets the sub-screen
                    // open in every case, so any password prompt appears on top of it.
                    switch (SyncSettings.getInstance().getPreferenceView()) {
                        case 0:
                            showMessage("Sorry! This settings restricted from your desktop.");
                            break;
                        case 1:
                            defaultView.setEnabled(false);
                            autoSync.setEnabled(false);
                            syncIntervalPreference.setEnabled(false);
                            startupForm.setEnabled(false);
                            refreshAutoNumberColumn.setEnabled(false);
                            break;
                        default:
                            // An empty preference password lets the Administrative screen open
                            // without a prompt. The prompt is posted so it shows above the
                            // sub-screen and blocks it until answered.
                            if (SyncSettings.getInstance().getPreferencePassword().length() > 0)
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        askPreferencePassword();
                                    }
                                });
                            break;
                    }
                    return false;
                }
            });

            /**
             * Date time preference screen
             */

            PreferenceScreen datePref = getPreferenceManager().createPreferenceScreen(this);
            // Each remaining sub-screen follows the same pattern: it is created, titled through
            // prepareTitle, attached to the root, and then given its preferences.
            datePref.setTitle(prepareTitle("Date & time Settings"));
            root.addPreference(datePref);
            datePref.addPreference(dateformat);
            datePref.addPreference(timeformat);

            /**
             * Image Related Settings
             */

            PreferenceScreen imagePref = getPreferenceManager().createPreferenceScreen(this);
            imagePref.setTitle(prepareTitle("Image Settings"));
            root.addPreference(imagePref);
            imagePref.addPreference(imageQuality);
            imagePref.addPreference(imageRotation);

            /*** Search Settings ***/

            PreferenceScreen searchPrefCat = getPreferenceManager()
                    .createPreferenceScreen(this);
            searchPrefCat.setTitle(prepareTitle("Search Settings"));
            root.addPreference(searchPrefCat);
            searchPrefCat.addPreference(searchSettings);
            searchPrefCat.addPreference(SearchMode);
            searchPrefCat.addPreference(instantBarCodeSearch);

            /*** Data Operation Confirmation ***/
            PreferenceScreen dataOprPref = getPreferenceManager()
                    .createPreferenceScreen(this);
            dataOprPref.setTitle(prepareTitle("Data Operation Confirmation"));
            root.addPreference(dataOprPref);
            dataOprPref.addPreference(dontAskConfirmation);

            /*** Location Settings ***/
            PreferenceScreen locationOprPref = getPreferenceManager()
                    .createPreferenceScreen(this);
            locationOprPref.setTitle(prepareTitle("Location Settings"));
            root.addPreference(locationOprPref);
            locationOprPref.addPreference(gpsOffAtBackground);

            /*** notification ***/
            PreferenceScreen notificationService = getPreferenceManager()
                    .createPreferenceScreen(this);
            notificationService.setTitle(prepareTitle("App Notificaitons"));
            root.addPreference(notificationService);
            notificationService.addPreference(pushNotification);

            /*** Customize Form ***/
            PreferenceScreen customize = getPreferenceManager()
                    .createPreferenceScreen(this);
            customize.setTitle(prepareTitle("Customize Form"));
            root.addPreference(customize);
            customize.addPreference(swipeMode);
            customize.addPreference(swipeToSync);
            customize.addPreference(useAdvanceBarcode);

            /*** Data Security ***/
            PreferenceScreen DBSecurityCat = getPreferenceManager()
                    .createPreferenceScreen(this);
            DBSecurityCat.setTitle(prepareTitle("Data Security"));
            root.addPreference(DBSecurityCat);
            // The application password entry is only offered for app types below 2, the same limit
            // that setPassword checks before storing.
            if (SyncSettings.getInstance().getAppType() < 2)
                DBSecurityCat.addPreference(userPassword);
            /*
			 * 1. Encryption
			 * 2. Compression
			 * */
            DBSecurityCat.addItemFromInflater(encryptDatabase);
            DBSecurityCat.addItemFromInflater(compressDatabase);

            /****************** look and feel ************************/
            PreferenceScreen customUI = getPreferenceManager().createPreferenceScreen(this);
            customUI.setTitle(prepareTitle("Look & feel"));
            root.addPreference(customUI);
            customUI.addPreference(themePreference);
            customUI.addPreference(themeColorPreference);
        } catch (Exception exc) {
            // A failure in any step above is logged here, and the root, possibly only partly
            // filled, is still returned to onCreate.
            logHandler.getInstance().appendLogEntry("<APS.createPref>"
                    + exc.toString());
        }
        return root;

    }

    /**
     * Switches to manual sync: stores mode 1, locks the interval and stops the alarm. It is called
     * by the Sync Mode listener and after encryption is confirmed. Errors are logged and not
     * rethrown.
     */
    public void disableAutoSync() {
        try {
            SyncSettings.getInstance().setSyncMode(1);
            syncIntervalPreference.setEnabled(false);
            CSSUtilities.stopAutoSyncAlarm();
        } catch (Exception exc) {
            Logger.e("HOM_AUT", exc);
        }
    }

    /**
     * Confirmation dialog for turning encryption on. Continue is refused while a sync runs.
     * Otherwise it copies the current application password into SyncSettings, enables security,
     * unlocks compression, commits the Enable value that the listener declined, and switches to
     * manual sync. Cancel turns security off and sets the summary back to Disable.
     */
    public void handleEncryptDatabase() {
        try {
            AlertDialog dlg = new AlertDialog.Builder(AppPreferenceScreen.this)
                    .setTitle("Warning")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(
                            "By enabling this option, application will stop Auto synchronization. You need to synchronize data using \"Sync\" menu available on home screen of Evtavex Database on device. You can also enable \"Database Compression\" to reduce the time required for encrypt and decrypt database.")
                    .setPositiveButton("Continue",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The sync flag is read when Continue is pressed, not when the
                                    // dialog opened.
                                    if (!SyncSettings.getInstance().getSyncingInProgressFlag()) {
                                        try {
                                            dialog.dismiss();
                                            SyncSettings.getInstance().setUserPassword(CSSUtilities.getInstance().GetUserPassword());
                                            SyncSettings.getInstance().enableDatabaseSecurity(true);
                                            compressDatabase.setEnabled(true);
                                            encryptDatabase.setSummary("Enable");
                                            encryptDatabase.setValue("Enable");
                                            // Auto sync is switched off last, as the warning text
                                            // describes.
                                            disableAutoSync();
                                        } catch (Exception exc) {
                                        }
                                    } else
                                        showMessage("Syncing is in progress. Please try after some time.");
                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SyncSettings.getInstance().enableDatabaseSecurity(false);
                                    encryptDatabase.setSummary("Disable");
                                }
                            }).create();
            dlg.show();
        } catch (Exception exc) {
            Logger.e("HOM_ENC | Encrypt", exc);
        }
    }

    /**
     * Offers a menu based on whether an application password exists. A non-empty password gives
     * Change Password and Remove Password, and an empty one gives Set Password only. Any exception
     * is swallowed.
     */
    public void handlePassword() {

        try {
            String userpwd = CSSUtilities.getInstance().GetUserPassword();
            if (userpwd.length() > 0) {
                String[] options = {"Change Password", "Remove Password"};

                AlertDialog dlg = new AlertDialog.Builder(AppPreferenceScreen.this)
                        .setTitle("Evtavex Database")
                        .setIcon(R.drawable.wdbvpo)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // which indexes the options array, so 0 is Change Password and 1
                                // is Remove Password.
                                switch (which) {
                                    case 0:
                                        changePassword();
                                        break;
                                    case 1:
                                        removePassword();
                                        break;
                                }
                            }
                        }).create();
                dlg.show();

            } else {
                String[] options = {"Set Password"};
                AlertDialog dlg = new AlertDialog.Builder(AppPreferenceScreen.this)
                        .setTitle("Evtavex Database")
                        .setIcon(R.drawable.wdbvpo)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        setPassword();
                                        break;
                                }
                            }
                        }).create();
                dlg.show();
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Asks for the current password before a new one can be set. Entries shorter than 3 characters
     * are rejected with a message. A match with GetUserPassword opens setPassword and a mismatch
     * shows a message. An exception while checking shows a generic message.
     */
    public void changePassword() {
        try {
            final EditText txtGotoInput = new EditText(this);
            txtGotoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtGotoInput.setHintTextColor(Color.LTGRAY);
            txtGotoInput.setHint("Password");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(this);
            layout.setPadding(10, 5, 10, 5);
            txtGotoInput.setLayoutParams(lp);
            layout.addView(txtGotoInput);

            new AlertDialog.Builder(this)
                    .setTitle("Change Password")
                    .setMessage("Enter Current Password")
                    .setView(layout)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (txtGotoInput.getText().toString().length() >= 3) {
                                        try {
                                            dialog.dismiss();
                                            String aUserPwd = txtGotoInput.getText().toString();
                                            String cUserPwd = CSSUtilities.getInstance().GetUserPassword();
                                            if (aUserPwd.equals(cUserPwd)) {
                                                setPassword();
                                            } else
                                                showMessage("Entered password does not match with current password.", "Change Password");
                                        } catch (Exception snx) {
                                            new AlertDialog.Builder(AppPreferenceScreen.this)
                                                    .setTitle("Change Password")
                                                    .setMessage("Please enter proper password.")
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                        }
                                    } else
                                        new AlertDialog.Builder(AppPreferenceScreen.this)
                                                .setTitle("Change Password")
                                                .setMessage("Password must have at least 3 characters.")
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                }
                            }).show();
        } catch (Exception exc) {
        }
    }

    /**
     * Uses the same length check and comparison as changePassword, but a match calls
     * resetUserPassword instead of asking for a new password.
     */
    public void removePassword() {
        try {
            final EditText txtGotoInput = new EditText(this);
            txtGotoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtGotoInput.setHintTextColor(Color.LTGRAY);
            txtGotoInput.setHint("Password");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(this);
            layout.setPadding(10, 5, 10, 5);
            txtGotoInput.setLayoutParams(lp);
            layout.addView(txtGotoInput);
            new AlertDialog.Builder(this)
                    .setTitle("Remove Password")
                    .setMessage("Enter Current Password")
                    .setView(layout)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (txtGotoInput.getText().toString().length() >= 3) {
                                        try {
                                            dialog.dismiss();
                                            String aUserPwd = txtGotoInput.getText().toString();
                                            String cUserPwd = CSSUtilities.getInstance().GetUserPassword();
                                            if (aUserPwd.equals(cUserPwd))
                                                CSSUtilities.getInstance().resetUserPassword();
                                            else
                                                showMessage("Entered password does not match with current password.", "Change Password");
                                        } catch (Exception snx) {
                                            new AlertDialog.Builder(AppPreferenceScreen.this)
                                                    .setTitle("Remove Password")
                                                    .setMessage("Please enter proper password.")
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                        }
                                    } else
                                        new AlertDialog.Builder(AppPreferenceScreen.this)
                                                .setTitle("Remove Password")
                                                .setMessage("Password must have at least 3 characters.")
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                }
                            }).show();
        } catch (Exception exc) {
        }
    }

    /**
     * Takes a new password of at least 3 characters. It is stored only when the app type is below
     * SYNC_LIMIT_APP_PREF, otherwise the dialog closes with nothing saved. Shorter entries show a
     * message instead.
     */
    public void setPassword() {
        try {
            final EditText txtGotoInput = new EditText(this);
            txtGotoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtGotoInput.setHintTextColor(Color.LTGRAY);
            txtGotoInput.setHint("Password");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(this);
            layout.setPadding(10, 5, 10, 5);
            txtGotoInput.setLayoutParams(lp);
            layout.addView(txtGotoInput);
            new AlertDialog.Builder(this)
                    .setTitle("Set new password")
                    .setView(layout)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (txtGotoInput.getText().toString().length() >= 3) {
                                        try {
                                            dialog.dismiss();
                                            String aUserPwd = txtGotoInput.getText().toString();
                                            if (SyncSettings.getInstance().getAppType() < SYNC_LIMIT_APP_PREF)
                                                CSSUtilities.getInstance().SetUserPassword(aUserPwd);
                                        } catch (Exception snx) {
                                            new AlertDialog.Builder(AppPreferenceScreen.this)
                                                    .setTitle("Set new password")
                                                    .setMessage("Please enter proper password.")
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                        }
                                    } else
                                        new AlertDialog.Builder(AppPreferenceScreen.this)
                                                .setTitle("Set new password")
                                                .setMessage("Password must have at least 3 characters.")
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                }
                            }).show();
        } catch (Exception exc) {
        }
    }

    /**
     * Two-argument variant with a caller-chosen title and the app icon, used for the sync and
     * password messages.
     */
    public void showMessage(String message, String title) {
        AlertDialog.Builder bldr = new AlertDialog.Builder(AppPreferenceScreen.this);
        bldr.setIcon(R.drawable.wdbvpo);
        bldr.setMessage(message);
        bldr.setTitle(title);
        bldr.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        bldr.show();
    }

    /**
     * Opens the day, hour and minute picker for the auto sync interval. The stored minutes are
     * split the same way as in the loader to preselect the spinners. SET combines the spinners
     * back into minutes and rejects anything under 2. Only when the value differs does it store
     * the value, restart the alarm and refresh the summary. The instant sync checkbox in the same
     * layout writes at once, without waiting for SET.
     */
    public void showSyncIntervalDialog(String current) {
        try {
            int interval = SyncSettings.getInstance().getAutoSyncInterval();
            final int d = interval / (1440);
            interval = interval - (d * 1440);
            final int h = interval / 60;
            interval = interval - (h * 60);
            final int m = interval;
            LayoutInflater inflater = getLayoutInflater();
            // Children are fetched by position: 1, 3 and 5 are the day, hour and minute spinners,
            // and 6 is the instant sync checkbox. The sync_interval layout must keep that order.
            LinearLayout lv = (LinearLayout) inflater.inflate(R.layout.sync_interval, null);
            final Spinner day = (Spinner) lv.getChildAt(1);
            final Spinner hour = (Spinner) lv.getChildAt(3);
            final Spinner minute = (Spinner) lv.getChildAt(5);
            final CheckBox instantSync = (CheckBox) lv.getChildAt(6);
            // Days 0 to 15 are the only day counts the spinner offers. Each index equals the
            // number it shows.
            String[] dayarray = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                    "9", "10", "11", "12", "13", "14", "15"};

            ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayarray);
            dayAdapter
                    .setDropDownViewResource(android.R.layout.simple_list_item_1);
            day.setAdapter(dayAdapter);
            String[] hourarray = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                    "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
                    "19", "20", "21", "22", "23"};

            ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hourarray);
            hourAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            hour.setAdapter(hourAdapter);
            // Minute labels 0 to 59, where the index equals the value, so setSelection(m) picks
            // minute m.
            String[] minutearray = new String[60];
            minutearray[0] = "0";
            minutearray[1] = "1";
            minutearray[2] = "2";
            minutearray[3] = "3";
            minutearray[4] = "4";
            minutearray[5] = "5";
            minutearray[6] = "6";
            minutearray[7] = "7";
            minutearray[8] = "8";
            minutearray[9] = "9";
            minutearray[10] = "10";
            minutearray[11] = "11";
            minutearray[12] = "12";
            minutearray[13] = "13";
            minutearray[14] = "14";
            minutearray[15] = "15";
            minutearray[16] = "16";
            minutearray[17] = "17";
            minutearray[18] = "18";
            minutearray[19] = "19";
            minutearray[20] = "20";
            minutearray[21] = "21";
            minutearray[22] = "22";
            minutearray[23] = "23";
            minutearray[24] = "24";
            minutearray[25] = "25";
            minutearray[26] = "26";
            minutearray[27] = "27";
            minutearray[28] = "28";
            minutearray[29] = "29";
            minutearray[30] = "30";
            minutearray[31] = "31";
            minutearray[32] = "32";
            minutearray[33] = "33";
            minutearray[34] = "34";
            minutearray[35] = "35";
            minutearray[36] = "36";
            minutearray[37] = "37";
            minutearray[38] = "38";
            minutearray[39] = "39";
            minutearray[40] = "40";
            minutearray[41] = "41";
            minutearray[42] = "42";
            minutearray[43] = "43";
            minutearray[44] = "44";
            minutearray[45] = "45";
            minutearray[46] = "46";
            minutearray[47] = "47";
            minutearray[48] = "48";
            minutearray[49] = "49";
            minutearray[50] = "50";
            minutearray[51] = "51";
            minutearray[52] = "52";
            minutearray[53] = "53";
            minutearray[54] = "54";
            minutearray[55] = "55";
            minutearray[56] = "56";
            minutearray[57] = "57";
            minutearray[58] = "58";
            minutearray[59] = "59";
            ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, minutearray);
            minuteAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            minute.setAdapter(minuteAdapter);
            // The checkbox is inverted relative to the stored flag: checked means instant sync is
            // off, and the listener stores the negation back.
            instantSync
                    .setChecked(!SyncSettings.getInstance().isInstantSync());
            instantSync
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView,
                                boolean isChecked) {
                            SyncSettings.getInstance().setInstantSync(
                                    !isChecked);
                            // After the change, the auto number refresh option is re-evaluated
                            // from isSyncRecord, in the same way as in the Sync Mode listener.
                            if (SyncSettings.getInstance()
                                    .isSyncRecord())
                                refreshAutoNumberColumn.setEnabled(true);
                            else
                                refreshAutoNumberColumn.setEnabled(false);
                        }
                    });

            // The split parts select the spinners directly, because each spinner's indices equal
            // the numbers it shows.
            day.setSelection(d);
            hour.setSelection(h);
            minute.setSelection(m);
            ScrollView sv = new ScrollView(this);
            sv.addView(lv);
            if (!CSSUtilities.isHoneycombOrAboveDevice())
                sv.setBackgroundColor(0xFFF5F5F5);
            new AlertDialog.Builder(this)
                    .setTitle("Sync Interval")
                    .setIcon(R.drawable.wdbvpo)
                    .setView(sv)
                    .setPositiveButton("SET",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    // Parsing the selected labels gives the numbers back, and
                                    // period = m + 60h + 1440d. Example: 0 days, 1 hour and 30
                                    // minutes give 90. 0 days, 0 hours and 1 minute give 1, which
                                    // is rejected.
                                    int d = Integer.parseInt(day.getSelectedItem()
                                            .toString());
                                    int h = Integer.parseInt(hour.getSelectedItem()
                                            .toString());
                                    int m = Integer.parseInt(minute.getSelectedItem()
                                            .toString());
                                    int period = 0;
                                    period = (m);
                                    period = period + (h * 60);
                                    period = period + (d * 24 * 60);
                                    if (period < 2) {
                                        showMessage("Sync interval should not be less than 2 minutes", "Sync Interval");
                                    } else {
                                        int oldPeriod = SyncSettings.getInstance().getAutoSyncInterval();
                                        // An unchanged interval leaves the alarm and the summary
                                        // as they are.
                                        if (oldPeriod != period) {
                                            SyncSettings.getInstance().setAutoSyncInterval(period);
                                            CSSUtilities.startAutoSyncAlarm();
                                            String summary = "";
                                            if (d < 10)
                                                summary = summary + "0" + d + ":";
                                            else
                                                summary = summary + d + ":";
                                            if (h < 10)
                                                summary = summary + "0" + h + ":";
                                            else
                                                summary = summary + h + ":";
                                            if (m < 10)
                                                summary = summary + "0" + m;
                                            else
                                                summary = summary + m;
                                            syncIntervalPreference.setSummary(summary);
                                        }
                                    }
                                }
                            }).show();
        } catch (Exception exc) {
            logHandler.getInstance().appendLogEntry("<APS.SSID>"
                    + exc.toString());
        }
    }

    /**
     * Builds text such as Galary: 90 Camera: 0 from the stored rotation index of source 0 and then
     * source 1. Indices 0 to 3 map to 0, 90, 180 and 270 degrees, and any other index adds nothing
     * after the label. An exception is logged and ends the loop, and the text built so far is
     * returned.
     */
    public String getImgRotationString() {
        String strAngle = "Galary: ";
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 1)
                    strAngle = strAngle + " Camera: ";
                switch (SyncSettings.getInstance().getImageRotation(i)) {
                    case 0:
                        strAngle = strAngle + "0";
                        break;
                    case 1:
                        strAngle = strAngle + "90";
                        break;
                    case 2:
                        strAngle = strAngle + "180";
                        break;
                    case 3:
                        strAngle = strAngle + "270";
                        break;
                }
            } catch (Exception exc) {
                logHandler.getInstance().appendLogEntry("<APS.GIR>"
                        + exc.toString());
                break;
            }
        }
        return strAngle;
    }

    /**
     * Shows a non-cancelable progress dialog and calls getRelayNodeInformation on a new thread,
     * dismissing the dialog when that call returns. Nothing happens while a sync is in progress,
     * though the chosen mode is already stored by then.
     */
    public void launchAuthenticationDialog() {
        if (!SyncSettings.getInstance().getSyncingInProgressFlag()) {
            final ProgressDialog barProgressDialog = new ProgressDialog(this);
            barProgressDialog.setTitle("Authentication Mode");
            barProgressDialog.setMessage("Authenticating ..");
            barProgressDialog.setCancelable(false);
            barProgressDialog.setIndeterminate(false);
            barProgressDialog.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    CSSUtilities.getRelayNodeInformation();
                    // The dialog is dismissed only if it is still showing when the call finishes.
                    if (barProgressDialog != null
                            && barProgressDialog.isShowing())
                        barProgressDialog.dismiss();
                }
            }).start();
        }
    }

    /**
     * Non-cancelable prompt for the preference password, shown above the Administrative
     * sub-screen. A matching password just closes the prompt and leaves the sub-screen open. A
     * wrong password shows a message whose OK restarts the activity, and Cancel restarts it
     * directly. In both of those cases the user is returned to the root list.
     */
    public void askPreferencePassword() {
        final EditText txtUserPwdInput = new EditText(this);
        txtUserPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        CheckBox displayPassword = new CheckBox(this);
        displayPassword.setText("Display Password");
        displayPassword
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        try {
                            // Checking Display Password removes the masking, and unchecking it
                            // puts the masking back.
                            if (isChecked)
                                txtUserPwdInput.setTransformationMethod(null);
                            else
                                txtUserPwdInput
                                        .setTransformationMethod(PasswordTransformationMethod
                                                .getInstance());
                        } catch (Exception exc) {
                        }
                    }
                });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(CSSUtilities.dpToPx(10),
                CSSUtilities.dpToPx(10), CSSUtilities.dpToPx(10),
                CSSUtilities.dpToPx(5));
        layout.addView(
                txtUserPwdInput,
                0,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(
                displayPassword,
                1,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder bldr = new AlertDialog.Builder(this);
        bldr.setTitle("Enter preference password");
        bldr.setView(layout);
        bldr.setCancelable(false);
        bldr.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userInputPwdStr = txtUserPwdInput.getText().toString();
                        String prefPwdStr = SyncSettings.getInstance().getPreferencePassword();
                        // Exact, case-sensitive comparison with the stored preference password.
                        if (!userInputPwdStr.equals(prefPwdStr)) {
                            new AlertDialog.Builder(AppPreferenceScreen.this)
                                    .setTitle("Evtavex Database")
                                    .setMessage("Incorrect Password !")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    openPreferenceScreen();
                                                }
                                            }).show();
                        }
                    }
                });
        bldr.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openPreferenceScreen();
                    }
                });
        bldr.show();
    }

    // finishes current preference activity and opens new.
    private void openPreferenceScreen() {
        // Same effect as restartActivity but with exceptions swallowed. It is used to drop the
        // Administrative sub-screen after a failed or cancelled password prompt.
        try {
            startActivity(new Intent(this, AppPreferenceScreen.class));
            finish();
        } catch (Exception exc) {
        }
    }
    
    /*
     * custom title
     * */

    private SpannableString prepareTitle(String text) {
        // Styles every sub-screen title through UserInterfaceUtils.getTfText with fixed arguments.
        return UserInterfaceUtils.getTfText(6, 1.2f, text);
    }

    /**
     * Runs wipeConfiguration on the push handler off the main thread. It is started after each
     * push notification toggle and returns no result.
     */
    class StartPushService extends AsyncTask<Void, Void, Void> {
        public StartPushService() {
            super();
        }

        @Override
        protected Void doInBackground(Void... params) {
            AmazonSNSHandler.wipeConfiguration();
            return null;
        }
    }

    /**
     * Field initializers run when the activity is constructed, so the filter and the receiver both
     * exist before onResume registers them.
     */
    private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Action is read as a short, with -999 when it is absent. Only 255 is handled, and
                // any other value is ignored.
                switch (intent.getShortExtra("Action", (short) -999)) {
                    // SD card not mounted
                    case 255:
                        showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
                        break;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and reported as handled. Every other key returns false
        // without calling the superclass.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    onBackPressed();
                    handled = true;
                } catch (Exception err) {
                    logHandler.getInstance().appendLogEntry("APS_KEY" + err.toString());
                }
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back always leads to HomeScreen with CLEAR_TOP and an isJumpedFromForm extra set to
        // true, and then this screen finishes. This replaces the default back behavior, which
        // would only close this activity.
        Intent homeScreenIntent = new Intent(AppPreferenceScreen.this, HomeScreen.class);
        homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bdl = new Bundle();
        bdl.putBoolean("isJumpedFromForm", true);
        homeScreenIntent.putExtras(bdl);
        startActivity(homeScreenIntent);
        finish();
    }
}

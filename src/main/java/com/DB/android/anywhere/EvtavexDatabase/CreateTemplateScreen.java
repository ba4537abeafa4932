/*
 * Lets the user define the columns of a new table, then creates that table and records a profile
 * for it. The table name, destination and two parallel arrays of field names and display types
 * arrive as intent extras, and the last slot of each array holds an "Add New Field" placeholder
 * rather than a column. Each array entry is shown as an editable preference whose dialog can
 * rename, retype, delete or move a field. Every such change starts a fresh instance with the
 * updated arrays and finishes this one, so onCreate rebuilds the list from the extras. The Create
 * Table menu item turns the arrays into a CREATE TABLE statement, runs it, stores a serialized
 * profile row, and then returns to the home screen.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.evtavex.anynwfi.ui.AppCompatPreferenceActivity;

import java.util.Vector;

public class CreateTemplateScreen extends AppCompatPreferenceActivity {

    /**
     * Item IDs added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private final static int mnuCreateTable = 1;
    private final static int mnuCancel = 2;

    Bundle bundle;
    /**
     * TableDest is compared with "SD Card" to pick destination 1, and any other value gives 0.
     * SelectedField and SelectedDataType hold the title and summary of the row last tapped; the
     * change listener and the Delete button find their array entry by this name.
     */
    String TableName, TableDest, SelectedField, SelectedDataType;
    /**
     * Index i of both arrays describes the same field. The types hold spinner display text such as
     * "Number" until Create Table maps them to SQL types.
     */
    String[] FieldNames, DataTypes;
    /**
     * Built once in onCreate from R.array.DataTypes and shared by the spinner of every field
     * dialog.
     */
    ArrayAdapter adapter;

    private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");

    /**
     * One-button alert titled with the app name, used by the broadcast receiver below.
     */
    public void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setTitle(EvtavexDatabase.app_name).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Listens for the sync broadcast while the screen is in front. The "Action" extra is read as a
     * short, with -999 when it is absent, and only the value 255 shows the SD card notice; every
     * other value is ignored.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int m;
                m = intent.getShortExtra("Action", (short) -999);
                switch (m) {
                    case 255:
                        showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        // Paired with the unregister in onPause, so the receiver is only active while the screen
        // is resumed; unregistering a receiver that was never registered throws, so keep the two
        // calls matched.
        registerReceiver(mIntentReceiver, mIntentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mIntentReceiver);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null bundle or a missing array throws here, and the exception is caught and
            // logged, which leaves the screen without its preference list.
            bundle = getIntent().getExtras();
            adapter = ArrayAdapter.createFromResource(this, R.array.DataTypes, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            TableName = bundle.getString("TableName");
            TableDest = bundle.getString("TableDestination");
            SelectedField = "";
            SelectedDataType = "";
            FieldNames = bundle.getStringArray("FieldNames");
            DataTypes = bundle.getStringArray("DataTypes");
            prepareMaterialDesignChanges();
            setPreferenceScreen(createPreferenceHierarchy());
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<TMS>" + e.toString());
        }
    }

    /**
     * Makes the toolbar's navigation icon act as Back. It calls onBackPressed directly, which does
     * not pass through the confirmation dialog in onKeyDown.
     */
    private void prepareMaterialDesignChanges() {
        setContentView(R.layout.activity_preference);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateTemplateScreen.this.onBackPressed();
            }
        });
    }

    /**
     * Intercepts the hardware Back key to ask before the definition is abandoned. Yes returns to
     * TemplateManagerScreen, clearing the activities above it, and returning true consumes the
     * key. Other keys return false and are not handled here. logStr collects breadcrumbs that are
     * written into the log entry if something throws.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        String logStr = "";
        try {
            logStr = logStr + "a";
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    new AlertDialog.Builder(this).setTitle("Template Manager")
                            .setMessage("Cancel table creation?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent home = new Intent(CreateTemplateScreen.this, TemplateManagerScreen.class);
                                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        CreateTemplateScreen.this.startActivity(home);
                                        CreateTemplateScreen.this.finish();
                                    } catch (Exception e) {
                                        logHandler.getInstance().appendLogEntry("<1><TMS.onClick>" + e.toString());
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    processed = true;
                    break;
                default:
                    logStr = logStr + "i";
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<TMS.onKeyDown><" + logStr + ">" + e.toString());
        }
        return processed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, mnuCreateTable, 0, "Create Table").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, mnuCancel, 1, "Cancel").setIcon(android.R.drawable.ic_menu_revert);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so the item counts as handled even when only a dialog is
        // shown.
        switch (item.getItemId()) {
            case mnuCreateTable:
                try {
                    // A length of 1 means only the placeholder is present. The break leaves the
                    // switch before the navigation below, so the user stays on this screen.
                    if (FieldNames.length == 1) {
                        new AlertDialog.Builder(this).setTitle("Template Manager")
                                .setMessage("Add atleast one field in table")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        break;
                    }
                    int dest = 0;
                    // The same number is passed to execSQL and to the column lookups, and it is
                    // stored in the profile.
                    if (TableDest.equalsIgnoreCase("SD Card"))
                        dest = 1;
                    // Example: the fields {Name, Age, placeholder} with types {Text, Number, …}
                    // and table T give: create table "T" (wdbvpSource NUMERIC, wdbvpRecID NUMERIC,
                    // recordStatus NUMERIC, recordInfo TEXT ,"Name" TEXT,"Age" NUMERIC).
                    String dbCreate = "create table " + quoteIdentifier(TableName) + " (";
                    dbCreate += "wdbvpSource NUMERIC, wdbvpRecID NUMERIC, recordStatus NUMERIC, recordInfo TEXT ";
                    int i;
                    // Maps the display types in place, including the placeholder's entry. A value
                    // that matches none of the six names goes into the SQL unchanged.
                    for (i = 0; i < DataTypes.length; i++) {
                        if (DataTypes[i].equalsIgnoreCase("Number"))
                            DataTypes[i] = "NUMERIC";
                        else if (DataTypes[i].equalsIgnoreCase("True/False"))
                            DataTypes[i] = "BIT";
                        else if (DataTypes[i].equalsIgnoreCase("Text"))
                            DataTypes[i] = "TEXT";
                        else if (DataTypes[i].equalsIgnoreCase("Date"))
                            DataTypes[i] = "DATE";
                        else if (DataTypes[i].equalsIgnoreCase("Time"))
                            DataTypes[i] = "TIME";
                        else if (DataTypes[i].equalsIgnoreCase("DateTime"))
                            DataTypes[i] = "DATETIME";
                    }
                    // The last entry is the "Add New Field" placeholder and is not a column
                    for (i = 0; i < FieldNames.length - 1; i++) {
                        dbCreate += "," + quoteIdentifier(FieldNames[i]) + " " + DataTypes[i];
                    }
                    dbCreate += ")";
                    boolean result = DatabaseHandler.getInstance().execSQL(dbCreate, dest);
                    if (result == true) {
                        // The profile is built only when the CREATE TABLE statement succeeded.
                        ProfileInfo pInfo = new ProfileInfo();
                        pInfo.ProfileID = DBProfileHandler.getNextProfileIDForTemplate();
                        pInfo.SortQuery = "";
                        pInfo.noOfAutoNos = 0;
                        pInfo.autoNoColumns = new Vector<>();
                        pInfo.noOfPrimaryCols = 0;
                        pInfo.primaryKeyColumns = new Vector<>();
                        pInfo.Permission = 7;
                        pInfo.NoOfRecordsInSyncProfile = 0;
                        pInfo.Name = TableName;
                        pInfo.attributes = 0;
                        pInfo.Destination = (short) dest;
                        // The column names and types are read back from the newly created table on
                        // the same destination, so they include the four fixed columns.
                        pInfo.columnType = DBProfileHandler.getColumnType(TableName, dest);
                        pInfo.columnPrecision = new Vector<>();
                        pInfo.columnScale = new Vector<>();
                        pInfo.columnWidths = new Vector<>();
                        pInfo.columnAlignments = new Vector<>();
                        pInfo.columnTextColor = new Vector<>();
                        pInfo.columnNames = DBProfileHandler.getColumnNames(TableName, dest);
                        pInfo.blobColumnNames = new Vector<>();
                        pInfo.TotalImageColumns = 0;
                        // Adds one default per column so that these vectors stay parallel with
                        // columnNames: precision 0, scale 0, width 33, centred, black text.
                        int size = pInfo.columnNames.size();
                        for (i = 0; i < size; i++) {
                            pInfo.columnPrecision.add((short) 0);
                            pInfo.columnScale.add((short) 0);
                            pInfo.columnWidths.add(33);
                            pInfo.columnAlignments.add(Gravity.CENTER);
                            pInfo.columnTextColor.add(Color.BLACK);
                        }
                        // The whole profile object is serialized and stored with its key fields in
                        // DBVPSysTable on destination 0, whatever destination the table itself
                        // uses. From here on, result reflects this insert.
                        byte[] byteData = CSSUtilities.ObjectToByteArray(pInfo);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ProfileID", pInfo.ProfileID);
                        contentValues.put("ProfileName", pInfo.Name);
                        contentValues.put("Destination", pInfo.Destination);
                        contentValues.put("ProfileInfoObject", byteData);
                        result = DatabaseHandler.getInstance().InsertRow("DBVPSysTable", contentValues, 0);
                    }
                    // Reached when either the table creation or the insert failed. The failure log
                    // includes the generated SQL so the failing statement can be inspected.
                    if (result) {
                        logHandler.getInstance().appendLogEntry("Custom Profile " + TableName + " created successfully");
                        Toast.makeText(this, "Custom Profile " + TableName + " created successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        logHandler.getInstance().appendLogEntry("Error in creating custom profile <" + TableName + "><" + dbCreate + ">");
                    }
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("<CTS.onOptionsItemSelected>");
                }
                // Every path that gets past the field-count check ends here, whether it succeeded,
                // failed or threw, so the screen always leaves for HomeScreen.
                Intent home = new Intent(this, HomeScreen.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
                break;
            case mnuCancel:
                // Same confirmation and navigation as the hardware Back key in onKeyDown.
                new AlertDialog.Builder(this).setTitle("Template Manager")
                        .setMessage("Cance table creation?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent home = new Intent(CreateTemplateScreen.this, TemplateManagerScreen.class);
                                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CreateTemplateScreen.this.startActivity(home);
                                    CreateTemplateScreen.this.finish();
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<1><CTS.onClick>" + e.toString());
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
        return true;
    }

    /**
     * Wraps the name in double quotes and doubles any inner quote, so a name may contain spaces,
     * SQL keywords or quotes; for example, my"col becomes "my""col".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Builds a single category with one row for each array entry, including the placeholder. Row i
     * gets position i and the key "field"+i.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        try {
            root.removeAll();
            PreferenceCategory launchPrefCat = new PreferenceCategory(this);
            launchPrefCat.setTitle("Add Fields in table '" + TableName + "'");
            root.addPreference(launchPrefCat);
            int size = FieldNames.length;
            for (int i = 0; i < size; i++) {
                NewEditPreference editTextPref = new NewEditPreference(this);
                editTextPref.position = i;
                editTextPref.setDialogLayoutResource(R.layout.newfielddialog);
                editTextPref.setDialogTitle("Field Information");
                editTextPref.setKey("field" + i);
                editTextPref.setTitle(FieldNames[i]);
                editTextPref.setSummary(DataTypes[i]);
                editTextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    // Runs on tap, before the dialog opens, and records which row is being edited.
                    // The change listener and the dialog buttons depend on this value.
                    public boolean onPreferenceClick(Preference preference) {
                        SelectedField = preference.getTitle().toString();
                        SelectedDataType = preference.getSummary().toString();
                        return true;
                    }
                });
                editTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        NewEditPreference temp = (NewEditPreference) preference;
                        String fieldName = temp.et.getText().toString();
                        String dataType = temp.spin.getSelectedItem().toString();
                        fieldName = fieldName.trim();
                        // A blank or whitespace-only name is refused, and returning without a
                        // restart leaves the arrays unchanged.
                        if (fieldName.length() == 0) {
                            new AlertDialog.Builder(CreateTemplateScreen.this).setTitle("Custom Template")
                                    .setMessage("Field name should not be empty. Please enter valid Field name.")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                            return true;
                        }
                        String template = fieldName;
                        boolean isPresent = false;
                        // Column names are compared without regard to case, and the fixed columns
                        // are also taken.
                        boolean isReserved = fieldName.equalsIgnoreCase("wdbvpSource") || fieldName.equalsIgnoreCase("wdbvpRecID")
                                || fieldName.equalsIgnoreCase("recordStatus") || fieldName.equalsIgnoreCase("recordInfo");
                        int i;
                        // Leaves i at the first case-insensitive match. The placeholder's own name
                        // also counts as taken.
                        for (i = 0; i < FieldNames.length; i++) {
                            if (FieldNames[i].equalsIgnoreCase(fieldName)) {
                                isPresent = true;
                                break;
                            }
                        }
                        if (isPresent == true || isReserved) {
                            // A reserved name is always refused. Any other match is accepted only
                            // when it is the row being edited, so renaming "Age" to "AGE" passes,
                            // while renaming "Age" to "name" fails when "Name" already exists.
                            if (isReserved || !FieldNames[i].equals(SelectedField)) {
                                new AlertDialog.Builder(CreateTemplateScreen.this).setTitle("Custom Template")
                                        .setMessage("Field with same name already exists")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                return true;
                            }
                        }
                        // Overwrites the first entry whose name exactly equals the edited row's
                        // name.
                        for (i = 0; i < FieldNames.length; i++) {
                            if (FieldNames[i].equals(SelectedField)) {
                                FieldNames[i] = template;
                                DataTypes[i] = dataType;
                                break;
                            }
                        }
                        // When the placeholder was edited, its slot now holds the new field, so
                        // both arrays grow by one and a new placeholder is appended at the end.
                        // Example: {Name, Add New Field} plus "Age" becomes {Name, Age, Add New
                        // Field}.
                        if (SelectedField.equals("Add New Field")) {
                            String FN[] = new String[FieldNames.length + 1];
                            String DN[] = new String[DataTypes.length + 1];
                            System.arraycopy(FieldNames, 0, FN, 0, FieldNames.length);
                            System.arraycopy(DataTypes, 0, DN, 0, DataTypes.length);
                            FieldNames = FN;
                            DataTypes = DN;
                            FieldNames[FieldNames.length - 1] = "Add New Field";
                            DataTypes[DataTypes.length - 1] = "Click here to add new field in table";
                        }
                        // CLEAR_TOP together with finish replaces this instance, and the new
                        // instance's onCreate rebuilds every row from these extras.
                        Bundle bdl = new Bundle();
                        bdl.putString("TableName", TableName);
                        bdl.putString("TableDestination", TableDest);
                        bdl.putStringArray("FieldNames", FieldNames);
                        bdl.putStringArray("DataTypes", DataTypes);
                        Intent tempIntent = new Intent(CreateTemplateScreen.this, CreateTemplateScreen.class);
                        tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        tempIntent.putExtras(bdl);
                        CreateTemplateScreen.this.startActivity(tempIntent);
                        CreateTemplateScreen.this.finish();
                        return true;
                    }
                });
                launchPrefCat.addPreference(editTextPref);
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<TMS.createPref>" + e.toString());
        }
        return root;
    }

    /**
     * Preference row whose dialog uses the newfielddialog layout. position is the row's index into
     * the arrays; et and spin are the dialog's name box and type spinner, captured on bind and
     * read by the listeners.
     */
    class NewEditPreference extends EditTextPreference {
        public int position;
        EditText et;
        Spinner spin;

        public NewEditPreference(Context context) {
            super(context);
        }

        @Override
        protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
            // newfielddialog has no edittext_container; the preference's own box is kept hidden
            // in the dialog, since showDialog asks it for the dialog's insets controller.
            editText.setVisibility(View.GONE);
            ((LinearLayout) dialogView).addView(editText);
        }

        @Override
        protected void onBindDialogView(View view) {
            // super runs first and, through onAddEditTextToDialogView, appends the hidden box at
            // the end of the layout, so child indices 1, 3 and 4 still address the layout's own
            // name box, spinner and button table.
            super.onBindDialogView(view);
            try {
                view.setBackgroundColor(Color.WHITE);
                LinearLayout lv = (LinearLayout) view;
                et = (EditText) lv.getChildAt(1);
                // The placeholder row opens with an empty name box.
                if (!getTitle().toString().equals("Add New Field"))
                    et.setText(getTitle());
                spin = (Spinner) lv.getChildAt(3);
                spin.setAdapter(adapter);
                int i;
                // The placeholder row defaults to the first type. Otherwise a linear search
                // selects the adapter entry equal to the summary; for example, the summary "Date"
                // selects "Date".
                if (getSummary().equals("Click here to add new field in table")) {
                    spin.setSelection(0);
                } else {
                    for (i = 0; i < adapter.getCount(); i++) {
                        if (getSummary().equals(adapter.getItem(i).toString())) {
                            break;
                        }
                    }
                    spin.setSelection(i);
                }
                TableLayout tl = (TableLayout) lv.getChildAt(4);
                TableRow tr = (TableRow) tl.getChildAt(0);
                Button MoveUp = (Button) tr.getChildAt(0);
                Button MoveDown = (Button) tr.getChildAt(1);
                Button Delete = (Button) tr.getChildAt(2);
                // The placeholder row has no field to move or delete, so all three buttons are
                // hidden.
                if (getTitle().toString().equalsIgnoreCase("Add New Field")) {
                    MoveUp.setVisibility(View.GONE);
                    MoveDown.setVisibility(View.GONE);
                    Delete.setVisibility(View.GONE);
                } else {
                    Delete.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new arrays are one entry shorter, sized for exactly one entry
                            // whose name equals SelectedField; every other entry is copied in
                            // order.
                            String newFields[] = new String[FieldNames.length - 1];
                            String newDT[] = new String[DataTypes.length - 1];
                            int cnt = 0;
                            for (int i = 0; i < FieldNames.length; i++) {
                                if (FieldNames[i].equals(SelectedField) == false) {
                                    newFields[cnt] = FieldNames[i];
                                    newDT[cnt] = DataTypes[i];
                                    cnt++;
                                }
                            }
                            Bundle bdl = new Bundle();
                            bdl.putString("TableName", TableName);
                            bdl.putString("TableDestination", TableDest);
                            bdl.putStringArray("FieldNames", newFields);
                            bdl.putStringArray("DataTypes", newDT);
                            Intent tempIntent = new Intent(CreateTemplateScreen.this, CreateTemplateScreen.class);
                            tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            tempIntent.putExtras(bdl);
                            CreateTemplateScreen.this.startActivity(tempIntent);
                            CreateTemplateScreen.this.finish();
                        }
                    });
                    // The first row cannot move up.
                    if (position > 0) {
                        MoveUp.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Swaps this row with the previous one. The moving row takes the
                                // dialog's current text and spinner choice, so unsaved edits
                                // travel with it. Example: position 2 in {A, B, C, Add} gives {A,
                                // C, B, Add}.
                                String fn = FieldNames[position - 1];
                                String dt = DataTypes[position - 1];
                                FieldNames[position - 1] = et.getText().toString();
                                DataTypes[position - 1] = spin.getSelectedItem().toString();
                                FieldNames[position] = fn;
                                DataTypes[position] = dt;
                                Bundle bdl = new Bundle();
                                bdl.putString("TableName", TableName);
                                bdl.putString("TableDestination", TableDest);
                                bdl.putStringArray("FieldNames", FieldNames);
                                bdl.putStringArray("DataTypes", DataTypes);
                                Intent tempIntent = new Intent(CreateTemplateScreen.this, CreateTemplateScreen.class);
                                tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                tempIntent.putExtras(bdl);
                                CreateTemplateScreen.this.startActivity(tempIntent);
                                CreateTemplateScreen.this.finish();
                            }
                        });
                    } else {
                        MoveUp.setVisibility(View.GONE);
                    }
                    // Index length-2 is the last real field and gets no Move Down, which keeps the
                    // placeholder last. Example: with length 4, only rows 0 and 1 get the button.
                    if (position < FieldNames.length - 2) {
                        MoveDown.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirror of Move Up, swapping this row with the next one.
                                String fn = FieldNames[position + 1];
                                String dt = DataTypes[position + 1];
                                FieldNames[position + 1] = et.getText().toString();
                                DataTypes[position + 1] = spin.getSelectedItem().toString();
                                FieldNames[position] = fn;
                                DataTypes[position] = dt;
                                Bundle bdl = new Bundle();
                                bdl.putString("TableName", TableName);
                                bdl.putString("TableDestination", TableDest);
                                bdl.putStringArray("FieldNames", FieldNames);
                                bdl.putStringArray("DataTypes", DataTypes);
                                Intent tempIntent = new Intent(CreateTemplateScreen.this, CreateTemplateScreen.class);
                                tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                tempIntent.putExtras(bdl);
                                CreateTemplateScreen.this.startActivity(tempIntent);
                                CreateTemplateScreen.this.finish();
                            }
                        });
                    } else {
                        MoveDown.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("<NEP.onBindDialogView>" + e.toString());
            }
        }

    }
}

/*
 * Lets the user pick a value for the FormComboBox held in the static combo field, which must be
 * set before this activity starts because onCreate reads its adapter at once. For a plain combo, a
 * click writes the text back and finishes. When combo.isLookupMapping() is true, isLookupMode
 * starts false, so the first click only picks a key. changeMode then loads a second list from
 * getLookupAdapter, and a second click or the OK button writes the value, passes the cursor row to
 * onChangeLookupData and finishes. The search view filters whichever adapter the list holds, and
 * filterText keeps its latest text for the OK button and the mapping cursor query.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavex.anynwfi.formcontrol.FormComboBox;
import com.evtavex.anynwfi.utils.ColorCompt;
import com.evtavex.anynwfi.utils.Logger;
import com.support.widget.ActivityCompt;

public class LookupEditorDialog extends ActivityCompt {
    /**
     * True means the next selection is final and closes the dialog; false marks the first step of
     * a lookup mapping, where a selection only chooses the key for the second list.
     */
    private boolean isLookupMode = true;
    /**
     * Text of the row clicked in the first step, or in a non-mapping combo. It is passed with the
     * lookup column value to setTextString when SourceType is 2.
     */
    private String storedViewValue = "";
    /**
     * Latest search text from onQueryTextChange; empty until the user types.
     */
    private String filterText = "";
    private BaseAdapter adapter;
    private ListView list;
    private SearchView searchView;
    /**
     * Must be assigned by the launching code before start; onDestroy sets it back to null.
     */
    public static FormComboBox combo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lookup_selector, true);
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            list = (ListView) findViewById(R.id.lookup_list);
            list.setTextFilterEnabled(true);
            adapter = combo.getAdapter();
            if (adapter != null)
                list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String txtRecordData = ((TextView) view).getText().toString();

                        // Keeps the shown text in the first step of a SourceType 2 mapping, or in
                        // any non-mapping combo; in the second mapping step it is left alone, so
                        // the first choice is what gets written.
                        if ((combo.Info.SourceType == 2 && !isLookupMode)
                                || !combo.isLookupMapping()) {
                            storedViewValue = txtRecordData;
                        }

                        // In the second step of a mapping without item editing, the typed search
                        // text is returned instead of the row text.
                        if (!combo.Info.isAllowItemEdit && combo.isLookupMapping() &&
                                isLookupMode) {
                            txtRecordData = filterText;
                        }
                        changeMode(txtRecordData, position);
                    } catch (Exception err) {
                        Log("LED_ITM" + err.toString());
                    }
                }
            });
            // searchView does not exist yet here, but setLabel skips its searchView branch because
            // that branch needs both a mapping and isLookupMode, and a mapping leaves isLookupMode
            // false.
            changesForLookupMappingMode();
            clearTextFirstTime();
        } catch (Exception ex) {
            Logger.l("LED_CRT" + ex.toString());
        }

    }

    private void clearTextFirstTime() {
        try {

            ListAdapter adp = list.getAdapter();
            String cName = adp.getClass().getName();
            // The adapter is matched by the end of its class name; filtering with an empty string
            // shows every row.
            if (cName.endsWith("ArrayAdapter")) {
                ((ArrayAdapter) adp).getFilter().filter("");
            } else if (cName.endsWith("SimpleCursorAdapter")) {
                ((SimpleCursorAdapter) adp).getFilter().filter("");
            }
        } catch (Exception err) {
        }

    }

    private void visibleOkButton() {
        try {
            Button ok_button = (Button) findViewById(R.id.combo_ok_button);
            ok_button.setTextColor(ColorCompt.COLOR_PRIMARY);
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For SourceType 2 or the second mapping step, a cursor filtered down to
                    // exactly one row is taken as row 0, e.g. typing until one match remains.
                    // Otherwise position -1 sends the typed text with no row.
                    if (combo.Info.SourceType == 2 ||
                            (isLookupMode && combo.isLookupMapping())) {

                        Cursor tempCursor = ((SimpleCursorAdapter) list.getAdapter()).getCursor();
                        if (tempCursor.getCount() == 1) {
                            changeMode(filterText, 0);
                            return;
                        }
                    }
                    changeMode(filterText, -1);
                }
            });
            ok_button.setVisibility(View.VISIBLE);

        } catch (Exception err) {
            Log("LED_VOB" + err.toString());
        }
    }

    private void changesForLookupMappingMode() {
        try {
            if (combo.isLookupMapping()) {
                isLookupMode = false;
            } else {
                isLookupMode = true;
            }
            setLabel();
        } catch (Exception err) {
            Log("<CED.CFLM>" + err.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setLabel() {
        try {
            // SourceType 1 titles the bar with the data column; other types join profile name and
            // lookup column, so Name "Cust" and column "Id" give "Cust.Id".
            if (combo.Info.SourceType == 1) {
                mToolbar.setTitle(combo.Info.DataColumn);
            } else {
                mToolbar.setTitle(combo.lookupPInfo.Name + "." + combo.Info.LookupColumn);
            }

            // The second mapping step overrides that title with LProfile.LVColumn, and disables
            // the search field when items may not be edited.
            if (combo.isLookupMapping() && isLookupMode) {
                mToolbar.setTitle(combo.Info.LProfile + "." + combo.Info.LVColumn);
                if (!combo.Info.isAllowItemEdit) {
                    searchView.setEnabled(false);
                }

            }
        } catch (Exception err) {
            Log("<CED.SL>" + err.toString());
        }
    }

    /**
     * Reads the lookup column at the cursor's current row, so callers move the cursor first.
     * Returns an empty string if the column is absent or the read fails.
     */
    private String getLookupColumnValue() {
        try {
            //Get Cursor
            Cursor c = ((SimpleCursorAdapter) list.getAdapter()).getCursor();

            int idx = c.getColumnIndex(combo.Info.LookupColumn);

            if (idx >= 0) {
                return c.getString(idx);
            }
        } catch (Exception err) {

            Log("<CED.gLookupColVal>" + err.toString());
        }

        return "";
    }

    /**
     * In lookup mode it writes the result into the combo and closes; otherwise it switches to the
     * second mapping step. Position -1 means no list row was chosen, as the OK button can pass, so
     * the cursor is not moved and onChangeLookupData is skipped.
     */
    private void changeMode(String returnTxt, int position) {
        try {
            if (isLookupMode) {
                if (combo.Info.SourceType == 2) {
                    if (position != -1)
                        ((SimpleCursorAdapter) list.getAdapter()).getCursor().moveToPosition(position);
                    combo.setTextString(getLookupColumnValue(), storedViewValue);
                } else {
                    combo.setText(returnTxt, false);

                }
                if (combo.isLookupMapping() && (position != -1)) {
                    combo.onChangeLookupData(((SimpleCursorAdapter) list.getAdapter()).getCursor(), position);
                }

                //clean up filter
                cleanUP();
                finish();
            } else {
                // From here every later selection is final.
                isLookupMode = true;
                // For a SourceType 2 mapping, the key is the lookup column of the clicked row
                // rather than its shown text.
                if (combo.Info.SourceType == 2 &&
                        combo.isLookupMapping()) {
                    Cursor c = ((SimpleCursorAdapter) list.getAdapter()).getCursor();

                    int idx = c.getColumnIndex(this.combo.Info.LookupColumn);

                    if (idx >= 0 && c.moveToPosition(position)) {
                        returnTxt = c.getString(idx);
                    }
                }
                searchView.setQuery(returnTxt, false);

                if (combo != null) {
                    adapter = combo.getLookupAdapter(returnTxt);
                }

                int count = ((SimpleCursorAdapter) adapter).getCursor().getCount();

                if (combo.isLookupMapping() && count <= 1) // if there is at most one record then set and exit
                {
                    if (combo.Info.SourceType == 2) {
                        combo.setTextString(getLookupColumnValue(), storedViewValue);
                    } else {
                        combo.setText(returnTxt, false);

                    }
                    // The single remaining row, at position 0, is passed on as the mapped data.
                    combo.onChangeLookupData(((SimpleCursorAdapter) adapter).getCursor(), 0);
                    cleanUP();
                    finish();
                    return;

                }
                ((SimpleCursorAdapter) adapter).setFilterQueryProvider(new FilterQueryProvider() {
                    @Override
                    public Cursor runQuery(CharSequence constraint) {
                        Cursor cursor = null;
                        try {
                            // The query ignores constraint and uses filterText, which
                            // onQueryTextChange sets before it calls filter with the same text; a
                            // failed query returns null.
                            cursor = combo.getLookupMappingCursor(combo.Info.LVColumn, filterText, false);
                        } catch (Exception ignored) {

                        }
                        return cursor;
                    }
                });
                if (adapter != null) {
                    list.setAdapter(adapter);
                }
                // The OK button lets typed text be sent when no row is clicked.
                visibleOkButton();
            }
            // Refreshes the title for the new mode.
            setLabel();
        } catch (Exception err) {

            Log("<CED.CM>" + err.toString());
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs before each finish in this class: turns off text input on the combo and resets the list
     * filter to show all rows.
     */
    private void cleanUP() {
        try {
            combo.setInputType(InputType.TYPE_NULL); //remove edit text
            ListAdapter adp = list.getAdapter();
            String cName = adp.getClass().getName();
            if (cName.endsWith("ArrayAdapter")) {
                ((ArrayAdapter) adp).getFilter().filter("");
            } else if (cName.endsWith("SimpleCursorAdapter")) {
                ((SimpleCursorAdapter) adp).getFilter().filter("");
            }
        } catch (Exception ex) {
            Log("<CED.CU>" + ex.toString());
        }


    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter and clears the static combo reference, so the closed dialog no
        // longer holds it.
        list.setAdapter(null);
        combo = null;
        super.onDestroy();
    }

    /**
     * Writes to the logHandler singleton rather than the platform log.
     */
    private void Log(String message) {
        logHandler.getInstance().appendLogEntry(message);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_search, menu);
            // Get the SearchView and set the searchable configuration
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }

            // listening to search query text change
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Stored first so the cursor query provider and the OK button see the same
                    // text.
                    filterText = newText;
                    ListAdapter adp = list.getAdapter();
                    String cName = adp.getClass().getName();
                    if (cName.endsWith("ArrayAdapter")) {
                        ((ArrayAdapter) adp).getFilter().filter(newText);
                    } else if (cName.endsWith("SimpleCursorAdapter")) {
                        ((SimpleCursorAdapter) adp).getFilter().filter(newText);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting does nothing; the choice is made by a click or the OK button.
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);

            // With item editing allowed, the search field opens expanded and the OK button appears
            // at once, so free text can be returned.
            if (combo.Info.isAllowItemEdit) {
                searchView.setQueryHint("Type here...");
                searchView.setIconified(false);
                visibleOkButton();
            }
            // Run again now that searchView exists, so the second-step branch can reach it.
            setLabel();
        } catch (Exception err) {

            Logger.e("LED_OPN", err);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up navigation closes without writing any value to the combo.
            cleanUP();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

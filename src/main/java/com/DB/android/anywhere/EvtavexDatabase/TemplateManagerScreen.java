package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.support.widget.ActivityCompt;

/**
 * Template Manager: lists the tables made on the device (profiles with an ID of 0 or less), shows
 * a table's structure, deletes a table, and starts CreateTemplateScreen for a new table with its
 * name and location.
 */
public class TemplateManagerScreen extends ActivityCompt {

	private final static int mnuNewTable = 1;
	private final static int mnuClose = 2;

	private static final String[] LOCATIONS = {"Main Memory", "SD Card"};

	private ListView listView;
	private TextView txtEmpty;
	private String[] tableNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			setContentView(root, true);
			setTitle("Template Manager");
			setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			txtEmpty = new TextView(this);
			txtEmpty.setPadding(10, 10, 10, 10);
			txtEmpty.setText("No table made on the device. Use New Table to make one.");
			root.addView(txtEmpty);
			listView = new ListView(this);
			root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showTableOptions(tableNames[position]);
				}
			});
			loadTables();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<TMS.OC>" + e.toString());
		}
	}

	private void loadTables() {
		tableNames = DBProfileHandler.getLocalProfileNames();
		if (tableNames == null) {
			tableNames = new String[0];
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tableNames));
		txtEmpty.setVisibility(tableNames.length == 0 ? View.VISIBLE : View.GONE);
	}

	private void showTableOptions(final String tableName) {
		new AlertDialog.Builder(this).setTitle(tableName)
				.setItems(new String[] {"Structure", "Delete Table"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							showStructure(tableName);
						} else {
							askDelete(tableName);
						}
					}
				}).show();
	}

	private void showStructure(String tableName) {
		ProfileInfo pInfo = DBProfileHandler.getProfileInfo(tableName);
		String[] structure = DBProfileHandler.getTableStructure(tableName, pInfo.Destination);
		if (structure == null) {
			structure = new String[0];
		}
		new AlertDialog.Builder(this).setTitle("Structure of " + tableName).setIcon(R.drawable.wdbvpo)
				.setItems(structure, null).setPositiveButton("Ok", null).show();
	}

	private void askDelete(final String tableName) {
		new AlertDialog.Builder(this).setTitle("Template Manager")
				.setMessage("Delete table '" + tableName + "' and all its records?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							ProfileInfo pInfo = DBProfileHandler.getProfileInfo(tableName);
							DBProfileHandler.deleteLocalProfile(pInfo.ProfileID, tableName);
						} catch (Exception e) {
							logHandler.getInstance().appendLogEntry("<TMS.DEL>" + e.toString());
						}
						loadTables();
					}
				}).setNegativeButton("No", null).show();
	}

	/**
	 * Asks for the new table's name and location, then opens CreateTemplateScreen with only the
	 * "Add New Field" row.
	 */
	private void newTable() {
		LinearLayout lv = new LinearLayout(this);
		lv.setOrientation(LinearLayout.VERTICAL);
		lv.setPadding(20, 10, 20, 10);
		final EditText txtName = new EditText(this);
		txtName.setHint("Table name");
		txtName.setSingleLine();
		final Spinner spinLocation = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LOCATIONS);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinLocation.setAdapter(adapter);
		lv.addView(txtName);
		lv.addView(spinLocation);
		new AlertDialog.Builder(this).setTitle("New Table").setView(lv)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = txtName.getText().toString().trim();
						if (name.length() == 0) {
							showMessage("Table name should not be empty.");
						} else if (DBProfileHandler.isTableExists(name)) {
							showMessage("Table with same name already exists.");
						} else {
							Bundle bdl = new Bundle();
							bdl.putString("TableName", name);
							bdl.putString("TableDestination", spinLocation.getSelectedItem().toString());
							bdl.putStringArray("FieldNames", new String[] {"Add New Field"});
							bdl.putStringArray("DataTypes", new String[] {"Click here to add new field in table"});
							Intent create = new Intent(TemplateManagerScreen.this, CreateTemplateScreen.class);
							create.putExtras(bdl);
							startActivity(create);
							finish();
						}
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setTitle("Template Manager").setMessage(message)
				.setPositiveButton("Ok", null).show();
	}

	private void close() {
		startActivity(new Intent(this, HomeScreen.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, mnuNewTable, 0, "New Table").setIcon(R.drawable.ic_action_new);
		menu.add(0, mnuClose, 1, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case mnuNewTable:
			newTable();
			break;
		case mnuClose:
			close();
			break;
		}
		return true;
	}
}

package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.support.widget.ActivityCompt;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shows the search hits of one profile one record at a time, with first, previous, next and last,
 * the single-record twin of findResultInMultirecord. It reads the same extras (query, isCase,
 * findWhat, findFlags, profilename, columnnames, recordindex, IsShowUnsyncedRecord) and passes them
 * on when it opens the editor or the multi-record view.
 */
public class findResultInSingleRecord extends ActivityCompt {

	private final int mnuEditRecord = 3;
	private final int mnuDeleteRecord = 4;
	private final int mnuViewMultiRecord = 7;
	private final int mnuClose = 8;
	private final int mnuStatus = 9;

	private Bundle bdl;
	private String query;
	private boolean isCase;
	private String findWhat;
	private boolean[] findFlags;
	private String currentProfile;
	private String[] findColumnNames;
	private boolean isShowUnSyncRecord;
	private ProfileInfo pInfo;
	private String[] columnNames;
	private short[] columnType;
	private String selectQuery;
	private int totalFindRows;
	private int currentIndex;
	private String[] recordValues;
	private boolean isAppRegistered;

	private TextView txtRecordNumber;
	private TableLayout table;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			bdl = getIntent().getExtras();
			query = bdl.getString("query");
			if (query == null) {
				query = "";
			}
			isCase = bdl.getBoolean("isCase");
			findWhat = bdl.getString("findWhat");
			if (findWhat == null) {
				findWhat = "";
			}
			findFlags = bdl.getBooleanArray("findFlags");
			if (findFlags == null) {
				findFlags = new boolean[3];
			}
			currentProfile = bdl.getString("profilename");
			findColumnNames = bdl.getStringArray("columnnames");
			isShowUnSyncRecord = bdl.getBoolean("IsShowUnsyncedRecord", false);
			isAppRegistered = SyncSettings.getInstance().isAppRegistered();

			pInfo = DBProfileHandler.getProfileInfo(currentProfile);
			columnNames = pInfo.getColumnNamesArray();
			columnType = pInfo.getColumnDataTypeArray();

			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			setContentView(root, true);
			setTitle("Search Results");
			setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});

			txtRecordNumber = new TextView(this);
			txtRecordNumber.setBackgroundColor(Color.rgb(85, 85, 85));
			txtRecordNumber.setTextColor(Color.WHITE);
			txtRecordNumber.setTextSize(18);
			txtRecordNumber.setTypeface(Typeface.DEFAULT_BOLD);
			txtRecordNumber.setPadding(5, 2, 5, 2);
			txtRecordNumber.setText(currentProfile);
			root.addView(txtRecordNumber);

			ScrollView scroll = new ScrollView(this);
			table = new TableLayout(this);
			table.setColumnShrinkable(1, true);
			scroll.addView(table);
			root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

			LinearLayout buttons = new LinearLayout(this);
			int[] icons = {R.drawable.ic_open_grid, R.drawable.ic_grid_first, R.drawable.ic_grid_prev,
					R.drawable.ic_grid_next, R.drawable.ic_grid_last};
			for (int i = 0; i < icons.length; i++) {
				final int action = i;
				ImageButton btn = new ImageButton(this);
				btn.setImageResource(icons[i]);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onNavigate(action);
					}
				});
				buttons.addView(btn, new LinearLayout.LayoutParams(0, CSSUtilities.dpToPx(40), 1));
			}
			root.addView(buttons);

			selectQuery = buildQuery();
			totalFindRows = DBProfileHandler.getRecordCountForFind(selectQuery, isCase, pInfo);
			// if the app is not registered, only the first seven records are shown
			if (!isAppRegistered && totalFindRows > 7) {
				totalFindRows = 7;
			}
			showRecord(bdl.getInt("recordindex"));
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FRSR.OC>" + e.toString());
		}
	}

	/**
	 * The search of findResultMultiRecordContainer: every column, restricted by the find text in
	 * the searched columns (or to the unsynced records), then the caller's extra query.
	 */
	private String buildQuery() {
		String q = "select ";
		for (int i = 0; i < columnNames.length; i++) {
			if (columnType[i] == -2) {
				q = q + " '<Image>' as [" + columnNames[i] + "]";
			} else {
				q = q + " [" + columnNames[i] + "]";
			}
			if (i < columnNames.length - 1) {
				q = q + ",";
			}
		}
		q = q + " from [" + currentProfile + "] where ";
		if (isShowUnSyncRecord) {
			return q + " [recordStatus] NOT LIKE 0 ";
		}
		String findText = findWhat.replace("'", "''");
		StringTokenizer tok = new StringTokenizer(findText, " ");
		Vector<String> words = new Vector<String>();
		while (tok.hasMoreTokens()) {
			words.add(tok.nextToken());
		}
		for (int index = 0; index < findColumnNames.length; index++) {
			String col = "[" + findColumnNames[index] + "]";
			if (findFlags[2]) {
				q = q + col + " = '" + findText + "' OR " + col + " like '" + findText + " %' OR "
						+ col + " like '% " + findText + "' ";
			} else if (findFlags[1]) {
				q = q + col + " like '" + findText + "%' ";
			} else {
				for (int ij = 0; ij < words.size(); ij++) {
					q = q + col + " like '%" + words.elementAt(ij) + "%' ";
					if (ij < words.size() - 1) {
						q = q + " AND ";
					}
				}
			}
			if (index < findColumnNames.length - 1) {
				q = q + " OR ";
			}
		}
		return q + query;
	}

	/**
	 * Loads hit number index (from 0, clamped to the hits) and shows its fields.
	 */
	private void showRecord(int index) {
		try {
			if (index >= totalFindRows) {
				index = totalFindRows - 1;
			}
			if (index < 0) {
				index = 0;
			}
			currentIndex = index;
			table.removeAllViews();
			recordValues = null;
			if (totalFindRows <= 0) {
				txtRecordNumber.setText(currentProfile + "  0/0");
				TextView empty = new TextView(this);
				empty.setText("No match found");
				table.addView(empty);
				return;
			}
			Cursor c = DBProfileHandler.getCurrentProfileDataForFindResult(
					selectQuery + " limit " + index + ",1", isCase, pInfo);
			if (c == null) {
				return;
			}
			if (c.moveToFirst()) {
				recordValues = new String[c.getColumnCount()];
				for (int i = 0; i < recordValues.length; i++) {
					recordValues[i] = getValue(c, i);
				}
			}
			c.close();
			txtRecordNumber.setText(currentProfile + "  " + (currentIndex + 1) + "/" + totalFindRows);
			int status = getRecordStatus();
			for (int i = 4; recordValues != null && i < recordValues.length; i++) {
				TableRow row = new TableRow(this);
				TextView name = new TextView(this);
				name.setText(columnNames[i]);
				name.setTypeface(Typeface.DEFAULT_BOLD);
				name.setPadding(5, 5, 10, 5);
				TextView value = new TextView(this);
				value.setText(recordValues[i]);
				value.setPadding(5, 5, 5, 5);
				row.setBackgroundColor(getStatusColor(status, i));
				row.addView(name);
				row.addView(value);
				table.addView(row);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FRSR.SR>" + e.toString());
		}
	}

	private String getValue(Cursor c, int col) {
		if (c.isNull(col)) {
			return "";
		}
		switch (columnType[col]) {
		case 6:
		case 7:
		case 8:
			return String.format(Locale.US, "%.4f", c.getDouble(col));
		case 9:
			return TimeStamp.getDateByPreference(c.getString(col));
		case 10:
			return TimeStamp.getTimeByPreference(c.getString(col));
		case 11:
		case 15:
		case 93:
			return TimeStamp.getDateTimeByPreference(c.getString(col));
		default:
			return c.getString(col);
		}
	}

	/**
	 * The record colours of the single-record screen: status 1..3 cyan, -1..-6 red, -7 yellow,
	 * otherwise a white and lavender stripe.
	 */
	private int getStatusColor(int status, int row) {
		switch (status) {
		case -7:
			return Color.YELLOW;
		case -6:
		case -5:
		case -4:
		case -3:
		case -2:
		case -1:
			return Color.RED;
		case 1:
		case 2:
		case 3:
			return Color.CYAN;
		default:
			return row % 2 == 0 ? Color.rgb(220, 208, 255) : Color.WHITE;
		}
	}

	private int getRecordStatus() {
		try {
			return Integer.parseInt(recordValues[2]);
		} catch (Exception e) {
			return 0;
		}
	}

	private void onNavigate(int action) {
		switch (action) {
		case 0:
			startWithFindBundle(findResultInMultirecord.class);
			break;
		case 1:
			showRecord(0);
			break;
		case 2:
			showRecord(currentIndex - 1);
			break;
		case 3:
			showRecord(currentIndex + 1);
			break;
		case 4:
			showRecord(totalFindRows - 1);
			break;
		}
	}

	private Bundle getFindBundle() {
		Bundle findBundle = new Bundle();
		findBundle.putString("query", query);
		findBundle.putBoolean("isCase", isCase);
		findBundle.putString("findWhat", findWhat);
		findBundle.putBooleanArray("findFlags", findFlags);
		findBundle.putString("profilename", currentProfile);
		findBundle.putStringArray("columnnames", findColumnNames);
		findBundle.putInt("recordindex", currentIndex);
		findBundle.putBoolean("IsShowUnsyncedRecord", isShowUnSyncRecord);
		return findBundle;
	}

	private void startWithFindBundle(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtras(getFindBundle());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Back and Close return to the profile's single-record screen.
	 */
	private void close() {
		Bundle b = new Bundle();
		b.putString("callingScreen", "SingleRecord");
		b.putInt("selectedRecordIndex", 0);
		b.putInt("selectedColumnIndex", 4);
		Intent singleRec = new Intent(this, singleRecordScreenWithScroll.class);
		singleRec.putExtras(b);
		startActivity(singleRec);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			close();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			showRecord(currentIndex - 1);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			showRecord(currentIndex + 1);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.removeGroup(0);
		int status = getRecordStatus();
		if (recordValues != null) {
			if (status != 0) {
				menu.add(0, mnuStatus, 1, "View Status Message").setIcon(android.R.drawable.ic_menu_info_details);
			}
			if (status < 1 || status > 3) {
				menu.add(0, mnuEditRecord, 2, "Edit Record").setIcon(R.drawable.ic_action_edit);
			}
			if (status == 0) {
				menu.add(0, mnuDeleteRecord, 3, "Delete Record").setIcon(R.drawable.ic_action_discard);
			}
		}
		menu.add(0, mnuViewMultiRecord, 4, "View Multi Record");
		menu.add(0, mnuClose, 5, "Close").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		if (pInfo.attributes != 0) {
			menu.removeItem(mnuEditRecord);
			menu.removeItem(mnuDeleteRecord);
		}
		if (SyncSettings.getInstance().getAppType() == 2) {
			if (!DBProfileHandler.isEditAllowed(pInfo)) {
				menu.removeItem(mnuEditRecord);
			}
			if (!DBProfileHandler.isDeleteAllowed(pInfo)) {
				menu.removeItem(mnuDeleteRecord);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case mnuEditRecord:
			if (!isAppRegistered) {
				showMessage("Updating record is not allowed, Please check your subscription status on desktop");
				break;
			}
			CSSUtilities.getInstance().setFindBundle(getFindBundle());
			Intent editScreen = new Intent(this, EditScreen.class);
			Bundle b = new Bundle();
			b.putStringArray("arguments", new String[] {"Edit Record", "SingleRecordFind", currentProfile});
			b.putInt("recordSource", Integer.parseInt(recordValues[0]));
			b.putInt("recordID", Integer.parseInt(recordValues[1]));
			editScreen.putExtras(b);
			startActivity(editScreen);
			finish();
			break;
		case mnuDeleteRecord:
			if (!isAppRegistered) {
				showMessage("Deleting record is not allowed, Please check your subscription status on desktop");
				break;
			}
			new AlertDialog.Builder(this).setMessage("Do you want to delete this record?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteRecord();
						}
					}).setNegativeButton("No", null).show();
			break;
		case mnuViewMultiRecord:
			startWithFindBundle(findResultInMultirecord.class);
			break;
		case mnuClose:
			close();
			break;
		case mnuStatus:
			showMessage(recordValues[3]);
			break;
		}
		return true;
	}

	/**
	 * A linked profile's record is deleted through the desktop; a local one at once, with its
	 * backup. The search then reopens at the first hit.
	 */
	private void deleteRecord() {
		try {
			int recSource = Integer.parseInt(recordValues[0]);
			int recId = Integer.parseInt(recordValues[1]);
			if (pInfo.ProfileID > 0) {
				CSSUtilities.deleteRecord(recSource, recId, pInfo);
			} else if (DBProfileHandler.recordRemoveInSyncProfile(pInfo, recSource, recId) == 1) {
				BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recSource, recId);
			}
			totalFindRows = DBProfileHandler.getRecordCountForFind(selectQuery, isCase, pInfo);
			if (!isAppRegistered && totalFindRows > 7) {
				totalFindRows = 7;
			}
			showRecord(currentIndex);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FRSR.DR>" + e.toString());
		}
	}

	private void showMessage(String str) {
		new AlertDialog.Builder(this).setMessage(str).setPositiveButton("Ok", null).show();
	}
}

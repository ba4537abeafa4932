/*
 * Shows lookup records from another profile's table as a scrollable, searchable, multi-column list
 * with checkboxes, and returns the chosen rows' lookup values to the caller joined into one
 * string. onCreate reads the profile id, list settings and any preselected rows from the Intent,
 * then builds a DataHandler that writes the SQL text and counts matching rows. The adapter reports
 * that count and, for each visible row, runs a FetchRecord task that loads one row by offset and
 * fills the row's cells and checkbox. Clicks keep _selectedId current, and the Done menu item
 * joins it into the result and finishes.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ListBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.ListboxColumnPropertyInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.RowInfo;
import com.DB.android.anywhere.EvtavexLibrary.RowSerializeInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.listener.ComboBoxActionListener;
import com.support.widget.ActivityCompt;

import java.util.Vector;

public class LookupListActivity extends ActivityCompt {
	private ListBoxInfo listBoxInfo;
	private DataHandler dataHandler;
	/**
	 * Rows currently chosen, matched to list rows by the RID and RS pair; starts from the rows
	 * passed in the Intent so earlier picks show as checked.
	 */
	private Vector<RowInfo> _selectedId;
	private int[] columnWidth, headerId;
	/**
	 * Screen width minus 40dp, in pixels; column widths are percentages of it.
	 */
	private int listboxWidth;
	ListBoxAdapter listboxAdapter;
	/**
	 * Checkbox of the last chosen row in single-choice mode, so the next click can clear it.
	 */
	CheckBox chkBox;
	/**
	 * Matches the ten entries of textBoxId and headerId; view columns past the tenth are not
	 * shown.
	 */
	private int MAX_COLUMN_LIMIT = 10;
	private final int MENU_DONE = 1;
	private final int MENU_CLOSE = 2;
	private String EMPTY_TXT = "";

	private int[] textBoxId = { R.id.formlist_column1, R.id.formlist_column2,
			R.id.formlist_column3, R.id.formlist_column4, R.id.formlist_column5,
			R.id.formlist_column6, R.id.formlist_column7, R.id.formlist_column8,
			R.id.formlist_column9, R.id.formlist_column10 };
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			int profileId = intent.getIntExtra("ProfileId", -1);
			listBoxInfo = (ListBoxInfo) intent.getSerializableExtra("ListBoxOject");
			setContentView(R.layout.activity_lookup_list, true);
			headerId = new int[] { R.id.header_col1, R.id.header_col2,
					R.id.header_col3, R.id.header_col4, R.id.header_col5,
					R.id.header_col6, R.id.header_col7, R.id.header_col8,
					R.id.header_col9, R.id.header_col10 };
			RowSerializeInfo rowSInfo = (RowSerializeInfo) intent.getSerializableExtra("RowInfo");
			if (rowSInfo != null && rowSInfo.rowInfo != null)
				_selectedId = rowSInfo.rowInfo;
			else
				_selectedId = new Vector<RowInfo>();
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = wm.getDefaultDisplay();
			listboxWidth = mDisplay.getWidth() - CSSUtilities.dpToPx(40);
			String runTimeviewQuery = EMPTY_TXT;
			// The run-time condition is used only when the list has a lookup condition and row
			// data was passed; otherwise it stays empty.
			if (null != rowSInfo && listBoxInfo.IsLookupCondition)
				runTimeviewQuery = rowSInfo.lookupConditionQuery;
			
			dataHandler = new DataHandler(profileId, runTimeviewQuery);
			setTitle(dataHandler.pInfo.Name);
			// With no matching rows the list adapter, click handlers, search box and headers are
			// all left unset.
			if (dataHandler.totalRecords > 0) {
				ListView ListBox = (ListView) findViewById(R.id.form_listview);
				final ListBoxAdapter listboxAdapter = new ListBoxAdapter(this);
				ListBox.setSelector(new ColorDrawable(Color.argb(100, 200, 200, 200)));
				ListBox.setAdapter(listboxAdapter);
				ListBox.setSmoothScrollbarEnabled(true);
				
				ListBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
						try {
							CheckBox cBox = (CheckBox) arg1.findViewById(R.id.formlist_checkbox);
							// In single-choice mode the previously chosen box is cleared first; if
							// it is the same row, the toggle below turns it back on, so clicking
							// the chosen row keeps it chosen.
							if (listBoxInfo.IsSingleChoise && null != chkBox) {
								chkBox.setChecked(false);
							}

							if (cBox.isChecked()) 
								cBox.setChecked(false);														
							else 
								cBox.setChecked(true);
							
							RowInfo rowInfo = (RowInfo) arg1.getTag();
							if (listBoxInfo.IsSingleChoise) {
								chkBox = cBox;
								// Single choice keeps at most one entry: the list is emptied and
								// the row added back only if now checked, then rows are rebound so
								// other rows' checkboxes follow _selectedId.
								_selectedId.clear();
								if (cBox.isChecked()) {
									addSelectedId(rowInfo);
								}
								listboxAdapter.notifyDataSetChanged();
							} else {
								if (cBox.isChecked()) {
									addSelectedId(rowInfo);
								} else {
									removeSelectedId(rowInfo);
								}
							}
							
						} catch (Exception e) {
							Log("<LLA.onLPrs>"+e.toString());
						}
					}
				});
				
				ListBox.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						try {
							WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							Display mDisplay = wm.getDefaultDisplay();
							// The row tag is the RowInfo set by FetchRecord; its RID and RS
							// identify the record shown in the detail dialog.
							RowInfo rowInfo = (RowInfo) arg1.getTag();
							new DetailDialog(LookupListActivity.this, listBoxInfo, dataHandler.lookupProfileInfo, mDisplay.getWidth(), rowInfo.RID, rowInfo.RS);
						} catch (Exception e) {
							Error("OnItmLongClk");
						}
						return true;
					}
				});
				
				EditText searchText = (EditText) findViewById(R.id.form_searchlistbox);
				searchText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Recounting with the new text changes getCount, and invalidating makes
						// the list rebuild every row from the new query.
						dataHandler.filter(s.toString());
						listboxAdapter.notifyDataSetInvalidated();
					}
				});
				
				int avaliableColumn;
				// The header count is capped at MAX_COLUMN_LIMIT, e.g. 12 view columns show 10 and
				// 3 show 3.
				if (listBoxInfo.ViewColumn.size() > 10)
					avaliableColumn = MAX_COLUMN_LIMIT;
				else
					avaliableColumn = listBoxInfo.ViewColumn.size();
				
				ListboxColumnPropertyInfo columnProperty = SyncSettings.getInstance().getListBoxColumnProperty();
				// Widths come from stored per-form, per-control settings; when none exist
				// columnWidth stays null and getColumnWidth falls back to its default.
				if (columnProperty != null)
					columnWidth = columnProperty.getColumnWidth(FormScreen.FormID, rowSInfo.controlId, avaliableColumn);

				int i;
				for (i = 0; i < avaliableColumn; i++) {
					TextView tv = (TextView) findViewById(headerId[i]);
					tv.setText(listBoxInfo.ViewColumn.elementAt(i));
					tv.setWidth(getColumnWidth(i));
				}
				
				// Headers past the shown columns are hidden, e.g. with 3 columns, headers 4 to 10.
				for (int j = i; j < MAX_COLUMN_LIMIT; j++) {
					TextView tv = (TextView) findViewById(headerId[j]);
					tv.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Log("<LLA.onCrt>"+e.toString());
		}
	}
	
	/**
	 * Converts a percentage width to pixels; listboxWidth is divided by 100 first with integer
	 * division, so 1040 px and 25% give 10 * 25 = 250. When columnWidth is null or too short for
	 * the index, the exception gives the 30% default, here 300.
	 */
	private int getColumnWidth(int index) {
		int i = 0;
		try {
			i = columnWidth[index] * (listboxWidth / 100);
		} catch (Exception e) {
			i = listboxWidth / 100 * 30;
		}
		return i;
	}
	
	/**
	 * Removes only the first entry whose RID and RS both match, so entries held as other objects
	 * are found by value, not by reference.
	 */
	protected void removeSelectedId(RowInfo rInfo) throws Exception {
		try {
			for (int i = 0; i < _selectedId.size(); i++) {
				if (_selectedId.elementAt(i).RID == rInfo.RID && _selectedId.elementAt(i).RS == rInfo.RS) {
					_selectedId.remove(i);
					break;
				}
			}
		} catch (Exception e) {
			Error("RowSelectedId");
		}
	}
	
	/**
	 * Marks the row selected so the Done handler includes it, and appends without checking for an
	 * existing entry with the same RID and RS.
	 */
	protected void addSelectedId(RowInfo rInfo) throws Exception {
		rInfo.isSelected = true;
		_selectedId.add(rInfo);
	}
	
	public void Log(String txtLog) {
		logHandler.getInstance().appendLogEntry(txtLog);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_DONE, 1, "Done").setIcon(R.drawable.ic_save_white), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_CLOSE, 2, "Close").setIcon(R.drawable.ic_action_cancel), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			// Joins the lookupValue of entries flagged isSelected, each followed by the delimiter,
			// then cuts the last character: values A and B with ";" give "A;B;" and then "A;B".
			// Single choice uses a space. With nothing chosen the result is an empty string, still
			// returned with RESULT_OK.
			case MENU_DONE:
				Intent data = new Intent();
				Bundle bdl = new Bundle();
				String lookupValueWithDelimiter = EMPTY_TXT;
				if ((null != _selectedId) && (_selectedId.size() > 0)) {
					String delimiter = " ";
					if (!listBoxInfo.IsSingleChoise) {
						delimiter = listBoxInfo.Delimiter;
					}
					for (RowInfo rowInfo : _selectedId) {
						if (rowInfo.isSelected) {
							lookupValueWithDelimiter += rowInfo.lookupValue + delimiter;
						}
					}
				}

				if (lookupValueWithDelimiter.length() > 0) {
					lookupValueWithDelimiter = lookupValueWithDelimiter.substring(0,(lookupValueWithDelimiter.length() - 1));
				}

				bdl.putString("LookupValueWithDelimiter", lookupValueWithDelimiter);
				data.putExtras(bdl);
				setResult(RESULT_OK, data);
				exitActivity();
				break;
			// Close finishes without setResult, so the caller gets the default canceled result.
			case MENU_CLOSE:
				exitActivity();
				break;
			}
		} catch (Exception e) {
			Log("<LLA.onMnuOpt>"+e.toString());
		}
		return true;
	}
	
	/**
	 * Drops these references before finishing, so nothing may use dataHandler afterwards.
	 */
	public void exitActivity() {
		try {
			dataHandler = null;
			listBoxInfo = null;
			listboxAdapter = null;
			finish();
		} catch (Exception e) {
			Error("ExitActivity");
		}
	}

	public void Error(String msg) {
		try {
			Log.e("LookupActivity", "#####Error:" + msg);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the SQL text for the lookup profile's table and keeps the matching row count;
	 * filterText and runTimeviewQuery go into the WHERE clause of both the count and the row
	 * queries.
	 */
	public class DataHandler {
		ComboBoxActionListener listboxListener;
		private int totalRecords;
		private String viewColumnQuery, filterText = EMPTY_TXT, runTimeviewQuery = EMPTY_TXT;
		/**
		 * Set whenever the filter changes so getRecordData rebuilds its query and caches it in
		 * tempQuery.
		 */
		private boolean isReset = true;
		public String tempQuery = "";
		private ProfileInfo pInfo, lookupProfileInfo;
		private int columnCount;

		DataHandler(int profileId, String runTimeViewQuery) {
			try {
				runTimeviewQuery = runTimeViewQuery;
				pInfo = DBProfileHandler.getProfileInfo(profileId);
				lookupProfileInfo = DBProfileHandler.getProfileInfo(listBoxInfo.LookupProfileID);

				createViewColumnQuery();
				totalRecordCount();
				columnCount = ((listBoxInfo.ViewColumn.size() > MAX_COLUMN_LIMIT) ? MAX_COLUMN_LIMIT: listBoxInfo.ViewColumn.size());
			} catch (Exception e) {
				Log("<LLA.DataHndlr>"+e.toString());
			}
		}

		/**
		 * Produces the bracketed column list, e.g. Name and City give "[Name],[City]". With no
		 * view columns the trim throws and the list stays empty.
		 */
		private void createViewColumnQuery() {
			try {
				viewColumnQuery = EMPTY_TXT;
				for (String viewColumn : listBoxInfo.ViewColumn) {
					viewColumnQuery += "[" + viewColumn + "],";
				}
				viewColumnQuery = viewColumnQuery.substring(0, viewColumnQuery.length() - 1);
			} catch (Exception e) {
				Log("<LLA.cVCQry>"+e.toString());
			}
		}

		/**
		 * ORs one LIKE test per view column: Name and City with "ab" give "[Name] LIKE '%ab%' OR
		 * [City] LIKE '%ab%' ", the last 3 characters removing the trailing "OR ".
		 */
		public String getViewColumnWithFilterText(String filterText) {
			String sampleQuery = EMPTY_TXT;
			isReset = true;
			try {
				// Quotes in the search text are doubled so they stay inside the SQL literal
				String escapedFilter = filterText.replace("'", "''");
				for (String viewColumn : listBoxInfo.ViewColumn) {
					sampleQuery += "[" + viewColumn + "] LIKE '%" + escapedFilter + "%' OR ";
				}
				sampleQuery = sampleQuery.substring(0, sampleQuery.length() - 3);
			} catch (Exception e) {
				Log("<LLA.gVCWFltr>"+e.toString());
			}
			return sampleQuery;
		}

		public void filter(String text) {
			try {
				filterText = text;
				isReset = true;
				totalRecordCount();
			} catch (Exception e) {
				Log("<LLA.Fltr>"+e.toString());
			}
		}

		/**
		 * Counts rows under the same filter and run-time condition as getRecordData. The run-time
		 * condition is added only when ComboRuntimeview is positive, after an AND if a search
		 * filter is present. A -1 reply or any failure sets the count to 0, which empties the
		 * list.
		 */
		private void totalRecordCount() {
			try {
				String query = "SELECT COUNT(*) From [" + lookupProfileInfo.Name+ "]";
				boolean isWhereAdded = false;
				if (filterText.length() > 0) {
					query += " Where ("+ getViewColumnWithFilterText(filterText)+ ") ";
					isWhereAdded = true;
				}
				if (listBoxInfo.ComboRuntimeview > 0) {
					if (isWhereAdded) {
						query += " AND (" + runTimeviewQuery + ")";
					} else {
						query += " WHERE " + runTimeviewQuery;
					}
				}
				
				totalRecords = Integer.parseInt(DatabaseHandler.getInstance().getSingleValue(query, lookupProfileInfo.Destination));
				if (totalRecords == -1) totalRecords = 0;
			} catch (Exception e) {
				Log("<LLA.TRC>"+e.toString());
				totalRecords = 0;
			}
		}

		/**
		 * Fetches the single row at the given offset with LIMIT position,1. Columns come back as
		 * record id, source, lookup column, then the view columns. Synchronized so FetchRecord
		 * tasks on worker threads do not build or read the cached query at the same time. Returns
		 * null on failure.
		 */
		private synchronized String[] getRecordData(int position) {
			String[] ss = null;
			try {
				String query = tempQuery;
				if (isReset) {
					query = "SELECT [wdbvpRecID], [wdbvpSource], ["	+ listBoxInfo.LookupColumn + "]," + viewColumnQuery+ " From [" + lookupProfileInfo.Name + "]";
					boolean isWhereAdded = false;
					if (filterText.length() > 0) {
						query += " Where ("	+ getViewColumnWithFilterText(filterText) + ") ";
						isWhereAdded = true;
					}

					if (listBoxInfo.ComboRuntimeview > 0) {
						if (isWhereAdded) {
							query += " AND (" + runTimeviewQuery + ")";
						} else {
							query += " WHERE " + runTimeviewQuery;
						}
					}
					isReset = false;
					tempQuery = query;
				}

				Cursor cursor = DatabaseHandler.getInstance().rawQuery(query+ " LIMIT " + position + ",1", lookupProfileInfo.Destination);
				try {
					cursor.moveToFirst();
					ss = new String[cursor.getColumnCount()];
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						ss[i] = cursor.getString(i);
					}
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				Log("<LLA.gRecData>"+e.toString());
			}
			return ss;
		}
	}

	/**
	 * Loads one row off the main thread, then on the main thread binds it to the row view, its tag
	 * and its checkbox.
	 */
	public class FetchRecord extends AsyncTask<LayoutInfo, Integer, LayoutInfo> {
		@Override
		protected LayoutInfo doInBackground(LayoutInfo... params) {
			params[0].recordData = dataHandler.getRecordData(params[0].position);
			return params[0];
		}

		@Override
		protected void onPostExecute(LayoutInfo result) {
			super.onPostExecute(result);
			try {
				RowInfo rowInfo = new RowInfo();
				// Indexes 0 to 2 follow getRecordData's column order of record id, source and
				// lookup value; view columns start at index 3.
				rowInfo.RID = Integer.parseInt(result.recordData[0]);
				rowInfo.RS = Integer.parseInt(result.recordData[1]);
				rowInfo.lookupValue = result.recordData[2];
				result.rowLayout.setTag(rowInfo);
				
				for (int i = 0; i < dataHandler.columnCount; i++) {
					TextView txt;
					txt = (TextView) result.rowLayout.findViewById(textBoxId[i]);
					txt.setTextColor(Color.BLACK);
					txt.setText(result.recordData[i + 3]);
				}
				
				CheckBox cBox = (CheckBox) result.rowLayout.findViewById(R.id.formlist_checkbox);
				cBox.setChecked(false);
				// A row is checked when its RID and RS match a chosen entry; the entry is also
				// flagged so Done includes it, and in single-choice mode this box becomes chkBox.
				for (RowInfo rInfo : _selectedId) {
					if (rowInfo.RID == rInfo.RID && rowInfo.RS == rInfo.RS) {
						rInfo.isSelected = true;
						rowInfo.isSelected = true;
						cBox.setChecked(true);
						if (listBoxInfo.IsSingleChoise) {
							chkBox = cBox;
						}
					}
				}
			} catch (Exception e) {
				Log("<LLA.onPE>"+e.toString());
			}
		}
	}

	/**
	 * Carries one row's position, view and fetched data between getView and FetchRecord.
	 */
	public class LayoutInfo {
		int position;
		String[] recordData;
		LinearLayout rowLayout;
	}

	/**
	 * Serves one list row per matching record; the count comes from DataHandler, and FetchRecord
	 * loads each row's contents when its view is bound.
	 */
	public class ListBoxAdapter extends BaseAdapter {
		private Context context;
		private int rowHeight, noOfColumn;
		private final int FONT_SIZE = 17;
		
		public ListBoxAdapter(Context context) {
			try {
				this.context = context;
				noOfColumn = ((listBoxInfo.ViewColumn.size() > MAX_COLUMN_LIMIT) ? MAX_COLUMN_LIMIT: listBoxInfo.ViewColumn.size());
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay();
				// Row height is the pixel height of "H" at text size 10 plus 40dp; getFontHeight
				// returns 30 if measuring fails.
				rowHeight = getFontHeight() + CSSUtilities.dpToPx(40);
			} catch (Exception e) {
				Log("<LLA.LBA>"+e.toString());
			}
		}
		
		private int getFontHeight() {
			int i=30;
			try {
				Paint p = new Paint();
				p.setTypeface(EvtavexDatabase.getTypeFace(0));
				p.setTextSize(10.0F);
				Rect r = new Rect();
				p.getTextBounds("H", 0, 1, r);
				i = r.height();
			} catch (Exception e) {
			}
			return i;
		}
		
		@Override
		public int getCount() {
			return dataHandler.totalRecords;
		}
		
		@Override
		public Object getItem(int position) {
			return dataHandler.getRecordData(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout rowLayout; // Single linear layout for row
			rowLayout = (LinearLayout) convertView;
			try {
				// New rows get their first noOfColumn cells sized; recycled rows keep that setup
				// and are only rebound.
				if (rowLayout == null) { // Only null when there is no view to recycle
					LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowLayout = (LinearLayout) li.inflate(R.layout.listview_item1, null);
					for (int i = 0; i < noOfColumn; i++) {
						createTextView(rowLayout, textBoxId[i], i);
					}
				} 
				CheckBox cBox = (CheckBox) rowLayout.findViewById(R.id.formlist_checkbox);
				
				cBox.setWidth(40);
				cBox.setHeight(rowHeight);
				// Cleared before the fetch so a recycled row does not show the previous record's
				// check.
				cBox.setChecked(false);
				
				FetchRecord fetchRecord = new FetchRecord();
				LayoutInfo layoutInfo = new LayoutInfo();
				layoutInfo.rowLayout = rowLayout;
				layoutInfo.position = position;
				// get() waits for the background query, but onPostExecute is posted to the main
				// thread and runs after getView returns, so the placeholder set below shows only
				// until the record's text replaces it.
				fetchRecord.execute(layoutInfo);
				fetchRecord.get();
				for (int i = 0; i < noOfColumn; i++) {
					TextView txt;
					txt = (TextView) rowLayout.findViewById(textBoxId[i]);
					txt.setTextColor(Color.GRAY);
					txt.setText("Loading..");
				}
				
			} catch (Exception e) {
				Error("<GetView>" + e.toString());
			}
			return rowLayout;
		}
		
		/**
		 * Applies the cell's font size, its width from getColumnWidth, and black text.
		 */
		public void createTextView(LinearLayout rowLayout, int id, int columnIndex) {
			TextView txt;
			txt = (TextView) rowLayout.findViewById(id);
			txt.setTextSize(FONT_SIZE);
			txt.setWidth(getColumnWidth(columnIndex));
			txt.setTextColor(Color.BLACK);
		}
	}
}

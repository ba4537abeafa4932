/*
 * Shows a form field as a scrollable list. The list is either a fixed value list with a checkbox
 * on each row (source type 1) or a set of rows read from another lookup profile by SQL (source
 * type 2). The setText and setItemList methods build a cursor and pass it to updateAdapter, which
 * creates or refreshes the inner ListCursorAdapter. The outer control and the adapter share the
 * selection through checkedId, colorId and strAllData for value lists, and through
 * _anotherLookupId for lookup lists. getText joins the selection with Info.Delimiter. The click,
 * touch and long-click handlers depend on Mode, mEnabled and the source type, and they reach
 * macros, lookup mapping and the host form through the listeners assigned in setListeners.
 */
package com.evtavex.anynwfi.formcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.DetailDialog;
import com.DB.android.anywhere.EvtavexDatabase.DialogFactory;
import com.DB.android.anywhere.EvtavexDatabase.FormScreen;
import com.DB.android.anywhere.EvtavexDatabase.GlobalEventArgs;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ComboRuntimeInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ListBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.ListboxColumnPropertyInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.RowInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.listener.ComboBoxActionListener;
import com.evtavex.anynwfi.listener.GlobalActionListener;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.ui.LookupCursorAdapter;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.MasterControl;
import com.support.widget.ActivityCompt;
import com.support.widget.CheckBoxCompt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extends HorizontalScrollView so the list can scroll sideways when its columns are wider than the
 * control; the header, search box and ListView sit in listLayout inside it.
 */
public class FormListBox extends HorizontalScrollView implements MasterControl {

	private EditText txtSearch;
	private MacroEventListener macroEventListener;
	private GlobalActionListener globalActionListener;
	protected SearchTextListener lookupMappingListener;
	protected ComboBoxActionListener comboListener;
	private ListView listView;
	private MatrixCursor backup_MatrixCursor;
	private ListCursorAdapter lCAdapter;
	/**
	 * Cursor _id values of the checked rows; bindView and newView read it to set each checkbox.
	 */
	private Vector<Integer> checkedId;
	/**
	 * Cursor _id values of rows whose text is not in Items; those rows are drawn in red instead of
	 * tempColor.
	 */
	private Vector<Integer> colorId;
	/**
	 * Maps a row _id to its selected value-list text. Because it is a LinkedHashMap, getText joins
	 * the values in the order they were first added.
	 */
	private LinkedHashMap<Integer, String> strAllData;
	/**
	 * Colour used for rows not in colorId; setTextColor and Reset change it.
	 */
	private int tempColor;
	public Vector<String> Items;
	int temp = 0;
	/**
	 * Stays true until updateAdapter builds the first adapter and installs the filter provider.
	 * The lookup branch of setText(int, String) builds its own adapter and sets this to false.
	 */
	private boolean occurFirstTime = true;
	Context ctx;
	private Typeface fontFace;
	private int fontSize;
	private LinearLayout listLayout;
	/**
	 * Per-column percentages of maxWidth, read through getColumnWidth.
	 */
	int[] columnWidth;
	private int maxWidth;
	/**
	 * Matches the ten header ids and the ten row text ids, so at most ten view columns are shown.
	 */
	private static final int MAX_VIEW_COLUMN_LIMIT = 10;
	/**
	 * Selected lookup rows. It is created only for source type 2 and filled by setText(int,
	 * String); getText reads lookupValue from each entry.
	 */
	public Vector<RowInfo> _anotherLookupId;
	private ProfileInfo lookupProfileInfo;
	private static final int VALUE_LIST = 1;
	private static final int ANOTHER_LOOKUP = 2;
	/**
	 * Mirrors setEnabled so the item click handler can ignore taps while the control is disabled.
	 */
	private boolean mEnabled = false;
	/**
	 * Set by setMode and setText(int, String). When it is 1, searching, checkbox toggling and
	 * lookup requests are skipped.
	 */
	public byte Mode;

	public ListBoxInfo Info;

	/**
	 * Builds the view tree in this order: an optional header row, a hidden search box, then the
	 * ListView. It then wires the handlers and, when Info.Index is -1, loads the initial list. Any
	 * exception is logged and leaves the control partly built.
	 */
	@SuppressLint("UseSparseArrays")
	public FormListBox(Context context, GlobalActionListener actionListener,
			ListBoxInfo listInfo, int tabID, int listBoxwidth,
			int listBoxheight) {
		super(context);
		try {
			ctx = context;
			globalActionListener = actionListener;
			Info = listInfo;
			tempColor = Info.TextColor;
			fontFace = EvtavexDatabase
					.getTypeFaceForControl(Info.FontFaceType);
			fontSize = listInfo.FontSize;
			Items = listInfo.Items;
			maxWidth = listBoxwidth;
			if (!Info.isVisible) {
				this.setVisibility(INVISIBLE);
			}
			this.setLayoutParams(new FrameLayout.LayoutParams(listBoxwidth,
					listBoxheight));
			this.setPadding(1, 1, 1, 1);
			this.setBackgroundColor(Color.LTGRAY);
			this.setFillViewport(true);
			// setEnabled is overridden, so this also sets mEnabled.
			this.setEnabled(!Info.isDisabled);
			// Decides the final visibility: GONE rather than INVISIBLE when Info.isVisible is
			// false, which replaces the earlier call.
			this.setVisibility(Info.isVisible ? View.VISIBLE : View.GONE);

			listLayout = new LinearLayout(context);
			listLayout.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			listLayout.setOrientation(LinearLayout.VERTICAL);

			ListboxColumnPropertyInfo objListboxColumnPropertyInfo = SyncSettings
					.getInstance().getListBoxColumnProperty();

			// Defaults to one column when there are no view columns, so the width lookup always
			// asks for at least one.
			int tcol = 1;
			if (listInfo.ViewColumn != null) {
				tcol = listInfo.ViewColumn.size();
			}
			columnWidth = objListboxColumnPropertyInfo.getColumnWidth(
					FormScreen.FormID, getControlIdForColumnProperty(), tcol);

			// Only lookup lists get a header row and the _anotherLookupId vector.
			if (listInfo.SourceType == 2) {
				lookupProfileInfo = DBProfileHandler
						.getProfileInfo(listInfo.LookupProfileID);
				_anotherLookupId = new Vector<RowInfo>();

				int[] listHeaderId = { R.id.formlist_header_col1,
						R.id.formlist_header_col2, R.id.formlist_header_col3,
						R.id.formlist_header_col4, R.id.formlist_header_col5,
						R.id.formlist_header_col6, R.id.formlist_header_col7,
						R.id.formlist_header_col8, R.id.formlist_header_col9,
						R.id.formlist_header_col10 };

				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout myRoot = new LinearLayout(context);
				// Inflating with a non-null root attaches the header to myRoot and returns myRoot,
				// so itemView is that wrapper.
				View itemView = inflater.inflate(R.layout.header_layout,
						myRoot);
				int headerPos = 0;
				int index = 0;
				// With several columns, each header takes its width from getColumnWidth. A single
				// column instead gets one centered header as wide as the whole control.
				if (Info.ViewColumn.size() != 1) {
					for (String viewColumn : Info.ViewColumn) {
						TextView txtHeader = (TextView) itemView
								.findViewById(listHeaderId[headerPos++]);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								getColumnWidth(index), CSSUtilities.dpToPx(25));
						txtHeader.setLayoutParams(layoutParams);
						txtHeader.setWidth(getColumnWidth(index++));
						txtHeader.setText(viewColumn);
						// Stops after the tenth header so listHeaderId is never read past its end.
						if (headerPos >= 10)
							break;
					}
				} else {
					TextView txtHeader = (TextView) itemView
							.findViewById(listHeaderId[headerPos++]);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							maxWidth, CSSUtilities.dpToPx(25));
					txtHeader.setLayoutParams(layoutParams);
					txtHeader.setText(Info.ViewColumn.elementAt(0));
					txtHeader.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				// Hides the unused header slots. For example, with three view columns headerPos
				// ends at 3, so slots 3 to 9 become GONE.
				for (int i = headerPos; i < 10; i++) {
					TextView txtHeader = (TextView) itemView
							.findViewById(listHeaderId[i]);
					txtHeader.setVisibility(View.GONE);
				}
				listLayout.addView(itemView);
			}

			txtSearch = new EditText(context);
			txtSearch.setSingleLine();
			txtSearch.setBackgroundColor(Color.WHITE);
			txtSearch.setVisibility(View.GONE);
			// The tag records whether the search box is shown. setMode and setText cast it to
			// Boolean, so it must always hold a Boolean.
			txtSearch.setTag(false);
			txtSearch
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.ic_action_search), null);
			txtSearch.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, CSSUtilities.dpToPx(45));

			txtSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Filtering goes through the FilterQueryProvider installed in updateAdapter,
					// which matches against backup_MatrixCursor.
					if (Mode != 1) {
						lCAdapter.getFilter().filter(s);
					}

				}
			});

			listLayout.addView(txtSearch, lm);

			View v = new View(context);
			v.setBackgroundColor(Color.LTGRAY);

			listView = new ListView(context);
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			listView.setHorizontalScrollBarEnabled(true);
			listView.setVerticalScrollBarEnabled(true);

			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setBackgroundColor(Color.LTGRAY);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setLongClickable(true);
			listView.setDrawSelectorOnTop(true);
			listView.setSelector(new ColorDrawable(0x55d2d2d2));
			listLayout.addView(listView);
			checkedId = new Vector<Integer>();
			colorId = new Vector<Integer>();
			strAllData = new LinkedHashMap<Integer, String>();

			// Acts only on value lists when Mode is not 1 and the control is enabled. It fires the
			// got-focus macro, toggles the row, records the change, runs the optional lookup
			// mapping, then fires the value-changed and lost-focus macros.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int index,
						long id) {
					try {
						if (Mode != 1 && mEnabled
								&& Info.SourceType == VALUE_LIST) {
							handleEvent(1);
							CheckBoxCompt cBox = (CheckBoxCompt) v
									.findViewById(R.id.formlist_checkbox);
							// The toggle must come first because addCheckedValue reads the new
							// checked state.
							cBox.toggle();
							TextView txtBox = (TextView) v
									.findViewById(R.id.formlist_column1);
							lCAdapter.addCheckedValue(cBox, txtBox);
							if (Info.isLFieldMapped) {
								if (Mode != 1)
									handleLookup(getText());
							}
							handleEvent(3);
							handleEvent(2);
						}
					} catch (Exception ex) {
						logHandler.getInstance().appendLogEntry(
								"FLB_ONT" + ex.toString());
					}
				}

			});

			// Handles lookup lists only. When Mode is not 1 and nothing is selected, a release
			// asks the host (action 5) to pick rows, passing the condition query and the
			// column-property control id. When Mode is 1 and the list is empty, a release opens
			// the column width dialog instead.
			listView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (Mode != 1 && Info.SourceType == ANOTHER_LOOKUP) {
							int action = event.getAction();
							if (action == MotionEvent.ACTION_UP) {
								if (_anotherLookupId == null
										|| _anotherLookupId.size() < 1) {
									GlobalEventArgs gArg = new GlobalEventArgs();
									gArg.action = 5;
									if (Info.IsLookupCondition) {
										gArg.GP_Str_1 = getLookupConditionQuery();
									}
									gArg.GP_Str_2 = getControlIdForColumnProperty();
									globalActionListener.ExecuteAction(
											FormListBox.this, gArg);
								}
								// Returns true for every ACTION_UP in this branch, so the ListView
								// never receives the release.
								return true;
							}
						} else if (Info.SourceType == ANOTHER_LOOKUP) {
							int action = event.getAction();
							if (action == MotionEvent.ACTION_UP) {
								if (listView.getAdapter().getCount() <= 0) {
									showColumnPropertyDialog();
									return true;
								}
							}
						}
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry(
								"<FLB.onTouch>" + e.toString());
					}
					return false;
				}
			});

			listView.setTextFilterEnabled(true);
			// In lookup lists with Mode not 1, a long press sends the same action 5 request as a
			// tap. Otherwise it opens the row menu for the RowInfo tag set in bindView and
			// newView.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view,
						int arg2, long arg3) {
					if (Mode != 1 && Info.SourceType == ANOTHER_LOOKUP) {
						GlobalEventArgs gArg = new GlobalEventArgs();
						gArg.action = 5;
						if (Info.IsLookupCondition) {
							gArg.GP_Str_1 = getLookupConditionQuery();
						}
						gArg.GP_Str_2 = getControlIdForColumnProperty();
						globalActionListener.ExecuteAction(FormListBox.this,
								gArg);
					} else if (Info.SourceType == ANOTHER_LOOKUP) {
						onLongPressed((RowInfo) view.getTag());
					}
					return false;
				}
			});

			addView(listLayout);
			// An Index of -1 loads an empty selection in mode 2. For a value list, that shows the
			// search box and lists every Item, with the default value checked.
			if (Info.Index == -1) {
				this.setText(2, "");
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("FRM_INT" + ex.toString());
		}
	}

	/**
	 * One object is cast to four listener interfaces in turn. If a cast fails, the assignments
	 * made before it remain and the later fields keep their old values; the failure is only
	 * logged.
	 */
	public void setListeners(Object m) {
		try {
			macroEventListener = (MacroEventListener) m;
			// Replaces the listener passed to the constructor.
			globalActionListener = (GlobalActionListener) m;
			lookupMappingListener = (SearchTextListener) m;
			comboListener = (ComboBoxActionListener) m;
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry(
					"<FLB.setListnr>" + ex.toString());
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		super.setEnabled(enabled);
	}

	/**
	 * Multiplies a stored percentage by maxWidth / 100, using integer division. For example,
	 * maxWidth 350 gives 3, so 40 percent gives 120 px. A missing array or index falls back to 40
	 * percent, which is also 120 px here.
	 */
	private int getColumnWidth(int index) {
		try {
			return columnWidth[index] * (maxWidth / 100);
		} catch (Exception e) {
			return ((maxWidth / 100) * 40);
		}
	}

	/**
	 * Asks the host with action 12 for an id. If one comes back, the result is "id.ControlID";
	 * otherwise it is ControlID alone. This string is the key for stored column widths, and any
	 * exception falls back to ControlID.
	 */
	private String getControlIdForColumnProperty() {
		try {
			GlobalEventArgs arg = new GlobalEventArgs();
			arg.action = 12;
			Object objId = globalActionListener.ExecuteAction(this, arg);
			String subformId = objId == null ? null : String.valueOf(objId);
			String ControlIdForColumn = (subformId == null ? Info.ControlID
					: subformId + "." + Info.ControlID);
			return ControlIdForColumn;
		} catch (Exception e) {
			return Info.ControlID;
		}
	}

	/**
	 * ctx must be an ActivityCompt to reach its fragment manager. The positive button only shows a
	 * toast because column widths are read once, in the constructor.
	 */
	public void showColumnPropertyDialog() {
		try {
			Bundle bdl = new Bundle();
			bdl.putInt("dialogId", 1);
			bdl.putInt("FormId", FormScreen.FormID);
			bdl.putString("ControlId", getControlIdForColumnProperty());
			bdl.putStringArray("column_names", Info.ViewColumn
					.toArray(new String[0]));
			DialogFactory newFragment = DialogFactory.newInstance(bdl);
			newFragment.show(((ActivityCompt) ctx)
					.getSupportFragmentManager(), "DLG_1");
			newFragment
					.setOnClickListener(new DialogFactory.OnClickListener() {

						@Override
						public void onPoisitiveClick(int which) {
							Toast.makeText(ctx,
									"Please close and open form again to reflect updated column width",
									Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onNegativeClick(int which) {

						}
					});

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("FRM_LIST" + e.toString());
		}

	}

	/**
	 * Choice 0 opens the detail view and any other choice opens the column width dialog; the
	 * dialog is dismissed afterwards in both cases.
	 */
	private void onLongPressed(final RowInfo rowInfo) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int pos) {
					if (pos == 0) {
						showDetail(rowInfo);
					} else {
						showColumnPropertyDialog();
					}
					arg0.dismiss();
				}
			};

			builder.setSingleChoiceItems(new String[] { "Detail View",
					"Column Width" }, 0, listener);
			builder.create().show();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FLIST.OnLong>" + e.toString());
		}
	}

	// 1: control value, 2: column value, 3: global value, 4: system value
	private String getLookupConditionValue(int ConditionValueType,
			String ConditionValue) {
		// Resolves the value by its type, then always wraps it in single quotes and doubles any
		// inner quotes. For example, O'Brien becomes 'O''Brien'. An exception gives '', a null
		// value gives 'null', and an unknown system keyword is kept as literal text.
		try {
			switch (ConditionValueType) {
			case 1:
				ConditionValue = comboListener
						.getValueFromControlId(ConditionValue);
				break;
			case 2:
				ConditionValue = comboListener
						.getValueFromColumnName(ConditionValue);
				break;
			case 3:
				ConditionValue = DBProfileHandler
						.getGlobalValue(ConditionValue);
				break;
			case 4:
				// System keywords are matched ignoring case, and each passes its own format code
				// to CSSUtilities.getCurrentDate.
				if (ConditionValue.equalsIgnoreCase("date"))
					ConditionValue = CSSUtilities.getCurrentDate("0");
				else if (ConditionValue.equalsIgnoreCase("deviceid"))
					ConditionValue = CSSUtilities.getDeviceID();
				else if (ConditionValue.equalsIgnoreCase("now"))
					ConditionValue = CSSUtilities.getCurrentDate("2");
				else if (ConditionValue.equalsIgnoreCase("time"))
					ConditionValue = CSSUtilities.getCurrentDate("1");
				break;

			}
		} catch (Exception ex) {
			ConditionValue = "";
			logHandler.getInstance().appendLogEntry(
					"<FCB.gLkUpCondVal>" + ex.toString());
		}
		return "'" + String.valueOf(ConditionValue).replace("'", "''") + "'";
	}

	/**
	 * Looks up the column in the lookup profile and returns true only for the listed type codes.
	 * An unknown column or any exception gives false.
	 */
	public boolean isDateColumn(String dataColumn) {
		try {
			int colIdx = lookupProfileInfo.columnNames.indexOf(dataColumn);
			if (colIdx > -1) {
				switch (lookupProfileInfo.columnType.elementAt(colIdx).shortValue()) {
				case 9:
				case 10:
				case 11:
				case 15:
				case 93:
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * When version is above 16, each condition is appended with its own JoinOperator before it.
	 * For example, one condition with join AND, column A, operator = and value x gives " AND [A]
	 * ='x'". Date and time system values wrap both sides in DATE(...) or TIME(...). Older versions
	 * build a single condition. Returns null on error.
	 */
	private String getLookupConditionQuery() {
		try {
			String runTimeviewQuery = "";
			if (Info.version > 16) {
				int lookupConditionSize = Info.LookupConditionInfo.size();
				for (int i = 0; i < lookupConditionSize; i++) {
					ComboRuntimeInfo vLookupCondition = Info.LookupConditionInfo
							.elementAt(i);
					String query = runTimeviewQuery + " "
							+ vLookupCondition.JoinOperator + " ";
					String convertText = "";
					if (vLookupCondition.ConditionValueType == 4) {
						if (vLookupCondition.ConditionValue
								.equalsIgnoreCase("date")) {
							convertText = "DATE";
						} else if (vLookupCondition.ConditionValue
								.equalsIgnoreCase("time")) {
							convertText = "TIME";
						}
					}
					if (convertText.length() > 0) {
						runTimeviewQuery = query + convertText + "("
								+ "[" + vLookupCondition.ConditionColumn
								+ "]"
								+ ") "
								+ vLookupCondition.ConditionOperator
								+ convertText
								+ "("
								+ getLookupConditionValue(
										vLookupCondition.ConditionValueType,
										vLookupCondition.ConditionValue) + ")";
					} else {
						runTimeviewQuery = query + "["
								+ vLookupCondition.ConditionColumn + "] "
								+ vLookupCondition.ConditionOperator
								+ getLookupConditionValue(
										vLookupCondition.ConditionValueType,
										vLookupCondition.ConditionValue);
					}
				}
			} else {
				runTimeviewQuery = "[" + Info.ConditionColumn + "] "
						+ Info.ConditionOperator
						+ getLookupConditionValue(Info.ConditionValueType,
								Info.ConditionValue);
			}
			return runTimeviewQuery;
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry(
					"<FCB.gLkUpCondCursor>" + ex.toString());
		}
		return null;
	}

	/**
	 * Passes the default display width, the row id and the row source to DetailDialog. Errors are
	 * printed to standard output rather than the log.
	 */
	public void showDetail(final RowInfo rowInfo) {
		try {
			WindowManager wm = (WindowManager) this.getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = wm.getDefaultDisplay();
			new DetailDialog(getContext(), Info, lookupProfileInfo,
					mDisplay.getWidth(), rowInfo.RID, rowInfo.RS);
		} catch (Exception e) {
			System.out.println("De" + e.toString());
		}
	}

	// 1: got focus, 2: lost focus, 3: value changed
	public void handleEvent(int _eId) {
		// Runs a macro only when a listener is set and that macro is non-null; any other event id
		// is ignored.
		try {
			if (macroEventListener != null) {
				switch (_eId) {
				case 1:
					if (Info.GotFocusMacro != null)
						macroEventListener.executeMacro(Info.GotFocusMacro);
					break;
				case 2:
					if (Info.LostFocusMacro != null)
						macroEventListener.executeMacro(Info.LostFocusMacro);
					break;
				case 3:
					if (Info.ChangeValueMacro != null)
						macroEventListener
								.executeMacro(Info.ChangeValueMacro);
					break;
				}
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry(
					"<FLB.hnldEvnt>" + ex.toString());
		}
	}

	@Override
	public void setTextColor(int TextColorType) {
		tempColor = TextColorType;
		// Redraws the rows; bindView applies tempColor to each one. The adapter must already
		// exist.
		lCAdapter.notifyDataSetChanged();
	}

	public void setTextSize(int FontSize) {
		fontSize = FontSize;
		// Setting the adapter again forces newView, which is the only place fontSize is applied;
		// bindView on a reused row keeps its old size.
		listView.setAdapter(lCAdapter);
	}

	@Override
	public void setTypeface(Typeface fontface) {
		fontFace = fontface;
		// Rebuilds the rows for the same reason as setTextSize, since only newView applies
		// fontFace.
		listView.setAdapter(lCAdapter);
	}

	public void clearVectors() {
		checkedId.clear();
		colorId.clear();
		strAllData.clear();
		if (_anotherLookupId != null)
			_anotherLookupId.clear();
	}

	/**
	 * Mode is stored before the box is cleared, so the afterTextChanged triggered by setText("")
	 * sees Mode 1 and runs no filter.
	 */
	public void setMode(byte Mode) {
		this.Mode = Mode;
		if (Mode == 1) {
			if ((Boolean) txtSearch.getTag()) {
				txtSearch.setVisibility(View.GONE);
				txtSearch.setTag(false);
				if (txtSearch.length() > 0) {
					txtSearch.setText("");
				}
			}
		}
	}

	/**
	 * Shows the given values and marks any not in Items in red. Only colorId is refilled, so no
	 * row shows as checked and getText returns an empty string until rows are toggled.
	 */
	public void setText(String strData) {
		try {
			this.clearVectors();
			String[] columnNames = { "_id", "text" };
			MatrixCursor cursor = new MatrixCursor(columnNames);
			int id = 0;
			String[] temp = new String[2];
			String[] items = null;

			// An empty string gives an empty cursor.
			if (strData.length() > 0) {
				if (Info.IsSingleChoise) {
					items = new String[] { strData };
				} else {
					try {
						StringTokenizer strSepToken = new StringTokenizer(
								strData, Info.Delimiter);
						items = new String[strSepToken.countTokens()];

						int iT = 0;
						while (strSepToken.hasMoreTokens()) {
							items[iT++] = strSepToken.nextToken();
						}
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry(
								"<FLB.sText.Delim>" + "<Delim:"
										+ Info.Delimiter + ">" + "<Data:"
										+ strData + ">" + e.toString());
					}
				}
				// If tokenizing failed, items is still null; this loop then throws into the outer
				// catch and the adapter is not updated.
				for (String item : items) {
					if (!Items.contains(item)) {
						colorId.add(id);
					}
					temp[0] = Integer.toString(id++);
					temp[1] = item;
					cursor.addRow(temp);
				}
			}
			updateAdapter(cursor);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FLB.sText>" + ex.toString());
		}
	}

	/**
	 * With isAssign, Items refers to the caller's vector from then on; without it, the current
	 * Items are listed. No row is checked either way.
	 */
	public void setItemList(Vector<String> items, boolean isAssign) {
		try {
			this.clearVectors();
			if (isAssign)
				Items = items;
			String[] columnNames = { "_id", "text" };
			MatrixCursor cursor = new MatrixCursor(columnNames);
			int id = 0;
			String[] temp = new String[2];

			for (String item : Items) {
				temp[0] = Integer.toString(id++);
				temp[1] = item;
				cursor.addRow(temp);
			}

			updateAdapter(cursor);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry(
					"<FLB.sIText>" + ex.toString());
		}
	}

	public void setItemList(String[] items) {
		try {
			this.clearVectors();
			// Items is cleared and refilled in place. While it still refers to Info.Items, that
			// vector changes too.
			Items.clear();
			Items.addAll(Arrays.asList(items));
			setItemList(Items, false);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry(
					"<FLB.sIText1>" + ex.toString());
		}
	}

	/**
	 * The main loader. Value lists build a MatrixCursor with checked and red rows. Lookup lists
	 * query the lookup profile and fill _anotherLookupId. Mapped fields are then pushed to their
	 * target when Mode is 1.
	 */
	public void setText(int Mode, String strData) {
		try {
			this.Mode = (byte) Mode;
			this.clearVectors();
			String[] items;

			switch (Info.SourceType) {
			case VALUE_LIST: {
				String[] columnNames = { "_id", "text" };
				MatrixCursor cursor = new MatrixCursor(columnNames);
				int id = 0;
				String[] temp = new String[2];
				items = null;
				// In Mode 1, only the stored values are listed. All of them are checked, and those
				// not in Items are red.
				if (Mode == 1) {
					// if searctextbox is visible
					if ((Boolean) txtSearch.getTag()) {
						txtSearch.setVisibility(View.GONE);
						txtSearch.setTag(false);
						if (txtSearch.length() > 0) {
							txtSearch.setText("");
						}
					}
					if (strData.length() > 0) {
						if (Info.IsSingleChoise) {
							items = new String[] { strData };
						} else {
							try {
								StringTokenizer strSepToken = new StringTokenizer(
										strData, Info.Delimiter);
								items = new String[strSepToken.countTokens()];

								int iT = 0;
								while (strSepToken.hasMoreTokens()) {
									items[iT++] = strSepToken.nextToken();
								}
							} catch (Exception e) {
								logHandler
										.getInstance()
										.appendLogEntry(
												"<FLB.sText.Delim>" + "<Delim:"
														+ Info.Delimiter + ">"
														+ "<Data:" + strData
														+ ">" + e.toString());
							}
						}
						for (String item : items) {
							if (!Items.contains(item)) {
								colorId.add(id);
							}
							checkedId.add(id);
							AddData(id, item);

							temp[0] = Integer.toString(id++);
							temp[1] = item;
							cursor.addRow(temp);
						}
					}
				} else {
					// In other modes, every Item is listed and the stored values are checked.
					// Stored values not in Items are appended after them, checked and red.
					txtSearch.setVisibility(View.VISIBLE);
					txtSearch.setTag(true);

					Vector<String> strList = new Vector<String>();
					boolean isExistDefaultValue = false;
					// A non-empty default applies unless Mode is 3, and it is checked only if it
					// is in Items. The flag is set even when it is not. So for a single-choice
					// list with default A, strData B is ignored and only A is checked.
					if (Info.DefaultValue.length() > 0 && Mode != 3) {
						if (Items.contains(Info.DefaultValue))
							strList.add(Info.DefaultValue);
						isExistDefaultValue = true;
					}

					if (Info.IsSingleChoise) {

						if (!isExistDefaultValue && strData.length() > 0)
							strList.add(strData);
					} else {
						StringTokenizer strSepToken = new StringTokenizer(
								strData, Info.Delimiter);

						while (strSepToken.hasMoreTokens()) {
							strList.add(strSepToken.nextToken());
						}
					}

					// Maps item text to its row id; for duplicate Items, the later id wins.
					HashMap<String, Integer> strTempList = new HashMap<String, Integer>();

					for (String item : Items) {
						if (strList.contains(item)) {
							checkedId.add(id);
							strTempList.put(item, id);
						}
						temp[0] = Integer.toString(id++);
						temp[1] = item;
						cursor.addRow(temp);
					}

					// Example: Items [x, y] and strData "y,z" with "," give rows 0 x, 1 y
					// (checked) and 2 z (checked, red). strAllData becomes {1:y, 2:z}, so getText
					// returns "y,z".
					for (String item : strList) {
						if (!strTempList.containsKey(item)) {
							checkedId.add(id);
							colorId.add(id);
							AddData(id, item);
							temp[0] = Integer.toString(id++);
							temp[1] = item;
							cursor.addRow(temp);
						} else {
							AddData(strTempList.get(item), item);
						}

					}
				}
				updateAdapter(cursor);
			}
				break;
			case ANOTHER_LOOKUP:
				if (strData.length() > 0) {
					// Result columns are 0 = _id, 1 = source, 2 = lookup value, then the view
					// columns from index 3. This is why the adapter skips two columns and reads
					// column i + 1.
					String query = "Select wdbvpRecID as _id, wdbvpSource ,["
							+ Info.LookupColumn + "]";

					for (String viewColumn : Info.ViewColumn) {
						query = query + ", [" + viewColumn + "]";
					}

					items = null;
					if (Info.IsSingleChoise) {
						items = new String[] { strData };
					} else {
						try {
							StringTokenizer strSepToken = new StringTokenizer(
									strData, Info.Delimiter);
							items = new String[strSepToken.countTokens()];

							int iT = 0;
							while (strSepToken.hasMoreTokens()) {
								items[iT++] = strSepToken.nextToken();
							}
						} catch (Exception ex) {
							logHandler.getInstance().appendLogEntry(
									"<FLB.sText.Delim>" + "<Delim:"
											+ Info.Delimiter + ">"
											+ "<Data:" + strData + ">"
											+ ex.toString());
						}
					}
					if (items != null) {
						query = query + " From ["
								+ lookupProfileInfo.Name + "] Where ";

						for (String item : items) {
							query = query + " [" + Info.LookupColumn
									+ "] = '" + item.replace("'", "''") + "' OR";
						}
						// Removes the final "OR". For example, items a and b give " [C] = 'a' OR
						// [C] = 'b' ".
						query = query.substring(0, query.length() - 2);
						if (Info.IsSingleChoise) {
							query = query + " Limit 0, 1";
						}

						Cursor cursor = DatabaseHandler.getInstance()
								.rawQuery(query,
										lookupProfileInfo.Destination);

						if (cursor != null) {
							cursor.moveToFirst();
							int count = cursor.getCount();
							// Records each returned row, then moves back to the first row so the
							// adapter starts at the top.
							for (int i = 0; i < count; i++) {
								_anotherLookupId.add(new RowInfo(
										cursor.getInt(0),
										cursor.getInt(1),
										cursor.getString(2)));
								cursor.moveToNext();
							}
							cursor.moveToFirst();
						}

						// Example: three view columns give 5, so the adapter's loop runs i = 2 to
						// 4 and reads cursor columns 3 to 5 into text slots 0 to 2.
						int nCol = Info.ViewColumn.size() + 2;
						if (lCAdapter != null) {
							// changeCursor closes the old adapter's cursor before the new adapter
							// replaces it. This adapter gets no filter provider.
							lCAdapter.changeCursor(null);
						}
						lCAdapter = new ListCursorAdapter(ctx, cursor, nCol);
						occurFirstTime = false;
						updateAdapter(cursor);
					}
				} else {
					// With no data, the adapter is given a null cursor, or a one-column adapter is
					// created on the first call.
					updateAdapter(null);
				}
				break;
			default:
				logHandler.getInstance().appendLogEntry("<FLB:gWrongSrcType>");
				break;

			}
			if (Info.isLFieldMapped) {
				if (Mode == 1) {
					this.handleLookupAtNavigation(this.getText());
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FLB.sText><SrcTp:" + (int) Info.SourceType
							+ ">" + e.toString());
		}
	}

	/**
	 * Queries an exact match on LVColumn. One row is mapped directly, several rows open a chooser,
	 * and no rows do nothing. A null cursor throws into the catch.
	 */
	public void handleLookup(String data) {
		try {
			final Cursor autoCompleteCursor = getLookupMappingCursor(
					Info.LVColumn, data, false);

			if (autoCompleteCursor.getCount() > 0) {
				if (autoCompleteCursor.getCount() == 1) {
					mapLookupData(autoCompleteCursor, 0);
				} else {
					AlertDialog.Builder bldr = new AlertDialog.Builder(
							getContext());
					bldr.setTitle(Info.LVColumn);
					bldr.setAdapter(new LookupCursorAdapter(getContext(),
							autoCompleteCursor),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mapLookupData(autoCompleteCursor, which);

								}
							});
					bldr.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					bldr.show();
				}
			}
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FCB.HndlLkp>" + ex.toString());
		}
	}

	/**
	 * With empty recordText there is no WHERE clause, so every row of the profile is returned.
	 * Otherwise rows are matched exactly or by a LIKE substring, and rows with recordStatus '-6'
	 * or '3' are excluded. Quotes in the text are doubled.
	 */
	private Cursor getLookupMappingCursor(String conditionColumn,
			String recordText, boolean isCompareWithLikeKey) {
		try {
			String qry = Info.LQuery;
			qry += " FROM [" + Info.LProfile + "]";
			if (recordText.length() > 0) {
				String escapedText = recordText.replace("'", "''");
				if (isCompareWithLikeKey) {
					qry += " WHERE [" + conditionColumn + "] LIKE '%"
							+ escapedText + "%' ";
				} else {
					qry += " WHERE [" + conditionColumn + "] = '" + escapedText
							+ "'";
				}
				qry += " AND "
						+ "recordStatus != '-6' AND recordStatus != '3' "
						+ " COLLATE NOCASE ";
			}
			return (DatabaseHandler.getInstance().rawQuery(qry,
					Info.LProfileDest));

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"<FCB.gLkUpMapCursor>" + e.toString());
		}
		return null;
	}

	// when field is mapped and in navigator mode
	public void handleLookupAtNavigation(String value) {
		// Sends the match to the target control, or clears the target when nothing matches.
		try {
			if (isLookupMappingInNavigation()) {
				Cursor autoCompleteCursor = getLookupMappingCursor(
						Info.LColumn, value, false);
				if (autoCompleteCursor.getCount() > 0) {
					lookupMappingListener.mapLookupDataAtNavigation(
							autoCompleteCursor, Info.LTargetControl, 4);
				} else {
					lookupMappingListener
							.setEmptyLookupAtNavigation(Info.LTargetControl);
				}
			}
		} catch (Exception e) {
			Logger.e("FRM_HLN", e);
		}
	}

	private synchronized void mapLookupData(Cursor autoCompleteCursor,
			int position) {
		// Exceptions from the mapping listener are discarded here.
		try {
			if (autoCompleteCursor != null && autoCompleteCursor.getCount() > 0) {
				lookupMappingListener.mapLookupData(autoCompleteCursor,
						Info.LTargetControl, Info.ControlID, position, 4);
			}
		} catch (Exception e) {
		}
	}

	private boolean isLookupMappingInNavigation() {
		// lookupMappingListener must be set whenever the field is mapped.
		return Info.isLFieldMapped
				&& lookupMappingListener.getMode() == 1;
	}

	/**
	 * The first call creates the adapter and installs the filter provider; later calls swap the
	 * cursor and set the adapter again. Every call fires the value-changed macro.
	 */
	public void updateAdapter(Cursor cursor) {
		try {
			int nCol = 1;

			if (occurFirstTime) {
				lCAdapter = new ListCursorAdapter(ctx, cursor, nCol);
				listView.setAdapter(lCAdapter);
				
				lCAdapter.setFilterQueryProvider(new FilterQueryProvider() {
					
					@Override
					public Cursor runQuery(CharSequence constraint) {
						// A case-insensitive substring match. For example, "ap" keeps Apple and
						// Grape.
						String filterText = constraint.toString().toLowerCase();
						String[] columnNames = { "_id", "text" };
						MatrixCursor cursor = new MatrixCursor(columnNames);
						// Reads the last unfiltered value-list cursor kept in backup_MatrixCursor.
						// The filtered result becomes the adapter's cursor, while the backup keeps
						// the full set.
						backup_MatrixCursor.moveToFirst();
						while (!backup_MatrixCursor.isAfterLast()) {
							String strData =  backup_MatrixCursor.getString(1).toLowerCase();
							if (strData.contains(filterText)) {
								String[] temp ={backup_MatrixCursor.getString(0),backup_MatrixCursor.getString(1)};
								cursor.addRow(temp);
							}
							backup_MatrixCursor.moveToNext();
						}
						return cursor;
					}
				});
				
				occurFirstTime = false;
			} else {
				lCAdapter.changeCursor(cursor);
				listView.setAdapter(lCAdapter);
			}
			
			// A copy is kept only for value lists, whose cursors are always MatrixCursor.
			if(Info.SourceType == 1){
				backup_MatrixCursor = (MatrixCursor) cursor;
			}
			handleEvent(3);
		} catch (Exception e) {
			logHandler.getInstance()
					.appendLogEntry("<FLB.updtAdp>" + e.toString());
		}

	}

	/**
	 * Value lists join the strAllData values in insertion order; lookup lists join each
	 * lookupValue. For example, {1:y, 2:z} with "," gives "y,z". Other source types return "".
	 */
	public String getText() {
		String strData = "";
		boolean isAddDelimeter = false;
		switch (Info.SourceType) {
		case VALUE_LIST:

			try {
				for (Map.Entry<Integer, String> entry : strAllData.entrySet()) {
					if (isAddDelimeter) {
						strData += Info.Delimiter + entry.getValue();
					} else {
						strData += entry.getValue();
					}
					isAddDelimeter = true;
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<FLB.gData_VL>" + e.toString());
			}
			break;
		case ANOTHER_LOOKUP:

			try {
				for (RowInfo rowInfo : _anotherLookupId) {
					if (isAddDelimeter) {
						strData += Info.Delimiter + rowInfo.lookupValue;
					} else {
						strData += rowInfo.lookupValue;
					}
					isAddDelimeter = true;
				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<FLB.gData_AL>" + e.toString());
			}
			break;
		}

		return strData;
	}

	/**
	 * Putting an id that already exists replaces its text but keeps its original place in the
	 * order.
	 */
	public void AddData(int _id, String data) {
		try {
			strAllData.put(_id, data);
		} catch (Exception ex) {
			logHandler.getInstance().appendLogEntry("<FLB.aData>" + ex.toString());
		}
	}

	/**
	 * Restores AllowNull, Items, the text style and visibility from Info. Data is reloaded only in
	 * Mode 1, and the enabled state is reset only outside Mode 1. The new font and size reach only
	 * rows created by newView afterwards.
	 */
	public void Reset(int Mode, String data) {
		Info.AllowNull = Info.OCAllowNull;
		Items = Info.Items;
		if (Mode == 1) {
			this.setText(Mode, data);
		}
		tempColor = Info.TextColor;
		fontSize = Info.FontSize;
		fontFace = EvtavexDatabase
				.getTypeFaceForControl(Info.FontFaceType);

		if (Info.isVisible) {
			this.setVisibility(VISIBLE);
		} else {
			this.setVisibility(INVISIBLE);
		}
		if (Mode != 1) {
			if (Info.isDisabled) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
		lCAdapter.notifyDataSetInvalidated();
	}

	/**
	 * After this call, methods that reach these fields will fail.
	 */
	public void cleanUp() {
		macroEventListener = null;
		checkedId = null;
		colorId = null;
		strAllData = null;
		lCAdapter = null;
	}

	/**
	 * An inner class, so it reads the outer checkedId, colorId, tempColor, fontSize, fontFace and
	 * Info directly. Its own runQuery returns null; filtering uses the provider set in
	 * updateAdapter instead.
	 */
	public class ListCursorAdapter extends CursorAdapter implements
			FilterQueryProvider {
		Context context;
		LayoutInflater inflater;
		int nColumn;
		private int FIXED_CELL_WIDTH = 120;
		int height = 30;
		CheckBoxCompt prevCheck;
		Cursor currentCursor;
		private int textBoxId[] = { R.id.formlist_column1,
				R.id.formlist_column2, R.id.formlist_column3,
				R.id.formlist_column4, R.id.formlist_column5,
				R.id.formlist_column6, R.id.formlist_column7,
				R.id.formlist_column8, R.id.formlist_column9,
				R.id.formlist_column10 };

		/**
		 * For lookup lists, nColumn is capped at 12, which is ten view columns plus the two
		 * skipped ones. The row height is the pixel height of "H" at Info.FontSize plus 40 dp.
		 */
		public ListCursorAdapter(Context ctx, Cursor c, int nCol) {
			super(ctx, c);
			try {
				context = ctx;
				currentCursor = c;
				nColumn = nCol;
				if (Info.SourceType == ANOTHER_LOOKUP)
					nColumn = (nCol > MAX_VIEW_COLUMN_LIMIT + 2 ? MAX_VIEW_COLUMN_LIMIT + 2
							: nCol);
				inflater = LayoutInflater.from(context);
				Paint p = new Paint();
				p.setTypeface(EvtavexDatabase
						.getTypeFaceForControl(Info.FontFaceType));
				p.setTextSize(Info.FontSize);
				Rect r = new Rect();
				p.getTextBounds("H", 0, 1, r);
				height = r.height() + CSSUtilities.dpToPx(40);
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry(
						"<FLB.LCA>" + ex.toString());
			}
		}

		public void changeFont() {
			try {
				Paint p = new Paint();
				p.setTypeface(EvtavexDatabase
						.getTypeFaceForControl(Info.FontFaceType));
				p.setTextSize(Info.FontSize);
				Rect r = new Rect();
				p.getTextBounds("H", 0, 1, r);
			} catch (Exception ex) {

			}
		}

		@Override
		public void bindView(View view, Context arg1, Cursor cursor) {
			try {
				TextView txt;
				LinearLayout layout = (LinearLayout) view;
				CheckBoxCompt cBox = (CheckBoxCompt) layout
						.findViewById(R.id.formlist_checkbox);
				int j = 0;
				int mValue = 0;
				if (Info.SourceType == ANOTHER_LOOKUP) {
					j = 2;
					mValue = 2;
					cBox.setVisibility(View.GONE);
					layout.setTag(new RowInfo(cursor.getInt(0), cursor
							.getInt(1), cursor.getString(2)));
				} else {
					if (checkedId.contains(cursor.getInt(0))) {
						cBox.setChecked(true);
					} else {
						cBox.setChecked(false);
					}
					// The tag is the row _id that addCheckedValue reads after a click.
					cBox.setTag(cursor.getInt(0));
				}
				// In a value list, j is 0 and nColumn is 1, so cursor column 1 (the text) goes
				// into column1.
				for (int i = j; i < nColumn; i++) {
					txt = (TextView) layout.findViewById(textBoxId[i - mValue]);
					txt.setText(cursor.getString(i + 1));
					if (colorId.contains(cursor.getInt(0))) {
						txt.setTextColor(Color.RED);
					} else {
						txt.setTextColor(tempColor);
					}
				}
			} catch (Exception ex) {
				Logger.e("FLB_BND", ex);
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.listview_item1, null);

			try {
				TextView txt;
				CheckBoxCompt cBox = (CheckBoxCompt) layout
						.findViewById(R.id.formlist_checkbox);
				cBox.setChecked(checkedId.contains(cursor.getInt(0)));
				cBox.setEnabled(false);
				cBox.setClickable(false);
				int j = 0;
				int mValue = 0;
				if (Info.SourceType == ANOTHER_LOOKUP) {
					j = 2;
					mValue = 2;
					cBox.setVisibility(View.GONE);
					layout.setTag(new RowInfo(cursor.getInt(0), cursor
							.getInt(1), cursor.getString(2)));
				}

				for (int i = j; i < nColumn; i++) {

					txt = (TextView) layout
							.findViewById(textBoxId[i - mValue]);
					txt.setWidth(getColumnWidth(i - j));
					txt.setHeight(height);
					if (Info.SourceType == VALUE_LIST) {
						txt.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);
					} else {
						txt.setGravity(Gravity.CENTER_HORIZONTAL);
					}

					if (colorId.contains(cursor.getInt(0))) {
						txt.setTextColor(Color.RED);
					} else {
						txt.setTextColor(tempColor);
					}
					txt.setTextSize(fontSize);
					txt.setTypeface(fontFace);
					txt.setText(cursor.getString(i + 1));

				}
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry(
						"<FLB.LCA.NewView>" + e.toString());
			}

			return layout;
		}

		/**
		 * Called after the checkbox has been toggled. For a single-choice list, checking row 2
		 * while {0} is checked clears the set and redraws, leaving {2}. Unchecking removes both
		 * the id and its text.
		 */
		public void addCheckedValue(CheckBoxCompt cBox, TextView txtBox) {
			try {
				Integer _id = (Integer) cBox.getTag();

				if (cBox.isChecked()) {

					if (Info.IsSingleChoise) {
						checkedId.clear();
						strAllData.clear();
						lCAdapter.notifyDataSetChanged();
					}
					checkedId.add(_id);
					cBox.setChecked(true);
					AddData(_id, txtBox.getText().toString());
				} else if (checkedId.contains(_id)) {
					// _id is an Integer, so Vector.remove(Object) removes by value, not by index.
					checkedId.remove(_id);
					strAllData.remove(_id);
				}
			} catch (Exception ex) {
				logHandler.getInstance().appendLogEntry("<FLB.LCA.ACV>" + ex.toString());
			}
		}

		@Override
		public Cursor runQuery(CharSequence arg0) {
			return null;
		}
	}

	@Override
	public void map(String Text) {

	}

	@Override
	public void map(String mapString[]) {

	}

	@Override
	public String get() {

		return "";
	}

	@Override
	public void applyData(String[] data) {

	}

	@Override
	public Object applyGlobal(Object val, int Operation) {

		return null;
	}

	@Override
	public void applyMandotary(boolean mandotary) {
		// Reset later restores this value from OCAllowNull.
		this.Info.AllowNull = mandotary;
	}

	@Override
	public void setTextSize(float fontSize) {
		// The fraction is dropped, so 14.7 becomes 14, and then the rows are rebuilt.
		this.setTextSize((int) fontSize);
	}

	@Override
	public void applyFocus() {
		// Clearing first means a control that already has focus loses it and takes it again.
		if (this.isFocused()) {
			this.clearFocus();
		}
		this.requestFocus();
	}
}

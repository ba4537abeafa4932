/*
 * A form drop-down control that keeps a stored value (mText) apart from the text it shows, and
 * supplies cursor or array adapters for the choices it offers. Value-list combos wrap Info.Items
 * in an ArrayAdapter, while lookup combos query another profile through DBProfileHandler and add a
 * LIKE filter for type-ahead. In navigation mode the adapter is rebuilt from the main profile's
 * data on each getAdapter call. A touch opens ComboBoxDataViewer or LookupEditorDialog, each of
 * which receives this control through a static field. setListeners must run before touches,
 * navigation checks or macros, because those read the listener fields. Reset restores the adapter
 * and items saved at construction.
 */
package com.evtavex.anynwfi.formcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.ComboBoxDataViewer;
import com.DB.android.anywhere.EvtavexDatabase.ConversionFormat;
import com.DB.android.anywhere.EvtavexDatabase.LookupEditorDialog;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ComboBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.ComboRuntimeInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.evtavex.anynwfi.listener.ComboBoxActionListener;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.MasterControl;
import com.support.widget.SpinnerComptImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * FormComboBox handles the drop down control in a form
 * 
 */
public class FormComboBox extends SpinnerComptImpl implements MasterControl, View.OnTouchListener, View.OnLongClickListener {

	// Context
	private Context ctx;
	
	//Object relationship
	private final int VALUE_LIST = 1;
	/**
	 * Info.SourceType values. The constructor treats ANOTHER_PROFILE as a lookup source;
	 * navigation queries treat any value other than VALUE_LIST as a lookup source.
	 */
	private final int ANOTHER_PROFILE = 2;
	
	

	/**
	 * Event codes for onExecuteMacroEvent; each one selects which Info macro runs.
	 */
	private final int GOT_FOCUS = 0;
	private final int LOST_FOCUS = 1;
	private final int CHANGE = 2;
	// Components
	ProfileInfo mainPInfo;
	/**
	 * Loaded from Info.LookupProfileID by both constructors when the combo reads its choices from
	 * another profile; the first constructor leaves it null for value lists.
	 */
	public ProfileInfo lookupPInfo;
	/**
	 * backup_adapter holds the adapter built at construction, and both Reset overloads restore it;
	 * getAdapter replaces both fields when the runtime view is on.
	 */
	public BaseAdapter adapter, backup_adapter;
	/**
	 * Set through setValueChangeListener and notified with the displayed text after every text
	 * change.
	 */
	private ValueChangeListener formulalistener;
	public ComboBoxInfo Info;
	public ComboBoxActionListener comboListener;
	public ConversionFormat nFormatType;

	// State Information
	public int tabID;
	/**
	 * Built by createAndSetListenerToAdapter for lookup-mapping suggestions.
	 */
	private SimpleCursorAdapter listAdapter;
	/**
	 * The stored value, such as a lookup-column key. It can differ from the displayed text, which
	 * may be formatted or translated to the view column. get, applyData and Copy all use it.
	 */
	protected String mText;
	protected SearchTextListener lookupMappingListener;
	private MacroEventListener macroEventListener;
	private boolean mEnabled = true;
	/**
	 * Passed to the lookup-mapping listener, and minus one used as a string conversion column. It
	 * starts at 3 and lookupMappingSettings raises it to 4 when Info.version > 8, giving
	 * conversion column 2 or 3.
	 */
	private int lookupColumnIndex = 3;
	// 1 when the shown text is looked up from another profile
	private int mode = 0;
	public boolean isSubformControl = false;
	/**
	 * Cleared by onLongClick so the ACTION_UP that ends a long press does not also open a dialog;
	 * the next ACTION_DOWN sets it again.
	 */
	private boolean isFireActionUp = true;
	/**
	 * Built by getLookupConditionCursor and reused by the runtime-view filter so that type-ahead
	 * keeps the same conditions.
	 */
	private String runTimeviewQuery;

	// Life cycle methods
	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param Info
	 *            ComboBoxInfo
	 * @param TabID
	 *            int
	 */
	public FormComboBox(Context context, ComboBoxInfo Info, int TabID, ProfileInfo main, ConversionFormat nFormatType) {
		// Constructor for a value-list or plain lookup combo; mode 0 shows the stored value
		// without lookup translation.
		super(context);
		try {
			ctx = context;
			mainPInfo = main;
			mode = 0;
			this.Info = Info;
			this.tabID = TabID;
			this.nFormatType = nFormatType;
			// Lookup source: the adapter is built now only when there is no runtime view,
			// otherwise getAdapter builds it later from the condition query.
			if (this.Info.SourceType == ANOTHER_PROFILE) {
				lookupPInfo = DBProfileHandler.getProfileInfo(Info.LookupProfileID);
				if (!isComboRuntimeView()) {
					adapter = createAdapterForNonNavigationMode();
				}
			} else {
				// Kept so that Reset(boolean, int) can put the original items back.
				backup_Items = Info.Items;
				adapter = new ArrayAdapter<String>(context,
						R.layout.simple_textview_spinner, this.Info.Items);
			}
			// Stays null in the runtime-view case, because adapter was not built.
			backup_adapter = adapter;
			commonSettings();
		} catch (Exception e) {
			// Any failure is only logged, so the control exists but may lack an adapter or its
			// settings.
			logHandler.getInstance().appendLogEntry("<FCB.FCB><1>"
					+ e.toString());
		}
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param Info
	 *            ComboBoxInfo
	 * @param TabID
	 *            int
	 */
	public FormComboBox(Context context, ComboBoxInfo Info,
			String[] lookupValues, int TabID, ProfileInfo main,
			ConversionFormat nFormatType) {
		super(context);
		try {
			ctx = context;
			mainPInfo = main;
			// Mode 1: setText translates the stored lookup-column value into the view-column value
			// before display, and number formatting is skipped.
			mode = 1;
			this.Info = Info;
			this.tabID = TabID;
			this.nFormatType = nFormatType;
			lookupPInfo = DBProfileHandler.getProfileInfo(Info.LookupProfileID);
			if (!isComboRuntimeView()) {
				adapter = createAdapterForNonNavigationMode();
				// backup_adapter is only set on the non-runtime-view path here.
				backup_adapter = adapter;
			}
			commonSettings();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.FCB><2>"
					+ e.toString());
		}
	}

	// Public methods
	/**
	 * set Error to combo box
	 * 
	 * @param errorType
	 *            int
	 */
	public void showErrorMessage(int errorType) {
		// errorType 0 reports an empty field by ControlID; every other value reports the
		// DataColumn as invalid.
		String str = null;
		if (errorType == 0)
			str = Info.ControlID + " field should not be empty";
		else
			str = Info.DataColumn + " is not valid";
		setError(str);
		// Focus is moved here so the user sees the error that was just set.
		requestFocus();
	}
	
	/**
	 * getSubTitle
	 * 
	 * @return String
	 */
	public String getSubTitle()
	{
		String str = "";
		try
		{
			// Yields "ProfileName.ViewColumn"; any exception, such as a null lookupPInfo on a
			// value-list combo, yields "".
			str = lookupPInfo.Name+"."+Info.ViewColumn;
		}
		catch(Exception e)
		{
		}
		return str;
	}
	
	/**
	 * getTitle
	 * 
	 * @return String
	 */
	public String getTitle()
	{
		String str = "";
		try
		{
			// Falls back to "" the same way as getSubTitle.
			str = lookupPInfo.Name;
		}
		catch(Exception e)
		{
		}
		return str;
	}

	/**
	 * setListeners
	 */
	public void setListeners(Object listener) {
		// One object must implement all three listener interfaces. If a cast fails, the
		// ClassCastException is logged and the remaining casts are skipped, so those fields keep
		// their old values.
		try {
			macroEventListener = (MacroEventListener) listener;
			lookupMappingListener = (SearchTextListener) listener;
			comboListener = (ComboBoxActionListener) listener;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.setListnr>"
					+ e.toString());
		}
	}

	/**
	 * onLongClick event handler
	 * 
	 * @param view
	 *            View
	 */
	@Override
	public boolean onLongClick(View view) {
		// ctx must be an Activity, or this cast throws.
		Activity act = (Activity) ctx;
		act.openContextMenu(this);
		// Stops the ACTION_UP of this same gesture from opening the lookup dialog in onTouch.
		isFireActionUp = false;
		return false;
	}

	/**
	 * onCreateContextMenu event handler
	 * 
	 * @param menu
	 *            ContextMenu
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
		// Clear is offered only outside navigation mode; Copy is always added.
		if (!isNavigationMode()) {
			MenuItem mnuClear = menu.add("Clear");
			mnuClear.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(android.view.MenuItem item) {
					if (item.getTitle().equals("Clear")) {
						// Goes through the formatting path and the text watcher, so the change
						// macros fire.
						setText("");
					}
					return false;
				}
			});
		}
		MenuItem mnuCopy = menu.add("Copy");
		mnuCopy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(android.view.MenuItem item) {
				if (item.getTitle().equals("Copy")) {
					// Copies the stored value (mText), not the formatted text on screen.
					ClipboardManager cm = (ClipboardManager) getContext()
							.getSystemService(
									getContext().CLIPBOARD_SERVICE);
					cm.setText(getTextString());
				}
				return false;
			}
		});
	}

	/**
	 * Maps the lookup data of the given cursor row to the target controls
	 * 
	 * @param cursor
	 *            Cursor
	 * @param position
	 *            int
	 */
	public void onChangeLookupData(Cursor cursor, int position) {
		// position is forwarded to the listener as the row to map.
		mapLookupData(cursor, position);
	}

	
	/**
	 * Reset the combo text number to original
	 * 
	 */
	public void resetNumericFormat()
	{
		// Shows the raw stored value again. For example, mText "1234" displayed as a currency
		// string is shown as "1234".
		setTextString(mText, mText);		
	}
	/**
	 * Set the value to control
	 * 
	 * @param text
	 *            String
	 */
	public void setText(String text) {
		setText(text, true);
	}
	
	/**
	 * Set the value to control
	 * 
	 * @param text
	 *            String
	 * @param isFormat
	 *            boolean
	 */
	public void setText(String text, boolean isFormat) {
		try {
			// Captured before any translation, so the stored value stays the lookup-column value
			// while only the display changes.
			mText = text;
			if (mode == 1) {
				text = DBProfileHandler.getViewValue(lookupPInfo,
						Info.LookupColumn, text, Info.ViewColumn);
			}
			// Formatting applies only when requested; isFormatText then decides whether this value
			// qualifies.
			setTextString(mText, (isFormat ? getFormattedText(text): text));
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FC.sTxt>"
					+ e.toString());
		}
	}
	
	/**
	 * setTextString
	 * @param lookupColString
	 * @param viewColString
	 */
	public void setTextString(String lookupColString, String viewColString)
	{
		try
		{
			// Set before super.setText, so code that reacts to the text change and calls get()
			// sees the new stored value.
			mText = lookupColString;
			// A new value clears any error shown by showErrorMessage.
			setError(null);
			super.setText(viewColString);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FC.sTxtStr>"
					+ e.toString());
		}
	}

	/**
	 * Return the control value
	 * 
	 * @return
	 */
	public String getTextString() {
		// Never returns null; an unset value reads as "".
		if (mText != null) {
			return mText;
		} else {
			return "";
		}

	}
	
	/**
	 * isFormatText
	 * @param text
	 * @return
	 */
	private boolean isFormatText(String text)
	{
		try
		{
			// No formatting for lookup-mapped combos, null or empty text, or mode 1, where the
			// display is a view-column value rather than a number.
			if (isLookupMapping() || !(text != null && !text.isEmpty())
					|| mode == 1) 
			{
				return false;
			}
			else
			{
				return true;
			}			
		}
		catch(Exception e)
		{
			return false;
		}

	}
	
	/**
	 * getFormattedText
	 * @param text
	 * @return
	 */
	private String getFormattedText(String val)
	{
		try
		{
			if(isFormatText(val))
			{
				// Cases 1 and 2 parse with Integer.parseInt, so "12.5" throws
				// NumberFormatException; that is logged and the text is returned unchanged. Case 3
				// uses US symbols with no grouping: with decimalPlaces 2, "3.14159" becomes "3.14"
				// and "1234.5" stays "1234.5". Cases 4 and 5 use the default-locale currency or
				// number format. A negative decimalPlaces keeps the formatter's default fraction
				// limit, and any other type returns the text unchanged.
				switch(nFormatType.nFormatType)
				{
					case 1:
						NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
						val = currencyFormat.format(Integer.parseInt(val));
						break;
					case 2:
						NumberFormat numberFormat = NumberFormat.getNumberInstance();
						val = numberFormat.format(Integer.parseInt(val));
						break;
					case 3:
						DecimalFormat mFormatter = new DecimalFormat();
						mFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US) );
						mFormatter.setMinimumFractionDigits(0);
						mFormatter.setGroupingUsed(false);
						if(nFormatType.decimalPlaces>=0)
						{
							mFormatter.setMaximumFractionDigits(nFormatType.decimalPlaces);
						}
						val = mFormatter.format(Double.parseDouble(val));
						break;
					case 4:
						numberFormat = NumberFormat.getCurrencyInstance();
						if(nFormatType.decimalPlaces>=0)
						{
							numberFormat.setMaximumFractionDigits(nFormatType.decimalPlaces);
						}
						val = numberFormat.format(Double.parseDouble(val));
						break;
					case 5:
						numberFormat = NumberFormat.getNumberInstance();
						if(nFormatType.decimalPlaces>=0)
						{
							numberFormat.setMaximumFractionDigits(nFormatType.decimalPlaces);
						}
						val = numberFormat.format(Double.parseDouble(val));
						break;
					default:
						break;
				}
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.gFrmtTxt>"
					+ e.toString());
		}
		return val;
	}

	// Private methods
	/**
	 * Initialize the control properties
	 * 
	 */
	//FCB_CS
	public void commonSettings() {
		// Runs before the text watcher below is added, so this initial clear fires no formula
		// listener and no macros.
		this.setText("");
		this.setTextColor(Info.TextColor);
		this.setTextSize(Info.FontSize);
		this.setOnTouchListener(this);
		this.setSingleLine(true);
		setFocusable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnLongClickListener(this);
		super.setFont(Info.FontFaceType,true);
		setGravity(Info.getTextAlignment(Info.version));
		
		if (!Info.isVisible) {
			this.setVisibility(View.INVISIBLE);
		}
		// Always returns false, so the IME action falls through to default handling.
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				boolean result= false;
				
				
				
				return result;
			}
		});
		// Keeps the keyboard from opening the full-screen extracted editor.
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Must run once per control, because each call can raise lookupColumnIndex again.
		lookupMappingSettings();
		
		// The focus listener is attached only when a got-focus or lost-focus macro exists.
		if(Info.LostFocusMacro != null || Info.GotFocusMacro != null)
		{
			allowMacroEvent();
		}
		
		this.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The formula listener receives the displayed text, not mText.
				if(isValueChangeListenerAttached())
				{
					FormComboBox.this.formulalistener.valueChanged(getText().toString(), Info.Index, Info.ControlID);
				}
				// Every text change after setup, programmatic ones included, runs the change macro
				// and then the lost-focus macro.
				onExecuteMacroEvent(CHANGE);
				onExecuteMacroEvent(LOST_FOCUS);
				
			}
		});
	}
	
	/**
	 * createAdapterForNonNavigationMode
	 * @return BaseAdapter
	 */
	//FCB_CANM
	private BaseAdapter createAdapterForNonNavigationMode()
	{
		// Loads view and lookup columns from the lookup profile, leaving out rows whose
		// recordStatus is '-6' or '3'. Type-ahead reruns the query with a contains match on
		// ViewColumn; for example, typing O'B gives LIKE '%O''B%'. If the query in runQuery fails,
		// it returns a null cursor. A failure while building the adapter is logged and yields
		// null.
		SimpleCursorAdapter adp = null;
		try
		{
			Cursor cur = DBProfileHandler.getColumnDataForCombo(lookupPInfo,
					Info.ViewColumn, Info.LookupColumn,
					" WHERE recordStatus != '-6' AND recordStatus != '3' ");
			adp = getSimpleCursorAdapter(cur, Info.ViewColumn);
			adp.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence value) {
					Cursor cur = null;
					try
					{
						String conditionText = " WHERE ["+Info.ViewColumn+"] LIKE '%" + escapeQuotes(value.toString())
						+ "%' AND (recordStatus != '-6' AND recordStatus != '3')";					
						cur = DBProfileHandler.getColumnDataForCombo(lookupPInfo, Info.ViewColumn,
								Info.LookupColumn,conditionText);
					}
					catch(Exception e)
					{
					}
					return cur;
				}
			});			
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.CrtAFNMode><2>"
					+ e.toString());
			adp = null;
		}
		return adp;
		
	}

	/**
	 * initialize lookup mapping related settings
	 */
	public void lookupMappingSettings() {
		try {
			if (isLookupMapping()) {
				// Without a separate display column, the lookup column is also displayed.
				if (Info.LVColumn == null)
					Info.LVColumn = Info.LColumn;
				if (Info.version > 8)
					lookupColumnIndex++;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.InitLkp>"
					+ e.toString());
		}
	}

	/**
	 * clearControlData
	 * @param val
	 */
	public void clearControlData(String val)
	{
		setText(val);
	}	
	/**
	 * Maps the lookup data for the current text outside navigation mode
	 */
	public void maplookupNonNavigationMode() {
		try {
			// Matches the displayed text exactly (flag false) and maps only the first row. Empty
			// text calls the listener's target-only overload instead, and all exceptions are
			// ignored.
			String sSearchKey = getText().toString();
			if (isLookupMapping()) {
				Cursor cur = null;
				if (sSearchKey != null && sSearchKey.length() > 0) {
					cur = getLookupMappingCursor(Info.LColumn, sSearchKey, false);
					mapLookupData(cur, 0);
				} else {
					lookupMappingListener.mapLookupData(Info.LTargetControl);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * map the lookup data to target control
	 * 
	 * @param lookDataCursor
	 *            Cursor
	 */
	//FCB_MLD
	private synchronized void mapLookupData(Cursor lookDataCursor, int val) 
	{
		try {
			// A null or empty cursor maps nothing. The cursor is not closed here.
			if (lookDataCursor != null && lookDataCursor.getCount() > 0) {
				lookupMappingListener.mapLookupData(lookDataCursor,
						Info.LTargetControl, Info.ControlID, val,
						lookupColumnIndex);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * show lookup data at navigation
	 */
	private void showLookupAtNavigation() {
		// The dialog reads this control from the static field, so it must be set before the dialog
		// is created.
		ComboBoxDataViewer.combo = this;
		ComboBoxDataViewer dialog = new ComboBoxDataViewer(getContext());
		// The button's listener takes no action of its own.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	/**
	 * Method to get lookup cursor for navigation mode
	 * 
	 * @return Cursor
	 */
	//FCB_GLCFN
	public Cursor getLookupCursorForNavigation() {
		// Value lists read DataColumn from the main profile under the form's where clause
		// (argument false). Lookup sources read the joined lookup data under the where clause
		// built with argument true.
		Cursor lookUpCursor = null;
		if (Info.SourceType == VALUE_LIST) {
			lookUpCursor = DBProfileHandler.getColumnDataForCombo(mainPInfo,
					Info.DataColumn, comboListener.getWhereClause(false));
		}else {
			lookUpCursor = DBProfileHandler.getColumnDataForComboLookupCase(
					mainPInfo, lookupPInfo, Info.DataColumn, Info.LookupColumn,
					Info.ViewColumn, comboListener.getWhereClause(true));
		} 
		return lookUpCursor;
	}

	/**
	 * get adapter for navigation mode
	 * 
	 * @return BaseAdapter
	 */
	//FCB_GA
	public BaseAdapter getAdapter() {
		// There are three paths. In navigation mode a new cursor adapter is built on every call,
		// filtered through getLookupCursor; an empty result cursor is closed and the existing
		// adapter is returned. In runtime-view mode the condition query is rebuilt and replaces
		// both adapter fields. Otherwise the current adapter is returned. Any exception returns
		// null.
		try {
			if (isNavigationMode()) {
				Cursor tempCur = null;
				String columnName = "";
				if (Info.SourceType == VALUE_LIST) {
					if (Info.Index == -1) {
						return adapter;
					}
					columnName = Info.DataColumn;
					tempCur = DBProfileHandler.getColumnDataForCombo(mainPInfo,
							Info.DataColumn, comboListener.getWhereClause(false));
				} else {
					columnName = Info.ViewColumn;
					tempCur = DBProfileHandler.getColumnDataForComboLookupCase(
							mainPInfo, lookupPInfo, Info.DataColumn,
							Info.LookupColumn, Info.ViewColumn,
							comboListener.getWhereClause(true));
				}

				if (tempCur.getCount() > 0) {
					SimpleCursorAdapter navigationAdp = getSimpleCursorAdapter(tempCur, columnName);
					navigationAdp
							.setFilterQueryProvider(new FilterQueryProvider() {

								@Override
								public Cursor runQuery(CharSequence cs) {
									return getLookupCursor(cs.toString());
								}
							});
					return navigationAdp;
				}
				tempCur.close();
			} 
			else if(isComboRuntimeView())
			{
				Cursor tempCur = getLookupConditionCursor();
				SimpleCursorAdapter tempAdp = getSimpleCursorAdapter(tempCur,
						Info.ViewColumn);
					tempAdp.setFilterQueryProvider(new FilterQueryProvider() {

						@Override
						public Cursor runQuery(CharSequence value) {
							return 
							DBProfileHandler.getLookupConditionData(
								lookupPInfo,Info.ViewColumn,
								Info.LookupColumn,value.toString(),runTimeviewQuery);
						}
					});
				adapter = tempAdp;
				backup_adapter = adapter;
			} 
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.gAdp>"
					+ e.toString());
			return null;
		}
		return adapter;
	}

	/**
	 * Resolves a lookup condition value and quotes it for the query
	 * 
	 * @param typeOfValue
	 *            int
	 * @param value
	 *            String
	 * @return String
	 */
	private String getLookupConditionValue(int typeOfValue, String value)
	{
		try
		{
			// Type 1 reads another control's value by ID, type 2 a column value, type 3 a global
			// value, and type 4 maps the keywords date, deviceid, now and time. Other type-4 words
			// and other types keep the literal. The result is always quoted with doubled quotes,
			// for example O'Neil gives 'O''Neil'. A failure yields ''.
			switch (typeOfValue) {
			case 1:
				value = comboListener.getValueFromControlId(value);
				break;
			case 2:
				value = comboListener.getValueFromColumnName(value);
				break;
			case 3:
				value = DBProfileHandler.getGlobalValue(value);
				break;
			case 4:
				if(value .equalsIgnoreCase("date"))
				{
					value = CSSUtilities.getCurrentDate("0");
				}
				else if(value .equalsIgnoreCase("deviceid"))
				{
					value = CSSUtilities.getDeviceID();
				}
				else if(value .equalsIgnoreCase("now"))
				{
					value = CSSUtilities.getCurrentDate("2");
				}
				else if(value .equalsIgnoreCase("time"))
				{
					value = CSSUtilities.getCurrentDate("1");
				}


				break;
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.gLkUpCondVal>"
					+ e.toString());			
			value="";
		}
		return "'"+escapeQuotes(value)+"'";
	}

	/**
	 * Builds the runtime view condition and returns the matching lookup data
	 * 
	 * @return Cursor
	 */
	private Cursor getLookupConditionCursor()
	{
		Cursor cur = null;
		try
		{
			// Rebuilt from scratch on each call, so the filter provider sees only the latest
			// conditions.
			runTimeviewQuery="";
			if (Info.version>14) 
			{
				// Every condition, the first included, is prefixed with its join operator. For
				// example, JoinOperator AND, column Price, operator > and literal 5 give " AND
				// [Price] >'5'".
				for(int a=0, conditionCnt = Info.LookupConditionInfo.size();a<conditionCnt;a++)
				{
					ComboRuntimeInfo vLookupCondition = Info.LookupConditionInfo.elementAt(a);
					runTimeviewQuery += " "+vLookupCondition.JoinOperator+" ";
					String str = "";
					// A type-4 date or time keyword wraps both sides in the SQL function, for
					// example DATE([Due]) <=DATE('current date').
					if(vLookupCondition.ConditionValueType == 4)
					{
						if(vLookupCondition.ConditionValue .equalsIgnoreCase("date"))
						{
							str = "DATE";
						}
						else if(vLookupCondition.ConditionValue .equalsIgnoreCase("time"))
						{
							str = "TIME";
						}
					}
					if(str.length()>0)
					{
						runTimeviewQuery+=str+ "([" + vLookupCondition.ConditionColumn+ "]) "+ vLookupCondition.ConditionOperator +str
								+ "("+ getLookupConditionValue(vLookupCondition.ConditionValueType,
								vLookupCondition.ConditionValue) + ")";
					}
					else
					{
						runTimeviewQuery += "[" + vLookupCondition.ConditionColumn
								+ "] "+ vLookupCondition.ConditionOperator
								+ getLookupConditionValue(vLookupCondition.ConditionValueType,
										vLookupCondition.ConditionValue);
					}
				}
			}
			else
			{
				// Versions up to 14 carry a single condition in the Info fields, with no join
				// operator.
				runTimeviewQuery = "[" +  Info.ConditionColumn + "] "+ Info.ConditionOperator
								  + getLookupConditionValue(Info.ConditionValueType, Info.ConditionValue);
			}				
			cur = DBProfileHandler.getLookupConditionData(lookupPInfo,Info.ViewColumn,
					Info.LookupColumn,"",runTimeviewQuery);
		}
		catch(Exception e)
		{
			// On failure the cursor stays null, and getSimpleCursorAdapter accepts a null cursor.
			Logger.e("FCB_GCB", e);
		}
		return cur;
	}

	/**
	 * create and set a listener for lookup mapping to the adapter
	 * 
	 * @return SimpleCursorAdapter
	 */
	//FCB_LKUP
	public SimpleCursorAdapter createAndSetListenerToAdapter() {
		try {

			// Starts with no cursor; rows arrive only through the filter.
			listAdapter = getSimpleCursorAdapter(null, Info.LVColumn);
			// Chosen suggestions convert to column lookupColumnIndex - 1, not to the displayed
			// LVColumn.
			listAdapter.setStringConversionColumn(lookupColumnIndex - 1);
			listAdapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence value) {
					try {
						if (!isNavigationMode()) {
							// Queries with the control's current text rather than the filter
							// constraint, as a contains match on LColumn. In navigation mode it
							// returns null.
							return getLookupMappingCursor(
									Info.LColumn, getText().toString(), true);
						}
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry(
								"<FCB.RQ>" + e.toString());
					}
					return null;
				}
			});
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.SetLkpListnr>"
					+ e.toString());
		}
		return listAdapter;
	}

	/**
	 * handle lookup in navigation mode
	 * 
	 * @param text
	 *            String
	 */
	//FCB_HLAM
	public void handleLookupAtNavigation(String text) {
		try {
			// Runs only for mapped combos whose lookup listener reports mode 1. The search is a
			// contains match.
			if (isLookupMappingInNavigation()) {
				Cursor cur = getLookupMappingCursor(Info.LColumn, text, true);
				if (cur.getCount() > 0) {
					lookupMappingListener.mapLookupDataAtNavigation(cur,
							Info.LTargetControl, lookupColumnIndex);
				} else {
					lookupMappingListener
							.setEmptyLookupAtNavigation(Info.LTargetControl);
				}
				// The cursor is closed after the listener call, so the listener must copy what it
				// needs before returning.
				cur.close();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.HndlLkpAtNav>"
					+ e.toString());
		}
	}
	
	/**
	 * allowMacroEvent
	 */
	//FCB_AMacro
	private void allowMacroEvent()
	{
		try
		{
			// A gain of focus runs the got-focus macro; a loss runs the lost-focus macro.
			setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					
					if(!hasFocus)
					{
						onExecuteMacroEvent(LOST_FOCUS);
					}
					else
					{
						onExecuteMacroEvent(GOT_FOCUS);
					}
				}
			});
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FCB.AMacro>"
					+ e.toString());				
		}
	}
	/**
	 * getLookupAdapter method in normal mode
	 * 
	 * @param str
	 *            String
	 * @return SimpleCursorAdapter
	 */
	public BaseAdapter getLookupAdapter(String str) {
		SimpleCursorAdapter simpleAdp = null;
		try {
			// Exact match on the display column; any failure returns null.
			Cursor cur = getLookupMappingCursor(Info.LVColumn, str, false);
			simpleAdp = getCursorForLookupMapping(cur, Info.LVColumn);
		} catch (Exception e) {

		}
		return simpleAdp;
	}

	/**
	 * getCursorForLookupMapping method
	 * 
	 * @param cur
	 *            Cursor
	 * @param from
	 * @return SimpleCursorAdapter
	 */
	public SimpleCursorAdapter getCursorForLookupMapping(Cursor cur, String from) {
		// Differs from getSimpleCursorAdapter in its list-item layout and in converting from
		// lookupColumnIndex - 1 rather than column 1.
		SimpleCursorAdapter simpleCursorAdapter = null;
		try {
			String[] from1 = new String[] { from };
			int[] to1 = new int[] { android.R.id.text1 };
			simpleCursorAdapter = new SimpleCursorAdapter(getContext(),
					R.layout.simple_list_item, cur, from1, to1);
			simpleCursorAdapter.setStringConversionColumn(lookupColumnIndex - 1);
		} catch (Exception e) {
			simpleCursorAdapter = null;
		}
		return simpleCursorAdapter;
	}

	/**
	 * getLookupMappingCursor
	 * 
	 * @param column
	 *            String
	 * @param value
	 *            String
	 * @return Cursor
	 */
	public Cursor getLookupMappingCursor(String column, String value, boolean flag) {
		try {
			// Reads Info.LProfile in database Info.LProfileDest. An empty value adds no WHERE, so
			// every row is returned, recordStatus '-6' and '3' included. Otherwise flag true gives
			// a contains match, for example "ab" becomes LIKE '%ab%', and false gives an equality
			// test. A null value throws, which is logged and returns null.
			String sQuery = Info.LQuery + " FROM [" + Info.LProfile + "]" ;
			int nLength = value.length();
			if (nLength > 0) {
				if (flag)
					sQuery += "WHERE [" + column + "] LIKE '%" + escapeQuotes(value) + "%' ";
				else
					sQuery += "WHERE [" + column + "] = '" + escapeQuotes(value) + "'";
				sQuery += " AND recordStatus != '-6' AND recordStatus != '3'  COLLATE NOCASE ";
			}
			return DatabaseHandler.getInstance().rawQuery(sQuery,Info.LProfileDest);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FCB.gLkUpMapCursor>"
					+ e.toString());			
		}
		return null;
	}

	/**
	 * getLookupCursor
	 * 
	 * @param text
	 *            String
	 * @return Cursor
	 */
	public Cursor getLookupCursor(String text) {
		Cursor cursor = null;
		try {
			if (Info.SourceType == VALUE_LIST) {
				String conditionStr = comboListener.getWhereClause(false);
				// The text filter is ANDed onto the form's where clause, or starts its own WHERE
				// when that clause is empty.
				if (conditionStr.length() > 0)
					conditionStr += " AND [" + Info.DataColumn + "] LIKE '%"
							+ escapeQuotes(text) + "%'";
				else
					conditionStr = " WHERE [" + Info.DataColumn + "] LIKE '%"
							+ escapeQuotes(text) + "%'";
				cursor = DBProfileHandler.getColumnDataForCombo(mainPInfo,
						Info.DataColumn, conditionStr);
			} else {
				String conditionText = comboListener.getWhereClause(true);
				// Lookup queries qualify the view column with the LOOKP alias used by the joined
				// lookup query.
				if (conditionText.length() > 0)
					conditionText += " AND LOOKP.[" + Info.ViewColumn
							+ "] LIKE '%" + escapeQuotes(text) + "%'";
				else
					conditionText = " WHERE LOOKP.[" + Info.ViewColumn
							+ "] LIKE '%" + escapeQuotes(text) + "%'";
				// Outside navigation mode, empty text drops every condition, the form's where
				// clause included, so all joined rows are returned.
				if (!isNavigationMode() && (text == null || text.isEmpty())) {
					conditionText = "";
				}
				cursor = DBProfileHandler.getColumnDataForComboLookupCase(
						mainPInfo, lookupPInfo, Info.DataColumn,
						Info.LookupColumn, Info.ViewColumn, conditionText);
			}
		} catch (Exception e) {
			Logger.e("FCB_GLC", e);
		}
		return cursor;
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal
	 * 
	 * @param value
	 *            String
	 * @return String
	 */
	private static String escapeQuotes(String value) {
		// Doubling quotes lets the value sit inside a single-quoted SQL literal; null passes
		// through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Set the enable type for spinner
	 * 
	 * @param enabled
	 *            boolean
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The view's own enabled state is not changed. Disabling works through focusability and
		// the mEnabled check that blocks LookupEditorDialog in onTouch. The navigation dialog does
		// not check mEnabled.
		mEnabled = enabled;
		if (enabled) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		} else {
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
	}
	
	 public void forceToFocus(boolean flag)
	 {
		 try
		 {
			 // Applies only to top-level controls on forms without a grid; exceptions, such as a
			 // missing listener, are ignored.
			 if(!isSubformControl && !comboListener.isFormContainGrid() )
			 {
				 setFocusable(flag);
				 setFocusableInTouchMode(flag);
			 }
		 }
		 catch(Exception e)
		 {
		 }
		 
	 }

	/**
	 * getSimpleCursorAdapter
	 * 
	 * @param cursor
	 *            Cursor
	 * @param from
	 *            String
	 * @return SimpleCursorAdapter
	 */
	public SimpleCursorAdapter getSimpleCursorAdapter(Cursor cursor, String from) {
		// The cursor may be null. Conversion column 1 makes the cursor's second column the text
		// produced when an entry is converted to a string.
		SimpleCursorAdapter adapter = null;
		try {
			String[] fromColumns = new String[] { from };
			int[] toViews = new int[] { android.R.id.text1 };
			adapter = new SimpleCursorAdapter(this.getContext(),
					R.layout.simple_textview_spinner, cursor, fromColumns,
					toViews);
			adapter.setStringConversionColumn(1);
		} catch (Exception e) {
			adapter = null;
		}
		return adapter;
	}

	/**
	 * Reset the control to its original state
	 * 
	 * @param clearData
	 *            boolean
	 * @param Tab
	 *            int
	 */
	public void Reset(boolean clearData, final int Tab) {
		// AllowNull and Navingation return to their original values, and the adapter and items
		// return to the construction backups. Tab 1 leaves the enabled state as it is. Setting the
		// default value runs the change macros.
		Info.AllowNull = Info.OCAllowNull;
		Info.Navingation = Info.FromDesktopNavigation;
		adapter = backup_adapter;
		Info.Items = backup_Items;
		if (clearData) {
			this.setText(Info.DefaultValue);
		}
		this.setTextColor(Info.TextColor);
		this.setTextSize(Info.FontSize);

		this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		if (Info.isVisible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);
		if (Tab != 1) {
			if (Info.isDisabled == true) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}

	/**
	 * Reset the control to its original state
	 * 
	 * @param Mode
	 *            int
	 * @param Data
	 *            String
	 */
	public void Reset(int Mode, String Data) {
		// Mode 2 loads the default value and any other mode loads Data. Mode 1 leaves the enabled
		// state untouched. Unlike the other overload, Info.Items is not restored.
		Info.AllowNull = Info.OCAllowNull;
		adapter = backup_adapter;
		if (Mode == 2) {
			this.setText(Info.DefaultValue);
		} else {
			setText(Data);
		}
		this.setTextColor(Info.TextColor);
		this.setTextSize(Info.FontSize);

		this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		Info.Navingation = Info.FromDesktopNavigation;			
		if (Info.isVisible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);
		if (Mode != 1) {
			if (Info.isDisabled == true) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}

	/**
	 * Set the Control value Dependent listener
	 * 
	 * @param efl
	 *            ValueChangeListener object
	 */
	public void setValueChangeListener(ValueChangeListener efl) {
		formulalistener = efl;
	}

	/**
	 * onTouch event handler
	 * 
	 * @param view
	 *            View
	 * @param MotionEvent
	 *            event
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean bHandled = false;
		try {
			// Outside navigation mode, a touch-down runs the got-focus macro. Returning false for
			// DOWN lets the view's own handling see it, which focus and long-press detection
			// depend on.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(!isNavigationMode())
				{
					onExecuteMacroEvent(GOT_FOCUS);
				}
				isFireActionUp = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if(isFireActionUp)
				{
					if (isNavigationMode()) {
						// When the form disallows navigation lookup, the event is left unconsumed
						// and no dialog opens.
						if (!Info.Navingation) {
							return bHandled;
						}
						showLookupAtNavigation();
					} else if (mEnabled) {
						// The editor activity reads this control from the static field, so it must
						// be set before the activity starts.
						LookupEditorDialog.combo = this;				
						getContext().startActivity(
								new Intent(getContext(), LookupEditorDialog.class));
					}
					// Returning true keeps the view's own onTouchEvent from processing this
					// ACTION_UP, even when a disabled control opened nothing.
					bHandled = true;
				}
			}
		} catch (Exception e) {
			Logger.e("FCB_ONT", e);
		}
		return bHandled;
	}

	/**
	 * cleanUp
	 */
	public void cleanUp()
	{		
		// Drops the profile, adapter, Info and formula, combo and macro listener references. Most
		// methods read Info afterwards, so call this only when discarding the control.
		mainPInfo = null;
		lookupPInfo = null;
		adapter = null;
		backup_adapter = null;
		formulalistener = null;
		comboListener = null;
		Info = null;
		macroEventListener = null;
		listAdapter = null;
	}	
	/**
	 * isNavigationMode
	 * @return boolean
	 */
	public boolean isNavigationMode()
	{
		// Needs the form in mode 1 and a combo bound to a row column; an unbound combo (Index -1)
		// is never in navigation mode.
		return (comboListener.getCurrentMode() == 1 && Info.Index != -1);
	}
	
	/**
	 * isValueChangeListenerAttached
	 * @return boolean
	 */
	public boolean isValueChangeListenerAttached()
	{
		return (formulalistener != null);
	}
	/**
	 * isComboRuntimeView
	 * @return boolean
	 */
	public boolean isComboRuntimeView()
	{
		// Runtime view means the choices come from the condition query built in
		// getLookupConditionCursor.
		return (Info.ComboRuntimeview ==1);
	}
	/**
	 * isLookupMapping
	 * @return boolean
	 */
	public boolean isLookupMapping()
	{
		return Info.isLFieldMapped;
	}
	
	/**
	 * isLookupMappingInNavigation
	 * @return boolean
	 */
	private boolean isLookupMappingInNavigation()
	{
		// Also requires the lookup listener to be in mode 1.
		return (Info.isLFieldMapped && lookupMappingListener.getMode() == 1);
	}	
	
	/**
	 * onExecuteMacroEvent
	 * 
	 * @param eventType
	 */
	private void onExecuteMacroEvent(int eventType)
	{
		try
		{
			// Each event runs its macro only when Info defines one; a failure, such as an unset
			// macro listener, is logged.
			switch (eventType) 
			{
			case GOT_FOCUS:
			{
				if(Info.GotFocusMacro!=null)
					macroEventListener.executeMacro(Info.GotFocusMacro);
				break;
			}
			case LOST_FOCUS:
			{
				if(Info.LostFocusMacro!=null)
					macroEventListener.executeMacro(Info.LostFocusMacro);
				break;
			}
			case CHANGE:
			{
				if(Info.ChangeValueMacro!=null)
					macroEventListener.executeMacro(Info.ChangeValueMacro);
				break;
			}
			}			
		}
		catch(Exception e)
		{
			Logger.e("FCB_ONE", e);
		}
	}

	
	@Override
	public void map(String data) {
		setText(data);
	}

	@Override
	public void map(String[] rowData) {
		// Unbound combos (Index < 0) ignore row data; otherwise the row's Index column becomes the
		// value.
		if (Info.Index >= 0) {
			setText(rowData[Info.Index]);
		}
	}

	@Override
	public String get() {
		return getTextString();
	}

	/**
	 * Writes the stored value, not the formatted display, back into the row.
	 */
	@Override
	public void applyData(String[] rowData) {
		if (Info.Index >= 0) {
			rowData[Info.Index] = getTextString();
		}
	}

	/**
	 * This control does not apply globals and always returns null.
	 */
	@Override
	public Object applyGlobal(Object identifier, int globalType) {
		return null;
	}

	@Override
	public void applyMandotary(boolean allowEmptyData) {
		Info.AllowNull = allowEmptyData;
	}
	
	@Override
	public void applyFocus()
	{
		// Clearing first lets requestFocus produce a new focus change, so the focus macros can run
		// even when the control already had focus.
		if(isFocused())
		{
			clearFocus();
		}
		requestFocus();
	}

	/**
	 * Set only by the first constructor for non-lookup sources. It stays null for lookup combos,
	 * so Reset(boolean, int) sets Info.Items to null for them.
	 */
	public String[] backup_Items;
	
}

/*
 * Holds one date/time value in a TimeStamp, shows it as text formatted by Info.DateTimeFormat and
 * Info.version, and edits it through date and time picker dialogs opened when a touch is released.
 * Values come in through map, setData, clearControlData and the Reset methods, which all end in a
 * setDate overload, and go out as the storage string through get/getValue or as a lookup view
 * value through getTextString. When Info.isLFieldMapped is set, an entered value is used to query
 * a lookup profile, and the cursor is passed to the SearchTextListener to fill
 * Info.LTargetControl. Macros named in Info run on focus changes, on text changes and after a
 * picker completes. setGlobalListener, or both setters, must run before any touch, focus or lookup
 * call, because isNavigationMode reads searchTextListener.
 */
package com.evtavex.anynwfi.formcontrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TimePicker;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.DateDialogActivity;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DateTimeInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.evtavex.anynwfi.listener.ComboBoxActionListener;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.utils.LookupMappingHandler;
import com.evtavex.anynwfi.utils.MasterControl;
import com.evtavex.anynwfi.utils.ThemeCompat;
import com.support.widget.SpinnerComptImpl;

import java.util.Calendar;
import java.util.Date;

public class FormDateTime extends SpinnerComptImpl implements
		DatePickerDialog.OnDateSetListener, MasterControl,
		TimePickerDialog.OnTimeSetListener,
		View.OnTouchListener, View.OnFocusChangeListener, View.OnLongClickListener
{
	public int tabID;
	private Context ctx;
	public  ComboBoxActionListener dateListener;
	private SearchTextListener searchTextListener;
	private MacroEventListener macroEventListener;
	/**
	 * Cleared by onLongClick so the ACTION_UP that ends a long press does not also open a picker,
	 * and set again on every ACTION_DOWN.
	 */
	private boolean isFireActionUp = true;
	/**
	 * Makes onDateSet act once per picker shown; ACTION_UP clears it before a dialog opens, and
	 * the first callback sets it. isTimeAgainFired does the same for onTimeSet.
	 */
	private boolean isDateAgainFired;
	private boolean isTimeAgainFired;
	/**
	 * Passed to DBProfileHandler.getViewValue; this class only ever assigns it 0.
	 */
	private int lmSelection;
    public DateTimeInfo Info;

	/**
	 * The value the control holds. setDate(TimeStamp) replaces the instance, the other setters
	 * change it in place, and cleanUp nulls it.
	 */
	private TimeStamp CurrentDate;

	public FormDateTime(Context context, DateTimeInfo info, int tabid) {
		super(context);
		try {
			
			ctx = context;
			Info = info;
			tabID = tabid;
			// Starts from an empty string so getValue has a storage form before any value is
			// mapped.
			CurrentDate = new TimeStamp("");          

			setTextSize(Info.FontSize);
			setSingleLine(true);
			setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
			setTextColor(Info.TextColor);
			{
				if (!Info.isVisible)
					setVisibility(View.INVISIBLE);
			}

			setOnTouchListener(this);
			setOnFocusChangeListener(this);
			setOnLongClickListener(this);
			setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));

			// The watcher fires ChangeValueMacro on every text change, including those made by
			// setDate, so values set from code also run the macro.
			addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					// 2 = value changed
					onExecuteMacro(2);
				}
			});

			// When a lookup is mapped but has no view column, LColumn is used as the view column
			// so handleLookup and getTextString have one to query.
			if (Info.isLFieldMapped) {
				if (Info.LVColumn == null)
					Info.LVColumn = Info.LColumn;

			}

		} catch (Exception e) {
			// Any failure is only logged, so the control can be left partly configured.
			logHandler.getInstance().appendLogEntry("CTR_DTM" + e.toString());
		}
	}

	// -- Master Control Changes
	public synchronized void map(String comtrolText) {
		setDate(comtrolText);
	}

	/**
	 * Maps a String array to controls
	 */
	public synchronized void map(String fieldsDelimitedText[])
	{
		// A negative Info.Index means the control is bound to no field, so the row is left
		// untouched; applyData uses the same rule when writing back.
		int fieldIndex = Info.Index;
		if (fieldIndex < 0) {
			return;
		}

		setDate(fieldsDelimitedText[fieldIndex]);
	}

	public String get() {
		return getValue();
	}

	public void applyData(String fieldsDelimitedText[])
	{
		int fieldIndex = Info.Index;
		if (fieldIndex < 0) {
			return;
		}

		String controlText = get();
		// Writes the storage form from getValue, which is the inverse of map(String[]).
		fieldsDelimitedText[fieldIndex] = controlText;
	}

	public Object applyGlobal(Object objSearchEditor, int msgType) {
		return null;
	}

	public void applyMandotary(boolean isMandatory) {
		Info.AllowNull = isMandatory;
	}

	/**
	 * Clearing focus first makes requestFocus produce a fresh focus change, so the lost- and
	 * got-focus macros run again even if the control already had focus.
	 */
	public void applyFocus() {
		if (isFocused()) {
			clearFocus();
		}

		setFocusableInTouchMode(true);
		requestFocus();
	}

    // -- Master Control Changes

	public void setGlobalListener(Object objListener) {
	    dateListener = (ComboBoxActionListener)objListener;
		searchTextListener = (SearchTextListener)objListener;
		macroEventListener = (MacroEventListener)objListener;
	}

	public void showErrorMessage(int type) {
		String msg = "";

		// Type 0 reports an empty field by ControlID, and any other type reports an invalid
		// DataColumn. The private setText clears the error the next time a value is shown.
		switch (type) {
		case 0:
			msg = String.format("%s field should not be empty", Info.ControlID);
			break;
		default:
			msg = String.format("%s %s", Info.DataColumn, "is not valid");
			break;
		}

		setError(msg);
		requestFocus();
	}

	public void setComboListener(ComboBoxActionListener dateListener) {
		this.dateListener = dateListener;
	}

	public void setSearchTextListener(SearchTextListener searchListerner) {
		searchTextListener = searchListerner;
	}

	/**
	 * After this Info is null, so the other methods throw or only log. dateListener is left set.
	 */
	public void cleanUp() {
		CurrentDate = null;
		macroEventListener = null;
		Info = null;
		searchTextListener = null;
	}

	/**
	 * Turns a stored string into display text according to DateTimeFormat; a format other than 1,
	 * 2 or 3 gives "".
	 */
	public String getDateByPref(String DBDateTime)  {

		String res="";
		switch (Info.DateTimeFormat) {
		case 1:
			res=TimeStamp.getDateByPreference(DBDateTime);
			break;
		case 2:
			res=TimeStamp.getTimeByPreference(DBDateTime);
			break;

		case 3:
			res=TimeStamp.getDateTimeByPreference(DBDateTime);
			break;
		}
		return  res;
	}

	public void setData(String value) {
		Cursor c;

		try {
		if (searchTextListener != null) {
			// A lookup runs here only in navigation mode. It finds the lookup row whose LColumn
			// equals the value, ignoring case, and hands the cursor to the listener so it can fill
			// the target controls.
			if (Info.isLFieldMapped) {
				if (isNavigationMode()) {
					// Quotes are doubled, so O'Brien is sent as 'O''Brien'.
					String q = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] = '" + escapeSqlValue(value) + "' COLLATE NOCASE";

					c = LookupMappingHandler.getCursor(q, Info.LProfileDest);

					int version = getLookupVersion();
					if (c != null) {
						if (version == 4)
							value = c.getString(3);

						searchTextListener.mapLookupDataAtNavigation(c,	Info.LTargetControl, version);
					} else{
						searchTextListener.setEmptyLookupAtNavigation(Info.LTargetControl);
					}

					// With lookup version 4 the value is blanked after the cursor has been mapped,
					// so setDate clears this control; with version 3 the original value is shown.
					if (version == 4)
						value = "";
				}
			}
		}
			// Runs on every path, including when no listener is set or no lookup is mapped.
			setDate(value);
		}
		catch (Exception e) {
			logHandler.getInstance().appendLogEntry("FDT_SET" + e.toString());
		}

	}

	public String getValue() {
		String data = "";
		if (CurrentDate != null)
			data = CurrentDate.getDateTimeStringForStorage();

		return data;
	}

	public boolean onLongClick(View v)
	{
		// Outside navigation mode the context menu opens, and the following ACTION_UP is kept from
		// opening a picker. The long press is consumed in both modes.
		if (!isNavigationMode()) {
			((Activity) ctx).openContextMenu(this);
			this.isFireActionUp = false;
		}
		return true;
	}

    protected void onCreateContextMenu(ContextMenu menu)  {
        super.onCreateContextMenu(menu);
        // The Clear item is offered only outside navigation mode, and it empties the value through
        // setDate("").
        if(!isNavigationMode())
        {
            MenuItem mnuClear=menu.add("Clear");

            mnuClear.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean res=false;
                    if (item.getTitle().equals("Clear"))
                    {
                        setDate("");
                        res = true;
                    }
                    
                    return  res;
                }
            });
        }
    }
	@Override
	public void onFocusChange(View arg0, boolean isGotFocus) {
		try {
			// Focus macros run only while the view reports itself enabled; any exception here is
			// swallowed.
			if (isEnabled())
			{
				// 0 = got focus, 1 = lost focus
				if (isGotFocus)
					onExecuteMacro(0);
				else
					onExecuteMacro(1);
			}
		}
		catch (Exception e) {
			
		}

	}

	/**
	 * Event 0 is got focus, 1 is lost focus and 2 is value change. The focus events run only while
	 * mEnabled, and a null or empty macro name does nothing. A null macroEventListener throws, and
	 * the exception is logged.
	 */
	private void onExecuteMacro(int eventType) {
		try {
			String macroFunc = "";

			switch (eventType) {
				case 0:
					macroFunc = mEnabled ? Info.GotFocusMacro : "";
					break;
				case 1:
					macroFunc = mEnabled ? Info.LostFocusMacro : "";
					break;
				case 2:
					macroFunc = Info.ChangeValueMacro;
					break;
			}

			if ((macroFunc != null) && (!macroFunc.isEmpty()))
				macroEventListener.executeMacro(macroFunc);
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("FRB_MCR", e);
			
		}
	}

	private boolean isNavigationMode() {
		// Throws if no SearchTextListener is set. A control with Info.Index -1 is unbound and is
		// never in navigation mode.
		return (searchTextListener.isNavigationMode() && Info.Index != -1);
	}

	private void setText(String text) {
		// Every displayed value goes through this overload, which also clears any error shown by
		// showErrorMessage.
		super.setText(text);

		setError(null);
	}

	/**
	 * Tracks the enabled state on its own. setEnabled leaves the view's enabled flag as it is:
	 * disabling works through focusability and TYPE_NULL input, and enabling restores focusability
	 * only.
	 */
	private boolean mEnabled = true;
	@Override
	public void setEnabled(boolean enabled) {
		mEnabled=enabled;
		setFocusable(mEnabled);
		setFocusableInTouchMode(mEnabled);
		if (!mEnabled) {
			setInputType(InputType.TYPE_NULL);
		}
		
	}

	private int getLookupVersion() {
		// Info.version 9 or higher gives lookup version 4, and lower gives 3; for example, 9 maps
		// to 4 and 8 maps to 3.
		return ((Info.version > 8) ? 4 : 3);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSqlValue(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}

	public void handleLookup(String data) {
		try {

			// Runs a prefix search outside navigation mode only: data "Ab" becomes LIKE 'Ab%' on
			// the view column. The cursor goes to mapLookupData, which fills the target controls.
			if (Info.isLFieldMapped && !isNavigationMode()) {

				String Query = Info.LQuery;
				Query += (" FROM [" + Info.LProfile + "] WHERE [" + Info.LVColumn + "]  Like '" + escapeSqlValue(data) + "%'");
				Cursor c=LookupMappingHandler.getCursor(Query, Info.LProfileDest);
				if (c != null)
				{
					searchTextListener.mapLookupData(c, Info.LTargetControl, Info.ControlID, 0, getLookupVersion());

				}
			}

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FD.HL>" + e.toString());

		}

	}

	public void clearControlData(String text) {
		try {
			if (Info.isLFieldMapped) {
				// Matches LColumn exactly and, unlike setData, without COLLATE NOCASE. With
				// version 4 the displayed text comes from cursor column 3.
				String q = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] = '" + escapeSqlValue(text) + "'";

				Cursor c = LookupMappingHandler.getCursor(q, Info.LProfileDest);

				if (c != null) {
					int version = getLookupVersion();
                   if(version==4)
					   text = c.getString(3);
					searchTextListener.mapLookupData(c, Info.LTargetControl, Info.ControlID, 0, version);

				}

			}
			setDate(text);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("FTB_CCD" + e.toString());
		}
	}

	/**
	 * data starts as "", so the control is cleared unless a mapped lookup with version 4 returns a
	 * cursor, in which case column 3 is shown. The WHERE clause names the column with no
	 * comparison.
	 */
	public void clearControlDataInNormalMode() {
		try {
			String data = "";
			if (Info.isLFieldMapped) {
				String q = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "]";

				Cursor c = LookupMappingHandler.getCursor(q, Info.LProfileDest);

				if (c != null) {
					if (getLookupVersion() == 4)
						data = c.getString(3);
					searchTextListener.mapLookupData(c, Info.LTargetControl, Info.ControlID, 0,  getLookupVersion());

				}

			}

			setDate(data);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("FDT_CCD" + e.toString());

		}
	}

	/**
	 * Restores AllowNull from OCAllowNull, loads the current time when clearData is set, and
	 * reapplies font, colour and visibility. Version 1 leaves the enabled state untouched.
	 */
	public void Reset(boolean clearData, int version) {
		Info.AllowNull=Info.OCAllowNull;
		if(clearData)
			setDate(new Date());

		setTextSize(Info.FontSize);
		setTextColor(Info.TextColor);

		setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		if (Info.isVisible)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.INVISIBLE);

		if (version != 1) {
			if (Info.isDisabled)
				setEnabled(false);
			else
				setEnabled(true);

		}
	}

	/**
	 * Version 2 loads the current time; any other version parses RecordSetName as the value.
	 */
	public void Reset(int version, String RecordSetName) {
		Info.AllowNull=Info.OCAllowNull;
		if(version==2)
			setDate(new Date());
		else
			setDate(RecordSetName);

		setTextSize(Info.FontSize);
		setTextColor(Info.TextColor);

		setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		if (Info.isVisible)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.INVISIBLE);
		if (version != 1) {
			if (Info.isDisabled)
				setEnabled(false);
			else
				setEnabled(true);

		}

	}

	/**
	 * Starts from the storage string. In navigation mode the view value is looked up only when the
	 * view and key columns differ. Otherwise it is always looked up, and a null result falls back
	 * to the storage string.
	 */
	public String getTextString() {
		String data = "";
		if (CurrentDate != null)
			data = CurrentDate.getDateTimeStringForStorage();

		if (Info.isLFieldMapped) {
			if (isNavigationMode()) {
				lmSelection = 0;
				if(!Info.LColumn.equals(Info.LVColumn))
				          data = DBProfileHandler.getViewValue(Info.LProfile,Info.LVColumn,data,Info.LColumn,Info.LProfileDest, lmSelection);
			}
			else {
				data = DBProfileHandler.getViewValue(Info.LProfile,Info.LVColumn,data,Info.LColumn,Info.LProfileDest, lmSelection);

				if (data == null)
					data = getValue();

				lmSelection = 0;
			}

		}
		return data;
	}


	// DateTimeFormat: 1 = date only, 2 = time only, 3 = date and time
	public void setDate(String date) {

		try {
			CurrentDate.setDateWithClear(date);
			if(Info.version>17) {
				switch (Info.DateTimeFormat) {
					case 1:
						setText(CurrentDate.getDateStringByPreference(Info.ViewingDateFormat));
						break;
					case 2:
						setText(CurrentDate.getTimeStringByPreference());
						break;
					case 3:
						setText(CurrentDate.getDateTimeStringByPreference(Info.ViewingDateFormat));
						break;
				}
			}
			else
			{
				switch (Info.DateTimeFormat) {
					case 1:
						setText(CurrentDate.getDateStringByPreference());
						break;
					case 2:
						setText(CurrentDate.getTimeStringByPreference());
						break;
					case 3:
						setText(CurrentDate.getDateTimeStringByPreference());
						break;
				}

			}

		}
	catch(Exception e)
		{
				e.printStackTrace();
		}
	}

	/**
	 * Unlike the String overload, this has no try block, so its exceptions reach callers such as
	 * Reset.
	 */
	public void setDate(Date date) {

		CurrentDate.setDate(date);

		if (CurrentDate == null)
			setText("");
		else {
			if (Info.version > 17) {
				switch (Info.DateTimeFormat) {
					case 1:
						setText(CurrentDate.getDateStringByPreference(Info.ViewingDateFormat));
						break;

					case 2:
						setText(CurrentDate.getTimeStringByPreference());
						break;

					case 3:
						setText(CurrentDate.getDateTimeStringByPreference(Info.ViewingDateFormat));
						break;
				}
			} else {
				switch (Info.DateTimeFormat) {
					case 1:
						setText(CurrentDate.getDateStringByPreference());
						break;

					case 2:
						setText(CurrentDate.getTimeStringByPreference());
						break;

					case 3:
						setText(CurrentDate.getDateTimeStringByPreference());
						break;
				}
			}
		}
	}

	public void setDate(TimeStamp stamp) {
		// The given instance becomes the held value. The picker callbacks pass CurrentDate itself,
		// so for them this only refreshes the text.
		CurrentDate = stamp;
		try {

			if (Info.version > 17) {
				switch (Info.DateTimeFormat) {
					case 1:
						setText(stamp.getDateStringByPreference(Info.ViewingDateFormat));
						break;

					case 2:
						setText(stamp.getTimeStringByPreference());
						break;

					case 3:
						setText(stamp.getDateTimeStringByPreference(Info.ViewingDateFormat));
						break;
				}
			} else {
				switch (Info.DateTimeFormat) {
					case 1:
						setText(stamp.getDateStringByPreference());
						break;

					case 2:
						setText(stamp.getTimeStringByPreference());
						break;

					case 3:
						setText(stamp.getDateTimeStringByPreference());
						break;
				}
			}
		} catch (Exception KE) {

		}
	}

	public String getControlID() {
		return Info.ControlID;
	}

	public void onDateSet(DatePicker picker, int year, int month, int day) {
		try {
			// Ignores repeat callbacks for the same dialog until the next ACTION_UP clears the
			// flag.
			if (!isDateAgainFired) {
				isDateAgainFired = !isDateAgainFired;
				// The picker's month is 0-based and TimeStamp's is 1-based: picker month 0 is
				// stored as 1 for January.
				CurrentDate.set_YEAR_MONTH_DAY(year, month + 1, day);
				setDate(CurrentDate);
				boolean is24;

				// For date-and-time format the time picker follows. It starts at the stored hour
				// and minute, or at the current time when they are zero. A time format setting of
				// 0 means a 24-hour clock.
				if (Info.DateTimeFormat == 3) {
					int ampm = (SyncSettings.getInstance().getTimeFormat());
					if (ampm == 0)
						is24 = true;
					else
						is24 = false;

					int HourofDay, Minute;
					if (CurrentDate.array[3] == 0
							&& CurrentDate.array[4] == 0
							&& CurrentDate.array[4] == 0) {
						Calendar c = Calendar.getInstance();
						Date dd = new Date();
						c.setTime(dd);
						int h = c.get(Calendar.HOUR_OF_DAY);
						int m = c.get(Calendar.MINUTE);
						HourofDay = h;
						Minute = m;
					} else {
						HourofDay = CurrentDate.array[3];
						Minute = CurrentDate.array[4];
					}

					TimePickerDialog timedlg = new TimePickerDialog(
							getContext(), ThemeCompat.getDialogThemeColor(), this,
							HourofDay, Minute, is24);
					timedlg.show();
				} else {

					// For a date-only pick, the lost-focus macro runs as the completion event.
					onExecuteMacro(1);
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FD.OnDate>" + e.toString());

		}
	}

	public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
		try {
			if (!isTimeAgainFired) {
				isTimeAgainFired = !isTimeAgainFired;
				CurrentDate.set_HOUR_MINUTE(hourOfDay, minute);
				setDate(CurrentDate);
				// The lost-focus macro runs after a time pick in time-only or date-and-time
				// format.
				if (Info.DateTimeFormat == 3 || Info.DateTimeFormat == 2)
					onExecuteMacro(1);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FD.OnTime" + e.toString());

		}
	}

	

	public boolean onTouch(View arg0, MotionEvent arg1) {
		try {
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				// On ACTION_DOWN the got-focus macro runs directly, and it runs only while
				// mEnabled.
				if (Info.GotFocusMacro != null && macroEventListener != null && mEnabled)
					macroEventListener.executeMacro(Info.GotFocusMacro);
				isFireActionUp = true;
			} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
				if (isFireActionUp) {
					isDateAgainFired = false;
					isTimeAgainFired = false;
					// In navigation mode with Info.Navingation set, the control hands itself to
					// DateDialogActivity through a static field; otherwise the touch is not
					// consumed.
					if (isNavigationMode()) {
						if (Info.Navingation)
						{   DateDialogActivity.date=this;
							ctx.startActivity(new Intent(ctx,DateDialogActivity.class));
							return true;
						}
						else
							return false;
					}

					if (Info.isDisabled == true)
						return false;

					int ampm;
					boolean is24;
					int HourofDay, Minute;
					// Formats 1 and 3 open the date picker. It starts at the stored date, with the
					// month turned back to 0-based (stored 3 opens on March), or at today when no
					// date is set.
					switch (Info.DateTimeFormat) {
					case 1:
					case 3:

						DatePickerDialog datedlg;
						if (CurrentDate.isDateAvailable()) {
							datedlg = new DatePickerDialog(getContext(),
									ThemeCompat.getDialogThemeColor(),this,                                 
									CurrentDate.array[0],
									CurrentDate.array[1] - 1,
									CurrentDate.array[2]);
						} else {
							Calendar c = Calendar.getInstance();
							Date dd = new Date();
							c.setTime(dd);
							int y = c.get(Calendar.YEAR);
							int M = c.get(Calendar.MONTH);
							int d = c.get(Calendar.DATE);

							datedlg = new DatePickerDialog(getContext(),
									ThemeCompat.getDialogThemeColor(), this, y,
									M, d);

						}

						datedlg.show();

						break;

					// Time-only format opens the time picker directly, seeded like the one in
					// onDateSet.
					case 2:
						 ampm = (SyncSettings.getInstance().getTimeFormat());
						if (ampm == 0)
							is24 = true;
						else
							is24 = false;

						if (CurrentDate.array[3] == 0
								&& CurrentDate.array[4] == 0
								&& CurrentDate.array[4] == 0) {
							Calendar c = Calendar.getInstance();
							Date dd = new Date();
							c.setTime(dd);
							int h = c.get(Calendar.HOUR_OF_DAY);
							int m = c.get(Calendar.MINUTE);
							HourofDay = h;
							Minute = m;
						} else {
							HourofDay = CurrentDate.array[3];
							Minute = CurrentDate.array[4];
						}

						TimePickerDialog timedlg = new TimePickerDialog(
								getContext(),this, HourofDay, Minute, is24);
						timedlg.show();
						break;

					}

					return true;

				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<FD.OnClick>" + e.toString());

		}
		// Reached for other touch actions, when isFireActionUp is false, or after an exception.
		return false;

	}

	public SimpleCursorAdapter getAdapter() {
        SimpleCursorAdapter res;
		try {
			String dataColumn = Info.DataColumn;

			// Reads DataColumn values from the profile and where clause that dateListener
			// supplies. The result is null when there is no cursor, when the cursor is empty (it
			// is closed), or on any exception.
			Cursor spinnerCursor = DBProfileHandler.getColumnDataForCombo(DBProfileHandler.getProfileInfo(dateListener.getProfileName()),  Info.DataColumn, dateListener.getWhereClause(false));

			if (spinnerCursor == null) {
				res = null;
			} else {
				if (spinnerCursor.getCount() > 0) {
					String from[] = new String[]{dataColumn};
					int[] to = new int[]{android.R.id.text1};

					SimpleCursorAdapter sca = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, spinnerCursor, from, to);
					// Cursor column 1 gives the text placed in the field when a suggestion is
					// chosen.
					sca.setStringConversionColumn(1);

					sca.setFilterQueryProvider(new FilterQueryProvider() {
						public Cursor runQuery(CharSequence constraint) {
							// The typed text is added as a contains match. A non-empty clause gets
							// AND appended; an empty one becomes, for "12", " WHERE [col] LIKE
							// '%12%'".
							String whereClause = dateListener.getWhereClause(false);
							if (whereClause.length() > 0)
								whereClause += " AND [" + Info.DataColumn +"] LIKE '%" + escapeSqlValue(constraint.toString()) + "%'";
							else
								whereClause = " WHERE [" + Info.DataColumn + "] LIKE '%" + escapeSqlValue(constraint.toString()) + "%'";

							return DBProfileHandler.getColumnDataForCombo(DBProfileHandler.getProfileInfo(dateListener.getProfileName()),  Info.DataColumn, whereClause);
						}
					});
					res = sca;
				} else {
					spinnerCursor.close();
					res = null;
				}
			}

		} catch (Exception e) {
			res = null;
		}
		return res;
	}
}

/*
 * A checkbox form control that turns an incoming value into a checked state by comparing it with
 * Info.CheckedValue, and reports Info.CheckedValue or Info.UncheckedValue back to record arrays.
 * When the field is lookup-mapped, it builds a LookupMappingDialog and passes lookup results to
 * other controls through the SearchTextListener. It runs the got-focus, lost-focus and
 * change-value macros through the MacroEventListener. setGlobalListener must be called before any
 * lookup or macro runs, since both listeners come only from it.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.FormUtils;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.CheckBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.LookupMappingInfo;
import com.evtavex.anynwfi.dialog.LookupMappingDialog;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.LookupMappingHandler;
import com.evtavex.anynwfi.utils.LookupReturn;
import com.evtavex.anynwfi.utils.MasterControl;
import com.evtavex.vision.R;
import com.support.widget.CheckBoxCompt;

public class FormCheckBox extends CheckBoxCompt implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, MasterControl {

	public CheckBoxInfo Info; 
	public int Index;
	public int tabID;
	
	/**
	 * Notified on every check change with the value that will be stored, not the boolean.
	 */
	private ValueChangeListener formulalistener;
	private MacroEventListener eventListener;
	private SearchTextListener lookupListener;
	private LookupMappingDialog lookupPopup;
	private LookupMappingInfo lmInfo;
	/**
	 * Stays 0 unless setDataType is called; only -7 enables the true/false conversion in
	 * setCheckedText.
	 */
	private  int dataType ;
	
	/* Indicates whether the lookup popup can be updated.
	 * This variable set false when the drop-down is dismissed */
	private boolean mPopupCanBeUpdated = true;
	
	public FormCheckBox(Context ctx, CheckBoxInfo Info, int TabID) {
		super(ctx);
		dataType = 0;
		// Errors are logged rather than thrown, so a failing step can leave the control without
		// the later listeners or popup.
		try
		{
			this.Info = Info;
			tabID = TabID;
			setText(Info.Caption);

			applyUISettings(Info);
			setSupportedButtonTint(getCompoundButtonColor());

			setOnCheckedChangeListener(this);
			setOnFocusChangeListener(this);			
		
			// The lookup popup is built only for mapped fields; isPopupShowing then depends on it
			// existing.
			if(isAttachedLMapping())
				onAttachLookupMapping();
			setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					/*When ever user touches this control, mPopupCanBeUpdated variable will be set true.
					 * This variable indicating that popup can be updated */
					mPopupCanBeUpdated = true;
					// Returning false leaves normal click handling in place, so the touch still
					// toggles the box.
					return false;
				}
			});
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendErrorLog("FCB_INT", e);
		}
	}
	
	/**
	 * A single object is cast to both interfaces, so it must implement both or a
	 * ClassCastException is thrown.
	 */
	public void setGlobalListener(Object objListener)
	{
		lookupListener= ((SearchTextListener)objListener);
		eventListener= ((MacroEventListener)objListener);
	}
	
	public void setCheckedText(String[] data) {
		// Info.Index is the position of this control's value in the record array.
		if(!FormUtils.hasMapped(Info))
			return;
		
		setCheckedText(data[Info.Index]);
	}
	
	public void setCheckedText(String text) {
		try
		{
			// The lookup may replace the text before it is compared.
			if(isAttachedLMapping())
				text = performLMapping(text, false);
			
			// For example, on a boolean column with CheckedValue "1", an incoming "TRUE" becomes
			// "1" and the box is checked. A null text throws here; the exception is caught and
			// logged, and the checked state is left unchanged.
			if(isBooleanType())
			{
				if(text.equalsIgnoreCase("true"))
					text = "1";
				else if(text.equalsIgnoreCase("false"))
					text = "0";
			}
			
			// The comparison ignores case, and any value other than CheckedValue unchecks the box.
			if(Info.CheckedValue.equalsIgnoreCase(text))
				setChecked(true);
			else
				setChecked(false);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("FTB_SET" + e.toString());
		}
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A disabled box runs no focus macros.
		if (isEnabled()) 
		{
			if (hasFocus)
			{
				onExecuteMacro(0);

			}
			else
			{
				onExecuteMacro(1);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value is sent to the formula listener first, then to the lookup filter, and then the
		// change macro runs.
		String value = isChecked? Info.CheckedValue : Info.UncheckedValue;
		if(this.formulalistener != null) {
			this.formulalistener.valueChanged(value, Info.Index, this.Info.ControlID);
		}
		
		if(isAttachedLMapping())
		{
			// Filtering happens only outside navigation mode, and only while the popup has not
			// been dismissed since the last touch.
			performFiltering(value);
			
		}
		
		onExecuteMacro(2);
	}

	/**
	 * Event 0 selects the got-focus macro, 1 the lost-focus macro and 2 the change-value macro;
	 * any other code leaves the name empty, so nothing runs. A missing eventListener throws, and
	 * the exception is caught and logged.
	 */
	private void onExecuteMacro(int eventType)
	{
		try
		{
			String macroName = "";
			switch(eventType)
			{
			case 0:
				macroName = Info.GotFocusMacro;
				break;
			case 1:
				macroName = Info.LostFocusMacro;
				break;
			case 2:
				macroName = Info.ChangeValueMacro;
				break;
			}

			if(macroName != null && !macroName.isEmpty())
			{
				this.eventListener.executeMacro(macroName);
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendErrorLog("FCB_MCR", e);
		}
	}

	private int getCompoundButtonColor()
	{
		int color;

		// Values outside 0 to 5 fall back to the app's color_primary resource.
		switch(Info.markDword)
		{
		case 0:		//Black
			color = -16777216;
			break;
		case 1:		//Indigo (3F51B5)
			color = -12627531;
			break;
		case 2:		//Teal (009688)
			color = -16738680;
			break;
		case 3:		//Orange
			color = -26624;
			break;
		case 4:		//Red
			color = -769226;
			break;
		case 5:		//Yellow
			color = -5317;
			break;
		default:
			color = ContextCompat.getColor(getContext(), R.color.color_primary);
			break;
		}
		
		return color;
	}

	private void onAttachLookupMapping()
	{
		try
		{
			// This defaults the display column to the lookup column, so the adapter set at the end
			// always gets a column name.
			if(Info.LVColumn == null)
			{
				Info.LVColumn = Info.LColumn;
			}
			// lmInfo must exist before the popup reads lProfileDest and before getQuery builds
			// queries from it.
			prepareLookupMapping();

			lookupPopup= new LookupMappingDialog(getContext(), this);

			lookupPopup.setLookupProfileDestination(lmInfo.lProfileDest);
			
			lookupPopup.setOnLookupMappingListener(new LookupMappingDialog.OnLookupMappingListener()
			{
				@Override
				public void onItemClick(Cursor cursor, int position)
				{
					performCompletion(cursor, position);
				}

				@Override
				public String getQuery(String filterString)
				{
					String mainQuery= null;
					if(!isNavigationMode())
					{
						// rowId is 0 for an empty filter and 1 otherwise. In navigation mode no
						// query is built and null is returned.
						byte rowId= (byte)((filterString.isEmpty())? 0 : 1);
						mainQuery= LookupMappingHandler.getQuery(lmInfo, filterString, true, rowId);
					}
					return mainQuery;
				}

				@Override
				public void onNothingSelected()
				{
				}
			});

			lookupPopup.setAdapter(new String[] {Info.LVColumn}, isAttachedLMapping());
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendErrorLog("FTB_ONL | onAttachedLookup", e);
		}
	}
	
	
	/**
	 * A null cursor is ignored; otherwise the chosen row is mapped and the popup closes.
	 */
	private void performCompletion(Cursor cursor, int position)
	{
		if (cursor != null)
		{
			handleLookup(cursor, position, false);
			dismissDropDown();
		}
	}
	
	private boolean isPopupShowing()
	{
		// The name is misleading: this is true when the popup exists and has not been dismissed
		// since the last touch, not when it is actually on screen.
		return (lookupPopup != null)?mPopupCanBeUpdated:false;
	}
	
	private boolean performFiltering(String query)
	{
		if(!isNavigationMode() && isPopupShowing())
		{
			lookupPopup.filter(query);
			return true;
		}
		return false;
	}

	private void dismissDropDown()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(getWindowToken(), 0);

		if(lookupPopup != null)
			lookupPopup.dismiss();

		// After dismissal, filtering stays off until the touch listener sets this flag back to
		// true.
		mPopupCanBeUpdated = false;
	}
	
	private void prepareLookupMapping()
	{
		lmInfo = new LookupMappingInfo();
		lmInfo.lProfileId = Info.LProfileID;
		lmInfo.lProfile = Info.LProfile;
		lmInfo.lProfileDest = Info.LProfileDest;
		lmInfo.lColumn = Info.LColumn;
		lmInfo.lvColumn = Info.LVColumn;
		lmInfo.lQuery = Info.LQuery;
	}

	/**
	 * For empty or null input the lookup is skipped, but handleLookup is still called with a null
	 * cursor. The returned text is the lookup's text, or the input unchanged when the input is
	 * empty or an exception occurs.
	 */
	private String performLMapping(String searchData, boolean isPostBack)
	{
		Cursor lookupCursor = null;
		try
		{
			boolean navigationMode = isNavigationMode();
			if (!TextUtils.isEmpty(searchData))
			{
				LookupReturn lReturn = LookupMappingHandler.performLMapping(lmInfo, searchData, isPostBack);
				lookupCursor = lReturn.getCursor();
				searchData = lReturn.getText();
			}
			handleLookup(lookupCursor, 0, navigationMode);
		}
		catch (Exception e)
		{
			Logger.e("FCB_PLM | " + Info.ControlID, e);
		}
		return searchData;
	}

	/**
	 * lookupListener must already be set by setGlobalListener.
	 */
	private void handleLookup(Cursor cursor, int index, boolean isNavigationMode)
	{
		lookupListener.mapLookupData(cursor, Info.LTargetControl, Info.ControlID, index, 
				getLoookupVersion(), isNavigationMode);
	}

	/**
	 * Caption and typeface are always reapplied, the checked state is taken from DefaultValue only
	 * when withData is true, and Mode 1 leaves the enabled state as it is.
	 */
	public void Reset(boolean withData, int Mode){
		this.setTextSize(Info.FontSize);
		this.setTextColor(Info.TextColor);
		
		this.setText(Info.Caption);
		this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		if(withData)
		{
			if(Info.DefaultValue.equalsIgnoreCase(Info.CheckedValue)) {
				this.setChecked(true);
			} else {
				this.setChecked(false);
			}
		}
		
		if (Info.isVisible)
		{
			this.setVisibility(View.VISIBLE);
		} 
		else 
		{
			this.setVisibility(View.INVISIBLE);
		}
		if (Mode != 1) 
		{
			if (Info.isDisabled) 
			{
				this.setEnabled(false);
			} 
			else 
			{
				this.setEnabled(true);
			}
		}
	}
	
	public void Reset(int Mode, String Data)
	{
		this.setTextSize(Info.FontSize);
		this.setTextColor(Info.TextColor);
		this.setText(Info.Caption);
		this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		// Mode 2 takes the default. Any other mode compares Data without regard to case; for
		// example, Mode 0 with Data "Y" and CheckedValue "y" checks the box.
		if(Mode == 2) 
		{
			if(Info.DefaultValue.equalsIgnoreCase(Info.CheckedValue))
			{
				this.setChecked(true);
			} 
			else 
			{
				this.setChecked(false);
			}
		} 
		else 
		{
			if(Info.CheckedValue.equalsIgnoreCase(Data))
			{
				this.setChecked(true);
			} 
			else 
			{
				this.setChecked(false);
			}
		}
		
		if (Info.isVisible) 
		{
			this.setVisibility(View.VISIBLE);
		} 
		else 
		{
			this.setVisibility(View.INVISIBLE);
		}
		// Mode 1 keeps the current enabled state.
		if(Mode != 1) 
		{
			if (Info.isDisabled) 
			{
				this.setEnabled(false);
			} 
			else 
			{
				this.setEnabled(true);
			}
		}
	}
	
	public void setDataType(int type){
		dataType = type;
	}
	
	public String getControlID() {	
		return Info.ControlID;
	}
	
	private boolean isBooleanType()
	{
		return dataType == -7;
	}
	
	private boolean isNavigationMode()
	{
		// Navigation needs listener mode 1 and a control bound to a record index; Index -1 means
		// the control is unbound.
		return (lookupListener.getMode() == 1 && Info.Index != -1);
	}
	
	private int getLoookupVersion()
	{
		// Info versions above 8 give lookup version 4, and all others give 3.
		return (Info.version > 8)? 4 : 3;
	}
	
	private boolean isAttachedLMapping()
	{
		return Info.isLFieldMapped;
	}

	public String getUnCheckedValue()
	{
		return this.Info.UncheckedValue;	
	}
	
	public String getCheckedValue()
	{
		return this.Info.CheckedValue;	
	}
	
	public String getDataColumn()
	{
		return this.Info.DataColumn;
	}
	
	public String getCaption()
	{
		return this.Info.Caption;
	}
	
	public String getDefaultValue()
	{
		return this.Info.DefaultValue;
	}
	
	public void setValueChangeListener(ValueChangeListener valueChangedListener)
	{
		this.formulalistener = valueChangedListener;
	}
	
	/**
	 * After this call, any method that reads Info throws a NullPointerException, so it must be the
	 * last call on the control.
	 */
	public void cleanUp()
	{
		this.formulalistener = null;
		this.eventListener = null;
		this.Info = null;
	}
	
	public boolean isValueChangeListenerAttached()
	{
		return formulalistener != null;
	}
	
	@Override
	public void map(String text)
	{
		setCheckedText(text);
	}

	@Override
	public void map(String[] data)
	{
		setCheckedText(data);
	}

	@Override
	public String get()
	{
		// This always returns one of the two configured values and never the caption.
		return isChecked()? Info.CheckedValue : Info.UncheckedValue;
	}

	@Override
	public void applyData(String[] data)
	{
		// A negative Index means the control is not bound to a column, so nothing is written.
		if(Info.Index >= 0)
		{
			data[this.Info.Index] = get();
		}
	}

	@Override
	public Object applyGlobal(Object data, int opType)
	{
		return null;
	}

	@Override
	public void applyMandotary(boolean isMandotary)
	{
		this.Info.AllowNull = isMandotary;		
	}
	
	@Override
	public void applyFocus()
	{
		if(isFocused())
		{
			this.clearFocus();
		}
		// Checkboxes are not normally focusable in touch mode; this lets requestFocus succeed
		// while the user is touching the screen.
		setFocusableInTouchMode(true);
		this.requestFocus();
	}
}

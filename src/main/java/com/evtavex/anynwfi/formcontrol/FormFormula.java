/*
 * A single-line text field driven by a FormulaInfo record: the constructor applies its styling and
 * registers the field as its own focus and text listener. Gaining focus runs the record's
 * got-focus macro and losing it runs the lost-focus macro, through the listener given to
 * setGlobalListener; each text change sends the new text, Info.Index and the control ID to an
 * optional value-change listener. The MasterControl methods read and write the field's slot
 * Info.Index in a shared row array, and handleReportLookup can fill the field from another
 * profile's table. cleanUp nulls Info, so it belongs at the end of the control's life.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaInfo;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.MasterControl;
import com.evtavex.anynwfi.utils.ReportLookuMappingParam;
import com.support.widget.EditTextComptImpl;

public class FormFormula extends  EditTextComptImpl implements View.OnFocusChangeListener, TextWatcher,MasterControl{

	public int InputTypeValidation;
	private MacroEventListener macroEventListener;
	private Context ctx;
	public FormulaInfo Info;
	private ValueChangeListener formulaListener; 
	public int tabID;

	/**
	 * The object is cast here, so passing anything that is not a MacroEventListener throws at
	 * once. If no listener is ever set, a focus macro call fails inside onExecuteMacro, where it
	 * is caught and logged.
	 */
	public  void setGlobalListener(Object objListener){
		macroEventListener = (MacroEventListener) objListener;
	}
    
	/* Show appropriate error message if not valid
	 * errtype =  1 : for wrong data 
	 * 		   = 0 : null data	
	 * */
	public void showErrorMessage(int errorType)
	{
		String str;
		// An errorType of 0 names the control ID in the message, and any other value names the
		// data column. Requesting focus moves the user to the field that shows the error.
		if(errorType == 0)
			str = Info.ControlID + " field should not be empty"; 
		else
			str = Info.DataColumn + " is not valid";		
		setError(str);
		this.requestFocus();  
	}  

	/**
	 * Programmatic writes from map, Reset, clearControlData and handleReportLookup all pass
	 * through here, so any error left by showErrorMessage is cleared whenever the value is
	 * replaced.
	 */
	public void setText(String text){
		super.setText(text);
		setError(null);
	}
	
	public void cleanUp(){
		formulaListener = null;
		macroEventListener = null;
		Info = null;
	}
	public FormFormula(Context ctx ,FormulaInfo Info,int TabID) 
	{
		super(ctx);
		// The fields are assigned before any styling call, so they stay set even if styling
		// throws. Such failures are logged with the FFM_INT prefix instead of escaping the
		// constructor.
		try
		{
			this.ctx = ctx;
			this.Info = Info;
			this.tabID = TabID;
			
			setSingleLine(true); 
			applyUISettings(Info);
			setGravity(Info.getTextAlignment(Info.version));
			setOnFocusChangeListener(this);
			addTextChangedListener(this);
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("FFM_INT"+e.toString());
		}

	}
	 /**
     * Listener for handling change in focus
     */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A disabled (read-only) field runs no focus macros.
		if(isEnabled())
		{
		if(hasFocus==true)
		{
			onExecuteMacro(1);
		}
		else
		{
			onExecuteMacro(2);
		}
		}
		
	}
	public void onTextChanged(CharSequence s, int start, int before,int count){}
	public void beforeTextChanged(CharSequence s, int start, int count,int after){}
	@Override
	public void afterTextChanged(Editable s){
        // This fires for typed edits and for programmatic setText calls alike, so the listener
        // sees every value the field takes.
        if(formulaListener != null){
        	formulaListener.valueChanged(getText().toString(),Info.Index,Info.ControlID);
        }	
	}
	 /**
     * Macro Listener for GOF and LOF Events
     * _type = 1 : got focus, 2 : lost focus
     */
	private void onExecuteMacro(int _type)
	{
		try
		{
			// Only types 1 and 2 do anything. Exceptions raised by the macro listener, including a
			// listener that was never set, are logged with the FFM_OEM prefix.
			switch(_type)
			{
			case 1:
				if(Info.GotFocusMacro != null)  
					macroEventListener.executeMacro(Info.GotFocusMacro);
				break;
			case 2:
				if(Info.LostFocusMacro != null)
					macroEventListener.executeMacro(Info.LostFocusMacro);
				break;
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("FFM_OEM"+e.toString());
		}
	} 
	
	 /*
     * Set data of control without change in appearance
     */
     
    public void clearControlData(String data)
    {
    	setText(data);
    }
    
    /**
     * Logic for reading information from different profiles for report lookup
     */
    public ReportLookuMappingParam handleReportLookup(String data) {
		Cursor autoCompleteCursor = null;
		try {
			//prepare Query, quotes in the value are escaped
			String safeData = (data == null) ? null : data.replace("'", "''");
			// Info.LQuery must be the select list, because the query continues with FROM
			// [LProfile] WHERE [LColumn] = 'value' COLLATE NOCASE, which makes the match
			// case-insensitive. Column 3 of the result holds this field's value, and columns from
			// 4 on are mapped to Info.LTargetControl.
			String Query = Info.LQuery + " FROM [" + Info.LProfile
					+ "] WHERE [" + Info.LColumn + "] = '" + safeData + "' COLLATE NOCASE";
			
			//get values from local profile 
			
			autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query, Info.LProfileDest);
			
			if(autoCompleteCursor != null) {
			     // When there is a match, the first row's column 3 becomes the text and the cursor
			     // is returned still open, so the caller must close it. When there are no rows,
			     // the cursor is closed, null is returned and the text is left unchanged. A null
			     // cursor clears the text.
			     autoCompleteCursor.moveToFirst();
			     //check length of cursor and set data in current control with index of 3 
			     if (autoCompleteCursor.getCount() > 0) {
			    	 setText(autoCompleteCursor.getString(3));
			    	 return new ReportLookuMappingParam(autoCompleteCursor,Info.LTargetControl,4);
			     }
			     autoCompleteCursor.close();
			} else {
				setText("");
			}
		} catch (Exception ex) {
			// On any failure the cursor is closed and null is returned.
			if (autoCompleteCursor != null) autoCompleteCursor.close();
			logHandler.getInstance().appendLogEntry("<FF.hndlLookupReport>" + ex.toString());
		}
		return null;
	}
    
     
     	/**
     	 * Restores AllowNull from OCAllowNull along with style and visibility, and clears the text
     	 * only when withData is true. Mode 1 leaves the enabled state as it is; any other mode
     	 * enables or disables the field from isReadOnly.
     	 */
     	public void Reset(boolean withData,int Mode) {			
		
		Info.AllowNull = Info.OCAllowNull;
		if(withData){
			setText("");
		}
		setTextColor(Info.TextColor);       
		setTextSize(Info.FontSize);		
		setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));		
		if (Info.isVisible == true)           
			setVisibility(View.VISIBLE);          
		else
			setVisibility(View.INVISIBLE);    
		
		if(Mode != 1){
			if(Info.isReadOnly)
				setEnabled(false);
			else
				setEnabled(true);
		}
		
	}
     
     
     /**
      * Works like the other Reset, except that the text is always replaced with Data.
      */
     public void Reset(int Mode,String Data) 
    {			
		Info.AllowNull = Info.OCAllowNull;				
		setText(Data);
		setTextColor(Info.TextColor);       
		setTextSize(Info.FontSize);		
		setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));		
		if (Info.isVisible == true)           
			setVisibility(View.VISIBLE);          
		else
			setVisibility(View.INVISIBLE);    
		
		if(Mode != 1)
		{
			if(Info.isReadOnly)
			{
				setEnabled(false);
			}
			else
			{
				setEnabled(true); 
			}
	   }
	}
	
	@Override
	  protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
		MenuItem copy = menu.add("Copy");
		copy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(item.getTitle().equals("Copy")){
					String body = FormFormula.this.getText().toString();
					if(!body.isEmpty())
					{
						ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(body);
					}
					return true;
				}
				return false;
			}
		});
		if(isEnabled())
		{
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if(cm.hasText())
			{
				MenuItem paste = menu.add("Paste");
				paste.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if(item.getTitle().equals("Paste")){
							try
							{
								ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
								String textToInsert = cm.getText().toString();
								int start = getSelectionStart();
								int end = getSelectionEnd();
 
								// Selection ends can come in either order, so min and max are
								// used. With no selection start equals end, and the clipboard text
								// is inserted at the cursor.
								getText().replace(Math.min(start, end), Math.max(start, end),
										textToInsert, 0, textToInsert.length());
							} catch (Exception ignored) {
							}
						}
						return true;
					}
				});
			}

		}
	  }

	public String getControlID() {
		return Info.ControlID;
	}
	
	

	/**
	 * Set listener for getting notified on value change
	 * @param listener
	 */
	public void setValueChangeListener(ValueChangeListener listener){
		this.formulaListener   = listener;
	}

	public String getDataColumn() {
		return Info.DataColumn;
	}

	public String getFormula() {
		return Info.Formula;
	}
	public boolean isDataColumn() {
		return Info.isDataColumn;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled == true){
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else{
			setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * @return become true after attached the listener
	 */
	public boolean isValueChangeListenerAttached() {
		return (formulaListener!=null)?true:false;
	}

	@Override
	public synchronized void map(String text) {
			setText(text);
	}

	/**
	 * @param dataArray contain data from database, that should display to the control 
	 */
	@Override
	public synchronized void map(String[] dataArray) {
		// A negative Info.Index means the field has no column in the row, so it is skipped.
		if (Info.Index >= 0) {
			setText(dataArray[Info.Index]);
		}
	}

	/**
	 * @return current value of control 
	 */
	@Override
	public String get() {
		return getText().toString();
	}

	/**
	 * @param dataArray apply control data to the passed in array
	 */
	@Override
	public void applyData(String[] dataArray) {
		if (Info.Index >= 0) {
			dataArray[Info.Index] = get();
		}
	}

	@Override
	public synchronized Object applyGlobal(Object request,int type) {
		return null;
	}

	@Override
	public void applyMandotary(boolean mandotary) {
		// The value written here lasts only until the next Reset, which restores AllowNull from
		// OCAllowNull.
		Info.AllowNull = mandotary;		
	}

	@Override
	public void applyFocus() {
		// Clearing focus first lets the request count as a new focus gain even when the field
		// already holds focus.
		if(isFocused()){
			clearFocus();			
		}
		requestFocus();
	}

}

/*
 * Picks or edits the value of the FormComboBox passed in through the static combo field, in up to
 * two stages. isLookupMode controls what a choice does. When it is true, changeMode writes the
 * value into combo and closes. When it is false (the first stage of a lookup-mapped combo),
 * changeMode swaps the list to the lookup adapter for the chosen text and switches to lookup mode.
 * It closes at once if at most one row matches. Failures in each step are caught and logged with a
 * short tag.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavex.anynwfi.formcontrol.FormComboBox;

public class ComboEditDialogActivity extends Activity {

	private EditText filter;
	private ListView list;	
	public static FormComboBox combo;
	/**
	 * Starts as the combo's adapter; changeMode replaces it with the lookup adapter for the chosen
	 * text.
	 */
	private BaseAdapter adapter=null;
	/**
	 * True means the next choice is final. changesForLookupMappingMode sets it to false for
	 * lookup-mapped combos, and changeMode sets it back to true.
	 */
	private boolean isLookupMode=true;
	/**
	 * Filtering on text changes stays off until the first click in the filter box. This keeps the
	 * text that onCreate puts in the box from narrowing the list when the dialog opens.
	 */
	private boolean isFirstTimeClick=false;
	/**
	 * Text of the clicked row, passed with the lookup column value to setTextString when
	 * SourceType is 2.
	 */
	private String storedViewValue="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The title bar is dropped before setContentView, because requestWindowFeature has no
		// effect once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.combo_dialog);
		
		try
		{
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			filter = (EditText) this.findViewById(R.id.editText1);
			filter.setSingleLine();
			filter.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
				public void afterTextChanged(Editable constraint) {					
					try
					{
						if(isFirstTimeClick)
						{
							String filterText = constraint.toString();
							ListAdapter adp = list.getAdapter();
							String cName	= adp.getClass().getName();
							
							if(cName.endsWith("ArrayAdapter"))
							{
								((ArrayAdapter) adp).getFilter().filter(filterText);
							}
								
							else if(cName.endsWith("SimpleCursorAdapter"))
							{
								((SimpleCursorAdapter) adp).getFilter().filter(filterText);
							}
						}
						
					}
					catch(Exception e){}				
				}
			});
			
			filter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ComboEditDialogActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						
					// The first click applies whatever text is already in the box, because earlier
					// changes were not sent to the filter.
					if(!isFirstTimeClick){
						isFirstTimeClick=true;
						ListAdapter adp = list.getAdapter();
						String cName	= adp.getClass().getName();
						if(cName.endsWith("ArrayAdapter"))
							((ArrayAdapter) adp).getFilter().filter(filter.getText().toString());
						else if(cName.endsWith("SimpleCursorAdapter"))
							((SimpleCursorAdapter) adp).getFilter().filter(filter.getText().toString());
						
					}
					
					
				}
			});
	
			final Button cancel_button = (Button) findViewById(R.id.combo_cancel_button); 
			cancel_button.setOnClickListener(new View.OnClickListener() { 
	    	         public void onClick(View v) {
	    	        	 cleanUP(); 
	    	        	 finish();
	    	         } 
		     }); 
	
	
			list = (ListView) findViewById(R.id.combolist);
			list.setTextFilterEnabled(true);
			// combo must already be set. If it is null, the exception is logged and the rest of
			// the setup is skipped.
			adapter = combo.getAdapter();
			
			if(adapter!=null)
				list.setAdapter(adapter);
			
					
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					try {
						String txtRecordData=((TextView) view).getText().toString();
						
						// The row text is kept when this choice is final for a SourceType 2 combo,
						// or when the combo has no lookup mapping.
						if((combo.Info.SourceType==2 && !isLookupMode)|| 
								!combo.isLookupMapping())
						{
							storedViewValue=txtRecordData;
						}
						
						
						// In the lookup stage of a mapped combo with editing off, the value is the
						// filter box text, which changeMode set to the first-stage choice, rather
						// than the clicked row's text.
						if(!combo.Info.isAllowItemEdit && 
								(combo.isLookupMapping() && isLookupMode))
							txtRecordData=filter.getText().toString();
						
						
						changeMode(txtRecordData, position);
						
					} catch (Exception e) {
						Log("<CED.Lst.OnClk>"+e.toString());						
					}
				}
			});

			//code chunk - allow item edit=true/false
			changesForLookupMappingMode();
			
			if (combo.Info.isAllowItemEdit)
			{
				// With item edit on, the box is prefilled with the combo's current text, its
				// drawables are removed, and the OK button is shown for typed values.
				filter.setText(combo.getText());
				filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				filter.setHint("type here");			
				visibleOkButton();
			}
			
			// Resets any filter the shared adapter may still carry, so the full list shows on
			// opening.
			clearTextFirstTime();
			
		}
		catch(Exception ex)
		{
			Log("<CED.onCrt>"+ex.toString());
		}
		
	}
	private void clearTextFirstTime()
	{
		try {
			ListAdapter adp = list.getAdapter();
			String cName	= adp.getClass().getName();
			
			if(cName.endsWith("ArrayAdapter"))
				((ArrayAdapter) adp).getFilter().filter("");
			else if(cName.endsWith("SimpleCursorAdapter"))
				((SimpleCursorAdapter) adp).getFilter().filter("");
		
		} catch (Exception e) {
		}
	}
	
	private void visibleOkButton()
	{
		try
		{
			Button ok_button = (Button) findViewById(R.id.combo_ok_button);
			ok_button.setOnClickListener(new View.OnClickListener() { 
		    	         public void onClick(View v) {
		    	        	 
		    	        	 // For a SourceType 2 combo, or in the lookup stage of a mapped combo,
		    	        	 // OK picks row 0 when the cursor holds exactly one row. For example,
		    	        	 // if typing narrows the list to 1 row, changeMode gets (text, 0).
		    	        	 // Otherwise -1 passes the typed text with no row.
		    	        	 if(combo.Info.SourceType==2 || (isLookupMode && combo.isLookupMapping()))
		    	        	 {
		    	        		 SimpleCursorAdapter adp1  = (SimpleCursorAdapter)list.getAdapter();
			        			 Cursor tempCursor = adp1.getCursor();
			        			 
			        			 //if there is only one row
			        			 if(tempCursor.getCount()==1)
			        			 {
			        				 
					        			 changeMode(filter.getText().toString(), 0);
					        		 return;												        			 		        			 
			        			 }
		    	        		 
		    	        	 }
		    	        	 changeMode(filter.getText().toString(),-1);		    	        	 
		    	         } 
			     }); 
			
			ok_button.setVisibility(View.VISIBLE);
		}
		catch(Exception ex)
		{
			Log("<CED.VOB>"+ex.toString());
		}
		
	}
	private void changesForLookupMappingMode()
	{
		try
		{
			// Mapped combos begin in the selection stage (false); all others go straight to lookup
			// mode.
			if(!combo.isLookupMapping())
				isLookupMode=true;
			else
				isLookupMode=false;

			setLabel();
		
		}
		catch(Exception ex)
		{
			Log("<CED.CFLM>"+ex.toString());
		}
		
	}
	@SuppressLint("NewApi")
	private void setLabel()
	{
		try
		{
			TextView txtEditItem = (TextView)findViewById(R.id.combo_label1);					
			
			// The label shows DataColumn for SourceType 1 and profile name + "." + LookupColumn
			// otherwise. In the lookup stage of a mapped combo it is replaced by
			// LProfile.LVColumn, and the filter box is locked if item edit is off.
			if(combo.Info.SourceType==1)
				txtEditItem.setText(combo.Info.DataColumn);														
			else 
				txtEditItem.setText(combo.lookupPInfo.Name+"."+combo.Info.LookupColumn);				
			
			if(combo.isLookupMapping() && isLookupMode)
			{
				// The animate() call is guarded by API level 12.
				if (Build.VERSION.SDK_INT >= 12) {
					txtEditItem.animate().rotationXBy(360).setDuration(600);
	    		}
				txtEditItem.setText(combo.Info.LProfile+"."+combo.Info.LVColumn);
				
				if (!combo.Info.isAllowItemEdit)
					filter.setEnabled(false);
			}
		
		}
		catch(Exception ex)
		{
			Log("<CED.SL>"+ex.toString());			
		}
		
	}
	
	private String getLookupColumnValue()
	{
		try
		{
			SimpleCursorAdapter sAdp  = (SimpleCursorAdapter)list.getAdapter();
			Cursor c = sAdp.getCursor();
			// The column is found by name and its value read at the cursor's current row. A
			// missing column or an error returns "".
			int idx=c.getColumnIndex(combo.Info.LookupColumn);
			
			if(idx>=0)
				return c.getString(idx);
			
		}
		catch(Exception ex)
		{
			Log("<CED.gLookupColVal>"+ex.toString());			
		}
		
		return "";
	}
	
	//change the view - from 'combo selection' to 'combo data'	
	private void changeMode(String returnTxt, int position)
	{
		try
		{
			//no need to interchange the data
			if(isLookupMode)
			{
				// Moving the cursor to the clicked row lets getLookupColumnValue read that row.
				// With -1 it reads whatever row the cursor is already on.
				if(combo.Info.SourceType==2 && position!=-1)
					((SimpleCursorAdapter)list.getAdapter()).getCursor().moveToPosition(position);
				if(combo.Info.SourceType==2)					
					combo.setTextString(getLookupColumnValue(), storedViewValue);				
				else
					combo.setText(returnTxt, false);	
				
				// Lookup data is pushed to the combo only when a real row was chosen.
				if(combo.isLookupMapping() && position!=-1)
					combo.onChangeLookupData(((SimpleCursorAdapter)list.getAdapter()).getCursor(),position);				
				cleanUP();
		       	finish();
		       	
			}
			else
			{
				// Switching to lookup mode first makes the next choice in this dialog final.
				isLookupMode=true;
				// For SourceType 2 mapped combos, the text used for the lookup is the chosen row's
				// LookupColumn value rather than its displayed text. If that column is missing,
				// returnTxt is kept.
				if(combo.Info.SourceType==2 && combo.isLookupMapping())
        		{        			
        			SimpleCursorAdapter sAdp  = (SimpleCursorAdapter)list.getAdapter();
        			Cursor c = sAdp.getCursor();
        			int idx=c.getColumnIndex(combo.Info.LookupColumn);
        			
        			if(idx>=0)
        			{
        				if(position!=-1)
        					c.moveToPosition(position);
        				returnTxt=c.getString(idx);
        			}
        			        			
        		}
				
				filter.setText(returnTxt);
				
				if(combo != null){
					adapter = combo.getLookupAdapter(returnTxt);
				}
				
				// The lookup adapter is treated as a cursor adapter; its row count decides whether
				// a second stage is needed.
				int count=((SimpleCursorAdapter) adapter).getCursor().getCount();
				
				//lookupmapping and not more than one record is there
				if(combo.isLookupMapping() && count<=1)
				{
	        		if(combo.Info.SourceType==2)					
						combo.setTextString(getLookupColumnValue(), storedViewValue);					
					else
						combo.setText(returnTxt, false);
	        		
					combo.onChangeLookupData(((SimpleCursorAdapter) adapter).getCursor(), 0);
		        	cleanUP();
			       	finish();
			       	return;
				}
				
				
				//re-query the lookup mapping cursor with the filter text on every filter run
        		((SimpleCursorAdapter) adapter).setFilterQueryProvider(new FilterQueryProvider() {
                    public android.database.Cursor runQuery(CharSequence constraint) {
                    	android.database.Cursor cursor = null;
                    	
                    	try
                    	{                    		
                    		// Each filter run re-reads the filter box text rather than the
                    		// constraint it is given.
                    		cursor=combo.getLookupMappingCursor(combo.Info.LVColumn,filter.getText().toString(), false);   
                    	}
                    	catch(Exception ex){}
                    	
                        return cursor;
                    }
                });      
        		
        		
        		if(adapter!=null)
    				list.setAdapter(adapter);
        		
        		// The OK button is shown so typed text can be confirmed in the second stage.
        		visibleOkButton();
				
			}
			
			// Refreshes the label, which now shows the lookup stage's profile and column.
			setLabel();
		}
		catch(Exception ex)
		{
			Log("<CED.CM>"+ex.toString());			
		}
		
	}
	
	

	
	public void showToast(String message) { 
		 Toast.makeText(this, message, Toast.LENGTH_SHORT).show(); 
	}
	
	private void cleanUP(){
		try
		{
			// Unlike ComboDialogActivity, the combo's input type is always set to 0 here, whether
			// or not it is enabled.
			combo.setInputType(0);		

			ListAdapter adp = list.getAdapter();
			String cName	= adp.getClass().getName();
			
			if(cName.endsWith("ArrayAdapter"))
				((ArrayAdapter) adp).getFilter().filter("");
			else if(cName.endsWith("SimpleCursorAdapter"))
				((SimpleCursorAdapter) adp).getFilter().filter("");
		}
		catch(Exception ex){
			Log("<CED.CU>"+ex.toString());
		}	
	}

	@Override
	protected void onDestroy() {
		// The adapter is detached before the static combo is cleared, so the list no longer refers
		// to it.
		list.setAdapter(null);
		combo = null;
		super.onDestroy();
	}
	
	private void Log(String message)
	{
		// Messages are appended through logHandler.getInstance() instead of being shown to the
		// user.
		logHandler.getInstance().appendLogEntry(message);
	}
}

/*
 * Shows a filterable list of the choices held by the static combo field, which onDestroy clears.
 * Text typed in the filter box is handed to the list adapter's filter. A row click either reports
 * the choice to the combo's listener (navigation mode with an index other than -1) or copies the
 * row text into the combo. Both a row click and Cancel then run cleanUP, which resets the filter
 * and detaches the adapter, and close the activity.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.database.Cursor;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evtavex.anynwfi.formcontrol.FormComboBox;
import com.support.widget.ActivityCompt;

public class ComboDialogActivity extends ActivityCompt {

	private EditText filter;
	public static FormComboBox combo;
	private ListView	  list;
	private String filterText; 
		
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect if it runs before setContentView adds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combo_dialog);
		
		// The keyboard stays hidden when the dialog opens; the filter box click listener below
		// switches it to visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		filter = (EditText) this.findViewById(R.id.editText1);
		filter.setSingleLine();
		filter.setHint("Enter filter text");
		
		filter.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable constraint) {					
				try
				{
					filterText = constraint.toString();
					ListAdapter adp = list.getAdapter();
					String cName	= adp.getClass().getName();
					// The adapter type is matched by class-name suffix. Adapters whose class names
					// end otherwise are not filtered, and any error is swallowed so typing never
					// breaks the dialog.
					if(cName.endsWith("ArrayAdapter"))
						((ArrayAdapter) adp).getFilter().filter(filterText);
					else if(cName.endsWith("SimpleCursorAdapter"))
						((SimpleCursorAdapter) adp).getFilter().filter(filterText);
				}
				catch(Exception e){}				
			}
		});
		
		filter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ComboDialogActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		

		
		 Button cancel_button = (Button) findViewById(R.id.combo_cancel_button); 
		 cancel_button.setOnClickListener(new View.OnClickListener() { 
    	         public void onClick(View v) {
    	        	 cleanUP(); 
    	        	 finish();     	          
    	         } 
	     }); 
		  
		 
		list = (ListView) findViewById(R.id.combolist);
		list.setTextFilterEnabled(true);
		BaseAdapter adapter = null;
		
		// With no combo or no adapter the list stays empty, but the dialog still opens.
		if(combo != null){
			
		  adapter = combo.getAdapter();
		}
		
		if(adapter!=null)
		{
			list.setAdapter(adapter);

			// initiate the filtering when user typed in/del text 		
			filter.setText(list.getTextFilter());
		}
				
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				try {
					
					// lookup data is read by column position in the cursor
					
					if(combo.isNavigationMode() && combo.Info.Index != -1)	{
						// filterText stays null until the user types, so null is treated as an
						// empty filter.
						if(filterText == null)
							filterText = "";
						
						// With no filter text, the clicked position is passed directly. Otherwise
						// the two values come from columns 0 and 1 of the adapter's cursor at the
						// clicked row.
						if(filterText.length() == 0)
							combo.comboListener.itemSelected(position);
						else 
						{
							// A non-empty filter here assumes a cursor adapter. A
							// ClassCastException or cursor error is printed, and the finally block
							// still closes the dialog.
							SimpleCursorAdapter adp  = (SimpleCursorAdapter)list.getAdapter();
							Cursor c				 = adp.getCursor();
							c.moveToPosition(position);
							int RI					 = c.getInt(0);
							int RS					 = c.getInt(1);
							combo.comboListener.itemSelected(RS,RI);
						}
					}
					else
					{
						TextView tv = (TextView) view;
						combo.setText(tv.getText().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					cleanUP();
		        	 finish();
				}

			}
		});
		
	}
	
	private void cleanUP(){
		try
		{
			// A disabled combo gets input type 0, so it takes no keyboard input after the dialog
			// closes.
			if(!combo.isEnabled())
				combo.setInputType(0);
			
			ListAdapter adp = list.getAdapter();
			// The adapter comes from the combo and is reused by it. It is detached first and then
			// its filter is reset to "", so the full list shows the next time it is used.
			list.setAdapter(null);
			String cName	= adp.getClass().getName();
			
			if(cName.endsWith("ArrayAdapter"))
				((ArrayAdapter) adp).getFilter().filter("");
			else if(cName.endsWith("SimpleCursorAdapter"))
				((SimpleCursorAdapter) adp).getFilter().filter("");
		}
		catch(Exception e){}	
	}

	protected void onDestroy() {
		// Dropping the static reference stops the finished dialog from holding on to the combo.
		combo = null;
		super.onDestroy();
	}
	
	
}

/*
 * Shows a filterable pick list whose adapter comes from the static date field, which a caller must
 * set before starting the activity and which onDestroy clears. Typing in the filter box refilters
 * that adapter. Tapping a row reports the choice to date.dateListener, by position or, when a
 * filter is active, by two ids read from the cursor row. Both a tap and Cancel detach and unfilter
 * the adapter before finishing.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evtavex.anynwfi.formcontrol.FormDateTime;

public class DateDialogActivity extends Activity {
	
	private EditText filter;
	private ListView list;
	public static FormDateTime date;
	private String filterText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.combo_dialog);
		filter = (EditText) this.findViewById(R.id.editText1);
		filter.setSingleLine(true);
		filter.setHint("Enter filter text");
		filter.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable constraint) 
			{
				// Any failure, such as no adapter or one that is not a SimpleCursorAdapter, is
				// swallowed, so the box then filters nothing.
				try 
				{
					filterText = constraint.toString();
					ListAdapter adp =  list.getAdapter();
					((SimpleCursorAdapter)adp).getFilter().filter(filterText);
				}
				catch(Exception e)
				{
					
				}
				
			}
		});

		Button cancel_button =(Button) this.findViewById(R.id.combo_cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				cleanUP();
				DateDialogActivity.this.finish();
			}
			
		});
	
		list = (ListView)this.findViewById(R.id.combolist);
		list.setTextFilterEnabled(true);
		BaseAdapter adapter = null;
		if(date != null)
		{
			adapter = date.getAdapter();
		}
		if(adapter != null)
		{
			list.setAdapter(adapter);
			// Setting the text fires afterTextChanged, which records filterText and applies it to
			// the adapter.
			filter.setText(list.getTextFilter());
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				try
				{
					if(filterText == null)
					{
						filterText ="";
					}
					// With no filter the row position is passed on as is; once filtered, positions
					// may not match the unfiltered list, so column 0 (RI) and column 1 (RS) of the
					// cursor row are passed instead, RS first.
					if(filterText.length() == 0)
					{
						date.dateListener.itemSelected(position);
					}
					else {
						SimpleCursorAdapter adp = (SimpleCursorAdapter)list.getAdapter();
						Cursor c = adp.getCursor();
						c.moveToPosition(position);
						int RI = c.getInt(0);
						int RS = c.getInt(1);
						date.dateListener.itemSelected(RS, RI);
					}
						
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					cleanUP();
					DateDialogActivity.this.finish();
					
				}
			}
		});
		
	}
	/**
	 * Detaches the adapter and resets its filter to empty, so the adapter taken from date comes
	 * back unfiltered next time; errors are ignored.
	 */
	private void cleanUP() 
	{
		try 
		{
			ListAdapter adp =  list.getAdapter();
			list.setAdapter(null);
			((SimpleCursorAdapter)adp).getFilter().filter("");
		}
		catch(Exception e){}
	}

	@Override
	protected void onDestroy() 
	{
		// Clears the static reference so a later start does not reuse this control.
		date = null;
		super.onDestroy();
	}
	
	
	

	
}

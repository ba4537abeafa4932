/*
 * DialogFragment that builds one of two dialogs, chosen by the dialogId argument: a column-width
 * editor for a list box or a plain list of strings. A caller creates it with newInstance and sets
 * the listener before showing it; for the list dialog it also sets the title and items. These are
 * kept only in fields, not in the arguments. The width editor reads its form id, control id and
 * column names from the arguments, edits widths from SyncSettings' list-box column property and
 * saves them on Ok. Both dialogs report through onPoisitiveClick.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.ListboxColumnPropertyInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

public class DialogFactory extends DialogFragment
{
	public final static byte LISTBOX_COLUMN_PROPERTY					= 1;
	public final static byte ALERT_LIST									= 2;
	private String title;
	private String msg;
	private String []txtList;
	private OnClickListener onDialogListener;
	/**
	 * Only the id is stored, so the width editor, which also needs FormId, ControlId and
	 * column_names, must be built with the Bundle overload.
	 */
	public static DialogFactory newInstance(int _id) 
	{
		Bundle args = new Bundle();
	    args.putInt("dialogId", _id);
	    return newInstance(args);
	}
	public static DialogFactory newInstance(Bundle args)
	{
	    DialogFactory frag = new DialogFactory();
	    frag.setArguments(args);
	    return frag;
	}
	
	/**
	 * The tag is DLG_ plus the id, e.g. DLG_2; the fragment manager comes from getActivity(), so
	 * the fragment must already have an activity.
	 */
	public void show(byte _id)
	{
		show(getActivity().getSupportFragmentManager(), "DLG_"+_id);
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setMessage(String msg)
	{
		this.msg = msg;
	}
	public void setList(String [] list)
	{
		this.txtList = list;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		super.onCreateDialog(savedInstanceState);
		
		// Rebuilt after the activity is recreated (e.g. rotated), the fragment has lost its list,
		// title and listener, so it closes instead of showing a dialog that cannot answer.
		if(onDialogListener == null)
		{
			setShowsDialog(false);
			dismiss();
			return null;
		}
		Bundle bundle = getArguments();
		try
		{
			if(bundle == null)
			{
				logHandler.getInstance().appendLogEntry("<DF.onCrt1><Null_Bdl>");
				return null;
			}
			// getInt returns 0 when dialogId is missing, which matches neither case and ends in
			// the final return null.
			int dialogId = bundle.getInt("dialogId");
			
			switch(dialogId)
			{
				case LISTBOX_COLUMN_PROPERTY:
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout rootLayout = new LinearLayout(getActivity());
					// Inflating with a root attaches the layout to rootLayout and returns
					// rootLayout, so the lookups below search inside it.
					LinearLayout colPropertyLayout = (LinearLayout) inflater.inflate(R.layout.layout_listbox_column_property, rootLayout);
	
					TextView txtColumnTitle = (TextView) colPropertyLayout.findViewById(R.id.lbl_listbox_column_title);
					txtColumnTitle.setTypeface(EvtavexDatabase.getTypeFace(6));
					
					final Spinner spinner = (Spinner) colPropertyLayout.findViewById(R.id.spinner_listbox_column_list);
					
					final int formId = bundle.getInt("FormId");
					final String controlId =  bundle.getString("ControlId");
					String[] columnNames = bundle.getStringArray("column_names");
					ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,columnNames);
					adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adp);
					spinner.setSelection(0);
					
					final ListboxColumnPropertyInfo listColumn = SyncSettings.getInstance().getListBoxColumnProperty();
					// One width per column name, edited in place; the label starts with column 0's
					// width, matching the spinner's first selection.
					final int columnWidth[] = listColumn.getColumnWidth(formId, controlId, columnNames.length);
					
					final TextView txtColumnWidth  = (TextView) colPropertyLayout.findViewById(R.id.lbl_listbox_column_width); 
					txtColumnWidth.setTypeface(EvtavexDatabase.getTypeFace(6));
					txtColumnWidth.setText("Width: "+columnWidth[0]+"%");
					final SeekBar skColumnWidth = (SeekBar) colPropertyLayout.findViewById(R.id.seekbar_listbox_column_width);
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
						{
							// setProgress fires onProgressChanged only when the value changes, and
							// that refreshes the label for the newly chosen column.
							skColumnWidth.setProgress(columnWidth[position]);
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
					skColumnWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
						{
							txtColumnWidth.setText("Width: "+progress+"%");		
							// The value goes into the slot of the selected column, so each column
							// keeps its own width; nothing is saved until Ok.
							columnWidth[spinner.getSelectedItemPosition()] = progress;
						}
	
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}
	
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {}
					});
					
					AlertDialog.Builder bldr = new AlertDialog.Builder(getActivity());
					bldr.setTitle("Column Width");
					bldr.setView(colPropertyLayout);
					bldr.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Saves the widths for this form and control, writes the property back
							// to SyncSettings, then reports with position 0.
							listColumn.setColumnWidth(formId, controlId, columnWidth);
							SyncSettings.getInstance().setListBoxColumnProperty(listColumn);
							onDialogListener.onPoisitiveClick(0);
							dialog.dismiss();
						}
					});
					
					bldr.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					return bldr.create();
					
				case ALERT_LIST:
					// Tapping an item dismisses the dialog and passes the item's index to the
					// listener, e.g. 2 for the third item.
					ArrayAdapter<String>adp1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,this.txtList);
					adp1.setDropDownViewResource(android.R.layout.simple_list_item_1);
					return new AlertDialog.Builder(getActivity())
		            .setTitle(this.title)
		            .setIcon(null)
		            .setAdapter(adp1, new DialogInterface.OnClickListener() 
		            	{
		                    @Override
		                    public void onClick(DialogInterface dialog, int which)
		                    {
		                        dialog.dismiss();
		                        onDialogListener.onPoisitiveClick(which);
		                    }
		            })
		            .create();
			}
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DF.onCrt>"+e.toString());
		}
		return null;
		
	}
		
		public void setOnClickListener(OnClickListener onDialogListener) 
		{
			this.onDialogListener = onDialogListener;
		}
		
		 public interface CSSDialogInterface
		 {
			 public interface OnClickListener
			 {
		       public abstract void onClick (Dialog dialog, int which);
			 }
		 }
	    
	    /**
	     * Callback for both dialogs; this class calls only onPoisitiveClick, with the tapped index
	     * or with 0 from the width editor.
	     */
	    public interface OnClickListener 
	    {
	
	     void onPoisitiveClick(int itemPosition);
	     void onNegativeClick(int itemPosition);
	     
	     
	    }
	}

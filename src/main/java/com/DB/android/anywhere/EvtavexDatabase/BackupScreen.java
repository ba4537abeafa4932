/*
 * Activity that lists backup tables from BackupHandler.getTableList and lets the user open one in
 * a grid, export it to a CSV file or delete it. Each row holds a table name, a location code and a
 * record count. Work is driven by Bundles sent to StartupHandler, keyed by their "msg" string.
 * onCreate posts "init", whose worker thread loads the array and builds the list and adapter, then
 * posts "finish" to attach the list. Refresh, delete and export also run on worker threads and
 * post finish_refreshing, finish_deleting or finish_exporting, which swap in a new array and close
 * the progress dialog. The receiver registered between onResume and onPause starts a refresh when
 * the sync service reports.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

public class BackupScreen extends ActivityCompt
{	
	/**
	 * Rows from BackupHandler.getTableList. Column 0 is the table name, column 1 a location code
	 * parsed as an int, and column 2 the record count shown as text. It is null until the init
	 * thread loads it, and the adapter, menu and click handlers all read it.
	 */
	String profileNamesWithType[][];
	BKPListAdapter TableAdapter;
	ListView TableList;
	/** Row last long-pressed; Export and Delete act on it in touch mode, where nothing is selected. */
	private int longPressedIndex = -1;
	/**
	 * Worker for the init load; it is cleared when run ends or when it is interrupted.
	 */
	Thread bgThread;
	LinearLayout panel;
	/**
	 * Holds whichever progress dialog onCreateDialog built last; handler branches dismiss it if it
	 * is showing and also call dismissDialog by id.
	 */
	ProgressDialog myProgressDialog;
	private final static int mnuExport = 1;
	private final static int mnuDelete = 2;
	/**
	 * Ids for showDialog and dismissDialog; onCreateDialog builds one non-cancelable progress
	 * dialog per id.
	 */
	final int loading_dialog_id=98;
	final int exporting_dialog_id=99;
	final int deleting_dialog_id=100;
	final int refreshing_dialog_id=101;

	public BackupScreen()
	{
		 // Only broadcasts with this action reach mIntentReceiver.
		 mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
	}
	
	  @Override
	    protected void onResume() {
	        // Registering here and unregistering in onPause keeps the pair balanced, because
	        // unregistering a receiver that is not registered throws.
	        registerReceiver(mIntentReceiver, mIntentFilter);
	        super.onResume();
	    }

	    @Override
	    protected void onPause() {
	        unregisterReceiver(mIntentReceiver);
	        super.onPause();
	    }
	    
	    private IntentFilter mIntentFilter;
		
		// Reloads the table list when the sync service reports a finished or failed run
		private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
			
			public void onReceive(Context ctx, Intent intent) {
	        	
				try {
					// A missing Action extra reads as -999 and matches no case; only 1 and -2 post
					// a refresh to StartupHandler.
					switch(intent.getShortExtra("Action", (short)-999)) {
						case 1: 
						case -2:
							
								Bundle bd=new Bundle();
								bd.putString("msg","refresh");
								Message msg=new Message();
								msg.setData(bd);
								StartupHandler.sendMessage(msg);
							
						break;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
	};

	    /**
	     * Bound to the thread that created the activity, so view and dialog work happens here.
	     * Worker threads only post Bundles whose "msg" string picks a branch; finish_refreshing
	     * and finish_deleting also carry the new table array in msg.obj.
	     */
	    Handler StartupHandler = new Handler() 
	    {
        	public void handleMessage(Message msg)
        	{
        		 Bundle cBundle = msg.getData();
        		 String msgs=cBundle.getString("msg");
        		 
        		
    			 if(msgs.equalsIgnoreCase("refresh"))
    			 {
    				 showDialog(refreshing_dialog_id);
    				 
    				 new Thread()
    				 {
    					 public void run()
    					 {
    						 // The new array is loaded off the UI thread and handed over with
    						 // finish_refreshing, which replaces it and tells the list.
    						 String[][] tables=BackupHandler.getTableList(); 
    					
    						 Bundle bd=new Bundle();
				        	 bd.putString("msg","finish_refreshing");
				        	 Message msg=new Message();
				        	 msg.obj=tables;
				       		 msg.setData(bd);
				       		 StartupHandler.sendMessage(msg);
    					 }
    				 }.start();
    			 }
    		 
        		 else if(msgs.equalsIgnoreCase("finish_refreshing"))
        		 {
        			 // A null or empty array makes the adapter report zero rows.
        			 profileNamesWithType=(String[][])msg.obj;
        			 if(TableAdapter!=null)
        			 {
        			 TableAdapter.notifyDataSetChanged();
                     TableAdapter.notifyDataSetInvalidated();
        			 }
                     
                     if(myProgressDialog!=null && myProgressDialog.isShowing())
         	        	myProgressDialog.dismiss();
        			
					 // dismissDialog throws when that id was never shown; the exception is printed
					 // so message handling carries on.
					 try
        	        	{
        	        	    dismissDialog(refreshing_dialog_id);
        	        	}
        	        	catch(Exception e)
        	        	{
        	        		e.printStackTrace();
        	        	}
        		 }
        		 
        		 else if(msgs.equalsIgnoreCase("finish_deleting"))
        		 {
        			 // msg.obj is null when the drop failed, so this guard keeps the current array
        			 // instead of replacing it with null.
        			 if(cBundle.getBoolean("result"))
        				 profileNamesWithType=(String[][])msg.obj;
        			 TableAdapter.notifyDataSetChanged();
                     TableAdapter.notifyDataSetInvalidated();
                     
                     if(myProgressDialog!=null && myProgressDialog.isShowing())
         	        	myProgressDialog.dismiss();
        			
					 try
        	        	{
        	        	    dismissDialog(deleting_dialog_id);
        	        	}
        	        	catch(Exception e)
        	        	{
        	        		e.printStackTrace();
        	        	}
        	
					boolean result=cBundle.getBoolean("result");
					
					String TableName=cBundle.getString("TableName");
					
					// Example: a successful drop of "Orders" shows "Table 'Orders' deleted
					// successfully."
					if(result)
						showMessage("Table '"+TableName+"' deleted successfully.");
					else
						showMessage("Problem occured while deleting table '"+TableName+"'.");
        		 }
        		 
        		 else if(msgs.equalsIgnoreCase("finish_exporting"))
        		 {
        			 // This branch only closes the dialog; no success or failure message is shown
        			 // for an export.
        			 if(myProgressDialog!=null && myProgressDialog.isShowing())
         	        	myProgressDialog.dismiss();
        			
					 try
        	        	{
        	        	    dismissDialog(exporting_dialog_id);
        	        	}
        	        	catch(Exception e)
        	        	{
        	        		e.printStackTrace();
        	        	}
        		 }
        		 else if(msgs.equalsIgnoreCase("finish"))
        		 {
        			 // TableList is still null if getTableList or view creation threw in the init
        			 // thread; then nothing is attached.
        			 if(TableList!=null)
	        		 {
	        			 panel.addView(TableList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
	        			 TableList.setOnItemClickListener(new TableItemClickListener());
	        			 // A long-press records the row and opens the menu, so Export and Delete
	        			 // can act on it without a selection.
	        			 TableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        				 public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	        					 longPressedIndex = position;
	        					 openOptionsMenu();
	        					 return true;
	        				 }
	        			 });
	        		 }
	        		 // Rebuilds the menu now that the array is loaded, so Export and Delete appear
	        		 // only when there are tables.
	        		 invalidateOptionsMenu();
	        		 
	        		 bgThread = null;
	        		
	        		 if(myProgressDialog!=null && myProgressDialog.isShowing())
	        			 myProgressDialog.dismiss();
	        		 
	        		 try
	        		 {
	        			 dismissDialog(loading_dialog_id);
	        		 }
	        		 catch(Exception e)
	        		 {
	        			 e.printStackTrace();
	        		 }

        		 }
        		 else if(msgs.equalsIgnoreCase("init"))
        		 {
        			showDialog(loading_dialog_id);
        			// The interrupt override clears bgThread, the same reset that run does when it
        			// ends.
        			bgThread = new Thread() 
		 	     	{
		  		 			public void interrupt()
		  		 			{			  			
		  		 				bgThread = null;
		  		 				super.interrupt();
		  		 			}
		  		 		
		  		 			public void run() 
		  		 			{

		  		 				try 
		  		 				{
		  		 					// The array, list view and adapter are all created here;
		  		 					// finish then adds TableList to panel on the handler thread.
		  		 					profileNamesWithType=BackupHandler.getTableList(); 
		  		 					TableList= new ListView(BackupScreen.this);
		  		 					TableAdapter= new BKPListAdapter(BackupScreen.this);
		  		 					TableList.setAdapter(TableAdapter);
		  		 				}
		  		 				catch(Exception e) 
		  		 				{
  		 							e.printStackTrace();
	 		 					}

		  		 				bgThread = null;
		  		 				
		  		 				Bundle bd=new Bundle();
		        		   	 	bd.putString("msg","finish");
		        		   	 	Message msg=new Message();
		        		   	 	msg.setData(bd);
		        		   	 	StartupHandler.sendMessage(msg);
		  		 			}
		  		 		};               
		  		 		bgThread.start(); 	 
        		 }
	        }
		};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle("Backup Manager");
		panel=new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		setContentView(panel, true);
		
		mToolbar.setNavigationIcon(R.drawable.ic_navigation_back);
		
		mToolbar.setNavigationOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The navigation icon and the back key both start HomeScreen and finish this
				// activity.
				Intent homeScreen=new Intent(BackupScreen.this,HomeScreen.class);
				startActivity(homeScreen);
				finish();
			}
		});
			
		// The handler queue runs "init" only after onCreate returns, so the loading dialog and
		// worker thread start once the activity is set up.
		Message msg=new Message();
		Bundle bd=new Bundle();
		bd.putString("msg","init");
		msg.setData(bd);
		StartupHandler.sendMessage(msg);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean val = super.onCreateOptionsMenu(menu);		
		// Order values 0 and 1 put Export before Delete.
		int menuCounter=0;
		// Before loading ends, or when there are no tables, no items are added.
		if(profileNamesWithType!=null && profileNamesWithType.length>0)
		{		
			menu.add(0,mnuExport,menuCounter,"Export").setIcon(android.R.drawable.ic_menu_share);
			menuCounter++;			
			menu.add(0,mnuDelete,menuCounter,"Delete").setIcon(android.R.drawable.ic_menu_delete);
			menuCounter++;
		}
				
		return val;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		if(profileNamesWithType!=null && profileNamesWithType.length!=0)
		{			
			// A focused row wins; in touch mode nothing is selected, so the position is -1 and the
			// long-pressed row is used.
			int Index=TableList.getSelectedItemPosition();
			// The bound check drops a long-press index left from before a delete or refresh
			// shortened the array. Example: with five rows, row 4 long-pressed and one row then
			// deleted, 4 is not below 4, so Index stays -1 and the prompt appears.
			if(Index==-1 && longPressedIndex < profileNamesWithType.length)
				Index=longPressedIndex;
			
			if(Index==-1)
				showMessage("Please select table and try again.");
			else
			{
				String TableName=profileNamesWithType[Index][0];
				// Column 1 must hold a numeric string, or parseInt throws NumberFormatException.
				int Destination=Integer.parseInt(profileNamesWithType[Index][1]);
		    
				switch (item.getItemId())
				{
					case mnuExport:
							export(TableName,Destination);
					break;
					
					case mnuDelete:
						dropTable(TableName,Destination);
					break;
				}
			}
		}
		
		// Returns true whether or not an action ran.
		return true;
	}
	
	public void showMessage(String msg)
	{
		 new AlertDialog.Builder(this).setTitle("Evtavex Database")
         .setIcon(R.drawable.wdbvpo)
         .setMessage(msg)
         .setPositiveButton("Ok",  new DialogInterface.OnClickListener() 
         {
             public void onClick(DialogInterface dialog, int which) 
             {
            	 dialog.dismiss();
             }
         }).show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:				
				Intent homeScreen=new Intent(this,HomeScreen.class);
				startActivity(homeScreen);
				finish();
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// showDialog calls this only the first time an id is shown and reuses that dialog
		// afterwards, so myProgressDialog can point at another id's dialog; that is why handlers
		// also call dismissDialog by id.
		switch(id)
		{
			case loading_dialog_id:
				myProgressDialog=new ProgressDialog(this);
				myProgressDialog.setCancelable(false);
				myProgressDialog.setIndeterminate(false);
				myProgressDialog.setMessage("Loading...");
				return myProgressDialog;
				
			case exporting_dialog_id:
				myProgressDialog=new ProgressDialog(this);
				myProgressDialog.setCancelable(false);
				myProgressDialog.setIndeterminate(false);
				myProgressDialog.setMessage("Exporting...");
				return myProgressDialog;
				
			case deleting_dialog_id:
				myProgressDialog=new ProgressDialog(this);
				myProgressDialog.setCancelable(false);
				myProgressDialog.setIndeterminate(false);
				myProgressDialog.setMessage("Deleting...");
				return myProgressDialog;
				
			case refreshing_dialog_id:
				myProgressDialog=new ProgressDialog(this);
				myProgressDialog.setCancelable(false);
				myProgressDialog.setIndeterminate(false);
				myProgressDialog.setMessage("Refreshing...");
				return myProgressDialog;
		}
		
		return super.onCreateDialog(id);
	}

	/**
	 * Reads profileNamesWithType at draw time; notifyDataSetChanged after each array swap makes
	 * the list read it again.
	 */
	private class BKPListAdapter extends BaseAdapter
	{
		    private LayoutInflater mInflater;
	
		    public BKPListAdapter(Context context) 
		    {
		        mInflater = LayoutInflater.from(context);
		    }
	
		    public int getCount() 
		    {
		    	int count=0;
		    	
		    	try
		    	{
		    		// A null array throws here and the catch leaves count at 0, so the list is
		    		// empty until loading finishes.
		    		count=profileNamesWithType.length;
		    	}
		    	catch(Exception e)
		    	{
		    		
		    	}
		    	
		        return count;
		    }
	
		    public Object getItem(int position) 
		    {
		        // Items and ids are just the row position; the click and menu handlers index
		        // profileNamesWithType themselves.
		        return position;
		    }
	
		    public long getItemId(int position) 
		    {
		        return position;
		    }
	
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {
		    	try
		    	{
			        View v=convertView;
			
			        // Recycled rows are reused; only a null convertView inflates R.layout.row.
			        if (v == null) 
			            v=mInflater.inflate(R.layout.row, null);
			        
			        if(profileNamesWithType!=null && profileNamesWithType.length>0)
			        {
				
				    	TextView tt = (TextView) v.findViewById(R.id.toptext);
				    	TextView mt = (TextView) v.findViewById(R.id.middletext);
				    	TextView bt = (TextView) v.findViewById(R.id.bottomtext);		  	
				    	ImageView icon= (ImageView)v.findViewById(R.id.icon);
				    	// The icon is hidden, so the images set below are never visible.
				    	icon.setVisibility(View.GONE);
			        	    	
				    	tt.setTypeface(EvtavexDatabase.getTypeFace(6));
						bt.setTypeface(EvtavexDatabase.getTypeFace(6));
						mt.setTypeface(EvtavexDatabase.getTypeFace(6));
					    v.setBackgroundColor(0xfffafafa);
						
					    tt.setText(profileNamesWithType[position][0]);
					    
					    // Location code "0" maps to Main Memory; any other value maps to SD Card.
					    if(profileNamesWithType[position][1].equalsIgnoreCase("0"))
					    {
					    	bt.setText("Location : Main Memory");
					    	icon.setImageResource(R.drawable.wdbvpo);
					    }
					    else
					    {
					    	bt.setText("Location : SD Card");
					    	icon.setImageResource(R.drawable.wdbvpo);
					    }
					    	
					    mt.setText("Backup Records : "+profileNamesWithType[position][2]);
				    }
			        
					return v;
					
		    	}
		    	catch(Exception e)
		    	{
		    		
		    	}
		    	
		    	// Reached only if something above threw; an unfilled row is returned so the list
		    	// can still draw.
		    	if(convertView==null)
		    		convertView=mInflater.inflate(R.layout.row, null);
		    	return convertView;
		    }
	
	}  

	/**
	 * Tapping a row opens that table's records through openRecords.
	 */
	class TableItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
		{
			String TableName=profileNamesWithType[arg2][0];
			int Destination=Integer.parseInt(profileNamesWithType[arg2][1]);
			
			openRecords(TableName,Destination);
		}

	}

	/**
	 * Shows the deleting dialog, drops the table on a worker thread and posts finish_deleting with
	 * the result and the table name.
	 */
	private void startDeleting(final String TableName,final int Destination)
	{
		try
		{			
			showDialog(deleting_dialog_id);
			
			new Thread()
			{
				public void run()
				{	
					boolean result=BackupHandler.dropTable(TableName,Destination);
					
					// The list is reloaded only when the drop succeeded. On failure the old rows
					// stay. The new array is handed over with finish_deleting.
					String[][] tables=null;
					if(result)
						tables=BackupHandler.getTableList(); 
					
					Bundle bd=new Bundle();
		        	bd.putString("msg","finish_deleting");
		        	bd.putBoolean("result",result);
		        	bd.putString("TableName",TableName);
		        	Message msg=new Message();
		        	msg.obj=tables;
		       		msg.setData(bd);
		       		StartupHandler.sendMessage(msg);
				}
			}.start();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("BS.STE:"+TableName+"|"+Destination+"|"+e.toString());	
		}
	}
	
	/**
	 * Shows the exporting dialog, writes outFile on a worker thread and posts finish_exporting
	 * once exportAsCSV returns.
	 */
	private void startExporting(final String TableName,final int Destination,final File outFile)
	{	
		try
		{			
			showDialog(exporting_dialog_id);
			
			new Thread()
			{
				public void run()
				{	
					exportAsCSV(TableName,Destination,outFile);
					
					Bundle bd=new Bundle();
		        	bd.putString("msg","finish_exporting");
		        	Message msg=new Message();
		       		msg.setData(bd);
		       		StartupHandler.sendMessage(msg);

				}
			}.start();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("BS.STE:"+TableName+"|"+Destination+"|"+e.toString());	
		}
	}
	
	/**
	 * CSV writing is left to CSSUtilities, given the table, location code and target file.
	 */
	private void exportAsCSV(String TableName,int Destination,File outFile)
	{
		CSSUtilities.exportAsCSV(TableName,Destination,outFile);
	}
	

	/**
	 * Asks for confirmation first; only Yes starts the delete, and No just closes the prompt.
	 */
	public void dropTable(final String TableName,final int Destination)
	{
		try
		{			
			new AlertDialog.Builder(this).setMessage("Do you want to delete table '"+TableName+"' ?")			   
			   .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			   {
					public void onClick(DialogInterface theDialog, int position) 
					{	
						startDeleting(TableName,Destination);
					}
			   })
			   .setNegativeButton("No", new DialogInterface.OnClickListener() 
			   {
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
			   }).show();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("BS.DT:"+TableName+"|"+Destination+"|"+e.toString());	
		}
	}
	
	public void export(final String TableName,final int Destination)
	{
		// A count of zero or less shows a message, and no file-name prompt appears.
		int count=BackupHandler.getRecordCount(TableName,Destination);
		
		if(count<=0)
			showMessage("Table '"+TableName+"' is empty.");
		else
		{
			final EditText txtGotoInput=new EditText(this);
			LinearLayout layout=new LinearLayout(this);
			layout.setPadding(10, 5, 10, 5);
			// The default name is the table name plus .CSV, for example Orders.CSV.
			txtGotoInput.setText(TableName+".CSV");
			txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(txtGotoInput);
			
			new AlertDialog.Builder(this)
			.setTitle("Enter file name")					   
			.setView(layout)				
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					// Empty text is refused; any non-empty name is accepted.
					if(txtGotoInput.getText().toString().length()>=1)
					{
						try
						{
							File root = Environment.getExternalStorageDirectory();
						     
							String str=txtGotoInput.getText().toString();
							   
							// The suffix check ignores case, so "sales" becomes sales.CSV while
							// "sales.csv" is kept as typed.
							if(!str.toUpperCase().endsWith(".CSV"))
								str=str+".CSV";
							 
							// The file goes directly in the external storage root.
							final File imagefile=new File(root, str);
							 
							// An existing file is left alone unless the user picks Replace; OK
							// just closes the prompt.
							if(imagefile.exists())
							 {
								 new AlertDialog.Builder(BackupScreen.this).setTitle("Evtavex Database")
								 .setIcon(R.drawable.wdbvpo)
						         .setMessage("File already exists.")
						         .setPositiveButton("OK",  new DialogInterface.OnClickListener() 
						         {
						             public void onClick(DialogInterface dialog, int which) 
						             {
						            	 dialog.dismiss();
						             }
						        })
						        .setNegativeButton("Replace",  new DialogInterface.OnClickListener() 
						        {
						            public void onClick(DialogInterface dialog, int which) 
						            {
						           	 try
						           	 {
						           		 // Replace deletes the old file and creates an empty one
						           		 // before exporting into it.
						           		 imagefile.delete();
						           		 imagefile.createNewFile();
						           		 
						           		 startExporting(TableName,Destination,imagefile);
						           	 }
						           	 catch(Exception e)
						           	 {
						           		 e.printStackTrace();
						           	 }
						            }
						       }).show();
							 }
							 else 
							 {
								 try
								 {
									 // The file does not exist in this branch, so delete has
									 // nothing to remove; createNewFile makes the empty target.
									 imagefile.delete();
									 imagefile.createNewFile();
									 
									 startExporting(TableName,Destination,imagefile);
								 }
								 catch(Exception e)
								 {
									 e.printStackTrace();
								 }
							 }
						}			
						catch(Exception e)
						{
							// Exceptions thrown while building the path, outside the inner try
							// blocks, are reported as an invalid filename.
							showMessage("Invalid filename.");
						}
					}
					else
						showMessage("Invalid filename.");
				}
			}).show();	
		}
	}
	
	/**
	 * Sends the table name as profileName and the location code as Destination to
	 * BackupGridScreen, then closes this screen.
	 */
	public void openRecords(String profileName,int destination)
	{
		try
		{
			Intent bkGrid=new Intent(this,BackupGridScreen.class);
			
			Bundle bkBdl=new Bundle();
			
			bkBdl.putString("profileName",profileName);
			bkBdl.putInt("Destination", destination);
			
			bkGrid.putExtras(bkBdl);
			
			startActivity(bkGrid);
			
			finish();
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<BkScrn.OpnRecInGrid>"+e.toString());
		}		
	}
}

/*
 * Lists the values of one profile column with each one's percentage share of a numeric column's
 * total, lets the user filter them by typed text, and opens RecordDetails for a tapped row.
 * onCreate reads the profile, column names and where clause from the intent, then shows a progress
 * dialog. It also starts a thread that posts "Start" and then "finish" to StartupHandler. On the
 * main thread, the handler builds the list in CreatePiaChartList and then dismisses the dialog.
 * getAdapter queries the totals and the cursor and sets up a filter that re-queries on each
 * search; onDestroy closes the adapter's current cursor.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;

public class SearchListActivity extends Activity {

	ProgressDialog progressBar;
	LinearLayout mainLayout;
	ListView list;
	SimpleCursorAdapter listAdapter ;
	Cursor c;
	String strColumnName;
	String profileName;
	double total;
	ProfileInfo pInfo;
	int nCount;
	String WhereClause;
	String numColumnName;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler StartupHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("msg");
			// Any message other than "Start" dismisses the progress dialog.
			if(message.equalsIgnoreCase("Start")){
				CreatePiaChartList();
			}
			else{
				progressBar.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Intent intentMsg = null;Bundle getBDL = new Bundle();
			intentMsg = getIntent();
			getBDL = intentMsg.getExtras();

			profileName=getBDL.getString("profile");
			strColumnName = getBDL.getString("strColumnName");
			numColumnName = getBDL.getString("numColumnName");
			WhereClause = getBDL.getString("WhereClause");
			

			this.setTitle(profileName);		
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));

			pInfo=DBProfileHandler.getProfileInfo(profileName);
			progressBar=new ProgressDialog(this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Loading ..");
			progressBar.show();
			new Thread()
			{	@Override
				public void run() {
					try {
						Thread.sleep(100);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Both messages are queued in order, so the list is fully built before the
					// dialog is dismissed.
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("msg", "Start");
					msg.setData(bd);
					StartupHandler.sendMessage(msg);

					msg = new Message();
					bd = new Bundle();
					bd.putString("msg", "finish");
					msg.setData(bd);
					StartupHandler.sendMessage(msg);
				}
			}.start();
			
			// The handler cannot run until onCreate returns, so mainLayout is already the content
			// view when the list is added to it.
			setContentView(mainLayout);

		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SLA.SLA>" + e.toString());
		}
	}

	/**
	 * Creating A List
	 */
	public void CreatePiaChartList(){
		try{
			int []colors = new int[] {Color.DKGRAY, Color.DKGRAY,Color.rgb(35, 35, 35) };
			LinearLayout listLayout = new LinearLayout(this);
			listLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setBackgroundColor(Color.DKGRAY);
			listLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
			
			list = new ListView(this);
			list.setBackgroundColor(Color.TRANSPARENT);
			list.setCacheColorHint(0);
			int []colors1 = new int[] {Color.rgb(99, 97, 99), Color.rgb(99, 97, 99), Color.DKGRAY };
			list.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors1));
			list.setDividerHeight(1);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int row, long arg3) {
					
					// The current cursor is read from the adapter because filtering replaces the
					// one set at creation.
					SimpleCursorAdapter adp = (SimpleCursorAdapter)list.getAdapter();
					Cursor cursor = adp.getCursor();
					// point the cursor at the clicked row before reading its index
					cursor.moveToPosition(row);
					// Column 0 of the chart cursor is read as the record index handed to
					// RecordDetails as "rIndex".
					int RI = cursor.getInt(0);
					
					Intent intent = new Intent(SearchListActivity.this, RecordDetails.class);
					Bundle b = new Bundle();
					b.putInt("rIndex", RI);
					b.putString("profile", profileName);
					
					intent.putExtras(b);
					SearchListActivity.this.startActivity(intent);
				}
			});
			TextView separaterBar = new TextView(this);						
			separaterBar.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 4));
			separaterBar.setBackgroundColor(Color.GRAY);
			listLayout.addView(separaterBar);
			
			LinearLayout lt = new LinearLayout(this);	
			int []colors2 = new int[] {Color.GRAY, Color.GRAY, Color.TRANSPARENT };			
			lt.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2));
			
			EditText txtSearch = new EditText(this);
			txtSearch.setSingleLine();
			txtSearch.setBackgroundResource(R.drawable.search);
			list.setTextFilterEnabled(true);
			txtSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The adapter is null if getAdapter failed, in which case typing does nothing.
					ListAdapter lAdapter = list.getAdapter();
					if(lAdapter != null)
						((SimpleCursorAdapter)lAdapter).getFilter().filter(s.toString());
				}
				});
			txtSearch.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(android.R.drawable.ic_menu_search) ,null);
			txtSearch.setTextColor(Color.BLACK);
			txtSearch.setHint("Enter filter text");
			// The search box height is a fixed 45 pixels, not scaled by density.
			lt.addView(txtSearch, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 45));
			listLayout.addView(lt);			
			
			TextView separaterBar1 = new TextView(this);						
			separaterBar1.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 4));
			separaterBar1.setBackgroundColor(Color.BLACK);
			listLayout.addView(separaterBar1);
			TextView separaterBar2 = new TextView(this);
			separaterBar2.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
			separaterBar2.setBackgroundColor(Color.GRAY);
			listLayout.addView(separaterBar2);	
			
			// getAdapter returns null when its queries fail, which leaves the list empty.
			list.setAdapter(getAdapter());
			list.setTextFilterEnabled(true);
			listLayout.addView(list);
			
			mainLayout.addView(listLayout);			
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SLA.CPCL>" + e.toString());
		}
	}


	@Override
	protected void onDestroy() {
		// Only the cursor the adapter holds now is closed; earlier cursors are replaced when the
		// filter swaps in new ones.
		if(listAdapter != null && listAdapter.getCursor() != null){
			listAdapter.getCursor().close();
		}
		super.onDestroy();
	}

	public BaseAdapter getAdapter()
	{	BaseAdapter listAdapter = null;
		try{
			String []from={strColumnName, "Percentage"};
			// The sum of the numeric column under the where clause; the queries use it to compute
			// the Percentage column.
			total = DBProfileHandler.getRowSumValue(numColumnName, profileName, pInfo.Destination, WhereClause);
			nCount = DBProfileHandler.getRecordCountFromCurrentProfile(pInfo);
			Cursor c=DBProfileHandler.getCursorForChartList(strColumnName, numColumnName, profileName, total, nCount, pInfo.Destination, WhereClause);
			c.moveToFirst();

			this.listAdapter = new SimpleCursorAdapter(this, R.layout.grid_item, c, from, new int[]{R.id.item1,R.id.item2});
			// Column 1 is what the adapter gives when it converts a row to a string.
			this.listAdapter.setStringConversionColumn(1);
			this.listAdapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					Cursor cursor = null;
					try{
					// Empty text restores the full list, so typing "ab" and then deleting it back
					// to "" shows every row again; any other text runs the search query.
					if(constraint.toString().compareToIgnoreCase("")!=0)
					{   
						cursor = DBProfileHandler.getCursorForChartSearchList(strColumnName, numColumnName, profileName, constraint.toString(), total, pInfo.Destination, WhereClause);
					}
					else{
						cursor = DBProfileHandler.getCursorForChartList(strColumnName, numColumnName, profileName, total, nCount, pInfo.Destination, WhereClause);
					}
					}catch(Exception e){
						// On a query error this returns a null cursor, which the adapter shows as
						// an empty list.
						logHandler.getInstance().appendLogEntry("<SLA.GA>" + e.toString());
					}
					
					return cursor;
				
				}
			});
			listAdapter = this.listAdapter;
		}catch (Exception e) {
			System.out.println("<SLA.GA>" + e.toString());
			
		}
		
		return listAdapter ;
	}	

}

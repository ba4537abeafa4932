/*
 * Wraps an AlertDialog.Builder whose content is a RecyclerView list of RowData rows, each showing
 * a title and a message. By default, tapping a row opens a second dialog with that row's title and
 * message; setOnRecyclerItemClicked replaces that action. Title and buttons are set through the
 * wrapper methods before show builds and displays the dialog.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.anynwfi.dialog.AlertDialogCompt;
import com.evtavex.anynwfi.listener.OnRecyclerItemClicked;

public class ListDialog
{
	RecyclerView.LayoutManager dLayoutManager;
	RecyclerView dRecyclerView;
	ListDialogAdapter dAdapter;
	private Context context;
	private AlertDialog.Builder alert;
	private RowData[] rowData;

	public ListDialog(Context obj, RowData[] data)
	{
		context = obj;
		rowData = data;
		initDialog();
	}

	private void initDialog()
	{
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout myRoot = new LinearLayout(context);
		myRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Inflating with a root attaches the layout to myRoot and returns myRoot itself, which is
		// the view given to the builder below.
		LinearLayout myView = (LinearLayout)inflate.inflate(R.layout.layout_form_details, myRoot);

		dRecyclerView = (RecyclerView)myView.findViewById(R.id.recycler);
		dRecyclerView.setHasFixedSize(true);
		dLayoutManager = new LinearLayoutManager(context);
		dRecyclerView.setLayoutManager(dLayoutManager);
		dAdapter = new ListDialogAdapter(rowData);
		dAdapter.setOnRecyclerItemClicked(new OnRecyclerItemClicked()
		{
			@Override
			public void onItemClicked(View v, int position)
			{
				try
				{
					// The texts come from the tapped row's own views, so the dialog shows what
					// onBindViewHolder put there; any failure is ignored and nothing opens.
					TextView tv = (TextView)v.findViewById(R.id.row_details_title);
					TextView txtMsg = (TextView)v.findViewById(R.id.row_details_message);

					AlertDialogCompt alert = new AlertDialogCompt(txtMsg.getContext());
					alert.setTitle(tv.getText().toString());
					alert.setMessage(txtMsg.getText().toString());
					alert.show();
				}
				catch(Exception e)
				{
				}
			}
		});
		dRecyclerView.setAdapter(dAdapter);

		alert = new AlertDialog.Builder(context);
		alert.setView(myRoot);
		alert.setCancelable(true);
	}

	/**
	 * Replaces the default row-tap dialog set up in initDialog.
	 */
	public void setOnRecyclerItemClicked(OnRecyclerItemClicked listener)
	{
		dAdapter.setOnRecyclerItemClicked(listener);
	}

	/**
	 * Returns the builder, not the dialog built by alert.create().
	 */
	public AlertDialog.Builder create()
	{
		alert.create();
		return alert;
	}

	public void setPositiveButton(String txtTitle, DialogInterface.OnClickListener listener)
	{
		alert.setPositiveButton(txtTitle, listener);
	}

	public void setNegativeButton(String txtTitle, DialogInterface.OnClickListener listener)
	{
		alert.setNegativeButton(txtTitle, listener);
	}

	public void setTitle(String title)
	{
		alert.setTitle(title);
	}

	public void show()
	{
		alert.show();
	}
}

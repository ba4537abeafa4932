/*
 * Builds a dialog listing labels with their percentages. Rows whose percent is exactly "0.00" or
 * whose label is "other" (in any case) are left out. The constructor builds the layout and list
 * right away, and show() wraps them in a cancelable AlertDialog. The adapter colours each row's
 * swatch from a fixed ten-colour palette chosen by row position.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ShowTopListData {
	private Context context;
	private String[] strData;
	private String[] percent;
	private ListView list;
	SampleListAdapter adapter;
	private LinearLayout listLayout;

	/**
	 * data and per are parallel arrays: per[i] is the percentage text for data[i], so per must be
	 * at least as long as data.
	 */
	public ShowTopListData(Context context, String[] data, String[] per) {
		this.context = context;
		strData = data;
		this.percent = per;
		listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundColor(Color.DKGRAY);
		initialize();
	}

	private void initialize() {
		list = new ListView(context);
		list.setBackgroundColor(Color.DKGRAY);
		
		String[] from={"col_1","col_2"};
		int[] to = { R.id.item112,R.id.item113};

		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<strData.length;i++)
		{
			// This is a plain text match, so "0.0" or "0" is not treated as zero and its row is
			// kept.
			if(percent[i].compareToIgnoreCase("0.00")!=0 && strData[i].compareToIgnoreCase("other")!=0)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("col_1", strData[i]);
				// A percent of "12.50" is shown as "12.50%".
				map.put("col_2", percent[i] + "%");
				fillMaps.add(map);				
			}
		}
		adapter = new SampleListAdapter(context, fillMaps, R.layout.top_item_list, from, to);
		list.setAdapter(adapter);

		listLayout.addView(list);
	}

	public void show() {
		AlertDialog.Builder builder= new AlertDialog.Builder(context);
		builder.setView(listLayout);
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	class SampleListAdapter extends SimpleAdapter {
		int []color;
		public SampleListAdapter(Context context,
				List<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);
			setColor();
		}
		private void setColor(){
			// getView indexes this array by row position, so it covers at most ten displayed rows.
			color = new int[10];
			color[0] =  Color.rgb(109, 109, 109);
			color[1] = Color.rgb(255, 157, 30);
			color[2] = Color.rgb(255, 44, 87);
			color[3] = Color.rgb(50, 221, 93);
			color[4] = Color.rgb(54, 194, 221);
			color[5] = Color.rgb(231, 225, 69);
			color[6] = Color.rgb(164, 115, 197);
			color[7] = Color.rgb(231, 115, 150);
			color[8] = Color.rgb(145, 201, 76);
			color[9] = Color.rgb(97, 113, 211);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// item111 is not one of the bound views, so it serves only as the colour swatch for
			// this row.
			TextView tv1 = (TextView) view.findViewById(R.id.item111);
			tv1.setBackgroundColor(color[position]);
			return view;
		}
	}
}

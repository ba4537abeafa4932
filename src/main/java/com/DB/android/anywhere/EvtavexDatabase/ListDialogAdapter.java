/*
 * Binds a RowData array to row_details rows for a RecyclerView, putting rowTitle1 in the title,
 * rowTitle2 in the message, and typeface 7 on both. Each row view forwards taps, with its adapter
 * position, to the single listener when one is set.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavex.anynwfi.listener.OnRecyclerItemClicked;
import com.evtavex.anynwfi.utils.JavaCompt;

public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.ViewHolder>
{
	private RowData[] mRowData;
	private OnRecyclerItemClicked listener;

	public ListDialogAdapter(RowData[] mData)
	{
		mRowData = mData;
	}

	public void setOnRecyclerItemClicked(OnRecyclerItemClicked listener)
	{
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_details, parent, false);
		return new ViewHolder(v);
	}

	public void updateData(RowData[] data)
	{
		// Replaces the whole array and rebinds every visible row; the item count follows the new
		// array's length.
		this.mRowData = data;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.mTitle.setText(mRowData[position].rowTitle1);
		holder.mTitle.setTypeface(EvtavexDatabase.getTypeFace(7));

		holder.mMessage.setText(mRowData[position].rowTitle2);
		holder.mMessage.setTypeface(EvtavexDatabase.getTypeFace(7));
	}

	@Override
	public int getItemCount()
	{
		return mRowData.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		/**
		 * The holder caches both text views so binding does not look them up for each row.
		 */
		public TextView mTitle;
		public TextView mMessage;

		public ViewHolder(View v)
		{
			super(v);
			mTitle = (TextView)v.findViewById(R.id.row_details_title);
			mMessage = (TextView)v.findViewById(R.id.row_details_message);

			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			// With no listener, taps are ignored; getAdapterPosition may be -1
			// (RecyclerView.NO_POSITION) while the adapter has pending updates.
			if(!JavaCompt.hasNull(listener))
				listener.onItemClicked(v, getAdapterPosition());
		}
	}
}

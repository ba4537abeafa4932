package com.evtavex.anynwfi.wizard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.support.widget.CheckBoxCompt;
import com.support.widget.TextViewCompt;

import java.util.ArrayList;

/**
 * The adapter edits the caller's list directly, so checkbox changes are visible through
 * UserPermsFragment.getDataList.
 */
public class AskUserPermissionAdapter extends RecyclerView.Adapter<AskUserPermissionAdapter.ViewHolder>
{

    private ArrayList<UserPermissionData> mData;

    public AskUserPermissionAdapter(ArrayList<UserPermissionData> data)
    {
        mData = data;
    }

    @Override
    public AskUserPermissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ask_user_permission, parent, false);
        // Each holder gets its own listener, and that listener is pointed at a row again on every
        // bind.
        return new AskUserPermissionAdapter.ViewHolder(v, new OnChangedValueListener());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.listener.updatePosition(position);
        holder.mCheckBox.setChecked(mData.get(position).isChecked());

        holder.mPermTitle.setText(mData.get(position).getPermTitle());
        holder.mPermDesc.setText(mData.get(position).getPermDesc());
        // Holders are recycled across rows, so the listener must be told which row it now writes
        // to.
        holder.listener.updatePosition(position);
        // Rows 0 and 1 cannot be toggled. In UserPermsFragment these are Phone and Storage, which
        // start checked.
        if (position <= 1)
        {
            holder.mCheckBox.setEnabled(false);
        }
        else
        {
            holder.mCheckBox.setEnabled(true);
        }
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public OnChangedValueListener listener;
        CheckBoxCompt mCheckBox;
        TextViewCompt mPermTitle;
        TextViewCompt mPermDesc;

        public ViewHolder(View itemView, OnChangedValueListener listener)
        {
            super(itemView);
            this.mCheckBox = (CheckBoxCompt) itemView.findViewById(R.id.checkbox_accept_permission);
            this.mPermTitle = (TextViewCompt) itemView.findViewById(R.id.tv_accept_permission_title);
            this.mPermDesc = (TextViewCompt) itemView.findViewById(R.id.tv_accept_permission_description);

            this.listener = listener;
            mCheckBox.setOnCheckedChangeListener(listener);
        }
    }

    public class OnChangedValueListener implements CompoundButton.OnCheckedChangeListener
    {
        private int mPosition;

        public void updatePosition(int position)
        {
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Writes the new state into the item at the position last passed to updatePosition.
            mData.get(mPosition).setChecked(isChecked);
        }
    }
}

/*
 * Shows a fixed array of RowData as a RecyclerView drawer list. Each row is inflated from
 * row_drawer and bound with its row's image and title in the Nunito font. Taps are passed to the
 * registered OnDrawerItemSelectListener. Before the hand-off, the tapped view is tagged with the
 * row title, so the listener gets the view, its title and the adapter position together.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.widget.ImageViewCompt;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder>
{
    /**
     * Interface for listening
     */
    public interface OnDrawerItemSelectListener
    {
        void onItemSelected(View v, int possition);
    }

    // drawer list item selection listener
    private OnDrawerItemSelectListener drawerListener;
    /**
     * Set listener for selecting drawer list items
     */
    public void setOnDrawerItemSelectListener(OnDrawerItemSelectListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public static final int BACKUP_MANAGER = 0;
    public static final int TEMPLATE_MANAGER = 1;
    public static final int SETTINGS = 2;
    public static final int DEVICEID = 3;
    public static final int HELP = 4;

    /**
     * Kept by reference from the constructor with no copy; getItemCount returns its length, so the
     * array must not be null.
     */
    private RowData[] mRowData;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageViewCompt mImgView_Image;
        public TextView mTxtView_Title1;

        public ViewHolder(View v)
        {
            super(v);
            mImgView_Image = (ImageViewCompt) v.findViewById(R.id.row_image);
            mTxtView_Title1 = (TextView) v.findViewById(R.id.row_title1);
            // handle onclick
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            int nPosition = getAdapterPosition();
            // Storing the title under R.id.TAG_NAME lets the listener tell which row was chosen
            // from the view alone.
            v.setTag(R.id.TAG_NAME, mRowData[nPosition].rowTitle1);
            // drawerListener is not null-checked, so setOnDrawerItemSelectListener must be called
            // before any row can be tapped.
            drawerListener.onItemSelected(v,getAdapterPosition());
        }
    }

    public DrawerAdapter(RowData[] mData)
    {
        mRowData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()) .inflate(R.layout.row_drawer, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.mImgView_Image.setImageResource(mRowData[position].imageId);
        holder.mTxtView_Title1.setText(mRowData[position].rowTitle1);
        // The typeface is applied on every bind because recycled holders are rebound to different
        // rows.
        holder.mTxtView_Title1.setTypeface(EvtavexDatabase.getTypeFace(FontName.NUNITO_REGULAR));
    }

    @Override
    public int getItemCount()
    {
        return mRowData.length;
    }
}

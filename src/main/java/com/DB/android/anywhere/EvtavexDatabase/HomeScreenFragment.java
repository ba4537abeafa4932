/*
 * Shows either a list of forms or a list of profiles, chosen by the "position" argument, in a
 * swipe-to-refresh RecyclerView with a settings button and a sort dialog. onAttach casts the host
 * context to OnHomeScreenListerner, and row clicks, long clicks, button taps and swipe sync
 * requests are forwarded to it. getDataset turns DBProfileHandler name tables into RowData arrays
 * that the inner adapter holds, and each refresh rebuilds the array and swaps it in. onCreateView
 * must run before the refresh methods, since they use the adapter it creates; row colors come from
 * a per-fragment name-to-color map that survives refreshes.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.ProfileCreationInfo;
import com.support.widget.TextViewCompt;

import java.util.HashMap;

public class HomeScreenFragment extends Fragment {
    /**
     * 0 selects forms and 1 selects profiles; it is read in onCreate and also decides how the
     * adapter binds each row.
     */
    private int hsPosition;
    private Context context;
    /**
     * Next index into imageColor for a name not seen before; getColor wraps it back to 0 after the
     * last entry.
     */
    private int counter = 0;
    private HomeListAdapter hsAdapter;
    private SwipeRefreshLayout refreshLayout;
    private OnHomeScreenListerner onHomeListener;
    /**
     * Remembers the color given to each name so the same name keeps its color across refreshes of
     * this fragment.
     */
    private HashMap<String, Integer> colorManager = new HashMap<>();
    /**
     * Palette of 13 packed color ints, handed out in order by getColor.
     */
    private int[] imageColor = {-6982195, -10177034, -8271996, -7297874, -30107, -1023342, -1739917, -4560696, -8812853,
            -11549705, -11684180, -5319295, -18611};

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host does not implement OnHomeScreenListerner, so the
        // listener is set before any callback below can fire.
        this.onHomeListener = (OnHomeScreenListerner) context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no bundle was set, so the fragment must be created with
        // a "position" argument.
        hsPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = null;
        // With a null inflater no view is built and null is returned, leaving refreshLayout and
        // hsAdapter unset.
        if (inflater != null) {
            layout = new RelativeLayout(getActivity());
            // Inflating with a root attaches the layout to it and returns that root, so the
            // lookups below search the inflated content.
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.layout_list_home, layout);
            refreshLayout = (SwipeRefreshLayout) itemView.findViewById(R.id.swipeRefreshLayout);
            // Swipe-to-refresh is enabled only when the sync setting asks for it.
            refreshLayout.setEnabled(SyncSettings.getInstance().isSwipeOnSync());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads the local list and stops the spinner before asking the host to sync.
                    onRefreshDataSet();
                    onHomeListener.onSyncRequest();
                }
            });
            RecyclerView hsRecyclerView = (RecyclerView) itemView.findViewById(R.id.homescreen_recycler);
            hsRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager hsLayoutManager = new LinearLayoutManager(getActivity());
            hsRecyclerView.setLayoutManager(hsLayoutManager);
            // A null array from getDataset is allowed here; getItemCount reports zero rows for it.
            RowData[] dataSet = getDataset(hsPosition);
            hsAdapter = new HomeListAdapter(dataSet);
            hsRecyclerView.setAdapter(hsAdapter);
            FloatingActionButton fabSettings = (FloatingActionButton) itemView.findViewById(R.id.fab_settings);
            fabSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomeListener.onFabClick(v);
                }
            });
        }
        return layout;
    }

    public void setRefreshing(boolean hasRefresh) {
        // Guarded because the host may call this before onCreateView has created the layout, or
        // after it returned null.
        if (!JavaCompt.hasNull(refreshLayout)) {
            refreshLayout.setRefreshing(hasRefresh);
        }
    }

    /**
     * Rebuilds rows for the fragment's own position and hands them to the adapter, which redraws
     * every row.
     */
    public void onRefreshDataSet() {
        RowData[] dataSet = getDataset(hsPosition);
        hsAdapter.updateDataSet(dataSet);
        if (JavaCompt.hasNotNull(refreshLayout)) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads rows for the given position into the adapter; onBindViewHolder still picks its binding
     * from hsPosition, not from this argument.
     */
    public void updateDataSet(int position) {
        RowData[] dataSet = getDataset(position);
        hsAdapter.updateDataSet(dataSet);
        refreshLayout.setRefreshing(false);
    }

    public void handleSort() {
        try {
            // The chosen item index maps directly to the stored sort order: 0 modified date, 1
            // names A-Z, 2 names Z-A.
            String[] array = { "Modified Date", "Names A-Z" , "Names Z-A"};
            AlertDialog dlg = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.wdbvpo)
                    .setItems(array, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            switch (which)
                            {
                                case 0:
                                    SyncSettings.getInstance().setSortOrder(0);
                                    break;
                                case 1:
                                    SyncSettings.getInstance().setSortOrder(1);
                                    break;
                                case 2:
                                    SyncSettings.getInstance().setSortOrder(2);
                                    break;
                            };
                            // Reloads the list once the new sort order has been stored.
                            onRefreshDataSet();
                        }

                    }).create();
            dlg.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged with an "HSF_HND" prefix.
            logHandler.getInstance().appendLogEntry("HSF_HND" + e.toString());
        }
    }


    private RowData[] getDataset(int position) {
        RowData[] arData = null;
        // Positions other than 0 and 1 fall through and return null, which shows as an empty list.
        switch (position) {
            case 0:
                arData = getFormDataSet();
                break;
            case 1:
                arData = getProfileDataSet();
                break;
        };
        return arData;
    }

    private RowData[] getFormDataSet(){
        RowData[] datas;
        // A null table yields a null array rather than an empty one; column 0 becomes the title
        // and column 1 the subtitle.
        String[][] formList = DBProfileHandler.getFormNames();
        if (formList != null) {
            int nRow = formList.length;
            datas = new RowData[nRow];
            for (int loop = 0; loop < nRow; loop++) {
                // Column 1 is also the color key and, in onBindViewHolder, the name passed to the
                // resend count lookup.
                int color = getColor(formList[loop][1]);
                datas[loop] = new RowData(color, formList[loop][0], formList[loop][1]);
            }
        } else {
            datas = null;
        }
        return datas;
    }

    private RowData[] getProfileDataSet() {
        RowData[] datas;
        // Rows hold the profile name in column 0, a storage flag in column 1 and a numeric id in
        // column 2.
        String[][] profileList = DBProfileHandler.getProfileNamesWithType();
        if (profileList != null) {
            ProfileCreationInfo pCr = ProfileCreationInfo.getObject();
            int nRow = profileList.length;
            datas = new RowData[nRow];
            for (int loop = 0; loop < nRow; loop++) {
                int color = getColor(profileList[loop][0]);
                String lclType = "Main Memory";
                // Only the flag "1" marks SD card storage; any other value is shown as main
                // memory.
                if (profileList[loop][1].equalsIgnoreCase("1")) {
                    lclType = "SD Card";
                }
                datas[loop] = new RowData(color, profileList[loop][0], lclType);
                // Without a ProfileCreationInfo object the third title is not filled.
                if (!JavaCompt.hasNull(pCr)) {
                    // parseInt throws NumberFormatException if column 2 is not a plain integer.
                    int _id = Integer.parseInt(profileList[loop][2]);
                    datas[loop].rowTitle3 = pCr.get(_id, false);
                }
            }
        }
        else {
            datas = null;
        }
        return datas;
    }

    /**
     * Hands out palette colors in first-seen order: starting empty, the first three new names get
     * entries 0, 1 and 2, and the fourteenth new name wraps to entry 0 again.
     */
    private int getColor(String profileName) {
        Integer color = colorManager.get(profileName);
        if (color == null) {
            if (counter >= 13) {
                counter = 0;
            }
            color = imageColor[counter++];
            colorManager.put(profileName, color);
        }
        return color;
    }

    /**
     * Holds the current RowData array, which may be null, and binds each entry to a row_home view.
     */
    public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {
        private RowData[] mRowData;

        private void updateDataSet(RowData[] data) {
            mRowData = data;
            // A full reload is signalled because the new array may differ from the old one in
            // length and order.
            notifyDataSetChanged();
        }

        /* Provide a reference to the views for each data item
        Complex data items may need more than one view per item, and
        provide access to all the views for a data item in a view holder */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public TextViewCompt mImgView;
            public TextViewCompt mTxtView_1;
            public TextViewCompt mTxtView_2;
            public TextViewCompt mTxtDate;
            public TextViewCompt mTxtBackup;

            public ViewHolder(View v) {
                super(v);
                mImgView = (TextViewCompt) v.findViewById(R.id.row_image);
                mTxtView_1 = (TextViewCompt) v.findViewById(R.id.row_title1);
                mTxtView_2 = (TextViewCompt) v.findViewById(R.id.row_title2);
                mTxtDate = (TextViewCompt) v.findViewById(R.id.row_date);
                mTxtBackup = (TextViewCompt) v.findViewById(R.id.row_unsynced_record);
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION occurs when the item was removed or a full data change has not yet
                // been laid out; the click is ignored then.
                int nPosition = getAdapterPosition();
                if (nPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row title is tagged onto the view so the listener can read the chosen name
                // from the view alone.
                v.setTag(R.id.TAG_NAME, mRowData[nPosition].rowTitle1);
                onHomeListener.onItemClick(v, getAdapterPosition());
            }

            @Override
            public boolean onLongClick(View v) {
                int nPosition = getAdapterPosition();
                v.setTag(R.id.TAG_NAME, mRowData[nPosition].rowTitle1);
                onHomeListener.onLongItemClick(v, nPosition);
                // Returning false reports the long press as not consumed.
                return false;
            }

        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public HomeListAdapter(RowData[] mData) {
            this.mRowData = mData;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
            return new ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The first letter of the title fills the image badge; an empty title would make
            // substring throw StringIndexOutOfBoundsException.
            holder.mImgView.setText(mRowData[position].rowTitle1.substring(0, 1));
            // MULTIPLY tints the background drawable with the row's color; imageId holds the color
            // from getColor, not a resource id.
            holder.mImgView.getBackground().setColorFilter(mRowData[position].imageId, PorterDuff.Mode.MULTIPLY);
            holder.mTxtView_1.setText(mRowData[position].rowTitle1);
            holder.mTxtView_2.setText(mRowData[position].rowTitle2);
            String profileName;
            // Profile lists use the title as the resend lookup name and show rowTitle3 in the date
            // slot; form lists use the subtitle and clear the date, which matters because views
            // are recycled.
            if (hsPosition == 1) {
             profileName = mRowData[position].rowTitle1;
                holder.mTxtDate.setText(mRowData[position].rowTitle3);
            }
            else {
               profileName = mRowData[position].rowTitle2;
                holder.mTxtDate.setText("");
            }
            int remBackupRec = DBProfileHandler.getResendRecordCount(profileName);
            // The unsynced badge shows only for a positive count and is hidden otherwise, so a
            // recycled view never keeps an old count.
            if (remBackupRec > 0) {
                holder.mTxtBackup.setText(""+remBackupRec);
                holder.mTxtBackup.setVisibility(View.VISIBLE);
            } else {
                holder.mTxtBackup.setVisibility(View.GONE);
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null array counts as zero rows.
            int count = 0;
            if (mRowData != null) {
                count = mRowData.length;
            }
            return count;
        }
    }

}

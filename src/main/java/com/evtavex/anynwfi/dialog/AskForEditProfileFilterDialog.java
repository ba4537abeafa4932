/*
 * Shows each profile name with a checkbox and returns a map from profile id to checked state. The
 * constructor seeds that map with true for ids from the passed list that have no entry in the
 * profile map, so those are returned without ever being shown. Each row's listener writes toggles
 * into the same map, and Done hands that map to the callback.
 */
package com.evtavex.anynwfi.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;
import com.support.widget.CheckBoxCompt;
import com.support.widget.TextViewCompt;

import java.util.ArrayList;

public class AskForEditProfileFilterDialog extends AlertDialog {

    private CallBack listener;
    /**
     * Profile id to display name; its index order sets row order.
     */
    private SparseArrayCompat<String> mResendRecProfList;
    /**
     * Profile id to checked state; it holds only the ids seeded by the constructor or toggled by
     * the user.
     */
    private SparseArrayCompat<Boolean> mCheckedId;

    public AskForEditProfileFilterDialog(Context context, ArrayList<Integer> matchedPidNotFound , SparseArrayCompat<String> profileList) {
        super(context);
        this.mResendRecProfList = profileList;
        mCheckedId  = new SparseArrayCompat<>();
        addedMatchedListAsTrue(matchedPidNotFound);
    }

    /**
     * Changes the caller's list: ids that are keys in the profile map are removed, and the rest
     * become true entries. For example, keys {3,5} and list {3,7} leave the list as {7} and the
     * map as {7: true}, with rows 3 and 5 starting unchecked. Integer.valueOf makes remove drop an
     * element rather than an index, and it drops only the first match, so a repeated id stays and
     * its row starts checked.
     */
    private void addedMatchedListAsTrue(ArrayList<Integer> matchedPidNotFound) {
        for (int i = 0; i < mResendRecProfList.size(); i++) {
            matchedPidNotFound.remove(Integer.valueOf(mResendRecProfList.keyAt(i)));
        }
        for (int pIdx : matchedPidNotFound) {
            mCheckedId.put(pIdx, true);
        }
    }

    public void setCallBackListener(CallBack listener){
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no profile map, only a log line is written and neither the view nor the buttons are
        // set up.
        if(JavaCompt.hasNull(mResendRecProfList)){
            Logger.l("APC_CRT | Issue in resend ask dialog");
        }else {

            LinearLayout baseLayout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_ask_profile_filter, null, false);

            ProfileFilterValueAdapter adapter = new ProfileFilterValueAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(getContext());

            RecyclerView recyclerView = (RecyclerView) baseLayout.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            // The view and both buttons are set before super.onCreate, which builds the alert's
            // content from them.
            setView(baseLayout);

            setButton(BUTTON_POSITIVE, "Done", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The callback gets the dialog's own map, not a copy.
                    if(JavaCompt.hasNull(listener)){}else{
                        listener.onResult(mCheckedId);
                    }
                }
            });

            setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            super.onCreate(savedInstanceState);
        }
    }

    public interface CallBack{
        void onResult(SparseArrayCompat<Boolean> checkedIds);
    }

    public class ProfileFilterValueAdapter extends RecyclerView.Adapter<ProfileFilterValueAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return mResendRecProfList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            String profileName = mResendRecProfList.valueAt(position);
            vh.tvProfileName.setText(profileName);
            // Points the reused listener at this row's profile id before any check change can
            // fire.
            vh.listener.updatePosition(mResendRecProfList.keyAt(position));
            // Detaching the listener keeps setChecked from writing a recycled row's state change
            // into the map, which would add false entries for rows the user never touched.
            vh.scOption.setOnCheckedChangeListener(null);
            vh.scOption.setChecked(mCheckedId.get(mResendRecProfList.keyAt(position), false));
            vh.scOption.setOnCheckedChangeListener(vh.listener);
        }

        @SuppressLint("InflateParams")
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.row_ask_profile_filter, null, false);
            ViewHolder vh = new ViewHolder(v);

            return vh;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextViewCompt tvProfileName;
            private CheckBoxCompt scOption;
            private OnCheckedListener listener;

            public ViewHolder(View itemView) {
                super(itemView);
                tvProfileName = (TextViewCompt) itemView.findViewById(R.id.tv_profile_filter_name);
                scOption = (CheckBoxCompt) itemView.findViewById(R.id.sc_profile_filter_option);
                listener = new OnCheckedListener();
                scOption.setOnCheckedChangeListener(listener);
            }
        }

        public class OnCheckedListener implements  CompoundButton.OnCheckedChangeListener{

            /**
             * Holds a profile id, not an adapter position, and stays 0 until the first bind.
             */
            private int pIdx;

            public void updatePosition(int pIdx){
                this.pIdx = pIdx;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckedId.put(pIdx, isChecked);
            }
        }
    }


}

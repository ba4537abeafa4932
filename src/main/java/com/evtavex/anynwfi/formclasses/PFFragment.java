/*
 * Fragment that lists the filter rows of one profile. The profile id and the enabled flag travel
 * through the argument bundle and are read back in onCreate. onCreateView looks up the profile's
 * RtmFilterCollector from RTMFilterHandler and binds it through a PFAdapter, whose collector
 * getResult later exposes.
 */
package com.evtavex.anynwfi.formclasses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.utils.Logger;

public class PFFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private PFAdapter mAdapter;
    private int mProfileId;
    private boolean hasEnabled;

    /**
     * Only the profile id and the enabled flag are stored in the arguments.
     */
    public static PFFragment create(int pId, int index, boolean hasEnabled) {
        PFFragment f = new PFFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_ID", pId);
        bundle.putBoolean("HAS_ENABLED", hasEnabled);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments set by create, so the fragment must be built through create or
        // given the same keys.
        mProfileId = getArguments().getInt("PROFILE_ID");
        hasEnabled = getArguments().getBoolean("HAS_ENABLED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) inflater.inflate(R.layout.layout_profile_filter, null, false);
            mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler);
            LinearLayoutManager lManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(lManager);
            mRecyclerView.setHasFixedSize(true);
            // The collector is fetched from the shared handler instance by profile id, so edits in
            // the adapter change that shared object.
            RtmFilterCollector result = RTMFilterHandler.instance().getRtmResult(mProfileId);
            mAdapter = new PFAdapter(result, hasEnabled);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            // On any failure the error is logged and a null view is returned, leaving mAdapter
            // unset if the failure came before it was built.
            Logger.e("RFF_ONC", e);
            layout = null;
        }
        return layout;
    }

    public int getPId() {
        return mProfileId;
    }

    /**
     * Valid only after onCreateView has built the adapter.
     */
    public RtmFilterCollector getResult() {
        return mAdapter.getResult();
    }
}

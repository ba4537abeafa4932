/*
 * Uses the store of filtered profile ids kept by ProfileFilter to find which profiles of the
 * current form have a filter, and narrows those to the resend-record profiles that have a runtime
 * request column. getUnionProfileIdInForm produces the list that prepareResendRecProfileList takes
 * as input.
 */
package com.evtavex.anynwfi.formclasses;

import android.support.v4.util.SparseArrayCompat;

import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileFilterInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSpecificProfileInfo;
import com.evtavex.anynwfi.common.CollectProfileIdHelper;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;

import java.util.ArrayList;

public class ProfileFilterHandler {

    /**
     * Collects the profile ids of the current form that have a stored profile filter.
     *
     * @return [matchedProfileList] from current form.
     */
    public static ArrayList<Integer> getUnionProfileIdInForm() {
        ArrayList<Integer> matchedProfileList = new ArrayList<Integer>();
        try {
            SyncSpecificProfileInfo spInfo = CollectProfileIdHelper.getProfileIdObjectInCurrentForm();
            ArrayList<Integer> pIdInReqFilter = ProfileFilter.getProfileFilterIdArrayList();
            // Keeps the form's profile order and any repeated ids, adding only ids found in the
            // filter store.
            for (int i = 0; i < spInfo.SyncSpProfileIds.size(); i++) {
                int pIdx = spInfo.SyncSpProfileIds.get(i);
                if (pIdInReqFilter.contains(pIdx)) {
                    matchedProfileList.add(pIdx);
                }
            }
        } catch (Exception e) {
            // On failure the ids matched so far are still returned.
            Logger.e("PFH_GMP", e);
        }
        return matchedProfileList;
    }

    /**
     * Prepare SparseArray which contains list of [Runtime] added profile id's from
     * [matchedProfileList] found in current form on resend record.
     *
     * @return runtime added profile filter list.
     */
    public static SparseArrayCompat<String> prepareResendRecProfileList(ArrayList<Integer> matchedProfileList) {
        SparseArrayCompat<String> resendRecProfileList = new SparseArrayCompat<String>();
        try {
            SparseArrayCompat<String> mProfileNameList = DBProfileHandler.getProfileList();
            ArrayList<String> resendProfileList = DBProfileHandler.getResendRecordProfileList();
            for (int pId : matchedProfileList) {
                // Resend profiles are matched by profile name, so an id whose name is not in
                // mProfileNameList is skipped.
                if (resendProfileList.contains(mProfileNameList.get(pId))) {
                    ProfileInfo pInfo = DBProfileHandler.getProfileInfo(pId);
                    ProfileFilterInfo.RuntimeRequestInfo requestInfo = pInfo.rInfo.runtimeReqInfo;
                    // A profile is included only if its runtime request info exists and names a
                    // non-empty column.
                    if (!JavaCompt.hasNull(requestInfo)
                            && requestInfo.rColumnName != null
                            && !requestInfo.rColumnName.isEmpty()) {
                        // Keyed by profile id with the profile name as value; a repeated id
                        // overwrites its earlier entry.
                        resendRecProfileList.put(pId, mProfileNameList.get(pId));
                    }
                }
            }
        } catch (Exception e) {
            // On failure the entries added so far are still returned.
            Logger.e("APF_PPL", e);
        }

        return resendRecProfileList;
    }

}

package com.evtavex.anynwfi.wizard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DB.android.anywhere.EvtavexDatabase.R;

import java.util.ArrayList;

public class UserPermsFragment extends Fragment
{

    /**
     * The list is built once per fragment instance and shared with the adapter. Checkbox edits
     * survive view recreation but not a new fragment instance.
     */
    private ArrayList<UserPermissionData> mDataList = getRawData();

    public UserPermsFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View baseView = inflater.inflate(R.layout.fragment_wizard_user_permission, container, false);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        RecyclerView recyclerView = (RecyclerView) baseView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        AskUserPermissionAdapter adapter = new AskUserPermissionAdapter(mDataList);
        recyclerView.setAdapter(adapter);

        return baseView;
    }

    private ArrayList<UserPermissionData> getRawData()
    {
        ArrayList<UserPermissionData> dataList = new ArrayList<>();

        // Order matters: the adapter locks the first two rows, so Phone and Storage stay checked.
        UserPermissionData phoneData  = new UserPermissionData(1, "Phone", "Allow read only access to phone state.",true);
        dataList.add(phoneData);

        UserPermissionData storageData  = new UserPermissionData(2, "Storage", "Allows an application to read and write to external storage.",true);
        dataList.add(storageData);

        UserPermissionData locationData  = new UserPermissionData(3, "Location", "Allows an application to access approximate location.",false);
        dataList.add(locationData);

        // Ids do not follow list order (5 here, 0 for Camera). Code reading this list must use
        // getPermId, not the index.
        UserPermissionData phonecallData  = new UserPermissionData(5, "Phone Call", "Allows an application to initiate a phone call.",false);
        dataList.add(phonecallData);

        UserPermissionData cameraData  = new UserPermissionData(0, "Camera", "Allow an application to access the camera device.",false);
        dataList.add(cameraData);

        return dataList;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Returns the same list the adapter edits, not a copy.
     */
    public ArrayList<UserPermissionData> getDataList()
    {
        return mDataList;
    }
}

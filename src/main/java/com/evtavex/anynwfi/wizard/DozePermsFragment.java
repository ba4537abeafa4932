package com.evtavex.anynwfi.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.utils.PermissionHandler;
import com.support.widget.CheckBoxCompt;
import com.support.widget.TextViewCompt;

/**
 * Second wizard page (Marshmallow and above): ticking the box opens the system's battery
 * optimisation screen, so auto sync keeps running while the device dozes.
 */
public class DozePermsFragment extends Fragment
{
    public DozePermsFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View baseView = inflater.inflate(R.layout.row_ask_user_permission, container, false);

        ((TextViewCompt) baseView.findViewById(R.id.tv_accept_permission_title)).setText("Battery Optimization");
        ((TextViewCompt) baseView.findViewById(R.id.tv_accept_permission_description)).setText("Allow the application to ignore battery optimization, so auto sync keeps working while the device is idle.");

        CheckBoxCompt checkBox = (CheckBoxCompt) baseView.findViewById(R.id.checkbox_accept_permission);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    PermissionHandler.applyDozePermission(getContext());
            }
        });

        return baseView;
    }
}

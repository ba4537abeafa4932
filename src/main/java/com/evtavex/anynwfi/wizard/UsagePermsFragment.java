package com.evtavex.anynwfi.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.support.widget.CheckBoxCompt;
import com.support.widget.TextViewCompt;

/**
 * First wizard page: asks whether anonymous usage statistics may be sent. WizardNavigator reads
 * the answer through isAcceptedPermission when the user moves on.
 */
public class UsagePermsFragment extends Fragment
{
    /**
     * Kept in the fragment, so the answer survives the page view being destroyed by the pager.
     */
    private boolean isAccepted = true;

    public UsagePermsFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View baseView = inflater.inflate(R.layout.row_ask_user_permission, container, false);

        ((TextViewCompt) baseView.findViewById(R.id.tv_accept_permission_title)).setText("Usage Statistics");
        ((TextViewCompt) baseView.findViewById(R.id.tv_accept_permission_description)).setText("Allow the application to send anonymous usage statistics and error reports.");

        CheckBoxCompt checkBox = (CheckBoxCompt) baseView.findViewById(R.id.checkbox_accept_permission);
        checkBox.setChecked(isAccepted);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                isAccepted = isChecked;
            }
        });

        return baseView;
    }

    public boolean isAcceptedPermission()
    {
        return isAccepted;
    }
}

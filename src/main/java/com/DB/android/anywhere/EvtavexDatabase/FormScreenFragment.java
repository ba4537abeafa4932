package com.DB.android.anywhere.EvtavexDatabase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;

public class FormScreenFragment extends Fragment {

    private int tabPosition;
    /**
     * Held per instance. Each newInstance call sets it on the fragment it creates, so each tab
     * reads from the FormScreen it was created for.
     */
    private FormScreen formScreen;

    public static FormScreenFragment newInstance(Object o, int TabId) {
        FormScreenFragment f = new FormScreenFragment();
        f.formScreen = (FormScreen) o;
        Bundle b = new Bundle();
        b.putInt("TabId", TabId);
        f.setArguments(b);
        return f;
    }

    public FormScreenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to tab 0.
        tabPosition = getArguments() != null ? getArguments().getInt("TabId")
                : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // A fragment the system restores was not made by newInstance; it shows its own screen.
            if (formScreen == null && getActivity() instanceof FormScreen)
                formScreen = (FormScreen) getActivity();
            if (isCreateView()) {
                // Reuses the view the form already built for this tab. Returns null when there is
                // no form or the tab index is out of range.
                return formScreen.scroller[tabPosition];
            }
        } catch (Exception e) {
            Logger.e("FSF_OCR", e);
        }
        return null;
    }

    private boolean isCreateView() {
        return !(JavaCompt.hasNull(formScreen)
                || tabPosition >= formScreen.scroller.length);
    }
}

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
     * Static and shared by every instance. Each newInstance call replaces it, so all tabs read
     * from the last FormScreen passed.
     */
    private static FormScreen formScreen;

    public static FormScreenFragment newInstance(Object o, int TabId) {
        formScreen = (FormScreen) o;
        FormScreenFragment f = new FormScreenFragment();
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

/*
 * Callback a subform uses to report actions to its host with the byte codes below, ask whether a
 * control ID appears in a main-form formula, and obtain an image select listener.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import com.evtavex.anynwfi.listener.ImageSelectListener;

interface SubFormListener {

    public final byte SHOW_MESSAGE = 0;
    public final byte ReMap = 1;
    public final byte CAPTURE = 2;
    public final byte REFRESHALL = 5;
    public final byte REFRESH_FORM = 6;
    public final byte SUBFORM_IN_EDIT_MODE = 7;
    public final byte SUBFORM_IN_NORMAL_MODE = 8;


    public void subFormAction(byte action, String str);

    boolean isControlIDUsedInMainFormFormula(String str);

    public ImageSelectListener getImageSelectListener();

}

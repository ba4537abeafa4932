/*
 * Static helpers that sort integer column-type codes into numeric, integer, decimal, boolean and
 * date/time groups and map form control objects to small control-type codes. The integer and
 * decimal groups split the numeric group: together their codes are exactly those of
 * IsNumericDataType and of the NUM case in getDataType.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.NewGroupInfo;
import com.evtavex.anynwfi.formcontrol.FormButton;
import com.evtavex.anynwfi.formcontrol.FormCheckBox;
import com.evtavex.anynwfi.formcontrol.FormComboBox;
import com.evtavex.anynwfi.formcontrol.FormContainer;
import com.evtavex.anynwfi.formcontrol.FormDateTime;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormImage;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormListBox;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormRadioButton;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.formcontrol.FormWebView;

public class FormUtils {

    /**
     * True for -6 and for 2 through 8; every other code, including the boolean code -7, is not
     * numeric.
     */
    public static boolean IsNumericDataType(short type) {
        switch (type) {
            case -6:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    public static boolean IsBoolean(short type) {
        switch (type) {
            case -7:
                return true;
        }
        return false;
    }

    /**
     * Integer subset of the numeric codes: -6, 4 and 5.
     */
    public static boolean isInteger(int _datatype) {
        switch (_datatype) {
            case -6:
            case 4:
            case 5:
                return true;
        }
        return false;
    }

    /**
     * Decimal subset: 2, 3 and 6 through 8; no code makes both this and isInteger return true.
     */
    public static boolean isDecimal(int _datatype) {
        switch (_datatype) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                return true;
        }
        return false;
    }

    /**
     * Result values of getDataType.
     */
    public static final byte TEXT = 0;
    public static final byte NUM = 1;
    public static final byte DATE = 2;
    public static final byte TIME = 3;
    public static final byte DATE_TIME = 4;

    /**
     * Example: 4 gives NUM, 9 gives DATE, 93 gives DATE_TIME, and an unlisted code such as -7 or
     * 12 falls back to TEXT.
     */
    public static byte getDataType(int prodataType) {
        byte dt;
        switch (prodataType) {
            case -6:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                dt = NUM;
                break;
            case 9:
                dt = DATE;
                break;
            case 10:
                dt = TIME;
                break;
            case 11:
            case 15:
            case 93:
                dt = DATE_TIME;
                break;
            default:
                dt = TEXT;
                break;
        }
        return dt;
    }

    /**
     * Tests the object against each control class in turn, and the first match decides the code. A
     * null or unmatched object yields 0, FormRadioButton and NewGroupInfo both yield 7, and
     * FormWebView yields -1.
     */
    public static byte getControlType(Object childLocation) {
        byte controlType = 0;
        try {
            if (childLocation instanceof FormLabel) //data label
                controlType = 1;
            else if (childLocation instanceof FormTextBox) //if text field
                controlType = 2;
            else if (childLocation instanceof FormButton) // if button
                controlType = 5;
            else if (childLocation instanceof FormComboBox) // if combo box
                controlType = 4;
            else if (childLocation instanceof FormDateTime) // if data time type
                controlType = 6;
            else if (childLocation instanceof FormFormula) // if formula
                controlType = 8;
            else if (childLocation instanceof FormRadioButton) // if radio button
                controlType = 7;
            else if (childLocation instanceof FormCheckBox) // if check box
                controlType = 3;
            else if (childLocation instanceof FormImage) // if image
                controlType = 13;
            else if (childLocation instanceof FormContainer) // if container
                controlType = 14;
            else if (childLocation instanceof FormListBox) // if list box
                controlType = 18;
            else if (childLocation instanceof SubForm) // if subform
                controlType = 10;
            else if (childLocation instanceof FormLocation) //if location control
                controlType = 12;
            else if (childLocation instanceof GridView) //if gridview
                controlType = 11;
            else if (childLocation instanceof NewGroupInfo) //if group
                controlType = 7;
            else if (childLocation instanceof FormWebView) //if web view
                controlType = -1;

        } catch (Exception e) {

        }
        return controlType;
    }

    public static final byte GOT_FOCUS = 1;
    public static final byte LOST_FOCUS = 2;


    /**
     * A ControlInfo counts as mapped when its Index is anything other than -1; a null argument
     * throws.
     */
    public static boolean hasMapped(ControlInfo childLocations) {
        return childLocations.Index != -1;
    }
}

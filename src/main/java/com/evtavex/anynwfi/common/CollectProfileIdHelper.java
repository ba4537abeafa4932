/*
 * Walks a form's tabs and controls, collects the profile ids tied to each control, and records
 * which control each id came from. The result is stored as a serialized SyncSpecificProfileInfo
 * string in the SyncSettings singleton, which is the only state the methods share. Collection is
 * skipped when the stored info already names the same form id. The static getters read that string
 * back as an object or as an id list. deleteStoredProfileIdInCurrentForm clears it and sets the
 * form sync mode to 0.
 */
package com.evtavex.anynwfi.common;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.CheckBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.ComboBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.DateTimeInfo;
import com.DB.android.anywhere.EvtavexLibrary.FormulaInfo;
import com.DB.android.anywhere.EvtavexLibrary.ListBoxInfo;
import com.DB.android.anywhere.EvtavexLibrary.LocationInfo;
import com.DB.android.anywhere.EvtavexLibrary.SubFormInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.SyncSpecificProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.TabInfo;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

public class CollectProfileIdHelper
{
    /**
     * True only when the stored string deserializes to a non-null object whose FormID equals
     * formId. A form's ids are therefore kept, not recomputed, while the stored info names that
     * form. Exceptions reach the caller's catch.
     */
    private static boolean isAlreadyIdCollected(final int formId)
    {
        final String strSyncSpecificProfileInfo = SyncSettings.getInstance().getSyncSpecificProfileInfo();
        final SyncSpecificProfileInfo spProfInfo = (SyncSpecificProfileInfo)CSSUtilities.StringToObject(strSyncSpecificProfileInfo);
        return spProfInfo != null && spProfInfo.FormID == formId;
    }


    /*
     * isAlreadyIdCollected checked for this form
     */
    public void reqCollectProfileIdInForm(final int formId, final int mainProfID, final TabInfo[] tabInfoList) {
       // Any exception is logged and swallowed. Since storing is the last step, a failure anywhere
       // leaves the stored info unchanged.
       try {
           /*
            * Validated & Ready
            */
           if(isAlreadyIdCollected(formId) || JavaCompt.hasNull(tabInfoList) ) {
               return;
           }

           final Vector<Integer> profileIdList = new Vector<Integer>();
           final HashMap<Integer, String> controlNameList = new HashMap<Integer, String>();
           // The main profile id goes in first, so after de-duplication it keeps the first
           // position.
           profileIdList.add(mainProfID);
           for (final TabInfo tabInfo : tabInfoList) {
               for (final ControlInfo tempCtrl : tabInfo.Controls) {
                   reqCollectProfileIdPerControl(profileIdList, controlNameList, tempCtrl);
               }
           }
           // Put after the control walk, so the main id always maps to "Form" even when a control
           // named that same id.
           controlNameList.put(mainProfID, "Form");

           if(!profileIdList.isEmpty()) {
               // Drops every -1 entry one at a time, for example [5, -1, 7, -1] becomes [5, 7].
               // Entries already added to controlNameList stay.
               while (profileIdList.contains(-1)) {
                   final int index = profileIdList.indexOf(-1);
                   profileIdList.remove(index);
               }

               // When only -1 ids were found, nothing is stored and any earlier stored info is
               // left in place.
               if (!profileIdList.isEmpty()) {
                   storeProfileIdInForm(formId, profileIdList, controlNameList);
               }
           }
        } catch (final Exception e) {
           Logger.e("CPD_CPI | PFLT | COLLECT PID",e);
       }
    }

    private void storeProfileIdInForm(final int formId, final Vector<Integer> profileIdList, final HashMap<Integer, String> controlNameList) {
        // LinkedHashSet keeps the first occurrence of each id in order, for example [10, 20, 10,
        // 30] becomes [10, 20, 30].
        final Vector<Integer> profileIdList1 = new Vector<Integer>(new LinkedHashSet<Integer>(profileIdList)); // this will removed
        // duplicate & preserve
        // order
        final SyncSpecificProfileInfo syncSpProfileInfo = new SyncSpecificProfileInfo();
        syncSpProfileInfo.FormID = formId;
        syncSpProfileInfo.SyncSpProfileIds = profileIdList1;
        syncSpProfileInfo.SyncControls = controlNameList;

        // Replaces whatever was stored before; the name map is saved as built, including its
        // "Form" entry.
        final String strSyncProf = CSSUtilities.ObjectToString(syncSpProfileInfo);
        SyncSettings.getInstance().setSyncSpecificProfileInfo(strSyncProf);
    }

    /**
     * Dispatches on the numeric ControlType. Most handled types add LProfileID only when
     * isLFieldMapped. A later put for the same id overwrites the earlier control name. Types not
     * listed contribute nothing.
     */
    private void reqCollectProfileIdPerControl(final Vector<Integer> profileIdList, final HashMap<Integer, String> controlNameList, final ControlInfo tempCtrl) {
        /*
         * This will collect limited no of types. type should be applicable to
         * display field.
         */
        switch (tempCtrl.ControlType) {
            case 2: // text box
                final TextBoxInfo dummy = (TextBoxInfo) tempCtrl;
                if (dummy.isLFieldMapped) {
                    profileIdList.add(dummy.LProfileID);
                    controlNameList.put(dummy.LProfileID, dummy.ControlID);
                }
                break;
            case 4: // combo box
                final ComboBoxInfo dummy2 = (ComboBoxInfo) tempCtrl;
                if (dummy2.isLFieldMapped) {
                    profileIdList.add(dummy2.LProfileID);
                    controlNameList.put(dummy2.LProfileID, dummy2.ControlID);
                }
                // A combo box with SourceType 2 also adds its lookup profile, so one control can
                // add two ids under the same ControlID.
                if (dummy2.SourceType == 2) {
                    profileIdList.add(dummy2.LookupProfileID);
                    controlNameList.put(dummy2.LookupProfileID, dummy2.ControlID);
                }
                break;
            case 18: // list box
                final ListBoxInfo dummy4 = (ListBoxInfo) tempCtrl;
                if (dummy4.isLFieldMapped) {
                    profileIdList.add(dummy4.LProfileID);
                    controlNameList.put(dummy4.LProfileID, dummy4.ControlID);
                }
                if (dummy4.SourceType == 2) {
                    profileIdList.add(dummy4.LookupProfileID);
                    controlNameList.put(dummy4.LookupProfileID, dummy4.ControlID);
                }
                break;
            // A subform's child profile is added without a mapping check. Its own controls are
            // then walked recursively, so nested subforms are visited depth-first.
            case 10: // subform
                final SubFormInfo subformDummy = (SubFormInfo) tempCtrl;
                profileIdList.add(subformDummy.ChildProfileID);
                controlNameList.put(subformDummy.ChildProfileID, subformDummy.ControlID);
                for (final ControlInfo subCotrolInfo : subformDummy.Controls) {
                    reqCollectProfileIdPerControl(profileIdList, controlNameList, subCotrolInfo);
                }
                break;
            case 3: // check box
                final CheckBoxInfo dummy6 = (CheckBoxInfo) tempCtrl;
                if (dummy6.isLFieldMapped) {
                    profileIdList.add(dummy6.LProfileID);
                    controlNameList.put(dummy6.LProfileID, dummy6.ControlID);
                }
                break;
            case 8: // formula
                final FormulaInfo dummy7 = (FormulaInfo) tempCtrl;
                if (dummy7.isLFieldMapped) {
                    profileIdList.add(dummy7.LProfileID);
                    controlNameList.put(dummy7.LProfileID, dummy7.ControlID);
                }
                break;
            case 6: // date time picker
                final DateTimeInfo dummy8 = (DateTimeInfo) tempCtrl;
                if (dummy8.isLFieldMapped) {
                    profileIdList.add(dummy8.LProfileID);
                    controlNameList.put(dummy8.LProfileID, dummy8.ControlID);
                }
                break;
            case 12: // location
                final LocationInfo dummy9 = (LocationInfo) tempCtrl;
                if (dummy9.isLFieldMapped) {
                    profileIdList.add(dummy9.LProfileID);
                    controlNameList.put(dummy9.LProfileID, dummy9.ControlID);
                }
                break;
            default:
                // case not handled.
                break;
        }
    }


    /**
     * Creates a fresh helper per call; the instance carries no fields, so this only forwards the
     * arguments.
     */
    public static void collectProfileIdInForm(int formId, int formMappedProfileId, TabInfo[] tabInfoList) {
        new CollectProfileIdHelper().reqCollectProfileIdInForm(formId, formMappedProfileId, tabInfoList);
    }

    /**
     * With form sync mode 0, ParseMetadata.updateProfileMetaData skips the stored list and writes
     * a zero count, which means a full sync.
     */
    public static void deleteStoredProfileIdInCurrentForm() {
        SyncSettings.getInstance().setSyncSpecificProfileInfo("");
        SyncSettings.getInstance().setFormSyncMode(0);
    }
    /**
     * Has three outcomes: the stored object, a new default object when nothing deserializes, or
     * null after logging an exception.
     */
    public static SyncSpecificProfileInfo getProfileIdObjectInCurrentForm() {
        final SyncSpecificProfileInfo info;
        try {
            final String strSyncSpecificProfileInfo = SyncSettings.getInstance().getSyncSpecificProfileInfo();
            info = (SyncSpecificProfileInfo)CSSUtilities.StringToObject(strSyncSpecificProfileInfo);
            if(info == null) {
                return new SyncSpecificProfileInfo();
            }
        } catch (final Exception e) {
            Logger.e("CSU_GET | Find profile id in form",e);
            return null;
        }
        return info;

    }
    /**
     * Returns null on an exception, otherwise the stored id list or the default list of a new
     * object. ParseMetadata.updateProfileMetaData treats a null or empty result as a full sync.
     */
    public static Vector<Integer> getProfileIdListInCurrentForm() {
        final Vector<Integer> vector;
        try {
            final String strSyncSpecificProfileInfo = SyncSettings.getInstance().getSyncSpecificProfileInfo();
            final SyncSpecificProfileInfo spProfInfo = (SyncSpecificProfileInfo)CSSUtilities.StringToObject(strSyncSpecificProfileInfo);
            if(spProfInfo == null) {
                return new SyncSpecificProfileInfo().SyncSpProfileIds;
            }
            vector = spProfInfo.SyncSpProfileIds;
        } catch (final Exception e) {
            Logger.e("CSU_GET | Find profile id in form",e);
            return null;
        }
        return vector;
    }
}

/*
 * Converts a profile's filter conditions between a binary stream and a tree of ConditionInfo
 * records, and keeps a store of profile ids that carry a filter. parseByteToCondition reads a
 * length-prefixed block from the sync stream and, unless told to skip, hands it to parseV0.
 * parseV0 reads a condition count and a body length, then lets readOpenFormCondition fill the
 * condition tree recursively. parseConditionToByte writes the same layout back through getBytesV0
 * and revertBackCondition, patching in the body length once the body is written. The
 * conditionBuffer field is shared state for one write and is why every call uses a fresh instance.
 */
package com.evtavex.anynwfi.formclasses;

import com.DB.android.anywhere.EvtavexLibrary.CBufferedInputStream;
import com.DB.android.anywhere.EvtavexLibrary.CSSInputStream;
import com.DB.android.anywhere.EvtavexLibrary.ConditionInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileFilterInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.ByteVector;
import com.evtavex.anynwfi.common.CompareColumnType;
import com.evtavex.anynwfi.common.StoreArrayHelper;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ProfileFilter {
    private ByteVector conditionBuffer;
    public static final boolean SKIP_DATA = true;

    public final static int FIXED = 0;
    public final static int GLOBAL = 1;
    public final static int RUNTIME = 2;
    public final static int FUNCTION = 3;

    /**
     * Header is two ints, condition count then body length; the body is read through a stream
     * bounded to that length.
     */
    private void parseV0(CBufferedInputStream dis, ProfileInfo pInfo) {
        try {
            int nNoOfCond = dis.readInt();
            int dataLen = dis.readInt();
            if (dataLen > 0) {
                CBufferedInputStream bis = new CBufferedInputStream(dis, dataLen);
                CompareColumnType.getInstance().initColumnList(pInfo);
                readOpenFormCondition(bis, nNoOfCond, pInfo.rInfo.orzConditionInfo, pInfo.rInfo);
                // Consumes any unread bytes of the bounded body, so the outer stream ends right
                // after it.
                bis.skipRemainingBytes();
                // Clears the static column list that initColumnList filled above.
                CompareColumnType.compareColumnType = null;
                // Both fields refer to the same vector; isUseProfileFilter(ProfileInfo) relies on
                // changedConditionInfo being non-null, which happens only when the body length was
                // positive.
                pInfo.rInfo.changedConditionInfo = pInfo.rInfo.orzConditionInfo;
            }
        } catch (Exception e) {
            Logger.e("RFT_PV0 | Parse req filter", e);
        }
    }

    public static boolean isUseProfileFilter() {
        return SyncSettings.getInstance().getDesktopSyncVersion() >= 6;
    }

    /**
     * True only for a non-null profile on desktop sync version 6 or higher whose conditions were
     * actually parsed.
     */
    public static boolean isUseProfileFilter(ProfileInfo pInfo) {
        return pInfo != null
                && SyncSettings.getInstance().getDesktopSyncVersion() >= 6
                && pInfo.rInfo.changedConditionInfo != null;
    }

    /**
     * Returns a log string that records the path taken, e.g. "PF | 120 | S" for a parsed 120-byte
     * block or "PF | 0" for an empty one. Below sync version 6 nothing is read from dis.
     */
    public static String parseByteToCondition(CSSInputStream dis, ProfileInfo pInfo, boolean isSkip) {
        String strLog = "PF | ";
        try {

            if (ProfileFilter.isUseProfileFilter()) {
                // Block length is read big-endian, unlike the ints inside the block, which go
                // through CBufferedInputStream.
                int bufferLen = dis.ReadIntBE();

                if (bufferLen <= 0) {
                    strLog += "0";
                } else {
                    strLog += bufferLen;
                    byte[] buffer = new byte[bufferLen];
                    dis.read(buffer, 0, bufferLen);

                    if (JavaCompt.hasNull(buffer)) {
                        strLog += "EMPTY";
                    } else {
                        // The profile is recorded as filtered whether or not its data is skipped.
                        ProfileFilter.storeProfileFilterId(pInfo.ProfileID);
                        if (isSkip == SKIP_DATA) {
                            strLog += " | SKIP";
                        } else {
                            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                            CBufferedInputStream subDis = new CBufferedInputStream(bais);
                            // A fresh ProfileFilterInfo replaces any earlier conditions and
                            // runtime request info before parsing.
                            pInfo.rInfo = new ProfileFilterInfo();
                            new ProfileFilter().parseV0(subDis, pInfo);
                            subDis.close();
                            bais.close();
                            strLog += " | S";
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.e("PRF_FLT | " + strLog, e);
        }
        return strLog;
    }

    /**
     * Reads nNumOfCond records into condInfo. A record with sub-conditions recurses into its own
     * subConditionInfo. Otherwise it is a leaf with this layout: dest text, operator, ignore flag
     * (1 means true), source type, source text, one discarded int, then extra-data length and
     * bytes. On the first read error, it logs and stops, keeping the records already added.
     */
    private String readOpenFormCondition(CBufferedInputStream dis, int nNumOfCond, Vector<ConditionInfo> condInfo, ProfileFilterInfo rInfo) {
        String sText = "";
        int nCndCnt = 0;
        while (nCndCnt < nNumOfCond) {
            try {

                ConditionInfo condInfoRec = new ConditionInfo();
                condInfoRec.joinOperator = dis.readShort();
                condInfoRec.nNumOfSubCond = dis.readShort();
                if (condInfoRec.nNumOfSubCond == 0) {
                    condInfoRec.detailInfo = condInfoRec.getDetailInfo();
                    condInfoRec.detailInfo.DestText = dis.readString();
                    // Column type is looked up by the dest text without its first and last
                    // characters.
                    condInfoRec.detailInfo.columnType = CompareColumnType
                            .getInstance()
                            .getColumnType(condInfoRec.detailInfo.DestText
                                    .substring(1, condInfoRec.detailInfo.DestText.length() - 1));
                    condInfoRec.detailInfo.CondOperator = dis.readString();
                    condInfoRec.detailInfo.IsIgnoreCondtion = (dis.readShort() == 1);
                    condInfoRec.detailInfo.SourceType = dis.readShort();
                    // Each runtime-sourced leaf adds its column type and dest text to the
                    // profile's runtime request info.
                    if (condInfoRec.detailInfo.SourceType == RUNTIME) {
                        rInfo.runtimeReqInfo.add(
                                condInfoRec.detailInfo.columnType,
                                condInfoRec.detailInfo.DestText);
                    }
                    condInfoRec.detailInfo.SourceText = dis.readString();
                    // This int is read and discarded; revertBackCondition writes 0 here.
                    dis.readInt();
                    int dataLen = condInfoRec.detailInfo.extraDataLen = dis.readInt();
                    if (dataLen > 0) {
                        condInfoRec.detailInfo.extraData = new byte[dataLen];
                        dis.read(condInfoRec.detailInfo.extraData);
                    }
                } else {
                    readOpenFormCondition(dis, condInfoRec.nNumOfSubCond, condInfoRec.subConditionInfo, rInfo);
                }
                condInfo.add(condInfoRec);
                nCndCnt++;
            } catch (Exception ex) {
                Logger.e("REQ_FLT", ex);
                break;
            }
        }
        return sText;
    }

    public static byte[] parseConditionToByte(Vector<ConditionInfo> conditionInfo) {
        return new ProfileFilter().getBytesV0(conditionInfo);
    }

    /**
     * Writes the same layout parseV0 reads and returns null if writing fails.
     */
    private byte[] getBytesV0(Vector<ConditionInfo> conditionInfo) {
        byte[] bs = null;
        try {
            conditionBuffer = new ByteVector(0);
            int numItem = conditionInfo.size();
            conditionBuffer.putInt(numItem);
            // Placeholder for the body length, overwritten below once the body size is known.
            conditionBuffer.putInt(0);//Data len
            revertBackCondition(numItem, conditionInfo);
            // The body is everything after the two 8-byte header ints, e.g. a 48-byte buffer gives
            // 40.
            int dataLen = conditionBuffer.size() - 8;
            conditionBuffer.putInt(dataLen, 4);
            bs = conditionBuffer.toBytes();
        } catch (Exception e) {
            Logger.e("ONG_TRK | Filter condtion", e);
        }
        return bs;
    }

    /**
     * Mirrors readOpenFormCondition: each string is preceded by a short from atLength. The
     * sub-condition count is taken from the subConditionInfo list size.
     */
    private void revertBackCondition(int nNumOfCond, Vector<ConditionInfo> vctConditionInfoList) {
        for (int nCndCnt = 0; nCndCnt < nNumOfCond; nCndCnt++) {
            ConditionInfo condRec = vctConditionInfoList.get(nCndCnt);
            conditionBuffer.putShort(condRec.joinOperator);
            int nNumOfSubCondRec = condRec.subConditionInfo.size();
            conditionBuffer.putShort(nNumOfSubCondRec);
            if (nNumOfSubCondRec == 0) {
                ConditionInfo.DetailInfo details = condRec.detailInfo;
                conditionBuffer.putShort(atLength(details.DestText));
                conditionBuffer.putString(details.DestText);
                conditionBuffer.putShort(atLength(details.CondOperator));
                conditionBuffer.putString(details.CondOperator);
                conditionBuffer.putShort(details.IsIgnoreCondtion ? 1 : 0);
                conditionBuffer.putShort(details.SourceType);
                // Any source type other than FIXED writes the resolved SourceTextResult instead of
                // the raw SourceText.
                String resultText = details.SourceType != 0 ? details.SourceTextResult : details.SourceText;
                if (JavaCompt.hasNull(resultText)) {
                    resultText = "";
                }
                // For column type 1 an empty value is written as "0".
                if (resultText.isEmpty() && details.columnType == 1) {
                    resultText = "0";
                }
                conditionBuffer.putShort(atLength(resultText));
                conditionBuffer.putString(resultText);
                conditionBuffer.putInt(0);
                // [!Extra data]
                conditionBuffer.putInt(details.extraDataLen);
                if (details.extraDataLen > 0) {
                    conditionBuffer.putByteArray(details.extraData, 0, details.extraDataLen);
                }
            } else {
                revertBackCondition(nNumOfSubCondRec, condRec.subConditionInfo);
            }
        }
    }

    /**
     * Length prefix is twice the character count, e.g. "abc" gives 6, and null gives 0; it fits in
     * a short only up to 16383 characters.
     */
    private short atLength(String text) {
        return (short) (text != null ? text.length() * 2 : 0);
    }

    public static void storeProfileFilterId(int profileId) {
        String profileName = DBProfileHandler.getProfileName(profileId);
        // Maps the profile id to its name under store key 2, the key every method below reads or
        // clears.
        StoreArrayHelper.put(2, profileId, profileName);
    }

    public static void removeProfileFilterId(int profileId) {
        StoreArrayHelper.remove(2, profileId);
    }

    public static void removeAllProfileFilterId() {
        StoreArrayHelper.removeAll(2);
    }

    /**
     * Copies the stored keys into a new list in HashMap iteration order.
     */
    public static ArrayList<Integer> getProfileFilterIdArrayList() {
        HashMap<Integer, Object> obj = StoreArrayHelper.toList(2);
        ArrayList<Integer> keyArray = new ArrayList<>();
        keyArray.addAll(obj.keySet());
        return keyArray;
    }

    public static HashMap<Integer, Object> getProfileFilterIdIdHashMap() {
        return StoreArrayHelper.toList(2);
    }
}

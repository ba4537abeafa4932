package com.evtavex.anynwfi.common;

import android.text.TextUtils;

import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.formclasses.ProfileFilter;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.data.CdKeyManager;

import java.util.ArrayList;
import java.util.Vector;

public class ParseMetadata {
    private static final int SIZE = 0;
    private static final int SIZE_OFFSET = 2;

    /**
     * prepareMetaData Method builds the get-metadata request packet.
     * 
     * @param syncMsgId sync message id, 0 when sync is initiated now
     * @param partMsgId part message id
     * @return byte []
     */
    public static byte[] prepareMetaData(final int syncMsgId,
                                         final int partMsgId) {

        int mSize = SIZE;
        final ByteVector dataToSend = new ByteVector(mSize);

        // putting message Identifier (get metadata request)
        dataToSend.putShort((short) 1);
        dataToSend.putInt(mSize);// dummy value

        // putting sync type and MsgID
        if (syncMsgId == 0) {
            // sync is initiated now
            dataToSend.putByte((byte) 0x01);
            dataToSend.putInt(-1);
            dataToSend.putInt(-1);
        } else {
            // sync is not initiated now & request for part metadata
            dataToSend.putByte((byte) 0x02);
            dataToSend.putInt(syncMsgId);
            dataToSend.putInt(partMsgId);
        }

        int tempFlag = 0;
        if(SyncSettings.getInstance().getRequestAppSettingFlag() == 1){
            tempFlag = 1;
        } else {
            tempFlag = 0;
        }
        dataToSend.putShort((short) tempFlag);

        // putting new Date Time Info
        dataToSend.putInt(7);

        // manage profile id list
        updateProfileMetaData(dataToSend);

        if (SyncSettings.getInstance().isSyncingInManualMode() || SyncSettings.getInstance()
                                                      .getSyncMode() == 1)
        {
            tempFlag = 0; // 0 => all/no Limitation 1 => Restricted Sync
        } else {
            tempFlag = 1; // 0 => all/no Limitation 1 => Restricted Sync
        }
        dataToSend.putInt(tempFlag);

        // put encryption flag and authentication info
        if(CdKeyManager.isUseCd()) {
            boolean isSupportedCd = CdKeyManager.isSupportedCd();
            if(isSupportedCd) {
                final String pbKey = CdKeyManager.getPk();
                if(!TextUtils.isEmpty(pbKey)) {
                    dataToSend.putInt(pbKey.length() * 2);
                    dataToSend.putString(pbKey);
                } else {
                    isSupportedCd = false;
                }
            }
            if(!isSupportedCd) {
                dataToSend.putInt(0);
            }
        }

        // size will be true after 6
        mSize = dataToSend.size() - 6;
        dataToSend.putInt(mSize, SIZE_OFFSET);
        return dataToSend.toBytes();
    }

    /**
     * Update profile meta data as per existing structure.
     * 
     * @param dataToSend
     */
    public static void updateProfileMetaData(final ByteVector dataToSend) {
        boolean isFullSync = true;
        if (SyncSettings.getInstance().getFormSyncMode() != 0) {
            final Vector<Integer> profileListInForm = CollectProfileIdHelper.getProfileIdListInCurrentForm();
            if (profileListInForm != null && !profileListInForm.isEmpty()) {
                isFullSync = false;
                final int pIdSize = profileListInForm.size();
                dataToSend.putInt(pIdSize);
                final ArrayList<Integer> profileFilterList = ProfileFilter
                        .getProfileFilterIdArrayList();
                for (int profileId : profileListInForm) {
                    dataToSend.putInt(profileId);
                    boolean isAddedZero = true;
                    if (!JavaCompt.hasNull(profileFilterList) && profileFilterList.contains(profileId)) {
                        final ProfileInfo pInfo = ProfileInfo.getInfo(profileId);
                        if (ProfileFilter.isUseProfileFilter(pInfo)) {
                            final byte[] filterBuffer = ProfileFilter
                                    .parseConditionToByte(pInfo.rInfo.changedConditionInfo);
                            dataToSend.putInt(filterBuffer.length);
                            dataToSend.putByteArray(filterBuffer, 0, filterBuffer.length);
                            isAddedZero = false;
                        }
                    }
                    if (isAddedZero) {
                        // size zero for filters
                        dataToSend.putInt(0);
                    }
                }
            }
        }
        if (isFullSync) {
            // no specific profiles - full sync
            dataToSend.putInt(0);
        }
    }

    public static byte[] prepareBackSyncMetadata(final int offsetDataToSend) {

        int mSize = SIZE;
        final ByteVector dataToSend = new ByteVector(mSize);

        // putting message Identifier (back sync metadata request)
        dataToSend.putShort((short) 3);
        dataToSend.putInt(mSize);// dummy value

        if (offsetDataToSend == 0) {
            // sync is initiated now
            dataToSend.putByte((byte) 0x01);
        } else {
            // sync is not initiated now & request for part metadata
            dataToSend.putByte((byte) 0x02);
        }

        // putting new Date Time Info
        dataToSend.putInt(7);

        // Specify DesktopSyncService version
        dataToSend.putInt(SyncSettings.getInstance().getDesktopSyncVersion());

        // put encryption flag and authentication info:
        // first the key from getPk, then the key from getDpk
        if(CdKeyManager.isUseCd()) {
            boolean isSupportedCd = CdKeyManager.isSupportedCd();
            if(isSupportedCd) {
                for (int i = 0; i < 2; i++) {
                    String key;
                    if(i == 0) {
                        key = CdKeyManager.getPk();
                    } else {
                        key = CdKeyManager.getDpk();
                    }
                    if (!TextUtils.isEmpty(key)) {
                        dataToSend.putInt(key.length() * 2);
                        dataToSend.putString(key);
                    } else {
                        dataToSend.putInt(0);
                    }
                }
            } else {
                dataToSend.putInt(0);
                dataToSend.putInt(0);
            }
        }
        // size will be true after 6
        mSize = dataToSend.size() - 6;
        dataToSend.putInt(mSize, SIZE_OFFSET);
        return dataToSend.toBytes();
    }
}

/*
 * Compresses a file, optionally encrypts it, and opens an input stream on the result. It then
 * issues a 20-byte header for each chunk of at most 1 MiB, tracking progress in the shared offset
 * and part counter. It also reads the desktop's setup metadata and processes its acknowledgement
 * packet: on "OK" the per-record acks update sync profiles and pending tables, and on a first
 * "TryAgain" the prepared file is dropped and tryAgainCounter is set. PrepareData, which the
 * constructor runs, must succeed before headers or acks are handled.
 */
package com.evtavex.anynwfi.synchronization;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.AckErrorMessage;
import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CSSInputStream;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.MessageInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.common.ByteArrayStreamCompat;
import com.evtavex.anynwfi.common.ByteVector;
import com.evtavex.anynwfi.common.ParseMetadata;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.data.CdKeyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class OngoingBackSyncInfo {
    /**
     * Compressed, and possibly encrypted, copy of the input file; it is deleted once the desktop
     * answers "OK" or the first "TryAgain".
     */
    File DataToSync;
    public FileInputStream fin;
    /**
     * Transfer ID written into every header and checked by IsPartSyncValid; it starts at 1 and
     * this class never changes it.
     */
    int BSyncMsgID = 1;
    /**
     * Counts the parts handed out so far, so the first header carries 1.
     */
    int BSyncLastPartMsgID = 0;
    int LengthOfDataToSend = 0;
    int OffsetDataToSend = 0;
    /**
     * Largest chunk per part: 1,048,576 bytes.
     */
    int DataTransferLimit = 1024 * 1024;
    /**
     * Size of the most recent part, set by GetNextPartToSend.
     */
    public int PartDataLength = 0;
    public int tryAgainCounter = 0;

    public OngoingBackSyncInfo (File file) {
        tryAgainCounter = 0;
        PrepareData(file);
    }

    /**
     * True only after ProcessAck has seen a first "TryAgain" response.
     */
    public boolean isStartBackSyncAgain() {
        if (tryAgainCounter > 0)
            return true;
        return false;
    }

    /**
     * Compares total length with bytes already assigned to parts; if PrepareData failed, both stay
     * 0 and this returns false.
     */
    public boolean isAnotherBSync()
    {
        if (LengthOfDataToSend > OffsetDataToSend)
            return true;
        return false;
    }

    /**
     * Accepts a reply only if it names this transfer and the latest part number, so a reply to an
     * earlier part is rejected once a later header has been issued.
     */
    public boolean IsPartSyncValid(int MsgID, int LastPartMsgID)
    {
        if ((BSyncMsgID == MsgID) && (BSyncLastPartMsgID == LastPartMsgID))
            return true;
        return false;
    }

    /**
     * Sizes the next part as the lesser of the remaining bytes and the limit, then advances the
     * offset and part number before encoding the header. For 2,500,000 bytes the parts are
     * 1,048,576, 1,048,576 and 402,848 bytes, numbered 1 to 3, and isAnotherBSync turns false
     * after the third. Only the header is built here; no bytes are read from fin.
     */
    public byte[] GetNextPartToSend() throws IOException {
        int RemainingLen = LengthOfDataToSend - OffsetDataToSend;
        if (RemainingLen <= DataTransferLimit)
            PartDataLength = RemainingLen;
        else
            PartDataLength = DataTransferLimit;

        OffsetDataToSend += PartDataLength;
        BSyncLastPartMsgID ++;

        //Create metadata for this PartData
        byte []MetadataToSend = new byte[]{0x0, 0x0, 0x0, 0x10, //Metadata Length
                0x0, 0x0, 0x0, 0x0,  //MsgID
                0x0, 0x0, 0x0, 0x0, //DataLength
                0x0, 0x0, 0x0, 0x0, //LastPartBackSyncMsgID
                0x0, 0x0, 0x0, 0x0  //PartDataLength
        };

        byte [] Buffer;
        Buffer = CSSUtilities.intToByteArray(BSyncMsgID);
        System.arraycopy(Buffer, 0, MetadataToSend, 4, 4);

        Buffer = CSSUtilities.intToByteArray(LengthOfDataToSend);
        System.arraycopy(Buffer, 0, MetadataToSend, 8, 4);

        Buffer = CSSUtilities.intToByteArray(BSyncLastPartMsgID);
        System.arraycopy(Buffer, 0, MetadataToSend, 12, 4);

        Buffer = CSSUtilities.intToByteArray(PartDataLength);
        System.arraycopy(Buffer, 0, MetadataToSend, 16, 4);

        return MetadataToSend;
    }


    /**
     * Advances the offset and part number the same way as GetNextPartToSend, then writes the same
     * five header fields through a ByteVector.
     */
    private void testGetNextPartToSend() {
        int RemainingLen = LengthOfDataToSend - OffsetDataToSend;
        if (RemainingLen <= DataTransferLimit)
            PartDataLength = RemainingLen;
        else
            PartDataLength = DataTransferLimit;

        OffsetDataToSend += PartDataLength;
        BSyncLastPartMsgID ++;

        ByteVector dataToSend = new ByteVector(20);
        dataToSend.putInt(16);          //Metadata length
        dataToSend.putInt(BSyncMsgID);
        dataToSend.putInt(LengthOfDataToSend);
        dataToSend.putInt(BSyncLastPartMsgID);
        dataToSend.putInt(PartDataLength);
    }

    /**
     * Zips the file, and encrypts the archive when the global encryption flag is 1. On any failure
     * it only logs, so the length keeps its earlier value and fin may stay null.
     */
    public void PrepareData(File file) {
        try {
            DataToSync = CSSUtilities.ZipData(file);
            if (SyncSettings.getInstance().getEncryptionFlag() == 1)
                DataToSync = CSSUtilities.getInstance().encryptData(DataToSync);
            // The file length is narrowed to int because every header field is four bytes.
            LengthOfDataToSend = (int) DataToSync.length();
            fin = new FileInputStream(DataToSync);
        } catch (Exception ex) {
            logHandler.getInstance().appendLogEntry("<OBSI.PD>" + ex.toString());
        }
    }

    /**
     * Reads ack messages until the stream is empty or a type-0 message arrives. Each message
     * starts with a two-byte big-endian type; unknown types are skipped without reading a body, so
     * their bytes are then taken as the next type. Any exception stops the loop and is logged,
     * leaving later acks unprocessed.
     */
    public void ProcessDataAck(CSSInputStream dis) {
        try {
            short MsgType;
            try {
                while (dis.available() != 0)
                {
                    byte [] header = new byte[4];
                    dis.read(header, 0, 2);
                    // Combines two bytes big-endian, e.g. 0x00 0x07 gives 7.
                    MsgType =  (short) ((short) ((header[0] & 0xFF) << 8) | (header[1] & 0xFF))  ;

                    if (MsgType == 0) //Last ACK Message is received
                        return;

                    switch (MsgType)
                    {
                        // Body layout: profile ID, record source and record ID as four bytes each,
                        // a two-byte status, a two-byte info length, that many UTF-16LE bytes and
                        // two reserved bytes.
                        case 7: //ACK_DTA
                        {
                            byte [] buffer = new byte[4];
                            dis.read(buffer, 0, 4);
                            int Profile_ID = ((buffer[0] & 0xFF) << 24 )|(buffer[1] & 0xFF) << 16 |
                                    (buffer[2] & 0xFF) << 8  | ( buffer[3] & 0xFF);

                            dis.read(buffer, 0, 4);
                            int recordSource = ((buffer[0] & 0xFF) << 24) | (buffer[1] & 0xFF) << 16 |
                                    (buffer[2] & 0xFF)  << 8 | (buffer[3] & 0xFF);

                            dis.read(buffer, 0, 4);
                            int recordID = ((buffer[0] & 0xFF) << 24) |  (buffer[1] & 0xFF) << 16|
                                    (buffer[2] & 0xFF) <<  8 | (buffer[3] & 0xFF);

                            dis.read(buffer, 0, 2);
                            short status = (short) ((short) ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF));

                            logHandler.getInstance().appendLogEntry("ACK_DTA | " + Profile_ID + " | " + recordSource + " | " + recordID + " | " + status);

                            dis.read(buffer, 0, 2);
                            short RecInfoLen = (short) ((short) ((buffer[0] & 0xFF) << 8) | ( buffer[1] & 0xFF));
                            // A negative length throws here, which ends the whole loop through the
                            // catch below.
                            byte [] RecInfoData = new byte[RecInfoLen];
                            dis.read(RecInfoData, 0, RecInfoLen);
                            String recordInfo = new String(RecInfoData, "UTF-16LE");

                            dis.read(buffer, 0, 2);
                            short reserved = (short) ((short) ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF));

                            String Ack_Type = "";
                            short newStatus = -1000;

                            ProfileInfo pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
                            short OriginalSyncStatus = DBProfileHandler.getSyncStatusInSyncProfile(pInfo,recordSource, recordID);
                            // Labels the ack for logging from the status the record had before
                            // syncing: 1 or -4 is an add, 2 or -5 an update, 3 or -6 a delete, and
                            // 0 means already synced.
                            switch (OriginalSyncStatus)
                            {
                                case 1:
                                case -4:
                                    Ack_Type = "Add_Record";
                                    break;
                                case 2:
                                case -5:
                                    Ack_Type = "Update_Record";
                                    break;
                                case 3:
                                case -6:
                                    Ack_Type = "Delete_Record";
                                    break;
                                case 0:
                                    // This runs before Ack_Type is assigned, so the label in this
                                    // entry is empty.
                                    logHandler.getInstance().appendLogEntry("Record already Synced < RS : " + recordSource + " RID : " + recordID + ", PID : "+Integer.toString(Profile_ID)+", Ack Of " + Ack_Type);
                                    Ack_Type = "Already_Synced";
                                    break;
                                default:
                                    Ack_Type = "UNKNOWN : " + OriginalSyncStatus;
                                    break;
                            }

                            // Status 1 means the desktop accepted the record: the backup copy is
                            // removed and the info text is replaced with "Synced", so the conflict
                            // checks below cannot match.
                            if (status == 1)
                            {
                                newStatus = 0;
                                BackupHandler.removeRecord(pInfo.Name, pInfo.Destination, recordSource, recordID);
                                recordInfo = "Synced";

                            }
                            else if(status == 0 )
                            {
                                logHandler.getInstance().appendLogEntry("ERROR : " + recordInfo);
                                AckErrorMessage ackError = new AckErrorMessage(recordID, recordSource, 0);
                                SyncSettings.getInstance().setAckMessage(ackError);
                                SyncSettings.getInstance().setMessageString("Syncing Finished.");
                                SyncSettings.getInstance().setBackSyncMessageType(2);
                                switch (OriginalSyncStatus)
                                {
                                    case 1:
                                    case -1:
                                    case -4:
                                        newStatus = -1;
                                        break;
                                    case 2:
                                    case -2:
                                    case -5:
                                        newStatus = -2;
                                        break;
                                    case 3:
                                    case -3:
                                    case -6:
                                        newStatus = -3;
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // The desktop's info text is matched exactly, ignoring case. A
                            // conflict marks the record -7 with error ID 1, and a pending profile
                            // deletion raises error ID 2 without changing the status.
                            if (recordInfo != null ) {
                                int errorId = 0;
                                if (recordInfo.equalsIgnoreCase("record data updated at desktop.")) {
                                    logHandler.getInstance().appendLogEntry("<CONFLICT>" + Profile_ID + "|" + recordSource + "|" + recordID + "|" + status);
                                    newStatus = -7;
                                    errorId = 1;
                                }
                                else
                                if (recordInfo.equalsIgnoreCase("Profile would be deleted on Desktop.")) {
                                    errorId = 2;
                                }
                                if (errorId > 0) {
                                    AckErrorMessage ackError = new AckErrorMessage(recordID, recordSource, errorId);
                                    SyncSettings.getInstance().setAckMessage(ackError);
                                    SyncSettings.getInstance().setMessageString("Syncing Finished.");
                                    SyncSettings.getInstance().setBackSyncMessageType(2);
                                }
                            }


                            int Result;
                            // A successful delete removes the record from the sync profile; every
                            // other outcome stores newStatus and the info text. Both paths set the
                            // refresh flag.
                            if (((OriginalSyncStatus == 3) || (OriginalSyncStatus == -3) || (OriginalSyncStatus == -6))  && (status == 1) )
                            {
                                Result = DBProfileHandler.recordRemoveInSyncProfile(pInfo, recordSource, recordID);
                                SyncSettings.getInstance().setRefreshFlag(true);
                            }
                            else {
                                Result = DBProfileHandler.updateRecordAckInSyncProfile(pInfo, recordSource, recordID, newStatus, recordInfo);
                                SyncSettings.getInstance().setRefreshFlag(true);
                            }

                            // Only when the profile update reports 1 are the record's rows in
                            // ackRemainTable and resendRecordsTab deleted, keyed by profile name,
                            // source and record ID.
                            if(Result == 1 )
                            {
                                String profileName = DBProfileHandler.getProfileName(Profile_ID);
                                // Escape quotes so the name cannot break out of the SQL literal
                                String safeProfileName = profileName == null ? null : profileName.replace("'", "''");

                                DatabaseHandler.getInstance().execSQL("DELETE From ackRemainTable where " +
                                        "profileName='" + safeProfileName + "' " +
                                        "AND wdbvpSource = " + recordSource + " " +
                                        "AND wdbvpRecID = " + recordID, 0);

                                DatabaseHandler.getInstance().execSQL("DELETE From resendRecordsTab where " +
                                        "profileName='" + safeProfileName + "' " +
                                        "AND wdbvpSource = " + recordSource + " " +
                                        "AND wdbvpRecID = " + recordID, 0);
                            }
                            else
                                logHandler.getInstance().appendLogEntry("<ACK.PD><1>"+" Error : recSrc = "+recordSource+", "+"Profile ID= "+ Profile_ID + ", Ack Of " + Ack_Type);

                            break;
                        }
                        // Body is a big-endian short result and a long timestamp. On result 1 the
                        // message stored under that timestamp has its first "Desktop" recipient
                        // marked delivered and is saved.
                        case 8: //MessageStatusACK
                        {
                            short Result = dis.ReadShortBE();
                            long datetime = dis.ReadLongBE();
                            if(Result == 1)
                            {
                                MessageInfo mInfo = DBProfileHandler.getMessageInfo(datetime);
                                if(mInfo != null)
                                {
                                    for(int i = 0; i < mInfo.To.length; i++)
                                    {
                                        if (mInfo.To[i].equals("Desktop"))
                                        {
                                            mInfo.status[i] = true;
                                            DBProfileHandler.UpdateMessageInfo(mInfo);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            catch (Exception ex) {
                logHandler.getInstance().appendLogEntry("<OTSI.PDA><#3>" + ex.toString());
            }
        }
        catch (Exception ex) {
            logHandler.getInstance().appendLogEntry("<OTSI.PDA><#2>" + ex.toString());
        }
    }

    /**
     * Delegates to ParseMetadata with the current send offset, so a restarted transfer reports how
     * far it had reached.
     */
    private byte[] prepareBackSyncMetadataV0(int offsetDataToSend) {
        return ParseMetadata.prepareBackSyncMetadata(offsetDataToSend);
    }

    byte[] GetInitMetadataForBackSync(){
        return prepareBackSyncMetadataV0(OffsetDataToSend);
    }

    public void parseBSyncMetaData(byte[] Metadata) {
        this.parseBSyncMetaData_V0(Metadata);
    }

    /**
     * Skips the first 9 bytes and reads the desktop sync version. If more than those 13 bytes
     * exist, it reads an upgrade flag, and a minimum device version only when the flag is 1. Then,
     * if CdKeyManager.isUseCd() is true and bytes remain, it reads a length-prefixed key and
     * stores it. Metadata shorter than 9 bytes makes copyOfRange throw.
     */
    public void parseBSyncMetaData_V0(byte[] Metadata) {
        byte [] buffer;
        buffer = Arrays.copyOfRange(Metadata, 9, Metadata.length);

        ByteArrayStreamCompat stream = new ByteArrayStreamCompat(buffer);

        int DesktopSyncVersion = stream.readInt();
        SyncSettings.getInstance().setDesktopSyncVersion(DesktopSyncVersion);
        if (Metadata.length > 13) {
            short nIsUpgradeRequired = stream.readShort();
            int nMinRequiredDeviceSyncVersion = 0;
            if (nIsUpgradeRequired == 1)
                nMinRequiredDeviceSyncVersion = stream.readInt();

            SyncSettings.getInstance().setMinimumDeviceSyncVersion(nIsUpgradeRequired != 0, nMinRequiredDeviceSyncVersion);

            if(CdKeyManager.isUseCd() && stream.available()>0) {
                int pbKeyLen = stream.readInt();
                String pbKey = stream.readString(pbKeyLen);


                CdKeyManager.storeDpk(pbKey);
            }
        }
    }

    /**
     * Returns true on every path, including errors, so callers learn nothing from the result. The
     * packet starts with a two-byte encryption marker, then a big-endian short length, a UTF-16LE
     * response string and a four-byte message length, followed by the ack messages.
     */
    public boolean ProcessAck(byte [] AckData) {

        try {
            byte[] data = new byte[2];
            ByteArrayInputStream ackStream = null;
            CSSInputStream dis = null;
            try {

                ackStream = new ByteArrayInputStream(AckData);

                ackStream.read(data);

                // Marker 1 means the rest is encrypted. The global encryption flag is set to
                // match, so PrepareData encrypts later data the same way.
                if (( CSSUtilities.GetShort(data, true)) == 1 ) //DataPacket is Encrypted
                {
                    SyncSettings.getInstance().setEncryptionFlag(1);
                    dis = new CSSInputStream(CSSUtilities.DecryptData(1, ackStream));
                }
                else //DataPacket is not Encrypted
                {
                    SyncSettings.getInstance().setEncryptionFlag(0);
                    dis = new CSSInputStream(ackStream);
                }
                short sResponseDataLength = dis.ReadShortBE();
                byte [] ResponseData = new byte[sResponseDataLength];
                dis.read(ResponseData, 0, sResponseDataLength);
                String sResponseData = new String(ResponseData,"UTF-16LE").toString();

                // Reading this value leaves the stream positioned at the first ack message for
                // ProcessDataAck.
                int nMessageLength = dis.ReadIntBE();


                if (sResponseData.compareTo("OK") == 0) {
                    // Closing a ByteArrayInputStream has no effect, so dis can still be read after
                    // this. The prepared file is deleted before the acks are processed.
                    try {
                        ackStream.close();
                        DataToSync.delete();
                    } catch (Exception ex1) {
                    }


                    ProcessDataAck(dis);
                }


                if (dis != null) {
                    try {
                        dis.close();
                    } catch (Exception ex) {
                        //do nothing
                    }
                }


                // Any response other than "TryAgain" ends here; a non-"OK" answer skips the acks
                // entirely.
                if (!sResponseData.equals("TryAgain")) {

                    return true;
                }

                // A second "TryAgain" returns without deleting anything or changing the counter.
                if (tryAgainCounter != 0) {

                    return true;
                }

                try {
                    logHandler.getInstance().appendLogEntry("GET_ACK | TryAgain");
                    ackStream.close();
                    DataToSync.delete();
                } catch (Exception ex1) {
                }

                // Marks the retry, so isStartBackSyncAgain now reports true.
                tryAgainCounter = 1;



            } catch (Exception ex) {
                try {
                    Logger.e("GET_ACK | ", ex);
                } catch (Exception ex1) {
                    Logger.e("GET_ACK | ", ex1);
                }
                return true;
            }


        } catch (Exception ex) {
            Logger.e("GET_ACK | ", ex);
            return true;
        }

        return true;

    }
}

/*
 * Receives a sync transfer from the desktop into a file named sync.dat, then parses that file and
 * applies each message in it to the device's profiles, records, forms, reports, passwords, logos,
 * variables, macros and settings. For every part, ProcessTSyncMetadata must run before
 * ProcessTSyncData, because the first part creates the file and its output stream.
 * ProcessTSyncData replies PartialOK until the received count equals the total length; then it
 * closes the stream, runs ExtractData and frames an OK or ER reply. ExtractData shares state
 * through the SyncSettings singleton and the static profile cache and record adder, so earlier
 * messages change how later ones are read.
 */
package com.evtavex.anynwfi.synchronization;

import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.DB.android.anywhere.EvtavexDatabase.PushNotificationHandler;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.AutoSyncInfo;
import com.DB.android.anywhere.EvtavexLibrary.BackupHandler;
import com.DB.android.anywhere.EvtavexLibrary.CBufferedInputStream;
import com.DB.android.anywhere.EvtavexLibrary.CSSField;
import com.DB.android.anywhere.EvtavexLibrary.CSSInputStream;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.CommandInfo;
import com.DB.android.anywhere.EvtavexLibrary.ConditionInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.ExtraFormInfo;
import com.DB.android.anywhere.EvtavexLibrary.FormHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormInfo;
import com.DB.android.anywhere.EvtavexLibrary.GlobalVariableInfo;
import com.DB.android.anywhere.EvtavexLibrary.HelpInfo;
import com.DB.android.anywhere.EvtavexLibrary.LogoInfo;
import com.DB.android.anywhere.EvtavexLibrary.Macro;
import com.DB.android.anywhere.EvtavexLibrary.MacroGroupInfo;
import com.DB.android.anywhere.EvtavexLibrary.MacroInfo;
import com.DB.android.anywhere.EvtavexLibrary.MessageHandler;
import com.DB.android.anywhere.EvtavexLibrary.MessageInfo;
import com.DB.android.anywhere.EvtavexLibrary.MultipleRecordAdder;
import com.DB.android.anywhere.EvtavexLibrary.PreferenceSettingInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportHandler;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TabEventInfo;
import com.DB.android.anywhere.EvtavexLibrary.TimeStamp;
import com.DB.android.anywhere.EvtavexLibrary.UserInfo;
import com.evtavex.anynwfi.common.ByteArrayStreamCompat;
import com.evtavex.anynwfi.common.CompareColumnType;
import com.evtavex.anynwfi.common.ParseMetadata;
import com.evtavex.anynwfi.common.XmlParseBuilder;
import com.evtavex.anynwfi.formclasses.ProfileFilter;
import com.evtavex.anynwfi.model.ExtraPrefSetting;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.data.CdKeyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the state of one multi-part transfer in instance fields and two static caches that live
 * across transfers. The static profile and adder caches let runs of record messages for the same
 * profile skip reloading it. The file handle opened on the first part is read back by ExtractData
 * and also bounds block sizes in checkBlockLength.
 */
public class OngoingTrackSyncInfo
{
	/**
	 * Zero means no transfer is under way. ProcessTSyncMetadata tests this to choose between the
	 * first-part branch (create file, read length) and the later-part branch (update part ID
	 * only).
	 */
	public int SyncMsgID = 0;
	/**
	 * Big-endian int from metadata bytes 8 to 11. It is replaced on every part and echoed back
	 * through ParseMetadata when reply metadata is built.
	 */
	public int PartMsgID = 0;
	/**
	 * Total payload size from metadata bytes 4 to 7. The value -1 is the idle sentinel: with
	 * ReceivedBytesCount at 0, isAnotherSync returns false, and ProcessTSyncData's equality test
	 * cannot match.
	 */
	public int SyncDataLength = -1;
	/**
	 * Compared against SyncDataLength by isAnotherSync and ProcessTSyncData. Only exact equality
	 * counts as complete.
	 */
	public int ReceivedBytesCount = 0;

	/**
	 * Opened over rawFile on the first part. ProcessTSyncData closes it and sets it to null once
	 * the transfer is complete.
	 */
	FileOutputStream DataBuffer;
	/**
	 * First byte of the decoded payload. It controls which branch ExtractData takes: 2 resets the
	 * request ID, 5 and 7 wipe all profiles, and 0 or 1 parse messages. Message type 6 can
	 * overwrite it with 0 before returning.
	 */
	public byte CallAgainFlag = 0;
	/**
	 * Points at sync.dat on external storage or in the app files directory. ExtractData opens it,
	 * and checkBlockLength uses its size as the base for the largest block it accepts.
	 */
	File rawFile;
	/**
	 * Static cache of the profile last used by record add, update and delete messages (types 3, 4,
	 * 5). Type 2 clears it when that profile is deleted, and flags 5 and 7 clear it when every
	 * profile is removed.
	 */
	public static ProfileInfo			pInfo;
	/**
	 * Static adder reused by type 6 messages. It is created once, then reset whenever a message
	 * names a different profile ID.
	 */
	public static MultipleRecordAdder	mra;

	/**
	 * Becomes false when CallAgainFlag is 1, which means more updates are pending. While it is
	 * false, registration messages 15 to 18 no longer set the finished status with message type 2.
	 */
	public boolean	isNoNewUpdate = true;

	public void Reset()
	{
		// Returns the counters to their initial values, so the next metadata call takes the
		// first-part branch: SyncMsgID 0 means a new ID, a new length and a fresh file.
		try
		{
			this.SyncMsgID = 0;
			this.PartMsgID = 0;
			this.SyncDataLength = -1;
			this.ReceivedBytesCount = 0;

			DataBuffer = null;
		}
		catch (Exception ex) {
			ex.printStackTrace();}
	}

	public boolean isAnotherSync()
	{
		// Example: with SyncDataLength 5000 and ReceivedBytesCount 3000 this is true. After Reset,
		// -1 > 0 is false.
		if(this.SyncDataLength > this.ReceivedBytesCount)
		{
			return true;
		}

		return false;
	}

	//process metadata
	boolean ProcessTSyncMetadata(byte[] Metadata)
	{

		// Header bytes 0-3 are the message ID, 4-7 the total length and 8-11 the part ID, all
		// big-endian. Anything past byte 16 is optional version data. A header shorter than 12
		// bytes throws on indexing, and a null array throws at once; the catch turns both into
		// false.
		try
		{
			if(Metadata.length > 16)
	        {
				byte[] dividedBuffer;
				dividedBuffer = Arrays.copyOfRange(Metadata, 16, Metadata.length);

	            // The stream starts at offset 16, so the first readInt takes bytes 16 to 19. Those
	            // are the desktop sync version, which is stored globally before any other field is
	            // read.
	            ByteArrayStreamCompat stream = new ByteArrayStreamCompat(dividedBuffer);
	            //for maintain sync version
	            int DesktopSyncVersion = stream.readInt();
	            SyncSettings.getInstance().setDesktopSyncVersion(DesktopSyncVersion);

		        // Past 20 bytes comes a short upgrade flag at bytes 20-21. The int minimum version
		        // follows only when the flag is exactly 1. Any other non-zero flag still marks the
		        // upgrade as required, with a minimum of 0.
		        if(Metadata.length > 20)
		        {
		            int nMinRequiredDeviceSyncVersion = 0;
		            short nIsUpgradeRequired = stream.readShort();

		            if(nIsUpgradeRequired == 1)
		                nMinRequiredDeviceSyncVersion = stream.readInt();

		            SyncSettings.getInstance().setMinimumDeviceSyncVersion(nIsUpgradeRequired != 0, nMinRequiredDeviceSyncVersion);

		            // The key is read only when keys are in use and bytes remain after the upgrade
		            // fields. It is an int length followed by a string of that length, and it is
		            // handed to storeDpk.
		            if(CdKeyManager.isUseCd())
		            {
			            if (stream.available() > 0)
			            {
			                //Read key
			                int nLen = stream.readInt();
			                String sKey = stream.readString(nLen);
			                CdKeyManager.storeDpk(sKey);

			            }
		            }
		        }
	        }
			// The length is built from bytes 4 to 7, big-endian. Example: bytes 00 00 01 00 give
			// 1<<8 = 256, and bytes 00 01 00 00 give 65536. The masks with 0xff keep sign-extended
			// bytes from filling the upper bits.
			if(this.SyncMsgID == 0)
			{
				this.SyncDataLength = (Metadata[7]&0xff) |
										((Metadata[6]&0xff)<< 8) |
											((Metadata[5]&0xff) << 16) |
												((Metadata[4]&0xff) << 24);

				// With an SD card, the folder is created first with mkdirs so that sync.dat can be
				// created inside it. Without one, the file goes in the app's files directory.
				if(CSSUtilities.isSDCardAvailable())
				{

					rawFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
			                                "/CellDBAnywhere");

		            rawFile.mkdirs();

		            rawFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
		                    "/CellDBAnywhere/sync.dat");

		            // Location is set to 1 only on the SD-card branch. The other branch leaves the
		            // static value as it was.
		            Location = 1;
				}
				else
				{
					rawFile = new File(CSSUtilities.getFilesDirectoryPath() + "sync.dat");
				}

				// Deleting and recreating the file discards any sync.dat left by an earlier
				// transfer before the new stream is opened over it.
				rawFile.delete();
				rawFile.createNewFile();

				DataBuffer = new FileOutputStream(rawFile);
				byte[] b = new String().getBytes();

				DataBuffer.write(b);

				// The part ID is read before the message ID. SyncMsgID is assigned last, so an
				// exception anywhere in file setup leaves it at 0, and the next metadata call
				// retries the first-part branch.
				this.PartMsgID = (Metadata[11] & 0xff) |
									((Metadata[10] & 0xff) << 8) |
										((Metadata[9] & 0xff) << 16) |
											((Metadata[8] & 0xff) << 24);

				this.SyncMsgID	=	(Metadata[3] & 0xff) |
										((Metadata[2] & 0xff) << 8) |
											((Metadata[1] & 0xff) << 16) |
												((Metadata[0] & 0xff) << 24);
			}
			else
			{
				// Later parts keep the length, file and message ID from the first part and only
				// refresh the part ID.
				this.PartMsgID =	(Metadata[11] & 0xff) |
									((Metadata[10] & 0xff) << 8) |
										((Metadata[9] & 0xff) << 16) |
											((Metadata[8] & 0xff) << 24);
			}
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	//process data
	byte[] ProcessTSyncData()
	{
		// Builds the framed reply for one part. If the transfer is complete it parses the file and
		// reports OK or ER. Otherwise it reports PartialOK after a pause.
		byte[] ResponseInBytes;

		if(this.ReceivedBytesCount == this.SyncDataLength)
		{
			boolean isOK;

			// The stream is closed and cleared before ExtractData reopens the file for reading. A
			// close failure is only printed, and parsing goes ahead anyway.
			try
			{
				DataBuffer.close();
				DataBuffer = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			try
			{
				// ER results either from ExtractData returning false (a -9999 result or a
				// record-adder failure) or from a throwable it does not catch itself.
				isOK = this.ExtractData(null);
			}
			catch(Exception ex)
			{

				logHandler.getInstance().appendLogEntry(ex.toString());

				isOK = false;
			}

			if(isOK)
				ResponseInBytes = new byte[] {(byte)'O',(byte)'K'};
			else
				ResponseInBytes = new byte[] {(byte)'E',(byte)'R'};
		}
		else
		{
			// PartialOK is nine ASCII bytes. Any count that is not exactly equal to the length
			// takes this path, including a count above it.
			ResponseInBytes = new byte[] {(byte)'P', (byte)'a', (byte)'r', (byte)'t', (byte)'i', (byte)'a',(byte)'l',
                    (byte)'O', (byte)'K'};

			try
			{
				// Sleeps three seconds before acknowledging a partial part. An interruption is
				// only logged, and the reply is still built.
				Thread.sleep(3000);
			}
			catch (Exception e)
			{

				logHandler.getInstance().appendLogEntry("<OnTrack.SleepThread> : " + e.toString());
			}
		}

		byte[] bResp;
		try{
		// Frame layout is a 4-byte size excluding itself, a 2-byte text length, the text, then the
		// 2-byte request ID. Example for OK: the array is 8+2 = 10 bytes, bytes 0-3 hold 6, bytes
		// 4-5 hold 2, bytes 6-7 hold OK, and bytes 8-9 hold the request ID.
		bResp = new byte[8 + ResponseInBytes.length];

    	System.arraycopy(CSSUtilities.intToByteArray(bResp.length - 4), 0, bResp, 0, 4);
		System.arraycopy(CSSUtilities.shortToByteArray((short)ResponseInBytes.length), 0, bResp, 4, 2);
		System.arraycopy(ResponseInBytes, 0, bResp, 6, ResponseInBytes.length);
		System.arraycopy(
				CSSUtilities.shortToByteArray((short)SyncSettings.getInstance().getRequestID())
				, 0 , bResp,
                ResponseInBytes.length + 6,	2);
		}
		catch(Exception ex)
		{
			logHandler.getInstance().appendLogEntry("<OTSI.PTSD>" + ex.toString());

			// If framing fails, the fallback reply is the bare two bytes ER with no size header.
			bResp = new byte[] {(byte)'E', (byte)'R'};
		}

		return bResp;		
	}

	/**
	 * Static storage-location marker. ProcessTSyncMetadata sets it to 1 when sync.dat goes to
	 * external storage.
	 */
	public static byte Location = 1;

	byte[] getMetadataFormTrackSync_V0()
	{
		// Builds reply metadata from the current message and part IDs.
		return ParseMetadata.prepareMetaData(SyncMsgID, PartMsgID);
	}
	 
	byte[] GetMetadataForTrackSync()
	{						
		// Single entry point for reply metadata, which currently always uses the V0 layout.
		return getMetadataFormTrackSync_V0();
	}

	//extract the received data from sync.dat
	private boolean ExtractData(InputStream in)
	{
		// Parses sync.dat in one pass. It returns false only when a handler reports -9999 or the
		// record adder fails; every other path ends with retVal still true, including caught
		// exceptions. The finally block closes the file on every exit, including the early returns
		// inside the message loop.
		boolean retVal = true;
		FileInputStream fin = null;

		try
		{
			short Request_ID = 0;
			int Profile_ID = 0;

			byte[] data = new byte[2];

			fin = new FileInputStream(rawFile);

			fin.read(data);

			// The first two bytes of the file choose the stream. A value of 1 routes the rest
			// through DecryptData; anything else is read directly. The choice is also saved as the
			// global encryption flag.
			CSSInputStream dis;
			//encrypted data
			if ((int)CSSUtilities.GetShort(data, true) == 1) //EncryptionFlag
            {
				SyncSettings.getInstance().setEncryptionFlag((byte)1);
                InputStream DecryptedStream = CSSUtilities.DecryptData(1, fin);
                dis = new CSSInputStream(DecryptedStream);
            }
			//plain data
            else
            {
            	SyncSettings.getInstance().setEncryptionFlag((byte)0);
            	dis = new CSSInputStream(fin);
            }
			//CALL AG-> read Call again flag.
			this.CallAgainFlag = (byte)dis.read();
			// At end of stream read() returns -1, which casts to byte -1. That matches none of the
			// branches below, so nothing is parsed and the method returns true.
			logHandler.getInstance().appendLogEntry("TRK_SYN | CALL AG | " + this.CallAgainFlag);
			
			// Flag 2 carries nothing more. It resets the request ID to -1, and no message loop
			// runs.
			if(this.CallAgainFlag == 2)
			{
				SyncSettings.getInstance().setRequestID(-1);
			}
			else if(this.CallAgainFlag == 5 || this.CallAgainFlag == 7)
			{
				// Flags 5 and 7 remove every profile, clear the static profile cache and reset the
				// ack and resend tables. Flag 5 then treats the desktop as missing; flag 7 treats
				// the connect as a first connection and queues a notification. Neither reads past
				// the flag byte.
				boolean res = DBProfileHandler.removeAllProfiles();
				
				pInfo = null;
				
				DBProfileHandler.resetAckTable();
				DBProfileHandler.resetResendTable();
				
				if(this.CallAgainFlag == 5)
				{
					SyncSettings.getInstance().setMessageString("No desktop found!");
					logHandler.getInstance().appendLogEntry("OTS.EXT | NO_DESKTOP_FOUND | " + SyncSettings.getInstance().getDesktopName());						
					PushNotificationHandler.unregisterAmazonSNS();
					SyncSettings.getInstance().setIsDesktopFound(false);
					CSSUtilities.getAppInfo();
				}
				else
				{
					logHandler.getInstance().appendLogEntry("OTS.EXT | FIRST TIME CONNECT | " + SyncSettings.getInstance().getDesktopName());
					SyncSettings.getInstance().setIsDesktopFound(true);
					MessageHandler.addNotification(new CSSField(MessageHandler.NULL_ID, "", (short)7));
					PushNotificationHandler.unregisterAmazonSNS();
					
					SyncSettings.getInstance().setMessageString("Syncing Finished.");
					SyncSettings.getInstance().setTrackSyncMessageType(1);
				}
				
				// The steps below run only when every profile was removed. The first time,
				// PrevFlag is only set to true. On later occasions the no-desktop state follows
				// the flag: true for 5, false for 7.
				if(res)
				{
					SyncSettings.getInstance().setAppMode(4);
					if(!SyncSettings.getInstance().getPrevFlag())
					{
						SyncSettings.getInstance().setPrevFlag(true);
					}
					else
					{
						if(this.CallAgainFlag == 5)
						{
							SyncSettings.getInstance().setIsNoDesktopFound(true);
							
							String AndroidVersion = "1.0";							
							SyncSettings.getInstance().setMessageString("IMEI/MEID/MAC Address of your device is: " + CSSUtilities.getDeviceID() + 
									"\n\tTo use this software (Version " + AndroidVersion + "), You must have download and install latest desktop side DeskDatabase " +
									"software on Windows based PC using following link. 'http://downloads.example/Enterprise/Forms/DeskDatabaseAW-EEdition.exe' " +
									"Use above IMEI/MEID/MAC Address to install desktop software.");
						}
						else
						{
							SyncSettings.getInstance().setIsNoDesktopFound(false);
						}
						
					}					
					// Both request IDs go back to -1, so the next exchange starts without a
					// pending request.
					SyncSettings.getInstance().setRequestID(-1);		
					SyncSettings.getInstance().setAckRequestID(-1);
				}
			}
			else if ( (this.CallAgainFlag == 0) || (this.CallAgainFlag == 1) )
			{
				// A request ID precedes the messages only when AppType is non-zero. AppType may
				// have been set by a registration message in an earlier sync, so that earlier
				// value decides whether these two bytes are consumed.
				if(SyncSettings.getInstance().getAppType()	!=  0)
				{
					Request_ID = dis.ReadShortBE();

					// Flag 1 means more data is pending. Clearing isNoNewUpdate keeps registration
					// messages from reporting the sync as finished.
					if(this.CallAgainFlag == 1)
						this.isNoNewUpdate = false;

					logHandler.getInstance().appendLogEntry("TRK_SYN | REQ ID  | " + Request_ID);
				}

				try
				{
                    // Reads 2-byte message types until a type of 0 or the end of the stream. A
                    // type with no case below consumes only its 2 bytes, and the next 2 bytes are
                    // then read as the following type.
                    while (dis.available() != 0)
                    {
                        if(dis.available() != 0 )
                        {
                        	short MsgType = dis.ReadShortBE();

                        	//message type 0 ends the data
                        	if(MsgType == 0)
                        		break;

                        	// This local pInfo hides the static field for the rest of the loop
                        	// body, including case 57. The static cache is reached only through
                        	// the OngoingTrackSyncInfo.pInfo form.
                        	ProfileInfo pInfo = null;

                            switch(MsgType)
                            {
	                            case 1:
	                            	try
	                            	{
		                                // Profile add layout: an unused short, the int profile ID,
		                                // a fixed 112-byte (96+16) profile metadata block, a
		                                // length-prefixed record metadata block, an unused short,
		                                // then sort columns, auto-number columns, primary keys,
		                                // optional permission, record count and filter conditions.
		                                pInfo = new ProfileInfo();

		                                dis.ReadShortBE();//not used
		                                pInfo.ProfileID = dis.ReadIntBE();

		                                logHandler.getInstance().appendLogEntry("PRF_ADD | " + pInfo.ProfileID);
		                                
										SyncSettings.getInstance().setCurrentSyncMessage("NEW PROFILE " + pInfo.ProfileID );								

		                                // Both metadata blocks are passed unchanged to
		                                // createNewProfile. They are read even when the profile
		                                // already exists, so the stream stays positioned at the
		                                // following fields.
		                                byte[] ProfMetaData = new byte[96+16];
		                                dis.read(ProfMetaData, 0, 96+16);

		                                short RecMetaDataLen = dis.ReadShortBE();
		                                byte[] RecMetaData = new byte[RecMetaDataLen];
		                                dis.read(RecMetaData, 0, RecMetaDataLen);

		                                dis.ReadShortBE();		//N/A

		                                short noOfSortColumns = dis.ReadShortBE();
		                                pInfo.SortQuery = "";
		                                String DataColumn = "";

		                                // Builds an SQL ORDER BY clause. Example: Name with
		                                // direction 1 and Age with direction 0 give " Order by
		                                // [Name] COLLATE NOCASE DESC , [Age] COLLATE NOCASE ASC".
		                                // Only a direction of exactly 1 gives DESC.
		                                for(int ii = 0; ii < noOfSortColumns; ii++)
		                                {
		                                    short len = dis.ReadShortBE();
		                                    byte[] tempByteData = new byte[len];
		                                    dis.read(tempByteData, 0, len);

		                                    DataColumn = new String(tempByteData, "UTF-16LE");
		                                    // The last decoded character is dropped as a
		                                    // terminator, and single quotes are doubled for SQL.
		                                    // Example: a column named O'Brien becomes [O''Brien].
		                                    DataColumn = DataColumn.substring(0, DataColumn.length() - 1);
		                                    DataColumn = DataColumn.replaceAll("'", "''");

		                                    if(pInfo.SortQuery.length() > 0)
		                                        pInfo.SortQuery = pInfo.SortQuery + " , ";
		                                    else
		                                        pInfo.SortQuery = " Order by ";

		                                    len = dis.ReadShortBE();
		                                    if(len == 1)
		                                        pInfo.SortQuery = pInfo.SortQuery + "[" + DataColumn + "] COLLATE NOCASE DESC";
		                                    else
		                                        pInfo.SortQuery = pInfo.SortQuery + "[" + DataColumn + "] COLLATE NOCASE ASC";

		                                    dis.ReadShortBE();		//N/A
		                                }

		                                // Each auto-number column index is shifted by 4 as it is
		                                // stored. Example: desktop column 2 is kept as 6.
		                                // Primary-key indexes below are stored without a shift.
		                                pInfo.noOfAutoNos = dis.ReadShortBE();
		                                pInfo.autoNoColumns = new Vector<Short>();

		                                for(int ii = 0; ii < pInfo.noOfAutoNos; ii++)
		                                {
		                                    pInfo.autoNoColumns.addElement((short)(dis.ReadShortBE() + 4));
		                                }

		                                pInfo.noOfPrimaryCols = dis.ReadShortBE();
		                                pInfo.primaryKeyColumns = new Vector<Short>();

		                                for(int ii = 0; ii < pInfo.noOfPrimaryCols; ii++)
		                                {
		                                    pInfo.primaryKeyColumns.addElement(dis.ReadShortBE());
		                                }

		                                // Permission defaults to 7. The stream carries the field
		                                // only when AppType is 2, so if AppType differs from what
		                                // the desktop assumed, every later field of this message
		                                // is read at the wrong offset.
		                                pInfo.Permission = 7;

		                                if (SyncSettings.getInstance().getAppType() == 2)
		                                	pInfo.Permission = dis.ReadShortBE();

		                                pInfo.NoOfRecordsInSyncProfile = dis.ReadIntBE();
		                                
		                                // For an existing profile the conditions are still parsed
		                                // from the stream, which moves past them, and the profile
		                                // info is updated. No new profile is created.
		                                if (DBProfileHandler.isProfileAlreadyExist(pInfo.ProfileID))
		                                {
		                                	logHandler.getInstance().appendLogEntry("OTS_EXT | PID: " + pInfo.ProfileID + " | Already exixt. Request Ignored.");

		                                	ProfileFilter.parseByteToCondition(dis, pInfo, false);
		                                	DatabaseHandler.getInstance().updateProfileInfo(pInfo);
		                                }
		                                else
		                                {
		                                	// createNewProfile returning 0 means success. The
		                                	// profile is then reloaded, its backup folders are
		                                	// made and the add is broadcast. -9999 aborts the
		                                	// whole extraction without storing the request ID, and
		                                	// any other value is only logged.
		                                	int Result = DBProfileHandler.createNewProfile(pInfo, ProfMetaData, RecMetaData);

		                                	String log = ProfileFilter.parseByteToCondition(dis, pInfo, false);
		                                	DatabaseHandler.getInstance().updateProfileInfo(pInfo);

		                                	if(Result == 0)
		                                	{
		                                		pInfo = DBProfileHandler.getProfileInfo(pInfo.ProfileID);

		                                		BackupHandler.createProfileStructure(pInfo.Name, pInfo.Destination);

		                                		logHandler.getInstance().appendLogEntry("PRF_ADD | " + pInfo.ProfileID + " | " + pInfo.Destination + " | " + pInfo.NoOfRecordsInSyncProfile + " | " + pInfo.SortQuery + " | " + log);
		                                		
		                                		CSSUtilities.broadcastProfileAdd(pInfo.ProfileID);
		                                	}
		                                	else if (Result == -9999)
		                                	{
		                                		return false;
		                                	}
		                                	else
		                                	{
		                                		logHandler.getInstance().appendLogEntry("OTS_EXT | ISSUE");
		                                    }
		                                }
	                            	}
	                            	catch(Exception e)
	                            	{
	                            		// A failure while reading is logged, and processing
	                            		// continues with the notification and status below. pInfo
	                            		// may then be partly filled or reloaded.
	                            		logHandler.getInstance().appendLogEntry("OTS_EXT | ISSUE | " + e.toString());
	                            	}
									if(pInfo != null && pInfo.Name != null)
									{
										MessageHandler.addNotification(new CSSField(pInfo.ProfileID, pInfo.Name, (short)1));
									}

									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;

	                            case 2:
	                                // Profile delete carries only the int profile ID.
	                                Profile_ID = dis.ReadIntBE();
	                                
	                                // The static cache is cleared when it holds the deleted
	                                // profile, so later record messages do not act on a removed
	                                // profile.
	                                if(OngoingTrackSyncInfo.pInfo != null && OngoingTrackSyncInfo.pInfo.ProfileID == Profile_ID)
	                                {
	                                	OngoingTrackSyncInfo.pInfo = null;
	                                }

	                                MessageHandler.addNotification(new CSSField(Profile_ID, "", (short)2));

	                                String strLog = "PRF_DEL | " + Profile_ID; 
									logHandler.getInstance().appendLogEntry(strLog);
									
									SyncSettings.getInstance().setCurrentSyncMessage("PROFILE DELETE " + Profile_ID );								
									
									int Result = DBProfileHandler.deleteProfile(Profile_ID);
									
									// The profile's password and extra info are removed after the
									// database delete, whatever that delete returned.
									CSSUtilities.getInstance().resetProfilePassword(Profile_ID);
									CSSUtilities.removeExtraProfileInfo(Profile_ID);
								
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                            break;
	
								case 3:
	                                // Record add layout: profile ID, total length, record source,
	                                // record ID, an unused int, then the record data. The 12
	                                // subtracted equals the three 4-byte values read right after
	                                // the length. Example: 112 leaves 100 bytes for
	                                // recordAddInSyncProfile.
	                                Profile_ID = dis.ReadIntBE();
	
	                                int RecDataLen = dis.ReadIntBE();
	                                RecDataLen = RecDataLen - 12;
	
	                                int recordSource = dis.ReadIntBE();
	                                int recID = dis.ReadIntBE();
	                                
	                                dis.ReadIntBE();
									
									strLog = "REC_ADD | " + Profile_ID + " | " + recordSource + " | " + recID;

									SyncSettings.getInstance().setCurrentSyncMessage("RECORD ADD " + recID);

									logHandler.getInstance().appendLogEntry(strLog);

	                                // The profile is loaded only when the cache is empty or holds
	                                // another ID. Example: records for profile 7, 7, then 9 load
	                                // profile 7 once, then reload for 9.
	                                if(OngoingTrackSyncInfo.pInfo == null)
	                                {
	                                    OngoingTrackSyncInfo.pInfo = new ProfileInfo();
	                                    OngoingTrackSyncInfo.pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
	                                }
	                                else if(OngoingTrackSyncInfo.pInfo.ProfileID != Profile_ID)
	                                {
	                                    OngoingTrackSyncInfo.pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
	                                }
	                                
	                                Result = DBProfileHandler.recordAddInSyncProfile(OngoingTrackSyncInfo.pInfo, dis, recordSource, recID, RecDataLen);
	                                // Result 1 is success. -9999 aborts the extraction, and other
	                                // values are logged with the profile, source and record IDs.
	                                if(Result == -9999)
	                                {
	                                    return false;
	                                }
	                                else if(Result != 1)
	                                {
	                                	logHandler.getInstance().appendLogEntry("Problem in record add <PID:"+Profile_ID+" RS:"+recordSource+" RID:"+recID+">");
	                                }
	                                
	                                // The notification takes its name from the cached profile
	                                // loaded above.
	                                MessageHandler.addNotification(new CSSField(Profile_ID, OngoingTrackSyncInfo.pInfo.Name, (short)3));
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	
								case 4:
	                                 // Record update uses the same layout and the same length
	                                 // adjustment as record add.
	                                 Profile_ID = dis.ReadIntBE();

	                                RecDataLen = dis.ReadIntBE();
	                                RecDataLen = RecDataLen - 12;

	                                recordSource = dis.ReadIntBE();
	                                 recID = dis.ReadIntBE();

	                                dis.ReadIntBE();
									
									strLog = "REC_UPD | " + Profile_ID + " | " + recordSource + " | " + recID;
									
									SyncSettings.getInstance().setCurrentSyncMessage("RECORD UPDATE " + recID);
									
									logHandler.getInstance().appendLogEntry(strLog);
	
	                                if(OngoingTrackSyncInfo.pInfo == null)
	                                {
	                                    OngoingTrackSyncInfo.pInfo = new ProfileInfo();
	                                    OngoingTrackSyncInfo.pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
	                                }
	                                else if(OngoingTrackSyncInfo.pInfo.ProfileID != Profile_ID) 
	                                {
	                                    OngoingTrackSyncInfo.pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
	                                }
	
	                                 Result = DBProfileHandler.recordUpdateInSyncProfile(OngoingTrackSyncInfo.pInfo, recordSource, recID, dis, RecDataLen);
	                                
	                                // A successful update also removes the matching entry from the
	                                // send-ack-remaining table.
	                                if (Result == 1)
	                                {
											DBProfileHandler.removeEntryFromSendAckRemain(Profile_ID, recordSource, recID);
									}
	                                else if (Result == -9999)
	                                {
	                                	return false;
	                                }
	                                else
	                                {
	                                	logHandler.getInstance().appendLogEntry("Problem in record update <PID:"+Profile_ID+" RS:"+recordSource+" RID:"+recID+">");
	                                }
	
	                               MessageHandler.addNotification(new CSSField(Profile_ID, OngoingTrackSyncInfo.pInfo.Name , (short)4));
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);									
								break;
	
								case 5:
	
	                                // Record delete carries no length field, only profile ID,
	                                // record source and record ID.
	                                Profile_ID = dis.ReadIntBE();

	                                recordSource = dis.ReadIntBE();
	                                recID = dis.ReadIntBE();
	
									strLog = "REC_DEL | " + Profile_ID + " | " + recordSource + " | " + recID;
									
									logHandler.getInstance().appendLogEntry(strLog);
									
									SyncSettings.getInstance().setCurrentSyncMessage("RECORD DELETE " + recID);

									 
	                                if(OngoingTrackSyncInfo.pInfo == null)
	                                {
	                                    OngoingTrackSyncInfo.pInfo = new ProfileInfo();
	                                    OngoingTrackSyncInfo.pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
	                                }
	                                else if(OngoingTrackSyncInfo.pInfo.ProfileID != Profile_ID)
	                                {
	                                    OngoingTrackSyncInfo.pInfo = DBProfileHandler.getProfileInfo(Profile_ID);
	                                }
	
	                                 Result = DBProfileHandler.recordRemoveInSyncProfile(OngoingTrackSyncInfo.pInfo, recordSource, recID);
	                                
	                                // A successful delete also removes the record's image and
	                                // pending ack entry, and it sets the refresh flag.
	                                if(Result == 1)
	                                {
										DBProfileHandler.deleteImage(Profile_ID, recID, recordSource);	
										DBProfileHandler.removeEntryFromSendAckRemain(Profile_ID, recordSource, recID);
										
										SyncSettings.getInstance().setRefreshFlag(true);
	                                }
	                                else if(Result == -9999)
	                                {
	                                	return false;
	                                }
	                                else
	                                {
	                                	logHandler.getInstance().appendLogEntry("Problem in record delete <PID:"+Profile_ID+" RS:"+recordSource+" RID:"+recID+">");
	                                }
	                                MessageHandler.addNotification(new CSSField(Profile_ID, OngoingTrackSyncInfo.pInfo.Name , (short)5));
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	
	                                break;
	
								case 6:
	
	                                // Bulk record add reuses the static adder. It is created on
	                                // first use and reset when the profile ID changes, so
	                                // consecutive messages for one profile share it.
	                                Profile_ID = dis.ReadIntBE();
	
	                                logHandler.getInstance().appendLogEntry("NEW_REC | " + Profile_ID);
	
	                                if(mra == null)
	                                {
	                                    mra = new MultipleRecordAdder(Profile_ID);
	                                }
	                                else if(mra.profileID != Profile_ID)
	                                {
	                                    mra.reset(Profile_ID);
	                                }
	                                // Any adder failure ends the extraction with false. For
	                                // ErrorCode 2, CallAgainFlag is first set back to 0.
	                                if(!mra.addRecord(dis))
	                                {
	                                	if(mra.ErrorCode == 2)
	                                	{
	                                		this.CallAgainFlag = 0;
	                                	}
	                                    return false;
	                                }
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	
								case 11:
									
									// User password layout: a type byte, then a length-prefixed
									// UTF-16LE string that passes through LE_TO_BE and is decoded
									// as UTF-16BE.
									byte userPwdType = dis.ReadByte();
	                                logHandler.getInstance().appendLogEntry("USR_PWD | " + userPwdType);
	                                
	                                short userPwdLen = dis.ReadShortBE();
	                                byte[] userPwdInByte = new byte[userPwdLen];
	                                dis.read(userPwdInByte, 0, userPwdLen);
	                                
	                                userPwdInByte = DBProfileHandler.LE_TO_BE(userPwdInByte, userPwdLen);
	                                String userPwdStr = new String(userPwdInByte,"UTF-16BE").toString();
	                                
	                                // Types 1 and 2 store and broadcast the password and set the
	                                // app-start flag. Any other type clears the stored password,
	                                // though the string is still read.
	                                if(userPwdType == 1 || userPwdType == 2)
	                                {
	                                	CSSUtilities.getInstance().SetUserPassword(userPwdStr);
	                                	CSSUtilities.broadcastUserPassword(userPwdType);
	                                	
	                                	SyncSettings.getInstance().setIsAppStartFlag(true);
	                                }
	                                else
	                                {
	                                	CSSUtilities.getInstance().resetUserPassword();
	                                }
	                                
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	
								case 12:
	                               	// Profile password layout is the profile ID, then the same
	                               	// type and string layout as the user password. The same rule
	                               	// applies: 1 or 2 set it, anything else resets it.
	                               	int profileID = dis.ReadIntBE();
	                               	byte profilePwdType = dis.ReadByte();
	                               	
	                                logHandler.getInstance().appendLogEntry("PRF_PWD | " + profileID + " | " + profilePwdType);
	                                
	                                short profilePwdLen = dis.ReadShortBE();
	                                byte[] profilePwdInByte = new byte[profilePwdLen];
	                                dis.read(profilePwdInByte, 0, profilePwdLen);
	                                
	                                profilePwdInByte = DBProfileHandler.LE_TO_BE(profilePwdInByte, profilePwdLen);
	                                String profilePwdStr = new String(profilePwdInByte,"UTF-16BE").toString();
	                                
	                                if(profilePwdType == 1 || profilePwdType == 2)
	                                {
	                                	CSSUtilities.getInstance().SetProfilePassword(profileID,profilePwdStr);
	                                	CSSUtilities.broadcastProfilePassword(profileID, profilePwdType);
	                                }
	                                else
	                                {
	                                	CSSUtilities.getInstance().resetProfilePassword(profileID);
	                                }
	                                
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;

	                            case 15:
	                            case 16:
	                            case 17:
	                            case 18:

	                                // Registration: 16 and 18 mark the app registered, 15 and 17
	                                // mark it unregistered and log it. Only 17 also disables
	                                // syncing.
	                                if(MsgType == 16 || MsgType == 18)
	                                    SyncSettings.getInstance().setAppRegistered(true);
	                                else
	                                {
	                                	SyncSettings.getInstance().setAppRegistered(false);
	                                	logHandler.getInstance().appendLogEntry("<APP_EXPIERD><" + MsgType + ">");
	                                }

	                                if(MsgType == 17)
										SyncSettings.getInstance().setSyncDisableApplication(true);
	                                else
	                                	SyncSettings.getInstance().setSyncDisableApplication(false);
	                                
	                                // AppType is replaced here, mid-stream. Later messages in the
	                                // same file that branch on AppType 2 (permission, mail
	                                // permission, device source) then read differently.
	                                SyncSettings.getInstance().setAppType(dis.ReadShortBE());
	                                
	                                short AppMode = dis.ReadShortBE();
	                                SyncSettings.getInstance().setAppMode(AppMode);

	                                if(SyncSettings.getInstance().getAppType() == 2)
	                                {
	                                	// The int device source is present only when the AppType
	                                	// just read is 2.
	                                	int deviceSource = dis.ReadIntBE();
	                                	SyncSettings.getInstance().setDeviceSource(deviceSource);
	                                }
	                                
	                                // only when no further update is pending
	                                if(isNoNewUpdate)
	                                {
	                                	// Unlike other messages, this one sets message type 2, and
	                                	// only when no further update is pending.
	                                	SyncSettings.getInstance().setMessageString("Syncing Finished.");								
	                                	SyncSettings.getInstance().setTrackSyncMessageType(2);
	                                }
	                                
	                                break;
	
	                            case 21:
	                                // Form add layout: form ID, length-prefixed form block,
	                                // profile ID, tab count, then mail permission only when
	                                // AppType is 2. Otherwise mail permission defaults to 1.
	                                FormInfo fInfo = new FormInfo();
	                                fInfo.FormID = dis.ReadIntBE();
	                                
									SyncSettings.getInstance().setCurrentSyncMessage("FORM ADD " + fInfo.FormID );									

	                                int nFormInfoLen = dis.ReadIntBE();
	                                // checkBlockLength rejects a negative or oversized length
	                                // before the buffer is allocated. The IOException ends the
	                                // message loop through the catch below.
	                                byte[] FormInfo1 = new byte[checkBlockLength(nFormInfoLen)];
	                                dis.read(FormInfo1, 0, nFormInfoLen);

	                                fInfo.ProfileID = dis.ReadIntBE();
	                                fInfo.NoOfTabs = dis.ReadShortBE();

	                                fInfo.MailPermission = 1;
	                                
	                                if (SyncSettings.getInstance().getAppType() == 2)
	                                	fInfo.MailPermission = dis.ReadShortBE();

	                                logHandler.getInstance().appendLogEntry("FRM_ADD | " + fInfo.FormID + " | " + fInfo.ProfileID + " | " + fInfo.NoOfTabs);

	                                FormHandler.saveForm(fInfo, FormInfo1);
	                                CSSUtilities.broadcastFormAdd(fInfo.FormID);
	                                
	                                if (fInfo != null)
	                            	{
	                                	MessageHandler.addNotification(new CSSField(fInfo.FormID, fInfo.Title, (short)21));
	                                }						
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	
	                            case 22:
	                                // The delete notification is queued before the form is deleted
	                                // and the delete is broadcast.
	                                int nFormID = dis.ReadIntBE();

	                                MessageHandler.addNotification(new CSSField(nFormID, "", (short)22));
									
									SyncSettings.getInstance().setCurrentSyncMessage( "FORM DELETE " +nFormID);
									
									logHandler.getInstance().appendLogEntry("FRM_DEL | " + nFormID);
									
	                                FormHandler.deleteForm(nFormID);
	                                CSSUtilities.broadcastFormDelete(nFormID);
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);

	                                break;
	
	                            case 23:
	                                // Tab blocks follow as int length plus bytes until a length of
	                                // 0. Example: lengths 200, 150, 0 save two tabs. The form info
	                                // is written back once, after the loop.
	                                nFormID = dis.ReadIntBE();

	                                fInfo = FormHandler.getFormInfo(nFormID);

	                                RecDataLen = dis.ReadIntBE();
	                                
	                                if(RecDataLen == 0)
	                                {
	                                	logHandler.getInstance().appendLogEntry("TAB_ADD | " + nFormID + " | 0");
	                                }

	                                int cnt = 1;
	                                
									while(RecDataLen != 0)
									{
										logHandler.getInstance().appendLogEntry("TAB_ADD | " + nFormID);
										
										cnt++;

	                                    byte[] TabInfo = new byte[checkBlockLength(RecDataLen)];
	                                    dis.read(TabInfo, 0, RecDataLen);
	                                    FormHandler.saveNewTab(fInfo, TabInfo);
	                                    RecDataLen = dis.ReadIntBE();
									}
	                                
									FormHandler.updateFormInfo(fInfo);
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	
	                            case 26:
	                               	int formID = dis.ReadIntBE();
	                               	byte profilePwdType1 = dis.ReadByte();
	                               	
	                                logHandler.getInstance().appendLogEntry("FRM_PWD | " + formID + " | " + profilePwdType1);
	                                
	                                short profilePwdLen1 = dis.ReadShortBE();
	                                byte[] profilePwdInByte1 = new byte[profilePwdLen1];
	                                dis.read(profilePwdInByte1, 0, profilePwdLen1);
	                                
	                                profilePwdInByte1 = DBProfileHandler.LE_TO_BE(profilePwdInByte1, profilePwdLen1);
	                                String profilePwdStr1 = new String(profilePwdInByte1,"UTF-16BE").toString();
	                                
	                                if(profilePwdType1 == 1 || profilePwdType1 == 2)
	                                {
	                                	CSSUtilities.getInstance().SetFormPassword(formID,profilePwdStr1);
	                                	CSSUtilities.broadcastFormPassword(formID, profilePwdType1);
	                                }
	                                else
	                                {
	                                	CSSUtilities.getInstance().resetFormPassword(formID);
	                                }
	                                
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	                                
	                            case 27:
	                            	
	                            	// App settings: one leading short is skipped, then entries
	                            	// until type 0. Subtype 1 skips four shorts (8 bytes), subtype
	                            	// 2 skips four shorts and an int (12 bytes), and any other
	                            	// subtype reads nothing more.
	                            	dis.ReadShortBE();
	                                
	                                while(true)
	                                {
	                                	short MessageType = dis.ReadShortBE(); 
	                                	
	                                	if(MessageType == 0)
	                                		break;
	                                	
	                                	switch(MessageType)
	                                	{	
		                                	case 1:
		                                		dis.ReadShortBE();
		                                		dis.ReadShortBE();
		                                		dis.ReadShortBE();
		                                		dis.ReadShortBE();
		                                		break;
		                                	case 2:
		                                		dis.ReadShortBE();
		                                		dis.ReadShortBE();
		                                		dis.ReadShortBE();
		                                		dis.ReadShortBE();
		                                		dis.ReadIntBE();
		                                		break;
	                                	}
	                                }
	                                
	                                // Clears the request-app-setting flag and reports finished
	                                // with message type 0.
	                                SyncSettings.getInstance().setRequestAppSettingFlag(0);
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(0);
		                        	break;  
		                            
	                            case 50:
	                                // Report delete reuses nFormID for the report ID, then deletes
	                                // the report and broadcasts the delete.
	                                nFormID = dis.ReadIntBE();
	                                
	                                SyncSettings.getInstance().setCurrentSyncMessage( "REPORT DELETE " +nFormID);
	                                
	                                logHandler.getInstance().appendLogEntry("RPT_DEL | " + nFormID);

	                                ReportHandler.deleteReport(nFormID);
	                                CSSUtilities.broadcastReportDelete(nFormID);
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);

	                                break;
	                                
	                            case 51:								
	                                // Report add mirrors form add: report ID, bounded block,
	                                // profile ID, tab count, and mail permission only when AppType
	                                // is 2.
	                                ReportInfo rInfo = new ReportInfo();
	                                rInfo.ReportID = dis.ReadIntBE();
	                                
									SyncSettings.getInstance().setCurrentSyncMessage( "RPT ADD " +rInfo.ReportID);									

	                                nFormInfoLen = dis.ReadIntBE();
	                                FormInfo1 = new byte[checkBlockLength(nFormInfoLen)];
	                                dis.read(FormInfo1, 0, nFormInfoLen);

	                                rInfo.ProfileID = dis.ReadIntBE();
	                                rInfo.NoOfTabs = dis.ReadShortBE();

	                                rInfo.MailPermission = 1;
	                                
	                                if (SyncSettings.getInstance().getAppType() == 2)
	                                	rInfo.MailPermission = dis.ReadShortBE();

	                                logHandler.getInstance().appendLogEntry("RPT_ADD | " + rInfo.ReportID + " | " + rInfo.ProfileID + " | " + rInfo.NoOfTabs);

	                                ReportHandler.saveReport(rInfo, FormInfo1);
	                                CSSUtilities.broadcastReportAdd(rInfo.ReportID);
	                                
	                                SyncSettings.getInstance().setMessageString("Syncing Finished.");								
	                                SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	                                
	                            case 52:
	                                // Report tabs are read the same way as form tabs, until a zero
	                                // length. The status message counts them: RTAB ADD 1, 2 and so
	                                // on.
	                                nFormID = dis.ReadIntBE();
	                                rInfo = ReportHandler.getReportInfo(nFormID);
	                                RecDataLen = dis.ReadIntBE();
	                                cnt = 1;
									while(RecDataLen != 0)
									{
										logHandler.getInstance().appendLogEntry("RTA_ADD | " + nFormID);
										
										SyncSettings.getInstance().setCurrentSyncMessage( "RTAB ADD " + cnt++ );									

	                                    byte[] TabInfo = new byte[checkBlockLength(RecDataLen)];
	                                    dis.read(TabInfo, 0, RecDataLen);
	                                    ReportHandler.saveNewTab(rInfo, TabInfo);
	                                    RecDataLen = dis.ReadIntBE();
									}
	                                
									ReportHandler.updateReportInfo(rInfo);
									
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	                                
	                            case 53:
	                               	// Report passwords are stored on the ReportInfo itself. Types
	                               	// 1 and 2 set the password and broadcast it, and any other
	                               	// type stores an empty password.
	                               	int rptID = dis.ReadIntBE();
	                               	byte rptPwdType1 = dis.ReadByte();
	                               	
	                                logHandler.getInstance().appendLogEntry("RPT_PWD | " + rptID + " | " + rptPwdType1);
	                                
	                                short rptPwdLen1 = dis.ReadShortBE();
	                                byte[] rptPwdInByte1 = new byte[rptPwdLen1];
	                                dis.read(rptPwdInByte1, 0, rptPwdLen1);
	                                
	                                rptPwdInByte1 = DBProfileHandler.LE_TO_BE(rptPwdInByte1, rptPwdLen1);
	                                String rptPwdStr1 = new String(rptPwdInByte1,"UTF-16BE").toString();
	                                
	                                if(rptPwdType1 == 1 || rptPwdType1 == 2)
	                                {
	                                	rInfo = ReportHandler.getReportInfo(rptID);
	                                	rInfo.Password = rptPwdStr1;
	                                	ReportHandler.updateReportInfo(rInfo);
	                                	CSSUtilities.broadcastReportPassword(rptID, rptPwdType1);
	                                }
	                                else
	                                {
	                                	rInfo = ReportHandler.getReportInfo(rptID);
	                                	rInfo.Password = "";
	                                	ReportHandler.updateReportInfo(rInfo);
	                                }
	                                
									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	                            
	                            case 54:
	                            	
	                            	// A count of logo operations follows. Operation 1 adds a logo
	                            	// with its type, ID, UTF-16LE name, file type, UTF-16LE
	                            	// extension and file data. Operation 2 deletes by ID. Any
	                            	// other value reads nothing more.
	                            	short nLogoInfo = dis.ReadShortBE();
	                            	
	                            	for(int i=0; i<nLogoInfo; i++)
	                            	{
	                            		short Operation = dis.ReadShortBE();
	                            		
	                            		if (Operation == 1)	//Add
	                            		{
	                            			LogoInfo logoInfo = new LogoInfo();
	                            			logoInfo.AppLogoType = dis.ReadShortBE();
	                            			logoInfo.LogoID = dis.ReadIntBE();
				                            short logoNameLen = dis.ReadShortBE();
	                                        byte[] logoNameInByte = new byte[logoNameLen];
	                                        dis.read(logoNameInByte, 0, logoNameLen);
	                                        logoInfo.LogoName = new String(logoNameInByte,"UTF-16LE").toString();
				                            logoInfo.LogoFileType = dis.ReadShortBE();
				                            
				                            short logoExtensLen = dis.ReadShortBE();
	                                        byte[] logoExtensInByte = new byte[logoExtensLen];
	                                        dis.read(logoExtensInByte, 0, logoExtensLen);
	                                        logoInfo.LogoExtension = new String(logoExtensInByte,"UTF-16LE").toString();
	                                        
	                                        int logoFileDataLen = dis.ReadIntBE();
	                                        
	                                        logHandler.getInstance().appendLogEntry("LGO_ADD | " + logoInfo.LogoID);
											
											SyncSettings.getInstance().setCurrentSyncMessage( "LOGO ADD " + logoInfo.LogoID );								
	                                        
	                                        // The stream and the declared data length are handed
	                                        // to createLogoFile. A failure is only logged, and the
	                                        // next operation is read.
	                                        if(!CSSUtilities.createLogoFile(dis, logoInfo, logoFileDataLen)){
	                                        	
	                                        	logHandler.getInstance().appendLogEntry("Error In add Logo File <LID:"+logoInfo.LogoID+">");
	                                        }
	                                        else
	                                        {
	                                        	logHandler.getInstance().appendLogEntry("LGO_ADD | SUCS | " + logoInfo.LogoID);
	                                        }
	                            		}
	                            		else if(Operation == 2)	//Delete
	                            		{
	                            			int logoID = dis.ReadIntBE();
	                            			
	                            			logHandler.getInstance().appendLogEntry("LGO_DEL | " + logoID);
											
											SyncSettings.getInstance().setCurrentSyncMessage( "LOGO DEL " + logoID  );
											
	                            			DBProfileHandler.deleteLogoInfo(logoID);
	                            		}
	                            	}
	                            	
	                            	SyncSettings.getInstance().setMessageString("Syncing Finished.");								
	                            	SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                
	                            	break;
	                                
	                            case 55:
	                            	int NumOfVeriableInfo = -1; String LogStr = "";
	                            	try
	                            	{
		                            	// A count of variable operations follows. Operation 1 adds
		                            	// or updates a variable, and any other value deletes by
		                            	// ID. The value read is stored as both the current and the
		                            	// initial value.
		                            	NumOfVeriableInfo = dis.ReadShortBE();
		                            	logHandler.getInstance().appendLogEntry("GLB_CNT | "+NumOfVeriableInfo);
		                            	
		                    	        for (int iVar = 0; iVar < NumOfVeriableInfo; iVar++)
		                    	        {
		                    	            int Operation = dis.ReadShortBE();
		                    	            if (Operation == 1)//Add Update
		                    	            {
		                    	                GlobalVariableInfo globalVariable = new GlobalVariableInfo();
		                    	                globalVariable.VariableId = dis.ReadIntBE();
		                    	                
		                    	                LogStr += globalVariable.VariableId+"";
		                    	                
		                    	                globalVariable.VariableName = dis.ReadString();
		                    	                
		                    	                LogStr += " | "+globalVariable.VariableName;
		                    	                
		                    	                globalVariable.VariableDataType = dis.ReadShortBE();
		                    	                globalVariable.VariableValue = globalVariable.VariableInitValue = dis.ReadString();
		                    	                globalVariable.VaraibleFormName = dis.ReadString();

		                    	                DBProfileHandler.addGlobalVariableInfo(globalVariable);
		                    	                logHandler.getInstance().appendLogEntry("GLB_ADD | "+LogStr);
		                    	            }
		                    	            else//Delete
		                    	            {
		                    	                int variableId = dis.ReadIntBE();
		                    	                LogStr += variableId+"";
		                    	                
		                    	                DBProfileHandler.deleteGlobalVariableInfo(variableId);
		                    	                logHandler.getInstance().appendLogEntry("GLB_DEL | "+LogStr);
		                    	            }
		                    	            LogStr = "";
		                    	        }
	                            	}
	                            	catch(Exception e)
	                            	{
	                            		// On an exception, the remaining variables in this message
	                            		// are not processed. LogStr shows the variable in
	                            		// progress, and the finished status is still set.
	                            		logHandler.getInstance().appendLogEntry("<OnTrack.GLOB_VAR><NoOfVar:"+ NumOfVeriableInfo + "><"+LogStr+">"+e.toString());
	                            	}
                            		
	                            	SyncSettings.getInstance().setMessageString("Syncing Finished.");								
	                            	SyncSettings.getInstance().setTrackSyncMessageType(1);
	                            	
                            		break;
	                            	
	                            case 56:
                            		// The boolean result is ignored, so the finished status is set
                            		// even when preference parsing failed.
                            		readAndSavePreferenceSettings(dis);		
                            		
									SyncSettings.getInstance().setCurrentSyncMessage("PREF ADD " );																		
		                           	SyncSettings.getInstance().setMessageString("Syncing Finished.");								
		                           	SyncSettings.getInstance().setTrackSyncMessageType(1);
	                            	break;
	                            	
	                            case 57:
	                            	
	                            	try
	                            	{
	                                // Profile update reads like profile add, but it first deletes
	                                // the existing profile and then recreates it from the new
	                                // metadata.
	                                pInfo = new ProfileInfo();

	                                dis.ReadShortBE();//not used
	                                pInfo.ProfileID = dis.ReadIntBE();
	                                
	                                // The old profile info is fetched before requestDeleteProfile,
	                                // so its rInfo is still available to copy onto the recreated
	                                // profile.
	                                ProfileInfo tempPInfo = DBProfileHandler.getProfileInfo(pInfo.ProfileID);
	                                
	                                DBProfileHandler.requestDeleteProfile(pInfo.ProfileID, false);
	                                CSSUtilities.getInstance().resetProfilePassword(pInfo.ProfileID);
	                                CSSUtilities.removeExtraProfileInfo(pInfo.ProfileID);

	                                logHandler.getInstance().appendLogEntry("PRF_UPD | " + pInfo.ProfileID);
	                                
									SyncSettings.getInstance().setCurrentSyncMessage("UPDATE PROFILE " + pInfo.ProfileID);	
									
	                                byte[] ProfMetaData = new byte[96+16];
	                                dis.read(ProfMetaData, 0, 96+16);

	                                short RecMetaDataLen = dis.ReadShortBE();
	                                byte[] RecMetaData = new byte[RecMetaDataLen];
	                                dis.read(RecMetaData, 0, RecMetaDataLen);

	                                dis.ReadShortBE();		//N/A

	                                short noOfSortColumns = dis.ReadShortBE();
	                                pInfo.SortQuery = "";
	                                String DataColumn = "";

	                                for (int ii = 0; ii < noOfSortColumns; ii++)
	                                {
	                                    // Sort columns here come through ReadString instead of a
	                                    // raw length and UTF-16LE decode. The last character is
	                                    // still dropped and quotes are doubled.
	                                    DataColumn = dis.ReadString();
	                                    DataColumn = DataColumn.substring(0, DataColumn.length() - 1);
	                                    DataColumn = DataColumn.replaceAll("'", "''");

	                                    if (pInfo.SortQuery.length() > 0)
	                                        pInfo.SortQuery = pInfo.SortQuery + " , ";
	                                    else
	                                        pInfo.SortQuery = " Order by ";

	                                    short len = dis.ReadShortBE();
	                                    if (len == 1)
	                                        pInfo.SortQuery = pInfo.SortQuery + "[" + DataColumn + "] COLLATE NOCASE DESC";
	                                    else
	                                        pInfo.SortQuery = pInfo.SortQuery + "[" + DataColumn + "] COLLATE NOCASE ASC";

	                                    dis.ReadShortBE();		//N/A
	                                }

	                                pInfo.noOfAutoNos = dis.ReadShortBE();
	                                pInfo.autoNoColumns = new Vector<Short>();

	                                for(int ii = 0; ii < pInfo.noOfAutoNos; ii++)
	                                {
	                                    pInfo.autoNoColumns.addElement((short)(dis.ReadShortBE() + 4));
	                                }

	                                pInfo.noOfPrimaryCols = dis.ReadShortBE();
	                                pInfo.primaryKeyColumns = new Vector<Short>();

	                                for(int ii = 0; ii < pInfo.noOfPrimaryCols; ii++)
	                                {
	                                    pInfo.primaryKeyColumns.addElement(dis.ReadShortBE());
	                                }

	                                pInfo.Permission = 7;

	                                if (SyncSettings.getInstance().getAppType() == 2)
	                                	pInfo.Permission = dis.ReadShortBE();

	                                pInfo.NoOfRecordsInSyncProfile = dis.ReadIntBE();

	                                if (DBProfileHandler.isProfileAlreadyExist(pInfo.ProfileID))
	                                {
	                                	logHandler.getInstance().appendLogEntry("Profile <" + pInfo.ProfileID + "> already exixt. Request Ignored.");
	                                	// Here parseByteToCondition is passed true, where profile
	                                	// add passes false. An existing profile only has its
	                                	// conditions consumed and is not updated.
	                                	ProfileFilter.parseByteToCondition(dis, pInfo, true);
	                                }
	                                else
	                                {
	                                	Result = DBProfileHandler.createNewProfile(pInfo, ProfMetaData, RecMetaData);
	                                	
	                                	String log = ProfileFilter.parseByteToCondition(dis, pInfo, true);
	                                	
	                                	pInfo.rInfo = tempPInfo.rInfo;
	                                	DatabaseHandler.getInstance().updateProfileInfo(pInfo);

	                                	if(Result == 0)
	                                	{
	                                		pInfo = DBProfileHandler.getProfileInfo(pInfo.ProfileID);

	                                		BackupHandler.createProfileStructure(pInfo.Name, pInfo.Destination);

	                                		logHandler.getInstance().appendLogEntry("PRF_UPD | " + pInfo.ProfileID + " | " + pInfo.Destination + " | " + pInfo.NoOfRecordsInSyncProfile + " | " + pInfo.SortQuery + " | " + log);
	                                	}
	                                	else if(Result == -9999)
	                                	{
	                                		return false;
	                                	}
	                                	else
	                                	{
	                                		logHandler.getInstance().appendLogEntry("Error on Profile creation");
	                                    }
	                                }
	                                }
	                            	catch(Exception e)
	                            	{                       	
	                            		Logger.e("OTS_PRF | Profile update", e);
	                            		// A failure in this message skips its notification and
	                            		// status updates. The loop then moves on to the next
	                            		// message type.
	                            		continue;
	                            	}
	                            	if(pInfo != null)
	                                {
	                            		MessageHandler.addNotification(new CSSField(pInfo.ProfileID, pInfo.Name, (short)1));
	                                }									

									SyncSettings.getInstance().setMessageString("Syncing Finished.");								
									SyncSettings.getInstance().setTrackSyncMessageType(1);
	                                break;
	
	                            case 25:
	
	                                // Home screen mapping: 0 keeps both views (0), 1 selects forms
	                                // (stored as 2) and anything else selects profiles (stored as
	                                // 1). Only the last two are broadcast.
	                                short homeScreenView = dis.ReadShortBE();
	                                
	                                if(homeScreenView == 0)
	                                {
	                                	SyncSettings.getInstance().setHomeScreenView(0);
	                                	logHandler.getInstance().appendLogEntry("USR_DTA | BOTH");

	                                }
	                                else if(homeScreenView == 1)
	                                {
	                                	SyncSettings.getInstance().setHomeScreenView(2);
	                                	logHandler.getInstance().appendLogEntry("USR_DTA | FORM");

	                                	CSSUtilities.broadcastUserData((byte)2);
	                                }
	                                else
	                                {
	                                	SyncSettings.getInstance().setHomeScreenView(1);
	                                	logHandler.getInstance().appendLogEntry("USR_DTA | PROF");

	                                	CSSUtilities.broadcastUserData((byte)1);
	                                }
	                                break;
	                                
	                            case 28:
                                	
                            		// A count of push-message operations follows, each starting
                            		// with an operation and an int message ID. Operations 1 and 3
                            		// carry text, a timestamp and a priority. Operation 2 carries
                            		// nothing more, and any other value reads nothing more.
                            		int NumOfPushMsg = dis.ReadShortBE();
                                    for(int MsgCounter = 0; MsgCounter < NumOfPushMsg; MsgCounter++)
                                    {
                                    	short Operation = dis.ReadShortBE();
                                    	int MessageID = dis.ReadIntBE();
                                    	switch(Operation)
                                    	{
                                    		case 1:
                                    		case 3:			

                                    			short MsgLen = dis.ReadShortBE();
                                    			byte[] MessageInBytes = new byte[MsgLen];
                                    			dis.read(MessageInBytes, 0, MsgLen);
                                    			String Message = new String(MessageInBytes, "UTF-16LE").toString();

                                    			short DateTimeLen = dis.ReadShortBE();
                                    			byte[] DateTimeInBytes = new byte[DateTimeLen];
                                    			dis.read(DateTimeInBytes, 0, DateTimeLen);
                                    			String DateTimeString = new String(DateTimeInBytes, "UTF-16LE").toString();
                                    			// The timestamp string is trimmed before it is
                                    			// parsed, and the raw string is kept alongside the
                                    			// parsed long.
                                    			long DateTime = (new TimeStamp(DateTimeString.trim())).toLong();
                                    			short Priority = dis.ReadShortBE();

                                    			MessageInfo info = new MessageInfo();
                                    			info.MessageID = MessageID;
                                    			info.Message = Message;
                                    			info.DateTimeString = DateTimeString;
                                    			info.DateTime = DateTime;
                                    			info.Priority = Priority;
                                    			info.IsShow = true;

                                    			info.From = "Desktop";

                                    			// The message goes to the current user name, or to
                                    			// Unknown when none is set. The received time is the
                                    			// device's current time.
                                    			String username = CSSUtilities.getUserName();
                                    			if(username == null)
                                    			{
                                    				username = "Unknown";
                                    			}
                                    			info.To = new String[] {username};
                                    			info.receivedDateTime = new Date().getTime();

                                    			// Operation 1 adds the message and 3 updates it.
                                    			// Both notify only when the store call succeeds, and
                                    			// a failure is logged with |F.
                                    			if(Operation == 1)
                                    			{
                                    				if(DBProfileHandler.AddMessageInfo(info))
                                    				{
                                    					CSSUtilities.notifyMessageReceived(info);
                                    					logHandler.getInstance().appendLogEntry("<PMSG.ADD>" + MessageID);
                                    				}
                                    				else
                                    				{
                                    					logHandler.getInstance().appendLogEntry("<PMSG.ADD>" + MessageID + "|F");
                                    				}
                                    			}
                                    			else
                                    			{
                                    				if(DBProfileHandler.UpdateMessageInfo(info))
                                    				{
                                    					CSSUtilities.notifyMessageReceived(info);
                                    					logHandler.getInstance().appendLogEntry("<PMSG.EDT>" + MessageID);
                                    				}
                                    				else
                                    				{
                                    					logHandler.getInstance().appendLogEntry("<PMSG.EDT>" + MessageID + "|F");
                                    				}
                                    			}
                                    			break;

                                    		case 2:
                                    			if(DBProfileHandler.DeleteMessageInfo(MessageID))
                                    			{
                                    				logHandler.getInstance().appendLogEntry("<PMSG.DEL>" + MessageID);
                                    			}
                                    			else
                                    			{
                                    				logHandler.getInstance().appendLogEntry("<PMSG.DEL>" + MessageID + "|F");
                                    			}
                                    			
                                    			break;	
                                    	}
                                    }
                                	break;
                                    
	                            case 29:
	                            	
	                            	// Receiving a user list also turns on push-message permission.
	                            	// Each user is three length-prefixed strings plus a short
	                            	// device type.
	                            	int NumOfUser = dis.ReadShortBE();
	                            	SyncSettings.getInstance().setAllowPushMessage(true);
	                            	
	                            	HashMap<String, UserInfo> users = new HashMap<String, UserInfo>();	                                    
                               	
                               	for(int i = 0; i < NumOfUser; i++)
                                {
                               		UserInfo		uInfo = new UserInfo();
                               		
                               		// The three strings come in fixed order: user ID, user name,
                               		// designation. Each passes through LE_TO_BE before being
                               		// decoded as UTF-16BE.
                               		for(int j = 0; j < 3; j++)
                               		{
                               			String str;
                               			
                               			short len = dis.ReadShortBE();
                               			byte[] tempByteArray = new byte[len];				
                               			dis.read(tempByteArray,0,len);
                               			tempByteArray = DBProfileHandler.LE_TO_BE(tempByteArray,len);
                               			str = new String(tempByteArray, "UTF-16BE").toString();	
                               			
                               			switch (j) 
                               			{
												case 0:
													uInfo.UserID = str;
													break;
												case 1:
													uInfo.UserName = str;
													break;
												case 2:
													uInfo.Designation = str;
													break;
												default:
													break;
												}
                               		}
                               		
                               		uInfo.DeviceType = dis.ReadShortBE();
                               		// Users are keyed by ID, so a repeated ID keeps only the last
                               		// entry. The whole list then replaces the stored one.
                               		users.put(uInfo.UserID, uInfo);
                                }
                               	
                               	SyncSettings.getInstance().setUserList(users);
                               	SyncSettings.getInstance().setSyncOneTime(true);
                               	
	                           	break;	
	                            	
	                            case 31:
	                            	
	                            	// Form macro layout: form ID, format version, groups with
	                            	// focus and change macros, macros with their steps, form
	                            	// events, then version-gated help and extra form info.
	                            	// FormVersion decides which optional blocks are present.
	                            	int FormID				= dis.ReadIntBE();
	                            	short FormVersion		= dis.ReadShortBE();
	                            	short NumOfGroup		= dis.ReadShortBE();
	                            	Vector<MacroGroupInfo>	tempGroupInfo = null;	                            	
	                            	if(NumOfGroup > 0)
	                            	{
	                            		tempGroupInfo = new Vector<MacroGroupInfo>();
	                            		
	                            		for(int i = 0; i < NumOfGroup; i++)
	                            		{
	                            			MacroGroupInfo mGroup = new MacroGroupInfo();
	                            			
	                            			short len = dis.ReadShortBE();
	                            			byte[] tempByteData = new byte[len];				
	                            			dis.read(tempByteData,0,len);
	                            			tempByteData = DBProfileHandler.LE_TO_BE(tempByteData,len);
	                            			mGroup.GroupName = new String(tempByteData,"UTF-16BE").toString();	
	                            			
	                            			short noOfEvent = dis.ReadShortBE();
	                            			
	                            			// Group event types 1, 2 and 3 set the got-focus,
	                            			// lost-focus and change-value macros. Any other type
	                            			// reads no length and no text.
	                            			for(int k = 0; k < noOfEvent; k++)
	                            			{
	                            				int MacroType = dis.ReadShortBE();	
	                            				short macroLen;
	                            				
	                            				switch (MacroType) 
	                            				{
													case 1:
														macroLen = dis.ReadShortBE();
														tempByteData = new byte[macroLen];
														dis.read(tempByteData,0,macroLen);				
														mGroup.GotFocusMacro = new String(tempByteData, "UTF-16LE").toString();	
														break;
													case 2:
														macroLen = dis.ReadShortBE();
														tempByteData = new byte[macroLen];
														dis.read(tempByteData,0,macroLen);				
														mGroup.LostFocusMacro = new String(tempByteData,"UTF-16LE").toString();
														break;
													case 3:
														macroLen = dis.ReadShortBE();
														tempByteData = new byte[macroLen];
														dis.read(tempByteData,0,macroLen);				
														mGroup.ChangeValueMacro = new String(tempByteData,"UTF-16LE").toString();
														break;
													default:
														break;												
												}
	                            			}
	                            			
	                            			 // From version 4 on, each group carries a
	                            			 // length-prefixed extra block that is skipped. A
	                            			 // failure there is logged, and parsing continues with
	                            			 // the next group.
	                            			 if(FormVersion > 3)	//skip the extra group data
	                            			 {	                            				 
	 	                            			try
	 	                            			{
		                            				int sDataLen = dis.ReadIntBE();
		                            				if(sDataLen > 0)
		                            				{
			                            					CBufferedInputStream tempBuffer = new CBufferedInputStream(dis,sDataLen);
		                            					tempBuffer.skip(sDataLen);
			                            					tempBuffer.close();
		                            				}	                            				 
	 	                            			}
	 	                            			catch(Exception e)
	 	                            			{
	 	                            				logHandler.getInstance().appendLogEntry("<FrmMacro.rDataLen>" + e.toString());
	 	                            			}
	                            			 }
	                            			
	                            			tempGroupInfo.add(mGroup);
	                            		}
	                            	}
	                            	
	                            	try
	                            	{
		                            	// With one or more macros, a Macro object is built,
		                            	// serialized and stored for this form. With none, the form
		                            	// events are only consumed.
		                            	short noOfMacro = dis.ReadShortBE();
		                            	
		                            	if(noOfMacro > 0)
		                            	{
		                            		Macro macro = new Macro();
		                            		macro.macroInfo = new Vector<MacroInfo>();
		                            		macro.MacroNames = new Vector<String>();
		                            		
		                            		if(tempGroupInfo != null)
		                            		{
		                            			macro.mGroupInfo = tempGroupInfo;
		                            		}
		                            		
		                            		for (int i = 0; i < noOfMacro; i++) 
				                    		{
		                            			MacroInfo MacIfo = new MacroInfo();
												MacIfo.cmdInfo = new Vector<CommandInfo>();												
												int Len = dis.ReadShortBE();
												byte[] tempByteData = new byte[Len];
												dis.read(tempByteData,0,Len);

												MacIfo.MacroName = new String(tempByteData, "UTF-16LE");	
				                    			short noOfSteps = dis.ReadShortBE();
				                    			MacIfo.NoOfSteps = noOfSteps;
				                    			
				                    			for (int j = 0; j < noOfSteps; j++) 
				                    			{
													short Command = dis.ReadShortBE();
													CommandInfo CmdIfo = new CommandInfo();
													CmdIfo.CommandID = Command;

													// Each step's command ID chooses its payload.
													// Commands 7 to 18, 23 and 24 carry none. A command
													// ID with no case adds no step and reads no payload.
													switch (Command) 
													{
														case 1:
				                                            short propId = dis.ReadShortBE();
				                                            CmdIfo.PropertyID = propId;

				                                            // Property 1 holds a control ID and a string value.
				                                            // Properties 2, 3, 8, 10 and 11 hold a flag that is
				                                            // true only for 1. Properties 4, 5 and 9 hold a
				                                            // short stored as int, and 6 and 7 hold a colour. An
				                                            // unmatched property adds no step.
				                                            switch (propId)
				                                            {
				                                                case 1:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.Value = new String(tempByteData, "UTF-16LE");
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 2:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    short value = dis.ReadShortBE();
				                                                    if (value == 1)
				                                                        CmdIfo.BoolValue = true;
				                                                    else
				                                                        CmdIfo.BoolValue = false;
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 3:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    value = dis.ReadShortBE();
				                                                    if (value == 1)
				                                                        CmdIfo.BoolValue = true;
				                                                    else
				                                                        CmdIfo.BoolValue = false;
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;


				                                                case 4:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    CmdIfo.IntValue = (int)dis.ReadShortBE();
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 5:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    CmdIfo.IntValue = (int)dis.ReadShortBE();
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 6:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    short r = dis.ReadShortBE(),
				                                                    g = dis.ReadShortBE(),
				                                                    b = dis.ReadShortBE();
				                                                    // Color.rgb packs the three shorts into an opaque
				                                                    // ARGB int. Example: 255, 0, 0 gives 0xFFFF0000.
				                                                    CmdIfo.IntValue = Color.rgb(r, g, b);
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 7:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    r = dis.ReadShortBE();
				                                                    g = dis.ReadShortBE();
				                                                    b = dis.ReadShortBE();
				                                                    CmdIfo.IntValue = Color.rgb(r, g, b);
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 8:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    value = dis.ReadShortBE();
				                                                    if (value == 1)
				                                                        CmdIfo.BoolValue = true;
				                                                    else
				                                                        CmdIfo.BoolValue = false;
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 9:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    CmdIfo.IntValue = (int)dis.ReadShortBE();
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                                case 10:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    CmdIfo.BoolValue = 1 == dis.ReadShortBE();
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;
				                                                    
				                                                case 11:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                                    CmdIfo.BoolValue = 1 == dis.ReadShortBE();
				                                                    MacIfo.cmdInfo.add(CmdIfo);
				                                                    break;

				                                            }				                                            
				                                            break;	
														case 2:

				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];
				                                            dis.read(tempByteData, 0, Len);
				                                            CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");

				                                            CmdIfo.ListType = dis.ReadShortBE();
				                                            // List type 0 carries a counted array of strings.
				                                            // Any other type carries one string in Value.
				                                            if (CmdIfo.ListType == 0)
				                                            {
				                                                short noOfItem = dis.ReadShortBE();
				                                                CmdIfo.List = new String[noOfItem];

				                                                for (int l = 0; l < noOfItem; l++)
				                                                {
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];
				                                                    dis.read(tempByteData, 0, Len);
				                                                    CmdIfo.List[l] = new String(tempByteData, "UTF-16LE");
				                                                }
				                                            }
				                                            else
				                                            {
				                                                Len = dis.ReadShortBE();
				                                                tempByteData = new byte[Len];
				                                                dis.read(tempByteData, 0, Len);
				                                                CmdIfo.Value = new String(tempByteData, "UTF-16LE");
				                                            }
				                                            MacIfo.cmdInfo.add(CmdIfo);
				                                            break;
														case 3:
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];
				                                            dis.read(tempByteData, 0, Len);
				                                            CmdIfo.ControlID = new String(tempByteData, "UTF-16LE");
				                                            MacIfo.cmdInfo.add(CmdIfo);
															
														    break;
														case 4:
														case 33:
				                                            // Commands 4 and 33 share a layout: destination
				                                            // type, destination name, source value type, then
				                                            // value.
				                                            CmdIfo.DestinationType = dis.ReadShortBE();

				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];
				                                            dis.read(tempByteData, 0, Len);
				                                            CmdIfo.DestinationName = new String(tempByteData, "UTF-16LE");

				                                            CmdIfo.SourceValueType = dis.ReadShortBE();

				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];
				                                            dis.read(tempByteData, 0, Len);
				                                            CmdIfo.Value = new String(tempByteData, "UTF-16LE");
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 5:
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];				
				                                            dis.read(tempByteData,0,Len);
				                                            // The value is uppercased and trimmed. Example: "
				                                            // save " becomes "SAVE".
				                                            CmdIfo.Value = new String(tempByteData,"UTF-16LE").toUpperCase().trim();
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 6:
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];				
				                                            dis.read(tempByteData,0,Len);
				                                            CmdIfo.Value = new String(tempByteData,"UTF-16LE");                                                
				                                            MacIfo.cmdInfo.add(CmdIfo);
															
														    break;
														case 7:
														case 8:
														case 9:
														case 10:
														case 11:
														case 12:
														case 13:
														case 14:
														case 15:
														case 16:
														case 17:
														case 18:
														case 23:
														case 24:
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 19:
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];				
				                                            dis.read(tempByteData,0,Len);
				                                            CmdIfo.Value = new String(tempByteData,"UTF-16LE");
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 20:
									                        // Skip type 0 reads a short count, 1 reads a string
									                        // and 2 reads a condition with true and false
									                        // strings. Any other skip type reads nothing more
									                        // but still adds the step.
									                        CmdIfo.SkipType = dis.ReadShortBE();
									                        switch (CmdIfo.SkipType)
									                        {
									                            case 0:
									                                CmdIfo.IntValue = (int)dis.ReadShortBE();
									                                break;

									                            case 1:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];				
				                                                    dis.read(tempByteData,0,Len);
				                                                    CmdIfo.Value = new String(tempByteData,"UTF-16LE");                                                
									                                break;

									                            case 2:
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];				
				                                                    dis.read(tempByteData,0,Len);
				                                                    CmdIfo.Condition = new String(tempByteData,"UTF-16LE");
				                                                    
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];				
				                                                    dis.read(tempByteData,0,Len);
				                                                    CmdIfo.truePartValue = new String(tempByteData,"UTF-16LE");                                                
				                                                    
				                                                    Len = dis.ReadShortBE();
				                                                    tempByteData = new byte[Len];				
				                                                    dis.read(tempByteData,0,Len);
				                                                    CmdIfo.falsePartValue = new String(tempByteData,"UTF-16LE");                                                
				                                                    
									                                break;
									                        }
									                        MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 21:
														case 22:
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];				
				                                            dis.read(tempByteData,0,Len);
				                                            CmdIfo.Value = new String(tempByteData, "UTF-16LE");
				                                            short value = dis.ReadShortBE();
				                                            if (value == 1)
				                                            {
				                                                CmdIfo.isSkip = true;
				                                            }
				                                            else
				                                            {
				                                                CmdIfo.isSkip = false;
				                                            }
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 25:
				                                            CmdIfo.IntValue = (int)dis.ReadShortBE();
				                                            CmdIfo.DestinationType = dis.ReadShortBE();
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 26:
				                                            CmdIfo.DestinationType = dis.ReadShortBE();
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];
				                                            dis.read(tempByteData, 0, Len);
				                                            CmdIfo.DestinationName = new String(tempByteData, "UTF-16LE");
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 27:
				                                            CmdIfo.IntValue = (int)dis.ReadShortBE();
				                                            CmdIfo.DestinationType = dis.ReadShortBE();
				                                            Len = dis.ReadShortBE();
				                                            tempByteData = new byte[Len];
				                                            dis.read(tempByteData, 0, Len);
				                                            CmdIfo.DestinationName = new String(tempByteData, "UTF-16LE");

				                                            // Command 27 also marks the macro as containing a
				                                            // location step.
				                                            macro.isExistLocationMacro = true;
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 28:
														case 34:
				                                            CmdIfo.DestinationType = dis.ReadShortBE();
				                                            CmdIfo.DestinationName = dis.ReadString();
				                                            CmdIfo.SourceValueType = dis.ReadShortBE();
				                                            // The value string is present only when the source
				                                            // value type is 1. Command 29 below applies the same
				                                            // rule to the destination name with destination type
				                                            // 1.
				                                            if (CmdIfo.SourceValueType == 1)
				                                                CmdIfo.Value = dis.ReadString();

				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 29:
				                                            CmdIfo.SourceValueType = dis.ReadShortBE();
				                                            CmdIfo.Value = dis.ReadString();
				                                            CmdIfo.DestinationType = dis.ReadShortBE();
				                                            if (CmdIfo.DestinationType == 1)
				                                                CmdIfo.DestinationName = dis.ReadString();

				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 30:
														case 35:
				                                            CmdIfo.DestinationType = dis.ReadShortBE();
				                                            CmdIfo.DestinationName = dis.ReadString();
				                                            MacIfo.cmdInfo.add(CmdIfo);
															break;
														case 32:
								                            Len = dis.ReadShortBE();
								                            tempByteData = new byte[Len];				
								                            dis.read(tempByteData,0,Len);
								                            CmdIfo.Value = new String(tempByteData,"UTF-16LE");
								                            
								                            value = dis.ReadShortBE();
								                            if (value == 1)
								                                CmdIfo.isSkip = true;
								                            else
								                                CmdIfo.isSkip = false;
														
				                                            // Command 32 is followed by an open-form condition
				                                            // block, which is parsed into the command's
				                                            // condition list.
				                                            readOpenFormCondtion(dis,CmdIfo, FormID);
								                            MacIfo.cmdInfo.add(CmdIfo);
														    break;
														case 37:
								                            // Command 37 carries a single word read with
								                            // readWordBe.
								                            CmdIfo.IntValue = dis.readWordBe();
								                            MacIfo.cmdInfo.add(CmdIfo);
						                                    break;	
													}
				                                }
				                    			macro.macroInfo.add(MacIfo);
				                    			macro.MacroNames.add(MacIfo.MacroName);		                    			
				                    		}
		                            	
		                                // Form event types 1 to 4 set the record-display,
		                                // leave-record, startup and rotate macros. Any other type
		                                // reads no length.
		                                short noOfEvent = dis.ReadShortBE();
		                                for (int k = 0; k < noOfEvent; k++)
		                                {
		                                   		int MacroType = dis.ReadShortBE();

		                                        short macroLen;
		                                        byte[] tempByteData;
		                                        
		                                        switch (MacroType)
		                                        {
		                                            case 1:		                                            
		                                                macroLen = dis.ReadShortBE();
		                                                tempByteData = new byte[macroLen];
		                                                dis.read(tempByteData, 0, macroLen);
		                                                macro.onRecordDisplay = new String(tempByteData, "UTF-16LE");
		                                                break;

		                                            case 2:
		                                                macroLen = dis.ReadShortBE();
		                                                tempByteData = new byte[macroLen];

		                                                dis.read(tempByteData, 0, macroLen);
		                                                macro.onLeaveRecord = new String(tempByteData, "UTF-16LE");
		                                                break;

		                                            case 3:
		                                                macroLen = dis.ReadShortBE();
		                                                tempByteData = new byte[macroLen];

		                                                dis.read(tempByteData, 0, macroLen);
		                                                macro.onStartup = new String(tempByteData, "UTF-16LE");
		                                                break;

		                                            case 4:
		                                                macroLen = dis.ReadShortBE();
		                                                tempByteData = new byte[macroLen];
		                                                
		                                                dis.read(tempByteData, 0, macroLen);
		                                                macro.onRotate = new String(tempByteData, "UTF-16LE");
		                                                break;
		                                        }
		                                    }

		                                CSSUtilities.getInstance();
		                                // The whole macro is serialized to a string and stored per
		                                // form ID. When there are no macros, nothing is stored for
		                                // this form.
		                                String object = CSSUtilities.ObjectToString(macro);
		                                SyncSettings.getInstance().setFormMacro(FormID, object);
		                            	}
		                            	else
		                            	{
		                            		//no macro: read and skip the form events
		                            		short noOfEvent = dis.ReadShortBE();
		                            		// With no macros, the form events are still read and
		                            		// discarded so the stream stays positioned for the
		                            		// blocks after them.
		                            		for (int k = 0; k < noOfEvent; k++)
		                            		{
		                            			int MacroType = dis.ReadShortBE();

		                            			switch (MacroType)
		                            			{
		                            				case 1:
		                            				case 2:
		                            				case 3:
		                            				case 4:
		                            					short macroLen = dis.ReadShortBE();
		                            					byte[] tempByteData = new byte[macroLen];
		                            					dis.read(tempByteData, 0, macroLen);
		                            					break;
		                            			}
		                            		}
		                            	}

		                                // help info and extra form info
			                            if (FormVersion > 2)
			                            {
			                                short value;
			                                // From version 3 on, a help flag follows. Help data is
			                                // read only when it is 1: help type, UTF-16LE
			                                // extension, then an int-length file written through
			                                // ConvertToHelpFile.
			                                value = dis.ReadShortBE();

			                                if (value == 1)
			                                {
			                                    HelpInfo helpInfo = new HelpInfo();
			                                    helpInfo.helpType = dis.ReadShortBE();

			                                    int dataLen = (int)dis.ReadShortBE();	                                         
			                                    byte[] tempByteData = new byte[dataLen];
			                                    dis.read(tempByteData, 0, dataLen);

			                                    helpInfo.extension = new String(tempByteData, "UTF-16LE");

			                                    dataLen = dis.ReadIntBE();
			                                    helpInfo.path = CSSUtilities.ConvertToHelpFile(FormID, dis, helpInfo.helpType, helpInfo.extension, dataLen);
			                                    String object = CSSUtilities.ObjectToString(helpInfo);

			                                    SyncSettings.getInstance().sethelpInfo(FormID, object);
			                                }

			                                if (FormVersion > 3)
			                                {
			                                	try
			                                	{
			                                		// From version 4 on, a length-bounded block follows.
			                                		// Its first short is the visibility flag: 1 removes
			                                		// the form from the invisible set, and any other
			                                		// value adds it.
			                                		int sDataLen = dis.ReadIntBE();
			                                		CBufferedInputStream tempBuffer = new CBufferedInputStream(dis,sDataLen);
			                                		boolean isVisible;
			                                		int usedByteCount = 0;

			                                		isVisible = (tempBuffer.readShort() == 1)?true:false; usedByteCount += 2;
			                                		if (!isVisible)
			                                            SyncSettings.getInstance().addInvisibleFormId(FormID);
			                                        else
			                                            SyncSettings.getInstance().removeInvisibleFormId(FormID);
					                                
					                                // Version 5 adds the status, title and tab bar
					                                // heights, version 6 adds per-tab open and close
					                                // macros, and version 7 adds a background image name
					                                // and a hide-bar flag. Example: version 5 stores
					                                // heights only.
					                                if(FormVersion > 4)
					                                {
					                                	ExtraFormInfo eFormInfo = new ExtraFormInfo();
					                                	eFormInfo.StatusBarHeight = tempBuffer.readShort();
					                                	eFormInfo.TitleBarHeight = tempBuffer.readShort();
					                                	eFormInfo.TabBarHeight = tempBuffer.readShort();
					                                	eFormInfo.FormVersion = FormVersion;
					                                	
					                                	if(FormVersion > 5)
					                                	{
					                                		int NoOfTab = tempBuffer.readShort();
						                                	eFormInfo.tabEventInfo = new Vector<TabEventInfo>(NoOfTab);
						                                	
						                                	for (int iTab = 0; iTab < NoOfTab; iTab++)
						                                	{
						                                		int NoOfTabEvent = tempBuffer.readShort();
						                                		TabEventInfo tabEventInfo = new TabEventInfo();
						                                		
						                                		for (int iTabEvent = 0; iTabEvent < NoOfTabEvent; iTabEvent++)
						                                		{
						                                			int MacroType = tempBuffer.readShort();
						                                			switch (MacroType)
						                                			{
						                                				case 1:
						                                					tabEventInfo.OpenMacro = tempBuffer.readString();
						                                					break;
						                                				case 2: 
						                                					tabEventInfo.CloseMacro = tempBuffer.readString();
						                                    				break;
						                                    			default:
						                                    				break;		
						                                			}
						                                		}
						                                		eFormInfo.tabEventInfo.add(tabEventInfo);
						                                			                                		
						                                	}					                                	
					                                	}
					                                	
					                                	if(FormVersion > 6)
					                                	{
					                                		eFormInfo.BackgroundImageName = tempBuffer.readString();
					                                		eFormInfo.IsHideBar = tempBuffer.readShort() == 1;
					                                	}
					                                	
					                                	CSSUtilities.setExtraFormInfo(FormID, eFormInfo);
					                                }
					                                
					                                // Skipping what remains of the block leaves the
					                                // outer stream at the block's end, even when the
					                                // block holds fields newer than those read here.
					                                tempBuffer.skipRemainingBytes();
			                                	}
			                                	catch(Exception e)
			                                	{
		                                            logHandler.getInstance().appendLogEntry("<FrmMacro.rDataLen>" + e.toString());
			                                	}
			                                }
			                            }
	                            	}
	                            	catch(Exception e)
	                            	{
                                        // A failure anywhere in the macro message is logged. The
                                        // loop then reads the next message type from wherever the
                                        // stream stopped.
                                        logHandler.getInstance().appendLogEntry("FormHandler.SF.Macro : " + e.toString());
	                            	}	                            	

		                            break;
                            }
                        }
                    }

                    // The request ID is stored only after the loop ends normally. The early
                    // returns for -9999 and adder failures skip this, as does an exception.
                    SyncSettings.getInstance().setRequestID(Request_ID);
				}
				catch(Exception e) {
                	// On a read failure, the syncing-in-progress flag is cleared and the request
                	// ID is not stored. retVal still stays true.
                	logHandler.getInstance().appendLogEntry("<07> Exception on read data in ExtractData() : " + e.toString());
                	SyncSettings.getInstance().setSyncingInProgressFlag(false);
				}
			}
		}
		catch(Exception e)
		{
            e.printStackTrace();
		}
		finally
		{
			// The input file is closed on every path. A close failure is only printed.
			if (fin != null)
			{
				try
				{
					fin.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return retVal;
	}
	
	//a block inside the sync data can never be larger than the received sync file once inflated (deflate packs at most 1032:1)
	private int checkBlockLength(int len) throws IOException
	{
		// Example: a 1,000-byte sync.dat allows blocks up to 1,032,000 bytes, and 1,032,001
		// throws. Without a raw file, only negative lengths are rejected.
		if (len < 0 || (rawFile != null && len > rawFile.length() * 1032))
			throw new IOException("Invalid block length: " + len);
		return len;
	}

	/**
	 * Reads a length-bounded preference block and applies it to SyncSettings. It returns true even
	 * when the length is 0 or negative, in which case nothing is applied, and false after any
	 * exception.
	 */
	private boolean readAndSavePreferenceSettings(CSSInputStream dis)
	{
		String logger = "";
		try
		{
			int nDataLen = dis.ReadIntBE();
			logger = "L:"+nDataLen;
			
            if (nDataLen > 0)
            {
                CBufferedInputStream subInputStream = new CBufferedInputStream(dis, nDataLen);
        		boolean deviceSettingFlag;
        		
				// Only a first short of exactly 1 marks device settings as present. Otherwise just
				// the preference view and password are applied, taken from a fresh
				// PreferenceSettingInfo.
				if (subInputStream.readShort() == 1)
					deviceSettingFlag = true;
				else
					deviceSettingFlag = false;

        		PreferenceSettingInfo pSettingsInfo = new PreferenceSettingInfo();

        		if(deviceSettingFlag)
        		{				
					pSettingsInfo.SyncMode = subInputStream.readShort();
					logger += " | SM:"+pSettingsInfo.SyncMode;
					
					// Sync mode 3 carries days, hours, minutes and two flags. The instant-sync
					// flag is stored inverted, so 1 gives false, and the log prints its negation
					// to show the raw meaning.
					if(pSettingsInfo.SyncMode == 3)
					{
						AutoSyncInfo autoSyncInfo = new AutoSyncInfo();
						
						autoSyncInfo.Days			= subInputStream.readShort();
						autoSyncInfo.Hours			= subInputStream.readShort();
						autoSyncInfo.Minutes		= subInputStream.readShort();
						
						autoSyncInfo.InstantSyncOption = (subInputStream.readShort() != 1);
						
						autoSyncInfo.IsRefreshAutoNumberColumn = (subInputStream.readShort() == 1);
						
						logger += " | D:"+autoSyncInfo.Days;
						logger += " | H:"+autoSyncInfo.Hours;
						logger += " | M:"+autoSyncInfo.Minutes;

						logger += " | I:"+ !autoSyncInfo.InstantSyncOption;
						logger += " | R:"+ autoSyncInfo.IsRefreshAutoNumberColumn;
						
						pSettingsInfo.autoSyncInfo = autoSyncInfo;
					}
					
					pSettingsInfo.StartupForm = subInputStream.readString();
					logger += " | SF:"+pSettingsInfo.StartupForm;
					
					pSettingsInfo.PreferenceView = subInputStream.readShort();
					logger += " | PV:"+pSettingsInfo.PreferenceView;
					
					// A preference password follows only when the preference view is 2.
					if(pSettingsInfo.PreferenceView == 2)
					{
						pSettingsInfo.PreferencePassword = subInputStream.readString();
					}

                    // This short packs two bytes: the high byte is the form swipe mode and the low
                    // byte is the don't-ask-confirmation flag. Example: 0x0201 gives swipe mode 2
                    // and confirmation off.
                    short extraFlagLen = subInputStream.readShort();
                    byte bSof = (byte)(extraFlagLen >> 8);
                    byte bDac = (byte)(extraFlagLen);
                    extraFlagLen = subInputStream.readShort(); //extra data 1
					logger += " | EF_1:"+extraFlagLen;
					
					extraFlagLen = subInputStream.readShort(); //extra data 2
					// Extra data 2 is an XML string. When it parses, its HSMF value controls
					// whether the form-screen menu is disabled.
					if (extraFlagLen > 0)
					{
						String extraData = subInputStream.readString(extraFlagLen);
						if (!TextUtils.isEmpty(extraData))
						{
							ExtraPrefSetting epref = new XmlParseBuilder<ExtraPrefSetting>(ExtraPrefSetting.class).setText(extraData).build();
							if(epref != null)
							{
								SyncSettings.getInstance().setFormScreenMenuDisable(epref.getHSMF());
								logger +=  " | FM:"+epref.getHSMF();
							}
						}
					}			
					
					extraFlagLen = subInputStream.readShort(); //extra data 3
					if (extraFlagLen > 0)
					{
						subInputStream.skipDataBySize(extraFlagLen);
						logger += " | EF_3:"+ extraFlagLen;
					}

					// Skipping the rest of the block keeps the outer stream aligned even when the
					// block holds fields not read here.
					subInputStream.skipRemainingBytes();
					
					SyncSettings.getInstance().setDontAskConfirmation(bDac != 0);
					SyncSettings.getInstance().setFormSwipeMode(bSof);
					SyncSettings.getInstance().setPreferenceSettingsInfo(pSettingsInfo);
					
					int mode = 0;
					
					// Sync mode 2 maps to stored mode 1. Otherwise the stored mode stays 0, and
					// the interval, instant-sync and auto-number settings come from the auto-sync
					// fields.
					if(pSettingsInfo.SyncMode == 2)
					{
						mode = 1;
					}
					else
					{
						// The period is counted in minutes. Example: 0 days, 1 hour and 30 minutes
						// give 30+60+0 = 90. Any total below 2, such as all zeros or a single
						// minute, falls back to 5.
						int mm = pSettingsInfo.autoSyncInfo.Minutes;
						int hh = pSettingsInfo.autoSyncInfo.Hours * 60;
						int dd = pSettingsInfo.autoSyncInfo.Days * 24 * 60;
						
						int period = mm+hh+dd;
						if(period < 2)
						{
							//default auto-sync period
							period = 5;
						}
						
						SyncSettings.getInstance().setAutoSyncInterval(period);
						SyncSettings.getInstance().setInstantSync(pSettingsInfo.autoSyncInfo.InstantSyncOption);
						SyncSettings.getInstance().setRefreshAutoNumber(pSettingsInfo.autoSyncInfo.IsRefreshAutoNumberColumn);
					}
					
					SyncSettings.getInstance().setSyncMode(mode);
					SyncSettings.getInstance().setStartupForm(pSettingsInfo.StartupForm);
        		}	
        		
        		// These two settings are applied whether or not device settings were present.
        		SyncSettings.getInstance().setPreferencePassword(pSettingsInfo.PreferencePassword);
				SyncSettings.getInstance().setPreferenceView(pSettingsInfo.PreferenceView);
				logHandler.getInstance().appendLogEntry("PRF_SET | "+deviceSettingFlag + " | " + logger);				
            }
            return true;
		}
		catch(Exception e)
		{
			// The log carries every field parsed before the failure, which shows how far the block
			// was read.
			logHandler.getInstance().appendLogEntry("<OnTrk.readPref>"+logger+">"+e.toString());
		}
		return false; 
	}

	/**
	 * Reads the condition count and block length, then parses the conditions from a sub-stream
	 * bounded to that length. The column type lookup is initialised from the command's Value and
	 * cleared again afterward.
	 */
	private void readOpenFormCondtion(CSSInputStream dis, CommandInfo cmd, int formId)
	{
		try
		{
            int nNoOfCond = dis.ReadIntBE();
            int dataLen = dis.ReadIntBE();
            if(dataLen > 0)
            {
        		CBufferedInputStream bis = new CBufferedInputStream(dis,dataLen); 
            	CompareColumnType.getInstance().initColumnList(cmd.Value);
                readOpenFormCondtion(bis, nNoOfCond, cmd.conditionInfo);
                // Skipping the remainder leaves the outer stream at the block's end, however many
                // condition bytes were actually read.
                bis.skipRemainingBytes();
                
                CompareColumnType.compareColumnType = null;
            }
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<OnGonTrack.rOpnCond>"+e.toString());
		}
	}
	
    /**
     * Recursively fills condInfo with nNumOfCond conditions. Each condition is either a leaf with
     * comparison details or a group of nested subconditions. The returned string stays empty, and
     * exceptions are only logged.
     */
    private String readOpenFormCondtion(CBufferedInputStream dis, int nNumOfCond, Vector<ConditionInfo> condInfo)
    {
    	String sText = "";
    	try
    	{
	        int nNumOfSubCond = 0;
	        int nCndCnt = 0;
	        
	        while(nCndCnt < nNumOfCond) 
	        {
	        	ConditionInfo condInfoRec = new ConditionInfo();
	            condInfoRec.joinOperator = dis.readShort();

	            // A subcondition count of 0 makes the condition a leaf. Otherwise that many
	            // subconditions are read recursively into the condition's own list. Example:
	            // counts 0 then 3 give one leaf and one group of three.
	            nNumOfSubCond = (int) dis.readShort();       //No of Subconditions
	            if(nNumOfSubCond == 0)
	            {
	            	ConditionInfo.DetailInfo detailInfo = condInfoRec.getDetailInfo();
	            	detailInfo.DestText = dis.readString();
	            	detailInfo.columnType = CompareColumnType.getInstance().getColumnType(detailInfo.DestText);
	            	detailInfo.CondOperator = dis.readString(); //Condn operator
	            	detailInfo.SourceType = dis.readShort();
	            	detailInfo.SourceText = dis.readString();

	            	// An ignore value string follows only when the ignore flag is 1.
	            	detailInfo.IsIgnoreCondtion = (dis.readShort() == 1);
	            	if(detailInfo.IsIgnoreCondtion)
	            		detailInfo.IgnoreValue = dis.readString();

	            	// One int is discarded, then a length-prefixed trailing block is skipped when
	            	// its length is positive.
	            	dis.readInt();
	            	
	                int dataLen = dis.readInt();
                    if(dataLen > 0)
                    {
                        dis.skipDataBySize(dataLen);
                    }
	            }
	            else
	            {
	                readOpenFormCondtion(dis, nNumOfSubCond, condInfoRec.subConditionInfo);
	            }
	            condInfo.add(condInfoRec);

	            nCndCnt++;
	        }
    	}
    	catch(Exception e)
    	{
    		logHandler.getInstance().appendLogEntry("<OnGonTrack.rOpnCond1>"+e.toString());
    	}
        return sText;
    }
}

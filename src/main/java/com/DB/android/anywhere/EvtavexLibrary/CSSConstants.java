package com.DB.android.anywhere.EvtavexLibrary;

import android.content.Intent;

/**
 * Shared numeric codes. Many groups reuse the same small numbers, so a value only has meaning
 * inside the group it is compared against.
 */
public interface CSSConstants {

	/**
	 * The constant HEADERSIZE.
	 */
	
	public static final short HEADERSIZE = 112;	

	/**
	 * The constant IV_LENGTH .
	 */			
	public final static int IV_LENGTH =16;

	/**
	 * The constant KEY_LENGTH.
	 */			
	public final static int KEY_LENGTH = 16;
	
	/**
	 * The constant SHA_DIGEST_LENGTH.
	 */			
	public final static int SHA_DIGEST_LENGTH = 32;
	
	/**
	 * The constant SHA256_BLOCK_SIZE.
	 */			
	public final static int SHA256_BLOCK_SIZE = 64;
	
	/**
	 * Same value as SHA_DIGEST_LENGTH and SHA256_DIGEST_SIZE (32).
	 */
	public final static short RANDOM_SALT_LENGTH = 32;
	
	/**
	 * These byte codes differ from the other byte type codes here (0, 1, 2, 25, 28, 29, 56). Keep
	 * new codes distinct so one byte still picks one kind.
	 */
	public final static byte GLOBAL_VARIABLE = 55;
	public final static byte PROFILE_PWD = 12;
	public final static byte APP_SETTING = 27;
	public final static byte FORM_PWD = 26;
	public final static byte REPORT_PWD =53;
	
	
	//sync type
	/**
	 * The constant TSYNC.
	 */	
	public final static short TSYNC = 1;	
	
	/**
	 * The constant BSYNC.
	 */	
	public final static short BSYNC = 3;	
	
	/**
	 * The constant EndMarker.
	 */			
	public final static byte EndMarker = 0;
	
	/**
	 * The constant Application_Info.
	 */		
	public final static byte Application_Info = 1; 
	
	/**
	 * The constant Profile_Info.
	 */		
	public final static byte Profile_Info = 2;
	
	public final static byte USER_INFO_TYPE = 29;
	
	/**
	 * The constant USER_DATA.
	 */		    
	public final static byte USER_DATA = 25;	
	
	public final static byte PUSH_MSG = 28;
	
	public final static byte PREFERENCE_ADD = 56;
	
	/**
	 * Only these two values mark the side.
	 */
	public final static byte DESKTOP = 0;
	public final static byte DEVICE = 1;
	
	//sync type 
	/**
	 * The constant PART_TSYNC.
	 */		
	public final static byte PART_TSYNC = 2;
	
	/**
	 * The constant NEW_TSYNC.
	 */		
	public final static byte NEW_TSYNC = 1;	
	
	/**
	 * The constant SYNCED.
	 */		
	public final static byte SYNCED = 0;
	
	/**
	 * Same value as SYNCING_IN_PROGRESS_NEWREC and NEW_TSYNC, so a status of 1 alone cannot tell
	 * them apart.
	 */
	public final static byte ACK_FROM_DESKTOP_SYNCED = 1;
	
	/**
	 * The constant SYNCING_IN_PROGRESS_NEWREC.
	 */		
	public final static byte SYNCING_IN_PROGRESS_NEWREC = 1;
	
	/**
	 * The constant SYNCING_IN_PROGRESS_UPDATED.
	 */		
	public final static byte SYNCING_IN_PROGRESS_UPDATED = 2;
	
	/**
	 * The in-progress states are 1 to 3 for new, updated and deleted, and SYNCED is 0.
	 */
	public final static byte SYNCING_IN_PROGRESS_DELETED = 3;
	
	/**
	 * Error states are negative. ERROR_IN_SYNCING_* is the in-progress value negated: -1, -2, -3
	 * match 1, 2, 3.
	 */
	public final static byte ERROR_IN_SYNCING_UPDATED = -2;
	
	public final static byte ERROR_IN_SYNCING_DELETED = -3;
	
	/**
	 * The constant ERROR_ON_SENDDATAFROMDEVICE_NEWREC.
	 */		
	public final static byte ERROR_ON_SENDDATAFROMDEVICE_NEWREC = -4;
	
	/**
	 * Send errors continue the negative range at -4 to -6.
	 */
	public final static byte ERROR_ON_SENDDATAFROMDEVICE_UPDATED = -5;
	
	public final static byte ERROR_ON_SENDDATAFROMDEVICE_DELETED = -6;
	
	/**
	 * -7 is the lowest status defined here.
	 */
	public final static byte UPDATE_UPDATE_CONFLICT = -7;
	
	/**
	 * The constant ERROR_IN_SYNCING_NEWREC.
	 */		
	public final static byte ERROR_IN_SYNCING_NEWREC = -1;
	
	/**
	 * Password actions use 1 to 3 and do not overlap each other.
	 */
	public final static byte ADD_PASSWORD = 1;
	public final static byte EDIT_PASSWORD = 2;
	public final static byte DELETE_PASSWORD = 3;
	
	
	/**
	 * The constant NO_BACKSYNC.
	 */		
	public final static short NO_BACKSYNC = 0;
	
	/**
	 * The constant GETAPPINFO.
	 */		
	public final static short GETAPPINFO = 4;
	
	/**
	 * The constant GOTFOCUS
	 */			
	public final static short GOTFOCUS = 1;
	
	/**
	 * The constant LOSTFOCUS
	 */			
	public final static short LOSTFOCUS = 2;
	
	/**
	 * The constant USER_PWD
	 */
	
	public final static short USER_PWD = 11;
	
	/**
	 * The constant GET_DATA.
	 */		
	public final static short GET_DATA = 1;	
	
	/**
	 * The constant ERROR_ACK_FAILED.
	 */		
	public final static short ERROR_ACK_FAILED = 3;
	
	/**
	 * The error and ack codes 3 to 8 share values with RECORD_ADD, RECORD_UPDATE and
	 * RECORD_DELETE.
	 */
	public final static short NO_DESKTOP_FOUND = 5;
	
	/**
	 * The constant MESSAGE_ACK.
	 */		
	public final static short MESSAGE_ACK = 8;
	
	/**
	 * The constant  SEND_MESSAGE
	 */		
	public final static short SEND_MESSAGE = 30;
	/**
	 * The constant ERROR_GET_DESK_NAME
	 */		
	public final static short ERROR_GET_DESK_NAME = 6;	
	
	public final static short ERROR_RID_FAILED = 4;
	
	public final static short RECORD_ACK = 7;
	
	/**
	 * 3, 4 and 5 equal ERROR_ACK_FAILED, ERROR_RID_FAILED and NO_DESKTOP_FOUND, so compare them
	 * only against record-operation fields.
	 */
	public final static short RECORD_ADD = 3;
	public final static short RECORD_UPDATE = 4;
	public final static short RECORD_DELETE = 5;
	
	/**
	 * The constant ADD
	 */
	
	public final static short ADD = 1;
	
	/**
	 * The constant EDIT
	 */
	public final static short EDIT = 2;
	
	/**
	 * The constant DELETE
	 */
	
	public final static short DELETE = 4;
	
	/**
	 * Same value as ADD_EDIT (ADD | EDIT = 1 | 2 = 3).
	 */
	public final static short CHANGED = 3;
	
	/**
	 * Only 1 and 0 are defined for this flag.
	 */
	public static final short CALL_AGAIN_FLAG = 1;
	public static final short NO_CALL_AGAIN_FLAG = 0;
	
	/**
	 * The constant ADD_EDIT
	 */
	
	public final static short ADD_EDIT = 3;
	
	/**
	 * The constant ADD_DELETE
	 */
	
	public final static short ADD_DELETE = 5;
	
	/**
	 * The constant EDIT_DELETE
	 */
	
	public final static short EDIT_DELETE = 6;
	
	/**
	 * ADD, EDIT and DELETE are single bits. ALL = 1 | 2 | 4 = 7, and the pairs are ORs of two
	 * bits. A mask is tested with &; for example ADD_DELETE & EDIT = 5 & 2 = 0.
	 */
	public final static short ALL = 7;
	
	/**
	 * Shares 6 with EDIT_DELETE and 7 with ALL and FIRST_TIME_CONNECT, so compare only within the
	 * same field.
	 */
	public final static short NEW_PROFILE_REC = 6;
	
	public static final short FIRST_TIME_CONNECT = 7;

	/**
	 * The registration states use 15 to 18, and APP_INFO at 24 lies outside that range.
	 */
	public static final short DISABLE = 17;
	public static final short APP_REGISTERED = 16;
	public static final short APP_EXPIRED = 15;
	public static final short APP_EVAL = 18;
	public static final short EVAL_RECORD_COUNT = 7;
	public static final short APP_INFO = 24;
	
	/**
	 * The constant DELETE_ALL_PROFILES.
	 */		
	public final static short DELETE_ALL_PROFILES = 10;
	
	/**
	 * The constant UPGRADE_DEVICE_MSG.
	 */		
	public final static String UPGRADE_DEVICE_MSG = "\nPlease upgrade your device application.";
	

	/**
	 * The constant RECEIVED_BACKSYNC_UPDATE.
	 */		
	public final static String RECEIVED_BACKSYNC_UPDATE = "\nRecords submitted to desktop successfully.";

	/**
	 * The constant RECEIVED_BACKSYNC_UPDATE_ERROR
	 */		
	public final static String RECEIVED_BACKSYNC_UPDATE_ERROR = "\nProblem occurred to some records while submitting to desktop.";
	
	/**
	 * The constant RECEIVED_UPDATE.
	 */		
	public final static String RECEIVED_UPDATE = "\nUpdates received from desktop.";
	
	/**
	 * The constant RECEIVED_NO_UPDATE.
	 */		
	public final static String RECEIVED_NO_UPDATE = "\nNo new updates available from desktop.";
	
	/**
	 * The constant MAX_RECORDS.
	 */			
	public final static short MAX_RECORDS = 2000;
	
	/**
	 * The constant NEW_FORM_TAB.
	 */		
	public final static short NEW_FORM_TAB = 23;
	
	public final static short FORM_ADD = 21;
	public final static short FORM_DELETE = 22;
	
	/**
	 * The constant NEW_REPORT_TAB.
	 */		
	public final static short NEW_REPORT_TAB = 52;
	
	/**
	 * The constant NO_DATA.
	 */		
	public final static short NO_DATA = 2;
	
	/**
	 * The constant SEND_DATA.
	 */		
	public final static short SEND_DATA = 3;
	
	/**
	 * The constant SEND_ACK_RESPONSE.
	 */		
	public final static short SEND_ACK_RESPONSE = 2;
	
	/**
	 * The constant DEVICEID.
	 */		
	public final static short DEVICEID = 1;
	
	/**
	 * The constant TSYNC_FINISHED.
	 */		
	public final static short TSYNC_FINISHED = 2;
	
	/**
	 * The constant SERVER_PORT.
	 */		
	public final static short SERVER_PORT =  8989;			
	
	/**
	 * The constant BSYNC_FINISHED.
	 */		
	public final static short BSYNC_FINISHED = 4;	
	
	/**
	 * The constant SYNC_FINISH.
	 */			
	public final static short SYNC_FINISH = 254;	
	
	/**
	 * The constant SD_CARD_UNAVAILABLE.
	 */			
	public final static short SD_CARD_UNAVAILABLE = 255;
	
	/**
	 * The constant STOPMACRO.
	 */		
	public final static int STOPMACRO = 7;	
	
	/**
	 * Macro run and stop use 6 and 7. RUNFORM and AUTOUPDATE use 22 and 9.
	 */
	public final static int RUNMACRO = 6;
	
	public final static int RUNFORM = 22;
	
	public final static int AUTOUPDATE = 9;
	
	/**
	 * The constant ALARM_ID.
	 */		
	public final static int ALARM_ID = 123456;	
	
	/**
	 * The constant LIST.
	 */		
	public final static int LIST=2	;
	
	/**
	 * The constant FETCH_RECORD.
	 */		
	public final static int FETCH_RECORD = 99;
	
	/**
	 * -256 as a 32-bit int is 0xFFFFFF00, which is opaque yellow when read as an Android ARGB
	 * colour.
	 */
	public final static int CONFLICT_COLOR = -256;
	
	/**
	 * Content types defined here run from 3 to 7.
	 */
	public final static short CONTENT_TYPE_HIDE_TEXT =3;
	public final static short CONTENT_TYPE_NFC =4;
	public final static short CONTENT_TYPE_NFC_HIDE_TEXT =5;
	public final static short CONTENT_TYPE_NFC_LOOKUP =6;
	public final static short CONTENT_TYPE_URL = 7;
	
	public final static int SYNC_VERSION = 7;
	
	/**
	 * The constant DefaultColumnWidth.
	 */		
	public final static int DefaultColumnWidth = 33;	
	
	/**
	 * The constant MD5.
	 */		
	public final static int MD5 = 33;
	
	/**
	 * The constant CHANGE_VIEW_TYPE.
	 */		
	public final static int CHANGE_VIEW_TYPE = 123;
	
	//constants for control index
	/**
	 * The constant CONTROL_TYPE.
	 */		
	public final static int CONTROL_TYPE =0;	
	
	/**
	 * The constant DATACOLUMN_TYPE.
	 */		
	public final static int DATACOLUMN_TYPE =1;	
	
	/**
	 * The constant PROPERTY.
	 */	
	public final static int PROPERTY = 1;
	
	/**
	 * The constant CAPTION.
	 */		
	public final static int CAPTION =1;
	
	/**
	 * The constant GVARIABLE_TYPE.
	 */		
	public final static int GVARIABLE_TYPE =2;	
	
	/**
	 * The constant RECORD_FIRST.
	 */		
	public final static int RECORD_FIRST = 9;
	
	/**
	 * The constant RECORD_PREV.
	 */		
	public final static int RECORD_PREV = 10;
	
	/**
	 * The constant RECORD_NEXT.
	 */		
	public final static int RECORD_NEXT = 11;
	
	/**
	 * The constant RECORD_LAST.
	 */		
	public final static int RECORD_LAST = 12;
	
	/**
	 * The constant RECORD_MINSERT.
	 */		
	public final static int RECORD_MINSERT = 13;
	
	/**
	 * The constant RECORD_MDELETE.
	 */		
	public final static int RECORD_MDELETE = 14;
	
	/**
	 * The constant RECORD_MDUPLICATE.
	 */		
	public final static int RECORD_MDUPLICATE = 15;
	
	/**
	 * The constant RECORD_MSEARCH.
	 */		
	public final static int RECORD_MSEARCH = 16;
	
	/**
	 * The constant RECORD_MSAVE.
	 */		
	public final static int RECORD_MSAVE = 17;
	
	/**
	 * The constant RECORD_MCLOSE.
	 */		
	public final static int RECORD_MCLOSE = 18;
	
	/**
	 * The constant RECORD_MEDIT.
	 */		
	public final static int RECORD_MEDIT = 24;
	
	/**
	 * The constant 
	 * REFRESH.
	 */		
	public final static int REFRESH = 30;
	
	/**
	 * The constant RESTORE.
	 */		
	public final static int RESTORE =23;
	
	/**
	 * The constant OPENFORM_WITHCONDTION.
	 */		
	public final static int OPENFORM_WITHCONDTION = 32;
	
	/**
	 * The constant MESSAGE.
	 */	
	public final static int MESSAGE = 21;
	
	/**
	 * The constant GO_TO_RECORD.
	 */	
	public final static int GO_TO_RECORD = 29;
	
	
	/**
	 * The constant InitialColumnWidth.
	 */		
	public final static int InitialColumnWidth = 33;
	
	/**
	 * The constant ISVISIBLE.
	 */		
	public final static  int ISVISIBLE=3;
	
	/**
	 * The constant FOCUS.
	 */		
	public final static int FOCUS=3;
	
	/**
	 * The constant FONTNAME.
	 */		
	public final static int FONTNAME=4;
	
	/**
	 * The constant FONTSIZE.
	 */		
	public final static  int FONTSIZE=5;
	
	/**
	 * The constant FORECOLOR.
	 */		
	public final static int FORECOLOR=6;
	
	/**
	 * The constant BACKCOLOR.
	 */		
	public final static int BACKCOLOR=7;
	
	/**
	 * The constant MANDOTARY.
	 */		
	public final static int MANDOTARY=8;
	
	/**
	 * The constant RTNFROMMACRO.
	 */		
	public final static int RTNFROMMACRO=8;
	
	/**
	 * The constant SKIP.
	 */		
	public final static  int SKIP=20;
	
	/**
	 * The constant READONLY.
	 */		
	public final static int READONLY=2;
	
	/**
	 * The constant MCROSTLABEL.
	 */		
	public final static  int MCROSTLABEL=5;
	
	/**
	 * The constant NAVIGAION.
	 */		
	public final static int NAVIGAION=10;
	
	/**
	 * The constant SHOWBORDER.
	 */		
	public final static int SHOWBORDER=11;
	
	/**
	 * The constant SELECTEDTAB.
	 */		
	public final static int SELECTEDTAB=19;
	
	/**
	 * The constant SETDEVICE.
	 */		
	public final static int SETDEVICE=26;
	
	/**
	 * The constant FORMMACRO.
	 */		
	public final static byte FORMMACRO=31;	
	
	
	/**
	 * The constant SETLOCATION.
	 */		
	public final static int SETLOCATION=27;
	
	/**
	 * The constant SHPAGE.
	 */		
	public final static int SHPAGE=25;
	
	/**
	 * The constant ASSIGN.
	 */		
	public final static int ASSIGN=4;	
	
	/**
	 * The constant syncingDialog.
	 */		
	public static int syncingDialog = 1;
	
	public static Intent gridScreen = null;
	
	/**
	 * The constant Device_ID.
	 */		
	public static String Device_ID = null;
	
	/**
	 * The constant MAX_BM_SEARCH_LIMIT
	 */		
	public final static short MAX_BM_SEARCH_LIMIT = 1024;		
	/**
	 * The constant MAX_BSYNC_LIMIT
	 */
	public final static int MAX_BSYNC_LIMIT = 51904512;
	
	/**
	 * Caps the number of updates, not bytes. MAX_BSYNC_LIMIT is the separate size cap.
	 */
	public static final int MAX_BSYNC_UPDATES = 50 ;
	
	public final static short MAX_FILES_PER_DIR = 500;
	
	/**
	 * Unlike the RECEIVED_* messages, these carry no leading newline.
	 */
	public final static String SUCCESS_AUTOBACKSYNC = "Record submitted to desktop successfully.";
	
	public final static String ERROR_ATUOBACKSYNC = "Problem occurred to record while submitting to desktop.";

	public final static String REC_DATA_UPDATED_AT_DESKTOP = "Record is already updated in desktop database, therefore device updates are ignored.";
	
	public final static String PRF_WLD_BE_DELETED = "Profile is removed/edited from desktop by Administrator therefore device updates are ignored.";
	
	/**
	 * Padded with a space on both sides so it can be joined straight between SQL tokens. COLLATE
	 * NOCASE is SQLite's case-insensitive collation.
	 */
	public final static String CASE_INSENSITIVE = " COLLATE NOCASE ";
	
	public static final String MYPREFS = "syncSettingsPreferences";
	public final static int MINIMUM_INTERVAL = 15;
	public final static int MAX_RESYNC_INTERVAL = 15000;
	/**
	 * SHA-256 yields 32 bytes, matching SHA_DIGEST_LENGTH. Its block is 64 bytes, matching
	 * SHA256_BLOCK_SIZE.
	 */
	public final static int SHA256_DIGEST_SIZE =32;
	
	public final static int GET_TOTAL_RECORD=34;
	public final static int GET_CURRENT_RECORD =28;
	public final static int GET_SELECTED_TAB_INDEX =35;
	
	public final static short LOGO_INFO = 54;
	
	public final static int SYNC_COMMAND =37;

	/**
	 * Add and delete use 1 and 2, update uses 57, and the finished delete uses -2.
	 */
	public final static short PROFILE_UPDATE = 57;
	public final static short PROFILE_ADD = 1;
	public final static short PROFILE_DELETE = 2;
	
	public final static short PROFILE_DELETE_FINISH = -2;
	
	public final static short REPORT_DELETE = 50;
	public final static short REPORT_ADD = 51;
	
	/**
	 * Help file types run from 1 to 3.
	 */
	public final static short HELP_FILE_TYPE_PDF = 1;
	public final static short HELP_FILE_TYPE_DOC = 2;
	public final static short HELP_FILE_TYPE_IMAGE = 3;
	//TextUUID
	public final static short TEXTUUID = 9;
	
	/**
	 * -1 lies before the first valid index 0.
	 */
	public final static short START_INDEX = -1;
	
	public final static int SUBACTIVITY_RESULTCODE_CHAINCLOSE = 1010;
}

/*
 * Decodes form definitions from binary streams into FormInfo, TabInfo and per-control info
 * objects, and stores, loads, updates and deletes the serialized FormInfo in the FormInfo table.
 * saveForm reads the form header (title, groups, size, colors, unmapped defaults), stamps a
 * creation time and inserts the serialized object with an empty Tabs list. saveNewTab decodes one
 * tab at a time and appends it to that in-memory FormInfo, and updateFormInfo can write the whole
 * object back. Each control record starts with a common header; its type code picks a body reader,
 * and a version byte taken from Param1 decides which optional fields are present, so every read
 * must follow the stream's order exactly. A static vector of FormConfigInfo, shared by all
 * callers, serves as a stack of jump records.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * All members are static, so decoding state lives only in method locals and in the shared
 * vectorJumpInfo.
 */
public class FormHandler {

    private FormHandler() {
        //Just to prevent instantiation 
    }

    /**
     * Type codes compared with the decoded ControlType of each control header in saveNewTab. Code
     * 15 has no constant, and a code with no matching case adds no control and reads no body
     * bytes.
     */
    public static final int LABLE = 1;
    public static final int TEXTBOX = 2;
    public static final int CHECKBOX = 3;
    public static final int COMBOBOX = 4;
    public static final int BUTTON = 5;
    public static final int DATETIME = 6;
    public static final int RADIOBUTTON = 7;
    public static final int FORMULA = 8;
    public static final int CONDITIONAL = 9;
    public static final int SUBFORM = 10;
    public static final int GRID = 11;
    public static final int LOCATION = 12;
    public static final int IMAGE = 13;
    public static final int CONTAINER = 14;
    public static final int SHAPE = 16;
    public static final int GRAPH = 17;
    public static final int LISTBOX = 18;

    /**
     * Jump records used as a stack: addJumpInfo appends, getJumpInfo removes the newest. The
     * vector stays null until the first add, so every method that reads it checks for null first.
     */
    static Vector<FormConfigInfo> vectorJumpInfo;

    /**
     * Finds the serialized FormInfo by title. sqlEscapeString wraps the title in single quotes and
     * doubles inner quotes. saveForm stores titles with quotes already doubled, so a form named
     * O'Neil is kept as O''Neil, and that stored form is what has to be passed to match. Returns
     * null when no blob comes back or on any exception, which is logged.
     */
    public static FormInfo getFormInfo(String st) {
        try {
            byte[] data = DatabaseHandler.getInstance().getSingleBlob("select FormInfoObject from FormInfo where FormTitle = " + DatabaseUtils.sqlEscapeString(st), 0);
            if (data != null) {
                // ByteArrayToObject rebuilds the object; if the blob holds another type, the cast
                // throws and the catch returns null.
                return (FormInfo) CSSUtilities.ByteArrayToObject(data);
            } else {
                return null;
            }
        } catch (Exception E) {
            logHandler.getInstance().appendLogEntry("FormHandler.getFormInfo<2>: Exception : " + E);
            return null;
        }
    }

    /**
     * Pushes a jump record onto the end of the shared stack, creating the vector on first use.
     */
    public static void addJumpInfo(FormConfigInfo jInfo) {
        try {
            if (vectorJumpInfo == null) {
                vectorJumpInfo = new Vector<>();
            }
            vectorJumpInfo.add(jInfo);
        } catch (Exception E) {
            logHandler.getInstance().appendLogEntry("<FH.AJI>" + E.toString());
        }
    }

    /**
     * Removes only the first record, counted from the oldest, whose FormTitle equals formTitle.
     * The break stops after one removal, so a duplicate title higher in the stack stays in place.
     */
    public static void removeJumpInfoAtElement(String formTitle) {
        try {
            if (vectorJumpInfo != null) {
                for (int i = 0; i < vectorJumpInfo.size(); i++) {
                    if (vectorJumpInfo.elementAt(i).FormTitle.equals(formTitle)) {
                        vectorJumpInfo.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("FRM_HNR | Remove jump info " + e.toString());
        }
    }

    /**
     * Pops the most recently added record. On an empty vector remove(-1) throws
     * ArrayIndexOutOfBoundsException, which the empty catch swallows, so both an empty and a
     * never-created stack give null.
     */
    public static FormConfigInfo getJumpInfo() {
        FormConfigInfo fcInfo = null;
        try {
            if (vectorJumpInfo != null) {
                fcInfo = vectorJumpInfo.remove(vectorJumpInfo.size() - 1);
            }
        } catch (Exception E) {

        }
        return fcInfo;
    }

    /**
     * Empties the stack but keeps the vector object, so later adds reuse it and vectorJumpInfo
     * stays non-null.
     */
    public static void clearJumpInfo() {
        try {
            if (vectorJumpInfo != null) {
                vectorJumpInfo.removeAllElements();
            }
        } catch (Exception E) {
            logHandler.getInstance().appendLogEntry("<FH.CJI>" + E.toString());
        }
    }

    /**
     * Decodes one tab from TabInfoInBytes and appends it to fInfo.Tabs, which must already exist
     * (saveForm creates it). fInfo.FormID must be set because grid settings are registered under
     * it. The tab header is a tab id, a short byte length with a UTF-16LE title, and the control
     * count, followed by that many control records. Any exception is logged and the tab is
     * dropped. Nothing here writes to the database.
     */
    public static void saveNewTab(FormInfo fInfo, byte[] TabInfoInBytes) {
        try {
            TabInfo tInfo = new TabInfo();
            tInfo.Controls = new Vector<>();
            ByteArrayInputStream bais = new ByteArrayInputStream(TabInfoInBytes);
            // Every body reader below receives this same stream, so they all advance one shared
            // position; each reader must consume exactly its own fields.
            CDataInputStream dis = new CDataInputStream(bais);

            tInfo.TabID = dis.readInt();
            // Len is a byte count, not a character count: UTF-16LE uses two bytes per code unit,
            // so a 5-letter title arrives with Len 10.
            short Len = dis.readShort();
            byte[] tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            tInfo.Title = new String(tempByteData, "UTF-16LE");

            // noOfControls drives the loop below; a count of 0 gives a tab with an empty Controls
            // vector.
            tInfo.noOfControls = dis.readInt();

            String logStr = "b";
            // Each control begins with the same header in fixed order: position, size, font size
            // and style, RGB text color, visible and font-face shorts, two parameter ints, type
            // code, ID, not-null flag and conditional script. Reordering any read shifts every
            // later field of this and all following controls.
            for (int i = 0; i < tInfo.noOfControls; i++) {
                logStr += "-";

                int X = dis.readInt();
                X = CSSUtilities.getInstance().IntToInt(X);

                int Y = dis.readInt();
                Y = CSSUtilities.getInstance().IntToInt(Y);

                int Width = dis.readInt();
                Width = CSSUtilities.getInstance().IntToInt(Width);

                int Height = dis.readInt();
                Height = CSSUtilities.getInstance().IntToInt(Height);

                int FontSize = dis.readInt();
                // The stored font size is the decoded value plus 5, so a decoded 9 becomes 14;
                // nested subform controls get the same offset.
                FontSize = CSSUtilities.getInstance().IntToInt(FontSize) + 5;

                int FontStyle = dis.readInt();
                FontStyle = CSSUtilities.getInstance().IntToInt(FontStyle);

                short red = dis.readShort();
                short green = dis.readShort();
                short blue = dis.readShort();
                // Color.rgb packs the three components into an opaque ARGB int, e.g. 255, 0, 0
                // gives 0xFFFF0000.
                int TextColor = Color.rgb(red, green, blue);

                short Visible = dis.readShort();
                short FontFaceType = dis.readShort();
                // Param1 carries several byte-sized fields used below. For 0x00170205 the version
                // byte is 0x17 (23), the textbox alignment byte (Param1 >> 8) is 2, and the low
                // byte stored in Arg_Int_1 is 5; an image takes its content type from the top
                // byte.
                int Param1 = dis.readInt();
                dis.readInt(); // second parameter is not used

                int ControlType = dis.readInt();
                ControlType = CSSUtilities.getInstance().IntToInt(ControlType);

                // The control ID uses the same short byte-length plus UTF-16LE layout as the tab
                // title.
                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String ControlID = new String(tempByteData, "UTF-16LE");

                // allow is true only when the stored NotNull short is 0; any other value makes it
                // false.
                short NotNull = dis.readShort();
                boolean allow = false;
                if (NotNull == 0) {
                    allow = true;
                }

                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String ConditionalScript = new String(tempByteData, "UTF-16LE");

                // control layout version is carried in bits 16-23 of Param1
                byte ver = (byte) (Param1 >> 16);
                logStr += ControlType;
                logStr += "-";

                // ControlInfo holds the common header; each type-specific info object below is
                // built around it.
                ControlInfo ctrlInfo = new ControlInfo(X, Y, Width, Height, FontSize, FontStyle, TextColor, Visible,
                        FontFaceType, ControlType, ControlID, allow, ConditionalScript);

                // The byte cast is signed, so a version byte of 0x80 or more becomes negative and
                // fails every ver > N test, leaving only the base fields read. Each case reads its
                // type's body right after the header.
                switch (ControlType) {
                    case LABLE: {
                        // Label body: caption and alignment short. From version 11 a
                        // length-prefixed block follows, with a vertical alignment above 16 and an
                        // RGB background above 22. skipRemainingBytes is then called on the block
                        // so that the next control is read after it.
                        String CaptionText = dis.readStringLE();
                        short Alignment = dis.readShort();
                        LabelInfo label = new LabelInfo(ctrlInfo, Alignment, CaptionText);
                        label.Version = ver;
                        if (ver > 10) {
                            int sDataLen = dis.readInt();
                            // A length of zero or less means no block bytes follow, so nothing is
                            // wrapped or skipped.
                            if (sDataLen > 0) {
                                CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                if (ver > 16) {
                                    label.VerticalAlignment = tempBuffer.readShort();
                                }
                                if (isVersionAbove_22(ver)) {
                                    red = tempBuffer.readShort();
                                    green = tempBuffer.readShort();
                                    blue = tempBuffer.readShort();
                                    label.BackgroundColor = Color.rgb(red, green, blue);
                                }
                                tempBuffer.skipRemainingBytes();
                                tempBuffer.close();
                            }
                        }
                        tInfo.Controls.addElement(label);
                        break;
                    }

                    case TEXTBOX: {
                        // b2 becomes the alignment inside getTextBoxInfo when the version is at
                        // least 1. The low byte is stored in Arg_Int_1 after the body has been
                        // read.
                        byte b2 = (byte) (Param1 >> 8);
                        TextBoxInfo textbox = getTextBoxInfo(ctrlInfo, dis, b2, ver);
                        textbox.Arg_Int_1 = (byte) Param1;
                        tInfo.Controls.addElement(textbox);
                        break;
                    }

                    case CHECKBOX: {
                        CheckBoxInfo checkbox = getCheckBoxInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(checkbox);
                        break;
                    }

                    case COMBOBOX: {
                        ComboBoxInfo combo = getComboBoxInfo(ctrlInfo, dis, ver);
                        combo.version = ver;
                        tInfo.Controls.addElement(combo);
                        break;
                    }

                    case BUTTON: {
                        ButtonInfo btn = getButtonInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(btn);
                        break;
                    }

                    case DATETIME: {
                        DateTimeInfo datetime = getDateTimeInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(datetime);
                        break;
                    }

                    // The radio body is read inline: caption, selected state (1 is true), group
                    // name, disabled flag (1 is true) and two raw ints kept as rectDword and
                    // markDword.
                    case RADIOBUTTON: {
                        RadioButtonInfo radio = new RadioButtonInfo(ctrlInfo);
                        radio.Caption = dis.readStringLE();
                        radio.State = dis.readShort() == 1;
                        radio.GroupName = dis.readStringLE();
                        radio.isDisabled = dis.readShort() == 1;
                        radio.rectDword = dis.readInt();
                        radio.markDword = dis.readInt();
                        // From version 11 a block follows; horizontal and vertical text alignment
                        // are read from it only above version 22, and the rest is skipped.
                        if (ver > 10) {
                            int sDataLen = dis.readInt();
                            if (sDataLen > 0) {
                                CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                if (isVersionAbove_22(ver)) {
                                    radio.HorzTextAlignment = tempBuffer.readShort();
                                    radio.VertTextAlignment = tempBuffer.readShort();
                                }
                                tempBuffer.skipRemainingBytes();
                                tempBuffer.close();
                            }
                        }
                        tInfo.Controls.addElement(radio);
                        break;
                    }

                    case FORMULA: {
                        FormulaInfo formula = getFormulaInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(formula);
                        break;
                    }

                    case CONDITIONAL: { // read as ReportHandler reads it
                        String Formula = dis.readStringLE();
                        short IsDataColumn = dis.readShort();
                        String DataColumn = IsDataColumn == 1 ? dis.readStringLE() : "";
                        // IsDataColumn 1 means a data column name follows; otherwise the column is
                        // empty. The final short is read last, because Java evaluates arguments
                        // left to right, and any nonzero value becomes true.
                        tInfo.Controls.addElement(new ConditionalInfo(ctrlInfo, Formula, IsDataColumn, DataColumn, dis.readShort() != 0));
                        break;
                    }

                    // A subform body nests a whole control list: child profile id, master and
                    // child link fields, background color, defaults for unmapped fields, radio
                    // groups, border and block data, then its own controls with the same header
                    // layout. All of it ends up in one SubFormInfo added to the tab.
                    case SUBFORM: {
                        logStr += "a";
                        int ChildProfileID = dis.readInt();

                        Len = dis.readShort();
                        byte[] tempByteData1 = new byte[Len];
                        dis.read(tempByteData1, 0, Len);
                        String LinkMasterFields = new String(tempByteData1, "UTF-16LE");
                        Vector<String> linkMaster = new Vector<>();
                        // Splits the master link list on ';': "ID;Code;" yields ID and Code. Text
                        // after the final ';' is not added, so "ID;Code" yields only ID.
                        while (LinkMasterFields.indexOf(';') != -1) {
                            int index = LinkMasterFields.indexOf(';');
                            String tempString = LinkMasterFields.substring(0, index);
                            LinkMasterFields = LinkMasterFields.substring(index + 1);
                            linkMaster.addElement(tempString);
                        }

                        Len = dis.readShort();
                        tempByteData1 = new byte[Len];
                        dis.read(tempByteData1, 0, Len);
                        String LinkChildFields = new String(tempByteData1, "UTF-16LE");
                        Vector<String> linkChild = new Vector<>();
                        // Child link fields use the same splitting rule as the master list.
                        while (LinkChildFields.indexOf(';') != -1) {
                            int index = LinkChildFields.indexOf(';');
                            String tempString = LinkChildFields.substring(0, index);
                            LinkChildFields = LinkChildFields.substring(index + 1);
                            linkChild.addElement(tempString);
                        }

                        logStr += "b";
                        // The subform background reuses the red, green and blue locals and is
                        // packed the same way as the text color.
                        red = dis.readShort();
                        green = dis.readShort();
                        blue = dis.readShort();
                        int BackgroundColor = Color.rgb(red, green, blue);
                        // Count of unmapped-field default pairs; each pair is a name, then a
                        // value, both byte-length-prefixed UTF-16LE.
                        short nNumOfFldDefVal = dis.readShort();

                        logStr += "c";
                        Vector<String> UnmappedFieldNames = new Vector<>();
                        Vector<String> UnmappedFieldValues = new Vector<>();
                        for (int kk = 0; kk < nNumOfFldDefVal; kk++) {
                            Len = dis.readShort();
                            tempByteData1 = new byte[Len];
                            dis.read(tempByteData1, 0, Len);
                            String fldName = new String(tempByteData1, "UTF-16LE");
                            UnmappedFieldNames.addElement(fldName);

                            Len = dis.readShort();
                            tempByteData1 = new byte[Len];
                            dis.read(tempByteData1, 0, Len);
                            String DefVal = new String(tempByteData1, "UTF-16LE");
                            UnmappedFieldValues.addElement(DefVal);
                        }

                        logStr += "d";
                        // Radio-button group definitions for the subform: each entry carries a
                        // name, data column, not-null flag, script and optional focus and change
                        // macros.
                        short nNumberOfGroups = dis.readShort();
                        Vector<NewGroupInfo> SVector4RadioButtonGroup = new Vector<>();

                        boolean isOneToOneRecord = false;
                        String OnRecordDisplay = null;
                        Vector<Short> linkMasterFieldType = new Vector<>();
                        for (int kk = 0; kk < nNumberOfGroups; kk++) {
                            Len = dis.readShort();
                            tempByteData1 = new byte[Len];
                            dis.read(tempByteData1, 0, Len);
                            String GroupName = new String(tempByteData1, "UTF-16LE");

                            Len = dis.readShort();
                            tempByteData1 = new byte[Len];
                            dis.read(tempByteData1, 0, Len);
                            String DataColName = new String(tempByteData1, "UTF-16LE");

                            // As in the control header, sallow is true only when the stored short
                            // is 0.
                            short sNotNull = dis.readShort();
                            boolean sallow = false;
                            if (sNotNull == 0) {
                                sallow = true;
                            }

                            Len = dis.readShort();
                            tempByteData1 = new byte[Len];
                            dis.read(tempByteData1, 0, Len);
                            String sConditionalScript = new String(tempByteData1, "UTF-16LE");
                            String GotFocusMacro = "";
                            String LostFocusMacro = "";
                            String ChangeValueMacro = "";
                            // b3 is the same version byte as ver, taken again from the subform's
                            // Param1; group macros exist only above version 3.
                            byte b3 = (byte) (Param1 >> 16);

                            if (b3 > 3) {
                                // Event ids 1, 2 and 3 fill the got-focus, lost-focus and
                                // change-value macros. Any other id reads no bytes, and a repeated
                                // id keeps the last macro read.
                                short noOfEvent = dis.readShort();
                                for (int k = 0; k < noOfEvent; k++) {
                                    short eventId = dis.readShort();
                                    switch (eventId) {
                                        case 1: { // Gotfous
                                            Len = dis.readShort();
                                            tempByteData1 = new byte[Len];
                                            dis.read(tempByteData1, 0, Len);
                                            GotFocusMacro = new String(tempByteData1, "UTF-16LE");
                                            break;
                                        }
                                        case 2: { //LostFocus
                                            Len = dis.readShort();
                                            tempByteData1 = new byte[Len];
                                            dis.read(tempByteData1, 0, Len);
                                            LostFocusMacro = new String(tempByteData1, "UTF-16LE");
                                            break;
                                        }
                                        case 3: {
                                            Len = dis.readShort();
                                            tempByteData1 = new byte[Len];
                                            dis.read(tempByteData1, 0, Len);
                                            ChangeValueMacro = new String(tempByteData1, "UTF-16LE");
                                            break;
                                        }
                                    }
                                }
                            }
                            // From version 11 each group has its own length-prefixed block, which
                            // is skipped whole. A failure here is swallowed, and the group is
                            // still added with what was read.
                            if (ver > 10) {
                                try {
                                    int sDataLen = dis.readInt();
                                    if (sDataLen > 0) {
                                        CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                        if (sDataLen > 0) {
                                            tempBuffer.skip(sDataLen);
                                        }
                                    }
                                } catch (Exception Ex) {
                                }
                            }
                            SVector4RadioButtonGroup.addElement(new NewGroupInfo(GroupName, DataColName,
                                    sConditionalScript, GotFocusMacro, LostFocusMacro, ChangeValueMacro, sallow));
                        }

                        // showBorders stays false unless the version is above 6 and the stored
                        // short is 1; transparency stays 0 unless the block supplies it.
                        boolean showBorders = false;
                        short bgTransparency = 0; //Background Transparency
                        byte sSb3 = (byte) (Param1 >> 16);
                        if (sSb3 > 6) {
                            short showBorder = dis.readShort();
                            if (showBorder == 1) {
                                showBorders = true;
                            } else {
                                showBorders = false;
                            }
                        }
                        // Subform block: a one-to-one record flag first, then, by version, link
                        // master field types (above 16), background transparency (above 19) and a
                        // record-display macro (above 22). A failure is logged, and the subform
                        // keeps the values already set.
                        if (ver > 10) {
                            try {
                                int sDataLen = dis.readInt();
                                if (sDataLen > 0) {
                                    CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                    // isOneToOneRecord is true only for a stored 1.
                                    short isOneToOne = tempBuffer.readShort();
                                    if (isOneToOne == 1) {
                                        isOneToOneRecord = true;
                                    } else {
                                        isOneToOneRecord = false;
                                    }

                                    if (sSb3 > 16) {
                                        String LinkMasterFieldsType = tempBuffer.readString();
                                        // Master field types are numbers separated by ';', e.g.
                                        // "1;4;" gives 1 and 4. Each must parse as a short, or
                                        // Short.parseShort throws into the catch and the later
                                        // fields of this block are not read.
                                        while (LinkMasterFieldsType.indexOf(';') != -1) {
                                            int index = LinkMasterFieldsType.indexOf(';');
                                            String tempString = LinkMasterFieldsType.substring(0, index);
                                            LinkMasterFieldsType = LinkMasterFieldsType.substring(index + 1);
                                            linkMasterFieldType.addElement(Short.parseShort(tempString));
                                        }
                                    }

                                    if (sSb3 > 19) {
                                        bgTransparency = tempBuffer.readShort(); //Background Transparency
                                    }

                                    if (isVersionAbove_22(sSb3)) {
                                        // Each event entry is an id and a present flag; a macro
                                        // name follows only when the flag is 1. Only id 1 is
                                        // stored, as OnRecordDisplay, but names for other ids are
                                        // still read.
                                        int noOfEvents = tempBuffer.readShort();
                                        for (int iEvent = 0; iEvent < noOfEvents; ++iEvent) {
                                            int _eId = tempBuffer.readShort();
                                            boolean isEvent = tempBuffer.readShort() == 1;
                                            if (isEvent) {
                                                String macroName = tempBuffer.readString();
                                                switch (_eId) {
                                                    case 1: // onRecordDisplay
                                                        OnRecordDisplay = macroName;
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                    tempBuffer.skipRemainingBytes();
                                }
                            } catch (Exception Ex) {
                                logHandler.getInstance().appendLogEntry("<FH.SF.DLen>" + Ex.toString());
                            }
                        }

                        logStr += "e";

                        Vector<ControlInfo> SControls = new Vector<>();
                        // Nested control count, followed by that many controls in the top-level
                        // header layout. Each nested control's version comes from its own SParam1,
                        // not from the subform's Param1.
                        int NumOfSubFormControl = dis.readInt();
                        logStr += "f";
                        for (int kk = 0; kk < NumOfSubFormControl; kk++) {
                            logStr += "=";

                            int SX = dis.readInt();
                            SX = CSSUtilities.getInstance().IntToInt(SX);

                            int SY = dis.readInt();
                            SY = CSSUtilities.getInstance().IntToInt(SY);

                            int SWidth = dis.readInt();
                            SWidth = CSSUtilities.getInstance().IntToInt(SWidth);

                            int SHeight = dis.readInt();
                            SHeight = CSSUtilities.getInstance().IntToInt(SHeight);

                            int SFontSize = dis.readInt();
                            // Nested font sizes get the same +5 offset as top-level controls.
                            SFontSize = CSSUtilities.getInstance().IntToInt(SFontSize) + 5;

                            int SFontStyle = dis.readInt();
                            SFontStyle = CSSUtilities.getInstance().IntToInt(SFontStyle);

                            red = dis.readShort();
                            green = dis.readShort();
                            blue = dis.readShort();
                            int STextColor = Color.rgb(red, green, blue);

                            short SVisible = dis.readShort();
                            short SFontFaceType = dis.readShort();

                            int SParam1 = dis.readInt();
                            dis.readInt(); // second parameter is not used

                            int SControlType = dis.readInt();
                            SControlType = CSSUtilities.getInstance().IntToInt(SControlType);

                            Len = dis.readShort();
                            tempByteData1 = new byte[Len];
                            dis.read(tempByteData1, 0, Len);
                            String SControlID = new String(tempByteData1, "UTF-16LE");

                            short sNotNull = dis.readShort();
                            boolean sallow = false;
                            if (sNotNull == 0) {
                                sallow = true;
                            }

                            // The script length uses its own local sLen, with the same byte-count
                            // layout as Len.
                            short sLen = dis.readShort();
                            tempByteData1 = new byte[sLen];
                            dis.read(tempByteData1, 0, sLen);
                            String sConditionalScript = new String(tempByteData1, "UTF-16LE");
                            // verSubfrm gates the optional fields of the nested control just as
                            // ver does at the top level, and is signed the same way.
                            byte verSubfrm = (byte) (SParam1 >> 16);
                            logStr += SControlType;
                            logStr += "=";

                            ControlInfo SctrInfo = new ControlInfo(SX, SY, SWidth, SHeight, SFontSize, SFontStyle,
                                    STextColor, SVisible, SFontFaceType, SControlType, SControlID, sallow,
                                    sConditionalScript);

                            // Nested codes handled: label, textbox, checkbox, combo, button,
                            // datetime, radio, formula, grid, location, container, shape, graph
                            // and listbox. Conditional, subform and image codes have no case here
                            // and add nothing.
                            switch (SControlType) {
                                case LABLE: {
                                    String CaptionText = dis.readStringLE();
                                    short Alignment = dis.readShort();
                                    LabelInfo label = new LabelInfo(SctrInfo, Alignment, CaptionText);
                                    label.Version = verSubfrm;
                                    if (verSubfrm > 10) {
                                        int sDataLen = dis.readInt();
                                        if (sDataLen > 0) {
                                            CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                            if (verSubfrm > 16) {
                                                label.VerticalAlignment = tempBuffer.readShort();
                                            }
                                            if (isVersionAbove_22(verSubfrm)) {
                                                red = tempBuffer.readShort();
                                                green = tempBuffer.readShort();
                                                blue = tempBuffer.readShort();
                                                label.BackgroundColor = Color.rgb(red, green, blue);
                                            }
                                            tempBuffer.skipRemainingBytes();
                                            tempBuffer.close();
                                        }
                                    }
                                    SControls.addElement(label);
                                    break;
                                }

                                case TEXTBOX: {
                                    // Same byte split as a top-level textbox, taken from the
                                    // nested control's SParam1.
                                    byte b2 = (byte) (SParam1 >> 8);
                                    TextBoxInfo textbox = getTextBoxInfo(SctrInfo, dis, b2, verSubfrm);
                                    textbox.Arg_Int_1 = (byte) SParam1;
                                    SControls.addElement(textbox);
                                    break;
                                }

                                case CHECKBOX: {
                                    CheckBoxInfo checkbox = getCheckBoxInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(checkbox);
                                    break;
                                }

                                case COMBOBOX: {
                                    ComboBoxInfo combo = getComboBoxInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(combo);
                                    break;
                                }

                                case BUTTON: {
                                    ButtonInfo btn = getButtonInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(btn);
                                    break;
                                }

                                case DATETIME: {
                                    DateTimeInfo datetime = getDateTimeInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(datetime);
                                    break;
                                }

                                case RADIOBUTTON: {
                                    RadioButtonInfo radio = new RadioButtonInfo(SctrInfo);
                                    radio.Caption = dis.readStringLE();
                                    radio.State = dis.readShort() == 1;
                                    radio.GroupName = dis.readStringLE();
                                    radio.isDisabled = dis.readShort() == 1;
                                    radio.rectDword = dis.readInt();
                                    radio.markDword = dis.readInt();
                                    if (verSubfrm > 10) {
                                        int sDataLen = dis.readInt();
                                        if (sDataLen > 0) {
                                            CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                            if (isVersionAbove_22(verSubfrm)) {
                                                radio.HorzTextAlignment = tempBuffer.readShort();
                                                radio.VertTextAlignment = tempBuffer.readShort();
                                            }
                                            tempBuffer.skipRemainingBytes();
                                            tempBuffer.close();
                                        }
                                    }
                                    SControls.addElement(radio);
                                    break;
                                }

                                case FORMULA: {
                                    FormulaInfo formula = getFormulaInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(formula);
                                    break;
                                }

                                case GRID: {
                                    try {
                                        // Nested grids are registered with the subform flag true
                                        // under the key "<subform ID>.<grid ID>", e.g.
                                        // "SF1.Grid2", unlike the "FORM." prefix used for grids
                                        // placed directly on a tab. If registration throws, the
                                        // exception is logged and the grid is left out of the
                                        // subform.
                                        GridInfo gridInfo = getGridInfo(SctrInfo, dis, fInfo.FormID, verSubfrm);
                                        GridSetting.updateGridSetting(fInfo.FormID, true,
                                                ControlID + "." + gridInfo.ControlID,
                                                GridSetting.prepare(gridInfo.ColumnWidths, gridInfo.ColumnAlignments,
                                                        gridInfo.ColumnTextColors));
                                        SControls.addElement(gridInfo);
                                    } catch (Exception Ex) {
                                        logHandler.getInstance().appendLogEntry("<GRD_PARSE>" + Ex.toString());
                                    }
                                    logStr += "h";
                                    break;
                                }

                                case LOCATION: {
                                    LocationInfo location = getLocationInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(location);
                                    break;
                                }

                                case CONTAINER: {
                                    ContainerInfo container = new ContainerInfo(SctrInfo);
                                    container.Version = verSubfrm;
                                    // Container body: content type and data column, then a border
                                    // flag above version 6 and, above 10, a block. Above 11 the
                                    // block has events, and above 12 an image source type (only
                                    // when the content type is 1), compression mode (above 17) and
                                    // an editor-bypass flag (above 23).
                                    container.ContentType = dis.readShort();
                                    container.DataColumn = dis.readString();

                                    if (verSubfrm > 6) {
                                        container.showBorder = dis.readShort() == 1;

                                        if (verSubfrm > 10) {
                                            int sDataLen = dis.readInt();
                                            if (sDataLen > 0) {
                                                CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                                if (verSubfrm > 11) {
                                                    int NoOfEvent = tempBuffer.readShort();
                                                    if (NoOfEvent > 0) {
                                                        container.eventInfo = new Vector<>();
                                                        for (int iEvent = 0; iEvent < NoOfEvent; ++iEvent) {
                                                            ContainerEventInfo eventInfo = new ContainerEventInfo();
                                                            eventInfo.EventId = tempBuffer.readShort();
                                                            eventInfo.MacroName = tempBuffer.readString();
                                                            container.eventInfo.add(eventInfo);
                                                        }
                                                    }

                                                    if (verSubfrm > 12) {
                                                        // The image source type is present only for content
                                                        // type 1, so its read must stay inside this check or
                                                        // the later flags would shift.
                                                        if (container.ContentType == 1) {
                                                            container.ImageSourceType = tempBuffer.readShort();
                                                        }
                                                        if (verSubfrm > 17) {
                                                            container.imageCompressionMode = tempBuffer.readShort() == 1;
                                                        }
                                                        if (verSubfrm > 23) {
                                                            container.isBypassImagesEditor = tempBuffer.readShort() == 1;
                                                        }
                                                    }
                                                }
                                                tempBuffer.skipRemainingBytes();
                                                tempBuffer.close();
                                            }
                                        }
                                    }

                                    SControls.addElement(container);
                                    break;
                                }

                                case SHAPE: {
                                    logStr += "a";
                                    // Nested shapes use the same layout as the top-level shape
                                    // case: type, border, type-specific extras, an optional fill,
                                    // and a block that is skipped.
                                    ShapeInfo shape = new ShapeInfo(SctrInfo);
                                    shape.ShapeType = dis.readShort();

                                    shape.BorderColor = -1;
                                    red = dis.readShort();
                                    green = dis.readShort();
                                    blue = dis.readShort();
                                    shape.BorderColor = Color.rgb(red, green, blue);
                                    shape.BorderStyle = dis.readShort();
                                    shape.BorderThickness = dis.readShort();
                                    switch (shape.ShapeType) {
                                        case 1: //ShapeLine
                                            shape.LineType = dis.readShort();
                                            break;
                                        case 4: //Round Rectangle
                                            shape.Radius = dis.readShort();
                                            break;
                                    }
                                    switch (shape.ShapeType) {
                                        case 2:
                                        case 3:
                                        case 4: {
                                            short filltype = dis.readShort();
                                            if (filltype == 1) {
                                                shape.isFill = true;
                                            } else {
                                                shape.isFill = false;
                                            }
                                            if (shape.isFill) {
                                                shape.FillColor = -1;
                                                red = dis.readShort();
                                                green = dis.readShort();
                                                blue = dis.readShort();
                                                shape.FillColor = Color.rgb(red, green, blue);
                                            }
                                            break;
                                        }
                                    }

                                    // The shape block carries nothing read here and is skipped
                                    // whole.
                                    if (verSubfrm > 10) {
                                        int sDataLen = dis.readInt();
                                        if (sDataLen > 0) {
                                            CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                            tempBuffer.skip(sDataLen);
                                            tempBuffer.close();
                                        }
                                    }
                                    SControls.addElement(shape);
                                    logStr += "b";
                                    break;
                                }

                                case GRAPH: {
                                    GraphInfo gInfo = getGraphInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(gInfo);
                                    break;
                                }

                                case LISTBOX: {
                                    ListBoxInfo listBox = getListBoxInfo(SctrInfo, dis, verSubfrm);
                                    SControls.addElement(listBox);
                                    break;
                                }
                            }
                        }

                        // The values gathered above go to the constructor or are set afterwards;
                        // Version is the subform's own version byte.
                        SubFormInfo subform = new SubFormInfo(ctrlInfo, ChildProfileID, linkMaster, linkChild,
                                UnmappedFieldNames, UnmappedFieldValues, SVector4RadioButtonGroup, SControls,
                                BackgroundColor);

                        subform.showBorder = showBorders;
                        subform.isOneToOneRecord = isOneToOneRecord;
                        subform.linkMasterFieldType = linkMasterFieldType;
                        subform.Version = ver;
                        subform.OnRecordDisplay = OnRecordDisplay;
                        subform.BGTransparency = bgTransparency;
                        tInfo.Controls.addElement(subform);

                        logStr += "j";
                        break;
                    }

                    case GRID: {
                        logStr += "a";
                        try {
                            // Top-level grids are registered under "FORM." plus the grid ID, with
                            // the subform flag false, passing the widths, alignments and colors
                            // that getGridInfo collected through GridSetting.prepare. If an
                            // exception occurs, the grid is logged and left out, but the tab
                            // continues.
                            GridInfo gridInfo = getGridInfo(ctrlInfo, dis, fInfo.FormID, ver);
                            GridSetting.updateGridSetting(fInfo.FormID, false, "FORM." + gridInfo.ControlID,
                                    GridSetting.prepare(gridInfo.ColumnWidths, gridInfo.ColumnAlignments,
                                            gridInfo.ColumnTextColors));
                            tInfo.Controls.addElement(gridInfo);
                        } catch (Exception Ex) {
                            logHandler.getInstance().appendLogEntry("FRH_GRD" + Ex.toString());
                        }
                        logStr += "b";
                        break;
                    }

                    case LOCATION: {
                        LocationInfo location = getLocationInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(location);
                        break;
                    }

                    case IMAGE: {
                        ImageInfo image = new ImageInfo(ctrlInfo);
                        image.Version = ver;
                        // Image body: data column, then a border flag above version 6. A logo name
                        // follows only above version 9 when ContentType is 1, and the version-11
                        // block is skipped whole.
                        image.DataColumn = dis.readStringLE();
                        // ContentType is the top byte of Param1, sign-extended by the byte cast,
                        // so 0x01xxxxxx gives 1.
                        image.ContentType = (short) (byte) (Param1 >> 24);

                        if (ver > 6) {
                            image.showBorder = dis.readShort() == 1;

                            if (ver > 9 && image.ContentType == 1) {
                                image.logoName = dis.readString();
                            }

                            if (ver > 10) {
                                int sDataLen = dis.readInt();
                                if (sDataLen > 0) {
                                    CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                    tempBuffer.skip(sDataLen);
                                    tempBuffer.close();
                                }
                            }
                        }

                        tInfo.Controls.addElement(image);
                        break;
                    }

                    case CONTAINER: {
                        // Same container layout as the nested case: events above 11, image source,
                        // compression and bypass flags above 12 by sub-version.
                        ContainerInfo container = new ContainerInfo(ctrlInfo);
                        container.Version = ver;
                        container.ContentType = dis.readShort();
                        container.DataColumn = dis.readString();

                        if (ver > 6) {
                            container.showBorder = dis.readShort() == 1;
                            if (ver > 10) {
                                int sDataLen = dis.readInt();
                                if (sDataLen > 0) {
                                    CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                    if (ver > 11) {
                                        int NoOfEvent = tempBuffer.readShort();
                                        if (NoOfEvent > 0) {
                                            container.eventInfo = new Vector<>();
                                            for (int iEvent = 0; iEvent < NoOfEvent; ++iEvent) {
                                                ContainerEventInfo eventInfo = new ContainerEventInfo();
                                                eventInfo.EventId = tempBuffer.readShort();
                                                eventInfo.MacroName = tempBuffer.readString();
                                                container.eventInfo.add(eventInfo);
                                            }
                                        }
                                        if (ver > 12) {
                                            if (container.ContentType == 1) {
                                                container.ImageSourceType = tempBuffer.readShort();
                                            }
                                            if (ver > 17) {
                                                container.imageCompressionMode = tempBuffer.readShort() == 1;
                                            }
                                            if (ver > 23) {
                                                container.isBypassImagesEditor = tempBuffer.readShort() == 1;
                                            }
                                        }
                                    }
                                    tempBuffer.skipRemainingBytes();
                                    tempBuffer.close();
                                }
                            }
                        }

                        tInfo.Controls.addElement(container);
                        break;
                    }

                    case SHAPE: {
                        logStr += "a";
                        ShapeInfo shape = new ShapeInfo(ctrlInfo);
                        // Shape body: type, RGB border color, border style and thickness. Type 1
                        // adds a line type and type 4 a corner radius. Types 2, 3 and 4 then carry
                        // a fill flag, with an RGB fill color only when it is 1, so type 4 reads
                        // its radius before the fill.
                        shape.ShapeType = dis.readShort();

                        // -1 is stored first and then replaced by the packed color once all three
                        // shorts have been read.
                        shape.BorderColor = -1;
                        red = dis.readShort();
                        green = dis.readShort();
                        blue = dis.readShort();
                        shape.BorderColor = Color.rgb(red, green, blue);
                        shape.BorderStyle = dis.readShort();
                        shape.BorderThickness = dis.readShort();
                        switch (shape.ShapeType) {
                            case 1: //ShapeLine
                                shape.LineType = dis.readShort();
                                break;
                            case 4: //Round Rectangle
                                shape.Radius = dis.readShort();
                                break;
                        }
                        // A type outside 2 to 4 reads no fill flag, and isFill keeps whatever
                        // ShapeInfo's constructor gave it.
                        switch (shape.ShapeType) {
                            case 2:
                            case 3:
                            case 4: {
                                short filltype = dis.readShort();
                                if (filltype == 1) {
                                    shape.isFill = true;
                                } else {
                                    shape.isFill = false;
                                }
                                if (shape.isFill) {
                                    shape.FillColor = -1;
                                    red = dis.readShort();
                                    green = dis.readShort();
                                    blue = dis.readShort();
                                    shape.FillColor = Color.rgb(red, green, blue);
                                }
                                break;
                            }
                        }

                        if (ver > 10) {
                            int sDataLen = dis.readInt();
                            if (sDataLen > 0) {
                                CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                                tempBuffer.skip(sDataLen);
                                tempBuffer.close();
                            }
                        }
                        tInfo.Controls.addElement(shape);
                        logStr += "b";
                        break;
                    }

                    case GRAPH: {
                        GraphInfo gInfo = getGraphInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(gInfo);
                        break;
                    }

                    case LISTBOX: {
                        ListBoxInfo listBox = getListBoxInfo(ctrlInfo, dis, ver);
                        tInfo.Controls.addElement(listBox);
                        break;
                    }
                }
            }
            // Reached only after every control decoded without an exception, so a failed tab never
            // appears half-filled in fInfo.Tabs.
            fInfo.Tabs.add(tInfo);
            dis.close();
            bais.close();
        } catch (Exception e) {
            Logger.e("FRM_HND", e);
        }
    }

    /**
     * Decodes the form header from FormInfoInBytes into fInfo, serializes fInfo and inserts it as
     * a new FormInfo row with FormID, title and ProfileID, which the caller must have set. Tabs is
     * left empty for saveNewTab to fill. Returns false if any read fails or if InsertRow fails or
     * throws.
     */
    public static boolean saveForm(FormInfo fInfo, byte[] FormInfoInBytes) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(FormInfoInBytes);
            // A plain DataInputStream is enough here: every field is a big-endian short or int, or
            // a byte-length-prefixed UTF-16LE string read by hand.
            DataInputStream dis = new DataInputStream(bais);
            short Len = dis.readShort();
            byte[] tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            fInfo.Title = new String(tempByteData, "UTF-16LE");
            // Single quotes are doubled, so "Bob's form" is kept as "Bob''s form" both in the
            // object and in the FormTitle column.
            fInfo.Title = fInfo.Title.replaceAll("'", "''");

            // Each form group is a name, data column, not-null flag and conditional script. Unlike
            // subform groups no macros are read, so all three macro slots get empty strings.
            fInfo.NoOfGrups = dis.readShort();
            fInfo.Tabs = new Vector<>();
            fInfo.Groups = new Vector<>();
            for (int i = 0; i < fInfo.NoOfGrups; i++) {
                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String GroupName = new String(tempByteData, "UTF-16LE");

                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String DataColName = new String(tempByteData, "UTF-16LE");

                // allow is true only when the stored short is 0, the same inversion used for
                // controls.
                short NotNull = dis.readShort();
                boolean allow = false;
                if (NotNull == 0) {
                    allow = true;
                }

                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String ConditionalScript = new String(tempByteData, "UTF-16LE");

                fInfo.Groups.addElement(new NewGroupInfo(GroupName, DataColName, ConditionalScript, "", "", "", allow));
            }

            // Height comes before Width in the stream, so the two reads must keep this order.
            fInfo.Height = dis.readInt();
            fInfo.Width = dis.readInt();
            fInfo.FontSize = dis.readShort();
            // Java evaluates arguments left to right, so the three shorts are taken as red, green
            // and blue in stream order.
            fInfo.Background = Color.rgb(dis.readShort(), dis.readShort(), dis.readShort());
            fInfo.Orientation = dis.readShort();
            // The unmapped-field count drives the loop below; each entry is a field name followed
            // by its default value.
            fInfo.NoOfUnmappedFields = dis.readShort();
            fInfo.UnmappedFieldNames = new Vector<>();
            fInfo.UnmappedFieldValues = new Vector<>();
            for (int k = 0; k < fInfo.NoOfUnmappedFields; k++) {
                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String fldName = new String(tempByteData, "UTF-16LE");
                fInfo.UnmappedFieldNames.addElement(fldName);

                Len = dis.readShort();
                tempByteData = new byte[Len];
                dis.read(tempByteData, 0, Len);
                String DefVal = new String(tempByteData, "UTF-16LE");
                fInfo.UnmappedFieldValues.addElement(DefVal);
            }

            // The creation time is set just before serializing, so the stored blob carries it.
            fInfo.fCreationTime = System.currentTimeMillis();
            tempByteData = CSSUtilities.ObjectToByteArray(fInfo);
            ContentValues rowValues = new ContentValues();
            rowValues.put("FormID", fInfo.FormID);
            rowValues.put("FormTitle", fInfo.Title);
            rowValues.put("FormInfoObject", tempByteData);
            rowValues.put("ProfileID", fInfo.ProfileID);
            try {
                // If InsertRow returns false, the method returns false at once, the row is not
                // stored, and no further step runs.
                if (!DatabaseHandler.getInstance().InsertRow("FormInfo", rowValues, 0))
                    return false;
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("FHD_FIF | Save form" + e.toString());
                return false;
            }
            dis.close();
            bais.close();
            return true;
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FH.SF><2>" + e.toString());
            return false;
        }
    }

    /**
     * Returns the title stored for FormId, with quotes doubled as saved, or the empty string if
     * the query throws. FormId is an int, so concatenating it into the SQL adds only digits and a
     * sign.
     */
    public static String getFormTitle(int FormId) {
        String FormTitle = "";
        try {
            FormTitle = DatabaseHandler.getInstance().getSingleValue("select FormTitle from FormInfo where FormID = " + FormId, 0);
        } catch (Exception E) {
        }
        return FormTitle;
    }

    /**
     * Title lookup quoted by sqlEscapeString; returns 0 when the query throws or its result does
     * not parse as an int.
     */
    public static int getFormID(String formTitle) {
        int FormId = 0;
        try {
            FormId = Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select FormID from FormInfo where FormTitle = " + DatabaseUtils.sqlEscapeString(formTitle), 0));
        } catch (Exception e) {
            System.out.println("FormHandler.getFormID : Exception : " + e);
        }
        return FormId;
    }

    /**
     * Same as the title lookup, but keyed by FormID; returns null when no blob is found or on any
     * exception.
     */
    public static FormInfo getFormInfo(int formId) {
        try {
            byte[] data = DatabaseHandler.getInstance().getSingleBlob("select FormInfoObject from FormInfo where FormID = " + formId, 0);
            if (data != null) {
                return (FormInfo) CSSUtilities.ByteArrayToObject(data);
            } else {
                return null;
            }
        } catch (Exception E) {
            logHandler.getInstance().appendLogEntry("FormHandler.getFormInfo<1> : Exception : " + E);
            return null;
        }
    }

    /**
     * Serializes the whole FormInfo, tabs included, and overwrites FormInfoObject in the row with
     * the same FormID. True means UpdateRow was called without throwing, since its own result is
     * not checked; false comes from a null serialization or an exception.
     */
    public static boolean updateFormInfo(FormInfo fInfo) {
        try {
            byte[] data = CSSUtilities.ObjectToByteArray(fInfo);
            if (data != null) {
                ContentValues rowValues = new ContentValues();
                rowValues.put("FormInfoObject", data);
                DatabaseHandler.getInstance().UpdateRow("FormInfo", rowValues, " FormID = " + fInfo.FormID, 0);
                return true;
            }
        } catch (Exception e) {
            System.out.println("FormHandler.updateFormInfo : Exception : " + e);
        }
        return false;
    }

    /**
     * Returns every stored title in cursor order, or null if the query fails; an empty table gives
     * a zero-length array.
     */
    public static String[] getFormNames() {
        String[] FormNames = null;
        try {
            Cursor c = DatabaseHandler.getInstance().rawQuery("Select FormTitle from FormInfo", 0);
            // The array is sized from getCount before iterating, so each row fills one slot in
            // order.
            FormNames = new String[c.getCount()];
            c.moveToFirst();
            int i = 0;
            while (!c.isAfterLast()) {
                FormNames[i] = c.getString(0);
                ++i;
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("FormHandler.getFormNames : Exception : " + e);
        }
        return FormNames;
    }

    /**
     * Deletes the form row, then its grid settings, then the extra info kept by CSSUtilities. All
     * three share one try, so a failure stops the later steps and is only logged.
     */
    public static void deleteForm(int frmID) {
        try {
            DatabaseHandler.getInstance().execSQL("delete from FormInfo Where FormID = " + frmID, 0);
            DatabaseHandler.getInstance().execSQL("delete from FormGridInfo Where FormID = " + frmID, 0);
            CSSUtilities.removeExtraFormInfo(frmID);
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("FormHandler.deleteForm() : " + e.toString());
        }
    }

    /**
     * A form counts as existing when getFormTitle returns a non-empty string; a query error also
     * yields "" and therefore false.
     */
    public static boolean isFormExist(int frmID) {
        String frmTitle = FormHandler.getFormTitle(frmID);
        if (frmTitle.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads a checkbox body from the shared stream at its current position; b3 is the control's
     * version byte. Returns null only if a read fails before the CheckBoxInfo is built; later
     * failures are logged and the partly filled object is returned.
     */
    public static CheckBoxInfo getCheckBoxInfo(ControlInfo ctrlInfo, CDataInputStream dis, byte b3) {
    CheckBoxInfo checkbox = null;
        
        try{
            // Five byte-length-prefixed UTF-16LE strings follow: data column, caption, default,
            // unchecked value and checked value. Each length passes through
            // CSSUtilities.ShortToShort before use.
            short Len = dis.readShort();
            Len = CSSUtilities.ShortToShort(Len);
            byte[] tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            String  DataColumn=new String(tempByteData, "UTF-16LE");

            Len=dis.readShort();
            Len =CSSUtilities.ShortToShort(Len);
            tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            String CaptionText = new String(tempByteData, "UTF-16LE");

            Len=dis.readShort();
            Len =CSSUtilities.ShortToShort(Len);
            tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            String DefaultValue=new String(tempByteData, "UTF-16LE");

            Len=dis.readShort();
            Len =CSSUtilities.ShortToShort(Len);
            tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            String UnCheckedValue=new String(tempByteData, "UTF-16LE");

            Len=dis.readShort();
            Len =CSSUtilities.ShortToShort(Len);
            tempByteData = new byte[Len];
            dis.read(tempByteData, 0, Len);
            String CheckedValue=new String(tempByteData, "UTF-16LE");

            short Disabled =dis.readShort();
            // Two raw ints are passed through as RectDWORD and MarkDWORD without being read
            // further here.
            int RectDWORD = dis.readInt();
            int MarkDWORD = dis.readInt();

            // The constructor takes CheckedValue before UnCheckedValue, the reverse of the order
            // in which they were read.
            checkbox = new CheckBoxInfo(ctrlInfo, DataColumn, CaptionText, DefaultValue,CheckedValue, UnCheckedValue, Disabled, RectDWORD, MarkDWORD);
            checkbox.version = b3;
            // Event ids 1 to 3 set the got-focus, lost-focus and change-value macros. These macro
            // lengths are used as read, without ShortToShort, and any other id reads nothing.
            if(b3>3){
                short noOfEvent = dis.readShort();

                for(int k=0; k< noOfEvent; k++){
                    short eventId = dis.readShort();
                    switch (eventId) {
                        case 1://Gotfous
                            {
                                Len = dis.readShort();
                                tempByteData = new byte[Len];
                                dis.read(tempByteData, 0, Len);
                                checkbox.GotFocusMacro = new String(tempByteData, "UTF-16LE");
                                break;
                            }
                        case 2 : //LostFocus
                            {
                                Len = dis.readShort();
                                tempByteData = new byte[Len];
                                dis.read(tempByteData, 0, Len);
                                checkbox.LostFocusMacro = new String(tempByteData, "UTF-16LE");
                                break;
                            }
                        case 3: //On Change Value
                            {
                                Len = dis.readShort();
                                tempByteData = new byte[Len];
                                dis.read(tempByteData, 0, Len);
                                checkbox.ChangeValueMacro = new String(tempByteData, "UTF-16LE");
                                break;
                            }
                    }

                }
            }
            if(b3>4){
              // Lookup mapping, present above version 4: when the flag is 1, a lookup profile id,
              // lookup column, an optional display column (above 8) and field mappings follow;
              // otherwise nothing more is read for it.
              int IsLookup=dis.readShort();
                if(IsLookup==1)
                    checkbox.isLFieldMapped=true;
                else
                    checkbox.isLFieldMapped=false;

                if(checkbox.isLFieldMapped){
                    checkbox.LProfileID=dis.readInt();
                    Len = dis.readShort();
                    Len = CSSUtilities.ShortToShort(Len);
                    tempByteData = new byte[Len];
                    dis.read(tempByteData, 0, Len);
                    checkbox.LColumn = new String(tempByteData, "UTF-16LE");

                    if(b3>8){
                        Len = dis.readShort();
                        Len = CSSUtilities.ShortToShort(Len);
                        tempByteData = new byte[Len];
                        dis.read(tempByteData, 0, Len);
                        checkbox.LVColumn = new String(tempByteData, "UTF-16LE");
                        // An empty display column falls back to the lookup column, e.g. LColumn
                        // "Code" with LVColumn "" makes both "Code".
                        if(checkbox.LVColumn!=null && checkbox.LVColumn.length()<=0)
                            checkbox.LVColumn=checkbox.LColumn;
                    }

                    checkbox.LNoOfMapingField = CSSUtilities.ShortToShort(dis.readShort());
                    checkbox.LSourceColumn = new Vector<>();
                    checkbox.LTargetControl = new Vector<>();
                    // LQuery grows field by field: with LColumn Code, LVColumn Name and one
                    // mapping Price, it ends as SELECT wdbvpRecID as _id, wdbvpSource, [Code],
                    // [Name],[Price] .
                    checkbox.LQuery= "SELECT wdbvpRecID as _id, wdbvpSource, ["+checkbox.LColumn+"]";
                    if(b3>8){
                        if(checkbox.LVColumn !=null )
                            checkbox.LQuery+=", [" + checkbox.LVColumn + "]";
                        else
                            checkbox.LQuery+=", [" + checkbox.LColumn + "]";
                    }
                    // Each mapping is a source column in the lookup profile, appended to LQuery,
                    // and the ID of a target control kept at the same index in LTargetControl.
                    for(int fCounter = 0; fCounter < checkbox.LNoOfMapingField; fCounter++)
                    {
                        Len = dis.readShort();
                        Len = CSSUtilities.ShortToShort(Len);
                        tempByteData = new byte[Len];
                        dis.read(tempByteData, 0, Len);
                        String LookupFieldName = new String(tempByteData, "UTF-16LE");
                        checkbox.LSourceColumn.add(LookupFieldName);
                        checkbox.LQuery +=",["+LookupFieldName+"] ";
                        Len =dis.readShort();
                        Len =CSSUtilities.ShortToShort(Len);
                        tempByteData = new byte[Len];
                        dis.read(tempByteData, 0, Len);
                        checkbox.LTargetControl.add(new String(tempByteData, "UTF-16LE"));
                    }

                }
            }

            // Above version 10 an int length and a block follow; horizontal and vertical text
            // alignment are read from it only above 22.
            if(b3>10){
                int sDataLen = dis.readInt();
                if(sDataLen>0){
                    CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);
                    if(isVersionAbove_22(b3)){
                        checkbox.HorzTextAlignment=tempBuffer.readShort();
                        checkbox.VertTextAlignment=tempBuffer.readShort();
                    }
                    tempBuffer.skipRemainingBytes();
                    tempBuffer.close();
                }
            }
        }
        catch(Exception e){
            logHandler.getInstance().appendLogEntry("FH.GCI: "+ e.toString());
        }
        
        return checkbox;
    }

    /**
     * Reads a textbox body. Unlike the other readers, it returns null on any read failure instead
     * of a partial object; b2 supplies the alignment, and versionCode gates the optional parts.
     */
    public static TextBoxInfo getTextBoxInfo(ControlInfo ctrlInfo, CDataInputStream inStream, byte b2, byte versionCode) {
        TextBoxInfo textbox;
        try {
            textbox = new TextBoxInfo(ctrlInfo);
        } catch (Exception Ex) {
            return null;
        }
        try {
            textbox.version = versionCode;
            textbox.DataColumn = inStream.readStringLE();
            textbox.DefaultValue = inStream.readStringLE();
            textbox.Alignment = 0;
            // Alignment stays 0 for version 0; from version 1 it is the second byte of Param1,
            // e.g. b2 2 gives Alignment 2.
            if (versionCode >= 1) {
                textbox.Alignment = (short)b2;
            }
            // The read-only flag is true only for a stored 1; ContentType then decides whether a
            // lookup definition follows.
            textbox.isReadOnly = inStream.readShort() == 1;
            textbox.ContentType = inStream.readShort();
        } catch (Exception Ex) {
            return null;
        }
        try {
            // ContentType 6 carries a lookup definition: lookup profile, lookup field, pairs of
            // lookup field and main-profile control ID, a password-field option, a hide-text flag
            // and one trailing short.
            if (textbox.ContentType == 6) {
                textbox.LookupProfileID = inStream.readInt();
                textbox.LookupField = inStream.readStringLE();
                short NumOfMappedFiled = inStream.readShortLE();
                textbox.mainProfileControlIDs = new Vector<>();
                textbox.lookupProfileFields = new Vector<>();
                // LookupQuery puts commas only between fields and then always adds one more
                // column: for fields A and B without a password field it becomes SELECT wdbvpRecID
                // as _id, wdbvpSource, [A] ,[B]  , [recordInfo] .
                textbox.LookupQuery = "SELECT wdbvpRecID as _id, wdbvpSource, ";
                for (int fCounter = 0; fCounter < NumOfMappedFiled; fCounter++) {
                    String LookupFieldName = inStream.readStringLE();
                    textbox.lookupProfileFields.add(LookupFieldName);
                    textbox.LookupQuery += ("[" + LookupFieldName + "] ");
                    if (fCounter < NumOfMappedFiled - 1) {
                        textbox.LookupQuery += ",";
                    }

                    textbox.mainProfileControlIDs.add(inStream.readStringLE());
                }
                // When the flag is 1, the named password field takes the final column slot instead
                // of [recordInfo].
                textbox.isRecordPWD = inStream.readShortLE() == 1;
                if (textbox.isRecordPWD) {
                    textbox.RecordPWDFieldName = inStream.readStringLE();
                    textbox.LookupQuery += " , [" + textbox.RecordPWDFieldName + "] ";
                } else {
                    textbox.LookupQuery += " , [recordInfo] ";
                }
                textbox.isHideText = inStream.readShortLE() == 1;
                // The trailing short of the lookup definition is read and dropped so that the
                // event count is read from the right place.
                inStream.readShort();
            }

            if (versionCode > 3) {
                // Only event ids 1 and 2 are stored for a textbox; any other id reads no macro
                // text.
                short noOfEvent = inStream.readShort();
                for (int k = 0; k < noOfEvent; k++) {
                    short eventId = inStream.readShort();
                    switch (eventId) {
                        case 1: {
                            textbox.GotFocusMacro = inStream.readString();
                            break;
                        }
                        case 2 : {//LostFocus
                            textbox.LostFocusMacro = inStream.readString();
                            break;
                        }
                    }
                }
                if (versionCode > 4) {
                    textbox.isLFieldMapped = inStream.readShort() == 1;
                    if (textbox.isLFieldMapped) {
                        textbox.LProfileID = inStream.readInt();
                        textbox.LColumn = inStream.readStringLE();
                        if (versionCode > 8) {
                            textbox.LVColumn = inStream.readStringLE();
                            if (textbox.LVColumn != null && textbox.LVColumn.length() <= 0) {
                                textbox.LVColumn = textbox.LColumn;
                            }
                        }
                        textbox.LNoOfMapingField = inStream.readShortLE();
                        textbox.LSourceColumn = new Vector<>();
                        textbox.LTargetControl = new Vector<>();
                        // The display column is cast to text and aliased back to its own name,
                        // e.g. CAST([Name] AS text) AS [Name], so the result column keeps that
                        // name.
                        textbox.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, [" + textbox.LColumn + "]";
                        if (versionCode > 8) {
                            if (textbox.LVColumn != null) {
                                textbox.LQuery += (", CAST([" + textbox.LVColumn + "] AS text) AS [" + textbox.LVColumn + "]");
                            } else {
                                textbox.LQuery += (", CAST([" + textbox.LColumn + "] AS text) AS [" + textbox.LColumn + "]");
                            }
                        }
                        for (int fCounter = 0; fCounter < textbox.LNoOfMapingField; fCounter++) {
                            String LookupFieldName = inStream.readStringLE();
                            textbox.LSourceColumn.add(LookupFieldName);
                            textbox.LQuery += (",[" + LookupFieldName + "] ");
                            textbox.LTargetControl.add(inStream.readStringLE());
                        }
                    }
                }
                // A prefix string is present only for ContentType 7 above version 7. It sits
                // inside the version-3 branch, as do the lookup and block reads.
                if (versionCode > 7 && textbox.ContentType == 7) {
                    textbox.Prefix = inStream.readString();
                }

                if (versionCode > 10) {
                    int sDataLen = inStream.readInt();
                    if (sDataLen > 0) {
                        CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);
                        // Only a vertical alignment is read from a textbox block, above version
                        // 16; the rest is skipped.
                        if (versionCode > 16) {
                            textbox.VerticalAlignment = tempBuffer.readShort();
                        }
                        tempBuffer.skipRemainingBytes();
                        tempBuffer.close();
                    }
                }
            }
        } catch (Exception Ex) {
            return null;
        }
        return textbox;
    }

    /**
     * Reads a location body: data column, read-only flag (any nonzero is true), Location_Field and
     * one dropped short. Events follow above 3, lookup mapping above 4, auto-update above 6 and
     * the block above 10. Failures are logged and the partly filled object is returned.
     */
    public static LocationInfo getLocationInfo(ControlInfo ctrlInfo, CDataInputStream inStream, byte versionCode) {
        LocationInfo location = null;
        try {
            location = new LocationInfo(ctrlInfo);
            location.version=versionCode;
            location.DataColumn = inStream.readStringLE();
            location.isReadOnly = inStream.readShort()!=0;
            location.Location_Field = inStream.readShort();
            inStream.readShort();

            if (versionCode > 3) {
                short noOfEvent = inStream.readShort();
                for (int k = 0; k < noOfEvent; k++) {
                    short eventId = inStream.readShort();
                    switch (eventId) {
                        case 1: {
                            location.GotFocusMacro = inStream.readString();
                            break;
                        }
                        case 2 : {//LostFocus
                            location.LostFocusMacro = inStream.readString();
                            break;
                        }
                    }
                }

            }
            if (versionCode > 4) {
                location.isLFieldMapped = inStream.readShort() == 1;
                if (location.isLFieldMapped) {
                    location.LProfileID = inStream.readInt();
                    location.LColumn = inStream.readStringLE();
                    if (versionCode > 8) {
                        location.LVColumn = inStream.readStringLE();
                        if (location.LVColumn != null && location.LVColumn.length() <= 0) {
                            location.LVColumn = location.LColumn;
                        }
                    }
                    location.LNoOfMapingField = inStream.readShortLE();
                    location.LSourceColumn = new Vector<>();
                    location.LTargetControl = new Vector<>();
                    // The location lookup query lists the display column plainly, without the CAST
                    // used for textboxes and combos.
                    location.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, [" + location.LColumn + "]";
                    if (versionCode > 8) {
                        if (location.LVColumn != null) {
                            location.LQuery += (", [" + location.LVColumn + "]");
                        } else {
                            location.LQuery += (", [" + location.LColumn + "]");
                        }
                    }

                    for (int fCounter = 0; fCounter < location.LNoOfMapingField; fCounter++) {
                        String LookupFieldName = inStream.readStringLE();
                        location.LSourceColumn.add(LookupFieldName);
                        location.LQuery += (",[" + LookupFieldName + "] ");
                        location.LTargetControl.add(inStream.readStringLE());
                    }
                }
            }
            if (versionCode > 6) {
                // The auto-update short goes to setAutoUpdate as read; in the stream it comes
                // after the lookup mapping.
                location.setAutoUpdate(inStream.readShort());
            }
            if (versionCode > 10) {
                int sDataLen = inStream.readInt();
                if (sDataLen > 0) {
                    CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);
                    if (isVersionAbove_22(versionCode)) {
                        location.HorzTextAlignment = tempBuffer.readShort();
                        location.VertTextAlignment = tempBuffer.readShort();
                    }
                    tempBuffer.skipRemainingBytes();
                    tempBuffer.close();
                }
            }
        } catch (Exception Ex) {
            logHandler.getInstance().appendLogEntry("<FrmHndlr.GLocInfo>" + Ex.toString());
        }
        return location;
    }

    /**
     * Reads a formula body: formula text, a data column present only when its flag is 1, and the
     * read-only flag. Above version 3 come events, the lookup mapping (above 4) and the block
     * (above 10). Errors are logged and the object built so far is returned.
     */
    public static FormulaInfo getFormulaInfo(ControlInfo ctrlInfo, CDataInputStream inStream, byte versionCode) {
        FormulaInfo formula = null;
        try {
            formula = new FormulaInfo(ctrlInfo);
            formula.version = versionCode;
            formula.Formula = inStream.readStringLE();
            formula.isDataColumn = inStream.readShort() == 1;
            formula.DataColumn = "";
            // DataColumn is preset to "" so a formula without a data column never leaves it null.
            if (formula.isDataColumn) {
                formula.DataColumn = inStream.readStringLE();
            }
            formula.isReadOnly = inStream.readShort() == 1;
            if (versionCode > 3) {
                short noOfEvent = inStream.readShort();
                for (int k = 0; k < noOfEvent; k++) {
                    short eventId = inStream.readShort();
                    switch (eventId) {
                        case 1: { //Gotfous
                            formula.GotFocusMacro = inStream.readString();
                            break;
                        }
                        case 2 : { //LostFocus
                            formula.LostFocusMacro = inStream.readString();
                            break;
                        }
                    }
                }
                if (versionCode > 4) {
                    formula.isLFieldMapped = inStream.readShort() == 1;
                    if (formula.isLFieldMapped) {
                        formula.LProfileID = inStream.readInt();
                        formula.LColumn = inStream.readStringLE();
                        if (versionCode > 8) {
                            formula.LVColumn = inStream.readStringLE();
                            if (formula.LVColumn != null && formula.LVColumn.length() <= 0) {
                                formula.LVColumn = formula.LColumn;
                            }
                        }
                        formula.LNoOfMapingField = inStream.readShortLE();
                        formula.LSourceColumn = new Vector<>();
                        formula.LTargetControl = new Vector<>();
                        formula.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, [" + formula.LColumn + "]";
                        if (versionCode > 8) {
                            if (formula.LVColumn != null) {
                                formula.LQuery += (", [" + formula.LVColumn + "]");
                            } else {
                                formula.LQuery += (", [" + formula.LColumn + "]");
                            }
                        }
                        for (int fCounter = 0; fCounter < formula.LNoOfMapingField; fCounter++) {
                            String LookupFieldName = inStream.readStringLE();
                            formula.LSourceColumn.add(LookupFieldName);
                            formula.LQuery += (",[" + LookupFieldName + "] ");
                            formula.LTargetControl.add(inStream.readStringLE());
                        }
                    }
                }
                if (versionCode > 10) {
                    int sDataLen = inStream.readInt();
                    if (sDataLen > 0) {
                        CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);
                        // The alignment check uses formula.version, which holds the same value as
                        // versionCode.
                        if (isVersionAbove_22(formula.version)) {
                            formula.HorzTextAlignment = tempBuffer.readShort();
                            formula.VertTextAlignment = tempBuffer.readShort();
                        }
                        tempBuffer.skipRemainingBytes();
                        tempBuffer.close();
                    }
                }
            }
        } catch (Exception Ex) {
            logHandler.getInstance().appendLogEntry("<Frm.Hndlr.gFrmlInfo>: " + Ex.toString());
        }
        return formula;
    }

    /**
     * Reads a date/time body: data column, format code, disabled flag (any nonzero is true) and
     * default value. Above version 3 come events, the lookup mapping above 4, a navigation flag
     * above 6 and the block above 10.
     */
    public static DateTimeInfo getDateTimeInfo(ControlInfo ctrlInfo, CDataInputStream inStream, byte versionCode) {
        DateTimeInfo datetime = null;

        try {
            datetime = new DateTimeInfo(ctrlInfo);
            datetime.version = versionCode;
            datetime.DataColumn = inStream.readStringLE();
            datetime.DateTimeFormat = inStream.readShort();
            datetime.isDisabled = inStream.readShort() != 0;
            // The default value is read with readString while the data column uses readStringLE;
            // each field keeps its own read call.
            datetime.DefaultValue = inStream.readString();
            if (versionCode > 3) {
                short noOfEvent = inStream.readShort();
                for (int k = 0; k < noOfEvent; k++) {
                    short eventId = inStream.readShort();
                    switch (eventId) {
                        case 1: { // Gotfous
                            datetime.GotFocusMacro = inStream.readString();
                            break;
                        }
                        case 2: { //LostFocus
                            datetime.LostFocusMacro = inStream.readString();
                            break;
                        }
                    }
                }

                if (versionCode > 4) {
                    datetime.isLFieldMapped = inStream.readShort() == 1;
                    if (datetime.isLFieldMapped) {
                        datetime.LProfileID = inStream.readInt();
                        datetime.LColumn = inStream.readStringLE();
                        if (versionCode > 8) {
                            datetime.LVColumn = inStream.readStringLE();
                            if (datetime.LVColumn != null && datetime.LVColumn.length() <= 0) {
                                datetime.LVColumn = datetime.LColumn;
                            }
                        }
                        datetime.LNoOfMapingField = inStream.readShortLE();
                        datetime.LSourceColumn = new Vector<>();
                        datetime.LTargetControl = new Vector<>();
                        datetime.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, [" + datetime.LColumn + "]";
                        if (versionCode > 8) {
                            if (datetime.LVColumn != null) {
                                datetime.LQuery += (", [" + datetime.LVColumn + "]");
                            } else {
                                datetime.LQuery += (", [" + datetime.LColumn + "]");
                            }
                        }

                        for (int fCounter = 0; fCounter < datetime.LNoOfMapingField; fCounter++) {
                            String LookupFieldName = inStream.readStringLE();
                            datetime.LSourceColumn.add(LookupFieldName);
                            datetime.LQuery += (",[" + LookupFieldName + "] ");
                            datetime.LTargetControl.add(inStream.readStringLE());
                        }
                    }
                }
                if (versionCode > 6) {
                    datetime.Navingation = inStream.readShort() == 1;
                }
                if (versionCode > 10) {
                    int sDataLen = inStream.readInt();
                    if (sDataLen > 0) {
                        CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);
                        if (versionCode > 17) {
                            // Above version 17 the block holds a format code, which
                            // getNewDateFormat turns into ViewingDateFormat.
                            datetime.ViewingDateFormat = datetime.getNewDateFormat(tempBuffer.readShort());
                        }
                        tempBuffer.skipRemainingBytes();
                        tempBuffer.close();
                    }
                }
            }
        } catch (Exception Ex) {
            logHandler.getInstance().appendLogEntry("<FrmHndlr.gDateInfo>" + Ex.toString());
        }
        return datetime;
    }

    /**
     * Reads a combo body. SourceType 1 means a fixed item list with a default. SourceType 2 means
     * values come from a lookup profile with lookup and view columns and, above version 2, an
     * optional single filter condition. Events, lookup mapping, navigation and the block follow by
     * version; errors are logged and the partial combo is returned.
     */
    public static ComboBoxInfo getComboBoxInfo(ControlInfo ctrlInfo, CDataInputStream inStream, byte versionCode) {
        ComboBoxInfo combo = null;

        try {
            combo = new ComboBoxInfo(ctrlInfo);
            combo.version = versionCode;

            combo.DataColumn = inStream.readStringLE();
            combo.isAllowItemEdit = inStream.readShort() == 1;
            combo.isDisabled = inStream.readShort() == 1;
            combo.SourceType = inStream.readShort();
            // A SourceType other than 1 or 2 reads no source fields.
            if (combo.SourceType == 1) {
                combo.DefaultValue = inStream.readStringLE();
                combo.noOfItem = inStream.readShortLE();
                // Items is sized from the count, so a count of 0 gives an empty array rather than
                // null.
                combo.Items = new String[combo.noOfItem];
                for (int j = 0; j < combo.noOfItem; j++) {
                    combo.Items[j] = inStream.readStringLE();
                }
            } else if (combo.SourceType == 2) {
                combo.LookupProfileID = inStream.readInt();
                combo.LookupColumn = inStream.readStringLE();
                combo.ViewColumn = inStream.readStringLE();
                if (versionCode > 2) {
                    combo.ComboRuntimeview = inStream.readShort();
                    // A runtime view of 1 means one condition follows: column, operator, value
                    // type and value.
                    if (combo.ComboRuntimeview == 1) {
                        combo.ConditionColumn = inStream.readString();
                        combo.ConditionOperator = inStream.readString();
                        combo.ConditionValueType = inStream.readShort();
                        combo.ConditionValue = inStream.readString();
                    }
                }
            }
            if (versionCode > 3) {
                short noOfEvent = inStream.readShort();
                for (int k = 0; k < noOfEvent; k++) {
                    short eventId = inStream.readShort();
                    switch (eventId) {
                        case 1: { // Gotfous
                            combo.GotFocusMacro = inStream.readString();
                            break;
                        }
                        case 2: { //LostFocus
                            combo.LostFocusMacro = inStream.readString();
                            break;
                        }
                        case 3: { //On Change Value
                            combo.ChangeValueMacro = inStream.readString();
                            break;
                        }
                    }
                }
                if (versionCode > 4) {
                    combo.isLFieldMapped = inStream.readShort() == 1;
                    if (combo.isLFieldMapped) {
                        combo.LProfileID = inStream.readInt();
                        combo.LColumn = inStream.readStringLE();
                        if (versionCode > 8) {
                            // Combos read the display column with an explicit length first: 0
                            // gives a null LVColumn, and LQuery then casts LColumn in its place.
                            short lVColumnLen = inStream.readShortLE();
                            if (lVColumnLen == 0) {
                                combo.LVColumn = null;
                            } else {
                                combo.LVColumn = inStream.readString(lVColumnLen);
                            }
                        }
                        combo.LNoOfMapingField = inStream.readShortLE();
                        combo.LSourceColumn = new Vector<>();
                        combo.LTargetControl = new Vector<>();
                        combo.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, [" + combo.LColumn + "]";
                        if (versionCode > 8) {
                            if (combo.LVColumn != null) {
                                combo.LQuery += (",  CAST([" + combo.LVColumn + "] AS text) AS [" + combo.LVColumn + "]");
                            } else {
                                combo.LQuery += (",  CAST([" + combo.LColumn + "] AS text) AS [" + combo.LColumn + "]");
                            }
                        }

                        for (int fCounter = 0; fCounter < combo.LNoOfMapingField; fCounter++) {
                            String LookupFieldName = inStream.readStringLE();
                            combo.LSourceColumn.add(LookupFieldName);
                            combo.LQuery += (",[" + LookupFieldName + "] ");
                            combo.LTargetControl.add(inStream.readStringLE());
                        }
                    }
                }
                if (versionCode > 6) {
                    // The navigation flag is true only for a stored 1 and is passed to
                    // setNavigation.
                    combo.setNavigation(inStream.readShort() == 1);
                }
                if (versionCode > 10) {
                    int sDataLen = inStream.readInt();
                    if (sDataLen > 0) {
                        CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);
                        // Above version 14, lookup combos repeat the runtime-view flag in the
                        // block, replacing the earlier value; when it is 1, a condition list fills
                        // LookupConditionInfo. Join code 1 gives " OR ", 2 gives " AND ", and any
                        // other value an empty join.
                        if (combo.version > 14 && combo.SourceType == 2) {
                            combo.ComboRuntimeview = tempBuffer.readShort();
                            if (combo.ComboRuntimeview == 1) {
                                int noOfCondition = tempBuffer.readShort();
                                if (noOfCondition > 0) {
                                    combo.LookupConditionInfo = new Vector<ComboRuntimeInfo>();
                                    for (int i = 0; i < noOfCondition; ++i) {
                                        ComboRuntimeInfo comboRunTimeInfo = new ComboRuntimeInfo();
                                        switch (tempBuffer.readShort()) {
                                            case 1:
                                                comboRunTimeInfo.JoinOperator = " OR ";
                                                break;
                                            case 2:
                                                comboRunTimeInfo.JoinOperator = " AND ";
                                                break;
                                            default:
                                                comboRunTimeInfo.JoinOperator = "";
                                                break;
                                        }

                                        comboRunTimeInfo.ConditionColumn = tempBuffer.readString();
                                        comboRunTimeInfo.ConditionOperator = tempBuffer.readString();
                                        comboRunTimeInfo.ConditionValueType = tempBuffer.readShort();
                                        comboRunTimeInfo.ConditionValue = tempBuffer.readString();
                                        combo.LookupConditionInfo.add(comboRunTimeInfo);
                                    }
                                }
                            }
                        }
                        if (isVersionAbove_22(versionCode)) {
                            combo.HorzTextAlignment = tempBuffer.readShort();
                            combo.VertTextAlignment = tempBuffer.readShort();
                        }
                        tempBuffer.skipRemainingBytes();
                        tempBuffer.close();
                    }
                }

            }
        } catch (Exception Ex) {
            logHandler.getInstance().appendLogEntry("<FrmHndlr.gComboInfo>" + Ex.toString());
        }
        return combo;
    }

    /**
     * Reads a list box body. Events and the lookup mapping have no version gate here and are
     * always read; one short is dropped after the data column and another after the mapping.
     */
    public static ListBoxInfo getListBoxInfo(ControlInfo ctrlInfo, CDataInputStream inStream, byte version) {
        ListBoxInfo listBox = null;

        try {
            listBox = new ListBoxInfo(ctrlInfo);
            listBox.version = version;
            listBox.VersionCode = version;
            listBox.DataColumn = inStream.readStringLE();
            inStream.readShort();

            listBox.isDisabled = inStream.readShort() == 1;
            listBox.SourceType = inStream.readShort();
            // IsSingleChoise is true when the short is 0; only multi-choice lists carry a
            // delimiter string.
            listBox.IsSingleChoise = inStream.readShort() == 0;
            if (!listBox.IsSingleChoise) {
                listBox.Delimiter = inStream.readString();
            }
            if (listBox.SourceType == 1) {
                listBox.DefaultValue = inStream.readStringLE();
                short NumOfItem = inStream.readShortLE();
                listBox.Items = new Vector<>();
                for (int j = 0; j < NumOfItem; j++) {
                    listBox.Items.add(inStream.readStringLE());
                }
            } else if (listBox.SourceType == 2) {
                listBox.LookupProfileID = inStream.readInt();

                listBox.LookupColumn = inStream.readStringLE();

                // For lookup-sourced lists, nViewColumn view column names follow, each read with
                // readString.
                listBox.nViewColumn = inStream.readShort();
                listBox.ViewColumn = new Vector<>();
                for (int col = 0; col < listBox.nViewColumn; col++) {
                    listBox.ViewColumn.add(inStream.readString());
                }

                // The single lookup condition is present only when this flag is 1; the block may
                // later set the flag again.
                listBox.IsLookupCondition = (inStream.readShort() == 1);

                if (listBox.IsLookupCondition) {
                    listBox.ConditionColumn = inStream.readString();
                    listBox.ConditionOperator = inStream.readString();
                    listBox.ConditionValueType = inStream.readShort();
                    listBox.ConditionValue = inStream.readString();
                }
            }

            {
                short noOfEvent = inStream.readShort();
                for (int k = 0; k < noOfEvent; k++) {
                    short eventId = inStream.readShort();
                    switch (eventId) {
                        case 1: { //Gotfous
                            listBox.GotFocusMacro = inStream.readString();
                            break;
                        }
                        case 2: { //LostFous
                            listBox.LostFocusMacro = inStream.readString();
                            break;
                        }
                        case 3: {  // On Change Value
                            listBox.ChangeValueMacro = inStream.readString();
                            break;
                        }
                    }
                }
            }

            // Lookup mapping as in the other readers, except that the display column is always
            // present rather than gated by version.
            listBox.isLFieldMapped = inStream.readShort() == 1;

            if (listBox.isLFieldMapped) {
                listBox.LProfileID = inStream.readInt();
                listBox.LColumn = inStream.readStringLE();
                listBox.LVColumn = inStream.readStringLE();
                if (listBox.LVColumn != null && listBox.LVColumn.length() <= 0) {
                    listBox.LVColumn = listBox.LColumn;
                }
                listBox.LNoOfMapingField = inStream.readShortLE();
                listBox.LSourceColumn = new Vector<>();
                listBox.LTargetControl = new Vector<>();
                // Both the lookup and display columns always appear in LQuery; after the fallback,
                // an empty display name makes the query list LColumn twice.
                listBox.LQuery = "SELECT wdbvpRecID as _id, wdbvpSource, [" + listBox.LColumn + "], [" + listBox.LVColumn + "]";
                for (int fCounter = 0; fCounter < listBox.LNoOfMapingField; fCounter++) {
                    String LookupFieldName = inStream.readStringLE();
                    listBox.LSourceColumn.add(LookupFieldName);
                    listBox.LQuery += (",[" + LookupFieldName + "] ");
                    listBox.LTargetControl.add(inStream.readStringLE());
                }
            }
            // A short after the mapping is read and dropped so the block length is read from the
            // right place.
            inStream.readShort();

            if (listBox.VersionCode > 10) {
                int sDataLen = inStream.readInt();
                if (sDataLen > 0) {
                    CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);

                    // For lookup lists above version 16, a runtime view of 1 forces
                    // IsLookupCondition true and reads a condition list with the same join codes
                    // as combos.
                    if (listBox.VersionCode > 16) {
                        if (listBox.SourceType == 2) {
                            listBox.ComboRuntimeview = tempBuffer.readShort();
                            if (listBox.ComboRuntimeview == 1) {
                                listBox.IsLookupCondition = true;
                                int noOfCondition = tempBuffer.readShort();
                                if (noOfCondition > 0) {
                                    listBox.LookupConditionInfo = new Vector<>();
                                    for (int i = 0; i < noOfCondition; ++i) {
                                        ComboRuntimeInfo comboRunTimeInfo = new ComboRuntimeInfo();
                                        switch (tempBuffer.readShort()) {
                                            case 1:
                                                comboRunTimeInfo.JoinOperator = " OR ";
                                                break;
                                            case 2:
                                                comboRunTimeInfo.JoinOperator = " AND ";
                                                break;
                                            default:
                                                comboRunTimeInfo.JoinOperator = "";
                                                break;
                                        }

                                        comboRunTimeInfo.ConditionColumn = tempBuffer.readString();
                                        comboRunTimeInfo.ConditionOperator = tempBuffer.readString();
                                        comboRunTimeInfo.ConditionValueType = tempBuffer.readShort();
                                        comboRunTimeInfo.ConditionValue = tempBuffer.readString();
                                        listBox.LookupConditionInfo.add(comboRunTimeInfo);
                                    }
                                }
                            }
                        }
                    }

                    if (isVersionAbove_22(listBox.VersionCode)) {
                        listBox.HorzTextAlignment = tempBuffer.readShort();
                        listBox.VertTextAlignment = tempBuffer.readShort();
                    }
                    tempBuffer.skipRemainingBytes();
                    tempBuffer.close();
                }
            }
        } catch (Exception Ex) {
            logHandler.getInstance().appendLogEntry("<FrnHndlr.gLstInfo>" + Ex.toString());
        }
        return listBox;
    }

    /**
     * Reads a button body. The action text decides which fields follow, and they are mapped onto
     * shared ButtonInfo slots, so DataColumn, Latitude, Longitude, NumGoToForm and DestFormName
     * mean different things for different actions. Returns null if reading fails before the
     * ButtonInfo is built; otherwise it returns the object as far as it was filled.
     */
    public static ButtonInfo getButtonInfo(ControlInfo ctrlInfo, CDataInputStream dis, byte b3) {

        String prefix = "";

    ButtonInfo btn = null;
        try{
        boolean findType=false;
        short findOption=0;

        short CaptionLen = dis.readShort();
        CaptionLen = CSSUtilities.ShortToShort(CaptionLen);
        byte[] tempByteData = new byte[CaptionLen];
        dis.read(tempByteData, 0, CaptionLen);
        String CaptionText = new String(tempByteData, "UTF-16LE");

        short ActionLen = dis.readShort();
        ActionLen = CSSUtilities.ShortToShort(ActionLen);
        tempByteData = new byte[ActionLen];
        dis.read(tempByteData, 0, ActionLen);
        String ActionText = new String(tempByteData, "UTF-16LE");

        // The disabled short and an RGB back color come before any action-specific data.
        short Disabled =dis.readShort();
        short red = dis.readShort();
        short green = dis.readShort();
        short blue = dis.readShort();
        int  BackColor= Color.rgb(red, green, blue);

        // Defaults used when the action does not set them; the per-target vectors stay null for
        // every action except Go To Form.
        short NumGoToForm = 0;
        String[] DestFormName= null;
        Vector<String> SrcFieldName[] = null;
        Vector<String> DestFieldName[] = null;
        Vector<String> JoinOperator[] = null;
        Vector<String> Operator[] = null;
        Vector<Boolean> isCloseCurrentForm[] = null;
        Vector<Short> GoToFormId[] = null;
        String DataColumn = null;
        String Longitude = null;
        String Latitude = null;

    // Go To Form: NumGoToForm targets, each with a destination form name and the conditions that
    // link source and destination fields. Index j of every parallel array describes one target.
    if(ActionText.equals("Go To Form")){
            NumGoToForm = CSSUtilities.ShortToShort(dis.readShort());
            DestFormName = new String[NumGoToForm];
            SrcFieldName = new Vector[NumGoToForm];
            DestFieldName = new Vector[NumGoToForm];
            JoinOperator = new Vector[NumGoToForm];
            Operator = new Vector[NumGoToForm];
            isCloseCurrentForm =new Vector[NumGoToForm];
            GoToFormId =new Vector[NumGoToForm];

            for(int j=0; j<NumGoToForm; j++){
                JoinOperator[j] = new Vector<String>();
                SrcFieldName[j] = new Vector<String>();
                Operator[j] = new Vector<String>();
                DestFieldName[j] = new Vector<String>();
                isCloseCurrentForm[j] =new Vector<Boolean>();
                GoToFormId[j] =new Vector<Short>();

                short SrcFieldNameLen = dis.readShort();
                SrcFieldNameLen = CSSUtilities.ShortToShort(SrcFieldNameLen);
                tempByteData = new byte[SrcFieldNameLen];
                dis.read(tempByteData, 0, SrcFieldNameLen);
                // Up to version 8 a single source and destination field pair is kept, with "=" and
                // "AND" filled in. Above 8 these strings are still read but not kept, and the
                // condition list below is used instead.
                if(b3 <= 8){
                 SrcFieldName[j].add(new String(tempByteData, "UTF-16LE"));
                }

                short DestFormNameLen = CSSUtilities.ShortToShort(dis.readShort());
                tempByteData = new byte[DestFormNameLen];
                dis.read(tempByteData, 0, DestFormNameLen);
                DestFormName[j] =  new String(tempByteData, "UTF-16LE");

                short DestFieldNameLen = CSSUtilities.ShortToShort(dis.readShort());
                tempByteData = new byte[DestFieldNameLen];
                dis.read(tempByteData, 0, DestFieldNameLen);
               if(b3 <= 8){
                 DestFieldName[j].add(new String(tempByteData, "UTF-16LE"));
                 Operator[j].add("=");
                 JoinOperator[j].add("AND");
               }
               if(b3>8){
                   // Each condition is a join flag (1 gives OR, anything else AND), source field,
                   // operator text and destination field. For example, flag 0, Code, =, RefCode
                   // adds AND, Code, = and RefCode at the same index of the four vectors.
                   short noOfGoToFormField = dis.readShort();
                   for(int k=0; k<noOfGoToFormField; k++){
                       String joinOpr = "AND";
                       if(dis.readShort() == 1){
                           joinOpr = "OR";
                       }

                       JoinOperator[j].add(joinOpr)  ;

                       short FieldNameLen = dis.readShort();
                       tempByteData = new byte[FieldNameLen];
                       dis.read(tempByteData, 0, FieldNameLen);
                       SrcFieldName[j].add(new String(tempByteData, "UTF-16LE"));

                       FieldNameLen = dis.readShort();
                       tempByteData = new byte[FieldNameLen];
                       dis.read(tempByteData, 0, FieldNameLen);
                       Operator[j].add(new String(tempByteData, "UTF-16LE"));

                       FieldNameLen = dis.readShort();
                       tempByteData = new byte[FieldNameLen];
                       dis.read(tempByteData, 0, FieldNameLen);
                       DestFieldName[j].add(new String(tempByteData, "UTF-16LE"));
                   }

               // Above version 15 each target adds a close-current-form flag (nonzero is true) and
               // a form id short; these are read only inside the above-8 branch.
               if(b3 > 15 ){
                    isCloseCurrentForm[j].add(dis.readShort()==0?false:true);
                    GoToFormId[j].add(dis.readShort());
                }
                }

                }
            }
    else if(ActionText.equals("Send SMS") || ActionText.equals("Send Email") ||  ActionText.equals("Phone Call")||ActionText.equals("Report")){
            // Message, call and report actions carry one data column name.
            short DataColumnLen = CSSUtilities.ShortToShort(dis.readShort());
            tempByteData = new byte[DataColumnLen];
            dis.read(tempByteData, 0, DataColumnLen);
            DataColumn  = new String(tempByteData, "UTF-16LE");

        }
    else if(ActionText.equals("Find")){
            // Find carries an option short above version 7; findType is true only when it is 1,
            // and the raw value goes to Short_Arg_1.
            if(b3>7){
                findOption =dis.readShort();
                if(findOption==1)
                 findType=true;
                else
                 findType=false;
            }
        }
    else if(ActionText.equals("Go To URL"))
            {
                // Go To URL: DataColumn holds the URL field. NumGoToForm is reused as a mode that
                // defaults to 1; mode 2 reads four strings and mode 3 one string into
                // DestFormName, and any other mode reads none.
                short DataColumnLen =dis.readShort();
                DataColumnLen = CSSUtilities.getInstance().ShortToShort(DataColumnLen);
                tempByteData = new byte[DataColumnLen];
                dis.read(tempByteData, 0, DataColumnLen);
                DataColumn = new String(tempByteData, "UTF-16LE");
                NumGoToForm=1;

                if(b3>1)
                {
                    NumGoToForm = dis.readShort();
                    if(NumGoToForm == 2)
                    {
                        DestFormName = new String[4];
                        for(int pCount=0;pCount<4;pCount++)
                        {
                            DataColumnLen =dis.readShort();
                            DataColumnLen = CSSUtilities.getInstance().ShortToShort(DataColumnLen);
                            tempByteData = new byte[DataColumnLen];
                            dis.read(tempByteData, 0, DataColumnLen);
                            DestFormName[pCount]  = new String(tempByteData, "UTF-16LE");
                        }
                    }
                    else if(NumGoToForm == 3)
                    {
                        DestFormName = new String[1];
                        DataColumnLen = dis.readShort();
                        DataColumnLen = CSSUtilities.getInstance().ShortToShort(DataColumnLen);
                        tempByteData = new byte[DataColumnLen];
                        dis.read(tempByteData, 0, DataColumnLen);
                        DestFormName[0] = new String(tempByteData, "UTF-16LE");
                    }
                }
                if(b3 > 7)
                {
                    // Above version 7 a prefix string follows; for every other action prefix stays
                    // "".
                    short prefixLen = dis.readShort();
                    tempByteData = new byte[prefixLen];
                    dis.read(tempByteData, 0, prefixLen);
                    prefix = new String(tempByteData, "UTF-16LE");
               }
                
            }

    else if(ActionText.equals("Go To Map"))
        {
            // Go To Map: the latitude field name comes first, then the longitude.
            short DataColumnLen =  CSSUtilities.ShortToShort(dis.readShort());
            tempByteData = new byte[DataColumnLen];
            dis.read(tempByteData, 0, DataColumnLen);
            Latitude = new String(tempByteData, "UTF-16LE");

            DataColumnLen =  CSSUtilities.ShortToShort(dis.readShort());
            tempByteData = new byte[DataColumnLen];
            dis.read(tempByteData, 0, DataColumnLen);
            Longitude = new String(tempByteData, "UTF-16LE");
        }

     else if(ActionText.equals("Print")){
        // Print reuses NumGoToForm as a mode, and mode 2 adds a data column. Page size and
        // scale-to-fit are then stored as decimal text in Latitude and Longitude, e.g. 3 and 1
        // become "3" and "1".
        NumGoToForm = dis.readShort();
        if(NumGoToForm ==2){
            short DataColumnLen =  CSSUtilities.ShortToShort(dis.readShort());
            tempByteData = new byte[DataColumnLen];
            dis.read(tempByteData, 0, DataColumnLen);
            DataColumn  = new String(tempByteData, "UTF-16LE");
        }
        short PageSize =dis.readShort();
        short ScaleToFit = dis.readShort();

        Latitude = PageSize+"";
        Longitude = ScaleToFit+"";
    }
        // The constructor receives every slot, null or default where this action set nothing; the
        // close-form and form-id vectors are attached afterwards.
        btn = new ButtonInfo(ctrlInfo,CaptionText , ActionText, Disabled, BackColor, NumGoToForm, SrcFieldName, DestFormName, DestFieldName, DataColumn,Longitude, Latitude, prefix);
        btn.isCloseCurrentForm =isCloseCurrentForm;
        btn.GoToFormId = GoToFormId;

        // The printer action reads page width and height as UTF-16LE text parsed with
        // Float.parseFloat, e.g. "58" gives 58.0, then the dpi and a tag list. Text that does not
        // parse throws and stops reading, so btn keeps only what was set before.
        if(ActionText.equals("Print BIXOLON")) {
            btn.prntInfo = new PrinterInfo();

            short pgWidthLen = dis.readShort();
            tempByteData = new byte[pgWidthLen];
            dis.read(tempByteData, 0, pgWidthLen);
            btn.prntInfo.PageWidth = Float.parseFloat(new String(tempByteData, "UTF-16LE"));
            short pgHeightLen = dis.readShort();
            tempByteData = new byte[pgHeightLen];
            dis.read(tempByteData, 0, pgHeightLen);
            btn.prntInfo.PageHeight = Float.parseFloat(new String(tempByteData, "UTF-16LE"));
            btn.prntInfo.Dpi = dis.readShort();
            btn.prntInfo.NoOfTags = dis.readInt();

            for(int nTag=0; nTag<btn.prntInfo.NoOfTags; ++nTag) {
                PrinterTagInfo pTagInfo = new PrinterTagInfo();
                pTagInfo.TagID = dis.readShort();
                // Tag 1 is formatted text: bold, underline, character width and height, value
                // type, then an int byte length and UTF-16LE text. Tag 2 is a margin. Tag 4 is a
                // line whose width follows only for line type 1. Tag 6 is a flag, a short and a
                // string. Other tag ids carry nothing after the id.
                switch(pTagInfo.TagID) {
                    case 1 : {

                        pTagInfo.IsBold      = dis.readShort() == 1;
                        pTagInfo.IsUnderLine = dis.readShort() == 1;
                        pTagInfo.CharWidth   = dis.readShort();
                        pTagInfo.CharHeight  = dis.readShort();

                        pTagInfo.TextValueType  = dis.readShort();
                        pTagInfo.TextValueLen  = dis.readInt();
                        tempByteData = new byte[pTagInfo.TextValueLen];
                        dis.read(tempByteData, 0, pTagInfo.TextValueLen);
                        pTagInfo.Text = new String(tempByteData, "UTF-16LE");
                        break;
                    }
                    case 2 : {
                        pTagInfo.MarginValue = dis.readShort();
                        break;
                    }
                    case 4 : {
                        pTagInfo.LineStyle = dis.readShort();
                        pTagInfo.LineThickNess = dis.readShort();
                        pTagInfo.LineType = dis.readShort();
                        if(pTagInfo.LineType == 1) {
                            pTagInfo.LineWidth = dis.readShort();
                        }
                        break;
                    }
                    case 6 : {
                        // PT_bool_1 is true when the stored short is 0.
                        pTagInfo.PT_bool_1 = dis.readShort() == 0;
                        pTagInfo.PT_short_1 = dis.readShort();

                        pTagInfo.Text = dis.readString();
                        break;
                    }
                }

                btn.prntInfo.pTagInfo.add(pTagInfo);
            }
        } else if(btn.Action.equals("Sync")) {
            // Sync carries one option-type short.
            SyncActionInfo syncAction = new SyncActionInfo();
            syncAction.SyncOptionType = dis.readShort();
            btn.syncAction = syncAction;
        }

        // These fields are set for every action; for actions other than Go To Form, Operator and
        // JoinOperator stay null.
        btn.findType=findType;
        btn.Operator = Operator;
        btn.JoinOperator = JoinOperator;
        btn.Short_Arg_1 = findOption;
        btn.version = b3;
        // Above version 3, event ids 1 to 4 all store into FirstClickButtonMacro, so the last of
        // them read wins, and id 5 fills SecondClickButtonMacro; any other id reads no text.
        if(b3>3){

            short noOfEvent = dis.readShort();

            for(int k=0; k< noOfEvent; k++){
                byte[] tempByteData1;
                switch(dis.readShort()) {
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    short macroLen = dis.readShort();
                    tempByteData1 = new byte[macroLen];
                    dis.read(tempByteData1, 0, macroLen);
                    btn.FirstClickButtonMacro = new String(tempByteData1, "UTF-16LE");
                    break;
                }
                case 5:
                {
                    short macroLen = dis.readShort();
                    tempByteData1 = new byte[macroLen];
                    dis.read(tempByteData1, 0, macroLen);
                    btn.SecondClickButtonMacro = new String(tempByteData1, "UTF-16LE");
                    break;
                }
                }
            }
        }

        if(b3>10){
            int sDataLen = dis.readInt();
            if(sDataLen>0){
                CBufferedInputStream tempBuffer = new CBufferedInputStream(dis, sDataLen);

                // Block fields above version 13: for Send Record, an email string. Above 15, a
                // Report action has a PDF type, followed by an email only when the type is
                // nonzero. Above 18 come two strings for Send Record or a flag for Go To URL.
                if(b3>13){
                    if(btn.Action.equals("Send Record"))
                    btn.EmailIdForSendRecord=tempBuffer.readString();
                    if(b3>15 && btn.Action.equalsIgnoreCase("Report")){
                        btn.PDFType=tempBuffer.readShort();
                        if(btn.PDFType!=0)
                        btn.EmailIdForSendRecord=tempBuffer.readString();
                    }
                    if(b3>18){
                            if(btn.Action.equals("Send Record")){
                                btn.String_Arg_1=tempBuffer.readString();
                                btn.String_Arg_2=tempBuffer.readString();
                            }
                            else if(btn.Action.equals("Go To URL")){
                                btn.Bool_Arg_1=tempBuffer.readShort()==1; 
                            }
                        }
                }
                if(b3>19){
                    // ButtonType is the low byte of the short, sign-extended. Types 0 and 2 store
                    // alignments shifted by 2, so a stored 0 becomes 2; types 1 and 2 read logo
                    // quality and name, and type 2 also reads an image position. BtnLogoInfo is
                    // set only for types 1 and 2.
                    btn.ButtonType = (short)(byte)tempBuffer.readShort();
                    if(btn.ButtonType==0 || btn.ButtonType==2){
                        btn.HorizontalAlign=(short)(tempBuffer.readShort()+2);
                        btn.VerticalAlign = (short)(tempBuffer.readShort()+2);
                    }
                    ButtonLogoInfo btnLogo = new ButtonLogoInfo();
                    boolean isSaveLogoInfo=false;
                    if(btn.ButtonType==1 || btn.ButtonType==2){
                        btnLogo.ImageQuality=(byte)tempBuffer.readShort();
                        btnLogo.LogoName = tempBuffer.readString();
                        isSaveLogoInfo=true;
                    }

                    if(btn.ButtonType==2){
                        btnLogo.ImagePosition=(byte)tempBuffer.readShort();
                    }

                    if(isSaveLogoInfo)
                        btn.BtnLogoInfo=btnLogo;
                }
                // Above version 21, a Go To Form button opens as an empty record when the stored
                // short is 0.
                if(b3>21 && btn.Action.equals("Go To Form")){
                    btn.IsOpenAsEmptyRecord=tempBuffer.readShort()==0;
                }

                // Whatever this version does not read from the block is skipped here, before the
                // next control is read.
                tempBuffer.skipRemainingBytes();
                tempBuffer.close();
            }
        }

    } catch (Exception e) {
            Logger.e("FH.GBI", e);
        }
        return btn;
    }

    /**
     * Reads a graph body: type, x and y columns, then comparison columns by type. Types 1, 3 and 4
     * read one column; types 5 and 6 read a count and a list, then call RecComplete; other types
     * read none. The version-11 block is skipped whole.
     */
    public static GraphInfo getGraphInfo (ControlInfo ctrlInfo, CDataInputStream inStream, int versionCode)
    {
        GraphInfo gInfo = null;
        try{
            gInfo = new GraphInfo(ctrlInfo);
            gInfo.graphType = inStream.readShort();
            gInfo.xColumn = inStream.readStringLE();
            gInfo.yColumn = inStream.readStringLE();
            switch(gInfo.graphType)
            {
            case 1:
            case 3:
            case 4:
                gInfo.cmprColumn = inStream.readStringLE();
                break;
            case 5:
            case 6:
            {
                short NumOfCmprCol = inStream.readShortLE();
                for(int j = 0; j < NumOfCmprCol; ++j)
                    gInfo.cmprColumns.add(inStream.readStringLE());
                gInfo.RecComplete();
                break;
            }
            }
            if (versionCode > 10) {
                int sDataLen = inStream.readInt();
                if (sDataLen > 0) {
                    CBufferedInputStream tempBuffer = new CBufferedInputStream(inStream, sDataLen);
                    tempBuffer.skipRemainingBytes();
                    tempBuffer.close();
                }
            }
        } catch (Exception e){
            logHandler.getInstance().appendLogEntry("<FrmHndlr.gGraphInfo>"+ e.toString());
        }
        return gInfo;
    }

    
    /**
     * Reads a grid body into a new GridInfo tied to formId: a profile field name, header and width
     * for each column, then the block above version 10. Errors are logged and the columns read so
     * far are kept; the constructor runs outside the try, so a failure there reaches the caller.
     */
    private static GridInfo getGridInfo(ControlInfo ctrlInfo,CDataInputStream dis, int formId,byte versionCode){
        GridInfo gridInfo = new GridInfo(ctrlInfo,formId);
        
        try
        {
            short NumOfGridCols = dis.readShort();

            for (int h = 0; h < NumOfGridCols; h++) {
                String ProfileFieldName=dis.readString();
                gridInfo.Columns.addElement(ProfileFieldName);

                String FieldHeader=dis.readString();
                gridInfo.Headers.addElement(FieldHeader);

                // Widths are shorts widened to int, so index h in Columns, Headers and
                // ColumnWidths describes the same column.
                gridInfo.ColumnWidths.addElement((int)dis.readShort());
            }

            if (versionCode > 10) {
                int subDataLen = dis.readInt();
                if (subDataLen > 0) {
                    CBufferedInputStream subBuffer = new CBufferedInputStream(dis, subDataLen);
                    // Above version 20 each column gets an alignment and an RGB text color, in
                    // column order, using the same count as the first loop.
                    if (versionCode > 20) {
                        for (int iCol = 0; iCol < NumOfGridCols; ++iCol) {
                            int txtAlign = subBuffer.readShort();
                            gridInfo.ColumnAlignments.add(txtAlign);
                            int red = subBuffer.readShort();
                            int green = subBuffer.readShort();
                            int blue = subBuffer.readShort();
                            int textColor = Color.rgb(red, green, blue);
                            gridInfo.ColumnTextColors.add(textColor);
                        }
                    }

                    // Above version 22: a show-index flag, then events of which only id 1 with its
                    // present flag set is kept, as OnRecordSelection, then an unchecked and
                    // checked value pair for each column.
                    if (isVersionAbove_22(versionCode)) {
                        gridInfo.IsShowIndex = subBuffer.readShort() == 1;
                        int noOfEvents = subBuffer.readShort();

                        for (int i = 0; i < noOfEvents; ++i) {
                            int _eId = subBuffer.readShort();
                            boolean isEvent = subBuffer.readShort() == 1;
                            if (isEvent) {
                                String macroName = subBuffer.readString();

                                switch (_eId) {
                                    case 1:// onRecordSelect
                                        gridInfo.OnRecordSelection = macroName;
                                        break;
                                }
                            }
                        }

                        for (int iCol = 0; iCol < NumOfGridCols; ++iCol) {
                            gridInfo.UncheckedValue.add(subBuffer.readString());
                            gridInfo.CheckedValue.add(subBuffer.readString());
                        }
                    }
                    subBuffer.skipRemainingBytes();
                    subBuffer.close();
                }                
            }
        }
        catch(Exception Ex)
        {
            logHandler.getInstance().appendLogEntry("FRH_GRD"+ Ex.toString());
        }
        return gridInfo;
    }

    /**
     * Strict comparison: 23 and above pass, 22 does not.
     */
    private static boolean isVersionAbove_22(int _version) {
        return _version > 22;
    }
}

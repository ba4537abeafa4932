/*
 * Builds ESC/POS command sequences for a receipt printer and returns each one as a String of
 * chars, where every char holds one command byte. Each builder writes a prefix byte (ESC, GS or
 * FS), a command byte and its arguments into an int buffer, and passes the filled part to
 * stringForPrinter. Most builders replace an out-of-range argument with a fixed fallback instead
 * of throwing. A few instance fields keep character and graphic state: the set* methods update
 * them, and getPrintableString and getBoundary turn them into commands. Both constructors run
 * setDefaultSettings first, so those fields start from known values.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import java.util.ArrayList;

// ESC/POS Commands
public class PrinterSettings {

    /**
     * ESC (27) and GS (29) are the prefix bytes for most commands here; the kanji commands use FS
     * instead.
     */
    private static final int POS_ESC = 27;
    private static final int POS_GS = 29;

    // HT
    private static final int POS_HORIZONTAL_TAB = 9;
    /**
     * SetHorizontalTabs ignores the whole tab array if it has more entries than this, and sends
     * only the terminating 0.
     */
    public static final int POS_MAX_HORIZONTAL_TABS = 32;
    /**
     * SetHorizontalTabs skips any tab column outside TAB_MIN_COLUMN..TAB_MAX_COLUMN rather than
     * clamping it.
     */
    public static final int TAB_MIN_COLUMN = 1;
    public static final int TAB_MAX_COLUMN = 255;

    // LF
    // print and feed in a line
    private static final int POS_LF = 10;

    // FS
    private static final int POS_FS = 28;

    // CR
    private static final int POS_CR = 13;

    // FF
    // pagemode: print data in print-area
    private static final int POS_FF = 12;

    // DLE
    private static final int POS_DLE = 16;

    // CANCEL
    // pagemode: cancel print data in page
    private static final int POS_PAGEMODE_CANCEL_PRINT_DATA = 24;


    // kanji print mode attributes
    public static final int KANJI_UNDERLINE = 0x80;
    /**
     * KanjiPrintMode ORs these bits into the FS ! argument, so underline plus double height gives
     * 0x88.
     */
    public static final int KANJI_DOUBLE_H = 0x08;
    public static final int KANJI_DOUBLE_W = 0x04;


    ////////////////////
    // Printer Settings
    ////////////////////
    // 116: select character code table
    public static final int CHARACTER_CODE_USA_EUROPA = 0x00;
    /**
     * CharacterCode uses its argument as an index into CHARACER_CODE_TABLE, not as the byte to
     * send. CHARACTER_CODE_IRAN (0x0A) sends 0x0A, but CHARACTER_CODE_WPC1252 (0x0B) sends table
     * entry 11, which is 0x10.
     */
    public static final int CHARACTER_CODE_KATAKANA = 0x01;
    public static final int CHARACTER_CODE_MULTILINGUAL = 0x02;
    public static final int CHARACTER_CODE_PORTUGUESE = 0x03;
    public static final int CHARACTER_CODE_CANADIAN_FRENCH = 0x04;
    public static final int CHARACTER_CODE_NORDIC = 0x05;
    public static final int CHARACTER_CODE_WEST_EUROPE = 0x06;
    public static final int CHARACTER_CODE_GREEK = 0x07;
    public static final int CHARACTER_CODE_HEBREW = 0x08;
    public static final int CHARACTER_CODE_EAST_EUROPE = 0x09;
    public static final int CHARACTER_CODE_IRAN = 0x0A;
    public static final int CHARACTER_CODE_WPC1252 = 0x0B;
    public static final int CHARACTER_CODE_CYRILLIC2 = 0x0C;
    public static final int CHARACTER_CODE_LATIN2 = 0x0D;
    public static final int CHARACTER_CODE_PC858 = 0x0E;
    public static final int CHARACTER_CODE_IRAN2 = 0x0F;
    public static final int CHARACTER_CODE_LATVIAN = 0x10;

    // 82: select international character set
    private static final int POS_INTERNATIONAL_CHARACTER_SET = 82;
    /**
     * These values go straight out as the ESC R argument; InternationalCharacterSet sends 0 for
     * anything outside 0..INT_CHARSET_MAX.
     */
    public static final int INTL_CHARSET_US = 0;
    public static final int INTL_CHARSET_FR = 1;
    public static final int INTL_CHARSET_DE = 2;
    public static final int INTL_CHARSET_UK = 3;
    public static final int INTL_CHARSET_DK1 = 4;
    public static final int INTL_CHARSET_SE = 5;
    public static final int INTL_CHARSET_IT = 6;
    public static final int INTL_CHARSET_SP1 = 7;
    public static final int INTL_CHARSET_JP = 8;
    public static final int INTL_CHARSET_NO = 9;
    public static final int INTL_CHARSET_DK2 = 10;
    public static final int INTL_CHARSET_SP2 = 11;
    public static final int INTL_CHARSET_KR = 12;
    public static final int INTL_CHARSET_LATIN = 13;
    public static final int INTL_CHARSET_SI_HR = 14;
    public static final int INTL_CHARSET_CN = 15;

    private static final int INT_CHARSET_MAX = 15;

    // line spacing
    public static final int MAX_LINE_SPACING = 0xFF;
    /**
     * setDotSpacing and setLineSpacing fall back to this value when their argument is outside
     * 0..MAX_LINE_SPACING.
     */
    public static final int DEFAULT_LINE_SPACING = 8;

    // 100: print and feed n lines
    private static final int POS_FEED_LINES = 100;

    // 74: print and feed n dots
    private static final int POS_FEED_DOTS = 74;

    // 38: select kanji character mode
    private static final int POS_SELECT_KANJI = 38;

    // 46: cancel kanji character mode
    private static final int POS_CANCEL_KANJI = 46;

    // 45: underline
    private static final int POS_UNDERLINE = 45;
    /**
     * The same command byte follows ESC in Underline and the static PrintText, and follows FS in
     * KanjiUnderline.
     */
    private static final int POS_KANJI_UNDERLINE = 45;
    public static final int UNDERLINE_MODE_NONE = 0;
    public static final int UNDERLINE_MODE_SINGLE = 1;
    public static final int UNDERLINE_MODE_DOUBLE = 2;

    // 80: horizontal and vertical motion units
    private static final int POS_MOTION_UNITS = 80;
    /**
     * SetMotionUnits falls back to MOTION_UNITS_X when xunits is outside 0..255.
     */
    public static final int MOTION_UNITS_X = 180;
    public static final int MOTION_UNITS_Y = 360;

    // 83: kanji-character mode - set wanted character spacing
    private static final int POS_KANJI_CHARACTER_SPACING = 83;

    // 87: kanji-character mode - quadruple-size mode
    private static final int POS_KANJI_QUAD_MODE = 87;


    // ***** character attributes *****
    public static final int CHARSET_NORMAL = 0x0;
    // typeface selection
    public static final int CHARSET_TYPEFACE_12X24 = 0x0;
    /**
     * In charSet, bit 0 holds the typeface; setCharTypeFace writes it and getPrintableString reads
     * it with charSet & 0x01.
     */
    public static final int CHARSET_TYPEFACE_8X16 = 0x1;
    // attributes
    public static final int CHARSET_BOLD = 0x8;
    /**
     * Bit values in the ESC ! argument built by CharAttributes; with typeface 8x16 the low bit is
     * also set, so bold plus underline gives 0x08 | 0x80 | 0x01 = 0x89.
     */
    public static final int CHARSET_DOUBLE_H = 0x10;
    public static final int CHARSET_DOUBLE_W = 0x20;
    public static final int CHARSET_UNDERLINE = 0x80;

    // ***** character size *****
    // 33: character print mode / character size
    private static final int POS_CHARACTER_SIZE = 33;
    private static final int POS_BOLD = 69;
    /**
     * Value 33 follows GS in CharacterScale and getBoundary, and follows FS in KanjiPrintMode, so
     * one constant serves three different commands.
     */
    private static final int POS_PRINT_MODE = 33;
    private static final int POS_KANJI_PRINT_MODE = 33;
    public static final int CHARSET_TYPEFACE_A = 0x00;
    public static final int CHARSET_TYPEFACE_B = 0x01;
    // 32: right-side character spacing
    private static final int POS_CHAR_SPACING = 32;
    public static final int MAX_CHARACTER_SPACING = 255;
    // 51: line spacing
    private static final int POS_LINESPACING_DEFAULT = 50;
    private static final int POS_LINESPACING = 51;

    // 87: print area size
    private static final int POS_PAGEMODE_PRINTING_AREA = 87;
    private static final int POS_PRINTING_AREA_WIDTH = 87;
    public static final int PHYSICAL_PRINTER_WIDTH = 575;

    // real-time commands
    // 04: real-time transmit status
    private static final int POS_RT_GET_TX_STATUS = 4;
    // 05: real-time request
    private static final int POS_RT_GET_REQUEST = 5;
    // 20: real-time pulse
    private static final int POS_RT_PULSE = 20;

    // 36: absolute print position
    private static final int POS_PAGEMODE_PRINT_POSITION = 36;
    /**
     * ESC uses this byte in AbsolutePosition, and GS uses the same value in
     * pagemodeAbsolutePrintPosition.
     */
    private static final int POS_ABSOLUTE_POSITION = 36;
    // 92: relative print position
    private static final int POS_PAGEMODE_RELATIVE_POSITION = 92;
    /**
     * ESC uses this byte in RelativePosition, and GS uses the same value in
     * pagemodeRelativePrintPosition.
     */
    private static final int POS_RELATIVE_POSITION = 92;
    // 84: page mode print direction
    private static final int POS_PAGEMODE_PRINT_DIRECTION = 84;

    // character boundary
    public static final byte CHAR_BOUNDARY_W = 0x01;
    /**
     * setCharBoundary shifts CHAR_BOUNDARY_W into the high nibble and ORs CHAR_BOUNDARY_H into the
     * low nibble of charBoundary.
     */
    public static final byte CHAR_BOUNDARY_H = 0x01;

    // 86: rotate 90 degrees / cut paper
    private static final int POS_ROTATE_90 = 86;
    /**
     * This value follows GS in CutPaper and follows ESC in Rotate90.
     */
    private static final int POS_CUT_PAPER = 86;

    // 97: justify
    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_CENTER = 1;
    public static final int JUSTIFY_RIGHT = 2;
    private static final int POS_JUSTIFY = 97;
    /**
     * ESC sends this value in pagemodeSetPageMode; the equal POS_LEFT_MARGIN follows GS in
     * LeftMargin.
     */
    private static final int POS_PAGEMODE_SET = 76;

    // 112: open cash drawer (pulse)
    public static final int DRAWER_CONNECTOR_PIN2 = 0;
    public static final int DRAWER_CONNECTOR_PIN5 = 1;
    /**
     * OpenCashDrawer(int) passes these two defaults. The three-argument form falls back to 0x14
     * and 0x32, which are the same 20 and 50.
     */
    public static final int DRAWER_PULSE_T1 = 20; // time (on), from 1 to 255
    public static final int DRAWER_PULSE_T2 = 50; // time (off), from 1 to 255
    public static final int DRAWER_MAX_PULSE_DURATION = 0xFF;
    private static final int POS_OPEN_CASH_DRAWER = 112;
    private static final int POS_DEFINE_NONVOLATILE_BITIMAGE = 113;
    public static final int NV_RESOLUTION_200X200 = 0;
    public static final int NV_RESOLUTION_200X100 = 1;
    public static final int NV_RESOLUTION_100X200 = 2;
    public static final int NV_RESOLUTION_100X100 = 3;
    private static final int POS_EXECUTE_MACRO = 94;
    private static final int POS_MACRO_COMMAND = 58;

    // 71: double-strike mode on/off
    private static final int POS_DOUBLE_STRIKE = 71;

    // 68: set horizontal tab positions
    private static final int POS_SET_HORIZONTAL_TAB = 68;

    // 37: user-defined character set
    private static final int POS_USER_CHARACTER_SET = 37;

    // 76: left margin
    private static final int POS_LEFT_MARGIN = 76;
    public static final int LEFT_MARGIN_MAX_DOTS = 0xFF;

    // 77: typeface
    private static final int POS_TYPEFACE = 77;
    // page mode print directions
    public static final int TOP_TO_BOTTOM = 3;
    /**
     * pagemodePrintDirection sends one of these four values as the ESC T argument and sends 0 for
     * any other value.
     */
    public static final int LEFT_TO_RIGHT = 0;
    public static final int BOTTOM_TO_TOP = 1;
    public static final int RIGHT_TO_LEFT = 2;

    private static final int POS_CHARACTER_CODE = 116;
    private static final int POS_NONVOLATILE_BITIMAGE = 112;
    private static final int POS_PRINT_RASTER = 118;
    private static final int POS_PAGE_MODE = 12;
    private static final int POS_PAGEMODE_STANDARDMODE = 83;
    private static final int POS_HRI_FONT = 102;
    private static final int POS_PRINT_BITIMAGE = 47;
    private static final int POS_TRANSMIT_STATUS = 114;
    /**
     * setBitmapDensity and getBitmapHeader accept only BITMAP_68DPI (1) and BITMAP_203DPI (33);
     * any other density becomes 33.
     */
    public static final int BITMAP_68DPI = 1;                   // ESC 42
    public static final int BITMAP_HIGH_DENSITY_DPI = 203;
    public static final int BITMAP_24DOTS_HEIGHT = 24;
    private static final int POS_BITIMAGE = 42;
    private static final int POS_BARCODE = 107;
    public static final int BARCODE_UPC_A = 0x41;
    public static final int BARCODE_UPC_E = 0x42;
    private static final int POS_REVERSE = 66;
    private static final int POS_PRINT_UPSIDE_DOWN = 0x7B;
    public static final int UPSIDEDOWN_DOWN = 0;
    public static final int UPSIDEDOWN_UP = 1;
    // 97: auto-status back
    private static final int POS_AUTOMATIC_STATUS_BACK = 97;
    // 99: 51: select paper sensor(s) to output paper end signals
    public static final int ROLL_NEAR_END_SENSOR = 1;
    public static final int ROLL_END_SENSOR = 2;
    // 64: initialize printer
    private static final int POS_INIT = 64;
    public static final int BITMAP_203DPI = 33;                 // ESC 42
    public static final int HRI_STANDARD = 0;
    public static final int HRI_COMPRESSED = 1;
    /**
     * Each pair is written after ESC as two command bytes, followed by one argument byte.
     */
    private static final int[] POS_SELECT_PAPER_SENSOR = {0x63, 0x33};
    // 99: 52: select paper sensor(s) to stop printing
    private static final int[] POS_SELECT_PAPER_SENSOR_STOP = {0x63, 0x34};
    // 99: 53: panel buttons on/off
    private static final int[] POS_PANEL_BUTTONS = {0x63, 0x35};
    /**
     * SetPanelButtons(true) therefore sends 0, and false sends 1.
     */
    public static final int PANEL_BUTTONS_ON = 0;              // buttons are enabled
    public static final int PANEL_BUTTONS_OFF = 1;             // buttons are disabled
    /**
     * HriPrintingPosition accepts HRI_POSITION_NONE through HRI_POSITION_BOTH and sends 0 for
     * anything else.
     */
    public static final int HRI_POSITION_NONE = 0;
    public static final int HRI_POSITION_ABOVE = 1;
    public static final int HRI_POSITION_BELOW = 2;
    public static final int HRI_POSITION_BOTH = 3;
    private static final int POS_BARCODE_HRI = 72;
    private static final int POS_BARCODE_HEIGHT = 104;
    /**
     * BarcodeHeight sends BARCODE_HEIGHT_DEFAULT when the height is outside
     * BARCODE_MIN_HEIGHT..BARCODE_MAX_HEIGHT.
     */
    public static final int BARCODE_HEIGHT_DEFAULT = 64;
    public static final int BARCODE_MIN_HEIGHT = 1;
    public static final int BARCODE_MAX_HEIGHT = 254;
    private static final int POS_BARCODE_HOR_SIZE = 119;
    public static final int BARCODE_TYPE_EAN13 = 0x3;
    public static final int BARCODE_EAN13 = 0x43;
    public static final int BARCODE_EAN8 = 0x44;
    public static final int BARCODE_CODE9 = 0x45;
    public static final int BARCODE_CODABAR = 0x47;
    public static final int BARCODE_ITF = 0x46;
    public static final int BARCODE_CODE93 = 0x48;
    public static final int BARCODE_CODE128 = 0x49;
    // barcode module widths
    public static final int BARCODE_NORMAL = 0x03;
    public static final int BARCODE_SMALL = 0x02;
    public static final int BARCODE_LARGE = 0x04;
    public static final int BARCODE_EXTRA_LARGE = 0x05;
    public static final int BARCODE_SUPER = 0x06;
    public static final int ss = 128;
    public static final int MAX_FEED_VALUE = 255;
    /**
     * Every builder allocates 48 ints. The longest fixed command here, pagemodePrintingArea,
     * writes 10 of them; Barcode and SetHorizontalTabs add their data length to the size.
     */
    private static final int CONTROL_STRING_LENGHT = 0x30;
    private static final int[] CHARACER_CODE_TABLE = {
            0x00, 0x01, 0x02, 0x03,
            0x04, 0x05, 0x06, 0x07,
            0x08, 0x09, 0x0A, 0x10,
            0x11, 0x12, 0x13, 0x14,
            0x15};
    /**
     * Entry i equals i << 4, the width nibble for scale i + 1. CharacterScale shifts the height
     * entry right by 4 into the low nibble, so hscale 2 with vscale 3 gives 0x10 | 0x02 = 0x12.
     */
    private static final int[] CHARACTER_SCALE_FACTOR = {0x0, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70};
    private static final int CHARACTER_SCALE_MAX_FACTOR = 8;
    /**
     * charSet holds the typeface in bit 0 and the CHARSET_* attribute flags in the higher bits; it
     * starts at CHARSET_NORMAL.
     */
    private int charSet;
    public boolean underline;
    public boolean bold;
    public boolean strong;
    public boolean reverse;
    public boolean bigFont;
    public boolean doublePrintHeight;
    public boolean doublePrintWidth;
    /**
     * charBoundary is the GS ! argument that getBoundary emits; setCharBoundary builds it.
     */
    private int charBoundary;
    // Graphic Specifications
    public boolean bitmapHighDensity;
    private int bitmapDensity;
    private int lineSpacing;
    private int charSpacing;
    private int relativePrinting;
    private int dotSpacing;
    public int printHRIStyle;
    public boolean printHRI;
    private int barcodeHorizontalSize;
    private int barcodeHeightSize;

    /**
     * setDefaultSettings leaves lineSpacing, charSpacing, dotSpacing and relativePrinting alone,
     * so on a new object they keep the Java default of 0.
     */
    public PrinterSettings() {

        setDefaultSettings();
    }

    /**
     * The four flags are assigned after setDefaultSettings, so the arguments override its false
     * defaults.
     */
    public PrinterSettings(boolean setUnderline, boolean setBold,
                           boolean setStrong, boolean setReverse) {

        setDefaultSettings();

        underline = setUnderline;
        bold = setBold;
        strong = setStrong;
        reverse = setReverse;
    }

    /**
     * Sends ESC followed by POS_INIT, two chars with no argument.
     */
    public String ResetPrinter() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_INIT;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends three chars, ESC, POS_BOLD and then 1 or 0.
     */
    public String Bold(boolean set) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_BOLD;

        if (set)
            buffer[pos++] = 1;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * true selects UNDERLINE_MODE_DOUBLE (2), not single underline; false selects mode 0.
     */
    public String Underline(boolean set) {

        if (set)
            return Underline(UNDERLINE_MODE_DOUBLE);
        else
            return Underline(UNDERLINE_MODE_NONE);
    }

    /**
     * Sends ESC, the underline byte and the mode; a mode outside 0..2 becomes 0, which turns
     * underline off.
     */
    public String Underline(int mode) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_KANJI_UNDERLINE;

        if (mode >= UNDERLINE_MODE_NONE && mode <= UNDERLINE_MODE_DOUBLE)
            buffer[pos++] = mode;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS, POS_REVERSE and then 1 or 0.
     */
    public String Reverse(boolean set) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_REVERSE;

        if (set)
            buffer[pos++] = 1;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC, POS_FEED_LINES and the count; a negative count or one over 255 becomes 0.
     */
    public String PrintAndFeedLines(int lines) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_FEED_LINES;

        if (lines >= 0 && lines <= PrinterSettings.MAX_FEED_VALUE)
            buffer[pos++] = lines;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Returns exactly what PrintAndFeedLines returns for the same count.
     */
    public String EndParagraphLines(int lines) {

		return PrintAndFeedLines(lines);
	}

    /**
     * The argument is a dot count sent after ESC POS_FEED_DOTS, with the same 0..255 check and 0
     * fallback as PrintAndFeedLines.
     */
    public String PrintAndFeedDots(int lines) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_FEED_DOTS;

        if (lines >= 0 && lines <= PrinterSettings.MAX_FEED_VALUE)
            buffer[pos++] = lines;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Only CHARSET_TYPEFACE_A (0) and CHARSET_TYPEFACE_B (1) pass through; any other value is sent
     * as 0.
     */
    public String CharTypeFace(int typeface) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_TYPEFACE;

        if (typeface == PrinterSettings.CHARSET_TYPEFACE_A ||
                typeface == PrinterSettings.CHARSET_TYPEFACE_B)
            buffer[pos++] = typeface;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS, POS_HRI_FONT and the typeface; only 0 or 1 pass, and any other value becomes 0.
     */
    public String HriTypeFace(int typeface) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_HRI_FONT;

        if (typeface == PrinterSettings.CHARSET_TYPEFACE_12X24 ||
                typeface == PrinterSettings.CHARSET_TYPEFACE_8X16)
            buffer[pos++] = typeface;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Adds 1 to each argument and passes them to CharacterScale, so 0 means normal size.
     * CharBoundary(1, 0) becomes CharacterScale(2, 1), which sends GS ! 0x10.
     */
    public String CharBoundary(int boundWidth, int boundHeight) {

        return CharacterScale(boundWidth + 1, boundHeight + 1);
    }

    /**
     * Builds ESC ! n with n made from the flags; unlike setCharAttributes, this method reads no
     * fields and changes none.
     */
    public String CharAttributes(int typeface, boolean isBold,
                                 boolean isUnderline, boolean isDoubleH, boolean isDoubleW) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int attributes = 0;

        if (isBold)
            attributes |= CHARSET_BOLD;

        if (isUnderline)
            attributes |= CHARSET_UNDERLINE;

        if (isDoubleW)
            attributes |= CHARSET_DOUBLE_W;

        if (isDoubleH)
            attributes |= CHARSET_DOUBLE_H;

        // A typeface other than 0 or 1 adds no bit, so it acts like 12x24.
        if (typeface == CHARSET_TYPEFACE_12X24 ||
                typeface == CHARSET_TYPEFACE_8X16)
            attributes |= typeface;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_CHARACTER_SIZE;
        buffer[pos++] = attributes;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Returns raw bytes: ESC, the underline byte and an ASCII digit, followed by the text bytes.
     * Nothing is appended to switch underline off afterwards.
     */
    public static byte[] PrintText(boolean underline, byte[] textToPrint) {
        ArrayList<Byte> commands = new ArrayList<>();
        // The third element is a placeholder that the branch below always replaces.
        Byte[] underlineCommand = new Byte[]{(byte) POS_ESC, (byte) POS_KANJI_UNDERLINE, (byte) 0};

        // The digit form '1' (0x31) or '0' (0x30) is used here, where Underline sends the numeric
        // mode instead.
        if (underline)
            underlineCommand[2] = 0x31; // '1': underline on
        else
            underlineCommand[2] = 0x30; // '0': underline off

        //start with the underline command
        AddRange(commands, underlineCommand);

        //add the text string to be printed
        for (int i = 0; i < textToPrint.length; i++) {
            commands.add(textToPrint[i]);
        }

        //copy the commands into the result array
        byte[] bs = new byte[commands.size()];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = commands.get(i).byteValue();
        }
        return bs;
    }

    /**
     * Wraps the text between an underline command taken from the underline field and an
     * underline-off command. With underline set, Underline(true) sends mode 2. getBytes uses the
     * platform default charset, so the bytes produced for the text depend on that charset.
     */
    public byte[] PrintText(String text) {

        String tempPrint = "";
        //start with underline on or off
        if (underline)
            tempPrint += Underline(true);
        else
            tempPrint += Underline(false);

        //add the text string to be printed
        tempPrint += text;

        //set the underline to false turning it off
        tempPrint += Underline(false);

        return tempPrint.getBytes();
    }

    /**
     * Appends the elements in array order; the list grows as needed.
     */
    public static void AddRange(ArrayList<Byte> array, Byte[] newData) {
        for (int index = 0; index < newData.length; index++) {
            array.add(newData[index]);
        }
    }

    /**
     * Sends ESC $ with the position split into a low and a high byte; 300 gives nL 44 and nH 1. No
     * range check is done, so a negative position gives a negative high byte, which
     * stringForPrinter rejects by throwing.
     */
    public String AbsolutePosition(int absolute) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_ABSOLUTE_POSITION;

        nL = absolute & 0x00FF;
        nH = absolute >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sizes outside 1..255 become 1, so nH is always 0 here.
     */
    public String PrintingAreaWidth(int size) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_PRINTING_AREA_WIDTH;

        if (size < 1 || size > 255)
            size = 1;

        nL = size & 0x00FF;
        nH = size >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Each scale must be 1..8 to index CHARACTER_SCALE_FACTOR. Values above 8 become 1, but 0 or a
     * negative value gives a negative index and throws ArrayIndexOutOfBoundsException.
     */
    public String CharacterScale(int hscale, int vscale) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_PRINT_MODE;

        vscale = vscale > CHARACTER_SCALE_MAX_FACTOR ? 1 : vscale;
        hscale = hscale > CHARACTER_SCALE_MAX_FACTOR ? 1 : hscale;

        // The width factor takes the high nibble and the height factor is shifted into the low
        // nibble; CharacterScale(1, 1) sends 0x00, which is normal size.
        buffer[pos++] = CHARACTER_SCALE_FACTOR[hscale - 1] |
                (CHARACTER_SCALE_FACTOR[vscale - 1] >> 4);

        return stringForPrinter(buffer, pos);
    }

    /**
     * Bit 0 selects the near-end sensor and bit 1 the end sensor, so passing true for both sends 3
     * and passing false for both sends 0.
     */
    public String SelectPaperSensorStop(boolean nearend, boolean end) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int attributes = 0;

        if (nearend)
            attributes |= ROLL_NEAR_END_SENSOR;

        if (end)
            attributes |= ROLL_END_SENSOR;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_SELECT_PAPER_SENSOR_STOP[0];
        buffer[pos++] = POS_SELECT_PAPER_SENSOR_STOP[1];
        buffer[pos++] = attributes;

        return stringForPrinter(buffer, pos);
    }

    /**
     * The button state byte is sent after the two-byte POS_PANEL_BUTTONS command.
     */
    public String SetPanelButtons(boolean set) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_PANEL_BUTTONS[0];
        buffer[pos++] = POS_PANEL_BUTTONS[1];

        if (set)
            buffer[pos++] = PANEL_BUTTONS_ON;
        else
            buffer[pos++] = PANEL_BUTTONS_OFF;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Returns the single HT character with no prefix.
     */
    public String HorizontalTab() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_HORIZONTAL_TAB;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC \ with a 16-bit offset, low byte first.
     */
    public String RelativePosition(int relative, boolean reverse) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_RELATIVE_POSITION;

        // Going backwards uses the 16-bit two's-complement form: relative 10 becomes 65526, which
        // is sent as 0xF6, 0xFF.
        if (reverse)
            relative = (1 << 16 /* 2^16 */) - relative;

        nL = relative & 0x00FF;
        nH = relative >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS $ with the position split into a low and a high byte, the page-mode counterpart of
     * AbsolutePosition; there is no range check.
     */
    public String pagemodeAbsolutePrintPosition(int absolute) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_PAGEMODE_PRINT_POSITION;

        nL = absolute & 0x00FF;
        nH = absolute >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS \ with the same 16-bit encoding as RelativePosition; upward 10 also becomes 0xF6,
     * 0xFF.
     */
    public String pagemodeRelativePrintPosition(int relative, boolean upward) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_PAGEMODE_RELATIVE_POSITION;

        if (upward)
            relative = (1 << 16 /* 2^16 */) - relative;

        nL = relative & 0x00FF;
        nH = relative >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        return stringForPrinter(buffer, pos);
    }

    /**
     * LineSpacing also returns this command when its spacing argument is out of range.
     */
    public String DefaultLineSpacing() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_LINESPACING_DEFAULT;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Returns the FF character alone; pagemodePrintPage sends ESC before the same byte.
     */
    public String pagemodeFormFeed() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_FF;

        return stringForPrinter(buffer, pos);
    }

    // ESC FF: print the page-mode data
    public String pagemodePrintPage() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_FF;

        return stringForPrinter(buffer, pos);
    }

    /**
     * CR comes before LF, so the result is the two chars 13 and 10; getPrintableString appends it
     * after the text.
     */
    public String NewLine() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_CR;
        buffer[pos++] = POS_LF;

        return stringForPrinter(buffer, pos);
    }

    /**
     * An out-of-range spacing does not get clamped. The method returns DefaultLineSpacing instead,
     * a two-char command with no argument.
     */
    public String LineSpacing(int spacing) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_LINESPACING;

        if (spacing >= 0 && spacing <= PrinterSettings.MAX_LINE_SPACING) {
            buffer[pos++] = spacing;
            return stringForPrinter(buffer, pos);
        } else
            return DefaultLineSpacing();
    }

    /**
     * Sends ESC, POS_CHAR_SPACING and the spacing; values outside 0..255 become 0.
     */
    public String RightCharSpacing(int spacing) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_CHAR_SPACING;

        if (spacing >= 0 && spacing <= PrinterSettings.MAX_CHARACTER_SPACING)
            buffer[pos++] = spacing;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Returns exactly what RightCharSpacing returns for the same spacing.
     */
    public String CharSpacing(int spacing) {

        return RightCharSpacing(spacing);
    }

    /**
     * Sends GS H with the position; values outside 0..3 become 0, which is HRI_POSITION_NONE.
     */
    public String HriPrintingPosition(int mode) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_BARCODE_HRI;

        if (mode >= HRI_POSITION_NONE && mode <= HRI_POSITION_BOTH)
            buffer[pos++] = mode;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS h with the height; the valid range is 1..254, so 0 and 255 both become 64.
     */
    public String BarcodeHeight(int height) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_BARCODE_HEIGHT;

        if (height >= BARCODE_MIN_HEIGHT && height <= BARCODE_MAX_HEIGHT)
            buffer[pos++] = height;
        else
            buffer[pos++] = BARCODE_HEIGHT_DEFAULT;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS w with the width; a value outside 2..6 becomes 3.
     */
    public String BarcodeWidth(int width) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_BARCODE_HOR_SIZE;

        if (width >= 2 && width <= 6)
            buffer[pos++] = width;
        else
            buffer[pos++] = 3;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Writes GS k, the system, the data length, one code per character and a trailing 0, so the
     * result is data.length() + 5 chars. Neither the system nor the length is checked, and a null
     * data string throws NullPointerException.
     */
    public String Barcode(int system, String data) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT + data.length()];
        int pos = 0;
        int i;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_BARCODE;

        buffer[pos++] = system;
        buffer[pos++] = data.length();

        for (i = 0; i < data.length(); i++)
            buffer[pos++] = (int) (data.charAt(i));

        buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Resets the character and graphic fields but not lineSpacing, charSpacing, dotSpacing or
     * relativePrinting; a later call keeps their current values.
     */
    public void setDefaultSettings() {

        // Character Specifications
        charSet = CHARSET_NORMAL;
        underline = false;
        bold = false;
        strong = false;
        reverse = false;
        bigFont = true;
        doublePrintHeight = false;
        doublePrintWidth = false;
        charBoundary = 0;
        // Graphic Specifications
        bitmapHighDensity = true;
        bitmapDensity = BITMAP_203DPI;
        printHRIStyle = HRI_COMPRESSED;
        printHRI = true;
        barcodeHorizontalSize = BARCODE_NORMAL;
        barcodeHeightSize = BARCODE_HEIGHT_DEFAULT;
    }

    /**
     * Any density other than the two accepted values silently becomes BITMAP_203DPI.
     */
    public void setBitmapDensity(int density) {

        if (density == BITMAP_203DPI ||
                density == BITMAP_68DPI)
            bitmapDensity = density;
        else
            bitmapDensity = BITMAP_203DPI;
    }

    /**
     * charSet &= 0x03 clears every attribute flag while keeping the two low bits, so each call
     * replaces the earlier attributes. With isStrong set, both double bits are set whatever
     * isDoubleH and isDoubleW say. Starting from 0x01, bold plus strong gives 0x39.
     */
    public void setCharAttributes(boolean isBold, boolean isUnderline,
                                  boolean isStrong, boolean isDoubleH, boolean isDoubleW) {

        charSet &= 0x03;

        if (isBold)
            charSet |= CHARSET_BOLD;

        if (isUnderline)
            charSet |= CHARSET_UNDERLINE;

        if (isStrong) {

            charSet |= CHARSET_DOUBLE_H;
            charSet |= CHARSET_DOUBLE_W;
        } else {

            if (isDoubleH)
                charSet |= CHARSET_DOUBLE_H;

            if (isDoubleW)
                charSet |= CHARSET_DOUBLE_W;
        }
    }

    /**
     * charSet &= 0xFE clears only the typeface bit and keeps the attributes; an unknown typeface
     * leaves the bit clear, which means 12x24.
     */
    public void setCharTypeFace(int typeface) {

        int typeface_bit = 0;

        charSet &= 0xFE;

        if (typeface == CHARSET_TYPEFACE_12X24 ||
                typeface == CHARSET_TYPEFACE_8X16)
            typeface_bit |= typeface;
        else
            typeface_bit |= 0;

        charSet |= typeface_bit;
    }

    /**
     * charBoundary is cleared first, so each call replaces the previous value. (1, 1) gives 0x11
     * and (0, 0) gives 0.
     */
    public void setCharBoundary(int boundWidth, int boundHeight) {

        charBoundary = 0;

        // CHAR_BOUNDARY_W is shifted into the GS ! width nibble and CHAR_BOUNDARY_H sets the
        // height bit. Any value other than 1 counts as not set.
        if (boundWidth == 1)
            charBoundary = CHAR_BOUNDARY_W << 4;

        if (boundHeight == 1)
            charBoundary |= CHAR_BOUNDARY_H;
    }

    /**
     * Accepts 0..255 and stores DEFAULT_LINE_SPACING (8) for anything else.
     */
    public void setDotSpacing(int dots) {

        if (dots >= 0 && dots <= PrinterSettings.MAX_LINE_SPACING)
            dotSpacing = dots;
        else
            dotSpacing = DEFAULT_LINE_SPACING;
    }

    /**
     * dotSpacing is zeroed before lineSpacing is stored, so each call discards the earlier dot
     * spacing.
     */
    public void setLineSpacing(int lines) {

        dotSpacing = 0;

        if (lines >= 0 && lines <= PrinterSettings.MAX_LINE_SPACING)
            lineSpacing = lines;
        else
            lineSpacing = DEFAULT_LINE_SPACING;
    }

    /**
     * getPrintableString sends this value through RightCharSpacing; out-of-range input is stored
     * as 0.
     */
    public void setCharSpacing(int spacing) {

        if (spacing >= 0 && spacing <= PrinterSettings.MAX_CHARACTER_SPACING)
            charSpacing = spacing;
        else
            charSpacing = 0;
    }

    /**
     * Sends the same GS ! command as CharacterScale, but its argument is the charBoundary field
     * set by setCharBoundary.
     */
    public String getBoundary() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_PRINT_MODE;
        buffer[pos++] = charBoundary;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Each attribute is on if either the public boolean or the matching charSet bit is set. With
     * bold true and charSet 0x01, the first command is ESC ! 0x09. Reverse, right spacing, the
     * text and CR LF follow in that order. The strong and bigFont fields are not read here.
     */
    public String getPrintableString(String inStr) {

        String printable = null;

        // Character Specifications
        printable = CharAttributes(charSet & 0x01, bold || (charSet & CHARSET_BOLD) != 0,
                underline || (charSet & CHARSET_UNDERLINE) != 0,
                doublePrintHeight || (charSet & CHARSET_DOUBLE_H) != 0,
                doublePrintWidth || (charSet & CHARSET_DOUBLE_W) != 0);

        printable += Reverse(reverse);

        // Printer Line (character) Settings
        printable += RightCharSpacing(charSpacing);

        printable += inStr + NewLine();

        return printable;
    }

    /**
     * Sends ESC * with density 1 or 33 and two count bytes.
     */
    public String getBitmapHeader(int density, int nL, int nH) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_BITIMAGE;
        buffer[pos++] = density == BITMAP_68DPI ? BITMAP_68DPI : BITMAP_203DPI;

        // If nL is valid but nH is outside 0..255, neither count byte is written and the result is
        // three chars long.
        if (nL >= 0 && nL <= 255) {

            if (nH >= 0 && nH <= 255) {

                buffer[pos++] = nL;
                buffer[pos++] = nH;
            }
        } else {

            // This branch sends nL unchanged with a high byte of 0; a negative nL makes
            // stringForPrinter throw.
            buffer[pos++] = nL;
            buffer[pos++] = 0;
        }

        return stringForPrinter(buffer, pos);
    }

    /**
     * Returns the single CAN character (24) with no prefix.
     */
    public String pagemodeCancelPrintData() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_PAGEMODE_CANCEL_PRINT_DATA;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC %, followed by 1 when selected and 0 otherwise.
     */
    public String UserCharacterSet(boolean selected) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_USER_CHARACTER_SET;

        if (selected)
            buffer[pos++] = 1;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC D, the valid tab columns in array order and a 0 terminator. An empty array or one
     * longer than 32 sends only ESC D 0. A null array throws NullPointerException.
     */
    public String SetHorizontalTabs(int[] tabs) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT + tabs.length];
        int pos = 0;
        int j, lengtharray;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_SET_HORIZONTAL_TAB;

        lengtharray = tabs.length;

        if (lengtharray > 0 && lengtharray <= POS_MAX_HORIZONTAL_TABS)
            for (j = 0; j < lengtharray; j++)
                if (tabs[j] >= TAB_MIN_COLUMN && tabs[j] <= TAB_MAX_COLUMN)
                    buffer[pos++] = tabs[j];

        buffer[pos++] = 0; // terminator

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC G, followed by 1 or 0.
     */
    public String DoubleStrike(boolean set) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_DOUBLE_STRIKE;

        if (set)
            buffer[pos++] = 1;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    // page mode
    public String pagemodeSetPageMode() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        // Sends ESC L with no argument.
        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_PAGEMODE_SET;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC R with the set; values outside 0..15 become 0, which is INTL_CHARSET_US.
     */
    public String InternationalCharacterSet(int set) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_INTERNATIONAL_CHARACTER_SET;

        if (set >= 0 && set <= PrinterSettings.INT_CHARSET_MAX)
            buffer[pos++] = set;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC S with no argument.
     */
    public String pagemodeStandardMode() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_PAGEMODE_STANDARDMODE;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC T with the direction; the check accepts the four named values 0..3 and sends 0 for
     * anything else.
     */
    public String pagemodePrintDirection(int direction) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_PAGEMODE_PRINT_DIRECTION;

        if (direction == PrinterSettings.TOP_TO_BOTTOM ||
                direction == PrinterSettings.BOTTOM_TO_TOP ||
                direction == PrinterSettings.LEFT_TO_RIGHT ||
                direction == PrinterSettings.RIGHT_TO_LEFT)
            buffer[pos++] = direction;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC W with four 16-bit values in the order x0, y0, dx, dy, each low byte first; dx 512
     * is sent as 0x00, 0x02. None of the values are range-checked.
     */
    public String pagemodePrintingArea(int x0, int y0, int dx, int dy) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_PAGEMODE_PRINTING_AREA;

        nL = x0 & 0x00FF;
        nH = x0 >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        nL = y0 & 0x00FF;
        nH = y0 >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        nL = dx & 0x00FF;
        nH = dx >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        nL = dy & 0x00FF;
        nH = dy >> 8;

        buffer[pos++] = nL;
        buffer[pos++] = nH;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC V with 1 when rotating and 0 otherwise.
     */
    public String Rotate90(boolean rotate) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_ROTATE_90;

        if (rotate)
            buffer[pos++] = 1;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS P with one byte for x units and one for y units; x falls back to 180 when outside
     * 0..255.
     */
    public String SetMotionUnits(int xunits, int yunits) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_MOTION_UNITS;

        // 0 selects the printer's default vertical unit.
        if (yunits < 0 || yunits > 0xFF)
            yunits = 0;

        if (xunits < 0 || xunits > 0xFF)
            xunits = PrinterSettings.MOTION_UNITS_X;

        buffer[pos++] = xunits;
        buffer[pos++] = yunits;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC a with the mode; a mode other than 0, 1 or 2 becomes 0, which is left.
     */
    public String Justify(int mode) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_JUSTIFY;

        if (mode == PrinterSettings.JUSTIFY_LEFT ||
                mode == PrinterSettings.JUSTIFY_CENTER ||
                mode == PrinterSettings.JUSTIFY_RIGHT)
            buffer[pos++] = mode;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Uses the 20 and 50 pulse defaults for the on and off times.
     */
    public String OpenCashDrawer(int connectorPin) {

        return OpenCashDrawer(connectorPin,
                PrinterSettings.DRAWER_PULSE_T1,
                PrinterSettings.DRAWER_PULSE_T2);
    }

    // ESC 112 m t1 t2: m selects the connector pin (0 = pin 2, 1 = pin 5),
    // t1 and t2 are the on and off times of the pulse
    public String OpenCashDrawer(int connectorPin, int t1, int t2) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_OPEN_CASH_DRAWER;

        // An unknown pin becomes 0, the pin 2 connector.
        if (connectorPin == PrinterSettings.DRAWER_CONNECTOR_PIN2 ||
                connectorPin == PrinterSettings.DRAWER_CONNECTOR_PIN5)
            buffer[pos++] = connectorPin;
        else
            buffer[pos++] = 0;

        // A pulse time of 0 is treated as invalid, like negative values and values above 255, and
        // gets the fallback.
        if (t1 > 0 && t1 <= PrinterSettings.DRAWER_MAX_PULSE_DURATION)
            buffer[pos++] = t1;
        else
            buffer[pos++] = 0x14;

        if (t2 > 0 && t2 <= PrinterSettings.DRAWER_MAX_PULSE_DURATION)
            buffer[pos++] = t2;
        else
            buffer[pos++] = 0x32;

        return stringForPrinter(buffer, pos);
    }

    /**
     * code must be 0..16 to index CHARACER_CODE_TABLE; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public String CharacterCode(int code) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_CHARACTER_CODE;
        buffer[pos++] = CHARACER_CODE_TABLE[code];

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS V, a fixed mode byte 0x42 and the feed amount; the amount is not range-checked.
     */
    public String CutPaper(int lines) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_CUT_PAPER;
        buffer[pos++] = 0x42;
        buffer[pos++] = lines;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends ESC { with 1 when true and 0 otherwise.
     */
    public String UpsideDown(boolean mode) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = POS_PRINT_UPSIDE_DOWN;

        if (mode)
            buffer[pos++] = UPSIDEDOWN_UP;
        else
            buffer[pos++] = UPSIDEDOWN_DOWN;

        return stringForPrinter(buffer, pos);
    }

    /**
     * The margin is sent as one byte with no range check; a negative margin makes stringForPrinter
     * throw.
     */
    public String LeftPageMargin(int margin) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_ESC;
        buffer[pos++] = 0x6C;
        buffer[pos++] = margin;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends GS L with two bytes. Because margins above 255 are rejected, nH is always 0, and
     * out-of-range values send 0, 0.
     */
    public String LeftMargin(int margin) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int nL, nH;

        buffer[pos++] = POS_GS;
        buffer[pos++] = POS_LEFT_MARGIN;

        if (margin >= 0 && margin <= PrinterSettings.LEFT_MARGIN_MAX_DOTS) {

            nL = margin & 0x00FF;
            nH = margin >> 8;

            buffer[pos++] = nL;
            buffer[pos++] = nH;
        } else {
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }

        return stringForPrinter(buffer, pos);
    }

    // Kanji
    public String KanjiPrintMode(boolean isUnderline,
                                 boolean isDoubleH, boolean isDoubleW) {

        // Builds FS ! n from the kanji bits; this method keeps no state.
        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;
        int attributes = 0;

        if (isUnderline)
            attributes |= KANJI_UNDERLINE;

        if (isDoubleW)
            attributes |= KANJI_DOUBLE_W;

        if (isDoubleH)
            attributes |= KANJI_DOUBLE_H;

        buffer[pos++] = POS_FS;
        buffer[pos++] = POS_PRINT_MODE;
        buffer[pos++] = attributes;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends FS & with no argument; CancelKanji sends FS . to switch back.
     */
    public String SelectKanji() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_FS;
        buffer[pos++] = POS_SELECT_KANJI;

        return stringForPrinter(buffer, pos);
    }

    public String CancelKanji() {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_FS;
        buffer[pos++] = POS_CANCEL_KANJI;

        return stringForPrinter(buffer, pos);
    }

    // kanji underline
    public String KanjiUnderline(int mode) {

        // Sends FS - with the mode; values outside 0..2 become 0.
        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_FS;
        buffer[pos++] = POS_KANJI_UNDERLINE;

        if (mode >= UNDERLINE_MODE_NONE && mode <= UNDERLINE_MODE_DOUBLE)
            buffer[pos++] = mode;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends FS S with left and right spacing; each is checked separately and becomes 0 if outside
     * 0..255.
     */
    public String KanjiCharacterSpacing(int left, int right) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_FS;
        buffer[pos++] = POS_KANJI_CHARACTER_SPACING;

        if (left >= 0 && left <= PrinterSettings.MAX_CHARACTER_SPACING)
            buffer[pos++] = left;
        else
            buffer[pos++] = 0;

        if (right >= 0 && right <= PrinterSettings.MAX_CHARACTER_SPACING)
            buffer[pos++] = right;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Sends FS W, followed by 1 or 0.
     */
    public String KanjiQuadMode(boolean set) {

        int[] buffer = new int[PrinterSettings.CONTROL_STRING_LENGHT];
        int pos = 0;

        buffer[pos++] = POS_FS;
        buffer[pos++] = POS_KANJI_QUAD_MODE;

        if (set)
            buffer[pos++] = 1;
        else
            buffer[pos++] = 0;

        return stringForPrinter(buffer, pos);
    }

    /**
     * Turns the first length ints into chars with Character.toChars, one code point each, so
     * values 0..255 give a single char with the same value. A negative value or one beyond the
     * Unicode range makes toChars throw IllegalArgumentException. This is why the builders above
     * must keep their argument bytes non-negative.
     */
    private String stringForPrinter(int[] buffer, int length) {

        String tempString = new String();

        StringBuffer output = new StringBuffer();

        for (int j = 0; j < length; j++) {

            output.append(Character.toChars(buffer[j]));
        }

        tempString = output.toString();

        return tempString;
    }

}

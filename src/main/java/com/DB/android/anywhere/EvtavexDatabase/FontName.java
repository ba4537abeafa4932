package com.DB.android.anywhere.EvtavexDatabase;

/**
 * Ids passed to EvtavexDatabase.getTypeFace, as DrawerAdapter and EditableMapActivity do.
 */
public interface FontName {
	public static final int ROBOTO_LITE = 6;
	public static final int ICON_FONT = 7;
	public static final int ROBOTO_REGULAR = 8;
	public static final int NUNITO_REGULAR = 9;
	public static final int NOTO_REGULAR = 10;
}

/*
 * Shared constants: a bitmap search limit and restore codes, 0 for the saved bitmap, 1 for the
 * preview.
 */
package com.drabevan.photoeditor;

public class EditorSaveConstants {

	public static final short MAX_BM_SEARCH_LIMIT = 1024;
	public static final int RESTORE_SAVED_BITMAP = 0;
	public static final int RESTORE_PREVIEW_BITMAP = 1;
}

package com.evtavex.anynwfi.imageeditor;

/**
 * This Class use for restoring Bitmap during process of saving image. 
 */
public class EditorSaveConstants {

    //<editor-fold desc="Image Editing Poses">
    public static final int RESTORE_SAVED_BITMAP = 0;
    /**
     * Kept apart from RESTORE_SAVED_BITMAP, since callers tell the two restore modes apart by
     * value.
     */
    public static final int RESTORE_PREVIEW_BITMAP = 1;
    public static final short MAX_BM_SEARCH_LIMIT = 1024;
    //</editor-fold>

}

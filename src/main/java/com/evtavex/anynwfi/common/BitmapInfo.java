package com.evtavex.anynwfi.common;

public class BitmapInfo
{

    /**
     * This variable contains the actual byte array of image content.
     */
    public byte[] containerData;

    /**
     * These two variables are useful to know actual bitmap info when containerData is null.
     */
    public float width;
    public float height;
}

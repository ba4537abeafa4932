/*
 * Serializable bundle of the fields that identify an image to view: its record, record source,
 * profile, column, content type and destination, plus a column count.
 */
package com.evtavex.anynwfi.utils;

import java.io.Serializable;

public class ImageViewingInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int contentType;
    public int destination;
    public int recordId;
    public int recordSource;
    public int profileId;
    public int totalImageColumn;
    public String columnName;
    public String profileName;
}

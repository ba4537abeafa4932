/*
 * Adds container settings to the shared control data: content type, data column, image source
 * type, compression mode, border flag and a list of ContainerEventInfo entries. Both constructors
 * copy the base fields from an existing ControlInfo, and the second one also sets content type and
 * data column.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class ContainerInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int Version;
	public short ContentType;
	public static final boolean HIGH_COMPRESSION = true;
	public static final boolean LOW_COMPRESSION = false;
	public String DataColumn;
	public short ImageSourceType = 0;
	public Vector<ContainerEventInfo> eventInfo;
	public boolean imageCompressionMode = LOW_COMPRESSION;
	public boolean isBypassImagesEditor = false;
	public boolean showBorder = true;
	
	public ContainerInfo(ControlInfo control){
		super(control);
	}
	
	public ContainerInfo(ControlInfo control, short contentType, String dataColumn){
		super(control);
		this.ContentType = contentType;
		this.DataColumn = dataColumn;
	}

}

package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

// /*************************************************************************************
// * Class Name: ImageInfo
// * Purpose: This class contains all image properties (i.e. Content Type, Data Column ...etc ...).
// ***************************************************************************************/
public class ImageInfo extends ControlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // Following is the Properties of ImageInfo
    public short ContentType = 0x00; // Default Constant value is set to 0x00

    

    public int Version;

    public String DataColumn;

    public boolean showBorder = true;
    
    public String logoName;
    
    /**
     * Leaves DataColumn null, ContentType 0 and Version 0. showBorder is true after either
     * constructor because of its field default.
     */
    ImageInfo(ControlInfo info) {
        super(info);
    }

     /**
      * Sets only the data column and content type on top of the base properties; logoName stays
      * null.
      */
     ImageInfo( ControlInfo info, String datacolumn , short contenttype ){
   		 super( info );
   		 this.DataColumn = datacolumn;
    	 this.ContentType = contenttype;
     }
}

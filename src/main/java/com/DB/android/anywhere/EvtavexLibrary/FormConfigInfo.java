package com.DB.android.anywhere.EvtavexLibrary;

import com.evtavex.anynwfi.common.JumpInfo;
import com.evtavex.anynwfi.common.SearchInfo;

import java.io.Serializable;

/**
 * <p>
 * This class contains the configuration information.
 * It contains the information like- what is the mode of the 
 * form (Normal/Jumped or Searched), the condition query or
 * some  other information related to the form.
 * </p> 
 */
public class FormConfigInfo implements Serializable {

	/** The key of this configuration object */
	public static final String CONFIG_INFO = "FormConfigInfo";
	/** This is the indication for normal mode form. means
	 * without any jumping and advance search mode */
	public static final String NORMAL_MODE = "Normal";
	 /**When jumping into the form.*/
	public static final String JUMPED_MODE = "Jumped";
	/**When process the advance search query*/
	public static final String SEARCH_MODE = "Searched";
	/** This is the identifier which is used in the serialization */
	public static final long serialVersionUID = 1L;
	
	/** This contains the Jump mode for the current form */
	public String JumpedMode;
	/** This contains the current record index */
	public int CurrentRecordIndex  = 0;
	/** This holds the title of current form */
	public String FormTitle;
	/** This contains the condition query */
	public String ConditionQuery = "";
	/** This is the sample query */
	public String SampleQuery = "";
	
	/** This contain the Column names form were want to jump */
	public String[] JumpColumnName;
	/** This contain the column values on the basis of which we want to 
	 * jump into the form. */
	public String[] JumpValue;
	
	/** This is the jump information. */
	private JumpInfo jumpInfo;
	
	/** This is the search information */
	private SearchInfo searchInfo;
	
	/** This is the open image information. */
	private ImageOpenInfo openImageInfo;

	/**
	 * This constructor is used by to set the mode of the form, and also initializing the 
	 * jump information and search information.
	 * @param mode The mode of the form, Means it is jumping, searched or normal mode.
	 */
	public FormConfigInfo(String mode)
	{
		// The mode is not checked against NORMAL_MODE, JUMPED_MODE or SEARCH_MODE.
		JumpedMode = mode;
		// Jump and search info are created eagerly, so both getters return non-null unless a
		// setter stores null.
		jumpInfo = new JumpInfo();
		searchInfo = new SearchInfo();
	}
	/**
	 * This method returns the jump information.
	 * @return The jump information.
	 */
	public JumpInfo getJumpInfo() {
		return jumpInfo;
	}
	/**
	 * Set the jump information.
	 * @param jInfo The Jump information.
	 */
	public void setJumpInfo(JumpInfo jInfo) {
		// Accepts null, and getJumpInfo will then return null.
		this.jumpInfo = jInfo;
	}
	/**
	 * This method is used to get the search information.
	 * @return The search information.
	 */
	public SearchInfo getSearchInfo() {
		return searchInfo;
	}
	/**
	 * This method is used to set the search information.
	 * @param sInfo The search information.
	 */
	public void setSearchInfo(SearchInfo sInfo) {
		// Accepts null, and getSearchInfo will then return null.
		this.searchInfo = sInfo;
	}
	/**
	 * This method returns the open image information, creating it if it
	 * does not exist yet.
	 * @return The open image information.
	 */
	public ImageOpenInfo getOpenImageInfo() {
		// Created lazily, so this getter never returns null, even after setOpenImageInfo(null).
		if(openImageInfo == null)
			openImageInfo = new ImageOpenInfo();
		return openImageInfo;
	}
	/**
	 * This method is used to set the open image information.
	 * @param openImageInfo The open image information.
	 */
	public void setOpenImageInfo(ImageOpenInfo openImageInfo) {
		this.openImageInfo = openImageInfo;
	}
}

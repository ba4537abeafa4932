package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

/**
 * Contains information regarding button logo
 */
public class ButtonLogoInfo implements Serializable
{
	/**
	 * Values for ImagePosition; the default of 4 is CENTER.
	 */
	public static final byte LEFT = 0;
	public static final byte RIGHT = 1;
	public static final byte TOP = 2;
	public static final byte BOTTOM = 3;
	public static final byte CENTER = 4;

	/**
	 * Values for ImageQuality; the default of 0 is IMAGE_NORMAL.
	 */
	public static final byte IMAGE_NORMAL = 0;
	public static final byte IMAGE_STRETCH = 1;
	
	/** Location of the image at the button such as Left, Right, Center etc */
	public byte ImagePosition = 4;
	/** Quality of the image, either normal or stretch*/
	public byte ImageQuality = 0;
	/** Name of the image logo */
	public String LogoName = "`None`";
	
	/**
	 * Current instance's type identity
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public ButtonLogoInfo()
	{
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param p_imagePosition = imagePosition
	 * @param p_imageQuality = imageQuality
	 * @param p_logoName = logoName
	 */
	public ButtonLogoInfo(byte p_imagePosition, byte p_imageQuality, String p_logoName) 
	{
		// Values are stored without checks, so callers should pass the constants above.
		ImagePosition = p_imagePosition;
		ImageQuality = p_imageQuality;
		LogoName = p_logoName;
	}
}

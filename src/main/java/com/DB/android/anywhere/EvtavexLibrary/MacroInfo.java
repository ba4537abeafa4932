package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;
import java.util.Vector;

public class MacroInfo  implements Serializable {
    
	 /**
	 * a Macro having a number of CommandInfo(s)
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Index of a Macro
	 */
	public int index;
    /**
     * Macro name
     * Macro identity
     */
    public String MacroName;
    /**
     * total number of CommandInfo in {@link #cmdInfo}
     *
     */
    public int NoOfSteps;
    /**
     * array of CommandInfo
     */
    public Vector<CommandInfo> cmdInfo;

}

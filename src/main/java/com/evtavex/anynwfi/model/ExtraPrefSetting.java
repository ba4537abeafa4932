/*
 * Holds one int setting, HSMF, with a getter and setter, tagged by SerializedName key "HSMF".
 */
package com.evtavex.anynwfi.model;

import com.evtavex.anynwfi.common.SerializedName;

public class ExtraPrefSetting {
	@SerializedName("HSMF")
	int HSMF;

	public int getHSMF() {
		return HSMF;
	}

	public void setHSMF(int HSMF) {
		this.HSMF = HSMF;
	}
}

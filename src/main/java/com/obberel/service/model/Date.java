/*
 * Pairs a display name with a checked flag; the only constructor needs both, so no no-argument
 * constructor exists.
 */
package com.obberel.service.model;

public class Date {
	private boolean isCheck;
	private String dateName;

	public Date(String dateName,boolean isCheck){
		this.dateName=dateName;
		this.isCheck=isCheck;
	}
	public String getDateName() {
		return dateName;
	}

	public void setDateName(String dateName) {
		this.dateName = dateName;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}

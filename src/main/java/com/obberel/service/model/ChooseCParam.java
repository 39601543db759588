/*
 * Public fields for one company choice; isOftenUse and isenable are ints defaulting to zero.
 */
package com.obberel.service.model;

public class ChooseCParam {
	public String expCompanyId;
	public String nameCode;
	public String expName;
	public int isOftenUse;
	public String cainiaoexpcompanyid;
	public String note;
	public String createtime;
	public int isenable;
}

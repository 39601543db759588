package com.obberel.service.model;

/**
 * 已提交的实名认证信息
 */
public class UserCertificationShowInfo {
	/** 快递公司名称 */
	private String companyname;
	/** 真实姓名 */
	private String description;
	/** 身份证号 */
	private String id_number;
	/** 证件图片的相对路径 */
	private String imagepath;

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}

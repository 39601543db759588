/*
 * Holds the signed-in user's profile, account status, balances, points and server-driven settings,
 * as strings or nested model objects behind getters and setters. The two static methods keep no
 * copy of their own: they read from and write to BaseApplication, which holds the current
 * instance, so getUserInfo returns whatever BaseApplication holds at that moment. Nested explain,
 * appad and baner values are returned as the same references this object holds, not copies.
 */
package com.obberel.service.model;

import android.content.Context;

import com.obberel.service.base.BaseApplication;

import java.util.List;

/**
 * Status codes such as usertype, checkstatus and certificationstatus are stored as strings, so
 * checking for an employee user means comparing usertype with the text "1", per the field notes,
 * not with a number.
 */
public class UserInfo {
	/** 当前登录的用户，与BaseApplication.getUserInfo()是同一份 */
	public static UserInfo getUserInfo(Context context) {
		// Returns BaseApplication's current user, the same object for every caller whatever
		// Context is passed in.
		return BaseApplication.getUserInfo();
	}

	/** 保存登录应答（用户信息的JSON），与BaseApplication.setUserInfo(String)相同 */
	public static void saveUserInfo(Context context, String userInfo) {
		// Hands the raw string straight to BaseApplication; no parsing happens in this class.
		BaseApplication.setUserInfo(userInfo);
	}

	/**
	 * 用户名
	 */
	private String name;
	/**
	 * 用户ID
	 */
	private String userid;
	/**
	 * 性别
	 */
	private String sex;
    /**
     * 手机号
     */
	private String tel;

	/**
	 * 用户类型： （0：普通用户，1：员工用户）
	 */
	private String usertype;
	/**
	 * 实名认证的真实姓名
	 */
	private String description;
	/**
	 * 用户冻结类型：1：适用所有(不区分用户类型)，2：适用员工用户，3：适用普通用户
	 */
	private String userstatus;
	/**
	 * 实名认证类型：0=未实名认证（没认证过），1=已实名认证，2=待实名认证（已提交审核），3=实名认证审核失败
	 */
	private String checkstatus;
	/**
	 * 手机认证： 0：未认证，1：已认证
	 */
	private String certificationstatus;
	/**
	 * 最后一次登录时间
	 */
	private String lastlogintime;
	/**
	 * 可用余额（现金账户的金额）
	 */
	private String cash_amount;
	/**
	 * 不可用余额（红包账户的金额）
	 */
	private String uncash_amount;
	/**
	 * 用户积分
	 */
	private String integrals;
	/**
	 * 客服电话
	 */
	private String customtel;
	/**
	 * 数据模版更新
	 * 1.在我的界面使用数据
	 * 2.速递费退还规则
	 * 3.存件步骤的说明图片链接和文字说明
	 * 4.密码支付的限制-根据单价上限来定
	 */
	private UserInfo_Explain explain;
	/**
	 * 我的界面中的应用入口
	 */
	private UserInfo_Appad appad;
	/**
	 * 幻灯片顶部图片链接，点击进入特定界面
	 */
	private List<UserInfo_Baner> baner;
	/**
	 * 用户绑定的支付宝账号
	 */
	private String alipayCode;
	/**
	 * 用户未使用易柜存放的快递数量
	 */
	private String unRecCount;

	/**
	 * 押金		电动柜、大易柜
	 * 含义有两种：00：一般押金 01为投诉押金
	 */
	private String collectexpdeposit;
	/**
	 * The token has no field note; it sits with the login data and is not printed by toString.
	 */
	private String token;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * Defaults to "0" rather than null, so before setIsPayPassword runs the getter still returns a
	 * string; toString leaves it out.
	 */
	private String isPayPassword = "0";

	public String getIsPayPassword() {
		return isPayPassword;
	}
	public void setIsPayPassword(String isPayPassword) {
		this.isPayPassword = isPayPassword;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserstatus() {
		return userstatus;
	}

	public void setUserstatus(String userstatus) {
		this.userstatus = userstatus;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	public String getCertificationstatus() {
		return certificationstatus;
	}

	public void setCertificationstatus(String certificationstatus) {
		this.certificationstatus = certificationstatus;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	/**
	 * Returns the cash balance as unparsed text; arithmetic needs a conversion by the caller, and
	 * an unset value comes back null.
	 */
	public String getCash_amount() {
		return cash_amount;
	}

	public void setCash_amount(String cash_amount) {
		this.cash_amount = cash_amount;
	}

	/**
	 * The red-packet balance is kept apart from cash_amount; no getter adds the two together.
	 */
	public String getUncash_amount() {
		return uncash_amount;
	}

	public void setUncash_amount(String uncash_amount) {
		this.uncash_amount = uncash_amount;
	}

	public String getIntegrals() {
		return integrals;
	}

	public void setIntegrals(String integrals) {
		this.integrals = integrals;
	}

	public String getCustomtel() {
		return customtel;
	}

	public void setCustomtel(String customtel) {
		this.customtel = customtel;
	}

	public UserInfo_Explain getExplain() {
		return explain;
	}

	public void setExplain(UserInfo_Explain explain) {
		this.explain = explain;
	}

	public UserInfo_Appad getAppad() {
		return appad;
	}

	public void setAppad(UserInfo_Appad appad) {
		this.appad = appad;
	}

	/**
	 * Returns the list reference held here, not a copy, so edits by a caller change this object's
	 * banner list.
	 */
	public List<UserInfo_Baner> getBaner() {
		return baner;
	}

	public void setBaner(List<UserInfo_Baner> baner) {
		this.baner = baner;
	}

	public String getAlipayCode() {
		return alipayCode;
	}

	public void setAlipayCode(String alipayCode) {
		this.alipayCode = alipayCode;
	}

	public String getCollectexpdeposit() {
		return collectexpdeposit;
	}

	public void setCollectexpdeposit(String collectexpdeposit) {
		this.collectexpdeposit = collectexpdeposit;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUnRecCount() {
		return unRecCount;
	}

	public void setUnRecCount(String unRecCount) {
		this.unRecCount = unRecCount;
	}

	/**
	 * Prints nineteen fields twice, once directly and once through their getters, then the class,
	 * the identity hash code and Object's own toString; description, token and isPayPassword are
	 * not printed. The labels getEaccountmoney() and getCouponmoney() carry cash_amount and
	 * uncash_amount, and explain, appad and baner print through their own toString.
	 */
	@Override
	public String toString() {
		return "UserInfo [name=" + name + ", userid="+userid+", sex=" + sex + ", tel=" + tel
				+ ", usertype=" + usertype + ", userstatus=" + userstatus
				+ ", checkstatus=" + checkstatus + ", certificationstatus="
				+ certificationstatus + ", lastlogintime=" + lastlogintime
				+ ", cash_amount=" + cash_amount + ", uncash_amount="
				+ uncash_amount + ", integrals=" + integrals + ", customtel="
				+ customtel + ", explain=" + explain + ", appad=" + appad
				+ ", baner=" + baner + ", alipayCode=" + alipayCode
				+", collectexpdeposit=" + collectexpdeposit
				+ ", unRecCount=" + unRecCount
				+ ", getName()=" + getName() + ", getSex()=" + getSex()
				+ ", getTel()=" + getTel() + ", getUsertype()=" + getUsertype()
				+ ", getUserstatus()=" + getUserstatus() + ", getCheckstatus()="
				+ getCheckstatus() + ", getCertificationstatus()="
				+ getCertificationstatus() + ", getLastlogintime()="
				+ getLastlogintime() + ", getEaccountmoney()=" + getCash_amount()
				+ ", getCouponmoney()=" + getUncash_amount() + ", getIntegrals()="
				+ getIntegrals() + ", getCustomtel()=" + getCustomtel()
				+ ", getExplain()=" + getExplain() + ", getAppad()="
				+ getAppad() + ", getBaner()=" + getBaner()
				+ ", getAlipayCode()=" + getAlipayCode()
				+ ", getCollectexpdeposit()=" + getCollectexpdeposit() + ", getUserid()=" + getUserid() + ", getUnRecCount()=" + getUnRecCount()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

}

/*
 * Holds string codes that other code reads. The fields are public static and not final, so an
 * assignment anywhere changes the value every later reader sees.
 */
package com.obberel.service.constant;

public class ConstantParam {
	public static String AppType = "1";
	public static String AppVersion = "3.1";
	public static String AppRole = "0";
	public static String PAGE_SIAE = "10";
	public static String EXPSTATUSONE = "1";
	public static String EXPSTATUSTWO = "2";
	public static String SEARCH_TYPE_ZERO = "0";
	public static String SEARCH_TYPE_ONE = "1";

	public static String USER_TYPE_EXPRESS = "1"; // 用户身份标识 快递员
	public static String USER_TYPE_USER = "2"; // 用户身份标识 用户

	public static String MONEYTYPEONE = "1";
	public static String MONEYTYPETWO = "2";

}

/*
 * Two public string fields, parms and url, with no accessors or checks.
 */
package com.obberel.service.model;

public class AliPayParam {
	public String parms;
	public String url;

}

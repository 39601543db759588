/*
 * Public string fields for one points entry, with its integrals amount as text.
 */
package com.obberel.service.model;

public class IntegralsParam {
	public String title;
	public String seqflag;
	public String integrals;
	public String createtime;
}

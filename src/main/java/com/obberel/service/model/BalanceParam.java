/*
 * Public string fields for one balance record; every value, including consumevalue, is kept as
 * text.
 */
package com.obberel.service.model;

public class BalanceParam {

	public String eboxlogid;
	public String consumetime;
	public String name;
	public String description;
	public String moneytype;
	public String seqflag;
	public String content;
	public String consumevalue;
	public String paytype;
}

package com.obberel.service.model;

import java.util.List;

/**
 * 快件搜索的一组结果：按手机号（tel）或运单号（expcode）查到的快件
 */
public class TackExpressSearchReslutInfo {
	private String tel;
	private String expcode;
	/** 结果条数，即rows的条数 */
	private int total;
	private List<TackExpress> rows;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getExpcode() {
		return expcode;
	}

	public void setExpcode(String expcode) {
		this.expcode = expcode;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TackExpress> getRows() {
		return rows;
	}

	public void setRows(List<TackExpress> rows) {
		this.rows = rows;
	}
}

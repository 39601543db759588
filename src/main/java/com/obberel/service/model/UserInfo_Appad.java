/*
 * Stores seven string entries for app links on the user's page, each behind a getter and setter,
 * and is held by UserInfo.appad.
 */
package com.obberel.service.model;

public class UserInfo_Appad {
	/**
	 * 跳转电影
	 */
	private String movie;
	/**易柜规则说明*/
	private String regul;
	/**
	 * 跳转衣食住行
	 */
	private String trip;
	/**
	 * 界面布局
	 */
	private String exp;
	/**
	 * 登陆图片链接
	 */
	private String health;
	/**
	 * 跳转抽奖
	 */
	private String luckdraw;
	/**
	 * 跳转外卖
	 */
	private String food;
	
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}
	public String getRegul() {
		return regul;
	}
	public void setRegul(String regul) {
		this.regul = regul;
	}
	public String getMovie() {
		return movie;
	}
	public void setMovie(String movie) {
		this.movie = movie;
	}
	public String getTrip() {
		return trip;
	}
	public void setTrip(String trip) {
		this.trip = trip;
	}
	public String getHealth() {
		return health;
	}
	public void setHealth(String health) {
		this.health = health;
	}
	public String getLuckdraw() {
		return luckdraw;
	}
	public void setLuckdraw(String luckdraw) {
		this.luckdraw = luckdraw;
	}
	/**
	 * Lists exp, food, regul, movie, trip and health in that order, leaving out luckdraw; the
	 * header text it prints reads UserInfo_Explain.
	 */
	@Override
	public String toString() {
		return "UserInfo_Explain [exp=" + exp + ", food=" + food + ", regul="
				+ regul + ", movie=" + movie + ", trip=" + trip + ", health="
				+ health + "]";
	}

	
}

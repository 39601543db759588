package com.obberel.service.model;

import java.io.Serializable;

/**
 * 推送消息，缓存在ObbeRelCache中。id为收到时的毫秒时间，两条消息按id判断相同、按id排序
 */
public class MyMessageInfo implements Serializable, Comparable<MyMessageInfo> {

	private static final long serialVersionUID = 1L;

	private long id;
	/** 列表中是否选中 */
	private boolean check;
	/** 消息状态 0：未读 1：已读 */
	private int status;
	private String title;
	private String content;
	/** 收到的日期 yyyy-MM-dd */
	private String currentTime;
	/** 显示的时间 */
	private String dateTime;
	/** 类型 0：快件提醒 1：系统消息 2：活动（优惠券） */
	private String type;
	private String action;
	private String extras;
	/** 活动链接 */
	private String url;
	/** 快件编号 */
	private String expid;
	/** 运单号 */
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExpid() {
		return expid;
	}

	public void setExpid(String expid) {
		this.expid = expid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 按id升序，即先收到的在前 */
	@Override
	public int compareTo(MyMessageInfo another) {
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MyMessageInfo && ((MyMessageInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}

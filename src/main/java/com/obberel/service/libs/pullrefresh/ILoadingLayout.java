package com.obberel.service.libs.pullrefresh;

public interface ILoadingLayout {

	/**
	 * 获取当前状态
	 */
	State getState();

	/**
	 * 设置当前状态
	 * 
	 * @param state
	 */
	void setState(State state);

	/**
	 * 下拉或者上拉拉动 距离与头部或尾部高度比率
	 * 
	 * @param scale
	 */
	void onPull(float scale);

	/**
	 * 布局在刷新状态期间头部或者尾部的高度 例如下拉头的高度
	 */
	int getContentSize();

	/**
	 * While a footer is in NO_MORE_DATA, PullToRefreshListView.hasMoreData returns false and
	 * scroll loading stops.
	 */
	enum State {
		/** 没状态 */
		NONE,
		/** 复用状态 */
		RESET,
		/** 下拉刷新状态 */
		PULL_TO_REFRESH,
		/** 释放刷新状态 */
		RELEASE_TO_REFRESH,
		/** 刷新状态 */
		REFRESHING,
		@Deprecated
		LOADING,
		/** 没有更多数据 */
		NO_MORE_DATA
	}
}

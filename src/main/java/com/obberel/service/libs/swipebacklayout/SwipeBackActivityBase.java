package com.obberel.service.libs.swipebacklayout;

/**
 * SwipeBackActivity图层显示顺序 背景 SwipeBackActivity 当前滚动的Activity
 * 
 * 
 */
public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

	/**
	 * Switches the swipe-to-close gesture on or off for this activity.
	 */
	public abstract void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	public abstract void scrollToFinishActivity();
}

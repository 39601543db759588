package com.obberel.service.libs.wheel;

/**
 * 轮子Wheel的适配器设计包含方法
 * 
 */
public interface WheelAdapter {
    /**
     * 获得item个数
     * 
     * @return the items count
     */
    public int getItemsCount();

    /**
     * 获得Item
     * 
     * @param index
     *           the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * 获得最大长度
     * 
     * @return the maximum length of item texts or -1 if there is no any items
     *         in wheel
     */
    public int getMaximumLength();
}

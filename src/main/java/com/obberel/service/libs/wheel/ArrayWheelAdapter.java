/*
 * Adapts an array to WheelAdapter and shows each element's toString; getItem returns null outside
 * 0 to count-1, and getMaximumLength returns -1 for a null or empty array.
 */
package com.obberel.service.libs.wheel;

/**
 * 数组的Wheel适配器，显示各元素的toString
 * 
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    /** 可以为null，此时没有条目 */
    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        int maxLength = -1;
        for (int i = 0; i < getItemsCount(); i++) {
            maxLength = Math.max(maxLength, items[i].toString().length());
        }
        return maxLength;
    }
}

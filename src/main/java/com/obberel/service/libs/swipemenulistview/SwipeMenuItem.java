/*
 * Plain settings for one menu button; SwipeMenuLayout reads the title, background color and width
 * when it builds a row's buttons.
 */
package com.obberel.service.libs.swipemenulistview;

import android.content.Context;

/**
 * 侧滑菜单的一个条目
 * 
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    /** 未设置时为浅灰色 */
    private int backgroundColor = 0xFFDDDDDD;
    /** 宽度，单位px */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width defaults to 0; if every item in a menu is 0 wide, the total menu width is 0 and
     * SwipeMenuListView never starts a swipe on that row.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}

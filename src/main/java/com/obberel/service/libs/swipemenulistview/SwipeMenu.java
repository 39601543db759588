/*
 * Holds one row's swipe menu: an ordered list of items that a SwipeMenuCreator fills, plus the
 * row's adapter view type so the creator can build different menus for different row types.
 */
package com.obberel.service.libs.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由SwipeMenuCreator按行的viewType填入菜单条目
 * 
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems;
    private int mViewType;

    public SwipeMenu() {
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}

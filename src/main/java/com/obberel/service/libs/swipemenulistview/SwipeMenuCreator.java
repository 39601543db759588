package com.obberel.service.libs.swipemenulistview;

/**
 * SwipeMenuCreator
 * 
 */
public interface SwipeMenuCreator {

    /**
     * 菜单条目创建方法
     * 
     * @param menu
     */
    public void create(SwipeMenu menu);
}

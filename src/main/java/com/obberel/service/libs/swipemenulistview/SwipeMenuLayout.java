/*
 * Builds one list row as a frame that holds the adapter's row view and a horizontal strip with one
 * button per menu item, sized to the items' total width and placed just past the right edge.
 * Opening and closing translate both children together: the content by the offset and the menu by
 * menu width plus the offset, so the menu's left edge always meets the content's right edge.
 * setOffset moves both at once and cancels running animations, while smoothOpenMenu and
 * smoothCloseMenu animate. Button clicks go back to SwipeMenuListView with the item's index.
 */
package com.obberel.service.libs.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的一行：包住列表原来的行，菜单放在行的右边外侧，左滑时行内容和菜单一起左移露出菜单
 * 
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;

    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private int mMenuWidth;
    private int mPosition;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;

        // 菜单：每个条目一个TextView
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setTextColor(0xFF333333);
            tv.setBackgroundColor(item.getBackgroundColor());
            // i is copied into a final local so each click listener reports its own button's
            // position.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            // The widths add up: items of 180 and 240 px give 420 px, which is the farthest the
            // content can move left.
            mMenuWidth += item.getWidth();
        }

        // 保留原来行的高度
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Taking the row view's own height keeps fixed-height rows as they are; without layout
        // params the row wraps its content.
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT));
        addView(mMenuView, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        setOffset(0);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * 内容左移的距离，0到-菜单宽度
     */
    public int getOffset() {
        return (int) mContentView.getTranslationX();
    }

    public void setOffset(int offset) {
        // The offset is clamped to [-menuWidth, 0]: with a 420 px menu, -500 becomes -420 and 30
        // becomes 0.
        offset = Math.max(-mMenuWidth, Math.min(0, offset));
        // Cancelling running animations first keeps a half-finished smooth open or close from
        // overriding this position on its next frame.
        mContentView.animate().cancel();
        mMenuView.animate().cancel();
        mContentView.setTranslationX(offset);
        mMenuView.setTranslationX(mMenuWidth + offset);
    }

    public void smoothOpenMenu() {
        smoothScrollTo(-mMenuWidth);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    /**
     * No clamping happens here; the two callers pass only 0 or -mMenuWidth.
     */
    private void smoothScrollTo(int offset) {
        mContentView.animate().translationX(offset).setDuration(ANIMATION_DURATION);
        mMenuView.animate().translationX(mMenuWidth + offset).setDuration(ANIMATION_DURATION);
    }
}

/*
 * ListView whose rows can be dragged left to reveal per-row menus. setAdapter wraps the given
 * adapter so each row becomes a SwipeMenuLayout, built with a menu from the SwipeMenuCreator
 * whenever a row view is not recycled. The touch methods share the down point, the touched row and
 * the swiping flag: onInterceptTouchEvent records the row on down and closes any other open menu,
 * startSwipe decides on each move whether the gesture is a horizontal swipe, and onTouchEvent
 * moves the row and snaps it open or shut on release. mOpenRow remembers the one row left open,
 * and menu button clicks come back through onMenuItemClick.
 */
package com.obberel.service.libs.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 行可以左滑出菜单的ListView，菜单由SwipeMenuCreator按行的viewType创建
 * 
 */
public class SwipeMenuListView extends ListView {

    /**
     * 菜单条目点击监听器
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position 行在adapter中的位置
         * @param menu 该行的菜单
         * @param index 条目在菜单中的位置
         * @return true 点击后菜单保持打开，false 关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** 手指按下的行 */
    private SwipeMenuLayout mTouchRow;
    /** 当前打开菜单的行 */
    private SwipeMenuLayout mOpenRow;
    private int mStartOffset;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        // When no listener is set the result counts as false, so the menu closes after every
        // click.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.smoothCloseMenu();
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into a child index; a down between rows gives -1, a negative index
            // and a null child, so no row is touched.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // 按到别的行时关闭已打开的菜单
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.smoothCloseMenu();
                mOpenRow = null;
            }
            // Starting from the row's current offset lets a drag on an open row continue from
            // -menuWidth instead of jumping to closed.
            mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
            break;
        case MotionEvent.ACTION_MOVE:
            // Once a swipe starts, intercepting takes the later moves away from the row's
            // children.
            if (startSwipe(ev)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (startSwipe(ev)) {
                // A row open at -420 px and dragged 100 px right goes to -320; setOffset clamps
                // anything beyond either end.
                mTouchRow.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mSwiping = false;
                // 拉出超过一半菜单宽度就打开
                if (-mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
                    mTouchRow.smoothOpenMenu();
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.smoothCloseMenu();
                    mOpenRow = null;
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 横向移动超过touchSlop时开始侧滑，先竖直移动则本次不侧滑
     */
    private boolean startSwipe(MotionEvent ev) {
        // Once swiping has started it stays true until release; a missing row or a row with zero
        // menu width never swipes.
        if (mSwiping || mTouchRow == null || mTouchRow.getMenuWidth() == 0) {
            return mSwiping;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Horizontal movement must pass the slop and exceed the vertical movement: with a slop of
        // 24, dx -40 and dy 10 start a swipe.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            // 取消列表的按下、点击和滚动
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Ancestor views are kept from intercepting the rest of this gesture while the row is
            // being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (Math.abs(dy) > mTouchSlop) {
            // Vertical movement past the slop first drops the touched row, so this gesture stays a
            // list scroll and the early return above reports false until the next down.
            mTouchRow = null;
        }
        return mSwiping;
    }

    /**
     * 把原adapter的每一行包进SwipeMenuLayout
     */
    private class SwipeMenuAdapter extends BaseAdapter {

        private ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so the list recycles a SwipeMenuLayout only into
            // rows of the same type, whose menu was built for that type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so notifyDataSetChanged on the
            // original adapter refreshes this list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled row keeps its menu and buttons; it is reset to closed and the inner view
            // is rebound in place. The view the adapter returns in this branch is discarded, so
            // the adapter must reuse the convertView it is given.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setOffset(0);
                mAdapter.getView(position, layout.getContentView(), parent);
            } else {
                View contentView = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu();
                // The view type is set before the creator runs so the creator can choose items by
                // row type.
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(contentView, menu, SwipeMenuListView.this);
            }
            // The position is refreshed on every bind so menu clicks report the row's current
            // adapter position.
            layout.setPosition(position);
            return layout;
        }
    }
}

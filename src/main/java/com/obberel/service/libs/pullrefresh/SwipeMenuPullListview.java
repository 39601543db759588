/*
 * Wraps a SwipeMenuListView in the pull-to-refresh base so the list can be pulled down to refresh
 * and, once scroll loading is enabled, loads more by itself when the last row is fully shown.
 * createRefreshableView builds the list and registers this view as its scroll listener.
 * onScrollStateChanged then checks isReadyForPullUp and calls startLoading, which puts the list
 * footer into REFRESHING. The footer stays in that state until onPullUpRefreshComplete resets it
 * or setHasMoreData(false) marks NO_MORE_DATA. hasMoreData reads that footer state to stop further
 * automatic loads.
 */
package com.obberel.service.libs.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obberel.service.libs.swipemenulistview.SwipeMenuListView;

/**
 * 带有下拉刷新、滑到底部自动加载的侧滑菜单列表
 * 
 */
public class SwipeMenuPullListview extends PullToRefreshBase<ListView> implements OnScrollListener {

    private SwipeMenuListView mListView;
    private LoadingLayout mLoadMoreFooterLayout;

    public SwipeMenuPullListview(Context context) {
        this(context, null);
    }

    public SwipeMenuPullListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drag-to-load is turned off at construction, so loading more goes through the scroll
        // listener after setScrollLoadEnabled(true) adds the footer.
        setPullLoadEnabled(false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new SwipeMenuListView(context);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        mListView.setOverScrollMode(OVER_SCROLL_NEVER);
        // A ListView holds a single scroll listener, so a later setOnScrollListener call on
        // getListView() would replace this one and stop automatic loading.
        mListView.setOnScrollListener(this);
        return mListView;
    }

    public SwipeMenuListView getListView() {
        return mListView;
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * 传true不改变状态，onPullUpRefreshComplete才把尾部恢复
     */
    public void setHasMoreData(boolean hasMoreData) {
        // getFooterLoadingLayout returns the list footer when scroll loading is on and the base
        // footer otherwise, so NO_MORE_DATA lands on whichever footer is active.
        if (!hasMoreData && getFooterLoadingLayout() != null) {
            getFooterLoadingLayout().setState(ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    public boolean hasMoreData() {
        // Only the list footer's state is read; when no list footer has been created yet, more
        // data is assumed.
        return mLoadMoreFooterLayout == null || mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is created and added once, and later calls only show or hide it, so
            // toggling never stacks footers; isSelectable false keeps it from acting as a
            // clickable row.
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
            mLoadMoreFooterLayout.show(true);
        } else if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.show(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isScrollLoadEnabled()) {
            return mLoadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        // mLoadMoreFooterLayout stays null until scroll loading has been enabled at least once.
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Pull-down is allowed on an empty list or when the first child's top is at or below the
        // list's top edge; a top of -5 means the first row is partly scrolled away, so this
        // returns false.
        return mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0;
    }

    /**
     * 最后一项（含尾部）完整显示在底部
     */
    @Override
    protected boolean isReadyForPullUp() {
        final Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        final int lastVisiblePosition = mListView.getLastVisiblePosition();
        // When a footer has been added, the adapter count includes it: with 10 data rows plus the
        // footer the count is 11, so position 9 (the last data row) or 10 (the footer) must be
        // visible.
        if (lastVisiblePosition < adapter.getCount() - 2) {
            return false;
        }
        final int childCount = mListView.getChildCount();
        // The adapter position is turned into a child index and capped at the last child, so
        // getChildAt never gets an index past the children present.
        final int index = Math.min(lastVisiblePosition - mListView.getFirstVisiblePosition(), childCount - 1);
        // The chosen child must end within the list height: with a height of 800, a bottom of 800
        // passes and a bottom of 820 (cut off) fails.
        return index >= 0 && mListView.getChildAt(index).getBottom() <= mListView.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止或惯性滑动到底部时自动加载
        if (isScrollLoadEnabled() && hasMoreData()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isReadyForPullUp()) {
            // Checking on IDLE or FLING lets a drag that ends at the bottom, or a fling toward it,
            // trigger a load; hasMoreData blocks this after NO_MORE_DATA.
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只在滚动状态变化时判断是否加载
    }
}

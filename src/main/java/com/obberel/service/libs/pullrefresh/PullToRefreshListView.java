/*
 * ListView wrapper that adds pull-down refresh and scroll-triggered load-more. It plugs into the
 * PullToRefreshBase template by supplying the inner ListView and the pull-readiness checks. It
 * registers itself as the list's scroll listener, so it can start loading when the end is reached.
 * It also fades an optional external header view based on the scroll offset, then forwards each
 * scroll event to the caller's listener. A lazily created footer's state (REFRESHING, RESET,
 * NO_MORE_DATA) decides whether more automatic loads happen.
 */
package com.obberel.service.libs.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obberel.service.lib.R;

/**
 * 带有下拉刷新，上拉加载更多的自定义监听滚动事件的PullToRefresh ListView
 * 
 */
@SuppressLint("InflateParams")
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

    /**
     * Caller's listener; the list itself always reports to this class, which forwards each event
     * here.
     */
    private OnScrollListener mScrollListener;
    /**
     * Stays null until setScrollLoadEnabled(true) first runs; hasMoreData treats null as "more
     * data".
     */
    private LoadingLayout mLoadMoreFooterLayout;
    private ListView mListView;
    /**
     * Optional views from setView, restyled in onScroll; either may be null.
     */
    private View headerView;
    private View bottomLine;
    private Context context;
    private boolean mIsSection = false;
    /**
     * Layout selector read from the SectionListview attributes: 2 gives the section layout, 1 the
     * layout without divider, anything else the default.
     */
    private int type = 0;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        setPullLoadEnabled(false);
    }

    public void setView(View headerView, View bottomLine) {
        this.headerView = headerView;
        this.bottomLine = bottomLine;
    }

    @SuppressLint("NewApi")
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes must be read before inflating, because type picks the layout.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectionListview);
            mIsSection = typedArray.getBoolean(R.styleable.SectionListview_isSection, mIsSection);
            type = typedArray.getInt(R.styleable.SectionListview_type, 0);
            typedArray.recycle();
        }

        if (type == 2) {
            mListView = (ListView) LayoutInflater.from(context).inflate(R.layout.view_section_listview, null);
        } else if (type == 1) {
            mListView = (ListView) LayoutInflater.from(context).inflate(R.layout.view_listview_without_divider, null);
        } else {
            mListView = (ListView) LayoutInflater.from(context).inflate(R.layout.view_listview, null);
        }
        // Makes this class the list's only scroll listener, which is why setOnScrollListener only
        // stores the caller's listener.
        mListView.setOnScrollListener(this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mListView.setOverScrollMode(OVER_SCROLL_NEVER);// 去掉滑动到底部的阴影
        }

        return mListView;
    }

    /**
     * Passing true changes nothing. Call this after onPullUpRefreshComplete, because that method
     * sets the footer back to RESET, which would make hasMoreData true again.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData) {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        }
    }

    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public OnScrollListener getOnScrollListener() {
        return mScrollListener;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    /**
     * Public entry to the protected readiness check; startNewLoading does the same for
     * startLoading.
     */
    public boolean isReadyForNewPullUp() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    public void startNewLoading() {
        startLoading();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();

        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // Check Footer Loading View
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
            }
            // The parent check keeps repeated enabling from adding the footer twice. Disabling
            // only hides the footer and never removes it.
            if (mLoadMoreFooterLayout.getParent() == null) {
                mListView.addFooterView(mLoadMoreFooterLayout, null, true);
            }
            mLoadMoreFooterLayout.show(true);

        } else {
            if (mLoadMoreFooterLayout != null) {
                mLoadMoreFooterLayout.show(false);
            }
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts automatically only once the scroll settles or a fling begins while the
        // last row is visible, and only while the footer is not in NO_MORE_DATA.
        if (isScrollLoadEnabled() && hasMoreData()) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                if (isReadyForPullUp()) {
                    startLoading();
                }
            }
        }

        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header stays transparent until the offset reaches two thirds of the header height,
        // after dip2px. Example: height 90 at density 2 gives 180, then 180 / 3 * 2 = 120, so y
        // below 120 keeps it transparent. Past the first row it always uses trans_70.
        if (firstVisibleItem == 0) {
            int y = getHeaderY();

            if (headerView != null) {
                int headerHeight = dip2px(context, headerView.getHeight()) / 3 * 2;
                if (y < headerHeight) {
                    headerView.setBackgroundColor(Color.TRANSPARENT);
                    if (bottomLine != null) {
                        bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    headerView.setBackgroundColor(getResources().getColor(R.color.trans_70));
                    if (bottomLine != null) {
                        bottomLine.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (headerView != null) {
                headerView.setBackgroundColor(getResources().getColor(R.color.trans_70));
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
            }
        }

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // 获取Header 距离0的位置坐标
    public int getHeaderY() {
        int header_y = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();

            int top = c.getTop();
            header_y = -top + c.getHeight() * firstVisiblePosition;

        }
        return header_y;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public boolean hasMoreData() {
        return mLoadMoreFooterLayout == null || mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    /**
     * Pull-down is allowed when the first attached child's top is not above the list's top edge.
     * An empty list counts as ready.
     */
    private boolean isFirstItemVisible() {
        boolean result = false;

        final Adapter adapter = mListView.getAdapter();

        if (null != adapter) {
            adapter.isEmpty();
        }

        // 第一个item是否可见，没有子View时视为可见
        int firstTop = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;
        result = firstTop >= 0;

        return result;
    }

    private boolean isLastItemVisible() {
        boolean result = false;

        final Adapter adapter = mListView.getAdapter();

        // A null or empty adapter never allows pull-up or auto-load.
        if (null == adapter || adapter.isEmpty()) {
            result = false;
        } else {
            // When footer views are attached, ListView.getAdapter returns a wrapper whose count
            // includes them.
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = mListView.getLastVisiblePosition();

            // Accepts the last or second-to-last position. Example: 20 items means last index 19,
            // so a last visible position of 18 passes.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
                final int childCount = mListView.getChildCount();
                // Clamping keeps the index inside the attached children when positions and child
                // count disagree.
                final int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = mListView.getChildAt(index);
                if (lastVisibleChild != null) {
                    // The visible child must end at or above the list's bottom edge.
                    result = lastVisibleChild.getBottom() <= mListView.getBottom();
                }
            }
        }

        return result;
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void hideDivider() {
        mListView.setDivider(null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return this.mListView;
    }

    /**
     * Returns the footer whether scroll loading is on or not; it is null until scroll loading is
     * first enabled.
     */
    public LoadingLayout getLoadingLayout() {
        return mLoadMoreFooterLayout;
    }

}

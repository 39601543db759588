/*
 * Lays out the header, the refreshable view and the footer in one vertical column and scrolls the
 * whole column to pull the header or footer into view. onInterceptTouchEvent decides whether a
 * drag belongs to this view; onTouchEvent then scrolls by a damped amount and sets the header or
 * footer state. Releasing past the header or footer height starts a refresh or load, parks the
 * view at that height and posts the listener callback. The caller ends it with the completion
 * methods, which scroll back. Subclasses supply the view and report when its content is at the top
 * or bottom.
 */
package com.obberel.service.libs.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obberel.service.libs.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载更多的基类：竖直排列头部、可刷新的View和尾部，拉动时整体滚动露出头部或尾部
 * 
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新监听器
     */
    public interface OnRefreshListener<V extends View> {

        /**
         * 下拉松手后刷新
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 上拉松手或滑到底部后加载更多
         */
        void onPullUpToLoadMore(final PullToRefreshBase<V> refreshView);
    }

    /** 回滚的时间 */
    private static final int SCROLL_DURATION = 150;
    /** 阻尼系数 */
    private static final float OFFSET_RADIO = 2.5f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Header and footer content heights taken in onSizeChanged; they are the thresholds for the
     * release state and the parked scroll offsets while busy.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /** 刷新完成回滚期间不拦截事件 */
    private boolean mInterceptEventEnable = true;
    /** 是否正在处理拉动 */
    private boolean mIsHandledTouchEvent = false;
    private int mTouchSlop;
    private float mLastMotionY = -1;
    /**
     * Pull-down and pull-up progress; REFRESHING in either marks a refresh or load in flight and
     * is what isPullRefreshing and isPullLoading test.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // The abstract hook runs during this constructor, before any subclass field initializers,
        // so it should work from its arguments alone.
        mRefreshableView = createRefreshableView(context, attrs);

        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 高度在onSizeChanged里设为本View的高度
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否可以下拉刷新（内容已在顶部）
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 是否可以上拉加载（内容已在底部）
     */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 用负的上下内边距把头部和尾部藏到可见区域之外
        mHeaderHeight = mHeaderLayout.getContentSize();
        mFooterHeight = mFooterLayout.getContentSize();
        // Falls back to the content size when the footer has not been measured yet, so it is still
        // hidden on the first pass.
        int footerHeight = mFooterLayout.getMeasuredHeight();
        if (footerHeight == 0) {
            footerHeight = mFooterHeight;
        }
        // Negative top and bottom padding push the header and footer outside the visible area, so
        // at scrollY 0 only the refreshable view shows; a negative scrollY reveals the header and
        // a positive one the footer.
        setPadding(getPaddingLeft(), -mHeaderLayout.getMeasuredHeight(), getPaddingRight(), -footerHeight);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        // The wrapper takes this view's full height, so the refreshable view fills it and the
        // header and footer sit just beyond.
        if (lp.height != h) {
            lp.height = h;
            mRefreshableViewWrapper.requestLayout();
        }
        // Posted so the new padding and wrapper height are laid out in a later pass rather than
        // during the size change.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a completed pull rolls back, or when both pulls are off, touches go straight to
        // the children.
        if (!mInterceptEventEnable || (!isPullLoadEnabled() && !isPullRefreshEnabled())) {
            return false;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once a drag is taken, every following event of the gesture is intercepted without
        // rechecking.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = event.getY() - mLastMotionY;
            // Small moves are ignored unless a refresh or load is running; in that case any move
            // re-evaluates, so the parked header or footer can be dragged.
            if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                mLastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    // 头部已露出，或者向下拉
                    mIsHandledTouchEvent = getScrollY() != 0 || deltaY > 0.5f;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    // Mirror of the header rule: taken when the footer is already showing or the
                    // finger moves up by more than half a pixel.
                    mIsHandledTouchEvent = getScrollY() != 0 || deltaY < -0.5f;
                }
            }
            break;
        default:
            break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = event.getY() - mLastMotionY;
            mLastMotionY = event.getY();
            if (isPullRefreshEnabled() && isReadyForPullDown()) {
                // Damping divides the finger travel by 2.5, e.g. a 50px move scrolls 20px.
                pullHeaderLayout(deltaY / OFFSET_RADIO);
                handled = true;
            } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                pullFooterLayout(deltaY / OFFSET_RADIO);
                handled = true;
            } else {
                // The content has left its top or bottom mid-gesture, so the drag is dropped and
                // the following up event does nothing.
                mIsHandledTouchEvent = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (mIsHandledTouchEvent) {
                mIsHandledTouchEvent = false;
                // startRefreshing runs before resetHeaderLayout so the refreshing state is already
                // set and the header parks at its height instead of closing.
                if (isReadyForPullDown()) {
                    if (mPullRefreshEnabled && mPullDownState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                        handled = true;
                    }
                    resetHeaderLayout();
                } else if (isReadyForPullUp()) {
                    if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
                        startLoading();
                        handled = true;
                    }
                    // Likewise parks the footer at its height when loading just started, otherwise
                    // scrolls back to 0.
                    resetFooterLayout();
                }
            }
            break;
        default:
            break;
        }
        return handled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /**
     * 下拉刷新完成，头部回滚
     */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            // The state drops to RESET before the scroll so resetHeaderLayout returns to 0;
            // interception stays off for the 150ms roll-back until the delayed runnable turns it
            // back on and resets the header's hint.
            mPullDownState = State.RESET;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterceptEventEnable = true;
                    mHeaderLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
            resetHeaderLayout();
            mInterceptEventEnable = false;
        }
    }

    /**
     * 上拉加载完成，尾部回滚
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // Same sequence as the header: state first, then scroll back to 0, with interception
            // off until the delayed reset.
            mPullUpState = State.RESET;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterceptEventEnable = true;
                    mFooterLayout.setState(State.RESET);
                }
            }, SCROLL_DURATION);
            resetFooterLayout();
            mInterceptEventEnable = false;
        }
    }

    /**
     * 刷新和加载都完成
     */
    public void doComplete() {
        // Each call acts only if its own side is in REFRESHING, so this ends whichever of the two
        // is running.
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    public void doPullRefreshing(boolean smoothScroll) {
        doPullRefreshing(smoothScroll, 0);
    }

    /**
     * 露出头部并开始刷新
     * 
     * @param smoothScroll 是否平滑滚动
     * @param delayMillis 延迟时间
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The whole step runs on the main looper after delayMillis; the refreshing state
                // is set first so later touch releases do not start a second refresh.
                startRefreshing();
                // 还没布局时mHeaderHeight为0，用头部的默认高度
                smoothScrollTo(-mHeaderLayout.getContentSize(), smoothScroll ? SCROLL_DURATION : 0);
            }
        }, delayMillis);
    }

    protected boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    /**
     * 开始刷新，通知监听器
     */
    protected void startRefreshing() {
        // Guards against starting twice, e.g. a release while a programmatic refresh is already
        // running.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        // The listener is called on a later main-loop turn, after the current touch handling has
        // set the state and started the scroll; with no listener nothing is called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    /**
     * 开始加载更多，通知监听器
     */
    protected void startLoading() {
        // Same guard and posted callback as startRefreshing, for the footer.
        if (isPullLoading()) {
            return;
        }
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullUpToLoadMore(PullToRefreshBase.this);
                }
            }
        });
    }

    private void pullHeaderLayout(float delta) {
        // 向上推回到顶部为止
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // The cast truncates toward zero, e.g. a delta of 2.9 scrolls 2px.
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        // Skipped before the first size change, while the height is still 0, to avoid dividing by
        // it.
        if (mHeaderHeight != 0) {
            mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
        }
        if (!isPullRefreshing()) {
            // Past the header height means release to refresh, e.g. with a 180px header, 200px
            // shows release and 150px shows pull; a running refresh keeps its state.
            mPullDownState = scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        if (delta > 0 && getScrollY() - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        if (mFooterHeight != 0) {
            mFooterLayout.onPull(scrollY / (float) mFooterHeight);
        }
        if (!isPullLoading()) {
            mPullUpState = scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /**
     * 刷新中停在头部高度，否则回到顶部
     */
    private void resetHeaderLayout() {
        smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0, SCROLL_DURATION);
    }

    /**
     * 加载中停在尾部高度，否则回到底部
     */
    private void resetFooterLayout() {
        smoothScrollTo(isPullLoading() ? mFooterHeight : 0, SCROLL_DURATION);
    }

    private void smoothScrollTo(int newScrollValue, int duration) {
        // A running roll-back is cancelled first, so two animations never drive the scroll at
        // once.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // A zero duration, or no distance to cover, jumps straight to the target.
        if (duration <= 0 || getScrollY() == newScrollValue) {
            scrollTo(0, newScrollValue);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), newScrollValue);
        mScrollAnimator.setDuration(duration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}

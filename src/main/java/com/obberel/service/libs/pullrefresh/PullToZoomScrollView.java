/*
 * Wraps a ScrollView whose inner column holds a header frame, a zoom view under a header view,
 * above a content view. When the scroll is at its top and the finger drags down, this layout takes
 * the touches and raises the header frame's height by half the drag, so the zoom view, which fills
 * the frame, grows. On release an animator shrinks the extra height back to 0. During normal
 * scrolling the header's children can move at half speed for a parallax effect. The base header
 * height comes from setHeaderLayoutParams or from the first layout.
 */
package com.obberel.service.libs.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obberel.service.lib.R;

/**
 * 下拉放大头部的ScrollView：头部由缩放视图和其上的头部视图叠成，下面是内容视图；
 * 在顶部下拉时头部变高，缩放视图随之放大，松手后回弹
 * 
 */
public class PullToZoomScrollView extends LinearLayout implements IPullToZoom<ScrollView> {

    /** 阻尼系数 */
    private static final float FRICTION = 2.0f;
    /** 回弹时间 */
    private static final int RESET_DURATION = 200;

    private ScrollView mRootView;
    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mHeaderView;
    private View mZoomView;
    private View mContentView;
    private boolean isParallax = true;
    private boolean isZooming = false;
    private boolean mIsBeingDragged = false;
    /** 头部原来的高度 */
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mLastMotionY;
    /**
     * mInitialMotionY is the down position and the stretch is measured from it, so the slop
     * distance already counts toward the zoom; mLastMotionX stays at the down point, so dx is the
     * total sideways travel.
     */
    private float mInitialMotionY;
    private float mLastMotionX;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRootView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // 视差：上滑时头部内容以一半的速度移动
                if (isParallax()) {
                    // The offset is clamped between 0 and the header height, and scrolling the
                    // frame to minus half of it moves its children down by that half, e.g. t 100
                    // gives scrollTo(0, -50).
                    int offset = Math.max(0, Math.min(t, mHeaderContainer.getHeight()));
                    mHeaderContainer.scrollTo(0, -offset / 2);
                }
            }
        };
        // The ScrollView's own overscroll effect is turned off so a pull at the top shows only the
        // header stretch.
        mRootView.setOverScrollMode(OVER_SCROLL_NEVER);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mRootView.addView(mRootContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            handleStyledAttributes(a);
            a.recycle();
        }
    }

    /**
     * 从属性读取头部、缩放视图、内容视图的布局和是否视差
     */
    @Override
    public void handleStyledAttributes(TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int zoomViewResId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
        // An unset attribute yields resource id 0 and is skipped, leaving that part empty.
        if (zoomViewResId > 0) {
            setZoomView(inflater.inflate(zoomViewResId, null, false));
        }
        int headerViewResId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
        if (headerViewResId > 0) {
            setHeaderView(inflater.inflate(headerViewResId, null, false));
        }
        int contentViewResId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
        if (contentViewResId > 0) {
            setScrollContentView(inflater.inflate(contentViewResId, null, false));
        }
        isParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
    }

    /**
     * 头部视图，盖在缩放视图上面
     */
    public void setHeaderView(View headerView) {
        // Replacing removes only the old header view, leaving the zoom view in the frame.
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(mHeaderView);
    }

    /**
     * 缩放视图，放在头部最下层并填满头部
     */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps it below the header view whatever order the two setters run in.
        mHeaderContainer.addView(mZoomView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * 头部下面的内容视图
     */
    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    /**
     * 设置头部大小，其高度是放大前的高度
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // A WRAP_CONTENT or MATCH_PARENT height is negative, which leaves the base height for
        // onLayout to read.
        mHeaderHeight = layoutParams.height;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    /**
     * 没有头部内容时不显示头部
     */
    @Override
    public boolean isHideHeader() {
        return mHeaderContainer.getChildCount() == 0;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    /**
     * 有缩放视图才能下拉放大
     */
    @Override
    public boolean isPullToZoomEnabled() {
        return mZoomView != null;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public ScrollView getPullRootView() {
        return mRootView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reads the laid-out height only while no base is known and no zoom is running, so a
        // stretched frame is never taken as the base.
        if (mHeaderHeight <= 0 && !isZooming) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without a zoom view, or with an empty header frame, every touch passes through to the
        // ScrollView.
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = mInitialMotionY = event.getY();
            mLastMotionX = event.getX();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // 内容在顶部且向下拉时开始放大
            if (mRootView.getScrollY() == 0) {
                final float dy = event.getY() - mLastMotionY;
                final float dx = event.getX() - mLastMotionX;
                // Starts only for a downward move past the touch slop that is steeper than it is
                // wide, so sideways swipes and upward scrolls stay with the ScrollView.
                if (dy > mTouchSlop && dy > Math.abs(dx)) {
                    mLastMotionY = event.getY();
                    mIsBeingDragged = true;
                }
            }
            break;
        default:
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (mIsBeingDragged) {
                mLastMotionY = event.getY();
                // The extra height is the drop below the down point, halved and rounded, e.g.
                // 150px gives 75px; dragging back above the down point gives 0, the base height.
                pullHeaderToZoom(Math.round(Math.max(mLastMotionY - mInitialMotionY, 0) / FRICTION));
                isZooming = true;
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                // Only a drag that actually stretched the header gets the bounce back; either way
                // the gesture is consumed.
                if (isZooming) {
                    smoothScrollToTop();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * 头部在原高度上加高
     */
    private void pullHeaderToZoom(int newScrollValue) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // The frame's height is base plus extra, so an extra of 0 restores the base.
        lp.height = newScrollValue + mHeaderHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * 头部高度回弹到原高度
     */
    private void smoothScrollToTop() {
        // Animates the extra from its current value, the frame height minus the base, down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight() - mHeaderHeight, 0);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullHeaderToZoom((Integer) animation.getAnimatedValue());
                // isZooming stays true until the last frame, so onLayout never takes a partly
                // shrunk height as the base.
                if (animation.getAnimatedFraction() == 1f) {
                    isZooming = false;
                }
            }
        });
        animator.start();
    }
}

/*
 * Wraps an activity's window content so that a drag starting at the left edge moves the content
 * right with the finger; on release it either slides the content off and finishes the activity or
 * springs it back. onInterceptTouchEvent and onTouchEvent share the down point and the edge flag.
 * checkDrag switches to STATE_DRAGGING, moveContent shifts the content and reports progress, and
 * settle animates to the end position; touches are ignored while STATE_SETTLING. Listeners hear
 * state changes, edge touches and the first crossing of the 30% threshold in each drag.
 */
package com.obberel.service.libs.swipebacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住Activity内容的布局：从左边缘向右滑动时内容跟随手指，松手时超过阈值则滑出并关闭Activity，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

	/** 滑动状态：静止、手指拖动中、松手后自动滑动中 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	/** 左边缘 */
	public static final int EDGE_LEFT = 1;

	/** 滑过宽度的这个比例后松手即关闭 */
	private static final float SCROLL_THRESHOLD = 0.3f;
	/** 可开始滑动的边缘宽度 dp */
	private static final int EDGE_SIZE = 20;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private final int mEdgeSize;
	private final int mTouchSlop;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

	private int mState = STATE_IDLE;
	private boolean mEdgeTouched;
	private boolean mOverThreshold;
	private float mDownX;
	private float mDownY;
	private float mScrollPercent;

	public SwipeBackLayout(Context context) {
		super(context);
		// 20 dp is converted to pixels with rounding: at density 3.0 the edge is 60 px, and at 1.5
		// it is 30 px.
		mEdgeSize = (int) (EDGE_SIZE * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface SwipeListener {
		/** 状态或滑动位置改变；scrollPercent为内容滑过的宽度比例 */
		void onScrollStateChange(int state, float scrollPercent);

		/** 手指按在可滑动的边缘 */
		void onEdgeTouch(int edgeFlag);

		/** 拖动第一次超过关闭的阈值 */
		void onScrollOverThreshold();
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 把Activity窗口的内容移入本布局。窗口背景改为透明、由内容绘制，主题为半透明窗口时滑动可露出下层界面
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		// The theme's window background moves onto the content and the window itself becomes
		// transparent, so the content still shows that background while its translation uncovers
		// what lies behind the window.
		decorChild.setBackgroundResource(background);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		// Added at index 0 so this layout takes the content's former place in the decor view.
		decor.addView(this, 0);
	}

	/** 内容滑出后关闭Activity */
	public void scrollToFinishActivity() {
		settle(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || mState == STATE_SETTLING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Only a down within mEdgeSize px of the left side can start a swipe; onTouchEvent and
			// checkDrag both read this flag.
			mEdgeTouched = mDownX < mEdgeSize;
			if (mEdgeTouched) {
				for (SwipeListener l : mListeners) {
					l.onEdgeTouch(EDGE_LEFT);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// When checkDrag returns true the gesture is taken from the children, and later moves
			// arrive in onTouchEvent.
			return checkDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable || mState == STATE_SETTLING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子View不处理的按下，只有在边缘时才接着收后续事件
			return mEdgeTouched;
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_DRAGGING || checkDrag(ev)) {
				// The offset is clamped at 0, so dragging left of the starting point leaves the
				// content in place instead of moving it off to the left.
				moveContent(Math.max(0, ev.getX() - mDownX));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mEdgeTouched = false;
			if (mState == STATE_DRAGGING) {
				// A release past 30% of the width finishes: on a 1080 px wide layout a 400 px drag
				// gives 0.37 and slides out, while 300 px gives 0.28 and springs back.
				settle(mScrollPercent > SCROLL_THRESHOLD);
			}
			break;
		}
		return true;
	}

	/** 从边缘按下并明显向右横向移动时开始拖动 */
	private boolean checkDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mEdgeTouched && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			// Moving the down point forward by the slop keeps the content from jumping: with a
			// slop of 24 and dx of 30, the first offset drawn is 6, not 30.
			mDownX += mTouchSlop;
			// Resetting the flag makes onScrollOverThreshold fire once per drag.
			mOverThreshold = false;
			setState(STATE_DRAGGING);
			return true;
		}
		return false;
	}

	private void moveContent(float left) {
		mContentView.setTranslationX(left);
		mScrollPercent = left / getWidth();
		for (SwipeListener l : mListeners) {
			l.onScrollStateChange(mState, mScrollPercent);
		}
		// The threshold notice fires only while dragging, not during the settle animation.
		if (mState == STATE_DRAGGING && mScrollPercent > SCROLL_THRESHOLD && !mOverThreshold) {
			mOverThreshold = true;
			for (SwipeListener l : mListeners) {
				l.onScrollOverThreshold();
			}
		}
	}

	private void setState(int state) {
		mState = state;
		for (SwipeListener l : mListeners) {
			l.onScrollStateChange(mState, mScrollPercent);
		}
	}

	/** 松手后滑到右边外（关闭）或弹回原位 */
	private void settle(final boolean finish) {
		setState(STATE_SETTLING);
		// The animation runs over 200 ms from the current translation to the full width (finish)
		// or to 0, and each frame goes through moveContent so listeners also see the settle
		// progress.
		ValueAnimator animator = ValueAnimator.ofFloat(mContentView.getTranslationX(), finish ? getWidth() : 0);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveContent((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setState(STATE_IDLE);
				// The isFinishing check skips a second finish when the activity is already
				// closing; overridePendingTransition(0, 0) drops the exit animation because the
				// content has already slid off.
				if (finish && !mActivity.isFinishing()) {
					mActivity.finish();
					mActivity.overridePendingTransition(0, 0);
				}
			}
		});
		animator.start();
	}
}

/*
 * Base for the pull header and footer: it holds one inflated content view, tracks the current and
 * previous state, and fades and sizes that content for PullToRefreshBase.
 */
package com.obberel.service.libs.pullrefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉头部和上拉尾部的基类，子类提供布局并按状态显示提示
 * 
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /** 布局内容 */
    private View mContainer;
    /** 当前状态 */
    private State mCurState = State.NONE;
    /** 之前的状态 */
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        super(context);
        // The subclass hook runs inside this constructor, before the subclass constructor body, so
        // createLoadingView must rely only on its argument and assign its own fields.
        mContainer = createLoadingView(context);
        addView(mContainer);
    }

    /**
     * 创建布局内容（以本View为父布局填充，保留布局里的高度）
     */
    protected abstract View createLoadingView(Context context);

    /**
     * 状态改变时更新提示
     */
    protected abstract void onStateChanged(State curState, State oldState);

    /**
     * 设置提示文字
     */
    public abstract void setHintText(CharSequence hintText);

    /**
     * 显示或隐藏，隐藏时不占位置
     */
    public void show(boolean show) {
        mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setState(State state) {
        // Repeated calls with the same state do nothing, so subclasses see only real transitions
        // even though the pull code sets the state on every move.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    /**
     * 拉动时内容随拉出的比例渐显
     */
    @Override
    public void onPull(float scale) {
        // The fade is capped at fully opaque, e.g. scale 0.5 gives half alpha and 1.4 stays at 1.
        mContainer.setAlpha(Math.min(scale, 1f));
    }

    /**
     * 内容高度，未测量时取60dp
     */
    @Override
    public int getContentSize() {
        int height = mContainer.getMeasuredHeight();
        if (height > 0) {
            return height;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }
}

/*
 * Footer for pull-up loading: it inflates its own progress bar and hint text and maps each loading
 * state to a hint, hiding the hint in states that have none.
 */
package com.obberel.service.libs.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obberel.service.lib.R;

/**
 * 上拉加载更多的尾部，也用作列表滑到底部自动加载的尾部
 * 
 */
public class FooterLoadingLayout extends LoadingLayout {

    /**
     * Assigned inside createLoadingView, which the base constructor calls before this class's
     * field initializers run; these fields must stay without initializers or that assignment would
     * be overwritten.
     */
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected View createLoadingView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, false);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView) container.findViewById(R.id.pull_to_load_footer_hint_textview);
        return container;
    }

    @Override
    public void setHintText(CharSequence hintText) {
        // Forced visible because states without a hint leave it invisible.
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(hintText);
    }

    /**
     * 复用状态下不显示任何提示
     */
    @Override
    protected void onStateChanged(State curState, State oldState) {
        mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        switch (curState) {
        case PULL_TO_REFRESH:
            mHintView.setText("上拉加载更多");
            break;
        case RELEASE_TO_REFRESH:
            mHintView.setText("松开加载更多");
            break;
        case REFRESHING:
            mHintView.setText("正在加载...");
            break;
        case NO_MORE_DATA:
            mHintView.setText("没有更多数据了");
            break;
        default:
            // INVISIBLE rather than GONE keeps the hint's space, so the footer's height does not
            // change between states.
            mHintView.setVisibility(View.INVISIBLE);
            break;
        }
    }
}

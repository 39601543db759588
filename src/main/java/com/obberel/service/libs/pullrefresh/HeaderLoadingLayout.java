/*
 * Header for pull-down refresh: inflates a progress bar and hint text and shows one of three hints
 * according to the state.
 */
package com.obberel.service.libs.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obberel.service.lib.R;

/**
 * 下拉刷新的头部
 * 
 */
public class HeaderLoadingLayout extends LoadingLayout {

    /**
     * Set from createLoadingView during the base constructor, so, like the footer's fields, they
     * carry no initializer.
     */
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public HeaderLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected View createLoadingView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mProgressBar = (ProgressBar) container.findViewById(R.id.pull_to_refresh_header_progressbar);
        mHintView = (TextView) container.findViewById(R.id.pull_to_refresh_header_hint_textview);
        return container;
    }

    @Override
    public void setHintText(CharSequence hintText) {
        // A custom hint lasts only until the next state change rewrites the text.
        mHintView.setText(hintText);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        // The spinner shows only while refreshing; every other state, including NONE and RESET,
        // falls to the pull-down hint.
        mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (curState) {
        case RELEASE_TO_REFRESH:
            mHintView.setText("松开后刷新");
            break;
        case REFRESHING:
            mHintView.setText("正在刷新...");
            break;
        default:
            mHintView.setText("下拉可以刷新");
            break;
        }
    }
}

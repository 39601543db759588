package com.obberel.service.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动显示的TextView：playNumber在1秒内从0数到目标数字。
 */
public class RunningTextView extends TextView {

	private static final long DURATION = 1000;

	private ValueAnimator animator;

	public RunningTextView(Context context) {
		super(context);
	}

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void playNumber(int number) {
		// 上一次还没数完时，从0重新开始数到新的数字
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}

package com.obberel.service.module.express;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画：通过底部外边距在 0 与 -高度 之间变化，展开收起的视图。
 * 收起状态即 SearchTackExpressAdapter 设置的负外边距。
 */
public class ViewExpandAnimation extends Animation {
	private View view;
	private ViewGroup.MarginLayoutParams params;
	private int start;
	private int end;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		this.view = view;
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		start = params.bottomMargin;
		// Expanded (margin 0) collapses to minus its height; anything else expands to 0.
		end = start == 0 ? -view.getHeight() : 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		params.bottomMargin = start + (int) ((end - start) * interpolatedTime);
		view.requestLayout();
	}
}

/*
 * Draws a small rounded badge over one corner of another view by wrapping that view in a
 * FrameLayout at construction. The corner, margin and color settings are only read by show(),
 * which rebuilds the layout params and background each time. Change them before calling show().
 */
package com.obberel.service.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：叠在目标控件一角的小红点/数字提示。
 * 构造时目标控件被包进一个FrameLayout（占用目标原来的位置和布局参数），角标作为它的第二个子控件，
 * 初始隐藏，show()显示，hide()隐藏。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMarginH;// 水平边距
	private int badgeMarginV;// 垂直边距
	private int badgeColor = Color.RED;

	/**
	 * target must already sit in a ViewGroup parent, since applyTo reads it there and replaces it.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		setTypeface(Typeface.DEFAULT_BOLD);
		// This is 5dp truncated to pixels: at density 1.5 it is 7.5, stored as 7. The same value
		// seeds both margins.
		int padding = dipToPixels(5);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		badgeMarginH = badgeMarginV = padding;
		// The badge stays hidden until show() is called.
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * 用FrameLayout替换目标控件在父控件中的位置，再把目标控件和角标放进去
	 */
	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// Inserting the container at the old index keeps the target's place among its siblings,
		// for example its order in a LinearLayout.
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		parent.addView(container, index, lp);
		// 容器接管目标原来的布局参数（包括weight、边距），目标在容器中铺满
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The badge is added last, so it draws above the target.
		container.addView(this);
	}

	public void show() {
		applyLayoutParams();
		// A new drawable is made on each call, so a color set after construction applies.
		setBackgroundDrawable(getBadgeBackground());
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 圆角矩形背景，文字为空时就是一个小圆点
	 */
	private GradientDrawable getBadgeBackground() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(badgeColor);
		// The corner radius is 8dp; at density 2 that is 16 pixels.
		drawable.setCornerRadius(dipToPixels(8));
		return drawable;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any value other than the three named cases, including unknown numbers, falls to
		// top-right.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			// Margins push the badge inward only on the two sides it touches.
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		default:// 右上角
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		}
		setLayoutParams(lp);
	}

	/**
	 * @param layoutPosition POSITION_TOP_LEFT、POSITION_TOP_RIGHT、POSITION_BOTTOM_LEFT、POSITION_BOTTOM_RIGHT
	 */
	public void setBadgePosition(int layoutPosition) {
		// The new position takes effect at the next show().
		this.badgePosition = layoutPosition;
	}

	/**
	 * @param horizontal 水平边距（像素）
	 * @param vertical 垂直边距（像素）
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
	}

	public void setBadgeBackgroundColor(int badgeColor) {
		this.badgeColor = badgeColor;
	}

	public int dipToPixels(int dip) {
		// The result is truncated toward zero rather than rounded, unlike DisplayUtil.dip2px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}

package com.obberel.service.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.obberel.service.R;

/**
 * 按钮：按下和未按下的背景色可设置。
 * setIsNeedCheck(true)显示为未激活（btndefault底色），setIsNeedCheck(false)恢复激活时的颜色。
 * 只改变外观，是否可点击由调用者自己设置。
 */
public class SpecialButton extends Button {

	public SpecialButton(Context context) {
		super(context);
		initView();
	}

	public SpecialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setTextColor(getResources().getColor(R.color.white));
		setIsNeedCheck(false);
	}

	/**
	 * @param isNeedCheck true：未激活；false：激活
	 */
	public void setIsNeedCheck(boolean isNeedCheck) {
		if (isNeedCheck) {
			setBackGround(R.color.btndefault, R.color.btndefault);
		} else {
			setBackGround(R.color.btnStartUnClicked, R.color.btnStartClicked);
		}
	}

	/**
	 * 设置背景
	 *
	 * @param clickColor   按下时的颜色（资源id）
	 * @param unClickColor 未按下时的颜色（资源id）
	 */
	public void setBackGround(int clickColor, int unClickColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed},
				new ColorDrawable(getResources().getColor(clickColor)));
		drawable.addState(new int[]{},
				new ColorDrawable(getResources().getColor(unClickColor)));
		setBackgroundDrawable(drawable);
	}
}

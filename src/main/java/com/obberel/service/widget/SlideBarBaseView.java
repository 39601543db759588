package com.obberel.service.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obberel.service.R;

/**
 * 列表右侧的A-Z字母条。手指按下或滑到某个字母时回调onFlip(序号, 字母)，抬起时回调onFlipUp。
 */
public class SlideBarBaseView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSlideBarBaseViewFlipListener flipListener;
	private int choose = -1;// 当前按住的字母

	public interface OnSlideBarBaseViewFlipListener {
		void onFlip(int index, String mChar);

		void onFlipUp();
	}

	public SlideBarBaseView(Context context) {
		super(context);
		initView();
	}

	public SlideBarBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		paint.setColor(getResources().getColor(R.color.tv_col6));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setFlipListener(OnSlideBarBaseViewFlipListener flipListener) {
		this.flipListener = flipListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		// 文字在每格中垂直居中
		float offset = (itemHeight - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, i * itemHeight + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != choose) {
				choose = index;
				if (flipListener != null) {
					flipListener.onFlip(index, LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (flipListener != null) {
				flipListener.onFlipUp();
			}
			break;
		}
		return true;
	}
}

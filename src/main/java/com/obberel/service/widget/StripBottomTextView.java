package com.obberel.service.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obberel.service.R;

/**
 * TextView that draws a horizontal line across its full width below the text, using a color and
 * stroke width from resources.
 */
public class StripBottomTextView extends TextView {
    Paint paint = null;

    public StripBottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPainter();
    }

    public StripBottomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPainter();
    }

    public StripBottomTextView(Context context) {
        super(context);
        initPainter();
    }

    private void initPainter() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.tv_col9));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp02));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width and height stay 0 until layout, so nothing is drawn before then.
        if (getWidth() > 0 && getHeight() > 0) {
            // The line's y is half a stroke above the view's bottom, so the whole stroke lies inside
            // the view: with height 40 and a 2 px stroke, it lands at 39.
            canvas.drawLine(0, getHeight() - paint.getStrokeWidth() / 2, (float) getWidth(),
                    getHeight() - paint.getStrokeWidth() / 2, paint);
        }
    }

}

/*
 * Pie-style progress view: it fills the padded area with a full disc in the background color, then
 * draws a wedge in the foreground color from startAngle that sweeps percent times 3.6 degrees.
 * Colors, percent and start angle come from XML attributes, and setPercent triggers a redraw.
 */
package com.obberel.service.libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obberel.service.R;

/**
 * 扇形进度：底色画整圆，前景色从startAngle画percent（0-100，负数逆时针）的扇形
 * 
 */
public class SectorProgressView extends View {

    private int bgColor;
    private int fgColor;
    private float percent;
    private float startAngle;
    private Paint paint;
    private RectF oval = new RectF();

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectorProgressView);
        bgColor = a.getColor(R.styleable.SectorProgressView_bgColor, 0xFFE5E5E5);
        fgColor = a.getColor(R.styleable.SectorProgressView_fgColor, 0xFFE5412D);
        percent = a.getFloat(R.styleable.SectorProgressView_percent, 0);
        // The default of 270 starts at the top, because Canvas angles run clockwise from the 3
        // o'clock position.
        startAngle = a.getFloat(R.styleable.SectorProgressView_startAngle, 270);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, true, paint);
        paint.setColor(fgColor);
        // 25 percent sweeps 90 degrees clockwise from the top to 3 o'clock; -25 sweeps the same 90
        // degrees counterclockwise.
        canvas.drawArc(oval, startAngle, percent * 3.6f, true, paint);
    }
}

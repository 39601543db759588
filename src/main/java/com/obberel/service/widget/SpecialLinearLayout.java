/*
 * Builds a settings-style row of left icon, title, right value text, right arrow, and top and
 * bottom divider lines from specialLinearLayout XML attributes. initView reads the attributes,
 * inflates one of two layouts chosen by specialType, and looks up the child views. It then applies
 * visibility, text, sizes, colours and padding, and finally installs a pressed/unpressed
 * background. The public setters change the texts, colours, icon and arrow afterwards through the
 * views found in initView.
 */
package com.obberel.service.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;

public class SpecialLinearLayout extends LinearLayout {

    private boolean hasTopLine ;
    private boolean hasBottomLine ;
    private int unClickColor ;//未点击时背景色
    private int clickColor ;//点击时背景色
    private boolean hasNextArrow ; //右边箭头
    private boolean hasImage ;//左边图标

    private boolean singleLine ;//右边文本是否显示成单行

    private Drawable imageIcon ;//左边图标

    private String titleText;//标题
    private int titleTextColor ;//标题字体颜色
    private float titleTextSize ;//标题字体大小

    private String rightText;//右边文本
    private int rightTextColor ;
    private float rightTextSize ;

    private int rightTextHintColor ;//右边文本hint颜色
    private String rightTextHint;//右边文本提示

    private View topLineView,bottomLineView;
    private ImageView img_titleIcon, img_nextIcon;//图标
    private TextView tv_title, tv_rightValue;//文本


    /**
     * 0, the default, inflates layout_special_linearlayout; any other value inflates
     * layout_special_linearlayout_wrap.
     */
    private int specialType ;
    /**
     * The -1 starting values are overwritten in initView with the attribute or its default 0; only
     * values above 0 add padding.
     */
    private int titleLeft = -1 ;
    private int rightValueRight = -1 ;

    public SpecialLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public SpecialLinearLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SpecialLinearLayout(Context context) {
        super(context);
        initView(context, null);
    }


    private void initView(Context context,AttributeSet attrs) {

        // The one-argument constructor passes null attrs, in which case every read below falls
        // back to its default; for example, both divider lines and the arrow are shown.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.specialLinearLayout);

        if (array != null) {

            titleText = array.getString(0);//标题
            rightText = array.getString(1);//右边文本
            rightTextHint = array.getString(7);
            imageIcon = array.getDrawable(2);//左边图标
            // The size defaults 32 and 28 are pixel values; like any XML dimension, they are
            // converted to sp below.
            titleTextSize = array.getDimension(3, 32);//标题字体大小
            rightTextSize = array.getDimension(4, 28);//右边字体大小
            titleTextColor = array.getColor(5, context.getResources().getColor(R.color.specialTitleColor));//标题字体颜色
            rightTextHintColor = array.getColor(8,context.getResources().getColor(R.color.tv_cob0));//右边文本hint颜色
            rightTextColor = array.getColor(6,context.getResources().getColor(R.color.letter_grey_deep_11));//右边文本颜色
            hasTopLine = array.getBoolean(9, true);
            hasBottomLine = array.getBoolean(10, true);
            hasNextArrow = array.getBoolean(11, true); //右边箭头
            hasImage = array.getBoolean(12, false);//左边图标
            unClickColor = array.getColor(13, getResources().getColor(R.color.item_unclick_bg));
            clickColor = array.getColor(14, getResources().getColor(R.color.item_click_bg));
            specialType = array.getInt(15,0);

            titleLeft = array.getInt(17,0);
            rightValueRight = array.getInt(18,0);

            singleLine = array.getBoolean(16, false);

            array.recycle();
        }

        LayoutInflater mInflate = LayoutInflater.from(context);

        View view;
        Log.i("specialType","specialType="+specialType);
        if(specialType==0){
            view = mInflate.inflate(R.layout.layout_special_linearlayout, this, true);
        }else{
            view = mInflate.inflate(R.layout.layout_special_linearlayout_wrap, this, true);
        }

        //分割线
        topLineView = view.findViewById(R.id.topLineView);
        bottomLineView = view.findViewById(R.id.bottomLineView);

        //左边小图标
        img_titleIcon = (ImageView) view.findViewById(R.id.img_titleIcon);
        //标题
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        //右箭头小图标
        img_nextIcon = (ImageView) view.findViewById(R.id.img_nextIcon);
        //右边文本
        tv_rightValue = (TextView) view.findViewById(R.id.tv_rightValue);

        setVisible(topLineView,hasTopLine);
        setVisible(bottomLineView,hasBottomLine);
        setVisible(img_titleIcon,hasImage);
        setVisible(img_nextIcon,hasNextArrow);
        setNextImageVisible(hasNextArrow);

        tv_title.setText(titleText);
        // titleLeft goes through DisplayUtil.dip2px, and the result becomes the title's left
        // padding in pixels; 0 or less keeps the layout's own padding.
        if(titleLeft>0){
            tv_title.setPadding(DisplayUtil.dip2px(context,titleLeft), 0, 0, 0);
        }

        tv_rightValue.setText(rightText);
        // The hint and its colour are applied only when the initial right text is empty; later
        // setRightText calls leave them alone.
        if(CommonFunction.isEmpty(rightText)){
            tv_rightValue.setHint(rightTextHint);
            tv_rightValue.setHintTextColor(rightTextHintColor);
        }

        img_titleIcon.setImageDrawable(imageIcon);
        // getDimension returns pixels, so each size goes through DisplayUtil.px2sp before being
        // set with the sp unit.
        titleTextSize = DisplayUtil.px2sp(context, titleTextSize);//转换成sp
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleTextSize);
        rightTextSize = DisplayUtil.px2sp(context, rightTextSize);
        tv_rightValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);

        // Any positive rightValueRight gives the same 5 dp right padding, converted with dip2px; 0
        // leaves the layout's padding.
        if(rightValueRight>0){
            tv_rightValue.setPadding(0, 0, DisplayUtil.dip2px(context,5), 0);
        }

        // Long right text is kept to one line and cut with an ellipsis at the end.
        if(singleLine){
            tv_rightValue.setSingleLine(true);
            tv_rightValue.setEllipsize(TextUtils.TruncateAt.END);
        }

        tv_title.setTextColor(titleTextColor);
        tv_rightValue.setTextColor(rightTextColor);

        setBackGround(clickColor, unClickColor);

    }

    //根据标志位实现显示或者隐藏
    private void setVisible(View view , boolean flag){
        if(flag){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 标题 : setBackGround 功能描述 : 设置背景 参数描述 :
     */
    private void setBackGround(int clickColor, int unClickColor) {
        // States are matched in the order they are added and the first match wins: pressed shows
        // clickColor, not pressed shows unClickColor, and the empty state set matches anything
        // left over.
        StateListDrawable colorDrawable = new StateListDrawable();
        final int selectedState = android.R.attr.state_pressed;
        final ColorDrawable clickColorDrawable = new ColorDrawable(clickColor);
        final ColorDrawable unClickColorDrawable = new ColorDrawable(
                unClickColor);

        colorDrawable.addState(new int[]{selectedState}, clickColorDrawable);
        colorDrawable.addState(new int[]{-selectedState}, unClickColorDrawable);
        colorDrawable.addState(new int[]{}, unClickColorDrawable);

        Drawable d = colorDrawable;
        // The callback lets the drawable ask this view to redraw when its state changes.
        d.setCallback(this);

        setBackgroundDrawable(d);
    }

    // 右侧箭头
    public void setNextImageVisible(boolean flag) {
        // Does nothing if the arrow view was not found.
        if (flag) {
            if (img_nextIcon != null) {
                img_nextIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (img_nextIcon != null) {
                img_nextIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setRightTextBackground(int resid) {
        if (tv_rightValue != null) {
            tv_rightValue.setBackgroundResource(resid);
        }
    }

    public void setTitleIcon(int resid) {
        if (img_titleIcon != null) {
            img_titleIcon.setImageResource(resid);
        }
    }

    // ============================================== set/get方法
    public String getRightText() {
        // Unlike the setters, this does not check tv_rightValue for null.
        return tv_rightValue.getText().toString();
    }

    public void setRightText(CharSequence rightText) {
        if (tv_rightValue != null) {
            tv_rightValue.setText(rightText);
            // Runs after the new text is laid out, when getLineCount is known: a value that fits
            // one line is right-aligned, and one that wraps to two lines is left-aligned.
            tv_rightValue.post(new Runnable() {
                @Override
                public void run() {
                    if(tv_rightValue.getLineCount() > 1){
                        tv_rightValue.setGravity(Gravity.LEFT) ;
                    }else {
                        tv_rightValue.setGravity(Gravity.RIGHT) ;
                    }
                }
            });
        }

    }

    public void setRightTextColor( int color){
        if(tv_rightValue != null){
            tv_rightValue.setTextColor(color);
        }
    }

    /**
     * Sets gravity at once; a runnable still pending from the one-argument setRightText can
     * replace it afterwards.
     */
    public void setRightText(CharSequence rightText, int gravity) {
        if (tv_rightValue != null) {
            tv_rightValue.setText(rightText);
            tv_rightValue.setGravity(gravity);
        }
    }

    public void setTitleText(String titleText) {
        if (tv_title != null) {
            tv_title.setText(titleText);
        }
    }
    
    public void setFakeBoldText(){
        // Fake bold thickens the title's existing glyphs through its paint rather than switching
        // to a bold typeface; tv_title is not null-checked here.
        TextPaint paint = tv_title.getPaint();
        paint.setFakeBoldText(true);
    }

}

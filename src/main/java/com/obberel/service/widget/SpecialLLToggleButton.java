/*
 * Compound row view holding a title, an editable value with an optional delete icon and a
 * ToggleButton, configured from specialLLToggleButton XML attributes. initView reads the
 * attributes when given, inflates item_special_ll_toggle_button into this layout, and wires focus,
 * text, toggle and delete listeners. The focus listener stores focus in isChecked, which
 * MyTextWatcher also reads, so both decide the delete icon's visibility from focus and from
 * whether the text is empty. Toggle changes go to OnChangeLister and text changes go to
 * MyChangeTextListener; both are registered through setters after construction.
 */
package com.obberel.service.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;

public class SpecialLLToggleButton   extends  LinearLayout {

    private Context context ;

    private String title ;
    private float titleSize ;
    private int titleColor ;

    private String value ;
    private float valueSize ;
    private int valueColor,toggleBg ;

    private String hint ;
    private int inputType;

    private boolean hasTopLine ;
    private boolean hasBottomLine ;
    private boolean hasText ;
    private boolean isNeedShowDel ;//编辑框是否需要显示删除图标

    private EditText etValue ;
    private  ImageView imgDel ;

    private OnChangeLister listener ;

    /**
     * The XML default is true, but the one-argument constructor skips attribute reading, so a view
     * built in code keeps this false and its edit field hidden.
     */
    private boolean stbEditor = false;//编辑框是否显示
    /**
     * Not the toggle state: it mirrors whether the edit field has focus, for MyTextWatcher to
     * read.
     */
    private boolean isChecked ;

    //文本改变监听
    private MyChangeTextListener changeTextListener ;

    public interface MyChangeTextListener{
        void afterTextChange(String text , boolean isEmpty);
    }

    public SpecialLLToggleButton(Context context,AttributeSet attrs){
        super(context, attrs);
        this.context = context ;
        this.initView(attrs);
    }
    public SpecialLLToggleButton(Context context){
        super(context);
        this.context = context;
        this.initView(null);
    }

    private void initView(AttributeSet attrs) {
        // Without attrs nothing here runs: both divider flags and isNeedShowDel stay false, title,
        // value and hint stay null, and the sizes and colors stay 0.
        if(attrs !=null) {
            // The indices are positions in the specialLLToggleButton styleable, so they must
            // follow the order of its declared attributes.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.specialLLToggleButton);
            this.title = array.getString(0);
            this.titleSize = array.getDimension(1, 18);
            this.titleColor = array.getColor(2, getResources().getColor(R.color.specialTitleColor));
            this.value = array.getString(7);
            this.valueSize = array.getDimension(9, 32);
            this.valueColor = array.getColor(8, getResources().getColor(R.color.specialTitleColor));
            this.toggleBg = array.getColor(12, getResources().getColor(R.color.toggle_bg));
            this.hint = array.getString(5);
            this.inputType = array.getInt(13, 0);

            this.hasTopLine = array.getBoolean(3, true);
            this.hasBottomLine = array.getBoolean(4, true);
            this.hasText = array.getBoolean(11, true);
            this.isNeedShowDel = array.getBoolean(14,false);

            this.stbEditor = array.getBoolean(10, true);
            array.recycle();
        }

        // With this as root, the inflated views become children of this layout, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_special_ll_toggle_button,this);

        View topLineView = view.findViewById(R.id.hasTopLine);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        etValue = (EditText) view.findViewById(R.id.et_value);
         imgDel = (ImageView) view.findViewById(R.id.img_del);

        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.tb_check);

        View bottomLineView = view.findViewById(R.id.hasBottomLine);

        //根据属性显示或者隐藏
        isVisible(topLineView,hasTopLine);
        isVisible(etValue,stbEditor);
        isVisible(bottomLineView,hasBottomLine);

        tv_title.setText(title);
        tv_title.setTextColor(titleColor);
        titleSize = DisplayUtil.px2dip(context,titleSize);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleSize);

        etValue.setText(value);
        etValue.setHint(hint);
        etValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                isChecked = hasFocus;
                if (isNeedShowDel) {
                    // The icon shows only while the field is focused with non-empty text; losing
                    // focus or emptying the field hides it.
                    if (!hasFocus || CommonFunction.isEmpty(etValue.getText())) {
                        imgDel.setVisibility(View.GONE);
                    } else if (!CommonFunction.isEmpty(etValue.getText()) && hasFocus) {
                        imgDel.setVisibility(View.VISIBLE);
                    } else {
                        imgDel.setVisibility(View.GONE);
                    }
                }else {
                    imgDel.setVisibility(View.GONE);
                }
            }
        });
        etValue.setTextColor(valueColor);
        //文本改变监听
        etValue.addTextChangedListener(new MyTextWatcher());
        valueSize = DisplayUtil.px2sp(context,valueSize);
        etValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,valueSize);

        // The listener field is read at each change, so setOnChangeListener can be called any time
        // after construction.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    listener.onChange(b);
                }
            }
        });

        imgDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires MyTextWatcher with an empty value, which hides the icon
                // when a change listener is registered.
                etValue.setText("");
            }
        });

    }

    //根据标志位实现显示或者隐藏
    private void isVisible(View view , boolean flag){
        if(flag){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    public void setOnChangeListener(OnChangeLister  listener){
        this.listener = listener ;
    }

    //动态密码框的切换
    @SuppressLint("InlinedApi")
    public void changePwdVisible(boolean flag){
        // Both variants keep numeric input; true shows the digits and false masks them.
        if(flag){
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // Puts the cursor after the last character once the input type has changed.
        etValue.setSelection(etValue.getText().length());
    }

    public interface OnChangeLister{
        void onChange(boolean isChecked);
    }

    /**
     * 标题：MyTextWatcher
     * 功能类型：内部类
     * 功能描述：监听文本变化
     */
    public class MyTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String value = s.toString();

            // Icon updates here happen only while a change listener is registered; without one,
            // the icon changes only on focus changes.
            if (changeTextListener != null) {
                boolean isEmpty = CommonFunction.isEmpty(value);
                if (isEmpty) {
                    if (isNeedShowDel) {
                        imgDel.setVisibility(View.GONE);
                    }
                } else {
                    // Non-empty text shows the icon only if the field has focus, matching the
                    // focus listener's rule.
                    if(isNeedShowDel && isChecked){
                        imgDel.setVisibility(View.VISIBLE);
                    }
                }
                changeTextListener.afterTextChange(value, isEmpty);
            }

        }
    };

    public void setMyChangeTextListener(MyChangeTextListener listener){
        changeTextListener = listener;
    }

    public String getValue(){
        String str = null ;
        if(etValue != null){
            str = etValue.getText().toString();
        }

        return str ;
    }

    public void setValue(String value){
        if(etValue != null){
            etValue.setText(value);
        }

    }

}

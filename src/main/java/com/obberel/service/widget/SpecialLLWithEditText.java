package com.obberel.service.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.service.R;

/**
 * 左边标题、右边输入框的一行。
 * 布局属性：slet_leftText（标题）、android:hint、android:inputType。
 * 文本每次改变都通过MyChangeTextListener回调当前文本和是否为空。
 */
public class SpecialLLWithEditText extends LinearLayout {

    private TextView tvLeft;
    private EditText etValue;

    //文本改变监听
    private MyChangeTextListener changeTextListener;

    public interface MyChangeTextListener {
        void afterTextChange(String text, boolean isEmpty);
    }

    public SpecialLLWithEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public SpecialLLWithEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_spcial_with_edittext, this, true);
        tvLeft = (TextView) view.findViewById(R.id.tv_title);
        etValue = (EditText) view.findViewById(R.id.et_value);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpecialLLWithEditText);
        String leftText = array.getString(R.styleable.SpecialLLWithEditText_slet_leftText);
        tvLeft.setText(leftText);
        // 没有标题时（标题写在控件外面）不占位置
        tvLeft.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        etValue.setHint(array.getString(R.styleable.SpecialLLWithEditText_android_hint));
        etValue.setInputType(array.getInt(R.styleable.SpecialLLWithEditText_android_inputType,
                InputType.TYPE_CLASS_TEXT));
        array.recycle();

        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeTextListener != null) {
                    changeTextListener.afterTextChange(s.toString(), TextUtils.isEmpty(s));
                }
            }
        });
    }

    public void setMyChangeTextListener(MyChangeTextListener listener) {
        changeTextListener = listener;
    }

    public String getText() {
        return etValue.getText().toString();
    }

    public void setText(String text) {
        etValue.setText(text);
    }

    /**
     * @param text  标题
     * @param width 标题宽度（像素），用来让几行的输入框左边对齐
     */
    public void setLeftText(String text, int width) {
        tvLeft.setText(text);
        tvLeft.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = tvLeft.getLayoutParams();
        params.width = width;
        tvLeft.setLayoutParams(params);
    }

    /**
     * 输入框内边距，单位dp
     */
    public void setEditTextPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        etValue.setPadding((int) (left * density), (int) (top * density),
                (int) (right * density), (int) (bottom * density));
    }

    /**
     * 数字密码明文/密文切换
     *
     * @param visible true：明文显示
     */
    public void changeNumberPwdVisible(boolean visible) {
        if (visible) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // 切换后光标保持在末尾
        etValue.setSelection(etValue.getText().length());
    }
}

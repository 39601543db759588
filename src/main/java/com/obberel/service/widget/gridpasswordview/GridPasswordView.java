package com.obberel.service.widget.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.service.R;

/**
 * 六格密码输入框。
 * 底下是一个透明的输入框接收键盘输入（最多6位），上面的六个格子显示已输入的位数：
 * 默认每位显示成圆点，setPasswordVisibility(true)后显示明文。
 * 每次输入变化回调onTextChanged，输满6位时再回调onInputFinish。
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private EditText inputView;
    private TextView[] cells = new TextView[PASSWORD_LENGTH];
    private boolean passwordVisibility;
    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        /**
         * 输入内容改变
         */
        void onTextChanged(String psw);

        /**
         * 输满6位
         */
        void onInputFinish(String psw);
    }

    public GridPasswordView(Context context) {
        super(context);
        initView(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inputView = new EditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 格子在输入框上面，不接收点击，点格子就是点输入框
        LinearLayout cellLayout = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(1, getResources().getColor(R.color.line));
        cellLayout.setBackgroundDrawable(border);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(getResources().getColor(R.color.line));
                cellLayout.addView(divider, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextSize(20);
            cells[i].setTextColor(getResources().getColor(R.color.tv_col3));
            cellLayout.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(cellLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setPasswordType(PasswordType.NUMBER);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                showCells(psw);
                if (listener != null) {
                    listener.onTextChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    private void showCells(String psw) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < psw.length()) {
                cells[i].setText(passwordVisibility ? String.valueOf(psw.charAt(i)) : DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    @Override
    public void clearPassword() {
        inputView.setText("");
    }

    @Override
    public void setPassword(String passWord) {
        inputView.setText(passWord);
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void setPasswordVisibility(boolean passwordVisibility) {
        this.passwordVisibility = passwordVisibility;
        showCells(getPassWord());
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisibility);
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        switch (passwordType) {
            case TEXT:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }
}

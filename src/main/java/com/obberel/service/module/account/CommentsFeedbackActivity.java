/*
 * Collects free-text feedback, shows how many of 120 characters remain, and posts it to the
 * server, closing the screen when the handler receives FLAG_SUCCESS. Two listeners watch the text
 * box: the TextWatcher updates the remaining count, and the annotated etComments method sets
 * isNext and the submit button's check flag. Leaving by the back arrow or by the system back key
 * goes through checkContent, which asks for confirmation when any text has been typed.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.widget.DialogTips;
import com.obberel.service.widget.SpecialButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comments_feedback)
public class CommentsFeedbackActivity extends BaseActivity {
    @ViewById(R.id.iv_back)
    ImageView ivBack;
    @ViewById(R.id.et_comments)
    EditText etComments;
    @ViewById(R.id.tv_length)
    TextView tvLength;
    @ViewById(R.id.btn_submit)
    SpecialButton btnSubmit;

    /**
     * Set only by etComments(). It is true whenever the box holds at least one character, spaces
     * included.
     */
    private boolean isNext; // 未输入内容时，不能点击

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// FLAG_SUCCESS shows the success toast and closes the screen; other codes do nothing.
			case ConstantFlag.FLAG_SUCCESS:
				ToastUtil.show("反馈成功");
				finishActivity();
				break;

			default:
				break;
			}
		}
	};

    @AfterViews
    void afterViews() {
        setBackImage(R.drawable.ic_title_back);
        setTitle("意见反馈");

        tvLength.setText("(不超过120字)");

        setBottomLineVisible(true);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String string = etComments.getText().toString();
                // Whitespace-only input passes the isNext check but fails the trimmed test, so
                // nothing is sent. When a request is sent, it carries the full untrimmed text.
                if (!CommonFunction.isEmpty(string.trim()) && isNext) {
					feedBckRequest(string);
                }
                // The analytics event is logged on every tap, whether or not a request was sent.
                UmengUtil.onEvent(context, "my_suggest_commit");
            }
        });

        // The multi-line flag, together with wrapping instead of horizontal scrolling, lets long
        // feedback break across lines.
        etComments.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etComments.setSingleLine(false);
        etComments.setHorizontallyScrolling(false);
        etComments.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Remaining count is 120 minus the current length, so 30 characters shows 90. The
                // value is not clamped, so 125 characters shows -5.
                int length = 120 - etComments.getText().toString().length();
                tvLength.setText("剩余可输入字数：" + length);
            }
        });

    }

    /**
     * Bound by name to the et_comments view, so it runs on each text change alongside the
     * TextWatcher above. An empty box sets isNext to false and passes true to setIsNeedCheck.
     */
    @TextChange
    void etComments() {
        int length = etComments.getText().toString().length();
        if (length > 0) {
            isNext = true;
            btnSubmit.setIsNeedCheck(false);
        } else {
            isNext = false;
            btnSubmit.setIsNeedCheck(true);
        }
    }

    @Click
    void ivBack() {
        checkContent();
    }

	/*******************************************************************************
	 * 监测用户是否有未提交的内容 1 如果有输入内容，提示是否真要退出 2 如果无输入内容，直接返回
	 ******************************************************************************/
    private void checkContent() {
        String string = etComments.getText().toString();

        // Unlike submit, this check does not trim the text, so spaces alone still bring up the
        // confirmation dialog.
        if (!CommonFunction.isEmpty(string)) {
            DialogTips.showDialog(context, null, "退出此次意见反馈？", "取消", "退出",
                    new DialogTips.OnClickCancelListener() {

						@Override
						public void clickCancel(View view) {
							DialogTips.dismissDialog();

						}

					}, new DialogTips.OnClickSureListener() {

						@Override
						public void clickSure(View view) {
							DialogTips.dismissDialog();
							finishActivity();

						}

					});
        } else {
            finishActivity();
        }
    }

	private void feedBckRequest(String string) {
		HttpForServer.getInstance().feedBack(string, context, handler);
	}

    @Override
    public void onBackPressed() {
        checkContent();
    }

	/**
	 * Each exit path ends here, so the same slide-out animation is applied after finish().
	 */
	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

/*
 * Collects a phone number and, depending on the mStartActivity extra, asks the server either to
 * check it for registration or to verify it and send an SMS for a password reset, then passes the
 * number on to InputVerificationCodeActivity_. The Next button is unlocked through mIsNext once
 * the field holds 11 characters, and onClick checks that flag before validating with
 * CommonFunction.isMobileNO. The role, company and region extras are carried through unchanged.
 * The current instance is published in a static field for getInstantActivity and cleared in
 * onDestroy.
 */
package com.obberel.service.module.account;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_input_phonenumber)
public class InputPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in initView and read through getInstantActivity; it is null before the first initView
	 * and after that instance is destroyed.
	 */
	private static InputPhoneNumberActivity inputPhoneNumberActivity;
	
	@ViewById(R.id.set_phone)
	SpecialLLWithEditText setPhone;
	@ViewById(R.id.btn_next)
	SpecialButton btnNext;
	@ViewById(R.id.tv_webTips)
	TextView tvWebTips;

	/**
	 * True means Next is still locked; the text listener sets it to false when the field reaches
	 * 11 characters, and onClick only shows a toast while it is true.
	 */
	private boolean mIsNext = true;
	private RequestTaskManager manager;
	@Extra
	int mRole;
	@Extra
	String mExpcompany;
	@Extra
	String mRegional;

	/**
	 * "ForgetPwd" or "Register" selects the request sent on Next; with any other value or an empty
	 * one, a valid number produces no request.
	 */
	@Extra
	String mStartActivity;
	
	/**
	 * May return null if no instance has run initView yet or the last one was destroyed.
	 */
	public static InputPhoneNumberActivity getInstantActivity() {
		return inputPhoneNumberActivity;
	}

	@AfterViews
	void initView() {
		inputPhoneNumberActivity = this;
		setBackListener(imgBack, 0);
		setTitle("输入手机号");
		String webTips = context.getResources().getString(R.string.webTips);
		String webProtol = context.getResources().getString(R.string.webProtol);
		// The protocol text is wrapped in an HTML font tag and parsed with Html.fromHtml, so only
		// that part of the label is shown in blue.
		tvWebTips.setText(Html.fromHtml(webTips + "<font color=\"#3b7be2\">" + webProtol + "</font>"));
		btnNext.setOnClickListener(this);
		tvWebTips.setOnClickListener(this);

		btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
		setPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				// Only the length is checked here, so "1234567890a" still unlocks Next; the real
				// number format is checked in onClick by isMobileNO.
				if (text.length() == 11) {
					mIsNext = false;
					updateButtonState();
				} else {
					btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
				}
			}
		});
		manager = new RequestTaskManager();
	}

	private void updateButtonState() {
		if (!mIsNext) {
			btnNext.setIsNeedCheck(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_next:
			if (mIsNext) {
				ToastUtil.show(context, "请输入11位有效的手机号");
			} else {

				final String phone = setPhone.getText().toString();
				if (!CommonFunction.isMobileNO(phone)) {
					ToastUtil.show(context, "请输入11位有效的手机号");
					return;
				}
				// ForgetPwd goes to verifiAndSendRequest, which triggers the SMS on the server
				// side, and Register goes to checkPhoneValidRequest.
				if (!CommonFunction.isEmpty(mStartActivity) && "ForgetPwd".equals(mStartActivity)) {

					verifiAndSendRequest(phone);
				} else if (!CommonFunction.isEmpty(mStartActivity) && "Register".equals(mStartActivity)) {

					checkPhoneValidRequest(phone);
				}
			}
			break;
		case R.id.tv_webTips:
			// Opens the registration agreement page in another screen through ActivityToActivity.
			ActivityToActivity.toActivity(context, 10002, "http://www.cabinet-app.example/wenzhang/yonghuxieyi.html",
					"2", "云柜用户注册协议");
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 验证手机号是否可用
	 * 
	 */
	public void checkPhoneValidRequest(final String phone) {

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("tel", phone);

		// Posts the number to the availability check; the tag string lets the shared handler tell
		// this request apart from others.
		manager.requestDataByPost(context, true, "/EboxCI/app/verifiName.do", "checkPhoneValidRequest", values,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String tag) {
						// On success the captured phone, rather than the current field text, is
						// forwarded to the code screen.
						startActivity(phone);
					}

					@Override
					public void onFailure(Object result, String tag, String errMsg) {
						ToastUtil.show(context, result.toString());
					}
				});
	}

	/**
	 * Description: 发送短信
	 * 
	 */
	public void verifiAndSendRequest(final String phone) {

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("tel", phone);

		manager.requestDataByPost(context, true, "/EboxCI/app/verifiAndSend.do", "verifiAndSendRequest", values,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String tag) {
						startActivity(phone);
					}

					@Override
					public void onFailure(Object result, String tag, String errMsg) {
						ToastUtil.show(context, result.toString());
					}
				});
	}

	private void startActivity(String phone) {
		// Forwards every extra so the later screens still know the flow type, role, company and
		// region.
		InputVerificationCodeActivity_.intent(context).mPhone(phone).mStartActivity(mStartActivity).mRole(mRole)
				.mExpcompany(mExpcompany).mRegional(mRegional).start();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer
		// instance that has already replaced it is not cleared.
		if (inputPhoneNumberActivity == this) {
			inputPhoneNumberActivity = null;
		}
		super.onDestroy();
	}

}

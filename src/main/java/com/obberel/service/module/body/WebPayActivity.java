/*
 * Loads a payment page in a WebView and broadcasts to this app whether navigation reached the
 * completion address. afterview takes the URL from the pay_url extra, or from the "pay_info"
 * shared preference when the extra is empty, configures the page, and closes at once if there is
 * still no URL. shouldOverrideUrlLoading sets result to 1 when a link starts with the completion
 * prefix, then leaves through onBackPressed. onBackPressed broadcasts "weixin_pay" carrying result
 * and finishes, so backing out any other way reports 0. A back key press first moves back through
 * WebView history, and reaches onBackPressed only when there is no earlier page.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.LogUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.model.UserInfo;

import java.lang.reflect.Method;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebPayActivity extends BaseActivity {

	@ViewById(R.id.pb_progress)
	ProgressBar pbProgress;

	@Extra
	String pay_url;

	@ViewById(R.id.wv_commonWebView)
	WebView wvCommonWebView;

	@ViewById(R.id.ll_content)
	LinearLayout llContent;

	UserInfo user;

	void ininview() {
		user = UserInfo.getUserInfo(context);
		setBackListener(imgBack);
		setTitle("支付宝支付");
		// The header bar is hidden, so the back button and title set above are not shown.
		rlHeader.setVisibility(View.GONE);
	}

	String getUrl() {
		String content = (String) CommonFunction.initSharedPreferences(context,
				"pay_info").getData("pay_info", "");
		return content;
	}

	@SuppressLint("NewApi")
	@AfterViews
	void afterview() {
		// A non-empty extra takes priority over the saved preference.
		pay_url = TextUtils.isEmpty(pay_url) ? getUrl() : pay_url;
		ininview();

		// 使用webview
		WebSettings settings = wvCommonWebView.getSettings();

		// Wide viewport together with overview mode fits the page to the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);// 不保存表单数据
		settings.setSupportZoom(false);
		// On API 11 and later, built-in zoom is enabled but its on-screen controls are hidden.
		// Below 11, getControlls hides them through reflection.
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);
		} else {
			getControlls();
		}

		wvCommonWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown on every progress update and hidden again at 100.
				pbProgress.setVisibility(View.VISIBLE);
				pbProgress.setProgress(newProgress);

				if (newProgress == 100) {
					pbProgress.setVisibility(View.GONE);
					setBottomLineVisible(true);
				}
			}

		});

		wvCommonWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.logE(context, url);
				if (url.startsWith("http://www.paydone.example/")) {
					// result must be set before onBackPressed, because that call builds the
					// broadcast from it.
					result = 1;
					onBackPressed();
				}
				// The default WebViewClient answer is false, so the WebView still loads the URL,
				// even on the completion path.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		wvCommonWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				// Returning true consumes the key while there is page history. Otherwise false
				// lets the activity handle back, which reaches onBackPressed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& wvCommonWebView.canGoBack()) {
					wvCommonWebView.goBack(); // goBack()表示返回WebView的上一页面
					onKey = true;
				}
				return onKey;
			}
		});

		if (!CommonFunction.isEmpty(pay_url)) {
			pbProgress.setVisibility(View.VISIBLE);
			wvCommonWebView.loadUrl(pay_url);
		} else {
			ToastUtil.show(context, "url为空");
			finish();
		}

	}

	/**
	 * Looks up getZoomButtonsController on WebView by reflection and hides its container; any
	 * exception is printed and otherwise ignored.
	 */
	private void getControlls() {
		try {
			Class<?> webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
			ZoomButtonsController controller = (ZoomButtonsController) method
					.invoke(wvCommonWebView);
			controller.getContainer().setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 means completion was not reached; only the completion-prefix branch sets it to 1.
	 */
	int result = 0;

	public Intent getIntent1() {
		Intent intent = new Intent("weixin_pay");
		// setPackage limits delivery of the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra("result", result);
		return intent;
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(getIntent1());
		finish();
		// The slide transition is applied right after finish so it is used for this exit.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}

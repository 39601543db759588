/*
 * Shows a URL passed as an intent extra in a WebView, hiding the header for type "1" and showing a
 * title for types "2" and "3". When the title equals the lucky-draw title that SignNewActivity
 * passes, it exposes a bridge named "android" and calls the page's runAndroidMethod() after each
 * page load. The page calls back with a number, which is stored and sent as a draw request. The
 * success message on the handler then adds that number to the user's integrals and shows a dialog.
 * An empty URL shows a toast and closes the screen.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.common.LogUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.widget.DialogTips;

import java.lang.reflect.Method;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * web视图
 *
 */
@EActivity(R.layout.activity_webview)
public class WebActivity extends BaseActivity {
    @ViewById(R.id.wv_commonWebView)
    WebView wvCommonWebView;
    @ViewById(R.id.ll_content)
    LinearLayout llContent;
    @Extra
    String url;
    @Extra
    String title;
    @ViewById(R.id.pb_progress)
    ProgressBar pbProgress;
    @Extra
    String type;
    @ViewById(R.id.iv_back)
    ImageView ivBack;
    /**
     * Holds the number last sent by the page. The handler reads it when the reply arrives, so a
     * newer call made before that reply replaces it.
     */
    private String drawNum;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
                if (msg.what==ConstantFlag.FLAG_SUCCESS) {
                    // "0" shows only a thank-you dialog and leaves the integrals unchanged.
                    if ("0".equals(drawNum)) {
                        getIntgalNotice("亲，感谢你的参与");
                    }else {
                        if (BaseApplication.getUserInfo()!=null) {
                            String str_integrals = BaseApplication.getUserInfo().getIntegrals();
                            // Empty stored integrals count as 0; a stored "20" with a draw of "5"
                            // becomes "25". parseInt throws on text that is not a number.
                            int i =TextUtils.isEmpty(str_integrals)?0:Integer.parseInt(str_integrals);
                            BaseApplication.getUserInfo().setIntegrals((Integer.parseInt(drawNum)+i)+"");
                        }
                        getIntgalNotice("亲，你获取了"+drawNum+"积分");
                    }
                }
        }

    };

    private void ininview() {
        BaseApplication.getUserInfo();
        setBackListener(imgBack);
        // TextUtils.equals handles a null type, which simply matches no branch.
        if (TextUtils.equals("1", type)) {
            rlHeader.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", type)||TextUtils.equals("3", type)) {
            setTitle(CommonFunction.isEmpty(title) ? "" : title);
            int p=DisplayUtil.dip2px(context, 18.0f);
            imgRightImage.setPadding(p, p, p, p);
            imgBack.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @AfterViews
    void afterview() {
        Log.e("web", url + "//" + type + "//" + title);
        ininview();
        WebSettings settings = wvCommonWebView.getSettings();
        // A wide viewport combined with overview mode fits the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        // From Honeycomb on, pinch zoom is enabled with the on-screen buttons hidden; older
        // versions hide the buttons through reflection in getControlls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        } else {
            getControlls();
        }
        // The bridge is registered only for the lucky-draw page, matched by exact title.
        if (TextUtils.equals("幸运大转盘", title)) {
            wvCommonWebView.addJavascriptInterface(new JsInteration(), "android");
        }
        wvCommonWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbProgress.setVisibility(View.VISIBLE);
                pbProgress.setProgress(newProgress);
                // At 100 the bar is hidden and the bottom line is shown.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);
                    setBottomLineVisible(true);
                }
                Log.e("pbProgress", newProgress + "");
            }
        });
        wvCommonWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logE(context, url);
                // The default returns false, so the WebView loads the link itself and this only
                // logs it.
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (TextUtils.equals("幸运大转盘", title)) {
                    // Invokes the page's own function after loading; the page is expected to call
                    // the bridge back.
                    view.loadUrl("javascript:runAndroidMethod()");
                }
            }
        });
        wvCommonWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back steps through the page history only on key down and only when history
                // exists; otherwise false lets the activity handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && wvCommonWebView.canGoBack()) {
                    wvCommonWebView.goBack();
                    result = true;
                }
                return result;
            }
        });
        // An empty URL closes the screen right after the toast.
        if (!CommonFunction.isEmpty(url)) {
            pbProgress.setVisibility(View.VISIBLE);
            wvCommonWebView.loadUrl(url);
        } else {
            ToastUtil.show(context, "亲，该入口尚未开通");
            finish();
        }

    }

    private void getControlls() {
        try {
            Class<?> webview = Class.forName("android.webkit.WebView");
            Method method = webview.getMethod("getZoomButtonsController");
            // Fetches the zoom controller by reflection and hides its container; any failure is
            // caught below and only printed.
            ZoomButtonsController controller = (ZoomButtonsController) method.invoke(wvCommonWebView);
            controller.getContainer().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class JsInteration {
        @JavascriptInterface
        public void runAndroidMethod(String num) {
            request(num);
        }
    }

    private void request(String drawNum) {
        this.drawNum=drawNum;
        HttpForServer.getInstance().setLuckDraw(context, handler, drawNum);
    }

    private void getIntgalNotice(String notice) {
        // The dialog's only action is the listener, which dismisses it.
        DialogTips.showDialog(context, "提示",notice, null,
                "返回", null, new DialogTips.OnClickSureListener() {

                    @Override
                    public void clickSure(View v) {
                        DialogTips.dismissDialog();
                    }
                });

    }
}

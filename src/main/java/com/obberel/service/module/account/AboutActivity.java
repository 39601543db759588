/*
 * Drives the about screen. It shows the app name plus version in a text view and wires three rows
 * to one click handler. The version row opens a web page whose address comes from the cached user
 * info, and the feedback row opens the feedback screen. The annotation-generated subclass binds
 * the views before afterView runs, and afterView then sets the title, back button, version text
 * and listeners.
 */
package com.obberel.service.module.account;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.SpecialLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.sll_versions_explain)
    SpecialLinearLayout sllVersionsExplain;
    @ViewById(R.id.sll_feedback)
    SpecialLinearLayout sllFeedback;
    @ViewById(R.id.sll_grade)
    SpecialLinearLayout sllGrade;
    @ViewById(R.id.tv_version)
    TextView tvVersion;

    @AfterViews
    void afterView() {
        tvTitle.setText("关于");
        setBackListener(imgBack, 0);
        tvVersion.setText(getVersion());
        initListener();
    }

    /**
     * Appends versionName straight after the app name with no separator, e.g. name plus 1.2 reads
     * as name1.2. If the package lookup throws, it returns the name alone.
     */
    public String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            return getString(R.string.app_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.app_name);
        }
    }

    private void initListener() {
        sllVersionsExplain.setOnClickListener(this);
        sllFeedback.setOnClickListener(this);
        sllGrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sll_versions_explain:
                UserInfo userInfo = UserInfo.getUserInfo(context);
                // Each link in the chain is checked because the user info may be absent or may
                // lack an explain section. A missing or empty version address only shows a toast
                // and opens nothing.
                if (userInfo != null && userInfo.getExplain() != null && !CommonFunction.isEmpty(userInfo.getExplain().getVersion())) {
                    WebActivity_.intent(context).url(userInfo.getExplain().getVersion()).title("版本说明").start();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else {
                    ToastUtil.show(context, "暂未获取到版本说明地址");
                }
                break;
            case R.id.sll_feedback:
                // Feedback needs no user data, so this row always opens the next screen.
                CommentsFeedbackActivity_.intent(this).start();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.sll_grade:
                break;
        }
    }
}

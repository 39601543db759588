/*
 * Collects an installation application from a community name, property company, a region picked
 * from a city chooser, a detailed address, a note and a phone number, then submits it. Every text
 * change and every region pick calls isNext, which re-reads all fields into the private strings
 * and sets the next button's check flag. A tap on the button calls isNext again, checks the phone
 * format and calls request. request sends the strings through HttpForServer with the handler, and
 * the handler closes the form on a success message. request depends on isNext having just filled
 * the fields.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.module.account.ChooseCityActivity_;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;
import com.obberel.service.widget.SpecialLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_apply_for)
public class ApplyForBoxActivity extends BaseActivity {

    private String community = "";
    private String company = "";
    private String address;
    private String comment;
    private String mobile;
    private String addressInfo;
    /**
     * Set only from the city chooser's result, so it stays null until a region is picked and is
     * sent as it is.
     */
    String areaId;

    @ViewById(R.id.af_name)
    SpecialLLWithEditText name;

    @ViewById(R.id.af_address)
    SpecialLinearLayout mAddress;

    @ViewById(R.id.af_address_info)
    SpecialLLWithEditText mAddressInfo;

    @ViewById(R.id.af_other)
    SpecialLLWithEditText other;

    @ViewById(R.id.af_wuye)
    SpecialLLWithEditText wuye;

    @ViewById(R.id.af_phone)
    SpecialLLWithEditText phone;

    @ViewById(R.id.af_next)
    SpecialButton next;

    @AfterViews
    void afterview() {
        // 初始化视图
        initview();
        // All fields start empty, so the button starts in its checked state until isNext passes.
        next.setIsNeedCheck(true);

        name.setMyChangeTextListener(myListener);
        mAddressInfo.setMyChangeTextListener(myListener);
        other.setMyChangeTextListener(myListener);
        wuye.setMyChangeTextListener(myListener);

        phone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

            @Override
            public void afterTextChange(String text, boolean isEmpty) {
                // The form is only re-evaluated at exactly 11 characters, and any other length
                // forces the check flag back on. A complete form with a 10-digit phone therefore
                // stays blocked. The keyboard is hidden as soon as the 11th digit is typed.
                if (text.length() == 11) {
                    if (isNext()) {
                        next.setIsNeedCheck(false);
                    } else {
                        next.setIsNeedCheck(true);
                    }
                    // 隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(ApplyForBoxActivity.this
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    next.setIsNeedCheck(true);
                }
            }
        });
    }

    void initview() {
        setTitle("申请安装");
        setBackListener(imgBack);
    }

    /**
     * 输入变化时 改变下一步按钮状态
     */
    private SpecialLLWithEditText.MyChangeTextListener myListener = new SpecialLLWithEditText.MyChangeTextListener() {

        @Override
        public void afterTextChange(String text, boolean isEmpty) {
            if (isNext()) {
                next.setIsNeedCheck(false);
            } else {
                next.setIsNeedCheck(true);
            }
        }
    };

    @Click(R.id.af_address)
    void getAddress() {
        // 选择地址
        ChooseCityActivity_.intent(context).startForResult(1);
        overridePendingTransition();
    }

    @Click(R.id.af_next)
    void next() {
        if (isNext()) {
            // 统计申请数量
            UmengUtil.onEvent(context, "install_commit_button");
            // For example "13800000000" passes, with length 11 and first digit "1". "23800000000"
            // or a 10-digit number only shows the format toast.
            if (mobile.length() == 11
                    && "1".equals(mobile.substring(0, 1))) {
                // 发请求
                request();
            } else {
                ToastUtil.show("手机号格式有误");
            }

        } else {
            ToastUtil.show("请完善信息");
        }
    }

    /**
     * Only community, address, mobile and addressInfo are required, while the property company and
     * the note may be empty. The method also refreshes every field, which request relies on.
     */
    private boolean isNext() {
        community = name.getText().toString();
        company = wuye.getText().toString();
        address = mAddress.getRightText().toString();
        addressInfo = mAddressInfo.getText().toString();
        comment = other.getText().toString();
        mobile = phone.getText().toString();

        if (!TextUtils.isEmpty(community) && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(addressInfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理申请提交结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only FLAG_SUCCESS shows success and closes the form; any other message is ignored
            // and the form stays open.
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
                ToastUtil.show("申请提交成功");
                onBackPressed();
            }
        }
    };

    private void request() {
        // The chosen region and the detail are joined with a space, for example "A B C" plus "Room
        // 3" gives "A B C Room 3". Repeated taps don't stack suffixes because isNext reassigns
        // address before each call.
        address = address + " " + addressInfo;
        // An optional field that is blank or holds only whitespace is sent as "空" instead of an
        // empty string.
        company = company.trim().length() == 0 ? "空" : company;
        comment = comment.trim().length() == 0 ? "空" : comment;
        HttpForServer.getInstance().commitBox(context, handler, community,
                company, areaId, address, comment, mobile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startForResult(1) in getAddress. The three returned names are
        // joined with spaces into the address row, and the form is then re-checked because the
        // address is a required field.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            areaId = data.getStringExtra("id");
            mAddress.setRightText(data.getStringExtra("name1") + " "
                    + data.getStringExtra("name2") + " "
                    + data.getStringExtra("name3"), 3);
            if (isNext()) {
                next.setIsNeedCheck(false);
            } else {
                next.setIsNeedCheck(true);
            }
        }
    }

}

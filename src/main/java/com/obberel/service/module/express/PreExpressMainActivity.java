/*
 * Collects a parcel tracking code, always from a scan or the launching screen, plus a receiver
 * phone. It then creates a stored record or, when launched with activityTag 2, changes the phone
 * of an existing one. A scan result goes to getPreExpress, and the lookup reply sets isNewRecord
 * and the stored tel. Every text change recomputes whether the save button needs checking. A save
 * click validates input and confirms in a dialog whose confirm path sends the add-or-update
 * request. That reply clears the form and, in edit mode, returns 101 and finishes. Scanning, the
 * phone field and the list link are gated on checkstatus "1".
 */
package com.obberel.service.module.express;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.code.CaptureActivity_;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.swipemenulistview.PreExpressObj;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.DialogTips;
import com.obberel.service.widget.SpecialButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 预存页面
 * 
 */
@EActivity(R.layout.activity_preexpress_first)
public class PreExpressMainActivity extends BaseActivity {

    @Extra
    String expTel;
    @Extra
    String expCode;
    @Extra
    int activityTag;// 1:是二维码扫描进入 2:是修改
    @ViewById(R.id.et_tel)
    EditText etTel;
    @ViewById(R.id.spb_save)
    SpecialButton spbSave;
    @ViewById(R.id.tv_attention)
    TextView tvAttention;
    @ViewById(R.id.tv_zxing)
    EditText tvZxing;
    @ViewById(R.id.tv_shuo)
    TextView tvShuo;
    /**
     * Last record parsed from a lookup reply.
     */
    private PreExpressObj preExpress;
    private String savedExpCode;
    /**
     * Phone of the already stored record. setButtonChange compares the phone field against it to
     * detect an edit.
     */
    private String tel;
    private boolean isNewRecord;// 判断是否是新增预存
    private boolean isTelChange;// 判断手机号是否修改
    private boolean isCode = true;// 控制运单号是否空
    private boolean isTel = true;// 控制手机号码是否空

    @AfterViews
    void afterViews() {
        spbSave.setIsNeedCheck(true);
        // The code field cannot take focus, so its text comes only from the extras, a scan or a
        // loaded record.
        tvZxing.setFocusable(false);
        tvZxing.setFocusableInTouchMode(false);
        // Edit mode pre-fills both fields and marks the record as existing. The save button then
        // becomes active only once the phone differs from tel.
        if (activityTag == 2) {
            setTitle(getResources().getString(R.string.modify));
            savedExpCode = expCode;
            tel = expTel;
            tvZxing.setText(CommonFunction.isEmpty(expCode) ? "" : expCode);
            etTel.setText(CommonFunction.isEmpty(expTel) ? "" : expTel);
            isNewRecord = false;
            spbSave.setText(getResources().getString(R.string.commit));
            tvShuo.setText("扫描条形码获取运单号");
            tvShuo.setClickable(false);
            tvShuo.setTextColor(getResources().getColor(R.color.tv_col66));
            tvShuo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tvShuo.setText("预存说明");
            tvShuo.setClickable(true);
            tvShuo.setTextColor(getResources().getColor(R.color.col_dark_blue));
            tvShuo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.yucun), null, null, null);
            isNewRecord = true;
            setTitle(getResources().getString(R.string.pre_preexpress_save));
            setRightText(getResources().getString(R.string.pre_preexpress_list), null);
        }
        imgBack.setVisibility(View.VISIBLE);
        tvRightText.setTextColor(getResources().getColor(R.color.col_dark_blue));
    }

    @Click(R.id.tv_shuo)
    void tvShuo() {
        // Opens the help page in the in-app web screen.
        UmengUtil.onEvent(context, "preexpress_save_shuo");
        WebActivity_.intent(context).url("http://www.help-site.example/wenzhang/ycsm.html").title("预存说明").type("2")
                .start();
        overridePendingTransition();
    }

    /**
     * 通过服务器查询预存信息
     */
    public void getPreExpress(String expCode) {
        // Answer arrives as message FLAG_SUCCESS and is handled in setPreExpressSave.
        HttpForServer.getInstance().getPreExpressSave(expCode, context, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
                setPreExpressSave(msg.obj);
            }
            if (msg.what == 10014) {
                setPreExpressSave_add(msg.obj);
            }
        };
    };

    /**
     * 通过服务器查询预存信息callback
     * 
     * @param result
     */
    void setPreExpressSave(Object result) {
        // A non-empty reply means the code is already stored. Its phone and code are kept, and
        // dialog tag 1 offers to load them. An empty reply marks a new record and shows the
        // scanned code.
        if (!CommonFunction.isEmpty(result)) {
            preExpress = JSON.parseObject(result + "", PreExpressObj.class);
            tel = preExpress.getReceiver_tel();
            savedExpCode = preExpress.getExp_code();
            isNewRecord = false;
            showTipDialog(1, getResources().getString(R.string.haveContent), tel, savedExpCode);
        } else {
            isNewRecord = true;
            tvZxing.setText(expCode);
        }
    }

    /**
     * 预存或者更新服务器预存信息
     */
    public void setBackGroundAddOrUpdate() {
        // Adding and updating use the same request, sending whatever both fields hold at that
        // moment.
        HttpForServer.getInstance().getPreExpressSave_add(tvZxing.getText().toString(), etTel.getText().toString(), context, handler);
    }

    /**
     * 预存或者更新服务器预存信息callback
     * 
     * @param result
     */
    void setPreExpressSave_add(Object result) {
        // The form is cleared first. In edit mode, result 101 makes the list screen reload.
        // Otherwise the screen stays for the next entry, with the button back in its
        // incomplete-input state.
        clearTextAll();
        if (activityTag == 2) {
            ToastUtil.show("手机号修改完成");
            setResult(101);
            finish();
        } else {
            ToastUtil.show("已放入预存清单");
            spbSave.setIsNeedCheck(true);
        }
    }

    /**
     * @Description 显示提示文字
     * @param tag
     * @param content
     * @param tel
     * @param expCode
     */
    public void showTipDialog(final int tag, String content, final String tel, final String expCode) {
        // Tag 1 offers to load an existing record, and tag 2 confirms a save.
        DialogTips.showDialog(context, "", content, getResources().getString(R.string.btn_cancel), getResources()
                .getString(R.string.btn_sure), new DialogTips.OnClickCancelListener() {

            @Override
            public void clickCancel(View view) {
                // Declining to load an existing record, or declining to save a new one, clears
                // both fields. Declining a phone change on an existing record puts expTel back in
                // the phone field.
                if (tag == 2 && isNewRecord || (tag == 1 && !isNewRecord)) {
                    etTel.setText("");
                    tvZxing.setText("");
                } else {
                    etTel.setText(expTel);
                }
                spbSave.setIsNeedCheck(true);
                DialogTips.dismissDialog();
            }
        }, new DialogTips.OnClickSureListener() {

            @Override
            public void clickSure(View view) {
                // Loading sets the fields, which fires setButtonChange. Since the phone equals
                // tel, the button stays inactive until the phone is edited. Empty values are not
                // written.
                if (tag == 1) {
                    if (!CommonFunction.isEmpty(tel)) {
                        etTel.setText(tel);
                    }
                    if (!CommonFunction.isEmpty(expCode)) {
                        tvZxing.setText(expCode);
                    }
                } else if (tag == 2) {
                    setBackGroundAddOrUpdate();
                }
                DialogTips.dismissDialog();
            }
        });
    }

    /**
     * @Description 显示请等待的提示文字
     */
    private void showTipDialog() {
        // Single-button wait notice for users whose checkstatus is not "1".
        DialogTips.showDialog(context, "", getResources().getString(R.string.please_wait), getResources().getString(
                R.string.btn_sure), new DialogTips.OnClickCommListener() {

            @Override
            public void clickCommon(View view) {
                DialogTips.dismissDialog();
            }
        });
    }

    @Click({ R.id.tv_rightText, R.id.iv_back, R.id.et_tel, R.id.tv_zxing, R.id.spb_save })
    void OnClick(View v) {
        switch (v.getId()) {
        case R.id.tv_zxing:
            UmengUtil.onEvent(context, "preexpress_list_zxing");
            if ("1".equals(BaseApplication.getUserInfo().getCheckstatus())) {
                CaptureActivity_.intent(context).startForResult(1);
                overridePendingTransition();
            } else {
                showTipDialog();
            }
            break;
        case R.id.et_tel:
            if (!"1".equals(BaseApplication.getUserInfo().getCheckstatus())) {
                showTipDialog();
            }
            break;
        case R.id.spb_save:
            // A new record always asks for confirmation, with the edit-mode or new-entry wording.
            // An existing record asks only when the phone changed, and otherwise the click does
            // nothing.
            if (checkInput()) {
                if (isNewRecord) {
                    if (activityTag == 2) {
                        showTipDialog(2, getResources().getString(R.string.modifyContent), "", "");
                    } else {
                        showTipDialog(2, getResources().getString(R.string.newContent) + etTel.getText().toString(), "", "");
                    }
                } else {
                    if (isTelChange) {
                        showTipDialog(2, getResources().getString(R.string.newContent) + etTel.getText().toString(), "", "");
                    }
                }
            }
            break;
        case R.id.iv_back:
            onBack();
            break;
        case R.id.tv_rightText:
            if ("1".equals(BaseApplication.getUserInfo().getCheckstatus())) {
                PreExpressListActivity_.intent(context).start();
                overridePendingTransition();
            } else {
                showTipDialog();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        // Outside edit mode, text in either field leads to the discard dialog instead of leaving
        // directly.
        if ((!CommonFunction.isEmpty(tvZxing.getText()) || !CommonFunction.isEmpty(etTel.getText())) && activityTag != 2) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void showDialog() {
        DialogBottomChoose dialog;
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.dont_give_up));
        list.add(getResources().getString(R.string.give_up));
        // Item 0 keeps editing and does nothing; item 1 leaves with the reverse slide animation.
        dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                if (postion != 0) {
                    switch (postion) {
                    case 1:
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                        finish();
                        break;
                    }
                }
            }
        }, list);
        dialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner is matched by resultCode 1 and sends its text as the "result" extra. A valid
        // code switches to scan mode (activityTag 1), so a later save no longer finishes with 101.
        if (resultCode == 1) {
            if (data != null) {
                String code = data.getStringExtra("result");
                if (!CommonFunction.isEmpty(code)) {
                    if (CommonFunction.isCode(code)) {
                        expCode = code;
                        activityTag = 1;
                        getPreExpress(code);
                    } else {
                        ToastUtil.show("您扫描的不是快件二维码，请确认");
                    }
                }

            }
        }
    }

    /**
     * 当输入值改变时被调用
     */
    @TextChange({ R.id.tv_zxing, R.id.et_tel })
    void tvZxing() {
        // Runs for edits to either field, including the setText calls made by this class.
        setButtonChange();
    }

    private void setButtonChange() {
        isCode = !CommonFunction.isEmpty(tvZxing.getText().toString());
        isTel = !CommonFunction.isEmpty(etTel.getText().toString());
        // For an existing record with tel "111", a phone field of "111" keeps isTelChange false
        // and the button inactive. Changing it to "112" sets isTelChange and activates it. A new
        // record needs only both fields filled.
        if (isTel && isCode) {
            if (isNewRecord) {
                isTelChange = false;
                spbSave.setIsNeedCheck(false);
            } else {
                if (!etTel.getText().toString().equals(tel)) {
                    isTelChange = true;
                    spbSave.setIsNeedCheck(false);
                } else {
                    isTelChange = false;
                    spbSave.setIsNeedCheck(true);
                }
            }
        } else {
            spbSave.setIsNeedCheck(true);
        }
    }

    /**
     * 是否通过输入判断
     */
    private boolean checkInput() {
        // Checks run in order and the first failure shows its toast. The phone test trims the text
        // and looks only at its first character, so " 12" passes while "23" fails.
        boolean flag = false;
        if (tvZxing.getText().toString().trim().length() == 0) {
            ToastUtil.show("请扫描预存快件的条形码");
        } else if (etTel.getText().toString().trim().length() == 0) {
            ToastUtil.show("请输入手机号");
        } else if (!"1".equals(etTel.getText().toString().trim().substring(0, 1))) {
            ToastUtil.show("手机号码格式有误");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 清空当前的所有界面填写数据
     */
    public void clearTextAll() {
        // Clearing the fields fires setButtonChange. Clearing expTel means a later decline of a
        // phone change restores an empty phone.
        tvZxing.setText("");
        savedExpCode = "";
        etTel.setText("");
        expTel = "";
    }
}

/*
 * Customer-service screen with three rows for phone, email and QQ. onClick routes on the tapped
 * view's id. The phone row opens a bottom dialog with a single dial item that places a call to the
 * number shown in the row. The email and QQ rows copy their row's right-hand text to the clipboard
 * and confirm with a toast.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.DialogTips;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NewApi")
@EActivity(R.layout.activity_communication)
public class CommunicationActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.sll_service_tel)
    SpecialLinearLayout sllServiceTel;

    @ViewById(R.id.sll_service_email)
    SpecialLinearLayout sllServiceEmail;

    @ViewById(R.id.sll_service_qq)
    SpecialLinearLayout sllServiceQq;

    @AfterViews
    void afterview() {
        // 初始化视图
        initview();
    }

    void initview() {
        setTitle("客户服务");
        setBackListener(imgBack);
        sllServiceTel.setOnClickListener(this);
        sllServiceEmail.setOnClickListener(this);
        sllServiceQq.setOnClickListener(this);
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sll_service_tel:
                // 拨号
                List<String> list = new ArrayList<String>();
                list.add("拨号");
                DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {

                    @Override
                    public void onItemClick(int postion) {
                        // 统计拨打客服
                        UmengUtil.onEvent(context, "my_service_call");
                        // The item position is ignored because the list holds one entry. The
                        // number is read from the row's right text at tap time, and no call is
                        // started when that text is empty.
                        if (!TextUtils.isEmpty(sllServiceTel.getRightText().toString())) {
                            // ACTION_CALL dials directly rather than opening the dialer, using a
                            // tel: URI built from the row text.
                            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sllServiceTel.getRightText().toString()));
                            startActivity(i);
                        }
                    }
                }, list);
                dialog.showDialog();
                break;
            case R.id.sll_service_email:
                // 复制邮箱到剪切板
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is plain text with a null label, holding exactly the email text shown
                // in the row.
                clip.setPrimaryClip(ClipData.newPlainText(null, sllServiceEmail.getRightText().toString()));
                ToastUtil.show(context, "客服邮箱复制成功");
                DialogTips.dismissDialog();
                break;
            case R.id.sll_service_qq:
                // 复制QQ号到剪切板
                ClipboardManager clip2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Same as the email case, but copies the QQ row's right text.
                clip2.setPrimaryClip(ClipData.newPlainText(null, sllServiceQq.getRightText().toString()));
                ToastUtil.show(context, "企业QQ号复制成功");
                DialogTips.dismissDialog();
                break;
        }
    }

}

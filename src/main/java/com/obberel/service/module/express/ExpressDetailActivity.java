/*
 * Shows one parcel's details. afterViews sets the title from tag, caches the logged-in user, then
 * asks HttpForServer for the parcel identified by expid, passing handler so the reply comes back
 * as a Message. handler hands a successful payload to reponse, which parses it into express and
 * fills the views through setInfo. The call button dials whatever number setInfo wrote into tvTel,
 * and the rules link opens the overtime explanation URL held on the cached user.
 */
package com.obberel.service.module.express;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.TackExpress;
import com.obberel.service.model.UserInfo;
import com.obberel.service.model.UserInfo_Explain;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.DialogBottomChoose;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_express_detail)
public class ExpressDetailActivity extends BaseActivity {

    /**
     * Last parsed detail; it stays null until a successful reply arrives, and setInfo does nothing
     * while it is null.
     */
    private TackExpress express;
    /**
     * Read once in afterViews; tvRules takes the explain URL from it.
     */
    private UserInfo user;

    /**
     * 2 selects the picked-up title; any other value, including 0 when no extra is passed, selects
     * the not-picked-up title.
     */
    @Extra
    int tag;
    /**
     * Parcel id sent with the detail request.
     */
    @Extra
    String expid;

    @ViewById(R.id.tv_number)
    TextView tvNumber;
    @ViewById(R.id.tv_tel)
    TextView tvTel;
    @ViewById(R.id.tv_into_time)
    TextView tvIntoTime;
    @ViewById(R.id.rl_have_time)
    RelativeLayout rlHaveTime;
    @ViewById(R.id.tv_have_time)
    TextView tvHaveTime;
    @ViewById(R.id.tv_name)
    TextView tvName;
    @ViewById(R.id.tv_address)
    TextView tvAddress;

    @ViewById(R.id.tv_extended)
    TextView tvExtended;
    @ViewById(R.id.tv_extended_time)
    TextView tvExtendedTime;

    @AfterViews
    void afterViews() {
        initHead();
        user = BaseApplication.getUserInfo();
        // The request is asynchronous, so the views keep their layout text until handler receives
        // the reply.
        request();
    }

    public void initHead() {
        if (tag == 2) {
            setTitle("已取件详情");
        } else {
            setTitle("未取件详情");
        }
        setBackListener(imgBack);
    }

    void request() {
        HttpForServer.getInstance().getExpressDetail(expid, context, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Only FLAG_SUCCESS with a non-empty payload is parsed. Anything else leaves the screen
            // as laid out.
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
                if (!CommonFunction.isEmpty(msg.obj)) {
                    reponse(msg.obj.toString());
                }
            }
        }
    };

    void reponse(String result) {
        // The whole payload is read as one TackExpress object.
        express = JSON.parseObject(result, TackExpress.class);

        setInfo();
    }

    public void setInfo() {
        if (!CommonFunction.isEmpty(express)) {
            // Every text field falls back to an empty string, so a missing value clears the layout
            // text instead of leaving it in place.
            tvNumber.setText(CommonFunction.isEmpty(express.getExpcode()) ? "" : express.getExpcode());
            tvTel.setText(CommonFunction.isEmpty(express.getReceivertel()) ? "" : express.getReceivertel());
            tvIntoTime.setText(CommonFunction.isEmpty(express.getStoredtime()) ? "" : express.getStoredtime());

            // The picked-up time row is shown only when a receive time is present; with an empty
            // receivetime the row is set to GONE, so no blank row takes space.
            if (!CommonFunction.isEmpty(express.getReceivetime())) {
                rlHaveTime.setVisibility(View.VISIBLE);
                tvHaveTime.setText(express.getReceivetime());
            } else {
                rlHaveTime.setVisibility(View.GONE);
            }

            tvName.setText(CommonFunction.isEmpty(express.getDeviceName()) ? "" : express.getDeviceName());
            tvAddress.setText(CommonFunction.isEmpty(express.getAddress()) ? "" : express.getAddress());

            // The timeout value is shown as the raw string from the reply, with no mapping.
            tvExtended.setText(CommonFunction.isEmpty(express.getIsTimeout()) ? "" : express.getIsTimeout());
            tvExtendedTime.setText(CommonFunction.isEmpty(express.getTimeouttime()) ? "" : express.getTimeouttime());
        }
    }

    @Click(R.id.iv_call)
    void ivCall() {
        UmengUtil.onEvent(context, "express_detail_call");
        List<String> list = new ArrayList<String>();
        list.add("拨号");
        // The dialog offers a single dial entry, so the clicked position is never checked: any
        // item click dials.
        DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                // The number comes from the displayed text, so nothing is dialled until setInfo
                // has written a non-empty phone; ACTION_CALL places the call directly and needs
                // the CALL_PHONE permission.
                if (!CommonFunction.isEmpty(tvTel.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvTel.getText().toString()));
                    startActivity(intent);
                }
            }
        }, list);
        dialog.showDialog();
    }

    @Click(R.id.tv_rules)
    void tvRules() {
        UmengUtil.onEvent(context, "express_detail_role");
        UserInfo_Explain info = user.getExplain();
        // Without explain data the tap does nothing; otherwise the overtime rules page opens in
        // WebActivity_ with type "2".
        if (info != null) {
            WebActivity_.intent(context).url(user.getExplain().getOvertime()).type("2").title("超期计算规则").start();
            overridePendingTransition();
        }
    }

}

/*
 * Shows the details of one shipment, looked up by the `expid` extra. Once the views are bound, the
 * screen hides both time labels and posts the user name and id to the detail endpoint. A
 * successful reply is parsed into `param` through `reponse`, and `setInfo` then fills the screen
 * from it. `setInfo` fills the time labels and the check code, asks `setViewInfo` for up to eight
 * label rows, and may add a bottom contact block. Phone rows and the contact block go through
 * `callPhone`, which dials only after the user picks the option in a bottom dialog. A failed
 * request shows a toast and leaves the screen.
 */
package com.obberel.service.module.body;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.MailInfoParam;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.DialogBottomChoose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mail_info)
public class MailInfoActivity extends BaseActivity {

    @ViewById(R.id.mi_lin)
    LinearLayout mlin;
    @ViewById(R.id.mi_lin_code)
    LinearLayout mlinCode;
    @ViewById(R.id.mi_into)
    TextView mInto;
    @ViewById(R.id.mi_exit)
    TextView mExit;
    @ViewById(R.id.mi_code)
    TextView mCode;
    @Extra
    String expid;
    UserInfo user;
    RequestTaskManager manager;
    /**
     * Shared callback for the single detail request. An empty result is ignored, which leaves the
     * screen with only its static parts. A failure shows the message and closes the screen, so an
     * unknown or unreachable shipment never shows a half-filled page.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String value, String tag) {
            if (!CommonFunction.isEmpty(result))
                reponse(result.toString());
        }

        @Override
        public void onFailure(Object result, String tag) {
            ToastUtil.show(context, result.toString());
            onBackPressed();
        }
    };
    private MailInfoParam param;

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("运单详情");
        user = UserInfo.getUserInfo(context);
        manager = new RequestTaskManager();
        // Both time labels stay hidden unless `setInfo` finds a non-empty stored or pickup time,
        // so a parcel not yet picked up shows no pickup line.
        mInto.setVisibility(View.GONE);
        mExit.setVisibility(View.GONE);
        request();
    }

    /**
     * Does nothing until `reponse` has stored a parsed `param`. Rows are appended to `mlin` in
     * position order 0 to 7, so the on-screen order follows the switch cases in `setViewInfo`.
     */
    void setInfo() {
        if (param == null)
            return;
        if (!TextUtils.isEmpty(param.stored_time)) {
            mInto.setText("入柜时间：" + param.stored_time);
            mInto.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(param.receive_time)) {
            mExit.setText("取件时间：" + param.receive_time);
            mExit.setVisibility(View.VISIBLE);
        }
        // The check-code block is shown for every user type except "1"; for type "1" it keeps its
        // layout visibility.
        if (!TextUtils.equals("1", user.getUsertype())) {
            mlinCode.setVisibility(View.VISIBLE);
            mCode.setText(param.checknumber);
        }
        // One row is inflated for each of the eight positions, but it is only added when
        // `setViewInfo` returns true. Empty fields therefore leave no blank rows.
        for (int i = 0; i < 8; i++) {
            View v = View.inflate(context, R.layout.item_mail_info, null);
            TextView title = (TextView) v.findViewById(R.id.imi_title);
            ImageView point = (ImageView) v.findViewById(R.id.imi_point);
            TextView notice = (TextView) v.findViewById(R.id.imi_notice);
            View tel = v.findViewById(R.id.imi_tel);
            // The same "not type 1" test that decides the check code is passed as `isUser`. This
            // flag decides whether the depositor name row appears and which phone number row 3
            // shows.
            boolean result = setViewInfo(title, point, i, notice, tel, !TextUtils.equals("1", user.getUsertype()));
            if (result)
                mlin.addView(v);
        }
        // Only status "5" adds the block with the customer service number. Tapping its call view
        // goes through the same confirm dialog as the phone rows.
        if ("5".equals(param.exp_status)) {
            View v = View.inflate(context, R.layout.layout_mail_info_bottom, null);
            TextView tel = (TextView) v.findViewById(R.id.miib_text);
            tel.setText(user.getCustomtel());
            View call = v.findViewById(R.id.miib_call);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(user.getCustomtel());
                }
            });
            mlin.addView(v);
        }
    }

    /**
     * Maps a position to a label, a value from `param` and a dot colour, and writes "label +
     * value" into `v`. It returns false, leaving the row unused, when the value is empty or the
     * row does not apply. For example, position 2 with `isUser` false returns false even if
     * `postmanname` is set.
     */
    boolean setViewInfo(TextView v, ImageView img, int poistion, TextView notice, View tel, boolean isUser) {
        String info = "";
        String value = "";
        switch (poistion) {
            case 0:
                info = "运单号：";
                value = param.exp_code;
                if (TextUtils.isEmpty(value))
                    return false;
                img.setImageResource(R.drawable.shape_point_cafe);
                break;
            case 1:
                info = "快递公司：";
                value = param.expcompayname;
                if (TextUtils.isEmpty(value))
                    return false;
                img.setImageResource(R.drawable.shape_point_purple);
                break;
            case 2:
                info = "存件人：";
                value = param.postmanname;
                if (TextUtils.isEmpty(value))
                    return false;
                // The depositor name is shown only when `isUser` is true; other users get no row
                // for position 2.
                if (!isUser) {
                    return false;
                }
                img.setImageResource(R.drawable.shape_point_red);
                break;
            case 3:
                // Row 3 swaps its number by user type. With `isUser` false it shows and dials
                // `receiver_tel`; otherwise it shows and dials `postmantel`. In both cases it
                // reveals the tap-to-call view.
                if (!isUser) {
                    info = "收件人电话：";
                    value = param.receiver_tel;
                    if (TextUtils.isEmpty(value))
                        return false;
                    img.setImageResource(R.drawable.shape_point_red);
                    tel.setVisibility(View.VISIBLE);
                    tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(param.receiver_tel);
                        }
                    });
                    break;
                } else {
                    info = "存件人电话：";
                    value = param.postmantel;
                    if (TextUtils.isEmpty(value))
                        return false;
                    img.setImageResource(R.drawable.shape_point_red);
                    tel.setVisibility(View.VISIBLE);
                    tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(param.postmantel);
                        }
                    });
                    break;
                }
            case 4:
                info = "云柜名称：";
                value = param.organname;
                if (TextUtils.isEmpty(value))
                    return false;
                img.setImageResource(R.drawable.shape_point_pink);

                break;
            case 5:
                info = "云柜地址：";
                value = param.address;
                if (TextUtils.isEmpty(value))
                    return false;
                img.setImageResource(R.drawable.shape_point_blue);
                break;
            case 6:
                info = "是否超期：";
                value = param.is_timeout;
                if (TextUtils.isEmpty(value))
                    return false;
                img.setImageResource(R.drawable.shape_point_bluelight);
                notice.setText("查看超期计算规则");
                notice.setVisibility(View.VISIBLE);
                break;
            case 7:
                info = "超期天数：";
                value = param.timeout_time;
                if (TextUtils.isEmpty(value))
                    return false;
                img.setImageResource(R.drawable.shape_point_green);
                break;

        }
        // The listener is attached for every position, but `notice` is only made visible for
        // position 6, so only the overdue row can open the rules page. That page is opened with
        // the overtime text from the stored user info's explain data.
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityToActivity.toActivity(context, 10002, UserInfo.getUserInfo(context).getExplain().getOvertime(), "2", "超期计算规则");
            }
        });
        v.setText(info + value);
        return true;
    }

    /**
     * Posts the logged-in name and the shipment id, with the loading indicator shown. The tag
     * "url" is not checked by `mHandler`, since this screen makes only this one request.
     */
    void request() {
        Map<String, Object> request = new HashMap<String, Object>();
        String url = "/EboxCI/app/getExpressDetail.do";
        request.put("name", user.getName());
        request.put("expid", expid);
        manager.requestDataByPost(context, true, url, "url",
                request, mHandler);
    }

    void reponse(String result) {
        // `OrderedField` keeps the JSON key order while parsing. Only the "expinfo" object is
        // used; if it is absent, `param` ends up null and `setInfo` returns at once.
        JSONObject ob = JSON.parseObject(result, Feature.OrderedField);
        param = ob.getObject("expinfo", MailInfoParam.class);
        setInfo();
    }

    /**
     * Lists a single "dial" item, so any item click starts the call to `call`. `ACTION_CALL` dials
     * without a further confirmation screen and needs the call-phone permission at runtime.
     */
    void callPhone(final String call) {
        List<String> list = new ArrayList<String>();
        list.add("拨号");
        DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+call));
                startActivity(intent);
            }
        }, list);
        dialog.showDialog();
    }

}

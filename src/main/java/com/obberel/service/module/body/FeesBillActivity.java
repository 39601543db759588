/*
 * Shows the outstanding utility bills for one account and lets the user pay a chosen bill through
 * Alipay or WeChat. afterview loads the saved FeesParam, binds the list and sends the balance
 * query. A tap on an item records that bill's contract number, payment day and balance, and then
 * payWay asks for a channel so request can post an order. Every server call goes through request
 * and the shared handler, and response uses the tag to refill the list, start WeChat pay through
 * PayUtil or open WebPayActivity_ for Alipay. Outcomes return through onActivityResult for Alipay
 * or the weixin_pay broadcast, and each path re-queries the balance.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.SharedPreferenceUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pay.PayUtil;
import com.obberel.service.libs.pay.WXPayOrder;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.AliPayParam;
import com.obberel.service.model.FeesBalanceParam;
import com.obberel.service.model.FeesParam;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.adapter.FeesBillAdapter;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.DialogTips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 欠费账单页面
 * 
 */
@EActivity(R.layout.activity_fees_bill)
public class FeesBillActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewById(R.id.lv_fb)
    PullToRefreshListView lv;
    @ViewById(R.id.fb_company)
    TextView mCompany;
    @ViewById(R.id.fb_info)
    TextView mInfo;
    /**
     * Bill kind: 1 is water, 2 electricity and 3 gas, as initview's titles show; it is also sent
     * as "00"+type and as type+9 in requests.
     */
    @Extra
    int type;
    @Extra
    String company;
    @Extra
    String code;
    @Extra
    String cityId;
    @Extra
    String provinceId;
    @Extra
    String payUnitId;
    @Extra
    String payProjectId;
    @Extra
    String activityType;
    @Extra
    String productId;
    @Extra
    String group;


    private FeesBillAdapter adapter;

    private RequestTaskManager manager;

    private FeesParam feesparam;
    FeesReceiver receiver;
    UserInfo user;
    /**
     * Request tags are passed to RequestTaskManager and handed back to the handler, so response
     * can tell which call finished.
     */
    final String tagQuery = "tagQuery";
    final String tagOrder1 = "tagOrder_ali";
    final String tagOrder2 = "tagOrder_weixin";
    /**
     * These are filled from the tapped bill in the item click listener and read by request for an
     * order, so an order carries bill data only after a tap.
     */
    public String contractNo;
    public String needPrice;
    public String payMentDay;

    @AfterViews
    void afterview() {
        initview();
        user = UserInfo.getUserInfo(context);
        manager = new RequestTaskManager();
        feesparam = FeesParam.getFeesParam(context);
        // request reads provinceName, cityName, provinceId and cityId from this object, so the
        // screen closes before setting up the list or sending any request.
        if (feesparam == null) {
            ToastUtil.show(context, "请选择城市");
            finish();
            return;
        }
        mCompany.setText(company == null ? "" : company);
        mInfo.setText(group + " " + (code == null ? "" : code));
        // The adapter wraps mBalance itself, so response refills that list in place and only needs
        // notifyDataSetChanged.
        adapter = new FeesBillAdapter(context, mBalance);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fields are copied before payWay so that the order request built later reads
                // this bill's values.
                FeesBalanceParam cm = adapter.getItem(position);
                contractNo = cm.contractNo;
                payMentDay = cm.payMentDay;
                needPrice = cm.balance;

                payWay();
            }
        });
        lv.setOnRefreshListener(this);
        lv.setPullLoadEnabled(false);
        lv.setPullRefreshEnabled(true);
        lv.setScrollLoadEnabled(true);

        lv.setScrollLoadEnabled(false);

        // The first query shows the progress indicator (isShow true), while later refreshes pass
        // false.
        request(tagQuery, true);
        initBroadcast();
    }

    /**
     * Alipay is at index 0 and WeChat at index 1; the chosen index maps to tagOrder1 or tagOrder2,
     * which decides both the paytype parameter and how response handles the reply.
     */
    void payWay() {
        List<String> list = new ArrayList<String>();
        list.add("支付宝");
        list.add("微信");
        DialogBottomChoose dialog = new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                if (postion == 0) {
                    request(tagOrder1, true);
                } else {
                    request(tagOrder2, true);
                }
            }
        }, list);
        dialog.showDialog();
    }

    void initview() {
        if (type == 1) {
            setTitle("水费账单");
        } else if (type == 2) {
            setTitle("电费账单");
        } else if (type == 3) {
            setTitle("燃气费账单");
        }
        setBackListener(imgBack);
        setBottomLineVisible(true);
        tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
    }

    void request(String tag, boolean isShow) {
        Map<String, Object> param = new HashMap<String, Object>();
        String url = null;

        if (tagQuery.equals(tag)) {
            url = "/EboxCI/ofpay/queryBalance.do";

            param.put("provName", feesparam.provinceName);
            param.put("cityName", feesparam.cityName);
            // Service type code: for example, type 2 (electricity) is sent as "002".
            param.put("type", "00" + type);
            param.put("chargeCompanyCode", payUnitId);
            param.put("chargeCompanyName", company);
            param.put("account", code);
            param.put("cardId", productId);
            param.put("payModeId", 2);
        } else if (tagOrder1.equals(tag) || tagOrder2.equals(tag)) {
            url = "/EboxCI/app/getPayUrl.do";

            param.put("name", user.getName());
            param.put("ofpayType", "PublicUtilities");
            // Goods type is the bill kind plus 9: water 1 → 10, electricity 2 → 11, gas 3 → 12.
            param.put("goodstype", type + 9);
            // The tapped bill's balance is the amount charged.
            param.put("total_fee", needPrice);
            param.put("payModeId", 2);
            param.put("contractNo", contractNo);
            param.put("payMentDay", payMentDay);
            param.put("account", code);
            // Order parameters take the province and city ids from the saved FeesParam, not from
            // the provinceId and cityId extras.
            param.put("provId", feesparam.provinceId);
            param.put("cityId", feesparam.cityId);
            param.put("chargeCompanyCode", payUnitId);
            param.put("cardId", productId);
            // Alipay (tagOrder1) is sent as paytype 2 and WeChat as paytype 1.
            param.put("paytype", tagOrder1.equals(tag) ? 2 : 1);
        }

        manager.requestDataByPost(context, isShow, url, tag, param, handler);
    }

    MyRequestHandler handler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String jsonStr, String tag) {
            // The pull-to-refresh animation ends on every reply, success or failure, before the
            // data is examined.
            lv.doComplete();
            // An empty result skips response, so the list and the empty-state text keep their
            // previous values.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), tag);
            }
        }

        @Override
        public void onFailure(Object result, String tag) {
            lv.doComplete();
            // A failed query or order shows the "no new bill" empty state along with the error
            // toast.
            setLoad();
            ToastUtil.show(context, result.toString());
        }
    };

    void response(String result, String tag) {
        // The query reply is a JSON array of FeesBalanceParam; the list is cleared first, so a
        // refresh replaces the items rather than adding to them.
        if (tag.equals(tagQuery)) {
            mBalance.clear();
            mBalance.addAll(JSON.parseArray(result, FeesBalanceParam.class));
            adapter.notifyDataSetChanged();
            // setLoadingResult gets 1 for an empty list and 0 otherwise, with the same message in
            // both cases.
            if (mBalance.size() == 0) {
                setLoadingResult(1, "亲，新账单尚未查询到");
            } else {
                setLoadingResult(0, "亲，新账单尚未查询到");
            }
        } else if (tag.equals(tagOrder2)) {
            // The WeChat order reply goes to PayUtil with channel code 2; FeesReceiver reacts to
            // the weixin_pay broadcast's result.
            WXPayOrder param = JSON.parseObject(result.toString(), WXPayOrder.class);
            goPay(param, 2);
        } else if (tag.equals(tagOrder1)) {
            AliPayParam param = JSON.parseObject(result.toString(), AliPayParam.class);
            // The full pay URL (url plus parms) is stored under "pay_info" in the "pay_info"
            // preferences and also passed to WebPayActivity_; request code 1 ties the return to
            // onActivityResult.
            SharedPreferenceUtil helper = CommonFunction.initSharedPreferences(context, "pay_info");
            helper.saveData("pay_info", param.url + param.parms);
            Intent intent = new Intent(this, WebPayActivity_.class);
            intent.putExtra("pay_url", param.url + param.parms);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * The code argument selects the payment channel in PayUtil and shadows the code field, which
     * holds the account number.
     */
    public void goPay(Object object, int code) {
        PayUtil.getInstant().doPay(context, code, object, mHander);
    }

    /**
     * Passed to PayUtil as its callback; handleMessage only defers to the base Handler, so this
     * screen acts on outcomes through FeesReceiver and onActivityResult instead.
     */
    @SuppressLint("HandlerLeak")
    Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the Alipay web page, whatever its resultCode, triggers a silent re-query
        // so the list shows the server's balances after the attempt.
        if (requestCode == 1) {// 支付宝
            request(tagQuery, false);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-back animation plays after finishing, matching the other fee screens.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 初始化广播
     */
    public void initBroadcast() {
        receiver = new FeesReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin_pay");
        // From Android 13 (TIRAMISU) registerReceiver accepts an export flag, and
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Runs after a successful WeChat payment. The dialog lets the user go back or stay, but the
     * re-query at the end runs at once, not after the user chooses.
     */
    void successPayResult() {
        DialogTips.showDialog(context, "提示", "云柜缴费成功，是否继续缴费！", "返回上一页", "继续缴费", new DialogTips.OnClickCancelListener() {

            @Override
            public void clickCancel(View v) {
                DialogTips.dismissDialog();
                onBackPressed();
            }
        }, new DialogTips.OnClickSureListener() {

            @Override
            public void clickSure(View v) {
                DialogTips.dismissDialog();
            }
        });
        request(tagQuery, false);
    }

    /**
     * Listens for weixin_pay with an int "result": 1 is success, 2 is failure, and anything else
     * counts as cancelled, including a missing extra, which defaults to 3.
     */
    class FeesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("weixin_pay")) {
                int result = intent.getIntExtra("result", 3);
                if (result == 1) {
                    successPayResult();
                } else if (result == 2) {
                    ToastUtil.show(FeesBillActivity.this.context, "支付失败");
                } else {
                    ToastUtil.show(FeesBillActivity.this.context, "支付取消");
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        // receiver is still null when afterview returned early for missing city data, so only a
        // registered receiver is unregistered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * This empty state is shown after a failed request.
     */
    void setLoad() {
        setLoadingResult(1, "亲，你还没有新账单！");
    }

    /**
     * Created with the instance, so it already exists when afterview hands it to the adapter.
     */
    List<FeesBalanceParam> mBalance = new ArrayList<FeesBalanceParam>();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // A pull-down refresh re-queries without the progress dialog, and doComplete in the
        // handler stops the animation.
        request(tagQuery, false);

    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // There is no paging, so a pull-up just ends the gesture at once.
        lv.doComplete();
    }

}

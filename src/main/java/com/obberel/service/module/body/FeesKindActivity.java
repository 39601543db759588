/*
 * Shows the saved payment accounts for one utility type and lets the user delete them. On start it
 * fills mBind from the JSON passed in the response extra; if that leaves the list empty, it posts
 * a "tagList" request to the utilities endpoint, and a pull-down sends the same request again. The
 * right-hand title text switches between edit and done by flipping the static is_del flag and
 * refreshing the adapter. A delete tap from the adapter opens a confirmation dialog, which removes
 * the row locally and then posts a "tagDel" request carrying that row's paymentAccountId. Both
 * requests use one shared handler.
 */
package com.obberel.service.module.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.FeesHouseParam;
import com.obberel.service.module.adapter.FeesKindAdapter;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.DialogTips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fees_kind)
public class FeesKindActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private FeesKindAdapter adapter;
    @Extra
    String cityId;
    @Extra
    String provinceId;
    @Extra
    String payProjectId;
    @Extra
    int type;
    @Extra
    String response;

    @ViewById(R.id.lv_fk)
    PullToRefreshListView mListview;
    /**
     * provId and paymodeid are taken from the first parsed record; together with typenum,
     * payunitid and paymentAccountId they make up every request body built in request().
     */
    String provId;
    String paymodeid;
    String typenum;
    String payunitid;
    String paymentAccountId;
    List<FeesHouseParam> mBind = new ArrayList<>();
    private RequestTaskManager manager;
    final String tagList = "tagList";
    final String tagDel = "tagDel";
    /**
     * Static, so the value is shared by every instance and outlives this activity; 1 means
     * delete/edit mode and 0 means normal mode. The adapter is refreshed whenever it changes.
     */
    public static int is_del;

    @AfterViews
    void afterviews() {
        // Reset on each start because the static value may still be 1 from an earlier instance.
        is_del = 0;
        // The pay project id from the caller is sent as "typenum" in every request.
        typenum = payProjectId;
        initview();
        manager = new RequestTaskManager();

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getItem(position);
            }
        });
        mListview.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        // Caller-supplied list JSON is parsed directly; reading provId and paymodeid from get(0)
        // relies on the string parsing to at least one record.
        if (!CommonFunction.isEmpty(response)) {
            mBind.clear();
            mBind.addAll(JSON.parseArray(response, FeesHouseParam.class));
            provId = mBind.get(0).provinceId;
            paymodeid = mBind.get(0).payModeId;
        }
        // The adapter holds this same mBind list, so every later update is made by clearing or
        // editing mBind and then calling notifyDataSetChanged.
        adapter = new FeesKindAdapter(context, click, mBind);
        mListview.setAdapter(adapter);
        initPullListView(mListview, this);
        // Only pull-down refresh is used; load-more is turned off, and onPullUpToLoadMore just
        // ends the gesture.
        mListview.setScrollLoadEnabled(false);
        // mBind is created at declaration, so in practice only the empty check matters: with no
        // passed data, the list is fetched with the loading indicator flag set.
        if (mBind == null || mBind.size() == 0) {
            request(tagList, true);
        }
        initBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning while in edit mode toggles back: the label reads "完成", so setRightTextType
        // takes its else branch, sets "编辑" and is_del to 0.
        if (is_del == 1) {
            setRightTextType();
        }

    }

    /**
     * Type 1, 2 and 3 map to water, electricity and gas, matching the type values sent by
     * LifeFeesActivity.click; any other value leaves the title unset.
     */
    void initview() {
        if (type == 1)
            setTitle("水费");
        else if (type == 2)
            setTitle("电费");
        else if (type == 3)
            setTitle("燃气费");
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightTextType();
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
        tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
    }

    //右上角编辑与完成转换
    void setRightTextType() {

        // Edit mode is entered only when the label reads "编辑" and there is at least one row. In
        // every other case, whether the label is "完成" or the list is empty, the label becomes "编辑"
        // and is_del becomes 0, so tapping edit on an empty list changes nothing.
        String enStr = tvRightText.getText().toString();
        if (TextUtils.equals("编辑", enStr) && mBind != null && mBind.size() > 0) {
            is_del = 1;
            tvRightText.setText("完成");

        } else {
            tvRightText.setText("编辑");
            is_del = 0;
        }
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.btn_add)
    void addFees() {
        // Opens the add-account screen with the same type, city, province and project this screen
        // was started with.
        FeesAddActivity_.intent(context).type(type).cityId(cityId).provinceId(provinceId).payProjectId(payProjectId)
                .start();
    }

    //删除户号记录
    void DelDialog(final int position) {
        // mlist is reused across calls, so it is cleared first so the bottom sheet offers exactly
        // one option; tapping any item opens the confirmation for the captured position.
        mlist.clear();
        mlist.add("删除所选户号记录");
        DialogBottomChoose.ItemClickListener listener = new DialogBottomChoose.ItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                noticeDialog(position);
            }
        };
        DialogBottomChoose dialog = new DialogBottomChoose(context, listener, mlist);
        dialog.showDialog();
    }

    List<String> mlist = new ArrayList<>();

    void noticeDialog(final int position) {
        DialogTips.showDialog(context, "提示", "删除后无法进行恢复，确定删除此纪录？", "取消", "删除", new DialogTips.OnClickCancelListener() {

            @Override
            public void clickCancel(View view) {
                DialogTips.dismissDialog();
            }
        }, new DialogTips.OnClickSureListener() {

            @Override
            public void clickSure(View view) {
                // The id is read before remove(position), because after removal that index refers
                // to the next record or is out of range. The row disappears immediately; the
                // tagDel reply is not handled in response(), so the list only reflects server
                // state again on the next refresh.
                paymentAccountId = mBind.get(position).paymentAccountId;
                mBind.remove(position);
                adapter.notifyDataSetChanged();
                request(tagDel, false);
                DialogTips.dismissDialog();
            }
        });
    }

    /**
     * Both callbacks call doComplete so the pull-to-refresh spinner stops whether the request
     * succeeded or failed; an empty success body is ignored.
     */
    MyRequestHandler handler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value, String tag) {
            mListview.doComplete();
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), tag);
            }
        }

        @Override
        public void onFailure(Object result, String tag) {
            mListview.doComplete();
            ToastUtil.show(context, result.toString());
        }
    };

    /**
     * The adapter calls back(position) from a row's delete control, which goes straight to the
     * confirmation dialog.
     */
    FeesKindAdapter.delKindClick click = new FeesKindAdapter.delKindClick() {
        @Override
        public void back(int position) {
            noticeDialog(position);
        }
    };

    /**
     * One endpoint serves both listing and deleting: the tag is sent as the "type" field and also
     * as the request tag, which lets response() tell the replies apart. isShow is true only for
     * the first automatic load.
     */
    void request(String tag, boolean isShow) {
        Map<String, Object> request = new HashMap<>();
        String url = "/EboxCI/ofpay/getPublicUtilitiesList.do";
        request.put("type", tag);
        request.put("provId", provId);
        request.put("cityId", cityId);
        request.put("typenum", typenum);
        request.put("payunitid", payunitid);
        request.put("paymodeid", paymodeid);
        request.put("paymentAccountId", paymentAccountId);
        manager.requestDataByPost(context, isShow, url, tag, request, handler);
    }

    /**
     * Only list replies replace the rows; replies for any other tag are dropped.
     */
    void response(String result, String tag) {
        if (tag.equals(tagList)) {
            mBind.clear();
            mBind.addAll(JSON.parseArray(result, FeesHouseParam.class));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation when leaving the screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        request(tagList, false);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        mListview.doComplete();
    }

    /**
     * 初始化广播
     */
    public void initBroadcast() {
        // The receiver is kept in a field so onDestroy can unregister it.
        receiver = new FeesReceiver();
        IntentFilter filter = new IntentFilter();
        context.registerReceiver(receiver, filter);
    }

    FeesReceiver receiver;

    class FeesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }

    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before afterviews registered the receiver.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }
}

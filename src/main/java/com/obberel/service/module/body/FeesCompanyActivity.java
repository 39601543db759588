/*
 * Lists the payment companies for one province, city and utility type, and returns the user's pick
 * to the caller. afterview binds an adapter over mList and posts a "payunit" query, and response
 * refills mList in place. A tap puts the chosen FeesCompanyParam into the result Intent as a
 * Serializable under "FeesCompanyParam", then finishes with RESULT_OK.
 */
package com.obberel.service.module.body;

import android.content.Intent;
import android.os.Bundle;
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
import com.obberel.service.model.FeesCompanyParam;
import com.obberel.service.module.adapter.FeesCompanyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 应用选择缴费单位页面
 * 
 */
@EActivity(R.layout.activity_fees_company)
public class FeesCompanyActivity extends BaseActivity {
    @ViewById(R.id.lv_fc)
    ListView lv;
    @Extra
    int type;
    @Extra
    String provinceId;
    @Extra
    String cityId;
    @Extra
    String payProjectId;
    @Extra
    String name;

    private FeesCompanyAdapter adapter;

    private RequestTaskManager manager;

    @AfterViews
    void afterview() {
        initview();
        manager = new RequestTaskManager();
        adapter = new FeesCompanyAdapter(context, name, mList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads the result under the bundle key "FeesCompanyParam", so that key
                // and the Serializable type must stay in step with it.
                FeesCompanyParam cm = adapter.getItem(position);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("FeesCompanyParam", cm);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                FeesCompanyActivity.this.finish();
                // The slide-back animation is applied right after finish, the same as in
                // onBackPressed.
                FeesCompanyActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        request("payunit");
    }

    void initview() {
        setTitle("缴费单位");
        setBackListener(imgBack);
        setBottomLineVisible(true);
        tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
    }

    /**
     * Posts to the same list endpoint the city picker uses, with type set to the tag and typenum
     * carrying payProjectId; response ignores the tag.
     */
    void request(String tag) {
        Map<String, Object> param = new HashMap<String, Object>();
        String url = "/EboxCI/ofpay/getPublicUtilitiesList.do";

        param.put("type", tag);
        param.put("provId", provinceId);
        param.put("cityId", cityId);
        param.put("typenum", payProjectId);

        manager.requestDataByPost(context, true, url, tag, param, handler);
    }

    MyRequestHandler handler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String jsonStr, String tag) {
            // Empty replies are skipped, leaving the list as it was.
            if (!CommonFunction.isEmpty(result)) {
                response(result.toString());
            }
        }

        @Override
        public void onFailure(Object result, String tag) {

            ToastUtil.show(context, result.toString());
        }
    };

    List<FeesCompanyParam> mList = new ArrayList<FeesCompanyParam>();

    /**
     * mList is the adapter's own list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the view.
     */
    void response(String result) {
        mList.clear();
        mList.addAll(JSON.parseArray(result, FeesCompanyParam.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

}

/*
 * One activity serves both levels of a province-then-city picker: with no provId it lists
 * provinces, and with one it lists that province's cities. A province tap starts a new instance
 * for the cities with request code 1. A city tap saves the choice as FeesParam JSON and returns
 * RESULT_OK, and onActivityResult passes that success back so the province screen closes too.
 * request fetches either list, and response adds pinyin, sorts and installs a fresh adapter. The
 * A-Z slide bar jumps to the first item whose pinyin initial matches the touched letter and caches
 * that position per letter.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.constant.ObjectComparator;
import com.obberel.service.constant.PinYinUtils;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.CityParam;
import com.obberel.service.model.FeesParam;
import com.obberel.service.model.ProvinceParam;
import com.obberel.service.module.adapter.ChooseOufeiAdapter;
import com.obberel.service.widget.SlideBarBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 应用选择缴费城市页面
 * 
 */
@EActivity(R.layout.activity_choose_city)
public class FeesChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.cc_lv)
    PullToRefreshListView plstCitys;
    @Extra
    String cityName;
    @Extra
    String provId;
    @Extra
    String provName;
    List<ProvinceParam> mProvince = new ArrayList<ProvinceParam>();
    List<CityParam> mCity = new ArrayList<CityParam>();

    ChooseOufeiAdapter adapter;

    @ViewById(R.id.cc_block)
    SlideBarBaseView sbvBlock;
    @ViewById(R.id.list_position)
    TextView txtListPostionHint;
    /**
     * Fills pinyin and pinyinInitial for each item; the initials drive the slide-bar jumps.
     */
    @Bean(PinYinUtils.class)
    PinYinUtils pinYinUtils;

    private TextView tvHeader;
    private TextView tvContent;
    private View middleLine;

    private RequestTaskManager manager;

    @AfterViews
    void afterView() {
        initView();
        manager = new RequestTaskManager();
        plstCitys.setPullLoadEnabled(false);
        plstCitys.setPullRefreshEnabled(false);
        // The letter-to-position cache is created before the slide-bar listener is attached, so
        // onFlip never sees it as null.
        this.positionsCache = new WeakHashMap<String, Integer>();
        // 设置右侧[A-Z]快速浏览条
        sbvBlock.setFlipListener(new SlideBarFlipListener());
        plstCitys.setOnItemClickListener(this);
        request();

    }

    void initView() {
        // An empty provId marks the province level; request uses the same test to pick the request
        // type.
        if (TextUtils.isEmpty(provId)) {
            setTitle("选择省份");
        } else {
            setTitle("选择城市");
        }
        setBackListener(imgBack);
        setBottomLineVisible(true);
        tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter type 0 means the province list and 1 the city list, matching how response
        // created the adapter.
        int type = adapter.getType();
        if (type == 0) {
            // Opens the city level for the tapped province, passing on its provId and provName,
            // and waits on request code 1.
            FeesChooseCityActivity_.intent(context).cityName(cityName).provId(mProvince.get(position).provinceId).provName(mProvince.get(position).provinceName).startForResult(1);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            // The saved record combines the tapped city with provId and provName from this
            // screen's extras.
            FeesParam feesparam = new FeesParam();
            feesparam.cityId = mCity.get(position).cityId;
            feesparam.cityName = mCity.get(position).cityName;
            feesparam.provinceId = provId;
            feesparam.provinceName = provName;
            FeesParam.saveUserInfo(context, JSON.toJSONString(feesparam));
            // An empty but non-null Intent is returned because the province screen's
            // onActivityResult requires data != null.
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            // onBackPressed finishes the screen with the slide-back animation and delivers
            // RESULT_OK.
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city screen closed with back returns no RESULT_OK, so the province list stays open for
        // another pick.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            setResult(RESULT_OK, result);
            finish();
        }
    }

    void request() {
        Map<String, Object> param = new HashMap<String, Object>();
        String url = "/EboxCI/ofpay/getPublicUtilitiesList.do";

        // The type doubles as the request tag: "" asks for provinces and "city" asks for the
        // cities of provId, and response branches on it.
        String type = TextUtils.isEmpty(provId) ? "" : "city";
        param.put("type", type);
        param.put("provId", provId);
        manager.requestDataByPost(context, true, url, type, param, handler);
    }

    MyRequestHandler handler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String jsonStr, String tag) {
            // An empty reply leaves the list without an adapter, so the slide bar's adapter null
            // check returns early.
            if (!CommonFunction.isEmpty(result)) {
                response(result.toString(), tag);
            }
        }

        @Override
        public void onFailure(Object result, String tag) {

            ToastUtil.show(context, result.toString());
        }
    };

    /**
     * Each reply replaces the matching list and builds a new adapter with type 1 (cities) or 0
     * (provinces), passing both lists.
     */
    void response(String result, String tag) {
        if ("city".equals(tag)) {
            mCity.clear();
            mCity.addAll(JSON.parseArray(result, CityParam.class));
            // Pinyin is computed before sorting; pinyinInitial is the value onFlip compares
            // letters against.
            for (int i = 0; i < mCity.size(); i++) {
                mCity.get(i).pinyin = pinYinUtils.getPingYin(mCity.get(i).cityName);
                mCity.get(i).pinyinInitial = pinYinUtils.getPingYinInitial(mCity.get(i).cityName);
            }
            Collections.sort(mCity, new ObjectComparator());
            adapter = new ChooseOufeiAdapter(context, 1, mCity, mProvince);
        } else {
            mProvince.clear();
            mProvince.addAll(JSON.parseArray(result, ProvinceParam.class));
            for (int i = 0; i < mProvince.size(); i++) {
                mProvince.get(i).pinyin = pinYinUtils.getPingYin(mProvince.get(i).provinceName);
                mProvince.get(i).pinyinInitial = pinYinUtils.getPingYinInitial(mProvince.get(i).provinceName);
            }
            Collections.sort(mProvince, new ObjectComparator());
            adapter = new ChooseOufeiAdapter(context, 0, mCity, mProvince);
        }

        plstCitys.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * WeakHashMap entries can drop once a letter string is no longer referenced elsewhere, and
     * onFlip then simply scans again.
     */
    WeakHashMap<String, Integer> positionsCache;

    /**
     * 选择[A-Z]按键事件
     */
    @SuppressLint("DefaultLocale")
    class SlideBarFlipListener implements SlideBarBaseView.OnSlideBarBaseViewFlipListener {

        @Override
        public void onFlip(int index, String mChar) {
            txtListPostionHint.setVisibility(View.VISIBLE);
            txtListPostionHint.setText(mChar);

            // A cached position is used directly; each instance loads one list level once, so a
            // cached position keeps pointing at the same item.
            Integer _selPos = positionsCache.get(mChar);
            if (_selPos != null) {
                plstCitys.getListView().setSelection(_selPos);

            } else {
                // With no adapter or no items yet there is nothing to jump to.
                if (adapter == null || adapter.getCount() <= 0)
                    return;

                int type = adapter.getType();
                if (type == 0) {
                    if (mProvince == null) {
                        return;
                    }

                    // A linear scan finds the first item whose initial matches, ignoring case: for
                    // initials A, A, B, C, the letter "B" selects 2 and caches "B"→2.
                    for (int i = 0; i < mProvince.size(); i++) {
                        ProvinceParam _provCode = mProvince.get(i);
                        if (mChar.equalsIgnoreCase(_provCode.pinyinInitial)) {
                            _selPos = i;
                            break;
                        }
                    }

                    // No match leaves _selPos null, so nothing is cached or scrolled, and the next
                    // touch of that letter scans again.
                    if (_selPos != null && _selPos != -1) {
                        positionsCache.put(mChar, _selPos);
                        plstCitys.getListView().setSelection(_selPos);

                    }
                } else {
                    if (mCity == null) {
                        return;
                    }

                    for (int i = 0; i < mCity.size(); i++) {
                        CityParam _provCode = mCity.get(i);
                        if (mChar.equalsIgnoreCase(_provCode.pinyinInitial)) {
                            _selPos = i;
                            break;
                        }
                    }

                    if (_selPos != null && _selPos != -1) {
                        positionsCache.put(mChar, _selPos);
                        plstCitys.getListView().setSelection(_selPos);

                    }
                }

            }

        }

        @Override
        public void onFlipUp() {
            // Hides the large letter hint when the finger leaves the bar.
            txtListPostionHint.setVisibility(View.GONE);
        }

    }// end class-SlideBarFlipListener

}

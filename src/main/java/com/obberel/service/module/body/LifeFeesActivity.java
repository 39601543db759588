/*
 * Entry screen for water, electricity and gas bills: it settles a province and city, asks which
 * pay projects that city offers, and shows a tile for each one found. Without a saved FeesParam
 * city it runs a chain of requests: provinces (empty tag), then Jiangsu or the first province,
 * then cities, then the first city, then projects. The project reply sets the tiles and saves the
 * location, so the next start goes straight to the project request. A city chosen in
 * FeesChooseCityActivity is reloaded from FeesParam, and tapping a tile opens the add-account
 * screen with type 1–3 and that project id.
 */
package com.obberel.service.module.body;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.CityParam;
import com.obberel.service.model.FeesHouseParam;
import com.obberel.service.model.FeesParam;
import com.obberel.service.model.ProjectParam;
import com.obberel.service.model.ProvinceParam;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_life_fees)
public class LifeFeesActivity extends BaseActivity {

    @ViewById(R.id.lf_wather)
    SpecialLinearLayout mWather;
    @ViewById(R.id.lf_electricity)
    SpecialLinearLayout mElectricity;
    @ViewById(R.id.lf_air)
    SpecialLinearLayout mAir;
    @ViewById(R.id.lf_notice)
    TextView notice;
    private FeesParam feesparam;
    String CityName;
    String provName;
    int type;
    String provId;
    String cityId;
    /**
     * Project ids filled in by SetVisibility; each stays null until its project is listed for the
     * city, and its tile stays hidden until then.
     */
    String eleId;
    String watherId;
    String airId;
    String typenum;
    String payunitid;
    String paymodeid;
    UserInfo user;
    private RequestTaskManager manager;

    /**
     * Each tag is sent as the request's "type" field and also used in response() to choose the
     * branch; an empty tag means the province list.
     */
    final String tagCity = "city";
    final String tagPayproject = "payproject";
    final String tagPayunit = "payunit";
    final String tagPaymode = "paymode";
    final String tagQueryclassid = "queryclassid";

    @AfterViews
    void afterview() {
        user = UserInfo.getUserInfo(context);
        initview();
        manager = new RequestTaskManager();
        mWather.setTitleText("水费");
        mElectricity.setTitleText("电费");
        mAir.setTitleText("燃气费");
        feesparam = FeesParam.getFeesParam(context);
        // A null cityId means no city has been saved yet, so the province/city chain runs first.
        if (feesparam == null || feesparam.cityId == null) {//是否选择过城市
            request(""); //获取省份
        } else {
            Log.e("feesparam", JSON.toJSONString(feesparam));
            provId = feesparam.provinceId;
            provName = feesparam.provinceName;
            cityId = feesparam.cityId;
            CityName = feesparam.cityName;
            tvRightText.setText(CityName);
            request(tagPayproject); //获取缴费项目


        }
    }

    void initview() {
        setTitle("水电煤");
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setRightText("选择城市", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks before reloading the city.
                FeesChooseCityActivity_.intent(context).cityName(CityName).startForResult(1);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        tvRightText.setTextColor(getResources().getColor(R.color.tv_col66));
    }

    @Click({R.id.lf_wather, R.id.lf_electricity, R.id.lf_air})
    void click(View v) {
        // type is 1 for water, 2 for electricity and 3 for gas, the same mapping FeesKindActivity
        // uses for its title; typenum is the project id that SetVisibility stored for the tile.
        type = 0;
        if (v.getId() == R.id.lf_wather) {
            typenum = watherId;
            type = 1;
        } else if (v.getId() == R.id.lf_electricity) {
            typenum = eleId;
            type = 2;
        } else if (v.getId() == R.id.lf_air) {
            typenum = airId;
            type = 3;
        }
        FeesAddActivity_.intent(context).type(type).cityId(cityId).provinceId(provId).payProjectId(typenum).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The new location is read back from the saved FeesParam, not from the returned intent, so
        // this relies on the chooser having saved it before returning RESULT_OK.
        if ((requestCode == 1 && intent != null && resultCode == RESULT_OK)) {
            feesparam = FeesParam.getFeesParam(context);
            provId = feesparam.provinceId;
            cityId = feesparam.cityId;
            CityName = feesparam.cityName;
            provName = feesparam.provinceName;
            tvRightText.setText("" + feesparam.cityName);
            request(tagPayproject);
        }
    }

    MyRequestHandler handler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value, String tag) {
            // Non-empty replies go to response(); this screen has no pull list, so there is no
            // spinner to stop.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), tag);
            }
        }

        @Override
        public void onFailure(Object result, String tag) {
            ToastUtil.show(context, result.toString());
        }
    };

    /**
     * Every request shows the loading indicator and carries whatever location and project ids are
     * currently held.
     */
    void request(String tag) {
        Map<String, Object> request = new HashMap<>();
        String url = "/EboxCI/ofpay/getPublicUtilitiesList.do";
        request.put("type", tag);
        request.put("provId", provId);
        request.put("cityId", cityId);
        request.put("typenum", typenum);
        request.put("payunitid", payunitid);
        request.put("paymodeid", paymodeid);
        manager.requestDataByPost(context, true, url, tag, request, handler);
    }

    List<ProvinceParam> mProvince = new ArrayList<>();
    List<CityParam> mCity = new ArrayList<>();
    List<ProjectParam> mProject = new ArrayList<>();
    List<FeesHouseParam> mHouse = new ArrayList<>();
    List<String> left = new ArrayList<>();
    List<String> center = new ArrayList<>();

    void response(String result, String tag) {
        // Empty tag: province reply. The chosen province starts the city request, whose reply then
        // starts the project request.
        if (TextUtils.equals("", tag)) {
            mProvince.clear();
            mProvince.addAll(JSON.parseArray(result, ProvinceParam.class));
            // The list object is never null; an empty reply ends the chain, and the right text
            // keeps showing "选择城市".
            if (mProvince == null || mProvince.size() == 0)
                return;

            ProvinceParam param = getProvinceParam();
            provId = param.provinceId;
            provName = param.provinceName;
            request(tagCity);
        } else if (TextUtils.equals(tagCity, tag)) {
            mCity.clear();
            mCity.addAll(JSON.parseArray(result, CityParam.class));
            if (mCity == null || mCity.size() == 0)
                return;
            // The first city is taken, and provId is overwritten with that city's own provinceId.
            cityId = mCity.get(0).cityId;
            provId = mCity.get(0).provinceId;
            CityName = mCity.get(0).cityName;
            tvRightText.setText(mCity.get(0).cityName);
            request(tagPayproject);
        } else if (TextUtils.equals(tagPayproject, tag)) {//生活类型
            mProject.clear();
            mProject.addAll(JSON.parseArray(result, ProjectParam.class));
            //设置项目显示
            SetVisibility();
            // Nulls are stored as "", so the saved FeesParam never holds null strings; because
            // afterview only checks cityId for null, even an empty saved cityId skips the chain on
            // the next start.
            feesparam = new FeesParam();
            feesparam.cityId = cityId == null ? "" : cityId;
            feesparam.provinceId = provId == null ? "" : provId;
            feesparam.provinceName = provName == null ? "" : provName;
            feesparam.cityName = CityName == null ? "" : CityName;
            FeesParam.saveUserInfo(context, JSON.toJSONString(feesparam));
            return;
        } else if (TextUtils.equals(tagPaymode, tag)) {
            // With no saved accounts, the add screen opens with paymodeid as the project id.
            // Otherwise FeesKindActivity receives only the type and the raw JSON, and reads provId
            // and paymodeid from its first record.
            mHouse.clear();
            mHouse.addAll(JSON.parseArray(result, FeesHouseParam.class));
            if (mHouse == null || mHouse.size() == 0) {
                FeesAddActivity_.intent(context).type(type).cityId(cityId).provinceId(provId).payProjectId(paymodeid)
                        .start();
                return;
            }
            FeesKindActivity_.intent(context).type(type).response(result).start();
        }
    }

    /**
     * Prefers the province named "江苏" and falls back to the first entry; the caller has already
     * made sure the list is not empty.
     */
    ProvinceParam getProvinceParam() {
        for (int i = 0; i < mProvince.size(); i++) {
            if ("江苏".equals(mProvince.get(i).provinceName)) {
                return mProvince.get(i);
            }
        }
        return mProvince.get(0);
    }

    //设置类型填写显示与否
    public void SetVisibility() {
        // Everything is hidden first, so tiles from a previously chosen city don't stay visible
        // after switching.
        notice.setVisibility(View.GONE);
        mWather.setVisibility(View.GONE);
        mElectricity.setVisibility(View.GONE);
        mAir.setVisibility(View.GONE);
        //若没开通类型，添加项目不显示，并加提示
        if (mProject == null || mProject.size() <= 0) {
            // Status 1 with a message telling the user to switch city from the top right; status 0
            // with empty text clears it when projects exist.
            setLoadingResult(1,
                    "当前城市生活缴费还没开通\n点击右上角可切换城市");
            return;
        }
        setLoadingResult(0, "");
        notice.setVisibility(View.VISIBLE);
        // Projects are matched by exact name and unknown names are skipped; if a name appears
        // twice, the later entry's id is the one kept.
        for (int i = 0; i < mProject.size(); i++) {
            if ("水费".equals(mProject.get(i).payProjectName)) {
                mWather.setVisibility(View.VISIBLE);
                watherId = mProject.get(i).payProjectId;
            } else if ("电费".equals(mProject.get(i).payProjectName)) {
                mElectricity.setVisibility(View.VISIBLE);
                eleId = mProject.get(i).payProjectId;
            } else if ("燃气费".equals(mProject.get(i).payProjectName)) {
                mAir.setVisibility(View.VISIBLE);
                airId = mProject.get(i).payProjectId;
            }
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}

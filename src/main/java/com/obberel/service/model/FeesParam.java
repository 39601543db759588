/*
 * Keeps a province and city selection both in memory and in shared preferences under the key
 * fees_info, stored as JSON. getFeesParam parses the stored JSON on first use and caches the
 * result. saveUserInfo writes new JSON and replaces the cache, so later reads see the new values
 * without going back to preferences.
 */
package com.obberel.service.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obberel.service.libs.common.CommonFunction;

public class FeesParam {

    public String provinceId;//省份id
    public String provinceName;//省份名称
    public String cityId;//城市id
    public String cityName;//城市名称
    /**
     * Process-wide cache shared by both static methods; it stays null until a non-empty stored
     * string is parsed or saveUserInfo runs.
     */
    private static  FeesParam feesParam;
    /**
     * 获取用户信息
     *
     * @param context
     * @return 没有信息时返回null
     */
    public static FeesParam getFeesParam(Context context) {
        // Preferences are read only while the cache is null, so once it is set, stored JSON
        // written by other code is not re-read.
        if (feesParam == null) {
            String userInfo = CommonFunction.initSharedPreferences(context, "fees_info").getData("fees_info", "");
            if (!CommonFunction.isEmpty(userInfo)) {
                feesParam =JSON.parseObject(userInfo, FeesParam.class);
            }
        }
        return feesParam;
    }

    /**
     * 保存用户信息,如果信息更改,则需要修改
     *
     * @param context
     * @param feesParam
     */
    public static void saveUserInfo(Context context, String feesParam) {
        CommonFunction.initSharedPreferences(context, "fees_info").saveData("fees_info", feesParam);
        FeesParam.feesParam=JSON.parseObject(feesParam, FeesParam.class);
    }



}

/*
 * Records one user action as a JSON snapshot of the action code, channel, device, network and app
 * version, plus any columns the caller supplies. The snapshot is stored in the "UserAction"
 * SharedPreferences file under a fresh random UUID key. initInfo must run before the snapshot is
 * built, because the telephony manager it caches is read for the IMEI field.
 */
package com.obberel.service.constant;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.UserInfo;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class CommonObjectUtil {
	
	/**
	 * Set on first use by initInfo and shared by all later calls.
	 */
	static TelephonyManager mTm;

	/**
	 * 
	 * @param context
	 * @param actionCode
	 * @param params 依次以 col0、col1... 为键保存
	 */
	public static void saveData(Context context, int actionCode, String... params) {
		initInfo(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("actionCode", actionCode);
			jsonObject.put("actionParamChannel", CommonFunction.getChannelName(context));
			UserInfo.getUserInfo(context);
			jsonObject.put("deviceId", DeviceInfoUtil.getDeviceId(context));
			jsonObject.put("deviceBrand", Build.BRAND);
			jsonObject.put("deviceModel", Build.MODEL);
			jsonObject.put("deviceType", "1");
			jsonObject.put("apiLevel", Build.VERSION.SDK_INT);
			jsonObject.put("resolutionWh", DeviceInfoUtil.getSystemView(context));
			jsonObject.put("deviceImei", mTm.getDeviceId());
			jsonObject.put("deviceIP", DeviceInfoUtil.getLocalIpAddress(context));
			jsonObject.put("deviceService", DeviceInfoUtil.getSimInfo(context));
			jsonObject.put("deviceNetworktype", DeviceInfoUtil.getNetworkInfo(context));
			jsonObject.put("appSource", CommonFunction.getChannelName(context));
			jsonObject.put("appVersion", CommonFunction.getVersionName(context));
			jsonObject.put("actionTime", DateUtil.yyyy_MM_ddHH_MM_ss.format(new Date()));
			if (params != null) {
				int length = params.length;
				for (int i = 0; i < length; i++) {
					// For example, saveData(ctx, 5, "a", "b") adds col0 = "a" and col1 = "b"; a
					// call with no params adds no col keys.
					jsonObject.put("col" + i, params[i]);
				}
			}
			
			// Each call gets a new random key, so records never overwrite each other and
			// accumulate in the file.
			String key = UUID.randomUUID().toString();
			CommonFunction.initSharedPreferences(context, "UserAction").saveData(key, jsonObject.toString());
			Map<String, ?> map = CommonFunction.initSharedPreferences(context, "UserAction").getAllData();
			
			if (map != null && map.size() >= 500 || actionCode == UploadDataConstant.APP_START) {
			}
			map.size();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Fetches the telephony service only while the cache is empty; later calls reuse the cached
	 * instance.
	 */
	private static void initInfo(Context context) {
		if (mTm == null) {
			mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		
	}

}

/*
 * Receives WeChat SDK callbacks for a payment. The activity hands its launch intent, and any later
 * one, to the SDK handler. On the response it broadcasts a "weixin_pay" intent limited to this
 * app's package, carrying the prepay id and a result code, then finishes.
 */
package com.obberel.service.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obberel.service.libs.common.Constant;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
		
	private IWXAPI api;
	private PayResp payResp;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, Constant.SHARE_APP_KEY);
    	api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		payResp = (PayResp)resp;
		Intent intent = new Intent("weixin_pay");
		intent.setPackage(getPackageName());
		String extData = payResp.extData;
		// 5: pay response type
		if(resp.getType() == 5) {
			Log.e("resp.errCode", "" + resp.errCode);
			intent.putExtra("prepayId", payResp.prepayId);
			// result: 1 success, 2 failure, 3 cancelled
			switch(resp.errCode) {
			case 0: 
				intent.putExtra("result", 1);
				break;
			case -1: 
				intent.putExtra("result", 2);
				break;
			case -2: 
				intent.putExtra("result", 3);
				break;
			case -3: 
				intent.putExtra("result", 2);
				break;
			case -4: 
				intent.putExtra("result", 2);
				break;
			case -5: 
				intent.putExtra("result", 2);
				break;
			default: 
				intent.putExtra("result", 3);
				break;
			}
		}
		// The broadcast is sent for responses of other types too, just without the prepayId and
		// result extras.
		sendBroadcast(intent);
		
		finish();
	}
}

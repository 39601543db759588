/*
 * Runs the account top-up screen: it shows the current balance, lets the user pick an amount from
 * a fixed price grid and choose Alipay or WeChat, then asks the server for a payment sign and
 * hands the parsed order to PayUtil. Alipay results come back as a message on mHander and are
 * parsed by aliPayResult, while WeChat results arrive as a "weixin_pay" broadcast caught by
 * refreshReceiver. On success the balance shown is raised locally and a re-login is sent; its
 * completion broadcasts "login_succeed", which the same receiver uses to reload the user and
 * balance. The paytype field is shared by the selection rows, the sign request and response, which
 * reads it when the reply arrives to choose the order class. The receiver is registered in
 * afterview and unregistered in onDestroy.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.pay.AliPayOrder;
import com.obberel.service.libs.pay.PayUtil;
import com.obberel.service.libs.pay.WXPayOrder;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.adapter.PayAdapter;
import com.obberel.service.widget.DialogTips;
import com.obberel.service.widget.NewGridView;
import com.obberel.service.widget.SpecialButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 充值页面
 * 
 */
@EActivity(R.layout.activity_pay)
public class PayActivity extends BaseActivity{

	@ViewById(R.id.pay_gv)
	NewGridView gv ;
	@ViewById(R.id.pay_money)
	TextView mMoney;
	@ViewById(R.id.pay_money_need)
	TextView mNeed;
	@ViewById(R.id.pay_way)
	LinearLayout mWay;
	@ViewById(R.id.pay_next)
	SpecialButton next;
	
	private UserInfo user;
	public List<ImageView> mImage = new ArrayList<ImageView>();
	public String payName[] = {"支付宝充值","微信充值"};
	public int drawable[] = {R.drawable.ic_zhifubao_small,R.drawable.ic_weixin_small};
	
	@AfterViews
	void afterview(){
		// The user must be loaded first, because the balance text and the explanation link below
		// read it.
		user = BaseApplication.getUserInfo();
		setBackListener(imgBack);
		setTitle("账户充值");
		setRightText("说明", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The explanation URL is read from user at click time, so it follows any reload
				// done by the login_succeed broadcast.
				WebActivity_.intent(context).url(user.getExplain().getPay()).type("2").title("云柜充值说明").start();
			}
		});
		// addLin fills mImage, so it has to run before setImageType(0) at the end of this method.
		addLin();
		mMoney.setText("你当前余额："+user.getCash_amount()+"元");
		// The adapter's stored index picks the entry of price used by the label, request and
		// getNowMoney.
		adapter = new PayAdapter(context, price);
		gv.setAdapter(adapter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setIndex(position);
				mNeed.setText("充值金额："+adapter.getItem(position).toString()+"元");
			}
		});
		
		// The initial label uses whatever index the adapter starts with, before any tap.
		mNeed.setText("充值金额："+price[adapter.getIndex()]+"元");
		registerBroadCast();
		// Selects the first row, Alipay, which sets paytype to 2.
		setImageType(0);
	}
	
	private PayAdapter adapter;
	public String price[] = {"10","20","50","100","200","500","1000","2000","5000"};
	
	@Click(R.id.pay_next)
	void next(){
		// Only checkstatus "1" may pay; any other value shows the please-wait dialog instead.
		if("1".equals(user.getCheckstatus())){
			if(paytype==1)	// 检测是否有安装微信、未安装微信
			{ 
				 // A result of 1 means installed and falls through to request; the codes are
				 // listed on the state field.
				 state =CommonFunction.checkApkInstall(context,"com.tencent.mm");
				 if(state==2){
					 ToastUtil.show(context, "您还没有安装微信 ！"); 
					 return;
				 } else if(state==3){ 
					 ToastUtil.show(context, "您禁用了调用微信"); 
					 return;
				 }
			}
			request();
		}else{
			showTipDialog();
		}
	}

	private void showTipDialog(){
		DialogTips.showDialog(context, "", getResources().getString(R.string.please_wait), getResources().getString(R.string.btn_sure), new DialogTips.OnClickCommListener() {
			@Override
			public void clickCommon(View view) {
				DialogTips.dismissDialog();
			}
		});
	}

	private int state =2;	// 1:安装好微信，2：没有安装微信 ，3：调用微信权限被禁用
	public int paytype = 2; // 1:微信支付,2:支付宝
	// 添加布局
	private void addLin(){
		// Row i takes drawable[i] and payName[i], so both arrays must keep the same length and
		// order, and mImage gets the check icons in row order.
		for(int i=0;i<payName.length;i++){
			View v = View.inflate(context, R.layout.item_choose_pay, null);
			mWay.addView(setView(v,drawable[i],payName[i],i));
			mImage.add((ImageView) v.findViewById(R.id.cp_pay_check));
		}
	}
	
	private View setView(View v,int icon,String title,final int position){
		ImageView logo = (ImageView) v.findViewById(R.id.cp_pay_icon);
		TextView text = (TextView) v.findViewById(R.id.cp_pay_title);
		logo.setImageResource(icon);
		text.setText(title);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setImageType(position);
			}
		});
		// The last row hides its divider line.
		if(position == (payName.length-1)){
			v.findViewById(R.id.cp_pay_line).setVisibility(View.GONE);
		}
		return v;
	}
	
	private void setImageType(int position){
		// Row 1 (WeChat) keeps its index as paytype 1, while row 0 (Alipay) is remapped to 2,
		// matching the codes on the paytype field.
		paytype = position;
		if(position==0){
			paytype = 2;
		}
		// Only the tapped row shows the checked icon.
		for(int i=0;i<mImage.size();i++){
			if(i==position){
				mImage.get(i).setImageResource(R.drawable.icon_agree);
			}else{
				mImage.get(i).setImageResource(R.drawable.icon_unagree);
			}
		}
	}
	
	private void request(){
		// Sends the selected price string and paytype; the server reply reaches handler as message
		// 10021, which calls response.
		HttpForServer.getInstance().getPaySign(context, handler, price[adapter.getIndex()], paytype);
	}
	
	private void response(Object result){
		if(result!=null){
			// Paytype 2 parses an AliPayOrder and pays with type 3, paytype 1 parses a WXPayOrder
			// with type 2; a null result does nothing.
			if(paytype==2){ // 支付宝充值
				AliPayOrder param = JSON.parseObject(result.toString(), AliPayOrder.class);
				Log.e("支付宝支付", JSON.toJSONString(param));
				goPay(param, 3);
			}else if(paytype ==1){
				WXPayOrder param = JSON.parseObject(result.toString(), WXPayOrder.class);
				Log.e("支付微信", JSON.toJSONString(param));
				goPay(param, 2);
			}
		}
	}
	
	public void goPay(Object object,int payType){
		// The pay result is posted to mHander, not to handler.
		PayUtil.getInstant().doPay(context, payType, object, mHander);
	}
	
	/**
	 * 支付宝支付回调
	 * @param result
	 */
	public void aliPayResult(String result) {
		if(!TextUtils.isEmpty(result)){
			// Each ";" part looks like key={value}; the value of the resultStatus part is kept,
			// and an empty result is ignored.
			String[] resultParams = result.split(";");
			String  resultStatus = null ;
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
			}
			// 9000 is handled as success and 8000 as pending; any other status, including a
			// missing one, shows failure.
			if (TextUtils.equals(resultStatus, "9000")) {//"支付成功";
				successPayResult();
			} else {
				if(TextUtils.equals(resultStatus, "8000")){
					ToastUtil.show(context, "支付确认中");
				}else{
					ToastUtil.show(context, "支付失败！");
				}
			}
		}
	}
	
	/**
	 * 获取下一次充值的余额
	 */
	private String getNowMoney(){
		// Sums the cached balance and the selected amount, e.g. "35.5" and "20" give "55.5"; if
		// either fails to parse, "0" is returned.
		String s = "0";
		try {
			float before = Float.parseFloat(user.getCash_amount());
			float now = Float.parseFloat(price[adapter.getIndex()]);
			s = (before+now)+"";
		} catch (Exception e) {
		}
		return s;
	}
	
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between "key={" and the last "}", e.g. "resultStatus={9000}" gives
		// "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering may throw if the receiver is no longer registered; any exception is
		// swallowed.
		finishBoastCate();
	}

	//注册广播接收器
	private void registerBroadCast() {
		//定义意图过滤器 
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixin_pay");
		filter.addAction("close_pay");
		filter.addAction("login_failure");
		filter.addAction("login_succeed");

		registerReceiver(refreshReceiver, filter);
	}

	//结束广播 
	public void finishBoastCate(){
		try{
			if(refreshReceiver != null)
				unregisterReceiver(refreshReceiver);
		}catch(Exception e){

		}
	}

	//广播接收者 
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() { 

		@Override
		public void onReceive(Context context, Intent intent) {
			if(TextUtils.equals("weixin_pay", intent.getAction())){
				// A missing extra defaults to 3 and is treated as a cancel; 0 triggers a refresh
				// with the progress shown.
				int result = intent.getIntExtra("result", 3);
				if(result==1){ // 支付成功
					successPayResult();
				}else if(result ==2){
					ToastUtil.show(context, "支付失败");
				}else if(result==3){
					ToastUtil.show(context, "支付取消");
				}else if(result == 0){
					updateUser(true);
				}
			}else if(TextUtils.equals("close_pay", intent.getAction())){
				// Lets another screen close this one by broadcast.
				finish();
			}else if(TextUtils.equals("login_failure", intent.getAction())){
				ToastUtil.show(context, "获取不到个人信息，请重新登录");
			}else if(TextUtils.equals("login_succeed", intent.getAction())){
				// Reloads the user after the re-login so the balance matches the server rather
				// than the local sum.
				user = BaseApplication.getUserInfo();
				mMoney.setText("你当前余额："+user.getCash_amount()+"元");
			}
		} 

	};

	private void successPayResult(){
		// The locally computed sum is stored before the server refresh comes back.
		user.setUncash_amount(getNowMoney()); // 余额模拟加上增加部分，可能不会与实际相同，以服务器为准
		updateUser(false); // 更新余额，服务器可能会有延迟但成功更新余额
		// Shows the local sum until the login_succeed broadcast replaces it with the server value.
		mMoney.setText("你当前余额："+getNowMoney()+"元");
		DialogTips.showDialog(this, "提示", "云柜充值成功，是否继续充值！", "回到首页" , "继续充值" , new DialogTips.OnClickCancelListener() {
			
			@Override
			public void clickCancel(View view) {
				DialogTips.dismissDialog();
				onBackPressed();
			}
		}, new DialogTips.OnClickSureListener() {
			
			@Override
			public void clickSure(View view) {
				DialogTips.dismissDialog();
			}
		});
	}
	
	/**
	 * 返回余额成功后，更新余额
	 */
	private void updateUser(boolean isShow){
		// The login reply comes back on handler as 10001, which broadcasts login_succeed.
		HttpForServer.getInstance().login(isShow, context, handler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sign reply for the request sent from request.
			case 10021:
				response(msg.obj);
				break;
			case 10001: // 重新登录成功，发送成功广播，此时可以获取到充值成功之后的余额，与服务器端同步
				sendBroadcast(new Intent("login_succeed"));
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 256:
				// Any other message code is ignored.
				aliPayResult(msg.obj.toString());
				break;
			}
		}
	};
}

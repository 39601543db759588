/*
 * Runs a phone top-up screen: the user types or picks an 11-digit number and a face value, the
 * server checks the number and returns a price, and the commit button then requests a signed order
 * and hands it to PayUtil. Server replies come back on handler, whose message code sends them
 * either to the number check or to the payment launch. The payment result returns either on
 * mHander or as a broadcast caught by refreshReceiver, and both success paths end in
 * successPayResult. The fields mobile, cardnum, param, needPrice and paytype are shared state: a
 * check must leave param.retcode at "1" before payPhone will submit, and clearDate drops that flag
 * whenever the number changes.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.obberel.service.model.PayPhoneParam;
import com.obberel.service.widget.CustomerWheelDialog;
import com.obberel.service.widget.DialogTips;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_phone)
public class PayPhoneActivity extends BaseActivity{
	
	@ViewById(R.id.pp_phone)
	EditText mPhone;
	@ViewById(R.id.pp_business)
	TextView mBusiness;
	@ViewById(R.id.pp_price)
	SpecialLinearLayout mPrice; 
	@ViewById(R.id.pp_commit_order)
	SpecialButton mCommit; 
	@ViewById(R.id.pay_way)
	LinearLayout mWay; 
	
	/**
	 * Face values offered in the wheel dialog, filled by addList.
	 */
	private List<String> payPrice;
	/**
	 * Last check reply; null until the first reply arrives, and its retcode "1" is what lets
	 * payPhone submit.
	 */
	private PayPhoneParam param;
	/**
	 * drawable and payName are parallel arrays indexed by row position; addLin builds one row per
	 * payName entry.
	 */
	private int[] drawable = {R.drawable.ic_zhifubao_small,R.drawable.ic_weixin_small};
	private String[] payName = {"支付宝充值","微信充值"};
	/**
	 * Check-mark image of each row, in row order, so setImageType can index it by position.
	 */
	private List<ImageView> mImage = new ArrayList<ImageView>();
	private String mobile ="";
	/**
	 * Set by setImageType (2 for row 0, 1 for row 1); it is sent to the server and decides how
	 * sendPayPhone parses the order reply.
	 */
	private int paytype=2;
	/**
	 * Server's inprice from the last successful check, sent along with the order.
	 */
	private String needPrice ;
	/**
	 * Result of checkApkInstall; only 2 and 3 block payment.
	 */
	private int state = 2;
	/**
	 * Chosen face value as a bare number string such as "50"; isYouhui parses it as a float.
	 */
	private String cardnum;
	
	@AfterViews
	void afterview(){
		setBackListener(imgBack);
		setTitle("话费充值");
		setBottomLineVisible(true);
		// Must run before the stored number is loaded, because clearDate empties mobile.
		clearDate();
		mobile = BaseApplication.getUserInfo().getTel();
		// Without a stored number the field starts empty with a visible cursor; otherwise it is
		// filled, the cursor sits at the end and stays hidden until ppPhone shows it.
		if(mobile == null || mobile.length()==0){
			mPhone.setText("");
			mPhone.setSelection(0);
			mPhone.setCursorVisible(true);
		}else{
			mPhone.setText(mobile);
			mPhone.setSelection(mobile.length());
			mPhone.setCursorVisible(false);
		}
		addList();
		cardnum = "50";
		mCommit.setIsNeedCheck(true);
		mPrice.setTitleText(cardnum);
		
		// A stored valid number is checked at once so its price shows without typing; setText
		// above ran before the watcher was added, so it did not trigger a check.
		if (!TextUtils.isEmpty(mobile) && mobile.length() == 11
				&& CommonFunction.isMobileNO(mobile)) {
			checkPhone();
		}
		
		mPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only exactly 11 characters trigger a check; any other length, such as after
				// deleting one digit, calls clearDate, so payPhone refuses until a new check
				// passes.
				if(s.length()==11){
					mobile = s.toString();
					if(CommonFunction.isMobileNO(mobile)){
						checkPhone();								
					}else{
						ToastUtil.show(context, "请确认手机号码是否正确");	
					}
				}else{
					clearDate();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Unregistered again in onDestroy through finishBoastCate.
		registerBroadCast();
		addLin();
		// Preselects row 0, which leaves paytype at 2.
		setImageType(0);
	}
	
	public void addLin(){
		View v;
		for(int i=0;i<payName.length;i++){
			v = View.inflate(context, R.layout.item_choose_pay, null);
			mWay.addView(setView(v, drawable[i], payName[i], i));
			mImage.add((ImageView)v.findViewById(R.id.cp_pay_check));
		}
	}
	
	public View setView(View v,int icon,String title,final int position){
		ImageView logo = (ImageView)v.findViewById(R.id.cp_pay_icon);
		TextView text = (TextView)v.findViewById(R.id.cp_pay_title);
		logo.setImageResource(icon);
		text.setText(title);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setImageType(position);
			}
		});
		// Only the last row hides its divider.
		if(position==payName.length-1){
			v.findViewById(R.id.cp_pay_line).setVisibility(View.GONE);
		}
		return v;
	}
	
	void setImageType(int position){
		 paytype = position;
		 // Row position and paytype differ: position 0 gives paytype 2, position 1 gives paytype
		 // 1, while the check mark still follows the position.
		 if(position==0)paytype=2;
		 for(int i=0;i<mImage.size();i++){
			 if(i == position){
				 mImage.get(i).setImageResource(R.drawable.icon_agree);
			 }else{
				 mImage.get(i).setImageResource(R.drawable.icon_unagree);
			 }
		 }
	}
	
	void clearDate(){
		mobile = "";
		mPrice.setRightText("");
		mBusiness.setText("");
		mCommit.setIsNeedCheck(true);
		mPhone.setCursorVisible(true);
		// Setting retcode to "0" keeps param but makes payPhone's "1" test fail.
		if(param != null){
			param.retcode = "0";
		}
	}
	
	public void addList(){
		payPrice = new ArrayList<String>();
		payPrice.add("10");
		payPrice.add("20");
		payPrice.add("30");
		payPrice.add("50");
		payPrice.add("100");
		payPrice.add("200");
		payPrice.add("300");
	}
	
	@Click(R.id.pp_phone)
	void ppPhone(){
		mPhone.setCursorVisible(true);
	}
	
	@Click(R.id.pp_rl_people)
	void choosePeople() {
		// 跳到系统的联系人列表页面
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	/**
	 * 联系人列表返回：把所选联系人的号码（去掉空格、横线和国家码）填入号码框
	 */
	@OnActivityResult(0)
	void onChoosePeople(int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The picked contact's id is the last segment of the returned URI; only the first phone
		// number of that contact is used.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
				new String[] { data.getData().getLastPathSegment() }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Keeps digits only, then the last 11, e.g. "+99 123-4567-8901" gives
				// "9912345678901" and then "12345678901"; shorter numbers stay whole, and setText
				// fires the watcher's check.
				String number = cursor.getString(0).replaceAll("\\D", "");
				mPhone.setText(number.substring(Math.max(0, number.length() - 11)));
			}
			cursor.close();
		}
	}
	
	@Click(R.id.pp_confirm_recharge)
	void chooseGoods(){
		// The chosen value comes back through listener.
		CustomerWheelDialog.showDialog(context, 1, listener, payPrice);
	}
	
	@Click(R.id.pp_commit_order)
	void payPhone(){
		// Only paytype 1 needs its app installed and enabled; other states pass.
		if(paytype==1){
			state = CommonFunction.checkApkInstall(context, "com.tencent.mm");
			if(state==2){
				ToastUtil.show(context, "您还没有安装微信 ！");
				return;
			}else if(state==3){
				ToastUtil.show(context, "您禁用了调用微信");
				return;
			}
		}
		// Needs a valid number and a passed check from checkPhone(Object).
		if (CommonFunction.isMobileNO(mobile) && param != null && TextUtils.equals("1", param.retcode)) {
			requestPayPhone();
		} else {
			ToastUtil.show(context, "请确认手机号码");
		}
	}
	
	CustomerWheelDialog.MySureClickListener listener = new CustomerWheelDialog.MySureClickListener() {
		@Override
		public void onSureClick(String leftValue, String centerValue,
				String rightValue) {
			// Price depends on both number and face value, so a new face value triggers a new
			// check.
			cardnum = leftValue;
            mPrice.setTitleText(leftValue+"元");
            checkPhone();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// 10022 carries the number-check reply and 10023 the signed order reply; other codes
			// are ignored.
			if (msg.what == 10022) {
				checkPhone(msg.obj);
			} else if (msg.what == 10023) {
				sendPayPhone(msg.obj);
			}
		}
	};
	
	private void checkPhone() {
		HttpForServer.getInstance().checkPayPhone(context, handler, mobile, cardnum);
	}

	private void requestPayPhone() {
		HttpForServer.getInstance().getPayPhoneSign(context, handler, mobile, needPrice,cardnum,paytype);
	}

	private void checkPhone(Object result) {
		param = JSON.parseObject(result.toString(), PayPhoneParam.class);
		// An empty parse leaves the screen unchanged.
		if(CommonFunction.isEmpty(param))return;
		if(!TextUtils.equals("1", param.retcode)){
			mBusiness.setText("该号码不可充值，请更换号码");
		}else{
			mBusiness.setText(param.game_area);
			needPrice = param.inprice;
			// isYouhui is false when the price is below the face value, giving the "discount
			// price" label; e.g. cardnum 50 and inprice 49.5 show "优惠价：49.5元", while 50 shows
			// "充值价格:50元".
			mPrice.setRightText(!isYouhui(param.inprice)?"优惠价："+param.inprice+"元":"充值价格:"+param.inprice+"元");
			// Clears the button's need-check flag; clearDate sets it again.
			mCommit.setIsNeedCheck(false);
		}
	}

	private void sendPayPhone(Object result) {
		// paytype 1 parses WXPayOrder and uses PayUtil code 2, paytype 2 parses AliPayOrder with
		// code 3; any other value does nothing.
		if(paytype==1){
			WXPayOrder param = JSON.parseObject(result.toString(),WXPayOrder.class);
			goPay(param,2);
		}else if(paytype == 2){
			AliPayOrder param = JSON.parseObject(result.toString(),AliPayOrder.class);
			goPay(param,3);
		}
	}
	
	public void goPay(Object object,int code){
		PayUtil.getInstant().doPay(context, code, object, mHander);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only 256 is handled; the other option's result arrives as the "weixin_pay" broadcast
			// instead.
			case 256:
				aliPayResult(msg.obj.toString());
				break;
			}
		};
	};
	
	public void aliPayResult(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// Takes the resultStatus part of a ";"-separated reply: "9000" opens the success dialog,
		// "8000" shows a pending toast, anything else, including no status, shows failure.
		String[] resultParams = result.split(";");
		String resultStatus = null;
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
		if (TextUtils.equals(resultStatus, "9000")) {
			successPayResult();
		} else {
			if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtil.show(context,"支付确认中");
			} else {
				ToastUtil.show(context,"话费充值失败，请稍后再试");
			}
		}
	}

	private String gatValue(String content, String key) {
		// Returns the text between "key={" and the last "}", e.g. "resultStatus={9000}" gives
		// "9000".
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),content.lastIndexOf("}"));
	}
	
	boolean isYouhui(String now){
		try{
			// A parse failure returns false, so the discount label is shown.
			float before = Float.parseFloat(cardnum);
			float nowPrice = Float.parseFloat(now);
			return before>nowPrice?false:true;
		}catch(Exception e){
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        finishBoastCate();
	}
	
	private void registerBroadCast() {   
		IntentFilter filter=new IntentFilter();                
		filter.addAction("weixin_pay");     
		filter.addAction("close_pay"); 
		// From API 33 the export flag is required; not exported, so only this app's broadcasts
		// arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, filter);
		}
	}
	
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("weixin_pay", intent.getAction())) {
				// A missing extra defaults to 3 and counts as a cancel.
				int result = intent.getIntExtra("result", 3);
				if (result == 1) {
					successPayResult();
				} else if (result == 2) {
					ToastUtil.show(context, "话费充值失败，请稍后再试");
				} else if (result == 3) {
					ToastUtil.show(context, "支付取消");
				}
			}else if(TextUtils.equals("close_pay", intent.getAction())){
				PayPhoneActivity.this.finish();
			}
		}
	};

	public void finishBoastCate() {
        // The exception is swallowed because unregistering a receiver that is not registered
        // throws.
        try {
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
        }
    }
	
	void successPayResult(){
		// The cancel button ("back to home") leaves the screen through onBackPressed; the sure
		// button ("keep recharging") only dismisses, keeping the entered number and value.
		DialogTips.showDialog(context, "提示", "号码充值成功，是否继续充值！", "回到首页", "继续充值", new DialogTips.OnClickCancelListener() {
			@Override
			public void clickCancel(View view) {
				DialogTips.dismissDialog();
				PayPhoneActivity.this.onBackPressed();
			}
		}, new DialogTips.OnClickSureListener() {
			@Override
			public void clickSure(View view) {
				DialogTips.dismissDialog();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Finishes with the slide-out animation pair instead of the default transition.
		finish();
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
}

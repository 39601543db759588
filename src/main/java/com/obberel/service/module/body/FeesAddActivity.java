/*
 * Collects the inputs for a utility payment before it moves on to the bill screen. The user picks
 * a paying company in FeesCompanyActivity (returned through onActivityResult), picks a group from
 * a wheel dialog, and types a code. isNext keeps the next button's check state in step with these
 * inputs. Pressing next posts a "paymode" query; its response must set payModeId before the
 * "queryclassid" query is sent, because request always sends the current payModeId. A non-empty
 * product list from that second query opens FeesBillActivity and closes this screen.
 */
package com.obberel.service.module.body;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.FeesCompanyParam;
import com.obberel.service.model.FeesGoodsParam;
import com.obberel.service.model.FeesPayWayParam;
import com.obberel.service.widget.CustomerWheelDialog;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fees_add)
public class FeesAddActivity extends BaseActivity {
	@ViewById(R.id.fa_type_name) 	TextView mTName;
	@ViewById(R.id.fa_add_company)	SpecialLinearLayout mCompany;
	@ViewById(R.id.fa_add_groud) 	SpecialLinearLayout mGroup;
	@ViewById(R.id.fa_add_code)	 	EditText 		mCode;
	@ViewById(R.id.fa_next) 	 	SpecialButton 	mNext;
	@Extra					int 	type;					//收费类型，1：水费；2:电费；3：燃气费
	
	@Extra					String 	provinceId;		//省
	
	@Extra					String 	cityId;		//市
	
	@Extra					String 	payProjectId;			//缴费项目ID
	
	/**
	 * Request code for starting FeesCompanyActivity; onActivityResult accepts a result only when
	 * it carries this code.
	 */
	final int 				tagCompay = 1,tagGroup = 2;
	/**
	 * company and payUnitId come from the company screen, and payModeId from the paymode response.
	 * code is read from the input when it is checked, and group comes from the wheel dialog or the
	 * default.
	 */
	String					company,//受理单位名
							payUnitId,//受理单位ID
							payModeId,//缴费方式
							code,	
							group;
	/**
	 * Each tag is sent as the request's type field and comes back to the handler, where response
	 * uses it to tell the two queries apart.
	 */
	final String 			tagQuery ="paymode";
	final String			tagQueryclassid ="queryclassid";	
	List<String> 			groudList = new ArrayList<String>();	
	private RequestTaskManager manager;
	CustomerWheelDialog.MySureClickListener listener =new CustomerWheelDialog.MySureClickListener(){

		@Override
		public void onSureClick(String leftValue, String centerValue,
				String rightValue) {
			// An empty left wheel value is ignored, so the previous group stays.
			if(!CommonFunction.isEmpty(leftValue)){
				group= leftValue;
				mGroup.setRightText(group);
			}
		}
	};
	MyRequestHandler handler = new MyRequestHandler(){

		@Override
		public void onSuccess(Object result, String value, String tag) {
			// Empty responses are dropped without any toast, so the flow simply stops.
			if (!TextUtils.isEmpty(result.toString()))
				response(result.toString(),tag);
		}
		
		@Override
		public void onFailure(Object result, String tag) {
			ToastUtil.show(context, result.toString());
		}
		
	};
	@AfterViews
	void afterview(){
		initview();
		manager = new RequestTaskManager();
		// The default group matches the first entry that setlist adds, so next() can pass without
		// the dialog ever being opened.
		group = "我家";
		// Re-checks the button on every text change; a change of company calls isNext from
		// onActivityResult instead.
		mCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isNext();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		setlist();
	}
	void initview(){
		if(type==1){
			setTitle("水费");
		}else if(type==2){
			setTitle("电费");
		}else if(type==3){
			setTitle("燃气费");
		}
		setBackListener(imgBack);
		setBottomLineVisible(true);
		tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
	}
	void setlist(){
		groudList.add("我家");
		groudList.add("其它");
	}
	@Click(R.id.fa_next)
	void next(){
		if(!CommonFunction.isEmpty(company)&&!CommonFunction.isEmpty(group)){
			code = mCode.getText().toString();
			// The code must be longer than 4 characters: "12345" sends the paymode query, while
			// "1234" shows a toast.
			if(!CommonFunction.isEmpty(code)&&code.length()>4){
				request(tagQuery);
			}else{
				ToastUtil.show(context, "请注意户号是否正确");
			}
		}else{
			ToastUtil.show(context, "请选择公司");
		}
	}
	@Click({R.id.fa_add_company,R.id.fa_add_groud})
	void choose(View v) {
		if (v.getId() == R.id.fa_add_company){
			// Passes the current company name, type, project and location to the chooser; its
			// result comes back under the requestCode tagCompay.
			FeesCompanyActivity_.intent(context).type(type).name(company).payProjectId(payProjectId).cityId(cityId).provinceId(provinceId).startForResult(tagCompay);		
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}else if(v.getId()== R.id.fa_add_groud){
			CustomerWheelDialog.showDialog(context, 1,listener, groudList);
		}
	}
	void isNext(){
		// Switches the button's check on first, and clears it only when company, group and a code
		// of at least 5 characters are all present.
		mNext.setIsNeedCheck(true);
		if(!CommonFunction.isEmpty(company)&&!CommonFunction.isEmpty(group)){
			code = mCode.getText().toString();
			if(!CommonFunction.isEmpty(code)&&code.length()>4){
				mNext.setIsNeedCheck(false);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK&&requestCode==tagCompay){
			FeesCompanyParam cm = (FeesCompanyParam)data.getSerializableExtra("FeesCompanyParam");
			// Only a non-empty result replaces the company name and id and re-runs isNext.
			if(!CommonFunction.isEmpty(cm)){
				company = cm.payUnitName; 
				payUnitId = cm.payUnitId;
				mCompany.setRightText(company);
				isNext();
			}
		}
	}
	/**
	 * true shows the group row with its field label; false hides the group row, swaps the label
	 * and clears the code hint.
	 */
	void setLayoutCode(boolean isHu){
		if(isHu){
			mTName.setText("户号");
			mGroup.setVisibility(View.VISIBLE);
		}else{
			mTName.setText("条形码");
			mCode.setHint("");
			mGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both queries post to the same URL and differ only in the type field. On the paymode query,
	 * payModeId holds whatever an earlier response set, or null.
	 */
	void request(String tag){
		Map<String, Object> request = new HashMap<String, Object>();
		String url = "/EboxCI/ofpay/getPublicUtilitiesList.do";
		request.put("type",tag);
		request.put("provId",provinceId);
		request.put("cityId",cityId);
		request.put("typenum",payProjectId);
		request.put("payunitid",payUnitId);
		request.put("paymodeid",payModeId);
		manager.requestDataByPost(context, true, url, tag, request, handler);
	}
	List<FeesPayWayParam> mWayQuery = new ArrayList<FeesPayWayParam>();
	void response(String result ,String tag){
		if(tag.equals(tagQueryclassid)){
			List<FeesGoodsParam> mlist = JSON.parseArray(result, FeesGoodsParam.class);
			if(mlist!=null&&mlist.size()>0){
				// Only the first product's productId is forwarded to the bill screen, together
				// with every input gathered here.
				FeesBillActivity_.intent(context).code(code).company(company).group(group).type(type).payProjectId(payProjectId).payUnitId(payUnitId).productId(mlist.get(0).productId).cityId(cityId).provinceId(provinceId).activityType("1").start();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				// finish removes this screen, so backing out of the bill screen does not come back
				// here.
				finish();
			}else{
				ToastUtil.show(context, "查询失败");
			}
		}else if(tag.equals(tagQuery)){
			// The list is refilled on each paymode response, so a repeated query does not pile up
			// old entries.
			mWayQuery.clear();
			mWayQuery.addAll(JSON.parseArray(result, FeesPayWayParam.class));
			if(mWayQuery!=null&&mWayQuery.size()>0){
				for(int i = 0;i<mWayQuery.size();i++){
					// The first pay mode whose name contains the same label that
					// setLayoutCode(true) shows supplies payModeId and chains the second query;
					// the return stops the search there.
					if(!TextUtils.isEmpty(mWayQuery.get(i).payModeName)&&mWayQuery.get(i).payModeName.contains("户号")){
						payModeId = mWayQuery.get(i).payModeId;
						request(tagQueryclassid);
						return;
					}
				}
				//没有找到户号对应的缴费方式
				ToastUtil.show(context, "暂不支持该公司缴费");
			}else{
				ToastUtil.show(context, "查询失败");
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used when this screen was opened.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

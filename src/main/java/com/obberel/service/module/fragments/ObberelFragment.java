/*
 * Drives the home screen: a banner carousel built from the cached user's banner list, one fixed
 * bottom banner, a highlighted account balance, an overdue-parcel badge and a row of shortcut
 * entries. afterview builds both pagers once from the user info held by BaseApplication. onResume
 * and onHiddenChanged(false) both go through loadingData, which paints the cached refresh info and
 * then asks the server. The server's reply reaches handler, which repaints through
 * setReflushPageText. The banner list is read only in afterview, so later refreshes update the
 * balance and badge but not the carousel pages.
 */
package com.obberel.service.module.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.R;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.base.BaseFragment;
import com.obberel.service.common.BadgeUtil;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.constant.ImageLoaderInitUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.model.ReflushPageInfo;
import com.obberel.service.model.UserInfo;
import com.obberel.service.model.UserInfo_Baner;
import com.obberel.service.module.account.BalanceActivity_;
import com.obberel.service.module.adapter.HomePageAdapter;
import com.obberel.service.module.body.PayActivity_;
import com.obberel.service.module.body.PayPhoneActivity_;
import com.obberel.service.module.body.SignNewActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.ExpressMainActivity_;
import com.obberel.service.module.express.PreExpressMainActivity_;
import com.obberel.service.widget.BaseViewPager;
import com.obberel.service.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_yun)
public class ObberelFragment extends BaseFragment{
	@ViewById(R.id.fh_vp)
	BaseViewPager vp;
	@ViewById(R.id.fh_indicator)
	CirclePageIndicator indicator;
	@ViewById(R.id.bottom_Line)
	View bottomLine;
	@ViewById(R.id.yun_vp)
	BaseViewPager yp;
	@ViewById(R.id.yun_rela1)
	View rela1;
	@ViewById(R.id.yun_rela2)
	View rela2;
	@ViewById(R.id.tv_balance)
	TextView tvBalance;
	@ViewById(R.id.tv_qiandao)
	TextView tvExpress;
	
	@ViewById(R.id.ll_layout_have)
	LinearLayout llLayoutHave;
	@ViewById(R.id.tv_main_have)
	TextView tvMainHave;
	
	@ViewById(R.id.tv_main_pre)
	TextView tvMainPre;
	
	@ViewById(R.id.tv_main_pay)
	TextView tvMainPay;
	@ViewById(R.id.tv_main_phone)
	TextView tvMainPhone;
	
	/**
	 * Re-read from BaseApplication on each setReflushPageText call; it holds the latest balance
	 * and overdue count shown on screen.
	 */
	private ReflushPageInfo reflushPageInfo;
	private UserInfo user;
	/**
	 * Banner records from the user info; setListener indexes into it at click time, so its order
	 * must match the pages built by getViews.
	 */
	private List<UserInfo_Baner> mlist=null;
	/**
	 * The same loading drawable is used for every image state of the carousel downloads.
	 */
	private DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_bg_loading,R.drawable.ic_bg_loading,R.drawable.ic_bg_loading,false);
	@Override
	public void onResume() {
		super.onResume();
		loadingData();
		
	}

	/**
	 * Switching a fragment between shown and hidden does not call onResume, so reloading here
	 * keeps the balance current when the fragment is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			loadingData();
		}
	}
	
	@AfterViews
	void afterview(){
		// BaseApplication must already hold a user, since getBaner here and getAppad later are
		// called on it without a null check.
		user=BaseApplication.getUserInfo();
		mlist=user.getBaner();
		setViewParam();
		vp.setAdapter(new HomePageAdapter(context, getViews()));
		yp.setAdapter(new HomePageAdapter(context, getView2()));
		// The indicator follows vp only; the bottom pager has a single page and no indicator.
		indicator.setViewPager(vp);
		vp.setIsOutScroll(true);
		vp.startScroll();
		// Paints the cached info straight away so the balance is not blank before the first server
		// reply arrives.
		setReflushPageText();
	}
	
	/**
	 * Shows the cached info at once, then asks the server; the handler repaints when the reply
	 * posts FLAG_HOME.
	 */
	private void loadingData() {
		setReflushPageText();
		HttpForServer.getInstance().reflushPage(false, context, handler);
	}
	
	@Click({R.id.tv_balance,R.id.rl_layout,R.id.ll_layout_have,R.id.ll_layout_pre,R.id.ll_layout_pay,R.id.ll_layout_phone})
	void buttonClick(View v){
		// Each entry opens its own screen; all but the pay and phone entries log an analytics
		// event first.
		switch (v.getId()) {
		case R.id.tv_balance://账户余额
			UmengUtil.onEvent(context, "home_balance");
			BalanceActivity_.intent(context).type("1").start();
			break;
		case R.id.rl_layout://云柜签到
			UmengUtil.onEvent(context, "home_page_login");
			SignNewActivity_.intent(context).start();
			break;
		case R.id.ll_layout_have://快递投柜
			UmengUtil.onEvent(context, "express_kuai_id");
			ExpressMainActivity_.intent(context).start();
			break;
		case R.id.ll_layout_pre://预约取件
			UmengUtil.onEvent(context, "express_pai_id");
			PreExpressMainActivity_.intent(context).start();
			break;
		case R.id.ll_layout_pay:
			PayActivity_.intent(context).start();
			break;
		case R.id.ll_layout_phone:
			PayPhoneActivity_.intent(context).start();
			break;
		default:
			break;
		}
		// Applied after every click, including clicks that reach the default branch.
		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * 返回带颜色的SpannableString
	 * @param text_1
	 * @param text_2
	 * @param text_3
	 * @return
	 */
	public SpannableString setSpan(String text_1,String text_2,String text_3){
		// Example: ("账户余额 ", "12.5", " 元") gives a 10-character string whose characters 5 to 9,
		// the amount, are red and 18sp; text_1 and text_2 must be non-null.
		SpannableString string =new SpannableString(text_1+text_2+text_3);
		string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.express_red_more)), text_1.length(), (text_1+text_2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		string.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(context, 18)), text_1.length(), (text_1+text_2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return string;
	}
	/**
	 * Only FLAG_HOME replies trigger a repaint; messages with any other code are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==ConstantFlag.FLAG_HOME){
				setReflushPageText();
			}
		}
		
	};
	
	
	
	public void setReflushPageText(){
		
		// The handler can fire after the activity has gone away, so painting stops when there is
		// no context or it is finishing.
		if(null==context||context.isFinishing()){
			return;
		}
		
		reflushPageInfo=BaseApplication.getReflushPageInfo();
		if(!CommonFunction.isEmpty(reflushPageInfo)){
			tvBalance.setText(setSpan("账户余额 ",reflushPageInfo.getEaccountmoney()," 元"));
			
			// Example: a count of "3" shows the badge "3件超期"; an empty count or "0" hides it.
			if(!TextUtils.isEmpty(reflushPageInfo.getOvertimeExp())&&!"0".endsWith(reflushPageInfo.getOvertimeExp())){
				BadgeUtil.showBadgeHome_ObbeRel(getActivity(), llLayoutHave, reflushPageInfo.getOvertimeExp()+"件超期");
			}else{
				BadgeUtil.hideBadgeHome_ObbeRel();
			}
		}else{
			// With no cached info the highlighted part is empty, so only " 0元" follows the label.
			tvBalance.setText(setSpan("账户余额 ","", " 0元"));
		}
	}
	
	private void setViewParam() {//再次设置viewpage尺寸
		// 高度按屏幕宽度等比设置
		int w=DeviceInfoUtil.getWidth(context);//根据当前设备获取
		ViewGroup.LayoutParams param1 = rela1.getLayoutParams();
		// Example: a 1080px-wide screen gives 1080 * 420 / 750 = 604.8, truncated to 604.
		param1.height = (int) (w * 420f / 750f);
		rela1.setLayoutParams(param1);

		ViewGroup.LayoutParams param2 = rela2.getLayoutParams();
		// Same scaling for the bottom banner: a 1080px width gives 264.
		param2.height = (int) (w * 184f / 750f);
		rela2.setLayoutParams(param2);
	}
	
	/**
	 * 添加总控广告页面
	 * @return
	 */
	private List<View> getViews() {
		List<View> mViewList = new ArrayList<View>();
		// A null banner list yields an empty page list rather than null.
		if(mlist!=null){
			for (int i = 0; i <mlist.size(); i++) {
				ImageView img = new ImageView(context);
				ImageLoader.getInstance().displayImage(mlist.get(i).picUrl, img, options);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setBackgroundColor(Color.parseColor("#efefef"));
				// Each page keeps its own index so that its click reads the matching record.
				setListener(i, img);
				mViewList.add(img);
			}
			return mViewList;
		}else
			return mViewList;
		
	}
	private void setListener(final int postion, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is looked up when the page is clicked, from the current mlist.
				UserInfo_Baner cm = mlist.get(postion);// 获取当前点击的记录
				if (TextUtils.isEmpty(cm.adUrl)) {// 要跳转的链接
					return;
				}
				// Only jumptype "1" (web page, type "2") and "0" (sign-in page) navigate; any
				// other value does nothing.
				if ("1".equals(cm.jumptype)) {// 1表示URL 跳转
					UmengUtil.onEvent(context, "home_page_head_banner");// 首页轮播图1-用户点击记录（友盟）
					WebActivity_.intent(context).url(cm.adUrl).type("2").title(cm.note).start();// type:2表示APP首页点击
					context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else if ("0".equals(cm.jumptype)) {// 0表示跳转签到页
					UmengUtil.onEvent(context, "home_page_banner");// 首页轮播图-用户点击记录（友盟）
					SignNewActivity_.intent(context).start();
					context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
	}
	
	private List<View> getView2() {
		List<View> mViewList = new ArrayList<View>();
		// The loop runs exactly once, so the bottom pager gets a single page.
		for (int i = 0; i < 1; i++) {
			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.color.white);
			img.setImageResource(R.drawable.ic_home_bottom_main);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mViewList.add(img);
			img.setOnClickListener(new View.OnClickListener() {// 幸运转盘
				@Override
				public void onClick(View v) {
					UmengUtil.onEvent(context, "home_page_bottom_banner");// 首页下方广告-用户点击记录（友盟）
					// The click is always counted, but the web page opens only when the user has
					// an appad entry.
					if (user.getAppad() != null) {
							WebActivity_.intent(context).url(user.getAppad().getLuckdraw()).type("3").title("幸运大转盘").start();// 幸运大转盘
							context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			});
		}
		return mViewList;
	}
	
	
	
	
	
}

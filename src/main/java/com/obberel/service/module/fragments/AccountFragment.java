/*
 * Builds the account tab: a transparent title bar with a message icon, and a pull-to-zoom scroll
 * view whose head, zoom and content views are inflated in code and wired to one click handler.
 * Each row opens an activity, picked by view id in onClick. On every resume, the name,
 * certification badge, points, balance and coupon amounts are drawn from BaseApplication's cached
 * user info. A request then fetches the ishavecoupon and ishavecharge flags, and their arrival
 * redraws the same views. A receiver registered in afterview and removed in onDestroyView shows an
 * unread badge on the message icon when the push action arrives.
 */
package com.obberel.service.module.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obberel.service.R;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.base.BaseFragment;
import com.obberel.service.common.BadgeUtil;
import com.obberel.service.common.BadgeView;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.pullrefresh.PullToZoomScrollView;
import com.obberel.service.model.ReflushPageInfo;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.account.BalanceActivity_;
import com.obberel.service.module.account.CommentsFeedbackActivity_;
import com.obberel.service.module.account.CommonlyActivity_;
import com.obberel.service.module.account.MessageActivity_;
import com.obberel.service.module.account.MyBoxActivity_;
import com.obberel.service.module.account.MyCouponsActivity_;
import com.obberel.service.module.account.PersonalInformationActivity_;
import com.obberel.service.module.account.SettingActivity_;
import com.obberel.service.module.account.UserCertificationShowActivity_;
import com.obberel.service.module.body.CommunicationActivity_;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的
 * 
 */
@EFragment(R.layout.frag_account)
public class AccountFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.scroll_view)
	PullToZoomScrollView pullToZoomScrollView;
	@ViewById(R.id.rl_header)
	RelativeLayout rlHeader;
	@ViewById(R.id.tv_Title)
	TextView tvTitle;

	@ViewById(R.id.iv_rightImage)
	ImageView imgRightImage;
	@ViewById(R.id.bottom_Line)
	View bottomLine;
	@ViewById(R.id.tv_rightText)
	TextView rightText;
	@ViewById(R.id.title_line)
	View titleLine;

	/**
	 * The views below are created in loadViewForCode, so initCertificationStatus and onClick
	 * depend on it having run.
	 */
	private LayoutInflater inflater;
	private TextView tvUser;
	private TextView tvCeti;
	private LinearLayout tvCommonly;
	private LinearLayout tvMybox;
	private LinearLayout tvMyaccount;
	private RelativeLayout mYrela;
	private SpecialLinearLayout integrals, slMoney, slService, slSuggestion,
			slcoupons, slSetting;
	// 未读消息
	private BadgeView account_Message;
	/**
	 * Both flags start false, so a zero balance or coupon amount shows blank until the server
	 * reply says otherwise.
	 */
	private boolean isHavecharge = false;
	private boolean isHavecoupon = false;
	private Broadcast mReceiver;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == ConstantFlag.FLAG_SUCCESS) {

				// The reply is taken as a JSON object holding the two boolean flags; their values
				// feed the zero checks in initCertificationStatus.
				JSONObject mJsonObject = (JSONObject) JSON.parse(msg.obj
						.toString());
				isHavecoupon = mJsonObject.getBoolean("ishavecoupon");
				isHavecharge = mJsonObject.getBoolean("ishavecharge");
				// The flags decide whether a zero balance or coupon amount shows, so the tab is
				// drawn again with them, unless it has gone meanwhile.
				if (isAdded()) {
					initCertificationStatus();
				}
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Draws first with the current flags, then getCoupon asks for fresh ones; the handler
		// redraws once they arrive. AndroidAnnotations runs @AfterViews during view creation,
		// before onResume, so the views exist here.
		initCertificationStatus();
		getCoupon();
	}

	@AfterViews
	void afterview() {
		// The receiver is registered each time the view is built and unregistered in
		// onDestroyView, keeping the two calls paired.
		initBroadcast();
		BaseApplication.getUserInfo();
		initHeader();
		loadViewForCode();
		titleLine.setVisibility(View.GONE);
	}

	/**
	 * Hides the unread badge before opening the message list, so it stays hidden until the next
	 * push broadcast shows it again.
	 */
	@Click(R.id.iv_rightImage)
	void ivRightImage() {

		if (account_Message != null) {
			account_Message.hide();
		}

		UmengUtil.onEvent(context, "my_massage");

		MessageActivity_.intent(context).start();
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);

	}

	/**
	 * 初始化头部
	 */
	void initHeader() {
		rlHeader.setBackgroundColor(Color.TRANSPARENT);
		tvTitle.setText("我的");
		tvTitle.setTextSize(18);
		rightText.getPaint().setFakeBoldText(true);
		imgRightImage.setVisibility(View.VISIBLE);

		imgRightImage.setImageResource(R.drawable.wd_xinxi_);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setVisibility(View.VISIBLE);
		rlHeader.setVisibility(View.VISIBLE);

	}

	@SuppressLint("InflateParams")
	void loadViewForCode() {
		inflater = LayoutInflater.from(context);
		// Inflated with a null parent and false, so the views are attached only later, by the
		// scroll view setters.
		View zoomView = inflater.inflate(R.layout.profile_zoom_view, null,
				false);
		View headView = inflater.inflate(R.layout.profile_head_view, null,
				false);

		tvCeti = (TextView) headView.findViewById(R.id.tv_ceti);
		tvUser = (TextView) headView.findViewById(R.id.tv_user);
		// 个人信息
		mYrela = (RelativeLayout) headView.findViewById(R.id.my_rela);

		View contentView = inflater.inflate(R.layout.profile_content_view,
				null, false);

		// 常用地址库
		tvCommonly = (LinearLayout) contentView
				.findViewById(R.id.tv_commonly);

		// 我的包箱
		tvMybox = (LinearLayout) contentView.findViewById(R.id.tv_my_box);

		tvMyaccount = (LinearLayout) contentView
				.findViewById(R.id.tv_my_account);

		// 积分
		integrals = (SpecialLinearLayout) contentView
				.findViewById(R.id.sl_integrals);
		integrals
				.setFakeBoldText();
		// 余额
		slMoney = (SpecialLinearLayout) contentView.findViewById(R.id.sl_money);
		slMoney
				.setFakeBoldText();
		// 客户服务
		slService = (SpecialLinearLayout) contentView
				.findViewById(R.id.sl_service);
		slService
				.setFakeBoldText();
		// 意见反馈
		slSuggestion = (SpecialLinearLayout) contentView
				.findViewById(R.id.sll_suggestion);
		slSuggestion
				.setFakeBoldText();
		// 优惠券
		slcoupons = (SpecialLinearLayout) contentView
				.findViewById(R.id.sl_coupons);
		slcoupons
				.setFakeBoldText();
		// 设置
		slSetting = (SpecialLinearLayout) contentView
				.findViewById(R.id.sl_setting);
		slSetting
				.setFakeBoldText();

		// Every listed view shares this fragment as its listener; a view added here also needs a
		// matching id case in onClick, or the tap only plays the transition.
		setonClick(integrals, slService, slSuggestion, slcoupons, mYrela,
				tvCeti, tvCommonly, tvMybox, tvMyaccount, slSetting, slMoney);

		pullToZoomScrollView.setHeaderView(headView);
		pullToZoomScrollView.setZoomView(zoomView);
		pullToZoomScrollView.setScrollContentView(contentView);
		// 视差效果关闭
		pullToZoomScrollView
				.setParallax(false);

		// 设置头部高度
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dipToPixels(245));
		pullToZoomScrollView.setHeaderLayoutParams(layoutParams);
	}

	/**
	 * 返回值：dip单位换算成像素 参数：dip：需要换算的dip单位 方法：
	 */
	public int dipToPixels(int dip) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, metrics);
		return (int) fpixels;
	}

	void setonClick(View... views) {
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 常用地址
		case R.id.tv_commonly:
			CommonlyActivity_.intent(context).start();
			break;
		case R.id.tv_my_box:
			MyBoxActivity_.intent(context).start();
			break;
		// tv_my_account and sl_money both open the balance screen with type "1"; the points row
		// uses type "0".
		case R.id.tv_my_account:
			UmengUtil.onEvent(context, "my_account");
			BalanceActivity_.intent(context).type("1").start();
			break;

		case R.id.sl_coupons:
			// The coupon screen receives the flag from the latest server reply, or false if that
			// reply has not come.
			MyCouponsActivity_.intent(context).ishavecoupon(isHavecoupon)
					.start();
			break;
		case R.id.sl_integrals:
			UmengUtil.onEvent(context, "my_integral");
			BalanceActivity_.intent(context).type("0").start();
			break;
		case R.id.sl_money:
			UmengUtil.onEvent(context, "my_account");
			BalanceActivity_.intent(context).type("1").start();
			break;
		case R.id.sl_service:
			UmengUtil.onEvent(context, "my_service_button");
			CommunicationActivity_.intent(context).start();
			break;
		case R.id.sll_suggestion:
			UmengUtil.onEvent(context, "my_suggest");
			CommentsFeedbackActivity_.intent(context).start();
			break;
		case R.id.sl_setting:
			SettingActivity_.intent(context).start();
			break;
		case R.id.my_rela:
			UmengUtil.onEvent(context, "my_head_button");
			PersonalInformationActivity_.intent(context).start();
			break;
		case R.id.tv_ceti:
			UmengUtil.onEvent(context, "my_certification");
			UserCertificationShowActivity_.intent(context).start();
			break;

		}

		// Runs after every click, including an id that matched no case, so every tap gets the
		// slide transition.
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);

	}

	@UiThread
	void initCertificationStatus() {
		UserInfo userInfo = BaseApplication.getUserInfo();
		if (userInfo != null) {

			String status = userInfo.getCertificationstatus();
			// 判断当前用户是否认证
			if (!CommonFunction.isEmpty(status)) {
				// 认证中
				if ("0".equals(status)) {
					tvCeti.setText("认证中");
					tvCeti.setTextColor(getResources().getColor(R.color.black));
					tvCeti.setBackgroundResource(R.drawable.selector_account_ceti_);
					tvCeti.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_my_ceti5), null, null, null);

				} else if ("1".equals(status)) {
					tvCeti.setText("已认证");
					@SuppressWarnings("deprecation")
					ColorStateList colorStateList = getResources()
							.getColorStateList(
									R.drawable.selector_color_whitle_black);
					tvCeti.setTextColor(colorStateList);
					tvCeti.setBackgroundResource(R.drawable.selector_account_ceti);
					tvCeti.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.selector_checkimg), null, null,
							null);
				}
			}

			tvUser.setText(CommonFunction.isEmpty(userInfo.getName()) ? ""
					: userInfo.getName());
			integrals.setRightText(userInfo.getIntegrals());
			slMoney.setVisibility(View.VISIBLE);
			ReflushPageInfo reflushPage = BaseApplication.getReflushPageInfo();
			// The money value from the refresh info wins when present; otherwise the user's
			// cash_amount is shown.
			if (!CommonFunction.isEmpty(reflushPage)
					&& !CommonFunction.isEmpty(reflushPage.getEaccountmoney())) {
				slMoney.setRightText(reflushPage.getEaccountmoney());
			} else {
				slMoney.setRightText(userInfo.getCash_amount());
			}
			// The match is exact on the string "0": with no charge flag, "0" is blanked, while a
			// value such as "0.00" is still shown.
			if ("0".equals(slMoney.getRightText()) && !isHavecharge) {
				slMoney.setRightText("");
			}

			// When uncash_amount is empty, the coupon row keeps whatever text it had before.
			if (!TextUtils.isEmpty(userInfo.getUncash_amount())) {
				slcoupons.setRightText(userInfo.getUncash_amount());
				// Example: with an amount of "0" and isHavecoupon false the row shows blank; once
				// the reply sets the flag to true, the redraw shows "0".
				if ("0".equals(userInfo.getUncash_amount()) && !isHavecoupon) {
					slcoupons.setRightText("");
				} else {
					slcoupons.setRightText(userInfo.getUncash_amount());
				}

			}

		}
	}

	// 拨打电话服务
	void callPhone() {
		// The dialog has a single entry, so any tap on an item places the call.
		List<String> items = new ArrayList<String>();
		items.add("拨号");

		DialogBottomChoose dialog = new DialogBottomChoose(context,
				new DialogBottomChoose.ItemClickListener() {

					@Override
					public void onItemClick(int postion) {

						// ACTION_CALL dials at once rather than opening the dialer, using the
						// service number from the cached user info.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + BaseApplication.getUserInfo().getCustomtel()));
						startActivity(intent);
					}
				}, items);

		dialog.showDialog();

	}

	private void getCoupon() {
		HttpForServer.getInstance().getIsHavecoupon(context, handler);
	}

	/**
	 * 初始化广播监听
	 */
	private void initBroadcast() {
		mReceiver = new Broadcast();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConstantFlag.Action.JPHSH_SEND);
		context.registerReceiver(mReceiver, mIntentFilter);

	}

	/**
	 * 移除此界面广播监听
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver was registered on context, so it is removed from the same object.
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 广播获取推送过来的内容和类型 接收服务发送来的广播，然后进行处理
	 */
	private class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent mIntent) {
			// 接收到新消息消息，更新消息
			if (mIntent.getAction().equals(ConstantFlag.Action.JPHSH_SEND)) {
				// BadgeUtil gets the current badge and the message icon, and its result is stored
				// so later broadcasts and ivRightImage act on the same badge.
				account_Message = BadgeUtil.getBadgeAccount_Message(
						account_Message, getActivity(), imgRightImage);
				account_Message.show();
			}

		}
	}
}

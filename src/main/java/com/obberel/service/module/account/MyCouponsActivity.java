/*
 * Shows the user's used-coupon records in a pull-to-refresh list with a highlighted total, or only
 * a prompt when the launching intent says the user has no coupon. Pull gestures call setBackgound,
 * which stores pageNo and asks HttpForServer for that page with handler as the callback. handler
 * passes the reply to setMyCuponsList, which replaces or extends listUserd, refreshes adapter and
 * then calls setLoadingResult to switch between the prompt and the total. pageNo must be set
 * before each request, because the reply reads it to decide whether to clear the list first.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.ConstantParam;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.CouponsInfo;
import com.obberel.service.module.adapter.CouponsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("InlinedApi")
@EActivity(R.layout.activity_my_coupons)
public class MyCouponsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {


	@ViewById(R.id.view_left)
	View lineLeft;// 左边的横线

	@ViewById(R.id.view_right)
	View lineRight;// 右边的横线

	@ViewById(R.id.ll_my_layout)
	View llMylayout;

	@ViewById(R.id.tv_money)
	TextView tvMoney;

	@ViewById(R.id.tv_balance)
	TextView tvBalance;

	@ViewById(R.id.search_lv)
	PullToRefreshListView lv;

	// 优惠券交易动态
	private CouponsAdapter adapter;

	// 数据集合
	private List<CouponsInfo> listUserd = new ArrayList<CouponsInfo>();

	// 页码
	private int pageNo = 0;

	@ViewById(R.id.tv_total)
	TextView tvTotal;

	// 提示部分
	@ViewById(R.id.lp_prompt)
	View rlPrompt;

	// 提示图片
	@ViewById(R.id.lp_prompt_img)
	ImageView lpimg;

	@ViewById(R.id.view_line3)
	View vLine3;
	/**
	 * Intent extra; when false no adapter, list or pull listener is ever set up, so later calls to
	 * setLoadingResult change nothing.
	 */
	@Extra
	boolean ishavecoupon;

	// 标记优惠卷跟余额的选择
	@Deprecated
	private String tag = "1";

	/**
	 * 初始化界面
	 */
	@AfterViews
	void afterview() {
		initView();
		// The no-coupon branch fixes the prompt text and image here and hides the header and total
		// for the life of the screen.
		if (!ishavecoupon) {
			llMylayout.setVisibility(View.GONE);
			lpimg.setImageResource(R.drawable.xiaoren_xiao);
			lpTitle.setText("在终端充值会送优惠券\n         快去充值吧");
			rlPrompt.setVisibility(View.VISIBLE);
			tvTotal.setVisibility(View.GONE);
		} else {
			rlPrompt.setVisibility(View.GONE);
			tvTotal.setVisibility(View.VISIBLE);
			adapter = new CouponsAdapter(context, listUserd, tag);
			lv.setAdapter(adapter);
			tvMoney.setText(BaseApplication.getUserInfo().getUncash_amount());
			// Passes this activity as the listener, so the two pull callbacks below drive all
			// loading.
			initPullListView(lv, this);
		}
	};

	/**
	 * 初始化界面
	 */
	private void initView() {
		setBackListener();
		setTitle("优惠券");
		setRightText("规则说明", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CouponsEditorActivity_.intent(context).start();
				overridePendingTransition();
			}
		});
		tvRightText.setTextColor(getResources().getColor(R.color.col_dark_blue));
	}

	private void setBackgound(int page) {
		pageNo = page;
		// The reply comes back on handler, as FLAG_MYCOUPONS_ONE with the response object or as
		// FLAG_FAILURE.
		HttpForServer.getInstance().getMyCouponsUsed(ConstantParam.MONEYTYPEONE, pageNo, context, handler);
	}

	/**
	 * 刷新界面
	 * 
	 * @param response
	 */
	private void setMyCuponsList(Object response) {
		List<CouponsInfo> list = null;
		// A parse error leaves list null, which the check below treats as an empty page; the total
		// is set before the list is parsed, so it can change even when the list parse fails.
		try {
			String total = JSONObject.parseObject(response.toString(), Feature.OrderedField).getString("total");
			tvTotal.setText(setSpan("共计: ", total, " 元"));
			list = JSON.parseArray(CommonFunction.getResultList(response), CouponsInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page 0 clears listUserd before adding, while later pages append; an empty later page
		// leaves the rows already shown untouched.
		if (!CommonFunction.isEmpty(response) && !CommonFunction.isEmpty(list) && list.size() > 0) {
			if (pageNo == 0) {
				rlPrompt.setVisibility(View.GONE);
				listUserd.clear();
			}
			listUserd.addAll(list);
			adapter.notifyDataSetChanged();
			// With rows present, the empty text and zero image are ignored, since only the
			// non-empty branch of setLoadingResult runs.
			setLoadingResult("", 0);
		} else if (pageNo == 0) {
			listUserd.clear();
			setLoadingResult("还没有使用记录\n快去使用优惠券吧", R.drawable.xiaoren_message);
		}
	}

	/**
	 * 突出显示中间部分的文字（颜色和字体大小）
	 */
	public SpannableString setSpan(String prefix, String str, String curr) {
		// Example: setSpan("共计: ", "25", " 元") gives start 4 and end 6, so only "25" gets the
		// colour and size; a null str is concatenated as the text "null" and highlighted the same
		// way.
		String txt = prefix + str + curr;
		SpannableString ss = new SpannableString(txt);
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.btnStartUnClicked));
		ss.setSpan(fcs, prefix.length(), (prefix + str).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// 18 sp is converted to pixels for the current screen density.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtil.sp2px(context, 18.0F));
		// 设置字体大小
		ss.setSpan(ass, prefix.length(), (prefix + str).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the refresh indicator for every message, including ones no case below handles.
			lv.doComplete();
			switch (msg.what) {
			case ConstantFlag.FLAG_FAILURE:
				setLoadingResult("网络连接失败，请检查网络", R.drawable.xiaorenku);
				llMylayout.setVisibility(View.GONE);
				break;
			case ConstantFlag.FLAG_MYCOUPONS_ONE:
				setMyCuponsList(msg.obj);
				llMylayout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/** 下拉刷新 **/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 0;
		setBackgound(pageNo);
	}

	/** 上拉加载 **/
	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Pages hold 10 rows. Example: on page 0 with 7 rows, 10 > 7, so loading stops; with
		// exactly 10 rows, 10 > 10 is false, so page 1 is requested.
		if ((pageNo + 1) * 10 > listUserd.size()) {
			lv.setHasMoreData(false);
			lv.getFooterLoadingLayout().setHintText("无更多内容");
		} else {
			pageNo += 1;
			setBackgound(pageNo);
			// The indicator is ended right after sending; handler ends it again when the reply
			// arrives.
			lv.doComplete();
		}
	}

	/**
	 * 没有加载结果，提示用户
	 */
	private void setLoadingResult(String strLoadingResult, int imgId) {
		// 没有内容，所以隐藏listView，显示加载提示
		if (adapter != null) {
			// Prompt and total are mutually exclusive: the prompt shows only when listUserd is
			// empty.
			if (listUserd.size() == 0) {
				rlPrompt.setVisibility(View.VISIBLE);
				tvTotal.setVisibility(View.GONE);
				vLine3.setVisibility(View.GONE);
				lpimg.setImageResource(imgId);
				lpTitle.setText(strLoadingResult);
			} else {
				rlPrompt.setVisibility(View.GONE);
				tvTotal.setVisibility(View.VISIBLE);
				vLine3.setVisibility(View.VISIBLE);
			}
		}
	}
}

/*
 * Shows the signed-in user's balance log or points log in a pull-to-refresh list, with an optional
 * filter chosen from a popup under the title. afterview picks the log kind from the type extra and
 * attaches the matching adapter. Pull gestures and filter choices reset or advance pageNo and call
 * request, whose server reply comes back through handler into setBalance or setIntegrals. pageNo,
 * seqflag and the two lists are shared state: pageNo 0 makes the next reply replace a list instead
 * of appending to it, and seqflag is sent with every request and picks the empty-list notice.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.BalanceParam;
import com.obberel.service.model.IntegralsParam;
import com.obberel.service.module.adapter.BalanceAdapter;
import com.obberel.service.module.adapter.IntegralsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.activity_search)
public class BalanceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	@ViewById(R.id.ll_title)LinearLayout llTitle;
	@ViewById(R.id.search_lv) PullToRefreshListView lv;
	private BalanceAdapter adapter;
	private IntegralsAdapter adapteri;
	@Extra boolean ishavecharge;
	/**
	 * Anything other than "1" is rewritten to "0" in afterview, so "1" means the balance log with
	 * BalanceAdapter and every other value means the points log with IntegralsAdapter.
	 */
	@Extra String type;
	private PopupWindow mPopupWindow;
	private View popupView;
	private int pageNo = 0;
	/**
	 * null means no filter; "1" and "0" are the "to" and "get" choices in the popup.
	 */
	private String seqflag = null;
	private ImageView ivChooseAll, ivChooseTo, ivChooseGet;
	private List<BalanceParam> mBList = new ArrayList<BalanceParam>();
	private List<IntegralsParam> mIList = new ArrayList<IntegralsParam>();

	@AfterViews void afterview() {
		setBackListener(imgBack);
		// Normalising here guarantees that request always matches one of its two branches.
		if(!TextUtils.equals("1", type)) {
			type = "0";
		}
		setTitle(TextUtils.equals("1", type) ? "收支明细" : "积分明细",true);
		llTitle.setOnClickListener(clickListener );

		// Both adapters are built, but only the one for the current type is attached, so only its
		// list is shown.
		adapter = new BalanceAdapter(context, mBList);
		adapteri = new IntegralsAdapter(context, mIList);
		if(TextUtils.equals("1", type))
			lv.setAdapter(adapter);
		else
			lv.setAdapter(adapteri);
		initPullListView(lv, this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only balance rows open a detail screen, and the row goes across as JSON text.
				// The size check ignores taps on positions past the data, such as an extra list
				// row.
				if(TextUtils.equals("1", type)){
					if(position < mBList.size()){
						BalanceDetailActivity_.intent(context).info(JSON.toJSONString(mBList.get(position))).start();
						overridePendingTransition();
					}
				}
			}
		});
	}

	/**
	 * Shows or hides the filter icon from the data, but only while no filter is active. Under a
	 * filter, an empty result leaves the icon visible so the user can switch back.
	 */
	private void setView() {
		if (seqflag == null) {
			if (mIList.size() == 0 && mBList.size() == 0) {
				imgHeaderNext.setVisibility(View.GONE);
			} else {
				imgHeaderNext.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 0 makes the reply clear the list before refilling it.
		pageNo = 0;
		request(true);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Pages hold 10 rows. With pageNo 0 and 10 rows loaded, 10 > 10 is false, so page 1 is
		// fetched. With 7 rows, 10 > 7 is true and loading stops.
		if ((pageNo + 1) * 10 > (TextUtils.equals("1", type) ? mBList.size() : mIList.size())) {
			lv.setHasMoreData(false);
		} else {
			pageNo++;
			request(false);
		}
	}

	/**
	 * The reply arrives later on handler; the isShow argument is not read here.
	 */
	void request(boolean isShow) {
		if("0".equals(type))
			HttpForServer.getInstance().getUserIntegralLog(pageNo, seqflag, context, handler);

		else if("1".equals(type))
			HttpForServer.getInstance().getEboxlog(pageNo, seqflag, context, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the refresh or load-more indicator before any flag is examined, whatever
			// message arrives.
			lv.doComplete();
			switch (msg.what) {
			// FLAG_EBOX_LOG carries balance rows and FLAG_USER_INTEGRALLOG points rows. Each fills
			// only its own list.
			case ConstantFlag.FLAG_EBOX_LOG:
				setBalance(msg.obj);
				break;
			case ConstantFlag.FLAG_USER_INTEGRALLOG:
				setIntegrals(msg.obj);
				break;
			}
		};
	};

	private void setBalance(Object obj) {
		// Page 0 replaces the rows; later pages append to them.
		if (pageNo == 0)
			mBList.clear();
		List<BalanceParam> list = null;
		// If obj is not a list, the exception is swallowed. The rows already held stay, and the
		// adapter and empty state are still refreshed.
		try {
			list = (List<BalanceParam>) obj;
			if (list != null)
				mBList.addAll(list);
		} catch (Exception e) {}

		adapter.notifyDataSetChanged();
		// When the list is empty, the notice shown depends on the active filter. Otherwise 0 and
		// an empty string are passed.
		if (mBList.size() == 0) {
			String notice = "";
			if (TextUtils.isEmpty(seqflag)) {
				notice = "没有充值过，记录为空~";
			} else if ("1".equals(seqflag)) {
				notice = "亲，你还没有支出明细哦！";
			} else if ("0".equals(seqflag)) {
				notice = "亲，你还没有收入明细哦！";
			}
			setLoadingResult(1, notice);
		} else {
			setLoadingResult(0, "");
		}
		setView();
	}

	private void setIntegrals(Object obj) {
		if (pageNo == 0)
			mIList.clear();
		List<IntegralsParam> list = null;
		try {
			list = (List<IntegralsParam>) obj;
			if (list != null)
				mIList.addAll(list);
		} catch (Exception e) {}
		adapteri.notifyDataSetChanged();
		if (mIList.size() == 0) {
			String notice = "";
			if (TextUtils.isEmpty(seqflag)) {
				notice = "亲，你还没有收支明细哦！";
			} else if ("1".equals(seqflag)) {
				notice = "亲，你还没有支出明细哦！";
			} else if ("0".equals(seqflag)) {
				notice = "亲，你还没有收入明细哦！";
			}
			setLoadingResult(1, notice);
		} else {
			setLoadingResult(0, "");
		}
		setView();
	}

	/*** 点击标题：无数据时隐藏筛选图标，否则弹出筛选窗口 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (seqflag == null && mIList.size() == 0 && mBList.size() == 0) {
				imgHeaderNext.setVisibility(View.GONE);
			} else {
				showPopuwindow();
			}
		}
	};

	@SuppressLint("InflateParams")
	public void showPopuwindow() {
		// A new view is inflated on every call, so the icon fields always point at the popup now
		// showing.
		popupView = getLayoutInflater().inflate(R.layout.popuwindow_integral_choose, null);
		LinearLayout llChooseAll = (LinearLayout) popupView.findViewById(R.id.ll_choose_all);
		LinearLayout llChooseTo = (LinearLayout) popupView.findViewById(R.id.ll_choose_to);
		LinearLayout llChooseGet = (LinearLayout) popupView.findViewById(R.id.ll_choose_get);
		ivChooseAll = (ImageView) popupView.findViewById(R.id.iv_choose_all);
		ivChooseTo = (ImageView) popupView.findViewById(R.id.iv_choose_to);
		ivChooseGet = (ImageView) popupView.findViewById(R.id.iv_choose_get);
		// Marks the active filter: no filter checks "all", "1" checks "to" and "0" checks "get".
		if (CommonFunction.isEmpty(seqflag)) {
			ivChooseAll.setVisibility(View.VISIBLE);
			ivChooseTo.setVisibility(View.INVISIBLE);
			ivChooseGet.setVisibility(View.INVISIBLE);
		} else if ("1".equals(seqflag)) {
			ivChooseAll.setVisibility(View.INVISIBLE);
			ivChooseTo.setVisibility(View.VISIBLE);
			ivChooseGet.setVisibility(View.INVISIBLE);
		} else if ("0".equals(seqflag)) {
			ivChooseAll.setVisibility(View.INVISIBLE);
			ivChooseTo.setVisibility(View.INVISIBLE);
			ivChooseGet.setVisibility(View.VISIBLE);
		}
		View view_show = popupView.findViewById(R.id.view_show);
		// A full-screen, focusable popup. The non-null background drawable lets outside touches
		// dismiss it.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim4);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		llChooseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.equals("0", type)){
					setTitle("积分明细", true, null);
				}else {
					setTitle("收支明细", true, null);
				}
				seqflag = null;
				ivChooseAll.setVisibility(View.VISIBLE);
				ivChooseTo.setVisibility(View.GONE);
				ivChooseGet.setVisibility(View.GONE);
				mPopupWindow.dismiss();
				// Resetting the page before requesting makes the filtered reply replace the old
				// rows.
				pageNo = 0;
				request(true);
			}
		});
		llChooseTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("支出明细", true, null);
				seqflag = "1";
				ivChooseAll.setVisibility(View.GONE);
				ivChooseTo.setVisibility(View.VISIBLE);
				ivChooseGet.setVisibility(View.GONE);
				mPopupWindow.dismiss();
				pageNo = 0;
				request(true);
			}
		});
		llChooseGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("收入明细", true, null);
				seqflag = "0";
				ivChooseAll.setVisibility(View.GONE);
				ivChooseTo.setVisibility(View.GONE);
				ivChooseGet.setVisibility(View.VISIBLE);
				mPopupWindow.dismiss();
				pageNo = 0;
				request(true);
			}
		});
		// Tapping the dimmed area closes the popup and leaves the filter unchanged.
		view_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// Hangs the popup below bottomLine, under the title bar.
		mPopupWindow.showAsDropDown(bottomLine);
	}
}

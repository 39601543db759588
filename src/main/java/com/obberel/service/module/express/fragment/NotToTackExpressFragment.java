/*
 * Lists express records fetched with the status ConstantParam.EXPSTATUSONE page by page, and opens
 * a record's detail screen with tag 1 when its row is tapped. setBackgound stores the page and
 * sends the request; the reply reaches setNotToTackExpressFragment through the handler. Page 0
 * replaces listAll and later pages append to it. Paging continues on scroll until the rows
 * received fall short of the pages requested.
 */
package com.obberel.service.module.express.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseFragment;
import com.obberel.service.common.ConstantConfig;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.ConstantParam;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.TackExpress;
import com.obberel.service.module.express.ExpressDetailActivity_;
import com.obberel.service.module.express.adapter.TackExpressAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_express)
public class NotToTackExpressFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> ,AdapterView.OnItemClickListener{

	@ViewById(R.id.cc_lv)
	PullToRefreshListView lv;
	@ViewById(R.id.lp_prompt)
	View rlPrompt;
	@ViewById(R.id.lp_prompt_img)
	ImageView lpimg;
	@ViewById(R.id.lp_prompt_title)
	TextView lpTitle;
	@ViewById(R.id.view_line)
	View viewLine;

	private TackExpressAdapter adapter;
	private List<TackExpress> listAll = new ArrayList<TackExpress>();
	/**
	 * Last page requested; 0 makes the next non-empty reply replace the list and an empty reply
	 * show the prompt.
	 */
	private int pageNo = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Only success replies are handled; other what values leave the list and the loading
			// indicator as they are.
			if (msg.what == ConstantFlag.FLAG_SUCCESS) {

				setNotToTackExpressFragment(msg.obj);
			}

		}
	};

	@AfterViews
	void afterView() {

		initPullListView(lv);

		// The 1 given here selects how the adapter draws rows and is the same tag sent to the
		// detail screen from onItemClick.
		adapter = new TackExpressAdapter(context, listAll, 1);
		lv.setAdapter(adapter);

	}

	// 注册监听
	public void initPullListView(PullToRefreshListView pListView) {
		pListView.setOnItemClickListener(this);
		// The refresh listener is set before doPullRefreshing, so the first page reaches
		// onPullDownToRefresh as setBackgound(0) even though pull gestures are disabled below.
		pListView.setOnRefreshListener(this);
		
		pListView.setPullLoadEnabled(false);
		pListView.setPullRefreshEnabled(false);
		pListView.setScrollLoadEnabled(true);
		pListView.doPullRefreshing(true, 500);

		pListView.getListView().setDividerHeight(0);
	}

	public void setBackgound(int page) {

		pageNo = page;
		HttpForServer.getInstance().getTackExpressFragment(
				ConstantParam.EXPSTATUSONE, page, context, handler);
	}

	private void setNotToTackExpressFragment(Object result) {

		// Called first so the footer or header spinner ends for empty and non-empty replies alike.
		lv.doComplete();

		List<TackExpress> parseArray = JSON.parseArray(
				CommonFunction.getResultList(result), TackExpress.class);

		if (CommonFunction.isEmpty(result)
				|| CommonFunction.isEmpty(parseArray) || parseArray.size() <= 0) {
			// An empty reply for a later page keeps what is shown; for page 0 the old rows are
			// removed and the no-records prompt replaces them.
			if (pageNo == 0) {
				listAll.clear();
				adapter.notifyDataSetChanged();
				setLoadingResult();
			}

		} else {
			// The first page drops stale rows and hides a prompt that an earlier empty reply may
			// have left visible.
			if (pageNo == 0) {
				rlPrompt.setVisibility(View.GONE);
				viewLine.setVisibility(View.VISIBLE);
				listAll.clear();
			}
			listAll.addAll(parseArray);
			// 通知更新界面显示
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		setBackgound(0);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {

		// Example with a page size of 10: after pages 0 to 2 bring 10, 10 and 3 rows, listAll has
		// 23 and pageNo is 2; 20 > 23 is false, so page 3 is asked for. If it is empty, the next
		// call finds 30 > 23 and shows the no-more hint.
		if (pageNo * ConstantConfig.PAGE_SIZE > listAll.size()) {
			lv.setHasMoreData(false);
			lv.getFooterLoadingLayout().setHintText("无更多内容");

		} else {
			pageNo += 1;
			setBackgound(pageNo);
		}

	}

	// 处理无内容界面
	public void setLoadingResult() {

		rlPrompt.setVisibility(View.VISIBLE);
		lpimg.setImageResource(R.drawable.xiaoren_message);
		lpTitle.setText("无记录");

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Taps on positions beyond the loaded records are ignored.
		if (position < listAll.size()) {
			TackExpress tackExpress = listAll.get(position);
			ExpressDetailActivity_.intent(context)
			.expid(tackExpress.getExpId()).tag(1).start();
			context.overridePendingTransition(R.anim.push_right_in,
			R.anim.push_left_out);
		}
		
	}
}

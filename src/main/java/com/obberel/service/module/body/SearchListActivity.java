/*
 * Shows paged search results for a query passed in as an intent extra. afterview builds the list
 * over mList, and the adapter reads that same list. Pulling down resets pageNo to 0 and requests
 * again. Pulling up requests the next page only when the previous page came back full. Every
 * response goes through mHandler into response(), which replaces the list on page 0 and appends on
 * later pages. Tapping a row opens screen code 10007 with that item's exp_id.
 */
package com.obberel.service.module.body;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.ConstantHelperUtil;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.ExpressParam;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search)
public class SearchListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * Search text filled in by the caller (SearchMailActivity sets it) and sent unchanged as the
	 * serparms field.
	 */
	@Extra
	String serparms;

	@ViewById(R.id.search_lv)
	PullToRefreshListView lv;

	private SearchListAdapter adapter;

	UserInfo user;
	RequestTaskManager manager;
	/**
	 * Shared with the adapter, so changing it and then calling notifyDataSetChanged is enough to
	 * refresh the rows.
	 */
	public List<ExpressParam> mList;
	/**
	 * Zero-based page index, starting at 0 by default; it is only changed by the two refresh
	 * callbacks.
	 */
	int pageNo;

	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("搜索结果");
		user = UserInfo.getUserInfo(context);
		manager = new RequestTaskManager();
		mList = new ArrayList<ExpressParam>();
		initPullListView(lv, this);
		adapter = new SearchListAdapter(context, mList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into mList, so rows and list entries must
				// stay in the same order.
				ActivityToActivity.toActivity(context, 10007, mList.get(position).exp_id);
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 0;
		request(true);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// More data is assumed only if every page so far was full. With a page size of 10, pageNo
		// 0 and 7 items gives 10 > 7, so loading stops. With 10 items, 10 > 10 is false, so page 1
		// is requested.
		if((pageNo + 1) * ConstantHelperUtil.PAGE_SIZE > mList.size()){
			lv.setHasMoreData(false);
		}else{
			pageNo++;
			request(false);
		}
	}

	void request(boolean isShow) {
		Map<String, Object> request = new HashMap<>();
		request.put("name", user.getName());
		request.put("serparms", serparms);
		// The server receives the page index itself as startrow, not a row offset.
		request.put("startrow", pageNo);
		String url = "/EboxCI/app/serchExp.do";
		// The "s" tag comes back to the handler, which ignores it.
		manager.requestDataByPost(context, isShow, url, "s", request, mHandler);
	}

	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String value, String tag) {
			// doComplete runs on both success and failure so the pull indicator always stops. An
			// empty result leaves the current list untouched.
			lv.doComplete();
			if (!TextUtils.isEmpty(result.toString())) {
				response(result.toString());
			}
		}

		@Override
		public void onFailure(Object result, String tag) {
			lv.doComplete();
			ToastUtil.show(context, result.toString());
		}
	};

	void response(String result) {
		// Page 0 starts a fresh result set; later pages add to it.
		if (pageNo == 0) {
			mList.clear();
		}
		mList.addAll(JSON.parseArray(CommonFunction.getResultList(result),
				ExpressParam.class));
		adapter.notifyDataSetChanged();
		// An empty list after parsing shows the no-results message in place of the list.
		if (mList.size() == 0) {
			setLoadingResult(1, "亲，云柜君搜索无结果，-_-||");
		}
	}

}

/*
 * Lists the cached messages for one tag and lets the user check items to mark them read or delete
 * them. refelsh refills listAll from ObbeRelCache and the adapter draws that same list, so every
 * change goes to both the cache and listAll before the adapter is notified. The adapter is made in
 * afterViews, and refelsh and setLoadingResult do nothing until it exists. Button states follow
 * the checked items through handler, setChecked and mButton. After each load, the host
 * MessageActivity is told whether its control should be clickable.
 */
package com.obberel.service.module.account.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseFragment;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.common.ObbeRelCache;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.MyMessageInfo;
import com.obberel.service.module.account.MessageActivity;
import com.obberel.service.module.adapter.MessageAdapter;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.ExpressDetailActivity_;
import com.obberel.service.widget.SpecialButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Message list for one tag, paged 10 at a time from ObbeRelCache.
 */
@EFragment(R.layout.fragment_system_message)
public class SystemFragment extends BaseFragment implements
		OnRefreshListener<ListView> {

	@ViewById(R.id.search_lv)
	PullToRefreshListView lv;
	@ViewById(R.id.btn_read)
	SpecialButton btRead;
	@ViewById(R.id.btn_delete)
	SpecialButton btDelete;
	@ViewById(R.id.view_line)
	View viewLine;
	@ViewById(R.id.ll_layout)
	LinearLayout llLayout;
	@ViewById(R.id.lp_prompt)
	protected View rlPrompt;
	@ViewById(R.id.lp_prompt_title)
	protected TextView lpTitle;
	@ViewById(R.id.lp_prompt_img)
	protected ImageView lpimg;

	private MessageAdapter adapter;
	private List<MyMessageInfo> listAll = new ArrayList<MyMessageInfo>();
	/**
	 * Each refresh shows pages 0 to pageNo, which the cache gives together.
	 */
	private int pageNo = 0;
	private String tag = "0";
	private boolean isCheck = false;
	private boolean isDefault = true;

	/**
	 * Switching tag reloads at once, keeping the current pageNo.
	 */
	public void setTag(String tag) {
		this.tag = tag;
		refelsh();
	}

	/**
	 * Leaving edit mode also unchecks every item, so no selection survives.
	 */
	public void setChange(boolean isEdit) {
		if (isEdit) {
			llLayout.setVisibility(View.VISIBLE);
		} else {
			llLayout.setVisibility(View.GONE);
			setChecked(false);
		}
	}

	/**
	 * The flag is always stored but the views only change once the adapter exists.
	 */
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
		if (adapter != null) {
			setChange(isCheck);
			adapter.setIsCheck(isCheck);
			adapter.notifyDataSetChanged();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On what 0 the buttons are reevaluated: with nothing checked, delete is put back in
			// its need-check, unclickable state.
			if (msg.what == 0) {
				if (getCheckedList().size() > 0) {
					setEditStautus(false);
				} else {
					setEditStautus(true);
				}
			}
		}
	};

	/**
	 * Delete is clickable only when isNeedCheck is false, while read is enabled only when some
	 * checked item still has status 0, since marking sets status 1.
	 */
	private void setEditStautus(boolean isNeedCheck) {
		btDelete.setIsNeedCheck(isNeedCheck);
		btDelete.setClickable(!isNeedCheck);
		if (checkEditStautus(getCheckedList())) {
			btRead.setIsNeedCheck(false);
			btRead.setClickable(true);
		} else {
			btRead.setIsNeedCheck(true);
			btRead.setClickable(false);
		}
	}

	private boolean checkEditStautus(List<MyMessageInfo> list) {
		boolean isEdit = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStatus() == 0) {
				isEdit = true;
				break;
			}
		}
		return isEdit;
	}

	/**
	 * With nothing checked the argument is overridden, so checkAll(false) on an empty selection
	 * still checks every item.
	 */
	public void checkAll(boolean isCheck) {
		if (getCheckedList().size() == 0) {
			isCheck = true;
		}
		setChecked(isCheck);
	}

	private void setChecked(boolean isChecked) {
		for (int i = 0; i < listAll.size(); i++) {
			listAll.get(i).setCheck(isChecked);
		}
		// Checking everything enables delete; unchecking everything disables it.
		setEditStautus(!isChecked);
		adapter.notifyDataSetChanged();
	}

	private List<MyMessageInfo> getCheckedList() {
		List<MyMessageInfo> list = new ArrayList<MyMessageInfo>();
		for (int i = 0; i < listAll.size(); i++) {
			MyMessageInfo info = listAll.get(i);
			if (info.isCheck()) {
				list.add(info);
			}
		}
		return list;
	}

	@Click({ R.id.btn_delete, R.id.btn_read })
	void mButton(View v) {
		List<MyMessageInfo> listInfo = getCheckedList();
		if (listInfo.size() == 0) {
			ToastUtil.show("您还没有选择已选项");
		} else {
			// Buttons are reset before the action so the same selection cannot be submitted twice.
			setEditStautus(true);
			switch (v.getId()) {
			case R.id.btn_delete:
				deleteListAll(listInfo);
				ToastUtil.show("刪除成功");
				UmengUtil.onEvent(context, "message_del");
				break;
			case R.id.btn_read:
				editListAll(listInfo);
				ToastUtil.show("标记成功");
				UmengUtil.onEvent(context, "message_read");

				break;
			}
		}
		// Runs on both paths so the list redraws after the empty-selection toast too.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从缓存和列表中删除选中的消息
	 */
	private void deleteListAll(List<MyMessageInfo> list) {
		ObbeRelCache.getInstance().deletePreExpressList(list);
		for (int j = 0; j < list.size(); j++) {
			// remove(Object) drops the first element equal to each checked entry.
			listAll.remove(list.get(j));
		}
	}

	private void editListAll(List<MyMessageInfo> list) {
		ObbeRelCache.getInstance().editList(list);
		// Only entries still checked in listAll change, matching the list the cache was given.
		for (int i = 0; i < listAll.size(); i++) {
			if (listAll.get(i).isCheck()) {
				listAll.get(i).setStatus(1);
				listAll.get(i).setCheck(false);
			}
		}
	}

	@AfterViews
	void afterViews() {
		initPullListView(lv, this);
		adapter = new MessageAdapter(context, handler, listAll, isCheck);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index must lie inside listAll before it is read.
				if (listAll.size() > 0 && listAll.size() > position) {
					MyMessageInfo info = listAll.get(position);
					// The tapped message is marked read in the cache and in listAll, whether or
					// not it opens a page.
					ObbeRelCache.getInstance().editInfo(info);
					listAll.get(position).setStatus(1);
					adapter.notifyDataSetChanged();
					// A parcel id takes precedence over a URL; with neither, nothing opens.
					if (!TextUtils.isEmpty(info.getExpid())) {
						ExpressDetailActivity_.intent(context)
								.expid(info.getExpid()).start();
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
					} else if (!TextUtils.isEmpty(info.getUrl())) {
						WebActivity_.intent(context).url(info.getUrl())
								.type("2").title("活动").start();
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only tag "0" loads here, and only on the first resume; other tags load through setTag.
		if ("0".equals(tag) && isDefault) {
			isDefault = false;
			refelsh();
		}
	}

	private void refelsh() {
		if (adapter != null) {
			// The list is replaced, not appended, because the cache returns every page up to
			// pageNo in one call.
			listAll.clear();
			listAll.addAll(ObbeRelCache.getInstance().getListByPage(tag, pageNo,
					10));
			adapter.notifyDataSetChanged();
			lv.doComplete();
		}
		setLoadingResult();
	}

	public void initPullListView(PullToRefreshListView pListView,
			OnRefreshListener<ListView> listener) {
		pListView.setOnRefreshListener(listener);
		// Bottom pull is off, but scroll loading is on, so onPullUpToLoadMore is reached by
		// scrolling to the end.
		pListView.setPullLoadEnabled(false);// 设置为底部不可拉动
		pListView.setPullRefreshEnabled(true);// 设置 顶部可拉动
		pListView.setScrollLoadEnabled(true);// 设置滑动监听
		pListView.doPullRefreshing(false);
		pListView.getListView().setDivider(null);
		pListView.getListView().setDividerHeight(20);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 0 shrinks the list to the first 10 items.
		pageNo = 0;
		refelsh();
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// A full last page means more may exist: with pageNo 0 and 10 items, 10 > 10 is false and
		// page 1 loads; with 7 items, 10 > 7 ends loading.
		if ((pageNo + 1) * 10 > listAll.size()) {
			lv.setHasMoreData(false);
			lv.getFooterLoadingLayout().setHintText("无更多内容");
		} else {
			pageNo++;
			refelsh();
		}
	}

	public void setLoadingResult() {
		if (adapter != null) {
			// Tags other than "0", "1" and "2" keep whatever prompt text was there before.
			if (listAll.size() == 0) {
				rlPrompt.setVisibility(View.VISIBLE);
				lpimg.setImageResource(R.drawable.xiaoren_message);
				if ("0".equals(tag)) {
					lpTitle.setText("还没有最新消息~");
				} else if ("1".equals(tag)) {
					lpTitle.setText("还没有最新系统消息~");
				} else if ("2".equals(tag)) {
					lpTitle.setText("还没有最新活动消息~");
				}
				((MessageActivity) getActivity()).setClickStautus(false);
			} else {
				rlPrompt.setVisibility(View.GONE);
				((MessageActivity) getActivity()).setClickStautus(true);
			}
		}
	}
}

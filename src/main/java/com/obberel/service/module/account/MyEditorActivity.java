/*
 * Edit screen for a message list read from ObbeRelCache by tag in pages of 20, where the user
 * checks rows and then deletes them or marks them read. Each change is written to the cache and to
 * listAll, which the adapter shares. The adapter is given handler, and a message with what 0 makes
 * the activity recount the checked rows and set both buttons through setEditStautus. Reloads go
 * through refelsh, which does nothing until afterViews has built the adapter.
 */
package com.obberel.service.module.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.common.ObbeRelCache;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.MyMessageInfo;
import com.obberel.service.module.adapter.MessageAdapter;
import com.obberel.service.widget.SpecialButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mymessage_editor)
public class MyEditorActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	@ViewById(R.id.search_lv)
	PullToRefreshListView lvList;
	@ViewById(R.id.view_line)
	View viewLine;

	@ViewById(R.id.btn_delete)
	SpecialButton btDelete;
	@ViewById(R.id.btn_read)
	SpecialButton btRead;

	private MessageAdapter adapter;

	/**
	 * Shared with MessageAdapter; check flags live on each item, so every selection test walks
	 * this list.
	 */
	private List<MyMessageInfo> listAll = new ArrayList<>();

	/**
	 * Flipped only by the "全选" text; deleting or marking rows does not reset it.
	 */
	private boolean isCheckAll = false;

	@Extra
	String tag;

	private int pageNo = 0;

	/**
	 * Called before afterViews, this only stores the tag, since refelsh needs the adapter;
	 * afterViews then loads with it.
	 */
	public void setTag(String tag) {

		this.tag = tag;
		refelsh();
	}

	@ViewById(R.id.item_cb)
	CheckBox checkbox;
	private boolean isNext;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: with two rows checked the buttons get false, and with none checked they get
			// true.
			if (msg.what == 0) {
				if (getCheckedList().size() > 0) {
					setEditStautus(false);
				} else {
					setEditStautus(true);
				}
			}
		};
	};

	@AfterViews
	void afterViews() {
		initHead();
		initView();
		listAll.clear();
		// Loads page 0, 20 rows per page, for the current tag.
		listAll.addAll(ObbeRelCache.getInstance().getListByPage(tag, pageNo, 20));
		adapter = new MessageAdapter(context, handler, listAll, true);
		lvList.setAdapter(adapter);
	}

	/**
	 * 刷新
	 */
	private void refelsh() {
		// Clears and reloads; the cache gives pages 0 to pageNo, so moving pageNo appends rows.
		if (adapter != null) {
			listAll.clear();
			listAll.addAll(ObbeRelCache.getInstance().getListByPage(tag, pageNo, 20));
			adapter.notifyDataSetChanged();
			lvList.doComplete();
		}
	}

	public void initHead() {
		// Pull-down and pull-up are turned off and scroll loading is on, so more rows are
		// requested by scrolling to the end.
		lvList.setPullLoadEnabled(false);
		lvList.setPullRefreshEnabled(false);
		lvList.setScrollLoadEnabled(true);
		lvList.doPullRefreshing(false);
		lvList.setOnRefreshListener(this);
		lvList.getListView().setDividerHeight(0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setBackTextListener("全选", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCheckAll = !isCheckAll;
				checkAll(isCheckAll);
				// Gives the buttons the same value the handler would: false after checking every
				// row, true after clearing them.
				setEditStautus(!isCheckAll);
				adapter.notifyDataSetChanged();
			}
		});
		tvBack.setTextColor(getResources().getColor(R.color.tv_col66));
		setTitle("我的消息");
		setRightText("取消", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		tvRightText.setTextColor(getResources().getColor(R.color.tv_col66));
	}

	private void setEditStautus(boolean tag) {
		btDelete.setIsNeedCheck(tag);
		btRead.setIsNeedCheck(tag);
	}

	/**
	 * 是否全选
	 * 
	 * @param checkAll
	 */
	private void checkAll(boolean checkAll) {
		for (int i = 0; i < listAll.size(); i++) {
			listAll.get(i).setCheck(checkAll);
		}
	}

	/**
	 * 获取选中的列表
	 */
	private List<MyMessageInfo> getCheckedList() {
		List<MyMessageInfo> listMessage = new ArrayList<>();
		for (int i = 0; i < listAll.size(); i++) {
			MyMessageInfo ent = listAll.get(i);
			if (ent.isCheck()) {
				listMessage.add(ent);
			}
		}
		return listMessage;
	}

	@Click({ R.id.btn_delete, R.id.btn_read })
	void mButton(View v) {
		List<MyMessageInfo> checkedList = getCheckedList();
		// With nothing checked only a toast is shown; the list is still refreshed below.
		if (checkedList.size() == 0) {
			ToastUtil.show("您还没有选择已选项");
		} else {
			switch (v.getId()) {
			case R.id.btn_delete:
				deleteListAll(checkedList);
				ToastUtil.show("删除成功");
				break;
			case R.id.btn_read:
				editListAll(checkedList);
				ToastUtil.show("标记成功");
				break;

			default:
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除记录
	 */
	private void deleteListAll(List<MyMessageInfo> list) {
		// The cache is updated first, then each row is removed from listAll by object.
		ObbeRelCache.getInstance().deletePreExpressList(list);
		for (int j = 0; j < list.size(); j++) {
			listAll.remove(list.get(j));
		}
	}

	public void editListAll(List<MyMessageInfo> list) {
		ObbeRelCache.getInstance().editList(list);
		// Scans listAll rather than the argument; since the argument comes from getCheckedList,
		// both hold the same rows, which become status 1 and unchecked.
		for (int i = 0; i < listAll.size(); i++) {
			if (listAll.get(i).isCheck()) {
				listAll.get(i).setStatus(1);
				listAll.get(i).setCheck(false);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 0;
		refelsh();
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Example: page 0 with 20 rows gives 20 > 20 false, so page 1 is loaded; with 15 rows
		// loading stops.
		if ((pageNo + 1) * 20 > listAll.size()) {
			lvList.setHasMoreData(false);
		} else {
			pageNo += 1;
			refelsh();
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the check flag on every loaded row before leaving.
		checkAll(false);
		super.onBackPressed();
	}
}

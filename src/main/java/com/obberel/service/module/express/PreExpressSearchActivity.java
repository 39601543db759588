/*
 * Runs a two-step search for pre-booked shipment orders. Submitting more than five characters
 * calls search1, and the handler turns that reply into a popup of candidates. Tapping a candidate
 * calls search2, whose reply setPreExpressList groups by day into mList. Swiping a row offers
 * edit, which opens PreExpressMainActivity for result, or delete, which sends a server request and
 * trims mList at once. pageNo, search_str, search_type and groupDate are shared by these steps,
 * and resultCode becomes 101 after a delete or a saved edit so onBackPressed can report the
 * change.
 */
package com.obberel.service.module.express;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantConfig;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.SwipeMenuPullListview;
import com.obberel.service.libs.swipemenulistview.PreExpressObj;
import com.obberel.service.libs.swipemenulistview.SwipeMenu;
import com.obberel.service.libs.swipemenulistview.SwipeMenuCreator;
import com.obberel.service.libs.swipemenulistview.SwipeMenuItem;
import com.obberel.service.libs.swipemenulistview.SwipeMenuListView;
import com.obberel.service.model.TempPreExpressInfo;
import com.obberel.service.module.express.adapter.PreExpressListAdapter;
import com.obberel.service.module.express.adapter.PreExpressTempAdapter;
import com.obberel.service.widget.DialogTips;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预约单搜索界面
 */
@EActivity(R.layout.activity_preexpress_search)
public class PreExpressSearchActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener<ListView> {

	@ViewById(R.id.iv_del)
	ImageView ivDel;
	@ViewById(R.id.lp_prompt)
	View rlPrompt;

	@ViewById(R.id.tv_cancel)
	TextView tvCancle;

	@ViewById(R.id.listView)
	SwipeMenuPullListview listView;
	@ViewById(R.id.et_search)
	EditText etSearch;// 搜索条件
	private PopupWindow popupWindow;
	/**
	 * Zero-based page index sent by search2; search restarts and the first page reset it to 0.
	 */
	private int pageNo = 0;
	/**
	 * First ten characters of the last header row's prestored time, kept across pages to decide
	 * when a new day header is needed.
	 */
	private String groupDate = "";
	/**
	 * Rows shown by adapter, including header rows, so its size counts more than the records
	 * received.
	 */
	private List<PreExpressObj> mList = new ArrayList<>();
	private PreExpressListAdapter adapter;
	private int resultCode = 0;
	private PreExpressTempAdapter tempAdapter;//弹出列表显示item适配器
	private String search_str;
	/**
	 * "2" searches by shipment code and "3" by phone number, as chosen in the popup click handler.
	 */
	private String search_type = "2";//默认为 2
	@AfterViews
	void afterView() {
		initHead();
		setMenu();
		adapter = new PreExpressListAdapter(context, mList);
		listView.setAdapter(adapter);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// The length test needs at least six characters, so "12345" gets the toast.
					if (!CommonFunction.isEmpty(etSearch.getText().toString()) && etSearch.getText().length() > 5) {
						// A new search starts from the first page so the later search2 replaces
						// the list instead of appending.
						pageNo = 0;
						search_str = etSearch.getText().toString();//输入的搜索关键字
						search_type = "2";
						search1();

					} else {
						ToastUtil.show(context, "运单号/手机号必须在5位以上");

					}
					return true;
				}
				return false;
			}
		});

	}

	@Click(R.id.iv_right_image_tv)
	void ivRightImage() {
		// Starts another instance of this same search screen.
		PreExpressSearchActivity_.intent(context).start();
	}

	// 删除搜索内容点击事件
	@Click
	void ivDel() {

		etSearch.setText("");
	}

	// 运单搜索/返回选择框点击事件
	@Click
	void tvCancel() {
		// Goes back only while the button text reads "取消".
		if ("取消".equals(tvCancle.getText().toString())) {
			onBackPressed();
		}
	}

	// 返回上一界面
	@Override
	public void onBackPressed() {
		// Reports 0 unless a delete or an edited order set resultCode to 101.
		setResult(resultCode);
		super.onBackPressed();
	}

	public void initHead() {
		listView.setPullLoadEnabled(false);// 禁用上拉加载
		listView.setPullRefreshEnabled(false);// 禁用下拉刷新
		listView.setScrollLoadEnabled(true);// 启用滑到底部自动加载
		listView.doPullRefreshing(false);
		// Sends the list's load callbacks to onPullDownToRefresh and onPullUpToLoadMore below.
		listView.setOnRefreshListener(this);
	}

	// 设置侧滑menu按钮
	public void setMenu() {
		// 设置菜单
		listView.getListView().setMenuCreator(setEditMenu());
		// 设置菜单对应的动作
		listView.getListView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position indexes mList, header rows included; a header and the copy below it
				// carry the same exp_code.
				PreExpressObj PreExpress = mList.get(position);
				switch (index) {
					case 0://修改
						// Request code 2 is the one onActivityResult checks for.
						PreExpressMainActivity_.intent(context).expCode(PreExpress.getExp_code())
								.expTel(PreExpress.getReceiver_tel()).activityTag(2).startForResult(2);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						break;

					case 1://删除
						showTipDialog(PreExpress.getExp_code(), position);
						break;
				}
				return false;
			}
		});
	}

	// 设置滑动删除菜单
	private SwipeMenuCreator setEditMenu() {
		// 动态设置菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
					// Items are added in the order that gives index 0 to 修改 and index 1 to 删除,
					// matching the switch in onMenuItemClick.
					case 0:
						// create "open" item
						SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
						// set item width
						openItem.setWidth(dp2px(65));
						// set item title
						openItem.setTitle("修改");
						openItem.setBackgroundColor(getResources().getColor(R.color.bg_yellow1));
						// add to menu
						menu.addMenuItem(openItem);

						// create "delete" item
						SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
						// set item title
						deleteItem.setTitle("删除");
						deleteItem.setWidth(dp2px(70));
						// add to menu
						menu.addMenuItem(deleteItem);
						break;
					case 1:
						if (menu.getMenuItems() != null && menu.getMenuItems().size() != 0) {
							for (int i = 0; i < menu.getMenuItems().size(); i++) {
								menu.removeMenuItem(menu.getMenuItems().get(0));
							}
						}
						break;
				}
			}
		};
		return creator;
	}

	/**
	 * show search result
	 */
	private void ShowPopupWindow(View parentView, Object object) {
		// A null reply or one equal to "{}" shows the empty prompt and opens no popup.
		if (object == null || "{}".equals(object)) {
			setLoadingResult(true, "没有相符的结果~", R.drawable.xiaoren_message);
			return;
		}
		setLoadingResult(false, "", 0);

		//初始化数据源
		final List<TempPreExpressInfo> temList = new ArrayList<>(JSONArray.parseArray(object.toString(), TempPreExpressInfo.class));
		// Closes any popup from an earlier search so only one is shown.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_preexpress, null);
		final ListView listviewItem = (ListView) contentView.findViewById(R.id.listview_item);
		tempAdapter = new PreExpressTempAdapter(context, temList);
		listviewItem.setAdapter(tempAdapter);

		listviewItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				popupWindow.dismiss();
				//有手机号码的情况下用手机号码进行查询
				if (!TextUtils.isEmpty(temList.get(position).getTel())) {
					search_type = "3";//手机号
					search_str = temList.get(position).getTel();
					search2();
				} else {
					search_type = "2";//非手机号
					search_str = temList.get(position).getExpCode();
					search2();
				}
			}
		});

		// Full-screen and focusable, so the popup takes touches while it is open.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// Anchored below the search field, shifted down 40 pixels.
		popupWindow.showAsDropDown(parentView, 0, 40);
	}

	public void search1() {
		// Sends only the entered text; the reply arrives as FLAG_SUCCESS.
		HttpForServer.getInstance().getPreExpressNumSearch(search_str, context, handler);
	}

	public void search2() {
		// Sends text, type and page; the reply arrives as FLAG_SEARCH_PREEXPRESS.
		HttpForServer.getInstance().getPreExpressSearch(search_str, search_type, pageNo, context, handler);

	}

	private void setPreExpressList(Object result) {
		listView.doComplete();
		// The first page replaces the list and clears groupDate, so its first record always starts
		// a header.
		if (pageNo == 0) {
			mList.clear();
			groupDate = "";
		}

		List<PreExpressObj> mDate = new ArrayList<>();
		mDate.addAll(JSON.parseArray(result.toString(), PreExpressObj.class));
		for (int i = 0; i < mDate.size(); i++) {
			// The first row of each new day becomes the group header and a copy of it is inserted
			// right after as the normal row. The loop then reaches that copy, whose day already
			// matches groupDate, so no second header is made. Example: three records over two days give
			// five rows.
			if (!mDate.get(i).getPrestored_time().substring(0, 10).equals(groupDate)) {
				// The copy keeps only code, time and phone; other fields keep their defaults.
				PreExpressObj cm = new PreExpressObj();
				cm.setExp_code(mDate.get(i).getExp_code());
				cm.setPrestored_time(mDate.get(i).getPrestored_time());
				cm.setReceiver_tel(mDate.get(i).getReceiver_tel());
				mDate.add(i + 1, cm);
				mDate.get(i).setGroup(true);// 只有分组项的group为true
				// groupDate keeps the last day's first ten characters across calls, so a later page
				// that continues the same day adds no new header.
				groupDate = mDate.get(i).getPrestored_time().substring(0, 10); // 切割时间
			}
		}
		mList.addAll(mDate);
		adapter.notifyDataSetChanged();
	}

	// 删除预约
	private void setDelBackground(String expCode) {
		HttpForServer.getInstance().deletePreExpress(expCode, context, handler);

	}

	private void showTipDialog(final String expCode, final int position) {
		DialogTips.showDialog(context, "", "您确定要删除？", "确定", "取消", new DialogTips.OnClickCancelListener() {
			@Override
			public void clickCancel(View view) {
				// The delete request goes out before the local edit, and rows are removed without
				// waiting for the reply.
				setDelBackground(expCode);
				if (position > 0) {
					// A matching code just above means the tapped row is the copy under its day
					// header, so the header must be fixed as well.
					if (mList.get(position - 1).getExp_code().equals(mList.get(position).getExp_code())) {
						if ((position + 1) < mList.size()) {
							// The next row is a new header, so this day had one record; both
							// header and copy are removed.
							if (mList.get(position + 1).isGroup()) {
								mList.remove(position - 1);
								mList.remove(position - 1);
							} else {
								// The header takes the next record's code and the copy goes.
								// Example: [H(A), A, B] with A deleted becomes [H(B), B].
								mList.get(position - 1).setExp_code(mList.get(position + 1).getExp_code());
								mList.remove(position);
							}
						} else if ((position + 1) == mList.size()) {
							// At the end of the list the day had one record, so header and copy
							// are both removed.
							mList.remove(position - 1);
							mList.remove(position - 1);
						} else {
							mList.remove(position);
						}
					} else {
						mList.remove(position);
					}
				}
				adapter.notifyDataSetChanged();
				DialogTips.dismissDialog();
			}
		}, new DialogTips.OnClickSureListener() {
			@Override
			public void clickSure(View view) {
				DialogTips.dismissDialog();
			}
		});

	}

	/**
	 * Converts dp to pixels for the screen density; 65 dp at density 2.0 gives 130.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FLAG_SUCCESS answers search1 and opens the popup. FLAG_SEARCH_PREEXPRESS answers search2
			// and fills the list.
			switch (msg.what) {
				// Sets resultCode so going back tells the caller the list changed.
				case ConstantFlag.FLAG_DELETE_PRE_LIST:// 删除成功
					ToastUtil.show(context, "删除成功！");
					resultCode = 101;
					break;
				case ConstantFlag.FLAG_SEARCH_PREEXPRESS:// 预约单列表
					setPreExpressList(msg.obj);
					break;

				case ConstantFlag.FLAG_SUCCESS:// 搜索结果
					ShowPopupWindow(etSearch, msg.obj);
					break;
				default:
					break;
			}

		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at the first page and reruns the first step, which reopens the candidate popup.
		pageNo = 0;
		search1();

	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Loads another page only when mList holds at least a full page per loaded page. With a
		// page size of 10 and 10 records over 3 days, mList has 13 rows and page 1 is requested.
		if ((pageNo + 1) * ConstantConfig.PAGE_SIZE > mList.size()) {
			listView.setHasMoreData(false);
		} else {
			pageNo++;
			search2();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		// An edit saved from the menu returns 101; the search restarts from page 0 so the changed
		// order shows.
		if (requestCode == 2 && result == 101) {
			resultCode = 101;

			pageNo = 0;
			search1();

		}
	}

	public void setLoadingResult(boolean isVisible, String text, int resId) {
		// Shows the prompt with the given image and text, or hides it.
		if (isVisible) {
			rlPrompt.setVisibility(View.VISIBLE);
			lpimg.setImageResource(resId);
			lpTitle.setText(text);
		} else {
			rlPrompt.setVisibility(View.GONE);
		}
	}

}

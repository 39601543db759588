/*
 * Shows the stored parcel records page by page, with swipe actions to modify or delete each one.
 * Resuming, a search or edit result, or a delete reply resets pageNo to 0 and requests the first
 * page. The handler passes the reply to setPreExpressList, which inserts a date group row and
 * appends to mList, the list the adapter draws. Scrolling to the end asks for the next page only
 * while the row count suggests more data. A delete sends its request, patches mList at once, and
 * the server's delete message reloads everything.
 */
package com.obberel.service.module.express;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantConfig;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.SwipeMenuPullListview;
import com.obberel.service.libs.swipemenulistview.PreExpressObj;
import com.obberel.service.libs.swipemenulistview.SwipeMenu;
import com.obberel.service.libs.swipemenulistview.SwipeMenuCreator;
import com.obberel.service.libs.swipemenulistview.SwipeMenuItem;
import com.obberel.service.libs.swipemenulistview.SwipeMenuListView;
import com.obberel.service.module.express.adapter.PreExpressListAdapter;
import com.obberel.service.widget.DialogTips;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预存清单页面
 * 
 */
@EActivity(R.layout.activity_pre_express)
public class PreExpressListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Rows the adapter draws, including the copy rows inserted per date group. Menu positions
     * index this list directly, and paging counts its size.
     */
    private List<PreExpressObj> mList = new ArrayList<PreExpressObj>();
    private PreExpressListAdapter adapter;
    /**
     * Zero-based page index sent to the server. When it is 0, the next reply replaces mList
     * instead of appending.
     */
    private int pageNo = 0;
    @ViewById(R.id.listView)
    SwipeMenuPullListview listView;

    /**
     * Header and list setup run before the menu creator is installed. The adapter is bound to
     * mList itself, so later changes appear after notifyDataSetChanged.
     */
    @AfterViews
    void afterView() {
        initHead();
        setMenu();
        adapter = new PreExpressListAdapter(context, mList);
        listView.setAdapter(adapter);
    }

    /**
     * Reloads from page 0 each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefreshPageNo();
    }

    /**
     * Request code 1 is shared with the edit screen; a 101 result triggers a reload in
     * onActivityResult.
     */
    @Click(R.id.iv_rightImage)
    void ivRightImage() {
        UmengUtil.onEvent(context, "preexpress_list_search");
        PreExpressSearchActivity_.intent(context).startForResult(1);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void initHead() {
        setTitle("预存清单");
        setBackListener(imgBack);
        setRightImage(R.drawable.icon_yc_search, null);
        imgRightImage.setBackgroundResource(R.drawable.common_header_click_selector);
        // Both pull gestures are off, so more data comes only from scrolling to the end, which
        // calls onPullUpToLoadMore.
        listView.setPullLoadEnabled(false);
        listView.setPullRefreshEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.doPullRefreshing(false);
        listView.setOnRefreshListener(this);
    }

    public void setMenu() {
        /**
         * 设置添加菜单
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // View type 0 gets the modify and delete items; type 1 has its items stripped.
                int viewType = menu.getViewType();
                switch (viewType) {
                case 0:
                    createMenu1(menu);
                    break;
                case 1:
                    if (menu.getMenuItems() != null && menu.getMenuItems().size() != 0) {
                        for (int i = 0; i < menu.getMenuItems().size(); i++) {
                            menu.removeMenuItem(menu.getMenuItems().get(0));
                        }
                    }
                    break;

                }
                Log.e("SwipeMenuCreator", viewType + "/");
            }

            // The item order fixes the indices seen in onMenuItemClick: 0 is modify and 1 is
            // delete. Widths are 65dp converted to pixels.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setWidth(dp2px(65));
                item1.setTitle("修改");
                item1.setBackgroundColor(getResources().getColor(R.color.bg_yellow1));
                menu.addMenuItem(item1);
                SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                item3.setTitle("删除");
                item3.setWidth(dp2px(65));
                menu.addMenuItem(item3);

            }
        };
        listView.getListView().setMenuCreator(creator);
        listView.getListView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position may point at a group header or its copy row, so the item's exp_code
                // is what identifies the record.
                final PreExpressObj item = mList.get(position);
                switch (index) {
                case 0:
                    UmengUtil.onEvent(context, "preexpress_list_modify");
                    // Edit mode (activityTag 2) is opened for result; that screen returns 101
                    // after a successful change.
                    PreExpressMainActivity_.intent(context).expCode(item.getExp_code()).expTel(item.getReceiver_tel())
                            .activityTag(2).startForResult(1);
                    break;
                case 1:
                    UmengUtil.onEvent(context, "preexpress_list_del");
                    showTipDialog(item.getExp_code(), position);

                    break;
                }
                return false;
            }
        });

    }

    /**
     * 从服务器获取当前页的预存清单
     */
    public void setBackGround() {
        // The reply arrives on handler as FLAG_SUCCESS.
        HttpForServer.getInstance().getPreExpressList(pageNo, context, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // FLAG_SUCCESS carries a list page; FLAG_DELETE_PRE_LIST follows a delete, so the list
            // is reloaded from page 0.
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
                setPreExpressList(msg.obj);
            }
            if (msg.what == ConstantFlag.FLAG_DELETE_PRE_LIST) {
                onRefreshPageNo();
                ToastUtil.show(context, "删除成功！");
            }
        };
    };

    /**
     * 解析预存清单，按日期在每组第一条后插入一条记录并标记分组
     * 
     * @param result
     */
    void setPreExpressList(Object result) {
        // Ends the loading indicator before the rows are rebuilt.
        listView.doComplete();
        if (pageNo == 0) {
            mList.clear();
        }
        List<PreExpressObj> mDate = new ArrayList<PreExpressObj>();
        // fastjson turns the reply's result list into records; grouping then works on this page
        // alone.
        mDate.addAll(JSON.parseArray(CommonFunction.getResultList(result), PreExpressObj.class));
        // groupDate is reset per reply, so each page's first record opens a group even if its day
        // matches the last row of the previous page.
        String groupDate = "";
        for (int i = 0; i < mDate.size(); i++) {
            // The first ten characters of prestored_time are the day key, so every record needs a
            // time at least ten characters long.
            if (!mDate.get(i).getPrestored_time().substring(0, 10).equals(groupDate)) {
                PreExpressObj cm = new PreExpressObj();
                cm.setExp_code(mDate.get(i).getExp_code());
                cm.setPrestored_time(mDate.get(i).getPrestored_time());
                cm.setReceiver_tel(mDate.get(i).getReceiver_tel());
                // The copy lands at i + 1 and the loop visits it next; its date equals groupDate, so it
                // never opens another group. Records a1, a2, b1 on two dates become a1(group), a1
                // copy, a2, b1(group), b1 copy: five rows for three records.
                mDate.add(i + 1, cm);
                // The original row becomes the group header; the copy keeps code, time and phone
                // but is not flagged as a group.
                mDate.get(i).setGroup(true);
                groupDate = mDate.get(i).getPrestored_time().substring(0, 10);
            }
        }
        mList.addAll(mDate);
        adapter.notifyDataSetChanged();
        // An empty list after merging shows the placeholder message instead of rows.
        if (CommonFunction.isEmpty(mList) || mList.size() <= 0) {
            setLoadingResult(1, "预存清单还是空的，赶紧录入吧！");
        }
    }

    public void setDelBackground(String expCode) {
        // The reply comes back as FLAG_DELETE_PRE_LIST, which reloads page 0.
        HttpForServer.getInstance().deletePreExpress(expCode, context, handler);
    }

    /**
     * @Description 显示删除确认对话框
     * @param expCode
     * @param position
     */
    public void showTipDialog(final String expCode, final int position) {
        DialogTips.showDialog(context, "", "您确定要删除？", "确定", "取消", new DialogTips.OnClickCancelListener() {

            @Override
            public void clickCancel(View view) {
                // The request goes out before the local removal; a FLAG_DELETE_PRE_LIST reply reloads
                // the list from the server anyway.
                setDelBackground(expCode);
                // This patch keeps header and copy rows consistent until the reload. With rows
                // a1(group), a1, a2, b1(group), b1: deleting index 1 moves a2's code onto the
                // header and drops index 1. Deleting index 4 removes b1's header and copy because
                // nothing follows. A lone record followed by a group row loses both its rows.
                // Index 0 is left alone.
                if (position > 0) {
                    if (mList.get(position - 1).getExp_code().equals(mList.get(position).getExp_code())) {
                        if (position + 1 < mList.size()) {
                            if (mList.get(position + 1).isGroup()) {
                                mList.remove(position - 1);
                                mList.remove(position - 1);
                            } else {
                                mList.get(position - 1).setExp_code(mList.get(position + 1).getExp_code());
                                mList.remove(position);
                            }
                        } else {
                            if (position + 1 == mList.size()) {
                                mList.remove(position - 1);
                                mList.remove(position - 1);
                            } else {
                                mList.remove(position);
                            }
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
            };
        });
    }

    /**
     * Scales by the display density and truncates, so 65dp at density 2.0 gives 130 pixels.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefreshPageNo();
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // mList.size() includes copy rows. With a page size of 10 and 13 rows after page 0 (10
        // records plus 3 copies), 10 > 13 is false, so page 1 is requested. With 8 rows, loading
        // stops.
        if ((pageNo + 1) * ConstantConfig.PAGE_SIZE > mList.size()) {
            listView.setHasMoreData(false);
        } else {
            pageNo++;
            setBackGround();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the search and edit screens use request code 1; only result 101 triggers a reload.
        if (requestCode == 1 && resultCode == 101) {
            onRefreshPageNo();
        }
    }

    /**
     * 刷新pageNo为0
     */
    void onRefreshPageNo() {
        // Resetting first makes the next reply clear mList rather than append to it.
        pageNo = 0;
        setBackGround();
    }

}

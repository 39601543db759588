/*
 * Searches parcels by the text typed in etSearch and lists the result groups. A search key or
 * Enter with more than five characters calls setBackGround, which sends the query through
 * HttpForServer; handler passes a successful reply to setPreExpressList, which replaces mList with
 * the parsed groups and refreshes the adapter or shows a no-match prompt. Tapping a group with one
 * parcel opens ExpressDetailActivity, and tapping a larger group expands it in place. Pull-down
 * refresh reruns the same query.
 */
package com.obberel.service.module.express;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.TackExpress;
import com.obberel.service.model.TackExpressSearchReslutInfo;
import com.obberel.service.module.express.adapter.SearchTackExpressAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_express_search)
public class ExpressSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Result groups backing the adapter; cleared and refilled on each successful reply.
     */
    private List<TackExpressSearchReslutInfo> mList = new ArrayList<TackExpressSearchReslutInfo>();
    private SearchTackExpressAdapter adapter;

    @ViewById(R.id.iv_del)
    ImageView ivDel;
    @ViewById(R.id.tv_cancel)
    TextView tvCancle;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.et_search)
    EditText etSearch;
    @ViewById(R.id.lp_prompt)
    View rlPrompt;

    @AfterViews
    void afterView() {
        initHead();
        adapter = new SearchTackExpressAdapter(context, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the end of mList, e.g. after the list was
                // replaced.
                if (mList.size() > position && mList.size() != 0) {
                    TackExpressSearchReslutInfo item = mList.get(position);
                    // A group with exactly one parcel opens straight into its detail, with tag 1
                    // for expstatus "1", "3" or "5" and tag 2 for any other status;
                    // ExpressDetailActivity uses tag to pick its title.
                    if (item.getTotal() == 1) {
                        TackExpress dr = item.getRows().get(0);
                        int tag = 2;
                        if ("1".equals(dr.getExpstatus()) || "3".equals(dr.getExpstatus()) || "5".equals(dr.getExpstatus())) {
                            tag = 1;
                        }
                        ExpressDetailActivity_.intent(context).expid(dr.getExpId()).tag(tag).start();
                        context.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    } else {
                        // Otherwise the adapter records the tapped position before the row's
                        // rl_item is animated open.
                        adapter.setPosition(position);
                        LinearLayout rl_item = (LinearLayout) view.findViewById(R.id.rl_item);
                        rl_item.clearAnimation();
                        ViewExpandAnimation ani = new ViewExpandAnimation(rl_item);
                        rl_item.startAnimation(ani);
                    }
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard search action or an Enter key event; event can be
                // null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Queries of five characters or fewer are refused with a toast: "12345" is
                    // rejected, "123456" is sent. The listener returns true either way, consuming
                    // the action.
                    if (CommonFunction.isEmpty(etSearch.getText().toString()) || etSearch.getText().length() <= 5) {
                        ToastUtil.show(context, "运单号/手机号必须在5位以上");
                    } else {
                        setBackGround();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Click(R.id.iv_rightImage)
    void ivRightImage() {
        PreExpressSearchActivity_.intent(context).start();
    }

    public void initHead() {
        // Pull-down and pull-up gestures are off and loading on scroll is on; onPullUpToLoadMore
        // then only marks that no more data exists, so results stay one page.
        listView.setPullLoadEnabled(false);
        listView.setPullRefreshEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.doPullRefreshing(false);
        listView.setOnRefreshListener(this);
    }

    @Click
    void ivDel() {
        etSearch.setText("");
    }

    @Click
    void tvCancel() {
        // Acts only while the button reads 取消 (cancel).
        if ("取消".equals(tvCancle.getText().toString())) {
            this.onBackPressed();
        }
    }

    public void setBackGround() {
        // Sends the current text as the query; the reply reaches handler.
        HttpForServer.getInstance().getExpressSearchResult(etSearch.getText().toString(), context, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
                setPreExpressList(msg.obj);
            }
        }
    };

    private void setPreExpressList(Object result) {
        // A null reply or the literal "{}" shows the no-match prompt with its image; anything else
        // is parsed as a JSON array of groups.
        if (result != null && !"{}".equals(result)) {
            setLoadingResult(false, "", 0);
            listView.doComplete();
            // Results replace, not append to, the previous list.
            mList.clear();

            List<TackExpressSearchReslutInfo> tempList = JSON.parseArray(result.toString(), TackExpressSearchReslutInfo.class);
            mList.addAll(tempList);
            adapter.notifyDataSetChanged();
            // An empty array still ends with the no-match message.
            if (CommonFunction.isEmpty(mList) || mList.size() <= 0) {
                setLoadingResult(1, "没有相符的结果~");
            }
        } else {
            setLoadingResult(true, "没有相符的结果~", R.drawable.xiaoren_message);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setBackGround();
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // No paging: a scroll-load request only marks the list as having no more data.
        listView.setHasMoreData(false);
    }

    /**
     * When isVisible is true, shows the prompt with image resId and text text. When false, hides
     * it and ignores text and resId.
     */
    public void setLoadingResult(boolean isVisible, String text, int resId) {
        if (isVisible) {
            rlPrompt.setVisibility(View.VISIBLE);
            lpimg.setImageResource(resId);
            lpTitle.setText(text);
        } else {
            rlPrompt.setVisibility(View.GONE);
        }
    }
}

/*
 * Lists the user's parcels for a chosen month in three status tabs, with per-status counts above
 * the list. Two requests share one handler and are told apart by tag: `tag_list` pages through
 * parcels for the current `expstatus`, and `tag_num` fetches the counts. Tab taps, the month
 * picker, pull-down and pull-up all reset or advance `pageNo` before requesting. The picker writes
 * a "year + month" label into `time`, and `getDate` turns it back into the "year-month" form that
 * both requests send. Rows open the shipment detail screen by `exp_id`.
 */
package com.obberel.service.module.body;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.ConstantHelperUtil;
import com.obberel.service.constant.DateUtil;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.ExpressParam;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.adapter.MyMailAdapter;
import com.obberel.service.widget.CustomerWheelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_mail)
public class MyMailAtivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.mm_tab1)
    TextView mTab1;
    @ViewById(R.id.mm_tab2)
    TextView mTab2;
    @ViewById(R.id.mm_tab3)
    TextView mTab3;
    @ViewById(R.id.mm_lv)
    PullToRefreshListView lv;
    @ViewById(R.id.mm_time)
    TextView time;
    @ViewById(R.id.mm_total)
    TextView mtotal;
    @ViewById(R.id.mm_no)
    TextView mNo;
    @ViewById(R.id.mm_yes)
    TextView mYes;
    @ViewById(R.id.mm_unusual)
    TextView mUnusual;

    int[] totle = new int[3];//总量
    int expstatus = 1;//状态
    int pageNo = 0;
    private MyMailAdapter adapter;
    public List<ExpressParam> mList;
    List<String> mYear = new ArrayList<String>();
    List<String> mMonth = new ArrayList<String>();
    /**
     * The wheel returns labels ending in 年 and 月, and they are joined as the new `time` text.
     * Changing the month restarts from page 0 and refreshes both the list and the counts, so they
     * stay on the same month.
     */
    CustomerWheelDialog.MySureClickListener listener = new CustomerWheelDialog.MySureClickListener() {

        @Override
        public void onSureClick(String leftValue, String centerValue,
                                String rightValue) {
            time.setText(leftValue + centerValue);
            pageNo = 0;
            request(tag_list, true);
            request(tag_num, true);
        }
    };
    UserInfo user;
    final String tag_list = "tag_list";
    final String tag_num = "tag_num";
    /**
     * Handles both tags. Either way it first stops the pull indicator, then hands any non-empty
     * result to `reponse` together with its tag. An empty or failed reply shows the "no record"
     * state, even for a count request.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String value, String tag) {
            lv.doComplete();
            if (!CommonFunction.isEmpty(result))
                reponse(result.toString(), tag);
            else
                setLoadingResult(1, "无纪录");
        }

        @Override
        public void onFailure(Object result, String tag) {
            lv.doComplete();
            setLoadingResult(1, "无纪录");
            ToastUtil.show(context, result.toString());
        }
    };

    /**
     * `mList` must exist before `initView`, because `initView` already triggers list and count
     * requests whose replies are appended to it. Pull-up loading is disabled and replaced by
     * scroll loading, so reaching the bottom of the list calls `onPullUpToLoadMore`.
     */
    @AfterViews
    void afterview() {
        user = UserInfo.getUserInfo(context);
        mList = new ArrayList<ExpressParam>();
        initView();
        lv.setOnRefreshListener(this);
        lv.setPullLoadEnabled(false);
        lv.setPullRefreshEnabled(true);
        lv.setScrollLoadEnabled(true);
        adapter = new MyMailAdapter(context, mList);
        lv.setAdapter(adapter);
        lv.getListView().setDividerHeight(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ActivityToActivity.toActivity(context, 10007, mList.get(position).exp_id);
            }
        });
    }

    void initView() {
        setBackListener(imgBack);
        if ("1".equals(user.getUsertype()))
            setTitle("我的派件");
        else
            setTitle("我的快件");
        mTab1.setText("未取件");
        mTab3.setText("已取件");
        mTab2.setText("异常件");
        time.setText(DateUtil.getDateTime(2));
        // User type "2" hides the abnormal-parcel tab and its related views, leaving the
        // not-picked-up and picked-up tabs.
        if (TextUtils.equals("2", UserInfo.getUserInfo(context).getUsertype())) {
            mTab2.setVisibility(View.GONE);
            findViewById(R.id.mm_yi).setVisibility(View.GONE);
            findViewById(R.id.mm_yiv).setVisibility(View.GONE);
        }
        setRightImage(R.drawable.ic_search_grey, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityToActivity.toActivity(context, 10005, "");
            }
        });
        int pid = DisplayUtil.dip2px(context, 12);
        imgRightImage.setPadding(pid, pid, pid, pid);
        // Selecting tab 0 sets `expstatus` to 1 and requests the first list page. The count
        // request below is sent separately.
        setTextColor(0);
        request(tag_num, true);
    }

    @Click({R.id.mm_tab1, R.id.mm_tab2, R.id.mm_tab3})
    void onclick(View v) {
        if (v.getId() == R.id.mm_tab1) {
            setTextColor(0);
        } else if (v.getId() == R.id.mm_tab2) {
            setTextColor(1);
        } else if (v.getId() == R.id.mm_tab3) {
            setTextColor(2);
        }
    }

    /**
     * Offers only the current year and up to three months counting back from the current month,
     * without crossing into the previous year. For example, month 5 gives 5, 4 and 3, month 2
     * gives 2 and 1, and month 1 gives only 1. If the date does not split into exactly two parts,
     * no dialog is shown. If the month does not parse, the dialog opens with an empty month list.
     */
    @Click(R.id.mm_time)
    void chooseTime() {
        mYear.clear();
        mMonth.clear();
        String time = DateUtil.getDateTime(0);
        String[] times = time.split("-");
        if (times == null || times.length != 2)
            return;
        mYear.add(times[0] + "年");
        try {
            int m = Integer.parseInt(times[1]);
            mMonth.add(m + "月");
            if (m > 1) {
                mMonth.add((m - 1) + "月");
                if (m > 2)
                    mMonth.add((m - 2) + "月");

            }
        } catch (Exception e) {
        }
        CustomerWheelDialog.showDialog(context, 2, listener, mYear, mMonth);
    }

    /**
     * Recolours the tabs and maps the tab to the status sent to the server. Tab 0 gives status 1
     * (not picked up), tab 1 gives 3 (abnormal) and tab 2 gives 2 (picked up). These match the
     * count keys "1", "3" and "2" read in `reponse`. Every call restarts at page 0.
     */
    void setTextColor(int poistion) {
        mTab1.setTextColor(context.getResources().getColor(R.color.white));
        mTab2.setTextColor(context.getResources().getColor(R.color.white));
        mTab3.setTextColor(context.getResources().getColor(R.color.white));
        if (poistion == 0) {
            mTab3.setTextColor(context.getResources().getColorStateList(R.drawable.color_blue));
            mTab2.setTextColor(context.getResources().getColorStateList(R.drawable.color_blue));
            mTab2.setBackgroundResource(R.drawable.selector_blue_item);
            mTab1.setBackgroundResource(R.drawable.shape_round_left_white);
            mTab3.setBackgroundResource(R.drawable.common_round_right_white);
            expstatus = poistion + 1;
        } else if (poistion == 1) {
            mTab2.setBackgroundColor(getResources().getColor(R.color.rb_main_text_selected));
            mTab1.setTextColor(context.getResources().getColorStateList(R.drawable.color_blue));
            mTab3.setTextColor(context.getResources().getColorStateList(R.drawable.color_blue));
            mTab1.setBackgroundResource(R.drawable.common_round_left_white);
            mTab3.setBackgroundResource(R.drawable.common_round_right_white);
            expstatus = poistion + 2;
        } else if (poistion == 2) {
            mTab2.setBackgroundResource(R.drawable.selector_blue_item);
            mTab1.setTextColor(context.getResources().getColorStateList(R.drawable.color_blue));
            mTab2.setTextColor(context.getResources().getColorStateList(R.drawable.color_blue));
            mTab1.setBackgroundResource(R.drawable.common_round_left_white);
            mTab3.setBackgroundResource(R.drawable.shape_round_right_white);
            expstatus = poistion;
        }
        pageNo = 0;
        request(tag_list, true);
    }

    /**
     * Pull-down reloads page 0 and the counts without the loading dialog, since the pull indicator
     * already shows progress.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 0;
        request(tag_list, false);
        request(tag_num, false);
    }

    /**
     * Stops paging when the pages already requested would hold more rows than were received. For
     * example, with a page size of 10, after `pageNo` 2 and 25 rows the check 20 > 25 fails, so
     * page 3 is requested. Once `pageNo` is 3, 30 > 25 ends loading. `pageNo` is sent as
     * `startrow`.
     */
    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        if (pageNo * ConstantHelperUtil.PAGE_SIZE > mList.size()) {
            lv.setHasMoreData(false);
            return;
        }
        pageNo++;
        request(tag_list, false);
    }

    /**
     * 请求日期格式化
     */
    String getDate() {
        // Splits a label such as "<year>年7月" at 年 and removes 月, giving "<year>-7". An empty label
        // falls back to the current date from `DateUtil`.
        String t = time.getText().toString();
        String s = "";
        if (!TextUtils.isEmpty(t)) {
            String[] y = t.split("年");
            s = y[0] + "-" + y[1].replace("月", "");
        } else
            s = DateUtil.getDateTime(0);
        return s;
    }

    /**
     * 请求
     */
    void request(String tag, boolean isShow) {
        // Both requests send the name and month. Only the list request adds paging and status and
        // goes to the list endpoint; any other tag goes to the count endpoint.
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("name", user.getName());
        request.put("begindate", getDate());
        String url = "";
        if (tag.equals(tag_list)) {
            request.put("startrow", pageNo);
            request.put("pagesize", ConstantHelperUtil.PAGE_SIZE);
            request.put("expstatus", expstatus);
            url = "/EboxCI/app/getExpList.do";
        } else
            url = "/EboxCI/app/getExpCount.do";
        RequestTaskManager manager = new RequestTaskManager();
        manager.requestDataByPost(context, isShow, url, tag,
                request, mHandler);
    }

    /**
     * 数据响应
     */
    void reponse(String result, String tag) {
        // An empty body is dropped here, and the loading state set for that request is left
        // unchanged.
        if (TextUtils.isEmpty(result))
            return;
        if (tag.equals(tag_list)) {
            // Page 0 replaces the list and later pages append to it. The adapter is given
            // `expstatus`, so rows are drawn for the tab that was requested.
            if (pageNo == 0)
                mList.clear();
            mList.addAll(JSON.parseArray(CommonFunction.getResultList(result), ExpressParam.class));
            adapter.setIndex(expstatus);
            if (mList.size() == 0) {
                setLoadingResult(1, "无纪录");
            } else
                setLoadingResult(0, "");
        } else if (tag.equals(tag_num)) {
            // Every key in the count object is summed into the total, including keys other than
            // "1" to "3"; values that are not integers are skipped. For example,
            // {"1":"4","2":"6","3":"1"} sets the labels to 4, 6 and 1 and the total to 11.
            int total = 0;
            JSONObject object = JSON.parseObject(result);
            Object[] keys = object.keySet().toArray();
            for (Object key : keys) {
                String value = object.getString(key.toString());
                if (TextUtils.equals(key.toString(), "1"))
                    mNo.setText(value);
                else if (TextUtils.equals(key.toString(), "2"))
                    mYes.setText(value);
                else if (TextUtils.equals(key.toString(), "3"))
                    mUnusual.setText(value);
                try {
                    total += Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
            mtotal.setText(total + "");
        }
    }
}

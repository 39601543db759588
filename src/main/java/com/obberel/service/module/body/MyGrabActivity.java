/*
 * Shows the user's grabbed-order list in a pull-to-refresh list, using `MyGrabAdapter`, and opens
 * a fixed target screen on any row tap. Both pull gestures only end the refresh animation; no data
 * is requested here.
 */
package com.obberel.service.module.body;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.adapter.MyGrabAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_grab)
public class MyGrabActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.mg_lv)
    PullToRefreshListView lv;
    private MyGrabAdapter adapter;
    RequestTaskManager manager;

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("我的抢单");
        initPullListView(lv, this);
        adapter = new MyGrabAdapter(context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same target with an empty argument, whatever the position.
                ActivityToActivity.toActivity(context, 10010, "");
            }
        });
    }

    /**
     * The list only stops its refresh indicator; nothing is fetched or reloaded.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lv.doComplete();
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        lv.doComplete();
    }

}

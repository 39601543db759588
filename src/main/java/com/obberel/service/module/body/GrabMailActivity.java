/*
 * Grab-order screen that counts down one hour, asking the adapter to update its clock once a
 * second and closing itself when the hour runs out. The right-hand "列表" text navigates through
 * ActivityToActivity with code 10009. Pull-down only ends the refresh gesture. The request method
 * posts an empty body to the search endpoint, and its handler passes any non-empty reply to
 * response().
 */
package com.obberel.service.module.body;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.adapter.GrabMailAdapter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_grab_mail)
public class GrabMailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewById(R.id.gm_lv)
    PullToRefreshListView lv;

    private GrabMailAdapter adapter;

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("抢单");
        setRightText("列表", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityToActivity.toActivity(context, 10009, "");
            }
        });
        manager = new RequestTaskManager();
        initPullListView(lv, this);
        adapter = new GrabMailAdapter(context);
        lv.setAdapter(adapter);
        // 1000 * 60 * 60 = 3,600,000 ms, one hour, with a 1000 ms interval, so onTick runs about
        // 3600 times before onFinish closes the screen.
        time = new TimeCount(1000 * 60 * 60, 1000);
        time.start();
    }

    private TimeCount time;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks into the adapter and a later finish() call after the
        // activity is gone.
        time.cancel();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is not reloaded here, so the refresh animation is ended at once.
        lv.doComplete();
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
    }

    void request() {
        Map<String, Object> request = new HashMap<>();
        String url = "/EboxCI/app/serchExp.do";
        // All parameters are empty, and the reply goes to mHandler.
        manager.requestDataByPost(context, true, url, "s", request, mHandler);
    }

    void response(String result) {

    }

    RequestTaskManager manager;
    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value, String tag) {
            // Either path ends with doComplete, so the pull gesture stops whatever the outcome.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString());
            }
            lv.doComplete();
        }

        @Override
        public void onFailure(Object result, String tag) {
            lv.doComplete();
            ToastUtil.show(context, result.toString());
        }
    };

    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长（毫秒）
         * @param countDownInterval 时间间隔
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完成时触发
            // Calls the enclosing activity's finish, closing the screen when the hour ends.
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            adapter.setClock();
        }
    }
}

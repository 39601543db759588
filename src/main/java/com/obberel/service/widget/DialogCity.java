/*
 * A panel dialog that lists regions as expandable groups and loads each group's sub-regions from
 * the server on demand. The constructor reads the display size and status bar height, which
 * onCreate and windowDeploy use to size and place the panel. onCreate expands and fetches the
 * first group, and each later expansion fetches a group only if it has no region list yet. request
 * calls HttpForServer.getArea with a per-call Handler whose reply passes through handler to
 * response, which parses the JSON into RegionInfo objects, stores them on the group and refreshes
 * the adapter.
 */
package com.obberel.service.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.model.RegionInfo;
import com.obberel.service.widget.adapter.DialogCityAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogCity extends Dialog{
	private Activity context;
	private List<RegionInfo> mList;
	private ExpandableListView lv;
	private DialogCityAdapter.cityitemClick click;
	private int groupPosition;
	private DialogCityAdapter adapter;
    private int w,h,h1;
    private Window window = null;
    private String province;
    private TextView notice;

    public DialogCity(Activity context, List<RegionInfo> list, DialogCityAdapter.cityitemClick click, String province) {
		super(context, R.style.add_dialog);
		this.context = context;
		this.mList = list;
		this.click = click;
		this.province = province;
        WindowManager wm = context.getWindowManager();
        Display d = wm.getDefaultDisplay();
        w=d.getWidth();
        h=d.getHeight();
        // Runs after this.context is set, since getStatusBarHeight reads it.
        h1 = getStatusBarHeight();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_city);
        lv=(ExpandableListView) findViewById(R.id.lcc_lv);
        LinearLayout lin = (LinearLayout) findViewById(R.id.lcc_lin);
        ViewGroup.LayoutParams param = lin.getLayoutParams();
        // The panel is three quarters of the screen wide and fills the height below the status bar
        // less a 50 dip band; e.g. w 1080 gives a width of 810.
        param.width = w * 3 / 4;
        param.height = h - h1 - DisplayUtil.dip2px(context, 50);
        lin.setLayoutParams(param);
        notice = (TextView) findViewById(R.id.icc_notice);
        if(mList!=null&&mList.size()>0) {
            adapter=new DialogCityAdapter(context,mList,click);
            lv.setAdapter(adapter);
            // Group 0 is expanded before the expand listener below is attached, so its data is
            // requested directly here.
            lv.expandGroup(0);
            request(0);
        }
        lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if(mList.get(groupPosition).getRegionList()==null){
                    request(groupPosition);
                }
                // Collapsing every other group keeps only the newly expanded one open.
                for (int i = 0;i<adapter
                        .getGroupCount();i++){
                    if(groupPosition != i){// 判断是否是正在打开的组
                        try {
                            lv.collapseGroup(i);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    public void showDialog() {
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy() {
        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim2);
        WindowManager.LayoutParams wl = window.getAttributes();
        // x is w/4, the width left over beside the 3/4-wide panel; with w 1080 that is 270.
        wl.x = w/4;
        wl.y = DisplayUtil.dip2px(context, 50) + h1;
        wl.width = w * 3 / 4;
        wl.height = h - DisplayUtil.dip2px(context, 50) - h1;
        wl.alpha = 1.0f;
        window.setAttributes(wl);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return result;
    }

    /**
     * groupPosition records which group response() will fill; each reply sets it back to the group
     * that asked for it, so a reply is stored into its own group, whichever was requested last.
     */
    void request(final int pos){
        groupPosition = pos;
        String cityId = mList.get(groupPosition).getId();
        HttpForServer.getInstance().getArea(context, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                groupPosition = pos;
                handler.handleMessage(msg);
            }
        }, cityId);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only FLAG_GET_AREA replies are handled; other message codes are ignored.
            if(msg.what==ConstantFlag.FLAG_GET_AREA){//获取区域
				response(msg.obj);
            }
        }
    };
    private void response(Object result) {
        List<RegionInfo> regionList=new ArrayList<>();
        // The string form of msg.obj must be a JSON array of RegionInfo; once a list is stored,
        // the group's region list is non-null, so expanding it again does not refetch.
        regionList.addAll(JSON.parseArray(result.toString(), RegionInfo.class));
        mList.get(groupPosition).setRegionList(regionList);
        adapter.notifyDataSetChanged();
    }
}

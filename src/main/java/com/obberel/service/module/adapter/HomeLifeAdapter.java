/*
 * Fills a fixed grid of six home tiles, each with an icon and title chosen by position, and opens
 * a screen for the tile when tapped. The user and screen width are read once in the constructor
 * and reused by every bind.
 */
package com.obberel.service.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.R;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.model.UserInfo;

/**
 * 首页
 */
public class HomeLifeAdapter extends BaseAdapter{
	Context context;
	UserInfo user;
	int w;
	public HomeLifeAdapter(Context context) {
		this.context=context;
		user=UserInfo.getUserInfo(context);
		// The context must be an Activity, since it is cast to read the screen width.
		w=DeviceInfoUtil.getWidth((Activity)context);
	}
	@Override
	public int getCount() {
		return 6;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v==null){
			v=View.inflate(context,R.layout.item_home_life, null);
		}
		TextView title=(TextView) v.findViewById(R.id.ihl_title);
		ImageView img=(ImageView) v.findViewById(R.id.ihl_img);
		setResources(title, img, position);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(position);
			}
		});
		return v;
	}
	void setResources(TextView title,ImageView image,int position){
		String img="drawable://";
		switch (position) {
		case 0:
			img+=R.drawable.ic_home_mail;
			// Tile 0 is titled as a dispatch list for user type 1 and as a parcel list otherwise.
			if(user!=null&&"1".equals(user.getUsertype()))
				title.setText("我的派件");
			else
				title.setText("我的快件");
			break;
		case 1:
			img+=R.drawable.ic_home_gift;
			title.setText("我的积分");
			break;
		case 2:
			img+=R.drawable.ic_home_phone;
			title.setText("话费充值");
			break;
		case 3:
			img+=R.drawable.ic_home_people;
			title.setText("水电煤");
			break;
		case 4:
			img+=R.drawable.ic_home_install;
			title.setText("申请安装");
			break;
		case 5:
			img+=R.drawable.ic_home_sign;
			title.setText("每日签到");
			break;
		}
		ViewGroup.LayoutParams param=image.getLayoutParams();
		// Icons are square at a twelfth of the screen width, e.g. 90 px on a 1080 px screen.
		param.width=w/12;
		param.height=w/12;
		image.setLayoutParams(param);
		ImageLoader.getInstance().displayImage(img, image);
	}
	void startActivity(int position){
		// Taps do nothing when no user was loaded; otherwise each position maps to its own screen
		// code.
		if(user!=null){
			switch (position) {
			case 0:
				ActivityToActivity.toActivity(context,10003,"");
				break;
			case 1:
				ActivityToActivity.toActivity(context,10012, "");
				break;
			case 2:
				ActivityToActivity.toActivity(context,10001, "");
				break;
			case 3:
				ActivityToActivity.toActivity(context,10018, "");
				break;
			case 4:
				ActivityToActivity.toActivity(context,10016, "");
				break;
			case 5:
				ActivityToActivity.toActivity(context,10017, "");
				break;
			}
		}
	}
}

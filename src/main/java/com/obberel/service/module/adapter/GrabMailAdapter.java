/*
 * Shows nine rows of countdown times held in seconds in t; setClock lowers each by one, stops at
 * zero and redraws the list.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;

/**
 * 抢单
 */
public class GrabMailAdapter extends BaseAdapter{
	Context context;
	int t[]={100,300,400,500,700,240,300,140,239};
	public GrabMailAdapter(Context context) {
		this.context=context;
	}
	public void setClock(){
		for(int i=0;i<t.length;i++){
			// Values below 1 are clamped to 0, which getTime shows as the end text.
			t[i]=t[i]-1;
			if(t[i]<1)
				t[i]=0;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Row count follows the array, one row per timer.
		return t.length;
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
			v=View.inflate(context,R.layout.item_grab_mail, null);
		}
		TextView time=(TextView) v.findViewById(R.id.igm_time);
		TextView phone=(TextView) v.findViewById(R.id.igm_phone);
		TextView coord=(TextView) v.findViewById(R.id.igm_coord);

		time.setText("  "+getTime(t[position]));
		phone.setText(" 13000000000");
		coord.setText(" 地址");
		return v;
	}

	String getTime(int date){
		// Splits seconds into minutes and seconds: 100 gives 1:40, and 0 gives the end text.
		return date==0?"抢单结束":new StringBuilder(date/60+"").append(":").append(date%60).toString();
	}


}

package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;

/**
 * 我的抢单
 */
public class MyGrabAdapter extends BaseAdapter{
	Context context;
	/**
	 * State of each grabbed order, one row per entry.
	 */
	String states[]={"待取件","派送中","已完成","已完成"};
	public MyGrabAdapter(Context context) {
		this.context=context;
	}
	@Override
	public int getCount() {
		return states.length;
	}
	@Override
	public Object getItem(int position) {
		return states[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v==null){
			v=View.inflate(context,R.layout.item_my_grab, null);
		}
		TextView state=(TextView) v.findViewById(R.id.myg_state);
		TextView phone=(TextView) v.findViewById(R.id.myg_phone);
		TextView coord=(TextView) v.findViewById(R.id.myg_coord);

		state.setText(" "+states[position]);
		phone.setText(" 13000000000");
		coord.setText(" 地址");
		return v;
	}

}

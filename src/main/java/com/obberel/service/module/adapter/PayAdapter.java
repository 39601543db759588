/*
 * Shows amount choices from a String array as cells labelled with the amount followed by 元, with
 * the cell at index highlighted. The label height is computed once in the constructor from the
 * screen width, and setParam applies it on every bind. index starts at 0, so the first amount is
 * selected at first.
 */
package com.obberel.service.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.libs.common.DisplayUtil;

//-----------------------------选择金额Adapter---------------------------------------------------//
public class PayAdapter extends BaseAdapter {

	Context context;
	String[] price;
	int index;
	int w;
	int h;

	public PayAdapter(Context context, String[] price) {
		super();
		this.context = context;
		this.price = price;
		// The cast requires the context to be an Activity.
		w = DeviceInfoUtil.getWidth((Activity) context);
		// Gives the height for one of three columns once 40dp is taken from the width, scaled by
		// 150/320. Example: w = 1080 with 40dp = 120px gives 960 / 3 = 320, then 320 * 150 / 320 =
		// 150.
		h = (int) ((w - DisplayUtil.dip2px(context, 40)) / 3f * 150f / 320);
	}

	/**
	 * Redraws so the old and new cells swap backgrounds.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int getCount() {
		return price.length;
	}

	@Override
	public Object getItem(int position) {
		return price[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_pay, null);
		}
		TextView mTitle = (TextView) v.findViewById(R.id.item_pay_title);
		mTitle.setText(price[position] + "元");
		if (position == index) {
			mTitle.setBackgroundResource(R.drawable.ic_pay_choose);
		} else {
			mTitle.setBackgroundResource(R.drawable.shape_pay_rectangle);
		}
		setParam(mTitle);
		return v;
	}

	/**
	 * Edits the label's existing layout params, so the label must already have params from its
	 * inflated layout.
	 */
	void setParam(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = h;
		v.setLayoutParams(params);
	}
}

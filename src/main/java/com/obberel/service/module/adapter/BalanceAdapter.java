/*
 * Binds a list of BalanceParam records to list rows, one row per record, showing a signed amount
 * coloured by its sign, a title picked from seqflag and a time string. getCount treats a null list
 * as empty, but getItem and getView read the list directly, so they are only reached for positions
 * below getCount.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.BalanceParam;

import java.util.List;

//--------------------------我的财富Adapter----------------------------------------//
public class BalanceAdapter extends BaseAdapter {

	Context context;
	List<BalanceParam> mBList;

	public BalanceAdapter(Context context, List<BalanceParam> mBList) {
		super();
		this.context = context;
		this.mBList = mBList;
	}

	@Override
	public int getCount() {
		return mBList == null?0:mBList.size();
	}

	@Override
	public BalanceParam getItem(int position) {
		return mBList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v == null){
			v=View.inflate(context, R.layout.items_balan,null);
		}
		TextView mState = (TextView) v.findViewById(R.id.ib_state);
		TextView mTime = (TextView) v.findViewById(R.id.ib_time);
		TextView mTitle = (TextView) v.findViewById(R.id.ib_title);
		
		BalanceParam cm = getItem(position);
		// Example: "-5" contains a minus sign, so it is shown yellow as it is, while "5" is shown
		// green as "+5". An empty or null value clears the text but leaves the colour a recycled
		// row had before.
		if (!TextUtils.isEmpty(cm.consumevalue)) {
			if (cm.consumevalue.contains("-")) {
				mState.setTextColor(context.getResources()
						.getColor(R.color.tv_yellow));
				mState.setText(cm.consumevalue);
			} else {
				mState.setTextColor(context.getResources()
						.getColor(R.color.tv_green));
				mState.setText("+" + cm.consumevalue);
			}
		} else {
			mState.setText("");
		}
		// Only seqflag "0" gives the recharge title; any other value, null included, gives the
		// consumption title.
		mTitle.setText(TextUtils.equals("0", cm.seqflag)?"充值":"消费");
		mTime.setText(cm.consumetime);
		return v;
	}

}

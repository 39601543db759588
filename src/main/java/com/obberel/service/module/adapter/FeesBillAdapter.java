/*
 * Shows payment records as list rows, each with its payment day and a yen-prefixed balance,
 * reusing row views through a holder kept in the view tag.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.FeesBalanceParam;

import java.util.List;

/**
 * 缴费记录
 */
public class FeesBillAdapter extends BaseAdapter{
	Context context;
	List<FeesBalanceParam> mBalance;
	public FeesBillAdapter(Context context,List<FeesBalanceParam> mBalance) {
		this.context=context;
		this.mBalance=mBalance;
	}
	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
		return mBalance.size();
	}
	@Override
	public FeesBalanceParam getItem(int position) {
		return mBalance.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		viewholder holder;
		if(v==null){
			v=View.inflate(context,R.layout.item_fees_bill, null);
			holder=new viewholder(v.findViewById(R.id.ifb_name),v.findViewById(R.id.ifb_tag),v.findViewById(R.id.ifb_money));
			v.setTag(holder);
		}else{
			holder=(viewholder)v.getTag();
		}
		FeesBalanceParam cm=getItem(position);
		// Type 1 styles the tag, but setTag then hides it.
		setTag(holder.tag,1);
		holder.name.setText(cm.payMentDay);
		// For a balance of 12.5 the row reads ¥ 12.5.
		holder.money.setText("¥ "+cm.balance);
		return v;
	}
	/**
	 * 设置标记样式，标记始终隐藏
	 */
	public void setTag(TextView tag,int type){
		switch (type) {
		case 1:
			tag.setBackgroundResource(R.drawable.common_round_blue);
			tag.setTextColor(Color.parseColor("#42d5bb"));
			break;

		default:
			break;
		}
		tag.setVisibility(View.GONE);
	}

	/**
	 * Caches the three text views of a row so recycled rows skip findViewById.
	 */
	class viewholder{
		TextView name;
		TextView tag;
		TextView money;
		public viewholder(View name,View tag,View money) {
			this.name=(TextView) name;
			this.tag=(TextView) tag;
			this.money=(TextView) money;
		}

	}

}

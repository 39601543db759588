/*
 * Binds IntegralsParam records to item_balance rows that show a time, a title, a direction label
 * and a signed points amount; the ib_next view is hidden on every bind. seqflag "0" marks income
 * and any other value marks spending. The direction sets the label, the colour and the sign.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.IntegralsParam;

import java.util.List;

//--------------------------积分Adapter----------------------------------------//
public class IntegralsAdapter extends BaseAdapter {

	Context context;
	List<IntegralsParam> mBList;

	public IntegralsAdapter(Context context, List<IntegralsParam> mBList) {
		super();
		this.context = context;
		this.mBList = mBList;
	}

	@Override
	public int getCount() {
		return mBList == null ? 0 : mBList.size();
	}

	@Override
	public IntegralsParam getItem(int position) {
		return mBList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_balance, null);
		}
		TextView mState = (TextView) v.findViewById(R.id.ib_state);
		TextView mTime = (TextView) v.findViewById(R.id.ib_time);
		TextView mTitle = (TextView) v.findViewById(R.id.ib_title);
		TextView mForm = (TextView) v.findViewById(R.id.ib_form);
		v.findViewById(R.id.ib_next).setVisibility(View.GONE);

		IntegralsParam cm = getItem(position);
		mTime.setText(cm.createtime);
		mForm.setText(TextUtils.equals("0", cm.seqflag) ? "收入" : "消费");
		mTitle.setText(cm.title);
		// The sign comes from seqflag. The matching sign character is removed from integrals first
		// so it is not doubled. Example: "+20" with seqflag "0" shows "+20" in green, and "20"
		// with seqflag "1" shows "-20" in yellow.
		if (TextUtils.equals("0", cm.seqflag)) {
			mState.setTextColor(context.getResources()
					.getColor(R.color.tv_green));
			mState.setText("+" + cm.integrals.replace("+", ""));
		} else {
			mState.setTextColor(context.getResources()
					.getColor(R.color.tv_yellow));
			mState.setText("-" + cm.integrals.replace("-", ""));
		}
		return v;
	}

}

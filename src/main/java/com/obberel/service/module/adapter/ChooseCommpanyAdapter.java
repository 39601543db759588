/*
 * Shows a filtered subset of ChooseCParam entries: mList holds every entry and mNew the ones on
 * screen. mNew starts empty, so nothing is shown until setText is called. getCount, getItem and
 * getView all read mNew only.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.ChooseCParam;

import java.util.ArrayList;
import java.util.List;

//--------------------------选择物流公司Adapter----------------------------------------//
public class ChooseCommpanyAdapter extends BaseAdapter {

	Context context;
	List<ChooseCParam> mList;
	List<ChooseCParam> mNew;

	public ChooseCommpanyAdapter(Context context, List<ChooseCParam> mList) {
		super();
		this.context = context;
		this.mList = mList;
		mNew = new ArrayList<ChooseCParam>();
	}

	/**
	 * Rebuilds mNew from mList. Empty or null text copies all entries; otherwise it keeps entries
	 * whose expName contains the text as a case-sensitive substring, in their original order. A
	 * null mList leaves mNew empty. Each path ends with notifyDataSetChanged so the list redraws.
	 */
	public void setText(String text) {
		mNew.clear();
		if (mList != null) {
			if (TextUtils.isEmpty(text)) {
				mNew.addAll(mList);
				notifyDataSetChanged();
				return;
			}
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).expName.contains(text))
					mNew.add(mList.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNew == null ? 0 : mNew.size();
	}

	@Override
	public ChooseCParam getItem(int position) {
		return mNew.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_choose_company, null);
		}
		TextView t = (TextView) v.findViewById(R.id.icc_title);
		t.setText(mNew.get(position).expName);
		return v;
	}

}

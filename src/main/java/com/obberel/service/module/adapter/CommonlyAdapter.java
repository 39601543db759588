/*
 * Binds CommonlyInfor records to item_commonly rows, filling an address view and a branches view
 * for each record. A private viewholder kept as the row's tag holds both views, so they are looked
 * up only when a row is first inflated. getCount treats a null list as empty.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.CommonlyInfor;

import java.util.List;

public class CommonlyAdapter extends BaseAdapter {
	Context context;
	private List<CommonlyInfor> commonliyList;

	/**
	 * The list comes first and the context second here, in the opposite order to the other
	 * adapters in this package.
	 */
	public CommonlyAdapter(List<CommonlyInfor> commonliy, Context context) {
		commonliyList = commonliy;
		this.context = context;
	}

	@Override
	public int getCount() {
		return commonliyList == null ? 0 : commonliyList.size();
	}

	@Override
	public Object getItem(int position) {
		return commonliyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is read before the row is prepared; getView is only reached below getCount,
		// so the list is non-null here.
		CommonlyInfor infor = commonliyList.get(position);
		viewholder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_commonly, null);
			holder = new viewholder();
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.branches = (TextView) convertView
					.findViewById(R.id.tv_branches);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		holder.address.setText(infor.address);
		holder.branches.setText(infor.branches);

		return convertView;
	}

	private class viewholder {
		private TextView address;
		private TextView branches;
	}
}

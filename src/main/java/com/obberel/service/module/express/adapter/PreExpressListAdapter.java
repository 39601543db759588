/*
 * Binds PreExpressObj entries into item_pre_express rows for a pickup list, reusing inflated rows
 * through a ViewHolder kept in each view's tag. Each row shows a waybill number and a phone
 * number. Rows flagged as group headers also show a divider and a date, and hide the
 * ll_item_pre_express block.
 */
package com.obberel.service.module.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.swipemenulistview.PreExpressObj;

import java.util.List;

/**
 * 
 * 取件列表
 * 
 */
public class PreExpressListAdapter extends BaseAdapter {
	private Context context;
	private List<PreExpressObj> list;

	public PreExpressListAdapter(Context context, List<PreExpressObj> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// There is no empty check here, so the list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and stored on the tag. A recycled convertView
		// returns the same holder, so each setter below must overwrite anything the previous item
		// set.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pre_express, null);
			holder.vwLine = (ImageView) convertView.findViewById(R.id.vw_line);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.lins = convertView
					.findViewById(R.id.ll_item_pre_express);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 给控件赋值
		PreExpressObj item = list.get(position);

		// 给控件赋值
		if (!CommonFunction.isEmpty(item) && holder != null && holder.tvNumber != null
				&& holder.tvTel != null) {
			// An empty code or phone gives an empty label rather than the bare prefix.
			holder.tvNumber
					.setText(CommonFunction.isEmpty(item.getExp_code()) ? ""
							: "运单号： "
									+ item.getExp_code());
			holder.tvTel
					.setText(CommonFunction.isEmpty(item.getReceiver_tel()) ? ""
							: "手机号： "
									+ item.getReceiver_tel());
			// Header and body visibility are set in both branches because a recycled row may have
			// been the other kind.
			if (item.isGroup()) {
				// 有组头
				holder.vwLine.setVisibility(View.VISIBLE);
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.lins.setVisibility(View.GONE);
				// Only the first ten characters of the prestored time are shown, so a non-empty
				// value must be at least ten characters long.
				holder.tvTime
						.setText(CommonFunction.isEmpty(item.getPrestored_time()) ? ""
								: item.getPrestored_time().subSequence(0,
										10));
			} else {
				holder.vwLine.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.GONE);
				holder.lins.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView vwLine;
		TextView tvTime;
		TextView tvNumber;
		TextView tvTel;
		View lins;
	}
}

package com.obberel.service.module.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.TempPreExpressInfo;

import java.util.List;

/**
 * 预约单搜索的候选列表：有手机号的显示手机号，否则显示运单号
 */
public class PreExpressTempAdapter extends BaseAdapter {
	private Context context;
	private List<TempPreExpressInfo> list;

	public PreExpressTempAdapter(Context context, List<TempPreExpressInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_temp_pre_express, null);
			holder.imgPre = (ImageView) convertView.findViewById(R.id.img_pre);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TempPreExpressInfo item = list.get(position);
		// The same rule as the click in PreExpressSearchActivity: a phone number wins.
		if (!TextUtils.isEmpty(item.getTel())) {
			holder.tvNumber.setText(item.getTel());
			holder.imgPre.setImageResource(R.drawable.sousuo_shouji);
		} else {
			holder.tvNumber.setText(item.getExpCode());
			holder.imgPre.setImageResource(R.drawable.sousuo_yundanhao);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgPre;
		TextView tvNumber;
	}
}

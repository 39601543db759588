/*
 * Shows a list of Date entries as item_date rows, each displaying the entry's name as a year and
 * month (or a default label) and a check mark when the entry is marked checked. The adapter reads
 * the list it was given directly, so changes to that list appear at the next bind.
 */
package com.obberel.service.module.express.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.Date;

import java.util.List;

/**
 * 
 * 日期列表
 * 
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class DateAdapter extends BaseAdapter {
	private Context context;
	private List<Date> list;

	public DateAdapter(Context context, List<Date> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list, as judged by CommonFunction.isEmpty, yields zero rows.
		return CommonFunction.isEmpty(list) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the passed-in convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_date, null);
		TextView tvPopuTime = (TextView) convertView.findViewById(R.id.tv_popu_time);
		ImageView ivPopuCheck = (ImageView) convertView.findViewById(R.id.iv_popu_check);

		// 给控件赋值
		Date date = list.get(position);
		// The literal name "default" is shown as the default label instead of a year and month.
		if ("default".equals(date.getDateName())) {
			tvPopuTime.setText("默认");
		} else {
			String dateTime = date.getDateName();
			// Any other name must contain '-': a name such as "x-y" splits at the first dash into
			// year "x" and month "y", shown as "x 年 y 月".
			String year = dateTime.substring(0, dateTime.indexOf("-"));
			String month = dateTime.substring(dateTime.indexOf("-") + 1, dateTime.length());
			tvPopuTime.setText(year + " 年 " + month + " 月");
		}

		// Unchecked rows use GONE rather than INVISIBLE, so the check image takes no space.
		if (date.isCheck()) {
			// 选中状态
			ivPopuCheck.setVisibility(View.VISIBLE);
		} else {
			// 正常状态
			ivPopuCheck.setVisibility(View.GONE);
		}
		return convertView;
	}
}

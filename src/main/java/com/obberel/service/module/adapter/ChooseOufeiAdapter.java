/*
 * One adapter serves two lists: when type is 0 it shows ProvinceParam entries by provinceName,
 * otherwise CityParam entries by cityName. type is fixed at construction, and getCount, getItem
 * and getView all branch on it, so only the list that matches type needs to be non-null. Both
 * branches share the item_city row, a ViewHolder kept as the view's tag, and a letter header shown
 * only on the first entry of each pinyin initial group.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.CityParam;
import com.obberel.service.model.ProvinceParam;

import java.util.ArrayList;
import java.util.List;

//------------------------选区Adapter----------------------//
public class ChooseOufeiAdapter extends BaseAdapter {

	// 数据集
	List<ProvinceParam> mProvince = new ArrayList<ProvinceParam>();
	List<CityParam> mCity = new ArrayList<CityParam>();
	private LayoutInflater inflater;
	int type;

	public ChooseOufeiAdapter(Context context, int type,
			List<CityParam> mCity, List<ProvinceParam> mProvince) {
		this.type = type;
		// These assignments replace the empty lists from the field initialisers, so passing null
		// leaves that field null; getCount and getItem then give 0 and null.
		this.mCity = mCity;
		this.mProvince = mProvince;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Tells callers which list is shown and so which class an item from getItem must be cast to.
	 */
	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		return type == 0 ? (mProvince == null ? 0 : mProvince.size())
				: (mCity == null ? 0 : mCity.size());
	}

	/**
	 * The return type is Object because the item class depends on type: ProvinceParam for 0,
	 * CityParam for anything else.
	 */
	@Override
	public Object getItem(int position) {
		return type == 0 ? (mProvince == null ? null : mProvince.get(position))
				: (mCity == null ? null : mCity.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_city, null);
			holder.tvHeader = (TextView) view.findViewById(R.id.tv_header);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.middleLine = view.findViewById(R.id.middleLine);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (type == 0) {
			// The cast matches the list getItem chose for type 0.
			ProvinceParam cm = (ProvinceParam) getItem(pos);
			holder.tvContent.setText(cm.provinceName);

			// 仅在首字母分组的第一项显示分组标题
			if (pos != 0
					&& mProvince.get(pos - 1).pinyinInitial
							.equals(cm.pinyinInitial)) {
				// Example: initials b, b, c show "B" on row 0, no header or line on row 1, and "C"
				// on row 2. Both views are set in each branch because a recycled row may hold the
				// other state.
				holder.tvHeader.setVisibility(View.GONE);
				holder.middleLine.setVisibility(View.GONE);
			} else {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader.setText(cm.pinyinInitial.toUpperCase());
				holder.middleLine.setVisibility(View.VISIBLE);
			}

		} else {
			CityParam cm = (CityParam) getItem(pos);
			holder.tvContent.setText(cm.cityName);

			// 仅在首字母分组的第一项显示分组标题
			if (pos != 0
					&& mCity.get(pos - 1).pinyinInitial
							.equals(cm.pinyinInitial)) {
				// The city branch applies the same grouping rule to mCity.
				holder.tvHeader.setVisibility(View.GONE);
				holder.middleLine.setVisibility(View.GONE);
			} else {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader.setText(cm.pinyinInitial.toUpperCase());
				holder.middleLine.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	class ViewHolder {
		TextView tvHeader, tvContent;
		View middleLine;
	}

}

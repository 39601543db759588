/*
 * Lists RegionInfo entries with a letter header shown only where the pinyin initial differs from
 * the entry before, so a list sorted by initial reads as lettered groups. Rows are recycled
 * through a ViewHolder stored as the view's tag, which keeps the header, name and separator views
 * found when the row was first inflated.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.RegionInfo;

import java.util.List;

//------------------------选区Adapter----------------------//
public class ChooseCityAdapter extends BaseAdapter {

	// 数据集
	private List<RegionInfo> citys;
	private LayoutInflater inflater;

	public ChooseCityAdapter(Context context, List<RegionInfo> citys) {
		super();
		this.citys = citys;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return citys == null ? 0 : citys.size();
	}

	@Override
	public RegionInfo getItem(int position) {
		return citys == null ? null : citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; a null list gives 0.
		return citys == null ? 0 : position;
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

		// Read directly because getView is only reached for positions below getCount, which is 0
		// for a null list.
		RegionInfo city = citys.get(pos);
		holder.tvContent.setText(city.getName());

		// 仅在首字母分组的第一项显示分组标题
		if (pos != 0
				&& citys.get(pos - 1).getPinyinInitial()
						.equals(city.getPinyinInitial())) {
			// Both branches set the header and the line, because a recycled row may carry the
			// opposite state. Example: initials a, a, b show "A" on row 0, nothing on row 1 and
			// "B" on row 2.
			holder.tvHeader.setVisibility(View.GONE);
			holder.middleLine.setVisibility(View.GONE);
		} else {
			holder.tvHeader.setVisibility(View.VISIBLE);
			holder.tvHeader.setText(city.getPinyinInitial().toUpperCase());
			holder.middleLine.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Cached lookups, so findViewById runs once per inflated row and not on every bind.
	 */
	class ViewHolder {
		TextView tvHeader, tvContent;
		View middleLine;
	}

}

/*
 * Binds CouponsInfo records to item_coupons rows that show a value, a time and a fixed
 * description. After the value text is set, setSpan colours the whole value green. getCount treats
 * a null list as empty, and the other list reads rely on positions staying below it.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.CouponsInfo;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so outside code can change the rows; getCount reads its size on every call.
	 */
	public List<CouponsInfo> listAll;

	public CouponsAdapter(Context context, List<CouponsInfo> listAll, String tag) {
		this.context = context;
		this.listAll = listAll;
	}

	@Override
	public int getCount() {
		return listAll == null ? 0 : listAll.size();
	}

	@Override
	public Object getItem(int position) {
		return listAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CouponsInfo coupons = listAll.get(position);
		viewholder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_coupons, null);
			holder = new viewholder();
			holder.desc = (TextView) view.findViewById(R.id.tv_desc);
			holder.datetime = (TextView) view.findViewById(R.id.tv_datetime);
			holder.moeny = (TextView) view.findViewById(R.id.tv_moeny);
			view.setTag(holder);
		} else {
			holder = (viewholder) view.getTag();
		}
		// The value must be set before setSpan, which builds its span from whatever text the view
		// holds at that moment.
		holder.moeny.setText(coupons.getConsumeValue());
		holder.datetime.setText(coupons.getConsumeTime());
		holder.desc.setText("存件抵用");
		setSpan(holder.moeny, 0);
		return view;
	}

	private class viewholder {
		private TextView desc;
		private TextView datetime;
		private TextView moeny;
	}

	/**
	 * Wraps the view's current text in a SpannableString and colours characters from count to the
	 * end. With count 0 and text "10", both characters turn green. SPAN_EXCLUSIVE_EXCLUSIVE keeps
	 * text inserted later at either edge uncoloured.
	 */
	private void setSpan(TextView view, int count) {
		Spannable span = new SpannableString(view.getText());
		span.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.tv_green)), count, view.getText().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}
}

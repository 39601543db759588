/*
 * Binds MyMessageInfo messages to item_system rows with a type tag on the content, a relative day
 * label, colours set by read status and an optional check box. flag, set in the constructor or
 * through setIsCheck, decides whether check boxes show. Ticking a box flips that message's own
 * check state and sends empty message 0 to the handler, so the selection is stored in the data
 * list and not in the views. setIsCheck does not redraw, so callers refresh the list after calling
 * it.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.constant.DateUtil;
import com.obberel.service.model.MyMessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * True puts the list in selection mode, with check boxes visible.
	 */
	private boolean flag;
	private Context context;
	private Handler handler;
	public List<MyMessageInfo> listAll;

	public MessageAdapter(Context context, Handler handler,
			List<MyMessageInfo> listAll, boolean flag) {
		this.context = context;
		this.handler = handler;
		this.listAll = listAll;
		this.flag = flag;
	}

	public void setIsCheck(boolean flag) {
		this.flag = flag;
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
		final MyMessageInfo info = listAll.get(position);
		viewholder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_system, null);
			holder = new viewholder();
			holder.cbCheck = (CheckBox) view.findViewById(R.id.item_cb);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.datetime = (TextView) view.findViewById(R.id.tv_datetime);
			view.setTag(holder);
		} else {
			holder = (viewholder) view.getTag();
		}

		// A hidden box is also unchecked, so a recycled row never shows a stale tick; a shown box
		// takes its tick from the message.
		if (flag) {
			holder.cbCheck.setChecked(info.isCheck());
			holder.cbCheck.setVisibility(View.VISIBLE);
		} else {
			holder.cbCheck.setVisibility(View.GONE);
			holder.cbCheck.setChecked(false);
		}
		// The title is set first; type "0" then overwrites it with a waybill-number line built
		// from getName.
		holder.name.setText(info.getTitle());
		// Types "0" and "2" get their own tags; any other value, null included, falls through to
		// the system tag.
		if ("0".equals(info.getType())) {// 快件
			holder.content.setText("【快件】" + info.getContent());
			holder.name.setText("运单号： " + info.getName());
		} else if ("2".equals(info.getType())) {// 活动
			holder.content.setText("【活动】" + info.getContent());
		} else {
			holder.content.setText("【系统】" + info.getContent());
		}
		// Results 1, 2 and 3 choose the today, yesterday and day-before labels, and any other
		// result shows the full date-time. substring(11) keeps everything from index 11, which for
		// a "yyyy-MM-dd HH:mm:ss" layout is the "HH:mm:ss" part.
		int k = DateUtil.getJisuan(info.getCurrentTime());
		switch (k) {
		case 1:
			holder.datetime.setText("今天  "
					+ info.getDateTime().substring(11,
							info.getDateTime().length()));
			break;
		case 2:
			holder.datetime.setText("昨天  "
					+ info.getDateTime().substring(11,
							info.getDateTime().length()));
			break;
		case 3:
			holder.datetime.setText("前天  "
					+ info.getDateTime().substring(11,
							info.getDateTime().length()));
			break;
		default:
			holder.datetime.setText(info.getDateTime());
			break;
		}

		// Status 0 uses black content with col9 name and time; every other status greys all three
		// with btndefault.
		if (info.getStatus() == 0) {
			holder.content.setTextColor(Color.BLACK);
			holder.name.setTextColor(context.getResources().getColor(
					R.color.tv_col9));
			holder.datetime.setTextColor(context.getResources().getColor(
					R.color.tv_col9));
		} else {
			holder.content.setTextColor(context.getResources().getColor(
					R.color.btndefault));
			holder.name.setTextColor(context.getResources().getColor(
					R.color.btndefault));
			holder.datetime.setTextColor(context.getResources().getColor(
					R.color.btndefault));
		}

		// A new listener on each bind captures the message now in the row, replacing the old one,
		// so a recycled box always toggles the right message.
		holder.cbCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The data is toggled before the handler is told; a null handler just skips the
				// message.
				info.setCheck(!info.isCheck());
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
		});
		return view;
	}

	private class viewholder {
		private CheckBox cbCheck;
		private TextView content;
		private TextView name;
		private TextView datetime;
	}
}

/*
 * Binds TackExpress pickup records into item_common_take_express rows, reusing views through a
 * ViewHolder stored in each row's tag. Each row shows the waybill code and receiver phone. The
 * status code then chooses an icon, a status label and which timestamp to show: the stored time
 * for statuses 1, 3 and 5, and the receive time for 2, 4, 6 and 7. DateUtil formats the chosen
 * timestamp, and the result is split into a month label and a week label.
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
import com.obberel.service.constant.DateUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.TackExpress;

import java.util.List;

/**
 * 
 * 取件
 * 
 */
public class TackExpressAdapter extends BaseAdapter {
	private Context context;
	private List<TackExpress> listAll;
	private int tag;

	public TackExpressAdapter(Context context, List<TackExpress> listAll,
			int tag) {
		this.context = context;
		this.listAll = listAll;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return CommonFunction.isEmpty(listAll) ? 0 : listAll.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_common_take_express, null);
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
			holder.tvNumberValue = (TextView) convertView
					.findViewById(R.id.tv_number_value);
			holder.tvTelValue = (TextView) convertView
					.findViewById(R.id.tv_tel_value);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 给控件赋值
		if (!CommonFunction.isEmpty(listAll) && listAll.size() > 0) {
			// 取件数据
			TackExpress item = listAll.get(position);

			// 快递编号
			holder.tvNumberValue
					.setText(CommonFunction.isEmpty(item.getExpcode()) ? "" : item
							.getExpcode());
			// 手机号码
			holder.tvTelValue
					.setText(CommonFunction.isEmpty(item.getReceivertel()) ? "" : item
							.getReceivertel());

			// 判断快递状态
			String dateTime = "";
			if (!CommonFunction.isEmpty(item.getExpstatus())) {
				String status = item.getExpstatus();
				if ("1".equals(status)
						|| "3".equals(status)
						|| "5".equals(status)) {
					// Within statuses 1, 3 and 5, the timeout flag must equal "否" exactly to show
					// the blue 待取 label; any other value, null included, shows the red 超时 label.
					if ("否".equals(item.getIsTimeout())) {
						// 待取
						holder.ivImg.setImageResource(R.drawable.ic_express_l);
						holder.tvTime.setText("待取");
						holder.tvTime.setTextColor(context.getResources()
								.getColor(R.color.express_blue));
					} else {
						// 超时
						holder.ivImg.setImageResource(R.drawable.ic_express_tan);
						holder.tvTime.setText("超时");
						holder.tvTime.setTextColor(context.getResources()
								.getColor(R.color.express_red));
					}
					if (!CommonFunction.isEmpty(item.getStoredtime())) {
						// Only the first ten characters of the stored time reach DateUtil, so a
						// non-empty value must be at least ten characters long.
						dateTime = DateUtil.getDateTimeAnWeek(item.getStoredtime()
								.substring(0, 10), 1);
					}
				} else if ("2".equals(status)
						|| "4".equals(status)
						|| "6".equals(status)
						|| "7".equals(status)) {
					// 已取
					holder.ivImg.setImageResource(R.drawable.ic_express_gou);
					// The label is cleared and recoloured rather than hidden, because the same row
					// is reused across statuses.
					holder.tvTime.setText("");
					holder.tvTime.setTextColor(context.getResources().getColor(
							R.color.tv_co80));
					// The receive time is cut to its first ten characters in the same way, with
					// the same length requirement.
					if (!CommonFunction.isEmpty(item.getReceivetime())) {
						dateTime = DateUtil.getDateTimeAnWeek(item.getReceivetime()
								.substring(0, 10), 1);
					}
				}

				// A status outside both groups, or a missing timestamp, leaves dateTime empty, and
				// both date labels are cleared.
				if (!CommonFunction.isEmpty(dateTime)) {
					// 时间
					holder.tvMonth.setText(dateTime.substring(0,
							dateTime.length() - 3));
					holder.tvWeek.setText(dateTime.substring(
							dateTime.length() - 3, dateTime.length()));
				} else {
					holder.tvMonth.setText("");
					holder.tvWeek.setText("");
				}
			}

		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvMonth;
		TextView tvWeek;
		TextView tvNumberValue;
		TextView tvTelValue;
		TextView tvTime;
		ImageView ivImg;

	}
}

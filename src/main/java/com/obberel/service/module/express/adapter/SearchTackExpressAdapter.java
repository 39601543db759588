/*
 * Lists search results, one row per query value with its match count. The query value is the phone
 * number, or the waybill code when no phone is present. Beneath each row is a sub-list of matching
 * waybills, rebuilt on every bind. Each sub-list stays collapsed through a negative bottom margin
 * equal to its measured height, except in the row whose index was last passed to setPosition.
 * Tapping a waybill opens the express detail screen with a tag derived from its status.
 */
package com.obberel.service.module.express.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.TackExpress;
import com.obberel.service.model.TackExpressSearchReslutInfo;
import com.obberel.service.module.express.ExpressDetailActivity_;

import java.util.List;

public class SearchTackExpressAdapter extends BaseAdapter {
	private Activity context;
	private TackExpressSearchReslutInfo item;
	/**
	 * Index of the expanded row; -1 keeps every row collapsed.
	 */
	private int mPosition = -1;
	private List<TackExpressSearchReslutInfo> listAll;
	private int mLcdWidth = 0;
	private TackExpress info;
	private float mDensity = 0.0f;
	private final int itemWidth;

	public SearchTackExpressAdapter(Activity context,
			List<TackExpressSearchReslutInfo> listAll) {
		this.context = context;
		this.listAll = listAll;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
		// 60 dp converted to pixels, e.g. 120 px at density 2.0.
		itemWidth = (int) (60 * mDensity);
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
					R.layout.item_search_take_express, null);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tvResult = (TextView) convertView
					.findViewById(R.id.tv_result);
			holder.rlNo1 = (RelativeLayout) convertView
					.findViewById(R.id.rl_no1);
			holder.rl_item = (LinearLayout) convertView
					.findViewById(R.id.rl_item);
			holder.img_pre = (ImageView) convertView
					.findViewById(R.id.img_pre);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The current row is kept in a field rather than a local, so it holds whichever row was
		// bound last.
		item = listAll.get(position);
		if (item != null) {
			// 设置第一个item属性
			holder.rlNo1.setTag(true);
			// The header shows the phone when present, otherwise the waybill code, each with its
			// own icon.
			if (TextUtils.isEmpty(item.getTel())) {
				holder.tvNumber.setText(item.getExpcode());
				holder.img_pre
						.setBackgroundResource(R.drawable.sousuo_yundanhao);
			} else {
				holder.tvNumber.setText(item.getTel());
				holder.img_pre.setBackgroundResource(R.drawable.sousuo_shouji);
			}
			holder.tvResult.setText(item.getTotal() + " 条结果");
			holder.rl_item = (LinearLayout) convertView
					.findViewById(R.id.rl_item);
			// 判断是否有缓存，如果有则删除
			if (holder.rl_item.getChildCount() > 0) {
				holder.rl_item.removeAllViews();
			}
			// 添加子数据
			for (int i = 0; i < item.getTotal(); i++) {
				final View childrenView = LayoutInflater.from(context).inflate(
						R.layout.item_item_search_take_express, null);
				TextView name = (TextView) childrenView.findViewById(R.id.tv_no);
				info = item.getRows().get(i);
				name.setText(info.getExpcode());
				// The waybill is stored on the child view so the click handler reads this child's
				// entry, not the shared info field, which by click time points at the last row
				// added.
				childrenView.setTag(info);
				childrenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TackExpress item = (TackExpress) childrenView.getTag();
                        onClickExpressDetail(item);
                    }
                });
				holder.rl_item.addView(childrenView);
			}
			LinearLayout subgroup = (LinearLayout) convertView
					.findViewById(R.id.rl_item);
			// The sub-list is measured at the screen width minus 10 dp with an unspecified height
			// (a spec of 0) to learn its full height; e.g. 1080 − 20 = 1060 px at density 2.0.
			int spec = View.MeasureSpec.makeMeasureSpec(
					(int) (mLcdWidth - 10 * mDensity),
					View.MeasureSpec.EXACTLY);
			subgroup.measure(spec, 0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subgroup
					.getLayoutParams();
			// A bottom margin of minus the measured height pulls the following content up over the
			// sub-list, so it looks collapsed; zero shows it in full.
			if (mPosition == position) {
				params.bottomMargin = 0;
			} else {
				params.bottomMargin = -subgroup.getMeasuredHeight();
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvNumber;
		TextView tvResult;
		RelativeLayout rlNo1;
		LinearLayout rl_item;
		ImageView img_pre;
	}

	/**
	 * The value is read only in getView, so a change shows once rows are bound again.
	 */
	public void setPosition(int position) {
		mPosition = position;
	}

	private void onClickExpressDetail(TackExpress item) {
		int tag = 2;
		String status = item.getExpstatus();
		// Statuses "1", "3" and "5" send tag 1 to the detail screen; any other status, null
		// included, sends tag 2.
		if ("1".equals(status) || "3".equals(status) || "5".equals(status)) {
			tag = 1;
		}else {
			tag = 2;
		}
		ExpressDetailActivity_.intent(context).expid(item.getExpId())
				.tag(tag).start();
		// 第一个参数为第二个Activity进入动画,第二个参数为第一个Activity退出动画
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}
}

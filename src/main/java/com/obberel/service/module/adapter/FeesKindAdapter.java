/*
 * Lists bound payment account numbers, one row each, and in delete mode shows a delete button that
 * reports the row position to the delKindClick callback. Delete mode is read from the static
 * FeesKindActivity.is_del at bind time, so a change there shows only after the list is redrawn.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.FeesHouseParam;
import com.obberel.service.module.body.FeesKindActivity;

import java.util.List;

/**
 * 缴费户号列表
 */
public class FeesKindAdapter extends BaseAdapter {
	Context context;
	List<FeesHouseParam> mBind;
	delKindClick click;

	public FeesKindAdapter(Context context, delKindClick click, List<FeesHouseParam> mBind) {
		this.context = context;
		this.mBind = mBind;
		this.click = click;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mBind == null ? 0 : mBind.size();
	}

	@Override
	public FeesHouseParam getItem(int position) {
		return mBind.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		viewholder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.item_fees_kind, null);
			holder = new viewholder(v.findViewById(R.id.ifk_title), v.findViewById(R.id.ifk_info),
					v.findViewById(R.id.ifk_titleIcon), v.findViewById(R.id.ifk_rightValue),
					v.findViewById(R.id.ifk_del));
			v.setTag(holder);
		} else {
			holder = (viewholder) v.getTag();
		}
		FeesHouseParam cm = getItem(position);
		// Every row gets the same fixed icon and a hidden new-marker; only the account text
		// varies.
		holder.name.setText("户号：" + cm.payModeName);
		holder.tag.setImageResource(R.drawable.icon_agree);
		holder.newTag.setVisibility(View.GONE);
		if (FeesKindActivity.is_del == 1) {
			holder.del.setVisibility(View.VISIBLE);
			// The listener is set again on each bind, so a recycled row reports its current
			// position, not the one it was created for.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click.back(position);
				}
			});
		} else
			holder.del.setVisibility(View.GONE);

		return v;
	}

	class viewholder {
		TextView name;
		TextView info;
		ImageView tag;
		TextView newTag;
		TextView del;

		viewholder(View name, View info, View tag, View newTag, View del) {
			this.name = (TextView) name;
			this.info = (TextView) info;
			this.tag = (ImageView) tag;
			this.newTag = (TextView) newTag;
			this.del = (TextView) del;
		}
	}

	/**
	 * Implemented by the owner to handle a delete at the given list position.
	 */
	public interface delKindClick {
		void back(int position);
	}
}

/*
 * Lists payment companies by name and marks the one whose name equals the name given at
 * construction as chosen.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.FeesCompanyParam;

import java.util.List;

/**公司*/
public class FeesCompanyAdapter extends BaseAdapter{
	Context context;
	List<FeesCompanyParam> mList;
	String name;
	public FeesCompanyAdapter(Context context,String name,List<FeesCompanyParam> mList) {
		this.context=context;
		this.mList=mList;
		// A null name becomes empty, so the comparison in getView always has a string.
		this.name=(name==null?"":name);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList==null?0:mList.size();
	}
	@Override
	public FeesCompanyParam getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		viewholder holder;
		if(v==null){
			v=View.inflate(context,R.layout.item_fees_commpany, null);
			holder=new viewholder(v.findViewById(R.id.ifc_img),v.findViewById(R.id.ifc_name));
			v.setTag(holder);
		}else{
			holder=(viewholder)v.getTag();
		}
		FeesCompanyParam cm=getItem(position);
		// The marker uses INVISIBLE rather than GONE, so rows keep the same layout whether chosen
		// or not.
		if(TextUtils.equals(name,cm.payUnitName))
			holder.isChoose.setVisibility(View.VISIBLE);
		else
			holder.isChoose.setVisibility(View.INVISIBLE);
		holder.name.setText(cm.payUnitName);
		return v;
	}

	/**
	 * Holds the row's marker view and name text.
	 */
	class viewholder{
		View isChoose;
		TextView name;
		public viewholder(View ischoose,View name) {
			this.isChoose=ischoose;
			this.name=(TextView) name;
		}
	}
}

/*
 * Lists parcel records for one mail view and shows each one's number, receiver phone, a stored
 * time cut to 10 characters and a status label. setIndex sets a single shared index, and that
 * index alone picks the label colour for every row. Each record's own status code only picks the
 * label text.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.ExpressParam;

import java.util.List;

public class MyMailAdapter extends BaseAdapter{
	Context 				context;
	/**
	 * Status labels are looked up by status code minus one. setTag sends code 0, and any code
	 * above 7, to the first label.
	 */
	String[] tags = {"待取件","取件完成","超时","派件员取件完成","异常","异常处理完成","管理员取件完成"};
	List<ExpressParam> 		mList;
	
	/**
	 * Sets the tag text colour for every row. Values 1, 2 and 3 pick their own colours, and any
	 * other value falls back to the same colour as 2.
	 */
	public int index = 1;
	public MyMailAdapter(Context context,	List<ExpressParam> mList){
		this.context	 = context;
		this.mList	 	 = mList;
	}
	/**
	 * Changing the index recolours the rows already on screen, because notifyDataSetChanged makes
	 * the list call getView again.
	 */
	public void setIndex(int index){
		this.index = index;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ExpressParam getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null){
			view = View.inflate(context, R.layout.item_my_mail, null);
		}
		ExpressParam cm = getItem(position);
		
		setTag((TextView)view.findViewById(R.id.imm_tag),cm.exp_status);
		((TextView)view.findViewById(R.id.imm_num)).setText("单号："+cm.exp_code);
		// Shows at most the first 10 characters of the stored time; shorter values are shown
		// whole.
		if(cm.stored_time.length()>10){
			((TextView)view.findViewById(R.id.imm_time)).setText(""+cm.stored_time.substring(0, 10));
		}else{
			((TextView)view.findViewById(R.id.imm_time)).setText(""+cm.stored_time);
		}
		((TextView)view.findViewById(R.id.imm_phone)).setText("手机号："+cm.receiver_tel);
		return view;
	}
	void setTag(TextView t,String status){
		switch (index) {
		case 1:
			t.setTextColor(context.getResources().getColor(R.color.tv_yellow));
			break;
		case 2:
			t.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));
			break;
		case 3:
			t.setTextColor(context.getResources().getColor(R.color.tv_red));
			break;
		default:
			t.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));
			break;
		}
		// When the status is null or empty, the colour is still applied but the text is left as it
		// was.
		if (!TextUtils.isEmpty(status)) {
			int i = Integer.parseInt(status);
			if(i==0){
				i=1;
			} 
			// For example, status "3" shows tags[2], and "0" is first raised to 1 and shows
			// tags[0]. Status "9" is over the 7 labels, so it also shows tags[0].
			t.setText(tags[i<=tags.length?i-1:0]);
		}
	}
}

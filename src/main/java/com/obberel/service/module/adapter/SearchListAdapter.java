/*
 * Lists parcel records in the same row layout as MyMailAdapter, but each row's tag colour follows
 * that record's own status code instead of a shared index. getText, setInfo and getState are
 * helpers that fill three separate TextViews: two hold label-plus-value text with a different
 * colour on each part, and one holds a status sentence.
 */
package com.obberel.service.module.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.model.ExpressParam;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
	Context 				context;
	List<ExpressParam> 		mList;
	String[] tags = {"待取件","取件完成","超时","派件员取件完成","异常","异常处理完成","管理员取件完成"}; 
	public SearchListAdapter(Context context,	List<ExpressParam> mList){
		this.context	 = context;
		this.mList	 	 = mList;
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
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null) {
			view = View.inflate(context, R.layout.item_my_mail, null);
		}
		ExpressParam cm = getItem(position);
		setTag((TextView)view.findViewById(R.id.imm_tag),cm.exp_status);
		((TextView)view.findViewById(R.id.imm_num)).setText("单号："+cm.exp_code);
		if(cm.stored_time.length()>10){
			((TextView)view.findViewById(R.id.imm_time)).setText(""+cm.stored_time.substring(0, 10));
		}else{
			((TextView)view.findViewById(R.id.imm_time)).setText(""+cm.stored_time);
		}
		((TextView)view.findViewById(R.id.imm_phone)).setText("手机号："+cm.receiver_tel);
		return view;
	}
	void setTag(TextView t, String status){
		// A null or empty status leaves both the colour and the text of the tag as they were. On a
		// recycled row, that means the previous record's tag stays on screen.
		if (!TextUtils.isEmpty(status)) {
			int i = Integer.parseInt(status);
			// Codes 2 and 4 are shown red, 0 is yellow, and every other code gets the
			// selected-text colour.
			switch (i) {
			case 0:
				t.setTextColor(context.getResources().getColor(R.color.tv_yellow));
				break;
			case 1:
			case 3:
			case 6:
				t.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));
				break;
			case 2:
			case 4:
				t.setTextColor(context.getResources().getColor(R.color.tv_red));
				break;
			default:
				t.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));
				break;
			}
			if (!TextUtils.isEmpty(status)) {
				if(i==0){
					i=1;
				} 
				// Uses the same lookup as MyMailAdapter: "0" and "1" both show tags[0], "7" shows
				// tags[6], and any value above 7 shows tags[0].
				t.setText(tags[i<=tags.length?i-1:0]);
			}
		}
	}
		void setInfo(TextView num,TextView phone,TextView state,ExpressParam cm){
			// The code number's value is shown green (type 1) and the phone's value blue (type 0).
			num.setText	 	(getText("单号：",cm.exp_code,1));
			phone.setText	(getText("手机号：",cm.receiver_tel, 0));
			state.setText	("状态："+getState(cm.exp_status));
		}
		/**
		 * Builds one string from the name and the value, colours the name part with tv_col6, and
		 * colours the value green when type is 1, otherwise blue. With a 3-character name and a
		 * 4-character value, the spans cover 0–3 and 3–7.
		 */
		public SpannableString getText(String name,String value,int type){
			SpannableString ss = new SpannableString(name+value);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_col6)), 0, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(type==1){
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_green)), name.length(),(name+value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_blue)), name.length(),(name+value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return ss;
		}
		/**
		 * Turns a numeric status into tags[i-1]. If parsing fails or the index leaves 0..6 (for
		 * example "0" gives -1), the exception is swallowed and the raw status string is returned.
		 */
		String getState(String state){
			try {
				int i=Integer.parseInt(state);
				state= tags[i-1];
			}catch(Exception e){
			}
			return state;
		}
}

/*
 * Shows one balance log entry that arrives as JSON in the info extra. It parses the entry, decides
 * from the sign of the amount whether it is income or spending, and adds one label-and-value row
 * for every index except 3. getTitle and getContent share the same index-to-field mapping.
 */
package com.obberel.service.module.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.model.BalanceParam;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_balance_info)
public class BalanceDetailActivity extends BaseActivity {

	@ViewById(R.id.bi_lin) LinearLayout mlin;
	@Extra String info;

	BalanceParam param;
	int type;

	@AfterViews void afterview() {
		
		setBackListener(imgBack);
		setTitle("收支详情");
		// If parsing gives null, setInfo adds no rows.
		param = JSON.parseObject(info, BalanceParam.class);
		setInfo();
	}

	void setInfo() {
		if (param != null) {
			String p = TextUtils.isEmpty(param.consumevalue)?"":param.consumevalue;
			// "-20.00" sets type 0, which gives the spending labels. "50" or an empty amount sets
			// type 1, which gives the income labels.
			if (p.contains("-"))
				type = 0;
			else
				type = 1;
			

			// Indexes 0 to 5 must mean the same field in getTitle and getContent. Index 3, the
			// payment method, is fetched but not shown.
			for (int i = 0; i < 6; i++) {
				String text = getContent(i);
				if (i==3) {
					//不显示 收入/支付方式
				} else {
					View v = View.inflate(context, R.layout.item_balance_info, null);
					((TextView) v.findViewById(R.id.ibi_title)).setText(getTitle(i));
					((TextView) v.findViewById(R.id.ibi_text)).setText(text);
					mlin.addView(v);
				}
			}
		}
	}

	String getTitle(int i) {
		String s;
		switch (i) {
		case 0:
			s = "流水号";
			break;
		case 1:
			s = "类型";
			break;
		case 2:
			s = type == 1 ? "收入" : "支出";
			break;
		case 3:
			s = type == 1 ? "收入方式" : "支付方式";
			break;
		case 4:
			s = "时间";
			break;
		case 5:
			s = "备注";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}

	String getContent(int i) {
		String s;
		switch (i) {
		case 0:
			s = TextUtils.isEmpty(param.eboxlogid)?"":param.eboxlogid;
			break;
		case 1:
			s = type==0?"消费":"充值";
			break;
		case 2:
			// The currency suffix is added only when an amount is present.
			s = TextUtils.isEmpty(param.consumevalue)?"":param.consumevalue+"元";
			break;
		case 3:
			s = TextUtils.isEmpty(param.paytype)?"":param.paytype;
			break;
		case 4:
			s = TextUtils.isEmpty(param.consumetime)?"":param.consumetime;
			break;
		case 5:
			s = TextUtils.isEmpty(param.content)?"":param.content;
			break;
		default:
			s = "";
			break;
		}
		return s;
	}
}

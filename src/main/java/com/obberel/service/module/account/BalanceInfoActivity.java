/*
 * Shows one balance entry, passed in as a JSON string extra, as a vertical list of label/value
 * rows. After the views are bound, afterview sets up the back button and title, parses the JSON
 * into a BalanceParam, then calls setInfo. setInfo decides income or expense from the sign of
 * consumevalue and inflates one row per index. getTitle and getContent take the same index, so
 * labels and values line up. type must be set before either helper runs, because both branch on
 * it.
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
public class BalanceInfoActivity extends BaseActivity {

    @ViewById(R.id.bi_lin)
    LinearLayout mlin;
    @Extra
    String info;
    BalanceParam param;
    /**
     * Stays at its default of 0 until setInfo sets it.
     */
    int type;// 1收入 0支出

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("收支详情");
        // Parsing must come before setInfo, which reads param; if param ends up null, setInfo adds
        // no rows.
        param = JSON.parseObject(info, BalanceParam.class);
        setInfo();
    }

    void setInfo() {
        if (param != null) {
            String value = TextUtils.isEmpty(param.consumevalue) ? "" : param.consumevalue;
            // A value of "-12.50" gives type 0 (expense) and indices 0 to 6, while "30" or an
            // empty value gives type 1 (income) and indices 0 to 5. After index 3 is skipped, that
            // leaves six rows for an expense and five for an income.
            if (value.contains("-")) {
                type = 0;
            } else {
                type = 1;
            }
            int count;
            if (type == 1) {
                count = 6;
            } else {
                count = 7;
            }
            for (int i = 0; i < count; i++) {
                String content = getContent(i);
                // row 3 (payment method) is not shown
                if (i == 3) {
                    continue;
                }
                // Each row is inflated with no parent and appended in index order, so the
                // on-screen order follows the switch cases.
                View v = View.inflate(context, R.layout.item_balance_info, null);
                ((TextView) v.findViewById(R.id.ibi_title)).setText(getTitle(i));
                ((TextView) v.findViewById(R.id.ibi_text)).setText(content);
                mlin.addView(v);
            }
        }
    }

    String getTitle(int i) {
        String title = "";
        switch (i) {
            case 0:
                title = "流水号";
                break;
            case 1:
                title = "类型";
                break;
            case 2:
                title = type == 1 ? "收入" : "支出";
                break;
            case 3:
                title = type == 1 ? "收入方式" : "支付方式";
                break;
            case 4:
                title = "时间";
                break;
            case 5:
                title = type == 1 ? "备注" : "消费源类型";
                break;
            case 6:
                title = "备注";
                break;
        }
        return title;
    }

    /**
     * Reads param without a null check; it relies on setInfo having already checked param.
     */
    String getContent(int i) {
        String content = "";
        switch (i) {
            case 0:
                content = TextUtils.isEmpty(param.eboxlogid) ? "" : param.eboxlogid;
                break;
            case 1:
                content = type == 0 ? "消费" : "充值";
                break;
            case 2:
                // Appends the unit to the raw string, so the sign is kept, for example "-12.50元".
                content = TextUtils.isEmpty(param.consumevalue) ? "" : (param.consumevalue + "元");
                break;
            case 3:
                content = TextUtils.isEmpty(param.paytype) ? "" : param.paytype;
                break;
            case 4:
                content = TextUtils.isEmpty(param.consumetime) ? "" : param.consumetime;
                break;
            case 5:
                // For an expense, moneytype "0" shows 普通; any other value, including null, shows
                // 优惠券. For an income, the same row shows content, which matches the 备注 title in
                // getTitle.
                content = type == 1 ? TextUtils.isEmpty(param.content) ? "" : param.content
                        : TextUtils.equals("0", param.moneytype) ? "普通" : "优惠券";
                break;
            case 6:
                content = TextUtils.isEmpty(param.content) ? "" : param.content;
                break;
        }
        return content;
    }
}

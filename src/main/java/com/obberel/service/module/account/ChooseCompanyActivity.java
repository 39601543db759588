/*
 * Shows a list of courier companies fetched from the server, filters it as the user types, and
 * returns the tapped company to the caller. The server reply reaches the handler, which appends
 * parsed ChooseCParam rows to mList, the same list the adapter was built over. Typing passes the
 * text to the adapter and toggles an empty-result message. Tapping a row puts its name and id into
 * the result intent with RESULT_OK and closes the screen.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.ChooseCParam;
import com.obberel.service.module.adapter.ChooseCommpanyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_company)
public class ChooseCompanyActivity extends BaseActivity {
	@ViewById(R.id.cc_lv)
	PullToRefreshListView lv;
	@ViewById(R.id.cc_edit)
	EditText edit;
	private ChooseCommpanyAdapter adapter;
	List<ChooseCParam> mList;
	List<ChooseCParam> mTotal;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only FLAG_SUCCESS is acted on; any other code is ignored and the list stays as it is.
			case ConstantFlag.FLAG_SUCCESS:
				response(msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("输入快递公司");
		mList = new ArrayList<ChooseCParam>();
		// 不需要下拉刷新
		lv.setPullRefreshEnabled(false);
		// 不需要加载更多
		lv.setScrollLoadEnabled(false);
		// The request goes out before the adapter is assigned, and response() calls
		// adapter.setText, so the adapter must exist before a success message is handled.
		request();
		adapter = new ChooseCommpanyAdapter(this, mList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Both extras are read from the adapter at the tapped position rather than from
				// mList, so they follow the row the adapter shows there.
				data.putExtra("name", adapter.getItem(position).expName);
				data.putExtra("id", adapter.getItem(position).expCompanyId);
				setResult(RESULT_OK, data);
				ChooseCompanyActivity.this.onBackPressed();
			}
		});

		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changedEdit(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 根据输入框内容过滤列表 */
	private void changedEdit(String commpany) {
		adapter.setText(commpany);
		// A count of zero after filtering shows the not-supported message with code 1, and any
		// match clears it with code 0.
		if (adapter.getCount() == 0) {
			setLoadingResult(1, "暂不支持此快递公司");
		} else {
			setLoadingResult(0, "");
		}
	}

	private void request() {
		HttpForServer.getInstance().getChooseCompanyActivity(context, handler);
	}

	void response(Object result) {
		if (result != null) {
			// Parsed rows are appended to mList, not replaced, and a null result leaves the list
			// unchanged. Afterwards the adapter gets empty text, the same call typing uses, so the
			// new rows are shown unfiltered.
			mList.addAll(JSON.parseArray(result.toString(), ChooseCParam.class));
			adapter.setText("");
		}
	}
}

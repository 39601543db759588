/*
 * Lets the user pick a province, then a city and area, and returns the choice to the caller as an
 * activity result. Provinces load once at start. Each one gets pinyin fields and is sorted, and a
 * slide bar jumps through the list by initial letter. The first tap on a province fetches its
 * cities. They are cached on that province's RegionInfo and shown in a DialogCity, whose callback
 * puts the province name, both sub-names and the id in the result and closes the screen.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.ObjectComparator;
import com.obberel.service.constant.PinYinUtils;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.RegionInfo;
import com.obberel.service.module.adapter.ChooseCityAdapter;
import com.obberel.service.widget.DialogCity;
import com.obberel.service.widget.SlideBarBaseView;
import com.obberel.service.widget.adapter.DialogCityAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity {
	
	@ViewById(R.id.cc_block) SlideBarBaseView sbvBlock;
	@ViewById(R.id.list_position) TextView txtListPostionHint;
	@ViewById(R.id.cc_lv) PullToRefreshListView plstCitys;

	@Bean(PinYinUtils.class) PinYinUtils pinYinUtils;

	private List<RegionInfo> mList;
	private ChooseCityAdapter adapter;
	/**
	 * Maps a slide-bar letter to the first list position with that initial, so repeat flips on the
	 * same letter skip the scan.
	 */
	private WeakHashMap<String, Integer> positionsCache;
	/**
	 * Position of the last tapped province. responseCity uses it to decide which province receives
	 * the fetched cities.
	 */
	private int index;
	private String provinceId,name1;
	
	@AfterViews void afterview() {
		setBackListener(imgBack);
		setTitle("选择城市");
		plstCitys.setPullLoadEnabled(false);
		plstCitys.setPullRefreshEnabled(false);
		positionsCache = new WeakHashMap<String, Integer>();
		sbvBlock.setFlipListener(new SlideBarFlipListener());
		mList=new ArrayList<RegionInfo>();
		adapter=new ChooseCityAdapter(context, mList);
		plstCitys.setAdapter(adapter);
		getAllProvince();



		plstCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept so the result can report the province name alongside the names from the
				// dialog.
				name1 = mList.get(position).getName();
				index = position;
				provinceId=mList.get(index).getId();
				// A null region list means this province's cities have not been fetched yet. After
				// one fetch the list is cached and later taps open the dialog at once.
				if(mList.get(index).getRegionList()==null) {
					getCity(provinceId);
				}else {
					showArea(mList.get(index).getRegionList(), mList.get(index).getName());
				}
			}
		});
	}

	private void showArea(List<RegionInfo> l, String province) {
		DialogCity dialogCity=new DialogCity(context, l, click,province);
		dialogCity.showDialog();
	}


	private void getAllProvince() {
		HttpForServer.getInstance().getAllProvince(context, handler);
	}

	private void getCity(String id) {
		HttpForServer.getInstance().getCity(context, handler,id);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case ConstantFlag.FLAG_GET_REGION:
					responseProvince(msg.obj);
					break;
				case ConstantFlag.FLAG_GET_CITY:
					responseCity(msg.obj);
					break;
			}
		}
	};

	private void responseProvince(Object result) {
		// The reply text is parsed as a JSON array and appended. Pinyin fields are filled before
		// the sort, and the slide bar matches on them.
		mList.addAll(JSON.parseArray(result.toString(), RegionInfo.class));
		for (int i = 0; i < mList.size(); i++) {
			RegionInfo c = mList.get(i);
			c.setPinyin(pinYinUtils.getPingYin(c.getName()));
			c.setPinyinInitial(pinYinUtils.getPingYinInitial(c.getName()));
		}
		if (mList.size() > 0)
			Collections.sort(mList, new ObjectComparator());
		adapter.notifyDataSetChanged();
	}


	private void responseCity(Object result) {
		List<RegionInfo> regionList=new ArrayList<RegionInfo>();
		regionList.addAll(JSON.parseArray(result.toString(), RegionInfo.class));
		for (int i = 0; i < regionList.size(); i++) {
			RegionInfo c = regionList.get(i);
			c.setPinyin(pinYinUtils.getPingYin(c.getName()));
			c.setPinyinInitial(pinYinUtils.getPingYinInitial(c.getName()));
		}
		if (regionList.size() > 0)
			Collections.sort(regionList, new ObjectComparator());
		adapter.notifyDataSetChanged();
		// Caching the cities on the province stops a second tap from sending another request.
		mList.get(index).setRegionList(regionList);
		showArea(regionList, mList.get(index).getName());
	}

	private DialogCityAdapter.cityitemClick click=new DialogCityAdapter.cityitemClick() {
		@Override
		public void back(String name2, String name3, String id) {
			// name1 is the province, name2 and name3 come from the dialog selection, and id is the
			// id it reports.
			Intent intent=new Intent();
			intent.putExtra("name1", name1);
			intent.putExtra("name2", name2);
			intent.putExtra("name3", name3);
			intent.putExtra("id", id);
			setResult(RESULT_OK,intent);
			// The result is set first, so it is delivered when the screen closes.
			onBackPressed();
		}
	};

	@Override
	protected void onDestroy() {
		mList.clear();
		super.onDestroy();
	}

	@SuppressLint("DefaultLocale")
	class SlideBarFlipListener implements SlideBarBaseView.OnSlideBarBaseViewFlipListener {

		@Override
		public void onFlip(int index, String mChar) {
			txtListPostionHint.setVisibility(View.VISIBLE);
			txtListPostionHint.setText(mChar);

			// A cached letter jumps straight to its position with no scan.
			Integer position = positionsCache.get(mChar);
			if (position != null) {
				plstCitys.getListView().setSelection(position);
				return;
			}
			// Nothing can be matched before the province list has loaded.
			if (adapter == null || adapter.getCount() <= 0 || mList == null)
				return;
			// Takes the first province whose pinyin initial equals the letter, ignoring case. If
			// "B" is flipped, the list jumps to the first "B" province.
			for (int i = 0; i < mList.size(); i++) {
				RegionInfo city = mList.get(i);
				if (mChar.equalsIgnoreCase(city.getPinyinInitial())) {
					position = i;
					break;
				}
			}
			// A letter with no match is not cached, and the list stays where it is.
			if (position == null || position == -1) {
				return;
			}
			positionsCache.put(mChar, position);
			plstCitys.getListView().setSelection(position);
		}

		@Override
		public void onFlipUp() {
			// The letter hint shows only while a finger is on the slide bar.
			txtListPostionHint.setVisibility(View.GONE);
		}
	}
}

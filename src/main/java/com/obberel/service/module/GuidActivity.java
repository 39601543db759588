/*
 * Shows a one-time onboarding pager of three full-screen images with a dot indicator, then hands
 * off to the login screen. initView builds one ImageView page per entry of guidIcons, loads each
 * drawable through ImageLoader, and attaches the adapter and page listener. Each page selection
 * redraws the indicator bitmap for that position. A tap on the final page starts the login
 * activity and closes this one.
 */
package com.obberel.service.module;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.module.adapter.GuidAdapter;
import com.obberel.service.module.user.UserLoginActivity_;
import com.obberel.service.widget.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guid)
public class GuidActivity extends BaseActivity {
	@ViewById(R.id.gui_indicatora)
	ImageView guiIndicatora;
	@ViewById(R.id.vp_guids)
	BaseViewPager vp_guids;
	@ViewById(R.id.btnStart)
	TextView btnStart;
	private LayoutInflater inflater;
	private GuidAdapter adapter;

	@AfterViews
	void initView() {
		// Must be assigned before initViewPagerData runs, since that method inflates every page
		// with it.
		inflater = LayoutInflater.from(this);
		adapter = new GuidAdapter(initViewPagerData());
		vp_guids.setAdapter(adapter);

		// The page listener is attached only afterwards, so the dot for page 0 has to be drawn
		// here.
		guiIndicatora.setImageBitmap(DeviceInfoUtil.drawPoint(0, context,
				guidIcons.length));
		vp_guids.setOnPageChangeListener(listener);
		setSwipeBackEnable(false);
	}

	int[] guidIcons = new int[] { R.drawable.guide01, R.drawable.guide02,
			R.drawable.guide03 };

	private List<View> initViewPagerData() {
		List<View> guidViews = new ArrayList<View>();
		for (int i = 0; i < guidIcons.length; i++) {
			// Inflated with a null parent, so the root of item_guid becomes the page view itself
			// and must be an ImageView for this cast to hold.
			ImageView guidView = (ImageView) inflater.inflate(
					R.layout.item_guid, null);
			ImageLoader.getInstance().displayImage(
					"drawable://" + guidIcons[i], guidView);

			guidViews.add(guidView);
		}
		// With three icons the last index is 2, so only the third page gets the click that leaves
		// the guide.
		guidViews.get(guidViews.size() - 1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserLoginActivity_.intent(context).start();
						finish(); // 引导完毕，进入登录界面
					}
				});
		return guidViews;
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {

			if (pos == (guidIcons.length - 1)) { // 最后一页
				btnStart.setVisibility(View.GONE);
			} else {
				btnStart.setVisibility(View.GONE);
			}
			guiIndicatora.setImageBitmap(DeviceInfoUtil.drawPoint(pos,
					context, guidIcons.length)); // 添加划过页面的小红点
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
}

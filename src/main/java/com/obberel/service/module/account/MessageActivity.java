/*
 * Hosts three message tabs (all, system and activity), each a separate SystemFragment_ in a
 * swipeable pager kept in step with a RadioGroup and three underline views. The string tag holds
 * the current tab index as "0" to "2". It decides which fragment receives the select-all toggle
 * and which tab label stays blue in edit mode. The right title text flips between 编辑 and 取消. Edit
 * mode puts every fragment in check mode, swaps the back arrow for a 全选 button and, through
 * setDisable, locks swiping and tab taps. The edit listener set in initView uses the fragment
 * fields, which addFragments fills right after it within the same afterview call.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.module.account.fragment.SystemFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/*******************************************************************************
 * 消息(包括所有消息，系统消息，活动消息)
 ******************************************************************************/

@SuppressLint("InlinedApi")
@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
	@ViewById(R.id.iv_back)
	ImageView ivBack;
	@ViewById(R.id.tv_back)
	TextView tvBack;
	@ViewById(R.id.rg_message)
	RadioGroup rgMessage;
	@ViewById(R.id.rb_all_message)
	RadioButton rbAllMesage;
	@ViewById(R.id.rb_system_message)
	RadioButton rbSystemMesage;
	@ViewById(R.id.rb_activity_message)
	RadioButton rbActivityMessage;
	@ViewById(R.id.pager)
	com.obberel.service.widget.ViewPager pager;
	@ViewById(R.id.ll_ll)
	LinearLayout llLl;
	@ViewById(R.id.ll_month)
	LinearLayout llMonth;
	@ViewById(R.id.ll_layout)
	LinearLayout llLayout;

	@ViewById(R.id.view_left)
	View lineLeft;
	@ViewById(R.id.view_center)
	View lineCenter;
	@ViewById(R.id.view_right)
	View lineRight;

	private SystemFragment_ systemFragment1;
	private SystemFragment_ systemFragment2;
	private SystemFragment_ systemFragment3;

	/**
	 * Index of the selected tab as a string. Both the pager listener and the radio listener write
	 * it, and setDisable parses it with Integer.parseInt, so it must stay a numeric string.
	 */
	private String tag = "0";

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private boolean isCheckAll = false;// 是否全选状态
	private boolean isEdit = true;// 是否为非编辑状态（可切换页面）

	/**
	 * Lets other code hide or show the 编辑 button. It does nothing while the button reads 取消, so
	 * visibility in edit mode is left alone.
	 */
	public void setClickStautus(boolean clickable) {
	    // 仅在右侧按钮显示“编辑”时生效
	    if ("编辑".equals(tvRightText.getText())) {
	        tvRightText.setVisibility(clickable ? View.VISIBLE : View.GONE);
	    }
	}

	@AfterViews
	void afterview() {
		initView();
		addFragments();
	}

	/**
	 * 返回
	 */
	@Click(R.id.iv_back)
	void onClick(View v) {
		super.onBackPressed();
	}

	@Click(R.id.tv_back)
	void tvBack(View v) {
		// Each tap flips the select-all state: the first tap selects everything in the current tab
		// and the second clears it. Only the fragment matching tag is told.
		isCheckAll = !isCheckAll;
		if ("0".equals(tag)) {//当前页面为所有消息界面
			systemFragment1.checkAll(isCheckAll);
		} else if ("1".equals(tag)) {//当前页面为系统消息界面
			systemFragment2.checkAll(isCheckAll);
		} else {//当前页面为活动消息界面
			systemFragment3.checkAll(isCheckAll);
		}		
	}

	private void initView() {
		rbAllMesage.setChecked(true);
		setBackListener();
		setTitle("我的消息");
		// 设置编辑按钮
		setRightText("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label decides the direction: 编辑 enters edit mode, and any other
				// label, such as 取消, leaves it.
				if ("编辑".equals(((TextView) v).getText().toString())) {
					UmengUtil.onEvent(context, "message_edit");
					ivBack.setVisibility(View.GONE);
					tvBack.setVisibility(View.VISIBLE);
					tvBack.setText("全选");
					tvBack.setTextColor(getResources().getColor(R.color.express_blue));
					setRightText("取消");
					systemFragment1.setIsCheck(true);
					systemFragment2.setIsCheck(true);
					systemFragment3.setIsCheck(true);
					isEdit = false;
					setDisable();
				} else {
					ivBack.setVisibility(View.VISIBLE);
					tvBack.setVisibility(View.GONE);
					setRightText("编辑");
					systemFragment1.setIsCheck(false);
					systemFragment2.setIsCheck(false);
					systemFragment3.setIsCheck(false);
					isEdit = true;
					// Leaving edit mode resets select-all, so the first 全选 tap in a later edit
					// session selects rather than clears.
					isCheckAll = false;
					setDisable();
				}
			}
		});
		tvRightText.setTextColor(getResources().getColor(R.color.express_blue));
	}

	/** 设置是否可点击 */
	private void setDisable() {
		// While isEdit is false, swiping and tab taps are turned off, so the user cannot move to
		// another fragment while items are being selected.
		pager.setScroll(isEdit);
		rbAllMesage.setClickable(isEdit);
		rbSystemMesage.setClickable(isEdit);
		rbActivityMessage.setClickable(isEdit);
		int resid = Integer.parseInt(tag);
		if (isEdit) {
			ColorStateList csl = getResources().getColorStateList(R.drawable.seletor_blue_express);
			rbAllMesage.setTextColor(csl);
			rbSystemMesage.setTextColor(csl);
			rbActivityMessage.setTextColor(csl);
		} else {
			int color = getResources().getColor(R.color.btndefault);
			rbAllMesage.setTextColor(color);
			rbSystemMesage.setTextColor(color);
			rbActivityMessage.setTextColor(color);
			// In edit mode every label is first greyed, then the one whose index matches tag is
			// set back to blue; for example, tag "1" keeps the system tab blue.
			switch (resid) {
			case 0:
				rbAllMesage.setTextColor(getResources().getColor(R.color.express_blue));
				break;
			case 1:
				rbSystemMesage.setTextColor(getResources().getColor(R.color.express_blue));
				break;
			case 2:
				rbActivityMessage.setTextColor(getResources().getColor(R.color.express_blue));
				break;
			default:
				break;
			}
		}
	}

	/** 添加Fragment到ViewPager */
	private void addFragments() {
		// The three fragments are created alike and are told apart only by the tag passed to
		// setTag when their tab is selected. Their order of adding fixes pager positions 0 all, 1
		// system and 2 activity, matching the tag values.
		systemFragment1 = new SystemFragment_();
		systemFragment2 = new SystemFragment_();
		systemFragment3 = new SystemFragment_();
		fragments.add(systemFragment1);
		fragments.add(systemFragment2);
		fragments.add(systemFragment3);
		pager.setAdapter(new FragAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(pageChangeListener);
		// 设置RadioGroup
		setRadioGroup();
	}

	/** ViewPager改变监听 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Log.i("pageChangeListener", "position=" + position);
			// Swiping to a page mirrors a radio tap: it checks the matching button, draws only its
			// underline, stores the index in tag and passes it to that page's fragment.
			if (position == 0) {// 当前为所有消息
				UmengUtil.onEvent(context, "message_all");
				rbAllMesage.setChecked(true);
				rbSystemMesage.setChecked(false);
				rbActivityMessage.setChecked(false);
				lineLeft.setBackgroundResource(R.color.express_blue);
				// Passing null to setBackgroundDrawable clears the underline of the tabs that are
				// not selected.
				lineCenter.setBackgroundDrawable(null);
				lineRight.setBackgroundDrawable(null);
				tag = position + "";
				systemFragment1.setTag(tag);
			} else if (position == 1) {// 当前为系统消息
				UmengUtil.onEvent(context, "message_sys");
				rbAllMesage.setChecked(false);
				rbSystemMesage.setChecked(true);
				rbActivityMessage.setChecked(false);
				lineLeft.setBackgroundDrawable(null);
				lineCenter.setBackgroundResource(R.color.express_blue);
				lineRight.setBackgroundDrawable(null);
				tag = position + "";
				systemFragment2.setTag(tag);
			} else if (position == 2) {// 当前为活动消息
				UmengUtil.onEvent(context, "message_activity");
				rbAllMesage.setChecked(false);
				rbSystemMesage.setChecked(false);
				rbActivityMessage.setChecked(true);
				lineLeft.setBackgroundDrawable(null);
				lineCenter.setBackgroundDrawable(null);
				lineRight.setBackgroundResource(R.color.express_blue);
				tag = position + "";
				systemFragment3.setTag(tag);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/** 设置RadioGroup */
	private void setRadioGroup() {
		rgMessage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checks are ignored in edit mode, so the pager, the underlines and tag stay
				// unchanged even if a check still arrives while the buttons are unclickable.
				if (isEdit) {// 当前状态为非编辑状态
					if (checkedId == R.id.rb_all_message) {// 点击所有消息
						UmengUtil.onEvent(context, "message_all");
						pager.setCurrentItem(0);
						lineLeft.setBackgroundResource(R.color.express_blue);
						lineCenter.setBackgroundDrawable(null);
						lineRight.setBackgroundDrawable(null);
						tag = "0";
						systemFragment1.setTag(tag);
					} else if (checkedId == R.id.rb_system_message) {// 点击系统消息
						UmengUtil.onEvent(context, "message_sys");
						pager.setCurrentItem(1);
						lineLeft.setBackgroundDrawable(null);
						lineCenter.setBackgroundResource(R.color.express_blue);
						lineRight.setBackgroundDrawable(null);
						tag = "1";
						systemFragment2.setTag(tag);
					} else if (checkedId == R.id.rb_activity_message) {// 点击活动消息
						UmengUtil.onEvent(context, "message_activity");
						pager.setCurrentItem(2);
						lineLeft.setBackgroundDrawable(null);
						lineCenter.setBackgroundDrawable(null);
						lineRight.setBackgroundResource(R.color.express_blue);
						tag = "2";
						systemFragment3.setTag(tag);
					}
				}
			}
		});
	}

	/**
	 * fragment适配器
	 */
	private class FragAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the activity's own fragments list, not a copy, so the count is 3 once addFragments
		 * has filled it.
		 */
		private List<Fragment> mFragments;

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}

/*
 * Hosts the three main tabs as fragments under a RadioGroup and keeps a static reference to the
 * live instance. afterview registers a receiver for a push action, selects and shows tab 0, then
 * maps each radio change to position 0 to 2 for changeFragment. changeFragment hides every created
 * fragment and then shows or lazily creates the chosen one. Back pressed twice within two seconds
 * exits the app.
 */
package com.obberel.service.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.BadgeUtil;
import com.obberel.service.common.BadgeView;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.module.fragments.AccountFragment_;
import com.obberel.service.module.fragments.NearGuiFragment_;
import com.obberel.service.module.fragments.ObberelFragment_;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
	/**
	 * Set in afterview and read through getInstantActivity and the receiver. It stays null until
	 * an instance has built its views, and again once that instance is destroyed.
	 */
	private static MainActivity mainActivity = null;
	@ViewById(R.id.rg_btns)
	RadioGroup rgBtns;
	public int currentPosition = 0;
	private Broadcast mReceiver;
	/**
	 * Static, so the two-press window is shared by every instance; the TimerTask resets it on the
	 * Timer's own thread after 2000 ms.
	 */
	private static Boolean isExit = false;
	private int tabCount;
	private ObberelFragment_ newOrangeClubFragment;
	private NearGuiFragment_ orangeClubMeetingFragment;
	private AccountFragment_ myFragment;
	/**
	 * Built on the first push broadcast and reused after that; it is null until then, hence the
	 * check before hide.
	 */
	private BadgeView home_Account;

	public static MainActivity getInstantActivity() {
		return mainActivity;
	}

	@AfterViews
	void afterview() {
		mainActivity = this;
		initBroadcast();
		UmengUpdateAgent.update(this);
		// Checked before the change listener is attached, so no callback fires here; the explicit
		// changeFragment call below shows tab 0.
		rgBtns.check(R.id.rb_newOrangeClub);
		initFragments();
		changeFragment(currentPosition);

		rgBtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_newOrangeClub:
					currentPosition = 0;
					break;
				case R.id.rb_orangeclubMeeting:
					currentPosition = 1;
					break;
				case R.id.rb_me:
					currentPosition = 2;
					if (home_Account != null) {
						home_Account.hide();
					}
					break;
				}
				changeFragment(currentPosition);
			}
		});
		setSwipeBackEnable(false);
	}

	/**
	 * Holds one slot per tab. The three typed fields are never assigned, so initFragments fills it
	 * with three nulls that changeFragment replaces as each tab is first opened.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private void initFragments() {
		fragments.add(newOrangeClubFragment);
		fragments.add(orangeClubMeetingFragment);
		fragments.add(myFragment);
	}

	public void changeFragment(int position) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragment(transaction);
		// Example: the first visit to tab 1 finds a null slot, creates the fragment with its
		// tabCount argument, stores it at index 1 and adds it to R.id.fl. Later visits only show
		// it.
		if (position < fragments.size() && fragments.get(position) != null) {
			Fragment fragment = fragments.get(position);
			transaction.show(fragment).commitAllowingStateLoss();
		} else {
			Fragment fragment = getFragment(position);
			if (position == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("tabCount", String.valueOf(tabCount));
				fragment.setArguments(bundle);
			}
			// set rather than add, so position must already be below fragments.size();
			// initFragments makes that hold for 0 to 2.
			fragments.set(position, fragment);
			transaction.add(R.id.fl, fragment).commitAllowingStateLoss();
		}
	}

	private Fragment getFragment(int position) {
		Fragment fragment = null;
		if (position == 0) {
			fragment = new ObberelFragment_();
		} else if (position == 1) {
			fragment = new NearGuiFragment_();
		} else if (position == 2) {
			fragment = new AccountFragment_();
		}
		return fragment;
	}

	private void hideFragment(FragmentTransaction transaction) {
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			BaseApplication.exitApp();
		}
	}
	
	private class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConstantFlag.Action.JPHSH_SEND)) {
				// BadgeUtil builds the badge on the tab group the first time and gets the existing
				// one back afterwards. The badge is then shown.
				home_Account = BadgeUtil.getBadgeHome_Account(home_Account, mainActivity, rgBtns);
				home_Account.show();
			}
		}
	}

	private void initBroadcast() {
		mReceiver = new Broadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantFlag.Action.JPHSH_SEND);
		context.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
		}
		// Cleared only if it still points here, so a newer instance that has already registered
		// itself is not wiped.
		if (mainActivity == this) {
			mainActivity = null;
		}
	}

}

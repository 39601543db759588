/*
 * Covers the map tab, the cabinet application screen and the province, city and area picker. The
 * location the app receives is set by the system properties location.lat and location.lng, which
 * tearDown clears so each test starts from the default fix. Map markers are read as the MapView's
 * children. The picker's cities are read from the DialogCity found among the shown dialogs.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.RegionInfo;
import com.obberel.service.module.body.ApplyForBoxActivity_;
import com.obberel.service.widget.DialogCity;
import com.obberel.service.widget.SpecialLinearLayout;


/** The map tab, applying for a cabinet and the region picker, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	@After
	public void tearDown() {
		// Clearing both properties stops a moved location from carrying into later tests in the
		// same JVM.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	/** Logs in and opens the map tab; returns its map once the first fix has been drawn. */
	private MapView openMapTab() {
		device.login("13800000001", "123456");
		device.click(R.id.rb_orangeclubMeeting);
		MapView map = (MapView) device.current.findViewById(R.id.bmapView);
		// At least one child means the first marker has been drawn.
		device.waitUntil(() -> map.getChildCount() > 0);
		return map;
	}

	private String text(int id) {
		return ((TextView) device.current.findViewById(id)).getText().toString();
	}

	@Test
	public void mapShowsNearbyCabinetsAndTheFreeBoxesOfOne() {
		MapView map = openMapTab();
		// Four cabinet markers plus the user's own marker make five children.
		device.waitUntil(() -> map.getChildCount() == 5);
		device.idle(3000);
		// Three more seconds must neither add nor drop markers.
		assertEquals(5, map.getChildCount());

		// The cabinet markers come first, nearest first; the own marker is drawn on top.
		map.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, device.current.findViewById(R.id.obberel_info).getVisibility());
		assertEquals("详细地址：广东省深圳市福田区福中三路市民中心B区东侧", text(R.id.tv_address));
		assertEquals("距离您 318 m", text(R.id.tv_right));
		// The box counts load after the tap, so the first one is waited for.
		device.waitUntil(() -> "大 2".equals(text(R.id.tv_big)));
		assertEquals("中 5", text(R.id.tv_middle));
		assertEquals("小 8", text(R.id.tv_small));

		// Index 4 is the user's own marker, drawn last.
		map.getChildAt(4).performClick();
		assertEquals("我的位置", text(R.id.mp_title));
		assertEquals("广东省深圳市福田区福中三路", text(R.id.mp_address));
	}

	@Test
	public void movedWhereNoCabinetIs_applicationIsCheckedAndKept() throws Exception {
		MapView map = openMapTab();
		device.waitUntil(() -> map.getChildCount() == 5);
		// In Beijing now: the navigation button locates again; only the own marker stays.
		System.setProperty("location.lat", "39.9087");
		System.setProperty("location.lng", "116.3975");
		device.click(R.id.near_nav_image);
		device.idle(1000);
		device.waitUntil(() -> "亲，您附近还未安装云柜，请申请安装吧".equals(Device.toast()));
		// Only the user's own marker is left once the cabinet markers go.
		assertEquals(1, map.getChildCount());
		device.click(R.id.apply_install);
		Activity apply = device.follow();
		device.type(R.id.af_name, "幸福小区");
		device.type(R.id.af_address_info, "3栋1单元");
		// The user taps the phone field before typing (Robolectric keeps the focused view apart).
		shadowOf(apply).setCurrentFocus(apply.findViewById(R.id.af_phone));
		// A number starting with 2, which is only refused later, once the other fields are
		// complete.
		device.type(R.id.af_phone, "23912345678");
		device.click(R.id.af_next);
		// The region is still empty, so the screen asks for more information before it checks the
		// phone.
		assertEquals("请完善信息", Device.toast());

		device.click(R.id.af_address);
		// Returns a region result directly instead of driving the picker.
		shadowOf(apply).receiveResult(shadowOf(device.app).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("id", "440304").putExtra("name1", "广东省").putExtra("name2", "深圳市")
						.putExtra("name3", "福田区"));
		device.click(R.id.af_next);
		// With every field filled, the phone format check is now the one that fails.
		assertEquals("手机号格式有误", Device.toast());

		device.type(R.id.af_phone, "13912345678");
		device.click(R.id.af_next);
		// Waits for the screen to close after the backend accepts the application.
		device.waitUntil(apply::isFinishing);
		assertEquals("申请提交成功", Device.toast());
		JSONObject kept = Device.stored("boxApplications").getJSONObject(0);
		// Company and comment, which have no input here, arrive with the same fixed text.
		assertEquals("{\"account\":\"13800000001\",\"community\":\"幸福小区\",\"company\":\"空\",\"addressId\":\"440304\","
				+ "\"address\":\"广东省 深圳市 福田区 3栋1单元\",\"comment\":\"空\",\"mobile\":\"13912345678\"}",
				kept.toJSONString());
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void regionPickerSortsProvincesByPinyinAndReturnsTheArea() {
		Activity apply = device.open(ApplyForBoxActivity_.intent(device.app).get());
		device.click(R.id.af_address);
		// peek leaves the intent queued so follow can still start the picker; it is kept to route
		// the result back later.
		Intent pick = shadowOf(device.app).peekNextStartedActivity();
		Activity picker = device.follow();
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.cc_lv)).getListView();
		device.waitUntil(() -> list.getCount() == 5);
		StringBuilder provinces = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			provinces.append(((RegionInfo) list.getItemAtPosition(i)).getName()).append(' ');
		}
		// Sorted by pinyin initial: A, B, G, H, Z.
		assertEquals("安徽省 北京市 广东省 湖南省 浙江省 ", provinces.toString());

		View bar = picker.findViewById(R.id.cc_block);
		// The y value is 6.5/26 of the bar's height, the middle of the seventh of 26 letter slots,
		// which is G.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				bar.getWidth() / 2f, bar.getHeight() * 6.5f / 26, 0));
		assertEquals("G", text(R.id.list_position));
		device.idle(100);
		// Pressing G scrolls the list to 广东省 at position 2.
		assertEquals(2, list.getFirstVisiblePosition());

		list.performItemClick(list.getChildAt(0), 2, 2);
		// Waits for the dialog and for the first city's 2 areas.
		device.waitUntil(() -> dialog() != null && cities().getExpandableListAdapter().getChildrenCount(0) == 2);
		ExpandableListView cities = cities();
		assertEquals("广州市", ((RegionInfo) cities.getExpandableListAdapter().getGroup(0)).getName());
		assertEquals("深圳市", ((RegionInfo) cities.getExpandableListAdapter().getGroup(1)).getName());
		// Flat position 3: 广州市 expanded with its 2 areas fills positions 0 to 2, so 3 is 深圳市.
		cities.performItemClick(cities.getChildAt(3), 3, 3);
		// Clicking 深圳市 loads its 3 areas.
		device.waitUntil(() -> cities.getExpandableListAdapter().getChildrenCount(1) == 3);
		device.idle(100);
		assertEquals("福田区", ((TextView) cities.getChildAt(2).findViewById(R.id.icc_title)).getText().toString());
		cities.getChildAt(2).performClick();

		assertTrue(picker.isFinishing());
		Intent choice = shadowOf(picker).getResultIntent();
		// The area id and the three names come back as extras.
		assertEquals("440304 广东省 深圳市 福田区", choice.getStringExtra("id") + " " + choice.getStringExtra("name1") + " "
				+ choice.getStringExtra("name2") + " " + choice.getStringExtra("name3"));
		// Returns the picker's result to the apply screen under the original intent.
		shadowOf(apply).receiveResult(pick, shadowOf(picker).getResultCode(), choice);
		assertEquals("广东省 深圳市 福田区", ((SpecialLinearLayout) apply.findViewById(R.id.af_address)).getRightText());
	}

	@Test
	public void regionPicker_aCityOpenedBeforeTheFirstAnswers_eachCityKeepsItsAreas() {
		device.open(ApplyForBoxActivity_.intent(device.app).get());
		device.click(R.id.af_address);
		Activity picker = device.follow();
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.cc_lv)).getListView();
		device.waitUntil(() -> list.getCount() == 5);
		list.performItemClick(list.getChildAt(0), 2, 2);
		// Runs the main thread a task at a time, so 深圳市 opens as soon as the dialog shows,
		// while 广州市's areas are still on their way.
		long end = System.currentTimeMillis() + 15000;
		// Stops after 15 seconds of wall time if the dialog never shows.
		while (dialog() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Opens 深圳市 before 广州市's areas arrive; each city must still get its own areas.
		cities().expandGroup(1);
		ExpandableListAdapter areas = cities().getExpandableListAdapter();
		device.waitUntil(() -> areas.getChildrenCount(0) == 2 && areas.getChildrenCount(1) == 3);
		// 福田区 as the first child of group 1 shows the two answers were not swapped.
		assertEquals("福田区", ((RegionInfo) areas.getChild(1, 0)).getName());
	}

	private DialogCity dialog() {
		// Returns the first DialogCity that is showing, or null if none is.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof DialogCity && dialog.isShowing()) {
				return (DialogCity) dialog;
			}
		}
		return null;
	}

	private ExpandableListView cities() {
		// Only usable while a DialogCity shows, since dialog() returns null otherwise.
		return (ExpandableListView) dialog().findViewById(R.id.lcc_lv);
	}
}

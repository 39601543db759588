/*
 * Drives the app on a simulated device under Robolectric to check how pushed messages are cached,
 * badged, posted as notifications and listed on the message screens. setUp starts the backend,
 * drops both cache singletons and logs in, so each test begins with no messages. The push helper
 * builds the JSON the push library's sender takes, then idles the device; assertions then read the
 * notification manager's shadow, Robolectric's queue of started activities, or the list adapters.
 * Dropping ObbeRelCache again near the end of a test makes the next getInstance call build a new
 * instance, so the assertions after it see only what that new instance finds.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.PushMessageSender;

import com.obberel.service.common.ACache;
import com.obberel.service.common.BadgeView;
import com.obberel.service.common.ObbeRelCache;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.MyMessageInfo;
import com.obberel.service.module.account.MessageActivity_;
import com.obberel.service.module.account.MyEditorActivity_;
import com.obberel.service.module.adapter.MessageAdapter;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.ExpressDetailActivity_;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Push messages, their notifications and the message screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A new device for each test; every helper below goes through its app context and current
	 * activity.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
		// a new device: no cached messages, in memory or stored
		forget(ACache.class);
		// Both caches are dropped before login, so whatever the login caches goes into empty
		// instances.
		forget(ObbeRelCache.class);
		device.login("13800000001", "123456");
	}

	@Test
	public void aPushIsCachedBadgedAndNotified_tappingItMarksItReadAndOpensIt() throws Exception {
		// the account tab is made, then the home tab shows
		device.click(R.id.rb_me);
		device.click(R.id.rb_newOrangeClub);
		// Type "0" with an id and a name in extras is a parcel message; tapping its notification
		// later opens the express detail for that id.
		push("取件通知", "您的快件已到柜", "0", "{\"id\":\"1003\",\"name\":\"SF5000000003\"}");
		// the badges on the account tab and on its messages icon
		assertTrue(HomeTest.badgeOn(device.current.findViewById(R.id.rg_btns)).isShown());
		device.click(R.id.rb_me);
		BadgeView messages = HomeTest.badgeOn(device.current.findViewById(R.id.iv_rightImage));
		assertTrue(messages.isShown());
		// Opening the message list clears the icon's badge; the start is only read from the
		// recorded queue, so the test stays on the main screen.
		device.click(R.id.iv_rightImage);
		assertFalse(messages.isShown());
		assertEquals(MessageActivity_.class.getName(), shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
		// Type "2" with a url in extras is an activity message; it arrives after the badge was
		// cleared.
		push("双十一活动", "存件费五折", "2", "{\"url\":\"" + Device.backend.url() + "/files/page.html\"}");

		// Tapping fires the notification's PendingIntent directly, and NEW_TASK is checked because
		// the intent is started from outside any activity.
		tap(notification("取件通知", "您的快件已到柜"));
		Intent detail = shadowOf(device.app).getNextStartedActivity();
		assertEquals(ExpressDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("expid"));
		assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The web page intent carries the pushed url, a fixed title and the message type
		// unchanged.
		tap(notification("双十一活动", "存件费五折"));
		Intent page = shadowOf(device.app).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals(Device.backend.url() + "/files/page.html", page.getStringExtra("url"));
		assertEquals("活动", page.getStringExtra("title"));
		assertEquals("2", page.getStringExtra("type"));

		// after a restart the cache holds both, newest first, read
		forget(ObbeRelCache.class);
		// Page "0" returns both messages; the later push comes first, and status 1 on each shows
		// that tapping a notification marked its message read.
		List<MyMessageInfo> cached = ObbeRelCache.getInstance().getListByPage("0");
		assertEquals(2, cached.size());
		assertEquals("双十一活动", cached.get(0).getTitle());
		assertEquals("2", cached.get(0).getType());
		assertEquals(1, cached.get(0).getStatus());
		assertEquals("取件通知", cached.get(1).getTitle());
		assertEquals("SF5000000003", cached.get(1).getName());
		assertEquals(1, cached.get(1).getStatus());
	}

	@Test
	public void messagesShowByKindNewestFirst_withLoadMore() throws Exception {
		// Pushed first, so the system message is the oldest of the eleven.
		push("系统通知", "系统升级完成", "1", null);
		// Ten activity messages follow; the list loads ten rows at a time, so the system message
		// lands on the second page.
		for (int i = 1; i <= 10; i++) {
			push("活动" + i, "活动内容" + i, "2", "{\"url\":\"" + Device.backend.url() + "/files/page.html\"}");
		}
		device.click(R.id.rb_me);
		device.click(R.id.iv_rightImage);
		Activity messages = device.follow();
		// Pager index 0 is the list of all kinds, 1 the system tab and 2 the activity tab.
		ListView all = list(messages, 0);
		// Only the first ten rows are loaded, newest first, so row 0 is activity 10.
		assertEquals(10, rows(all).getCount());
		// A row's content is its kind in brackets followed by the message text.
		assertEquals("【活动】活动内容10", content(all, 0));
		// Coming to rest at the end loads the next page: 10 rows become 11, and the system message
		// is at index 10.
		scrollToEnd(all);
		assertEquals(11, rows(all).getCount());
		assertEquals("【系统】系统升级完成", content(all, 10));

		device.click(R.id.rb_system_message);
		ListView system = list(messages, 1);
		assertEquals(1, rows(system).getCount());
		assertEquals("【系统】系统升级完成", content(system, 0));
		device.click(R.id.rb_activity_message);
		ListView activities = list(messages, 2);
		assertEquals(10, rows(activities).getCount());
		assertEquals("【活动】活动内容10", content(activities, 0));
	}

	@Test
	public void messageListOpensAMessage_editModeSelectsAndDeletes() throws Exception {
		threeMessages();
		device.click(R.id.rb_me);
		device.click(R.id.iv_rightImage);
		Activity messages = device.follow();
		ListView all = list(messages, 0);
		// Newest first, so the parcel, pushed first of the three, is row 2.
		assertEquals("【快件】您的快件已到柜", content(all, 2));
		// Clicking a row starts the same screen its notification would: the parcel's detail with
		// its id, and below, the activity's web page.
		all.performItemClick(all.getChildAt(2), 2, 2);
		Intent detail = shadowOf(device.app).getNextStartedActivity();
		assertEquals(ExpressDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("expid"));
		all.performItemClick(all.getChildAt(1), 1, 1);
		Intent page = shadowOf(device.app).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals(Device.backend.url() + "/files/page.html", page.getStringExtra("url"));

		// The right title text turns edit mode on; the left text then offers select all, and each
		// row shows its checkbox.
		device.click(R.id.tv_rightText);
		assertEquals("取消", ((TextView) messages.findViewById(R.id.tv_rightText)).getText().toString());
		assertEquals("全选", ((TextView) messages.findViewById(R.id.tv_back)).getText().toString());
		// The delete and read buttons sit in the fragment's view, so clickIn searches that view
		// rather than the current activity.
		View fragment = page(messages, 0);
		assertEquals(View.VISIBLE, all.getChildAt(0).findViewById(R.id.item_cb).getVisibility());
		// Checks row 0, the system message, before deleting it, which leaves two rows.
		all.getChildAt(0).findViewById(R.id.item_cb).performClick();
		clickIn(fragment, R.id.btn_delete);
		assertEquals("刪除成功", Device.toast());
		assertEquals(2, rows(all).getCount());
		// Select all, then mark read, so the two remaining messages both end with status 1.
		device.click(R.id.tv_back);
		clickIn(fragment, R.id.btn_read);
		assertEquals("标记成功", Device.toast());
		device.click(R.id.tv_rightText);
		// Leaving edit mode hides the checkboxes again.
		assertEquals(View.GONE, all.getChildAt(0).findViewById(R.id.item_cb).getVisibility());

		// A new cache instance sees two messages: the deletion and the read marks both reached
		// what it finds.
		forget(ObbeRelCache.class);
		List<MyMessageInfo> cached = ObbeRelCache.getInstance().getListByPage("0");
		assertEquals(2, cached.size());
		assertEquals("双十一活动", cached.get(0).getTitle());
		assertEquals(1, cached.get(0).getStatus());
		assertEquals(1, cached.get(1).getStatus());
	}

	@Test
	public void editorScreenSelectsAllMarksReadAndDeletes() throws Exception {
		threeMessages();
		// Opens the editor straight from its intent; with tag "0" it lists all three messages, of
		// every kind.
		Activity editor = device.open(MyEditorActivity_.intent(device.app).tag("0").get());
		ListView list = ((PullToRefreshListView) editor.findViewById(R.id.search_lv)).getListView();
		assertEquals(3, rows(list).getCount());
		// On this screen tv_back is select all; row 2 being checked afterwards shows every row was
		// selected.
		device.click(R.id.tv_back);
		assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.item_cb)).isChecked());
		device.click(R.id.btn_read);
		assertEquals("标记成功", Device.toast());
		// After marking read, checking row 0 alone and deleting leaves two rows, so the deletion
		// takes only that row.
		list.getChildAt(0).findViewById(R.id.item_cb).performClick();
		device.click(R.id.btn_delete);
		assertEquals("删除成功", Device.toast());
		assertEquals(2, rows(list).getCount());
		// The right title text closes the editor.
		device.click(R.id.tv_rightText);
		assertTrue(editor.isFinishing());

		forget(ObbeRelCache.class);
		List<MyMessageInfo> cached = ObbeRelCache.getInstance().getListByPage("0");
		assertEquals(2, cached.size());
		assertEquals(1, cached.get(0).getStatus());
		assertEquals(1, cached.get(1).getStatus());
	}

	@Test
	public void editorLoadsTwentyMoreAtATimeUntilAllAreShown() throws Exception {
		// 45 messages: two full pages of 20 and one of 5.
		for (int i = 1; i <= 45; i++) {
			push("活动" + i, "活动内容" + i, "2", null);
		}
		Activity editor = device.open(MyEditorActivity_.intent(device.app).tag("0").get());
		ListView list = ((PullToRefreshListView) editor.findViewById(R.id.search_lv)).getListView();
		// Each rest at the end adds up to 20 rows: 20, then 40, then the last 5 for 45.
		assertEquals(20, rows(list).getCount());
		scrollToEnd(list);
		assertEquals(40, rows(list).getCount());
		scrollToEnd(list);
		assertEquals(45, rows(list).getCount());
		// A further scroll finds nothing left, so hasMoreData is false; the ListView's grandparent
		// is the PullToRefreshListView wrapping it.
		scrollToEnd(list);
		assertFalse(((PullToRefreshListView) list.getParent().getParent()).hasMoreData());
	}

	@Test
	public void messagesOfEarlierDaysShowYesterdayTheDayBeforeOrTheirDate() throws Exception {
		// 30 days back is past the named days, so that row shows its plain date; received returns
		// that date for the comparison.
		String month = received(30);
		received(2);
		received(1);
		device.click(R.id.rb_me);
		device.click(R.id.iv_rightImage);
		ListView all = list(device.follow(), 0);
		// Newest first: yesterday, the day before, then the month-old message, each label followed
		// by the stored time of day.
		assertEquals("昨天  10:20:00", datetime(all, 0));
		assertEquals("前天  10:20:00", datetime(all, 1));
		assertEquals(month + " 10:20:00", datetime(all, 2));
	}

	/** Caches a system message as it was received the given number of days ago; returns that day. */
	private static String received(int daysAgo) {
		// The same time of day, moved back by the given number of days, whose millisecond value
		// becomes the message id.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		MyMessageInfo info = new MyMessageInfo();
		info.setId(day.getTimeInMillis());
		info.setContent("第" + daysAgo + "天");
		info.setType("1");
		// currentTime holds the yyyy-MM-dd date alone, and dateTime is that date plus a fixed
		// 10:20:00.
		info.setCurrentTime(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
		info.setDateTime(info.getCurrentTime() + " 10:20:00");
		// Put into the cache directly, with no push and no notification.
		ObbeRelCache.getInstance().put(info);
		return info.getCurrentTime();
	}

	private static String datetime(ListView list, int row) {
		// getView with a null convertView builds a fresh row from the adapter, whatever rows the
		// ListView has laid out.
		View view = rows(list).getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_datetime)).getText().toString();
	}

	/** A parcel, an activity and a system message, in that order. */
	private void threeMessages() throws InterruptedException {
		// The parcel is pushed first and the system message last, so with newest first the list
		// shows them in reverse order.
		push("取件通知", "您的快件已到柜", "0", "{\"id\":\"1003\",\"name\":\"SF5000000003\"}");
		push("双十一活动", "存件费五折", "2", "{\"url\":\"" + Device.backend.url() + "/files/page.html\"}");
		push("系统通知", "系统升级完成", "1", null);
	}

	private void clickIn(View parent, int id) {
		parent.findViewById(id).performClick();
		// Idles after the click so the work it posts runs before the test checks the result.
		device.idle(0);
	}

	/** Pushes a message as the push service delivers it; extras is the JSON the message shows, or null. */
	private void push(String title, String message, String type, String extras) throws InterruptedException {
		// The sent JSON carries type, and extras as a string nested in it rather than as an
		// object.
		JSONObject extra = new JSONObject();
		extra.put("type", type);
		if (extras != null) {
			extra.put("extras", extras);
		}
		// a message's id is the millisecond it arrived
		Thread.sleep(2);
		// A false return from the sender fails the test here, before anything else is checked.
		assertTrue(PushMessageSender.send(device.app, title, message, extra.toJSONString()));
		device.idle(0);
	}

	private Notification notification(String title, String text) {
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first posted notification whose title and text both match; with no match the
		// test fails.
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (title.equals(shadowOf(n).getContentTitle().toString()) && text.equals(shadowOf(n).getContentText().toString())) {
				return n;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	private void tap(Notification notification) throws PendingIntent.CanceledException {
		// Sending the PendingIntent does what a tap would; idling afterwards lets the activity
		// start be recorded.
		notification.contentIntent.send();
		device.idle(0);
	}

	/** The list of the message page with this index. */
	private static ListView list(Activity messages, int page) {
		// The page's list is held inside a PullToRefreshListView; getListView returns the inner
		// ListView.
		return ((PullToRefreshListView) page(messages, page).findViewById(R.id.search_lv)).getListView();
	}

	/** The view of the message page with this index. */
	private static View page(Activity messages, int page) {
		// Fragment pager adapters tag each page's fragment "android:switcher:<pager id>:<index>",
		// so the page is looked up by that tag once it has been created.
		return ((FragmentActivity) messages).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
	}

	/** Scrolls the list to its end, where it comes to rest. */
	private void scrollToEnd(ListView list) {
		// Selecting the last row and then reporting an idle scroll state makes the wrapper see the
		// list come to rest at its end, which is when it loads more.
		list.setSelection(list.getCount() - 1);
		device.idle(0);
		((PullToRefreshListView) list.getParent().getParent()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		device.idle(0);
	}

	private static MessageAdapter rows(ListView list) {
		// Header or footer views make the ListView wrap its adapter in a HeaderViewListAdapter, so
		// the MessageAdapter is unwrapped to count message rows only.
		return (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String content(ListView list, int row) {
		View view = rows(list).getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
	}

	/** Drops the class's single instance, as a restart of the app does. */
	private static void forget(Class<?> type) throws ReflectiveOperationException {
		// Clears the static field named instance; a class without that field throws here instead.
		Field instance = type.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}

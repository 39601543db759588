/*
 * Drives the pre-register screens end to end under Robolectric: each test starts the backend,
 * makes a new Device, logs in and walks screens by clicking views and following the activity each
 * click starts. The scanner is fed NV21 frames, built here with a Code 128 bar code drawn in,
 * through the shadow camera's preview callback. Lists are read back as the header and row texts
 * now laid out, and rows are swiped with hand-built MotionEvents to open their menus. Results are
 * checked on screen, in toasts and dialogs, and in the backend's stored "preParcels" records,
 * which a test may also add to before logging in.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.obberel.service.code.CaptureActivity;
import com.obberel.service.code.CaptureActivity_;
import com.obberel.service.libs.pullrefresh.SwipeMenuPullListview;
import com.obberel.service.libs.swipemenulistview.PreExpressObj;
import com.obberel.service.libs.swipemenulistview.SwipeMenuLayout;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.PreExpressListActivity_;
import com.obberel.service.module.express.PreExpressMainActivity_;
import com.obberel.service.module.express.PreExpressSearchActivity_;
import com.obberel.service.volleyutil.RequestManager;
import com.obberel.service.widget.DialogTips;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;


/** Pre-registered parcels, the barcode scanner, the list and its search, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreRegisteredTest {

	/**
	 * The Device the current test acts on; a test may replace it partway through to log in again
	 * from a new one.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		// The backend is started before the Device is made, so it is already up when the Device is
		// created.
		Device.startBackend();
		device = new Device();
	}

	/** Logs in and opens the pre-register screen from the home tab. */
	private Activity openPreRegister(String account) {
		// Both test accounts use this same password.
		device.login(account, "123456");
		device.click(R.id.ll_layout_pre);
		Activity pre = device.follow();
		assertEquals(PreExpressMainActivity_.class, pre.getClass());
		return pre;
	}

	/** Opens the scanner from the pre-register screen; its camera is running. */
	private Activity openScanner() {
		device.click(R.id.tv_zxing);
		Activity capture = device.follow();
		assertEquals(CaptureActivity_.class, capture.getClass());
		// The device makes the preview's surface.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes callbacks during
		// surfaceCreated cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		return capture;
	}

	/** The camera the scanner opened: the device's, whose preview frames the test supplies. */
	private static Camera camera(Activity capture) throws ReflectiveOperationException {
		// Reads CaptureActivity's private "camera" field by reflection; if that field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(capture);
	}

	/**
	 * An NV21 preview frame of the camera's size: white, with the text as a Code 128 bar code held
	 * across the screen, which the turned preview shows lying along the frame's height.
	 */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes,
		// hence 3/2; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte, the luma plane included, starts at 0xff, so the background is white.
		Arrays.fill(frame, (byte) 0xff);
		if (text != null) {
			// The code is encoded 3/4 of the preview height long and 1/3 of its width tall; with
			// 640x480 that is 360 by 213, giving top = (480-360)/2 = 60 and left = (640-213)/2 =
			// 213.
			BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, size.height * 3 / 4, size.width / 3);
			int top = (size.height - bars.getWidth()) / 2;
			int left = (size.width - bars.getHeight()) / 2;
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth(); x++) {
					if (bars.get(x, y)) {
						// Matrix column x goes to frame row top+x and matrix row y to column
						// left+y, so the bars are transposed and run down the frame's height; only
						// luma bytes are darkened.
						frame[(top + x) * size.width + left + y] = 0;
					}
				}
			}
		}
		return frame;
	}

	/** Scans the text with the scanner opened from the pre-register screen, and goes back to it. */
	private void scan(Activity pre, String text) throws Exception {
		Activity capture = openScanner();
		// camera(capture) is read twice but returns the same field value, so the frame is sized
		// for the camera that receives it.
		shadowOf(camera(capture)).invokePreviewCallback(frame(camera(capture), text));
		device.back(pre);
	}

	/** The backend stand-in's pre-registered parcel with this code. */
	private static JSONObject stored(String code) {
		// Linear search; the first record with a matching exp_code wins, and null means no such
		// record is stored.
		for (Object o : Device.stored("preParcels")) {
			if (code.equals(((JSONObject) o).getString("exp_code"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The message of the dialog on the screen. */
	private static String dialogText() {
		// getLatestDialog is the most recent dialog shown, so this reads the last dialog's message
		// even after it has been dismissed.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_Content);
	}

	private static void clickDialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** What each row of a pre-registered list shows: its date header, or its waybill and phone. */
	private static List<String> shown(ListView rows) {
		// Only children of the ListView are read, so rows scrolled out of view are absent; a
		// single row can add two entries, its date header and then its parcel.
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Children that are not SwipeMenuLayout rows are skipped, but they still count in the
			// child indexes that callers pass to swipeAndChoose.
			if (row instanceof SwipeMenuLayout) {
				if (row.findViewById(R.id.tv_time).isShown()) {
					shown.add(text(row, R.id.tv_time));
				}
				if (row.findViewById(R.id.tv_number).isShown()) {
					shown.add(text(row, R.id.tv_number) + " " + text(row, R.id.tv_tel));
				}
			}
		}
		return shown;
	}

	/** Swipes the row to the left, as a finger does, and taps the item of the menu that comes out. */
	private void swipeAndChoose(ListView rows, int row, String item) {
		View view = rows.getChildAt(row);
		float y = view.getTop() + view.getHeight() / 2f;
		// The drag starts 10 px inside the right edge and ends 250 px to the left, over 150 ms of
		// event time.
		float x = rows.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 250, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 250, y, 0));
		// Idling 300 ms lets the menu finish sliding out before its position is checked.
		device.idle(300);
		// Child 1 of the row layout is its menu; a translationX of 0 means it is fully revealed.
		ViewGroup menu = (ViewGroup) ((ViewGroup) view).getChildAt(1);
		assertTrue(menu.getTranslationX() == 0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (item.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
				menu.getChildAt(i).performClick();
				device.idle(0);
				return;
			}
		}
		// Reached only when no menu entry's text equals the item.
		throw new AssertionError("no menu item " + item);
	}

	private static ListView rows(Activity activity) {
		return ((SwipeMenuPullListview) activity.findViewById(R.id.listView)).getListView();
	}

	/**
	 * Opens the pre-registered list from the pre-register screen and waits for its first page, which
	 * it asks for twice (on resume and by its refresh): a late second answer redraws the rows.
	 */
	private Activity openList() throws ReflectiveOperationException {
		openPreRegister("13800000001");
		device.click(R.id.tv_rightText);
		Activity list = device.follow();
		assertEquals(PreExpressListActivity_.class, list.getClass());
		// Volley's private in-flight request set is read by reflection; waiting for it to empty as
		// well as for 5 entries (two date headers and three parcels) keeps a late answer from
		// redrawing the rows during the assertions.
		Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		Set<?> asked = (Set<?>) field.get(RequestManager.mRequestQueue);
		device.waitUntil(() -> shown(rows(list)).size() == 5 && asked.isEmpty());
		return list;
	}

	@Test
	public void scannerReturnsTheFirstBarCodeItsCameraSees() throws Exception {
		openPreRegister("13800000001");
		Activity capture = openScanner();
		Camera camera = camera(capture);
		// A frame without a code: the scanner waits for the next one.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "YT3000000007"));
		assertTrue(capture.isFinishing());
		// The scanner finishes with result code 1 and the decoded text in the "result" extra, then
		// releases the camera.
		assertEquals(1, shadowOf(capture).getResultCode());
		assertEquals("YT3000000007", shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void preRegisterAScannedParcel_scanningItAgainShowsItsPhone_helpLinkOpensItsPage() throws Exception {
		Activity pre = openPreRegister("13800000001");
		scan(pre, "YT3000000007");
		// The scanned code reaches the field asynchronously, so the test waits for it.
		device.waitUntil(() -> "YT3000000007".equals(text(pre, R.id.tv_zxing)));
		device.type(R.id.et_tel, "13912345678");
		device.click(R.id.spb_save);
		// Saving first asks for confirmation in a dialog that names the phone number; nothing is
		// stored until the dialog's sure button is clicked.
		assertEquals("确定将运单预存到手机号：13912345678", dialogText());
		clickDialogButton(R.id.btn_sure);
		device.waitUntil(() -> "已放入预存清单".equals(Device.toast()));
		// After a successful save the code field is cleared and the backend record carries the new
		// phone.
		assertEquals("", text(pre, R.id.tv_zxing));
		assertEquals("13912345678", stored("YT3000000007").getString("receiver_tel"));

		scan(pre, "YT3000000007");
		// Scanning a code that is already stored opens a DialogTips; confirming it fills in both
		// the code and its stored phone.
		device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
		assertEquals("该运单号已预存过手机号，是否修改？", dialogText());
		clickDialogButton(R.id.btn_sure);
		assertEquals("YT3000000007", text(pre, R.id.tv_zxing));
		assertEquals("13912345678", text(pre, R.id.et_tel));

		device.click(R.id.tv_shuo);
		// The help link starts WebActivity_ with a title extra.
		Intent help = shadowOf(device.app).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), help.getComponent().getClassName());
		assertEquals("预存说明", help.getStringExtra("title"));
	}

	@Test
	public void scanningAndTheListNeedACertifiedUser_badCodeOrPhoneIsRefused() throws Exception {
		device.login("13800000002", "123456");
		device.open(new Intent(device.app, PreExpressMainActivity_.class));
		// For the uncertified account, both the scanner and the list entry show the same refusal
		// dialog, and no activity is started.
		for (int id : new int[] { R.id.tv_zxing, R.id.tv_rightText }) {
			device.click(id);
			assertEquals("您还没有通过认证，请耐心等待审核", dialogText());
			clickDialogButton(R.id.btn_common);
			assertNull(shadowOf(device.app).peekNextStartedActivity());
		}

		// A new Device is made so the certified login does not start from the uncertified
		// session's screens.
		device = new Device();
		Activity pre = openPreRegister("13800000001");
		// A URL is not accepted as a parcel code: a toast appears and the field stays empty.
		scan(pre, "http://example.com/x");
		assertEquals("您扫描的不是快件二维码，请确认", Device.toast());
		assertEquals("", text(pre, R.id.tv_zxing));
		scan(pre, "YT3000000008");
		device.waitUntil(() -> "YT3000000008".equals(text(pre, R.id.tv_zxing)));
		// A number beginning with 2 fails the phone check, so neither the confirm dialog nor a
		// stored record appears.
		device.type(R.id.et_tel, "23800000000");
		device.click(R.id.spb_save);
		assertEquals("手机号码格式有误", Device.toast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogTips && ShadowDialog.getLatestDialog().isShowing());
		assertNull(stored("YT3000000008"));
	}

	@Test
	public void listGroupsByDate_swipeModifiesOrDeletes_searchIconOpensTheSearch() throws Exception {
		Activity list = openList();
		ListView rows = rows(list);
		// Parcels are grouped newest date first, and each date header sits on the row of its
		// group's first parcel.
		assertEquals(List.of("2025-06-15", "运单号： YT2000000003 手机号： 13900000003",
				"运单号： YT2000000002 手机号： 13900000002", "2025-06-12", "运单号： YT2000000001 手机号： 13900000001"),
				shown(rows));

		// Child index 1 is the row of the first parcel, YT2000000003.
		swipeAndChoose(rows, 1, "修改");
		Activity modify = device.follow();
		assertEquals(PreExpressMainActivity_.class, modify.getClass());
		// Modifying reopens the pre-register screen with a changed title and the parcel's current
		// values.
		assertEquals("修改预存", text(modify, R.id.tv_Title));
		assertEquals("YT2000000003", text(modify, R.id.tv_zxing));
		assertEquals("13900000003", text(modify, R.id.et_tel));
		device.type(R.id.et_tel, "13911110003");
		device.click(R.id.spb_save);
		clickDialogButton(R.id.btn_sure);
		device.waitUntil(() -> modify.isFinishing());
		assertEquals("手机号修改完成", Device.toast());
		// Back on the list, the waitUntil allows for the list reloading before the new phone
		// appears.
		device.back(list);
		device.waitUntil(() -> shown(rows).get(1).equals("运单号： YT2000000003 手机号： 13911110003"));

		swipeAndChoose(rows, 2, "删除");
		assertEquals("您确定要删除？", dialogText());
		// In this dialog the button with id btn_cancel goes on with the delete, as the toast that
		// follows shows.
		clickDialogButton(R.id.btn_cancel);
		device.waitUntil(() -> "删除成功！".equals(Device.toast()));
		device.waitUntil(() -> shown(rows).size() == 4);
		assertEquals(List.of("2025-06-15", "运单号： YT2000000003 手机号： 13911110003", "2025-06-12",
				"运单号： YT2000000001 手机号： 13900000001"), shown(rows));
		assertNull(stored("YT2000000002"));
		// A date header has its line above it; a parcel's row has none.
		for (int i = 0; i < rows.getChildCount() - 1; i++) {
			assertEquals(rows.getChildAt(i).findViewById(R.id.tv_time).isShown(), rows.getChildAt(i).findViewById(R.id.vw_line).isShown());
		}

		device.click(R.id.iv_rightImage);
		assertEquals(PreExpressSearchActivity_.class, device.follow().getClass());
	}

	@Test
	public void searchOffersPhonesAndCodes_listsTheChosenRecords_returns101AfterADelete() throws Exception {
		Activity list = openList();
		device.click(R.id.iv_rightImage);
		Activity search = device.follow();
		ListView rows = rows(search);

		// A phone prefix offers every matching phone; picking index 1 lists only that parcel under
		// its date header.
		search(search, "1390000000");
		choose(List.of("13900000003", "13900000002", "13900000001"), 1);
		device.waitUntil(() -> shown(rows).equals(List.of("2025-06-15", "运单号： YT2000000002 手机号： 13900000002")));

		search(search, "YT2000000003");
		choose(List.of("YT2000000003"), 0);
		device.waitUntil(() -> shown(rows).equals(List.of("2025-06-15", "运单号： YT2000000003 手机号： 13900000003")));
		swipeAndChoose(rows, 1, "删除");
		clickDialogButton(R.id.btn_cancel);
		device.waitUntil(() -> "删除成功！".equals(Device.toast()));
		// Deleting the only result leaves the search list empty.
		assertEquals(List.of(), shown(rows));

		search.onBackPressed();
		// Leaving the search after a delete sets result code 101; the list shown afterwards holds
		// 4 entries.
		assertEquals(101, shadowOf(search).getResultCode());
		device.back(list);
		device.waitUntil(() -> shown(rows(list)).size() == 4);
		assertEquals(List.of("2025-06-15", "运单号： YT2000000002 手机号： 13900000002", "2025-06-12",
				"运单号： YT2000000001 手机号： 13900000001"), shown(rows(list)));
	}

	@Test
	public void searchScrolledToTheBottomAppendsItsNextPage() throws Exception {
		// Adds 11 records, for i from 10 to 20; the two-digit i makes codes such as YT2200000010
		// and minutes 10 to 20.
		for (int i = 10; i <= 20; i++) {
			JSONObject pre = new JSONObject(true);
			pre.put("account", "13800000001");
			pre.put("exp_code", "YT22000000" + i);
			pre.put("receiver_tel", "13955550000");
			pre.put("prestored_time", "2025-06-16 08:" + i + ":00");
			Device.stored("preParcels").add(pre);
		}
		device.login("13800000001", "123456");
		Activity search = device.open(PreExpressSearchActivity_.intent(device.app).get());
		ListView rows = rows(search);
		search(search, "1395555");
		choose(List.of("13955550000"), 0);
		// The test expects 12 adapter items before scrolling and one more once the end of the list
		// is reached.
		device.waitUntil(() -> rows.getAdapter().getCount() == 12);

		// The finger drags the list up to its end.
		float x = rows.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// Twenty moves of 100 px each drag the finger 2000 px up from near the bottom, 100 ms
		// apart; the up event comes at 2200 ms.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, rows.getHeight() - 10, 0));
		for (int i = 1; i <= 20; i++) {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, rows.getHeight() - 10 - i * 100, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, rows.getHeight() - 2010, 0));
		device.waitUntil(() -> rows.getAdapter().getCount() == 13);
		// Index 11, the item after the first 11, is the code with the earliest time, 08:10.
		assertEquals("YT2200000010", ((PreExpressObj) rows.getAdapter().getItem(11)).getExp_code());
	}

	/** Types the text into the search field and presses the keyboard's search key. */
	private void search(Activity search, String text) {
		device.type(R.id.et_search, text);
		((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The choices appear in a popup window, so the wait ends once the latest popup is showing.
		device.waitUntil(() -> shadowOf(device.app).getLatestPopupWindow() != null
				&& shadowOf(device.app).getLatestPopupWindow().isShowing());
	}

	/** Checks the choices the search offers and taps one. */
	private void choose(List<String> offered, int chosen) {
		ListView choices = (ListView) shadowOf(device.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_item);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			// Each choice's view is built straight from the adapter with no convertView, which
			// reads every item, including those not laid out.
			texts.add(text(choices.getAdapter().getView(i, null, choices), R.id.tv_number));
		}
		// The offered texts must match in both content and order.
		assertEquals(offered, texts);
		choices.performItemClick(null, chosen, chosen);
	}
}

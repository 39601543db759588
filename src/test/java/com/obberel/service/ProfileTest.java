/*
 * Exercises the account screens under Robolectric against a backend started for each test:
 * personal information and its daily limit on changing sex, the certification form with a company
 * chosen from a list and a photo from the album or the camera, the certification details, and the
 * picture viewer's paging, pinch zoom and long-press save. Screens are walked by clicking on
 * device.current and following started activities, and a sub-screen's result is handed back by
 * hand through receiveResult. Pictures are small JPEGs drawn with java.awt, and Gallery serves
 * them as MediaStore rows. Static values are cleared around each test so that a change count or a
 * pending photo path from one test does not carry over to the next.
 */
package com.obberel.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantURL;
import com.obberel.service.constant.SpConstant;
import com.obberel.service.libs.photopicker.activity.ImageBucketChooseActivity;
import com.obberel.service.libs.photopicker.util.ImageConstants;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.module.account.ChooseCompanyActivity_;
import com.obberel.service.module.account.PersonalInformationActivity_;
import com.obberel.service.module.account.UserCertificationShowActivity_;
import com.obberel.service.module.body.ImagePagerActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.SpecialLinearLayout;
import com.obberel.service.widget.imagezoom.GestureImageView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Personal information, certification, its details and the picture viewer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * The Device the current test acts on; device.current tracks its screen on show.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
		// A new device has no count of today's changes.
		SpConstant.spConstant = null;
	}

	@After
	public void tearDown() {
		// Nor does it remember the photo the camera was taking here.
		ImageConstants.TAKE_PHOTO_PAHT = "";
	}

	/** The device's picture library: MediaStore's rows for the pictures on the device. */
	public static class Gallery extends Device.Provider {
		/**
		 * Paths are added by a test after the provider is registered.
		 */
		final List<String> pictures = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String picture : pictures) {
				rows.addRow(new Object[] { picture });
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** Writes a small JPEG picture of an ID card to the file. */
	static File picture(File file) throws Exception {
		// An 80x50 RGB image with a blue 20x25 rectangle at (5,5).
		BufferedImage image = new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB);
		Graphics card = image.getGraphics();
		card.setColor(Color.BLUE);
		card.fillRect(5, 5, 20, 25);
		// Parent directories such as DCIM/Camera are created first so the write has somewhere to
		// go.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		// Returns the same file, so a call can be wrapped around a new File(...).
		return file;
	}

	/** Logs in and taps the entry with this id on the account tab; returns the screen it opens. */
	private Activity fromAccountTab(String account, int entry) {
		device.login(account, "123456");
		// rb_me switches to the account tab; the idle afterwards lets the opened screen load.
		device.click(R.id.rb_me);
		device.click(entry);
		Activity next = device.follow();
		device.idle(100);
		return next;
	}

	/** Taps a row of the bottom dialog on show. */
	private void pick(int position) {
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list);
		// The position is the row's index in the dialog's list; idling 300 ms lets the choice take
		// effect.
		choices.performItemClick(null, position, 0);
		device.idle(300);
	}

	/** The screen closes with the result it set, which the screen that opened it receives. */
	private void back(Activity opener, Activity opened) {
		assertTrue(opened.isFinishing());
		// The opened screen's own intent is passed as the request intent, along with the result
		// code and intent it set.
		shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
		// Later clicks and text reads go to the opener from here on.
		device.current = opener;
		device.idle(100);
	}

	private String text(int id) {
		View view = device.current.findViewById(id);
		// SpecialLinearLayout rows are read by their right-hand text, and any other view is read
		// as a TextView.
		return view instanceof SpecialLinearLayout ? ((SpecialLinearLayout) view).getRightText()
				: ((TextView) view).getText().toString();
	}

	private boolean shown(int id) {
		return device.current.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The URLs of the picture viewer that the app starts next. */
	private List<String> nextViewer() {
		// This consumes the next started activity, so each call reads the next viewer started
		// after the one before.
		Intent viewer = shadowOf(device.app).getNextStartedActivity();
		assertEquals(ImagePagerActivity_.class.getName(), viewer.getComponent().getClassName());
		return viewer.getStringArrayListExtra("imageUrls");
	}

	@Test
	public void personalInformationShowsTheUser_andChangesTheSex() {
		assertEquals(PersonalInformationActivity_.class, fromAccountTab("13800000001", R.id.my_rela).getClass());
		assertEquals("张三", text(R.id.et_nickName));
		assertEquals("13800000001", text(R.id.sll_phoneNumber));
		assertEquals("女", text(R.id.sll_sex));
		assertEquals("已认证", text(R.id.sll_certification));

		device.click(R.id.sll_sex);
		// Row 0 is the sex shown as "男", saved as "0".
		pick(0);
		device.waitUntil(() -> "保存成功".equals(Device.toast()));
		assertEquals("男", text(R.id.sll_sex));
		assertEquals("0", BaseApplication.getUserInfo().getSex());

		device.click(R.id.sll_certification);
		assertEquals(UserCertificationShowActivity_.class, device.follow().getClass());
		device = new Device();
		// A new Device launching to the main screen still sees sex "0", so the change is kept
		// beyond the screen's own state.
		device.launch();
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
		assertEquals("0", BaseApplication.getUserInfo().getSex());
	}

	@Test
	public void sexChangesThreeTimesADay() {
		fromAccountTab("13800000001", R.id.my_rela);
		for (int i = 0; i < 3; i++) {
			device.click(R.id.sll_sex);
			// The picks alternate 0, 1, 0, so the third save leaves the sex at 0.
			pick(i % 2);
			device.waitUntil(() -> "保存成功".equals(Device.toast()));
			// The toast is reset so the next wait cannot be satisfied by this save's toast.
			ShadowToast.reset();
		}
		device.click(R.id.sll_sex);
		pick(1);
		// The fourth change is refused with a toast, and both the screen and the stored user keep
		// sex "0".
		assertEquals("一天只能修改三次哦！", Device.toast());
		assertEquals("男", text(R.id.sll_sex));
		assertEquals("0", BaseApplication.getUserInfo().getSex());
	}

	@Test
	public void uncertifiedUserCertifiesWithAPhotoFromTheAlbum_andReachesTheMainScreen() throws Exception {
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/idcard.jpg"));
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY).pictures.add(photo.getPath());
		// Logging in as the uncertified account lands on the certification screen.
		Activity certify = device.login("13800000002", "123456");

		device.click(R.id.tv_uploadHint);
		assertEquals(WebActivity_.class, device.follow().getClass());
		assertEquals("上传说明", text(R.id.tv_Title));
		// Following the help page moved device.current, so it is set back to the form.
		device.current = certify;

		device.click(R.id.sll_company);
		Activity choose = device.follow();
		assertEquals(ChooseCompanyActivity_.class, choose.getClass());
		ListView companies = ((PullToRefreshListView) choose.findViewById(R.id.cc_lv)).getListView();
		// The full company list has 6 entries; typing a name filters it down to one.
		device.waitUntil(() -> companies.getAdapter().getCount() == 6);
		device.type(R.id.cc_edit, "圆通");
		assertEquals(1, companies.getAdapter().getCount());
		companies.performItemClick(null, 0, 0);
		back(certify, choose);
		assertEquals("圆通速递", text(R.id.sll_company));

		device.type(R.id.set_name, "李四");
		// The ID number has 17 characters and is rejected; the 18-character one with X passes that
		// check and reaches the missing-picture check.
		device.type(R.id.set_id_card, "44030119920202345");
		device.click(R.id.btn_submit);
		assertEquals("请输入正确的身份证号码", Device.toast());
		device.type(R.id.set_id_card, "44030119920202345X");
		device.click(R.id.btn_submit);
		assertEquals("请选择需要上传的图片", Device.toast());

		device.click(R.id.tv_uploadPic);
		// Row 1 opens the album; bucket 0 and its first image are chosen and then confirmed with
		// the right-hand text.
		pick(1);
		Activity album = device.follow();
		assertEquals(ImageBucketChooseActivity.class, album.getClass());
		((ListView) album.findViewById(R.id.pa_bucket_list)).performItemClick(null, 0, 0);
		device.idle(100);
		GridView grid = (GridView) album.findViewById(R.id.pa_image_grid);
		grid.getChildAt(0).findViewById(R.id.image).performClick();
		album.findViewById(R.id.tv_rightText).performClick();
		back(certify, album);
		assertTrue(shown(R.id.iv_uploadPic));
		device.click(R.id.iv_uploadPic);
		assertEquals("file://" + photo.getPath(), nextViewer().get(0));

		device.click(R.id.btn_submit);
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
		assertEquals("我们已收到申请，请耐心等待", Device.toast());
		// Submitting returns to the main screen with certification status "0".
		assertEquals("0", BaseApplication.getUserInfo().getCertificationstatus());

		device.click(R.id.rb_me);
		assertEquals("认证中", text(R.id.tv_ceti));
		device.click(R.id.tv_ceti);
		device.follow();
		device.waitUntil(() -> "李四".equals(text(R.id.tv_name)));
		assertEquals("圆通速递", text(R.id.tv_commany));
		assertEquals("44030119920202345X", text(R.id.tv_ID_card));
		device.click(R.id.iv_img);
		try (InputStream stored = new URL(nextViewer().get(0)).openStream()) {
			// The picture the backend now serves has the same bytes as the file that was picked.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.readAllBytes());
		}
	}

	/** In the start's graphics mode, which decodes the photo's file natively. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPhotoIsShown_previewed_andDeleted() throws Exception {
		Activity certify = device.login("13800000002", "123456");
		device.click(R.id.tv_uploadPic);
		pick(0);
		// Row 0 starts the system camera for a result, with the file it should write in
		// EXTRA_OUTPUT.
		IntentForResult camera = shadowOf(certify).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()));
		// The test plays the camera: it writes the picture to that path and returns RESULT_OK with
		// no data.
		shadowOf(certify).receiveResult(camera.intent, Activity.RESULT_OK, null);
		device.waitUntil(() -> shown(R.id.iv_uploadPic));
		// The camera intent is cleared so nextViewer reads the viewer's intent.
		shadowOf(device.app).clearNextStartedActivities();

		device.click(R.id.iv_uploadPic);
		String shown = nextViewer().get(0);
		// The picture shown is a compressed copy whose file name begins with compress_, in the
		// same directory as the photo.
		assertTrue(shown.startsWith("file://" + new File(output.getPath()).getParent() + "/compress_"));
		assertTrue(new File(shown.substring(7)).isFile());

		device.click(R.id.iv_delete);
		assertTrue(shown(R.id.tv_uploadPic));
		// Deleting hides the picture and its delete button and shows the upload hint again.
		assertFalse(shown(R.id.iv_uploadPic) || shown(R.id.iv_delete));
	}

	@Test
	public void certificationDetailsShowTheCompany_name_IDNumber_andThePhoto() {
		assertEquals(UserCertificationShowActivity_.class, fromAccountTab("13800000001", R.id.tv_ceti).getClass());
		device.waitUntil(() -> "张三".equals(text(R.id.tv_name)));
		assertEquals("顺丰速运", text(R.id.tv_commany));
		assertEquals("440301199001011234", text(R.id.tv_ID_card));

		device.click(R.id.iv_img);
		assertEquals(ImagePagerActivity_.class, device.follow().getClass());
		// The viewer gets BASE_URL with "//files/idcard.png" appended, double slash included.
		assertEquals(ConstantURL.BASE_URL + "//files/idcard.png", device.current.getIntent().getStringArrayListExtra("imageUrls").get(0));
		GestureImageView image = (GestureImageView) device.current.findViewById(R.id.iv_item);
		device.waitUntil(() -> image.getDrawable() != null);
	}

	/** The picture of the page on show, once loaded. */
	private GestureImageView page(ViewPager pager) {
		// The pager is idled first so its scroll has settled before the page on show is looked
		// for.
		device.idle(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page on show is the child whose left edge matches the pager's scroll position.
			if (page.getLeft() == pager.getScrollX()) {
				GestureImageView image = (GestureImageView) page.findViewById(R.id.iv_item);
				device.waitUntil(() -> image.getDrawable() != null);
				return image;
			}
		}
		throw new AssertionError("no page on show");
	}

	/** A touch on the picture with one finger, or two, at these x (all at mid-height). */
	private static void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0 to n-1 in the order of xs, and every pointer is a finger at
			// mid-height with pressure and size 1.
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = view.getHeight() / 2f;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// One event carries all the pointers; for POINTER_DOWN and POINTER_UP the action already
		// holds the pointer index.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float scale(GestureImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// Zoom is read as the image matrix's horizontal scale.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void pictureViewerPages_zooms_andSavesOnALongPress() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(Device.backend.url() + "/files/banner1.png");
		urls.add(Device.backend.url() + "/files/idcard.png");
		Intent intent = new Intent(device.app, ImagePagerActivity_.class);
		intent.putStringArrayListExtra("imageUrls", urls);
		// Position 1 opens on the second URL; its page is loaded before switching to page 0.
		intent.putExtra("position", 1);
		device.open(intent);
		ViewPager pager = (ViewPager) device.current.findViewById(R.id.vp_image_pager);
		assertEquals(1, pager.getCurrentItem());
		page(pager);
		pager.setCurrentItem(0);
		GestureImageView image = page(pager);

		float fit = scale(image);
		float mid = image.getWidth() / 2f;
		touch(image, MotionEvent.ACTION_DOWN, mid - 50);
		// The second finger, index 1, lands 100 px from the first, and the moves spread the two to
		// 200, 250 and 300 px apart.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - 50, mid + 50);
		for (int spread = 100; spread <= 150; spread += 25) {
			touch(image, MotionEvent.ACTION_MOVE, mid - spread, mid + spread);
		}
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - 150, mid + 150);
		touch(image, MotionEvent.ACTION_UP, mid - 150);
		// Spreading the fingers must leave the picture scaled above its fitted scale.
		assertTrue(scale(image) > fit);

		touch(image, MotionEvent.ACTION_DOWN, mid);
		// Holding past the long-press timeout opens the save dialog, whose row 0 saves the
		// picture.
		device.idle(ViewConfiguration.getLongPressTimeout() + 200);
		pick(0);
		device.waitUntil(() -> Device.toast() != null && Device.toast().startsWith("图片保存至"));
		// The toast is a 5-character prefix followed by the saved file's path.
		assertTrue(new File(Device.toast().substring(5)).isFile());
	}

	@Test
	public void twoPicturesSavedBeforeTheFirstSaveRunsAreBothSaved() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(Device.backend.url() + "/files/banner1.png");
		urls.add(Device.backend.url() + "/files/idcard.png");
		device.open(new Intent(device.app, ImagePagerActivity_.class).putStringArrayListExtra("imageUrls", urls));
		ViewPager pager = (ViewPager) device.current.findViewById(R.id.vp_image_pager);
		// Neither save starts before both are asked for.
		List<Runnable> saves = new ArrayList<Runnable>();
		// Tasks given to the executor are collected rather than run, so both saves are queued
		// before either runs.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		for (int item = 0; item < 2; item++) {
			pager.setCurrentItem(item);
			GestureImageView image = page(pager);
			touch(image, MotionEvent.ACTION_DOWN, image.getWidth() / 2f);
			device.idle(ViewConfiguration.getLongPressTimeout() + 200);
			pick(0);
		}
		List<String> saved = new ArrayList<String>();
		for (Runnable save : saves) {
			save.run();
			device.idle(100);
			// Each save is run in turn, and the path in its toast is recorded.
			saved.add(Device.toast().substring(5));
		}
		assertEquals(2, saves.size());
		// The two saves must write to different, existing files.
		assertFalse(saved.get(0).equals(saved.get(1)));
		assertTrue(new File(saved.get(0)).isFile() && new File(saved.get(1)).isFile());
	}
}

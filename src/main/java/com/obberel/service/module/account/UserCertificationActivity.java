/*
 * Collects a real name, an ID card number and one photo for identity verification, then uploads
 * them together. initView wires the listeners and queries the server for a stored reason, which is
 * shown in the error hint. The photo comes from a bottom dialog that starts a camera or album
 * pick, and the result returns through onActivityResult to showPhoto, which records mPicPath. The
 * two text flags and mPicPath are shared by every text listener and photo change, and each change
 * calls updateButtonState. Submit runs checkText before toUploadFile, because the upload sends the
 * mName and mIdCard that checkText stores.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.constant.PublicRequestUtils;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.libs.photopicker.util.CutPhotoUtil;
import com.obberel.service.libs.photopicker.util.ImageConstants;
import com.obberel.service.libs.photopicker.util.TakePhoneToolUtil;
import com.obberel.service.libs.photopicker.widget.PopupWindows;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.body.ImagePagerActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 实名认证页面
 */
@EActivity(R.layout.activity_account_certification)
public class UserCertificationActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.set_name)
	SpecialLLWithEditText setName;
	@ViewById(R.id.set_id_card)
	SpecialLLWithEditText setIdCard;

	@ViewById(R.id.iv_uploadPic)
	ImageView ivUploadPic;
	@ViewById(R.id.tv_uploadPic)
	TextView tvUploadPic;

	@ViewById(R.id.iv_delete)
	ImageView ivDelete;
	@ViewById(R.id.tv_uploadHint)
	TextView tvUploadHint;

	@ViewById(R.id.btn_submit)
	SpecialButton btnSubmit;

	@ViewById(R.id.tv_error_hint)
	TextView tvErrorHint;

	/**
	 * Hold the isNull flag last reported by each text field; starting at true keeps the submit
	 * button in its default style until both fields have reported text.
	 */
	private boolean mIsName = true;
	private boolean mIsIdCard = true;

	private String mName;
	private String mIdCard;
	/**
	 * Local path of the chosen photo, empty after a delete; it gates the submit button, the last
	 * check in checkText and the file sent by toUploadFile.
	 */
	private String mPicPath;

	private ArrayList<String> picPaths;
	/**
	 * Option labels for the bottom dialog, refilled on every getDialog call.
	 */
	List<String> mlist=new ArrayList<String>();

	private RequestTaskManager manager;

	@AfterViews void initView() {
		manager = new RequestTaskManager();

		this.setBackListener(imgBack, 0);

		tag = 1;
		setTitle("实名认证");

		ivUploadPic.setOnClickListener(this);
		tvUploadPic.setOnClickListener(this);
		tvUploadHint.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ivDelete.setOnClickListener(this);

		// The button starts in its default colour; updateButtonState changes this only once every
		// input is present.
		btnSubmit.setBackGround(R.color.btndefault, R.color.btndefault);

		setName.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				mIsName = isNull;

				updateButtonState();
			}
		});

		setIdCard.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				mIsIdCard = isNull;

				updateButtonState();
			}
		});

		queryInfoRequest();
		// If a photo path is already recorded, replay the picker result with request code 0 and
		// RESULT_OK. The callback then displays that photo.
		if (!TextUtils.isEmpty(ImageConstants.TAKE_PHOTO_PAHT)) {
			PopupWindows.getList(0, RESULT_OK, null, new ArrayList<String>(), UserCertificationActivity.this,
					new CutPhotoUtil.onCutPhotoUtil() {

						@Override
						public void back(String path) {
							showPhoto(path);
						}
					});
		}

	}

	/**
	 * 更新提交按钮状态
	 */
	private void updateButtonState() {

		// The button switches only when both fields are non-empty and a photo is set; any missing
		// input puts it back to the default colour.
		if (!mIsName && !mIsIdCard && !CommonFunction.isEmpty(mPicPath)) {
			btnSubmit.setIsNeedCheck(false);
		} else {
			btnSubmit.setBackGround(R.color.btndefault, R.color.btndefault);
		}
	}

	/**
	 * Returns the first failing rule's message, or null when all pass. It also copies the field
	 * texts into mName and mIdCard, which toUploadFile sends, so it must run first. An empty ID
	 * number and a malformed one give the same message.
	 */
	private String checkText() {

		mName = setName.getText();
		mIdCard = setIdCard.getText();

		String hintInfo = null;
		if (CommonFunction.isEmpty(mName)) {
			hintInfo = "真实姓名不能为空";
		} else if (CommonFunction.isEmpty(mIdCard)) {
			hintInfo = "请输入正确的身份证号码";
		} else if (!CommonFunction.isIdCardNo(mIdCard)) {
			hintInfo = "请输入正确的身份证号码";
		} else if (CommonFunction.isEmpty(mPicPath)) {
			hintInfo = "请选择需要上传的图片";
		}

		return hintInfo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that reaches the activity hides the soft keyboard before normal handling.
		CommonFunction.isHideKeyboard(tvErrorHint, context);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_uploadPic:
		case R.id.tv_uploadPic:

			// With no photo yet this opens the picker; otherwise the photo is previewed full
			// screen as a one-item list at position 0.
			if (CommonFunction.isEmpty(mPicPath)) {
				getDialog();
			} else {
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add("file://" + mPicPath);

				Intent intent = new Intent(context, ImagePagerActivity_.class);
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("imageUrls", urlList);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
			break;
		case R.id.iv_delete:
			// Clearing the path and restoring the add icon makes the submit checks fail again
			// until a new photo is chosen.
			mPicPath = "";
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_pic);
			ivUploadPic.setImageBitmap(bm);

			ivDelete.setVisibility(View.GONE);

			updateButtonState();
			break;
		case R.id.tv_uploadHint:

			UserInfo userInfo = UserInfo.getUserInfo(context);

			// Each link of the chain is checked, so a missing user or explain entry shows a toast
			// instead of opening an empty page.
			if (userInfo == null || userInfo.getExplain() == null
					|| CommonFunction.isEmpty(userInfo.getExplain().getUpload())) {
				ToastUtil.show(context, "暂未获取到版本说明地址");
			} else {
				WebActivity_.intent(context).url(userInfo.getExplain().getUpload()).title("上传说明").type("3").start();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}

			break;
		case R.id.btn_submit:
			// 实名资料上传
			String result = checkText();
			if (CommonFunction.isEmpty(result)) {
				toUploadFile();
			} else {
				ToastUtil.show(context, result);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// A new list is passed on every result; the photo may come back through the callback or as
		// the first returned path, and both routes end in showPhoto.
		picPaths = new ArrayList<String>();
		picPaths = (ArrayList<String>) PopupWindows.getList(requestCode, responseCode, data, picPaths, UserCertificationActivity.this,
				new CutPhotoUtil.onCutPhotoUtil() {

					@Override
					public void back(String path) {
						showPhoto(path);
					}
				});
		if (!CommonFunction.isEmpty(picPaths) && picPaths.size() > 0) {

			showPhoto(picPaths.get(0));
		}
	}

	void showPhoto(String pic) {
		// An empty path is ignored, so the previous photo and the delete button stay as they were.
		if (!TextUtils.isEmpty(pic)) {
			mPicPath = pic;
			ImageLoader.getInstance().displayImage("file://" + mPicPath, ivUploadPic);
			updateButtonState();

			ivDelete.setVisibility(View.VISIBLE);
		}
	}

	public void queryInfoRequest() {
		// The stored phone number identifies the user and is sent under the key name; it defaults
		// to an empty string when nothing is stored.
		String phone = util.getData("user_phone", "").toString();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", phone);
		manager.requestDataByPost(context, true, "/EboxCI/website/getUserInfo.do", "queryInfoRequest", values,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String value) {
						String error = null;

						// Only a non-empty reason is shown; a failed request leaves the hint
						// unchanged.
						if (!CommonFunction.isEmpty(result.toString())) {
							JSONObject json = JSONObject.parseObject(result.toString());
							error = (String) json.get("reason");
							if (!CommonFunction.isEmpty(error)) {
								showUploadError(error);
							}
						}
					}

					@Override
					public void onFailure(Object result) {
					}
				});
	}

	private void toUploadFile() {
		String phone = util.getData("user_phone", "").toString();
		String url = "/EboxCI/app/upload.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", phone);
		params.put("description", mName);
		params.put("idnumber", mIdCard);
		// The photo goes into the parameter map as a File next to the text fields.
		File file = new File(mPicPath);
		params.put("image", file);
		manager.requestDataByPost(context, url, "Upload", params, new MyRequestHandler() {

			@Override
			public void onSuccess(Object result, String value) {

				ToastUtil.show(context, "上传成功");
				// 上传成功后重新登录以刷新用户信息
				PublicRequestUtils request = new PublicRequestUtils(manager, context);
				// The stored password is decrypted with the phone as key, then used to log in
				// again. The activity finishes without waiting for that login to complete.
				String mPwd = util.getData("user_pwd", "").toString();
				mPwd = CryptUtil.enOrDecrypt(context, mPwd, phone, Cipher.DECRYPT_MODE);
				request.loginRequest(phone, mPwd);

				finishActivity();
			}

			@Override
			public void onFailure(Object result) {

				// The failure result is shown as given and the page stays open for another try.
				ToastUtil.show(context, result.toString());
			}
		});
	}

	private void showUploadError(String errorInfo) {
		tvErrorHint.setText(errorInfo);
		tvErrorHint.setVisibility(View.VISIBLE);
	}
	void getDialog(){
		mlist.clear();
		mlist.add("拍照");
		mlist.add("从手机相册选择");
		DialogBottomChoose.ItemClickListener lis=new DialogBottomChoose.ItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				// Item 0 takes a photo and item 1 picks from the album; the camera check runs
				// after the picker is opened and only adds a toast asking for permission.
				if(postion==0){
					new PopupWindows(context,1,0,0);
					if(!TakePhoneToolUtil.isCameraCanUse()){
						ToastUtil.show(context, "请前往设置获取权限");
					}
				}else if(postion==1){
					new PopupWindows(context,1,0,1);
				}
			}
		};
		DialogBottomChoose dialog=new DialogBottomChoose(context,lis,mlist);
		dialog.showDialog();
	}
	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

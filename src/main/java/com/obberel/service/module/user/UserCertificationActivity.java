/*
 * Collects identity details for account certification: an express company chosen on a separate
 * page, a real name, an ID card number and one photo from the camera or gallery. Each change
 * re-runs updateButtonState, which only changes the submit button's look; the submit click itself
 * runs checkText and posts the data through HttpForServer only when no message comes back. The
 * server reply arrives on the activity's Handler. On success it logs in again with the same
 * handler, and a FLAG_LOGIN answer opens the main page in a cleared task.
 */
package com.obberel.service.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.photopicker.util.CutPhotoUtil;
import com.obberel.service.libs.photopicker.util.ImageConstants;
import com.obberel.service.libs.photopicker.util.TakePhoneToolUtil;
import com.obberel.service.libs.photopicker.widget.PopupWindows;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.module.account.ChooseCompanyActivity_;
import com.obberel.service.module.body.ImagePagerActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 账号认证-提交信息
 * 
 */
@EActivity(R.layout.activity_certification)
public class UserCertificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Login password handed over by the opening page; after a successful submission it is stored
     * only if BaseApplication holds no password yet.
     */
    @Extra
    String LoginPwd;
    @ViewById(R.id.set_name)
    SpecialLLWithEditText setName;
    @ViewById(R.id.set_id_card)
    SpecialLLWithEditText setIdCard;
    @ViewById(R.id.sll_company)
    SpecialLinearLayout sllCompany;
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
    
    /**
     * mPicPath is the local file path of the chosen photo and companyId the id returned by the
     * company page; an empty value in either keeps the form incomplete.
     */
    private String mName, mIdCard;
    private String companyId, mPicPath;
    /**
     * True while the matching field is empty; they start true because the fields start blank.
     */
    private boolean mIsName = true;
    private boolean mIsIdCard = true;
    /**
     * 照片路径
     */
    private ArrayList<String> picPaths;
    
	/**
	 * Option labels for the bottom dialog; getDialog clears and refills it, so repeated opens do
	 * not duplicate entries.
	 */
	private List<String> mlist = new ArrayList<>();
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
            	ToastUtil.show("我们已收到申请，请耐心等待");
            	if(TextUtils.isEmpty(BaseApplication.getPassword())){
					BaseApplication.setPassword(LoginPwd);
				}
            	// The same handler is passed, so the login reply arrives here as FLAG_LOGIN and
            	// opens the main page.
            	HttpForServer.getInstance().login(true, context, handler);
            } else if(msg.what == ConstantFlag.FLAG_LOGIN){
            	// NEW_TASK with CLEAR_TASK drops the login and certification pages, leaving the
            	// main page alone in the task.
            	MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            	overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    };

    private void uploadUserInfo() {
        // Sends the values captured by the last checkText call, so checkText must run first; the
        // reply comes back on handler.
        HttpForServer.getInstance().uploadapp(mName, mIdCard, mPicPath, companyId, context, handler);
    }

    @AfterViews
    void initView() {
        setBackListener(imgBack, 0);
        setTitle("完善认证信息");
        ivUploadPic.setOnClickListener(this);
        tvUploadPic.setOnClickListener(this);
        tvUploadHint.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        sllCompany.setOnClickListener(this);

        btnSubmit.setBackGround(R.color.btndefault, R.color.btndefault);

        setName.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String value, boolean isEmpty) {
                mIsName = isEmpty;
                updateButtonState();
            }
        });

        setIdCard.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String value, boolean isEmpty) {
                mIsIdCard = isEmpty;
                updateButtonState();
            }
        });
        
      // 已有拍照路径时取回照片
        if(!TextUtils.isEmpty(ImageConstants.TAKE_PHOTO_PAHT)){
        	// Picks up a camera photo path already held in ImageConstants. With resultCode
        	// RESULT_OK, getList treats it as a successful capture.
        	PopupWindows.getList(0, RESULT_OK, null, new ArrayList<String>(), UserCertificationActivity.this,new CutPhotoUtil.onCutPhotoUtil() {
     			@Override
     			public void back(String path) {
     				showPhoto(path);
     			}
     		});
        }
    }

    private void updateButtonState() {
        // All four inputs must be present: name and ID text, a photo path and a company id. For
        // example, a filled form whose photo was deleted falls back to the default colours.
        if (!mIsName && !mIsIdCard && !CommonFunction.isEmpty(mPicPath) && !CommonFunction.isEmpty(companyId)) {
            btnSubmit.setIsNeedCheck(false);
        } else {
            btnSubmit.setBackGround(R.color.btndefault, R.color.btndefault);
        }
    }

    /**
     * Re-reads the name and ID texts, then returns the first failing message in this order:
     * company, name, empty ID, ID format, photo. Null means every check passed; an empty ID and a
     * malformed ID give the same message.
     */
    private String checkText() {
        mName = setName.getText();
        mIdCard = setIdCard.getText();
        if (CommonFunction.isEmpty(companyId)) {// 请选择快递公司
            return "请选择快递公司";
        } else if (CommonFunction.isEmpty(mName)) {// 真实姓名不能为空
            return "真实姓名不能为空";
        } else if (CommonFunction.isEmpty(mIdCard)) {// 请输入身份证号码
            return "请输入正确的身份证号码";
        } else if (!CommonFunction.isIdCardNo(mIdCard)) {
            return "请输入正确的身份证号码";
        } else if (CommonFunction.isEmpty(mPicPath)) {// 请选择需要上传的图片
            return "请选择需要上传的图片";
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sll_company:
                // Request code 1002 is matched in onActivityResult to read the chosen company's id
                // and name.
                ChooseCompanyActivity_.intent(context).startForResult(1002);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.iv_uploadPic:
            case R.id.tv_uploadPic:
            	// With no photo yet, the click opens the camera/gallery chooser. Once a photo
            	// exists, the same click shows it full screen instead, as a one-item list at
            	// position 0.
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
            	// Clearing the path, swapping the preview back for the upload prompt and
            	// re-checking returns the submit button to its default colours.
            	mPicPath = "";
            	ivUploadPic.setVisibility(View.GONE);
            	ivDelete.setVisibility(View.GONE);
            	tvUploadPic.setVisibility(View.VISIBLE);
            	updateButtonState();
                break;
            case R.id.tv_uploadHint:
            	UmengUtil.onEvent(context, "certification_instroduction");
                // Opens the upload instructions in the in-app web page.
                WebActivity_.intent(context).url("http://help.example/wenzhang/shangchuan.html").title("上传说明").type("3").start();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.btn_submit:
            	UmengUtil.onEvent(context, "certification_button");
                String result = checkText();
                // An empty result means every check passed; otherwise the first failure message is
                // shown and nothing is sent.
                if (CommonFunction.isEmpty(result)) {
                    uploadUserInfo();
                } else {
                    ToastUtil.show(result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1001 && resultCode == RESULT_OK){
        	// 此请求码的结果在这里不做处理
        }else if(requestCode == 1002 && resultCode == RESULT_OK){
        	// A 1002 result without data leaves the previous company untouched.
        	if(data != null){
        		companyId = data.getStringExtra("id");
        		sllCompany.setRightText(data.getStringExtra("name"), 3);
        	}
        }else{
        	// Every other result, including a non-OK 1002 or 1001, goes to the photo picker
        	// helper. The helper may report a path through the callback or return a list, and the
        	// first list entry is shown.
        	picPaths = new ArrayList<String>();
    		picPaths = (ArrayList<String>) PopupWindows.getList(requestCode, resultCode, data, picPaths, UserCertificationActivity.this,new CutPhotoUtil.onCutPhotoUtil() {
    			@Override
    			public void back(String path) {
    				showPhoto(path);
    			}
    		});
    		if(!CommonFunction.isEmpty(picPaths) && picPaths.size()>0){
    			showPhoto(picPaths.get(0));
    		}
        }
    	// Runs for every result, so the button reflects the current company and photo.
    	updateButtonState();
    }

    /**
     * 将照片展示出来
     */
    void showPhoto(String pic){
    	// Empty or null paths are ignored and any previous photo stays.
    	if(!TextUtils.isEmpty(pic)){
    		mPicPath = pic;
			
			ImageLoader.getInstance().displayImage("file://" + mPicPath, ivUploadPic);
			
			// The path is stored before this call, so the button check already sees the photo.
			updateButtonState();
			
			tvUploadPic.setVisibility(View.GONE);
			
			ivUploadPic.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.VISIBLE);
    	}
    }
    
	private void getDialog() {
		mlist.clear() ;
		mlist.add("拍照") ;
		mlist.add("从手机相册选择") ;
		DialogBottomChoose.ItemClickListener listener = new DialogBottomChoose.ItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				// Position 0 is the camera entry and 1 the gallery entry, matching the order in
				// which mlist was filled.
				if (postion == 0) {
					// 拍照
					new PopupWindows(UserCertificationActivity.this.context, 1, 0, 0);
	        		// The camera availability check comes after the picker is created, so a
	        		// blocked camera only adds a toast asking the user to grant permission in
	        		// settings.
	        		if(!TakePhoneToolUtil.isCameraCanUse()){
	        			ToastUtil.show("请前往设置获取权限");
	        		}
				} else if (postion == 1) {
					// 从相册选择图片
					new PopupWindows(UserCertificationActivity.this.context, 1, 0, 1);
				}
			}
		};
		DialogBottomChoose dialog = new DialogBottomChoose(context, listener,
				mlist);
		dialog.showDialog();

	}
}

/*
 * Keeps a single current tip dialog in a static field. Every static showDialog overload funnels
 * into the nine-argument one, which dismisses and drops any previous dialog, builds a new one,
 * wires an optional back-key callback and shows it. Android then runs onCreate: initView finds the
 * widgets, and initData fills them, choosing a two-button row when both cancel and sure texts are
 * non-empty and a single common button otherwise. Each button calls its listener if one is set and
 * otherwise closes the dialog, and the dismiss override clears the static field.
 */
package com.obberel.service.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.service.R;

public class DialogTips extends Dialog implements View.OnClickListener {

	public interface OnClickCancelListener {
		/**
		 * 取消按钮
		 *
		 * @param v
		 */
		void clickCancel(View v);
	}
	public interface OnClickSureListener {
		/**
		 * 确定按钮
		 *
		 * @param v
		 */
		void clickSure(View v);
	}
	public interface OnClickCommListener {
		/**
		 * 中间按钮
		 *
		 * @param v
		 */
		void clickCommon(View v);
	}
	public interface OnBackListener {
		/**
		 * 返回按钮
		 *
		 * @param v
		 */
		void backClick(View v);
	}



	private OnClickCancelListener cancelListener;
	private OnClickSureListener sureListener;
	private OnClickCommListener commListener;

	/**
	 * Captured by the constructor and only applied in initData, which runs from onCreate on first
	 * show.
	 */
	private String title, content, cancelText, sureText;

	private TextView tvTitle, tvContent;

	private LinearLayout llBtns;
	private Button btnCancel, btnSure,btnComm;

	/**
	 * The dialog most recently created by showDialog; it is replaced on each call and set to null
	 * by dismiss or dismissDialog.
	 */
	private static DialogTips dialogTips = null;
	/**
	 * Read by initView as the dialog's cancelable flag. Only the overload taking canCancle writes
	 * it, and because it is static it keeps that value for dialogs later shown through the other
	 * overloads.
	 */
	private static boolean mCanCancel = false;

	private DialogTips(Context context) {
		super(context);
	}

	private DialogTips(Context context, String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener) {
		super(context);
		this.title = title;
		this.content = content;
		this.cancelText = cancelText;
		this.sureText = sureText;

		this.cancelListener = cancelListener;
		this.sureListener = sureListener;
		this.commListener = commListener ;
	}

	/**
	 * 对外调用的showDialog() 方法
	 * @param context
	 * @param title
	 * @param content
	 * @param cancelText
	 * @param sureText
	 */
	public static void showDialog(final Context context , String title, String content, String cancelText, String sureText) {
		showDialog(context, title, content, cancelText, sureText, null, null);
	}

	/**
	 * Single-button form: cancelText is passed as null, so initData hides the two-button row and
	 * labels the common button with sureText.
	 */
	public static void showDialog(final Context context , String title, String content,  String sureText, OnClickCommListener commListener) {
		showDialog(context, title, content, null,sureText, null, null, commListener);
	}

	public static void showDialog(final Context context , String title, String content,  String sureText, OnClickCommListener commListener,boolean canCancle) {
		mCanCancel  = canCancle ;
		showDialog(context, title, content, null,sureText, null, null, commListener);
	}

	public static void showDialog(Context context , String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener) {
		showDialog(context, title, content, cancelText, sureText, cancelListener, sureListener, null);
	}

	public static void showDialog(Context context , String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener) {
		showDialog(context, title, content, cancelText, sureText, cancelListener, sureListener, commListener, null );
	}


	/**
	 * 显示dialog
	 * @param context
	 * @param title
	 * @param content
	 * @param cancelText
	 * @param sureText
	 * @param cancelListener
	 * @param sureListener
	 * @param commListener
	 * @param backListener 返回键取消dialog时的监听
	 *
	 */
	public static void showDialog(Context context , String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener, final OnBackListener backListener ) {
		// Closing the previous dialog first means a new call replaces the old dialog on screen
		// instead of stacking a second one.
		if (null != dialogTips) {
			if (dialogTips.isShowing()) {
				dialogTips.dismiss();
			}
			dialogTips = null;
		}
		// 创建对象
		dialogTips = new DialogTips(context, title, content, cancelText, sureText, cancelListener, sureListener, commListener);

		// The back callback hangs on the cancel event, which a back press only raises while the
		// dialog is cancelable, so with mCanCancel false it does not fire on back; closing through
		// a button does not raise it either.
		if ( null != backListener){
			dialogTips.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					backListener.backClick(null);
				}
			});
		}else{
			dismissDialog();
		}
		// 显示dialog
		dialogTips.show();
	}

	public static void dismissDialog() {
		if (null != dialogTips && dialogTips.isShowing()) {
			dialogTips.dismiss();
			dialogTips = null ;
		}
	}

	/**
	 * However the dialog closes (a button, back, dismissDialog), the static field lets go of it and
	 * of its Activity.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (dialogTips == this) {
			dialogTips = null;
		}
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tips);
		initView();
		initData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		tvTitle = (TextView) findViewById(R.id.tv_Title);
		tvContent = (TextView) findViewById(R.id.tv_Content);

		llBtns = (LinearLayout) findViewById(R.id.ll_btns);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnComm = (Button) findViewById(R.id.btn_common );

		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnComm.setOnClickListener(this);

		setCanceledOnTouchOutside(false);
		setCancelable(mCanCancel);

		Window window = getWindow();
		// A fully transparent window background, so only the layout's own drawables show around
		// the content.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {

		tvTitle.setText(title);
		tvContent.setText(content);
		// content must be non-null. Text with explicit line breaks keeps the layout's gravity;
		// otherwise gravity is picked in a posted runnable, since getLineCount is only known after
		// layout: a sentence that fits one line is centred, and one that wraps to two lines is
		// left-aligned.
		if (!content.contains("\n")) {
			tvContent.post(new Runnable() {
				@Override
				public void run() {
					if (tvContent.getLineCount() > 1) {
						tvContent.setGravity(Gravity.LEFT);
					} else {
						tvContent.setGravity(Gravity.CENTER);
					}
				}
			});
		}

		// For example, texts ("Cancel", "OK") show the two-button row, while (null, "OK") or ("",
		// "OK") hide it and show only the common button reading OK.
		if (!TextUtils.isEmpty(cancelText) && !TextUtils.isEmpty(sureText)) {
			btnComm.setVisibility(View.GONE);
			llBtns.setVisibility(View.VISIBLE);
			btnCancel.setText(cancelText);
			btnSure.setText(sureText);
		} else {
			llBtns.setVisibility(View.GONE);
			btnComm.setVisibility(View.VISIBLE);
			btnComm.setText(sureText);
		}
	}

	/**
	 * These setters swap listeners on a live dialog; onClick reads the fields at click time.
	 */
	public void setCancelListener(OnClickCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setSureListener(OnClickSureListener sureListener) {
		this.sureListener = sureListener;
	}
	public void setCommListener(OnClickCommListener commListener) {
		this.commListener = commListener;
	}

	@Override
	public void onClick(View v) {
		// A button with a listener leaves closing to that listener, so the dialog stays open
		// unless the callback dismisses it; without a listener the button dismisses, which through
		// the override also clears the static field.
		switch (v.getId()) {
			case R.id.btn_cancel:
				if (null != cancelListener) {
					cancelListener.clickCancel(v);
				} else {
					dismiss();
				}
				break;
			case R.id.btn_sure:
				if (null != sureListener) {
					sureListener.clickSure(v);
				} else {
					dismiss();
				}
				break;
			case R.id.btn_common:
				if (null != commListener) {
					commListener.clickCommon(v);
				} else {
					dismiss();
				}
			default:
				break;
		}
	}

}

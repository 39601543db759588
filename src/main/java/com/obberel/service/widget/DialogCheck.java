/*
 * A titled dialog with a text field, an info line and either two buttons (cancel and confirm) or
 * one common button, kept as at most one tracked instance in a static field. Every showDialog
 * overload fills in nulls and ends in the ten-argument one, which closes and drops any tracked
 * dialog, builds a new one and shows it. onCreate then runs initView to bind views and listeners
 * and initData to choose the button layout. Clicks go to the matching listener, a button with no
 * listener just dismisses the dialog, and the confirm listener also receives the field's text.
 */
package com.obberel.service.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.service.R;

/**
 * 弹出的简单输入内容的dialog
 */
public class DialogCheck extends Dialog implements android.view.View.OnClickListener {

    private Button btnSure, btnCancel, btnComm;
    private TextView tvTitle, tvInfo;
    private EditText edContent;
    private ImageView ivDelete;
    private LinearLayout llBtns;
    /**
     * Flags handed to EditText.setInputType, as defined by android.text.InputType.
     */
    private int mInputType;//传进来的输入类型
    //点击取消时的回调
    private OnClickCancelListener cancelListener;
    //点击确定时的回调
    private OnClickSureListener sureListener;
    //点击通用按钮时的回调
    private OnClickCommListener commListener;

    private String title, content, cancelText, sureText;

    /**
     * The dialog last opened by showDialog; dismissDialog and dismiss() clear it.
     */
    private static DialogCheck dialogCheck;

    private DialogCheck(Context context) {
        super(context);
    }

    private DialogCheck(int inputType, Context context, String title, String content, String cancelText,
                        String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener) {
        super(context);
        this.mInputType = inputType;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.cancelListener = cancelListener;
        this.sureListener = sureListener;
        this.commListener = commListener;
    }

    public static void showDialog(int inputType, Context context, String title, String content, String cancelText,
                                  String sureText) {
        showDialog(inputType, context, title, content, cancelText, sureText, null, null);
    }

    
    /**
     * Passes a null cancel text, so initData picks the single common button labelled sureText and
     * wires commListener to it.
     */
    public static void showDialog(int inputType, Context context, String title, String content, String sureText,
                                  OnClickCommListener commListener) {
        showDialog(inputType, context, title, content, null, sureText, null, null, commListener);
    }

    public static void showDialog(int inputType, Context context, String title, String content, String cancelText,
                                  String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener) {
        showDialog(inputType, context, title, content, cancelText, sureText, cancelListener, sureListener, null);
    }

    public static void showDialog(int inputType, Context context, String title, String content, String cancelText,
                                  String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener,
                                  OnClickCommListener commListener) {
        showDialog(inputType, context, title, content,cancelText, sureText, cancelListener,
                sureListener, commListener, null);
    }

    public static void showDialog(int inputType, Context context, String title, String content, String cancelText,
                                  String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener,
                                  OnClickCommListener commListener, OnBackListener backListener) {
        // Only one tracked dialog exists at a time: a showing one is closed before the field is
        // reset and replaced.
        if (dialogCheck != null) {
            if (dialogCheck.isShowing())
                dialogCheck.dismiss();
            dialogCheck = null;
        }
        dialogCheck = new DialogCheck(inputType, context, title, content,cancelText, sureText,cancelListener, sureListener, commListener);
        // With a back listener, cancelling with the back key calls backClick with a null view;
        // touching outside cannot cancel, because initView turns that off.
        if (backListener != null) {
            dialogCheck.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    backListener.backClick(null);
                }
            });
        } else {
            dismissDialog();
        }
        dialogCheck.show();
    }

    public static void dismissDialog() {
        if (dialogCheck != null && dialogCheck.isShowing()) {
            dialogCheck.dismiss();
            dialogCheck = null;
        }
    }

    /**
     * However the dialog closes, the static field lets go of it and of its Activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check keeps a late dismiss of an older instance from clearing the field
        // once it holds a newer one.
        if (dialogCheck == this) {
            dialogCheck = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call stays
        // ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_check);
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_Title);
        edContent = (EditText) findViewById(R.id.ed_content);
        llBtns = (LinearLayout) findViewById(R.id.ll_btns);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnComm = (Button) findViewById(R.id.btn_common);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);

        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnComm.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        edContent.setInputType(mInputType);
        
        edContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dialogCheck.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				
			}
		});
        // The watcher toggles the clear icon: visible while the field holds text, gone once it is
        // empty.
        edContent.addTextChangedListener(textWatcher);

        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Colour 0 is fully transparent ARGB, so only the layout's own background shows around the
        // content.
        ColorDrawable drawable = new ColorDrawable(0);
        window.setBackgroundDrawable(drawable);
    }

    private void initData() {
        tvTitle.setText(title);
        tvInfo.setText(content);
        // Both texts must be non-empty for the two-button row; e.g. cancelText null and sureText
        // "OK" gives the single common button reading "OK".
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
     * These setters replace the listeners given to showDialog; onClick reads the fields at click
     * time, so a change takes effect on the next tap.
     */
    public void setCancelListener(OnClickCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setSureListener(OnClickSureListener listener) {
        this.sureListener = listener;
    }

    public void setCommListener(OnClickCommListener listener) {
        this.commListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_delete:
                // Clearing the text fires the watcher, which hides this icon again.
                edContent.setText("");
                break;
            // A set listener replaces the default close, so that listener decides whether the
            // dialog is dismissed; the same holds for the other two buttons.
            case R.id.btn_cancel:
                if (cancelListener != null)
                    cancelListener.clickCancel(v);
                else
                    dismiss();
                break;

            case R.id.btn_sure:
                if (sureListener != null)
                    sureListener.clickSure(v, edContent.getText().toString());
                else
                    dismiss();
                break;

            case R.id.btn_common:
                if (commListener != null)
                    commListener.clickCommon(v);
                else
                    dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 点击取消按钮时的回调
     */
    public interface OnClickCancelListener {
        void clickCancel(View view);
    }

    /**
     * 点击确定按钮时的回调
     */
    public interface OnClickSureListener {
        void clickSure(View view, String content);
    }

    /**
     * 点击通用按钮时的回调
     */
    public interface OnClickCommListener {
        void clickCommon(View view);
    }

    public interface OnBackListener {
        void backClick(View view);
    }

    /**
     * Initialised with the instance, but it only fires after initView has assigned edContent and
     * ivDelete and attached it, so both are set by then.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (edContent.getText().toString().length() > 0) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}

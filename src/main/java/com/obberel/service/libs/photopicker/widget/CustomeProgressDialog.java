/*
 * Modal loading dialog whose text comes from a static field. Each static show method writes infos
 * and then creates and shows a new dialog. onCreate reads infos when the dialog is built, so the
 * text is whatever the last show call set.
 */
package com.obberel.service.libs.photopicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obberel.service.lib.R;

/**
 * 加载对话框
 */
public class CustomeProgressDialog extends Dialog {
    public static String infos;

    public CustomeProgressDialog(Context context, int theme) {
        // The theme argument is not used; both constructors apply MyDialog_pro.
        super(context, R.style.MyDialog_pro);

    }

    public CustomeProgressDialog(Context context) {
        super(context, R.style.MyDialog_pro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_pro);
        TextView inte=(TextView)findViewById(R.id.pro_text);
        // Falls back to the default text when infos is empty.
        inte.setText(TextUtils.isEmpty(infos) ? "加载中" : infos);
    }

    public static CustomeProgressDialog show(Context context, String info) {
        infos = TextUtils.isEmpty(info) ? "加载中" : info;
        CustomeProgressDialog dialog = new CustomeProgressDialog(context);
        dialog.show();
        return dialog;
    }

    public static CustomeProgressDialog show(Context context) {
        infos = "处理中...";
        CustomeProgressDialog dialog = new CustomeProgressDialog(context);
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        // Calls made when the dialog is not showing, including repeated calls, do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }


}

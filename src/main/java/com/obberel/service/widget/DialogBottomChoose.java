/*
 * A bottom-anchored dialog that lists the given strings and reports the tapped position to an
 * ItemClickListener. showDialog sets the window animation and bottom gravity, allows outside-touch
 * cancel and shows the dialog; onCreate then sizes the close label, fills the ListView through
 * DialogBottomChooseAdapter and wires the clicks. A tapped item always dismisses the dialog, while
 * the callback runs either at once or, through StartClose and mHandler, 300 ms later.
 */
package com.obberel.service.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.widget.adapter.DialogBottomChooseAdapter;

import java.util.List;

public class DialogBottomChoose extends Dialog implements View.OnClickListener{
    Context context;
    ItemClickListener listener;
    List<String> mlist;
    private ListView mListView;
    /**
     * Created with the dialog, so it posts to the Looper of the thread that constructs it,
     * normally the main thread.
     */
    Handler mHandler=new Handler();
    private Window window = null;

    public DialogBottomChoose(Context context, ItemClickListener l, List<String> mlist) {
        super(context, R.style.add_dialog);
        this.context = context;
        this.listener = l;
        this.mlist = mlist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dbc_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_choose);
        TextView close = (TextView) findViewById
                (R.id.dbc_close);
        ViewGroup.LayoutParams params = close.getLayoutParams();
        // The cast requires the constructor's context to be an Activity, or a ClassCastException
        // is thrown here; the close label is the screen width less DisplayUtil.dip2px(context,
        // 20).
        params.width = DeviceInfoUtil.getWidth((Activity)
                context) - DisplayUtil.dip2px(context, 20);
        close.setLayoutParams(params);
        close.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.dbc_list);
        DialogBottomChooseAdapter adapter=new
                DialogBottomChooseAdapter(getContext(),mlist);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int
                    position, long id) {
                // mlist has at least one entry whenever a row can be clicked. When its first entry
                // is the literal "拍照", the callback is delayed so it fires after dismiss() below
                // has run; otherwise it fires before the dismiss.
                if("拍照".equals(mlist.get(0))){
                     StartClose(position);
                }else{
                    listener.onItemClick(position);
                }
                dismiss();
            }
        });
    }
    public void StartClose(final int position){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onItemClick(position);
            }
        },300);

    }
    public interface ItemClickListener{
        void onItemClick(int pos);
    }

    public void showDialog() {
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy() {
        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }


}

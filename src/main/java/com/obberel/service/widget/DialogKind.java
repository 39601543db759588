/*
 * A top-anchored dialog with three tappable rows that reports a kind code to an onKindClick
 * callback and then closes. The constructor caches the display size and status bar height,
 * onCreate wires the rows and marks the row matching choose, and showDialog places the window at
 * the top with a 50 dip offset before showing it.
 */
package com.obberel.service.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obberel.service.R;
import com.obberel.service.libs.common.DisplayUtil;

@SuppressLint("NewApi")
public class DialogKind extends Dialog implements android.view.View.OnClickListener {
	Context context;
	onKindClick click;
	int w,h,h1;
    private Window window = null;
    int choose;
	
	public DialogKind(Context context,onKindClick click,int choose) {
		super(context, R.style.add_dialog);
		this.context = context;
		this.click = click;
		this.choose = choose;
        // The cast requires an Activity context.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        w=d.getWidth();
        h=d.getHeight();
        h1 = getStatusBarHeight();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_kind);
        View v = findViewById(R.id.dk_lin1);
        v.setOnClickListener(this);
        findViewById(R.id.dk_lin2).setOnClickListener(this);
        findViewById(R.id.dk_lin3).setOnClickListener(this);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Only the first row is widened to the full screen width.
        params.width = w;
        v.setLayoutParams(params);
        // Rows map to codes out of order: row 1 is 2, row 2 is 0, row 3 is 1; the check mark uses
        // the same mapping, and any other choose shows none.
        if(choose==2){
        	findViewById(R.id.dk_c1).setVisibility(View.VISIBLE);
        }else if(choose==0){
        	findViewById(R.id.dk_c2).setVisibility(View.VISIBLE);
        }else if(choose==1){
        	findViewById(R.id.dk_c3).setVisibility(View.VISIBLE);
        }
        
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dk_lin1:
			click.back(2);
			break;
		case R.id.dk_lin2:
			click.back(0);
			break;
		case R.id.dk_lin3:
			click.back(1);
			break;
		}
		// Runs after the callback, so the dialog closes on every row tap.
		dismiss();
	}

	public interface onKindClick{
		void back(int kind);
	}

    public void showDialog() {
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy() {
        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim4);
        // Top gravity makes wl.y an offset down from the top edge, here 50 dip.
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = DisplayUtil.dip2px(context,50);
        window.setAttributes(wl);
    }


    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return result;
    }

}

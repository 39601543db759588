/*
 * Scroll view that, once setView gives it a header and a divider, shows the divider only after the
 * content has scrolled at least a third of the header's height.
 */
package com.obberel.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.obberel.service.R;

public class BaseScrollView extends ScrollView {

	private View headerView, bottomLine;

	private Context context;

	/**
	 * This constructor leaves context null.
	 */
	public BaseScrollView(Context context) {
		super(context);
	}

	public BaseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setView(View headerView, View bottomLine) {
		this.headerView = headerView;
		this.bottomLine = bottomLine;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (headerView != null) {
			headerView.setBackgroundColor(this.getResources().getColor(R.color.express_white));
			int pxHeight = headerView.getHeight();

			// Example: with a 300 px header, the divider is hidden while t is below 100 and shown
			// from 100 on.
			if (t < pxHeight / 3) {
				if (bottomLine != null) {
					bottomLine.setVisibility(View.GONE);
				}
			}
			else if (bottomLine != null) {
					bottomLine.setVisibility(View.VISIBLE);
				}
		}

	}

}

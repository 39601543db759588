/*
 * Interface for a pull-to-zoom view: it exposes the header and zoom views, the zoom and parallax
 * flags, and the root view.
 */
package com.obberel.service.libs.pullrefresh;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	View getHeaderView();

	View getZoomView();

	boolean isHideHeader();

	boolean isParallax();

	boolean isPullToZoomEnabled();

	boolean isZooming();

	T getPullRootView();

	void handleStyledAttributes(TypedArray typedArray);

}

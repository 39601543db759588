/*
 * Receives each zoom step's scale and point, plus a completion call.
 */
package com.obberel.service.widget.imagezoom;

public interface ZoomAnimationListener {
	
	public void onZoom(float scale, float x, float y);
	public void onComplete();

}

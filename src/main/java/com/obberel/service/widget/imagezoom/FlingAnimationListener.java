/*
 * Receives each fling step's offset, and one final call when the fling stops.
 */
package com.obberel.service.widget.imagezoom;

public interface FlingAnimationListener {
	
	public void onMove(float offsetX, float offsetY);
	public void onComplete();

}

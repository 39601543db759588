/*
 * Receives the offset produced by each step of a move animation.
 */
package com.obberel.service.widget.imagezoom;

public interface MoveAnimationListener {
	
	public void onMove(float offsetX, float offsetY);

}

/*
 * One animation step, whose update result tells whether the animation keeps running.
 */
package com.obberel.service.widget.imagezoom;

public interface Animation {
	
	public abstract boolean update(GestureImageView view, long deltaTimeMillis);

}

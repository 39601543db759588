/*
 * Callbacks for an image view's position, scale and touch coordinates.
 */
package com.obberel.service.widget.imagezoom;

public interface GestureImageViewListener {

    public void onPosition(float x, float y);

    public void onScale(float scale);

    public void onTouch(float x, float y);

}

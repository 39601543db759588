/*
 * Models a decaying fling: each update turns the current velocity, in units per second, into an
 * offset for the elapsed milliseconds, reports it to the listener, then multiplies the velocity by
 * factor.
 */
package com.obberel.service.widget.imagezoom;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = 0.95F;
	private float threshold = 10F;
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long deltaTimeMillis) {

		float offsetX = this.velocityX * deltaTimeMillis / 1000;
		float offsetY = this.velocityY * deltaTimeMillis / 1000;

		this.velocityX *= this.factor;
		this.velocityY *= this.factor;

		// Stops as soon as either axis is at or below the threshold; after decay, velocities 19
		// and 9.975 end it at once because Y is not above 10.
		boolean moving = Math.abs(this.velocityX) > this.threshold && Math.abs(this.velocityY) > this.threshold;

		if (this.listener != null) {
			this.listener.onMove(offsetX, offsetY);
			if (!moving) {
				this.listener.onComplete();
			}
		}

		return moving;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}

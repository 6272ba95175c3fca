// Stand-in for AndEngine's Camera: the size of the game's screen in camera pixels.
package org.andengine.engine.camera;

public class Camera {
	private final float mWidth, mHeight;

	/**
	 * pX and pY are dropped here, unlike AndEngine's Camera, which keeps them as its left and top
	 * bounds.
	 */
	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}

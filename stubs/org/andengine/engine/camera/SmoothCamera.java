// Stand-in for AndEngine's SmoothCamera: a Camera of the given size; it never moves here.
package org.andengine.engine.camera;

public class SmoothCamera extends Camera {
	public SmoothCamera(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY,
			float pMaxZoomFactorChange) {
		// The speed and zoom limits are ignored, whereas AndEngine's SmoothCamera uses them to
		// ease toward a new centre.
		super(pX, pY, pWidth, pHeight);
	}
}

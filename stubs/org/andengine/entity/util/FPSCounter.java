// Stand-in for AndEngine's FPSCounter: frames per second over the updates it has seen.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSCounter implements IUpdateHandler {
	private int mFrames;
	private float mSecondsElapsed;

	public void onUpdate(float pSecondsElapsed) {
		mFrames++;
		mSecondsElapsed += pSecondsElapsed;
	}

	public void reset() {
		mFrames = 0;
		mSecondsElapsed = 0;
	}

	public float getFPS() {
		return mSecondsElapsed > 0 ? mFrames / mSecondsElapsed : 0;
	}
}

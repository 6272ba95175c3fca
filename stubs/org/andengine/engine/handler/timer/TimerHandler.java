// Stand-in for AndEngine's TimerHandler: calls back each time its interval passes, once unless repeating.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mSecondsElapsed;
	private boolean mCallbackTriggered;

	public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}

	public void onUpdate(float pSecondsElapsed) {
		if (mCallbackTriggered) {
			return;
		}
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed >= mTimerSeconds) {
			// This calls back at most once per update, while AndEngine's loops and calls back once
			// for each whole interval that has passed.
			if (mAutoReset) {
				mSecondsElapsed -= mTimerSeconds;
			} else {
				mCallbackTriggered = true;
			}
			mTimerCallback.onTimePassed(this);
		}
	}

	public void reset() {
		mSecondsElapsed = 0;
		mCallbackTriggered = false;
	}
}

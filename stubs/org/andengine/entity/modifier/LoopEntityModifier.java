// Stand-in for AndEngine's LoopEntityModifier: restarts its part, endlessly or a given number of times.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Takes no loop listener, unlike AndEngine's, whose listener hears each loop start and end.
 */
public class LoopEntityModifier implements IEntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
		mModifier = pModifier;
		mLoopCount = pLoopCount;
	}

	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float left = pSecondsElapsed;
		while (left > 0 && !isFinished()) {
			float used = mModifier.onUpdate(left, pItem);
			left -= used;
			if (mModifier.isFinished()) {
				mLoop++;
				if (!isFinished()) {
					mModifier.reset();
				}
			}
			if (used == 0) {
				break;
			}
		}
		return pSecondsElapsed - left;
	}

	public boolean isFinished() {
		return mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount;
	}

	public void reset() {
		mLoop = 0;
		mModifier.reset();
	}
}

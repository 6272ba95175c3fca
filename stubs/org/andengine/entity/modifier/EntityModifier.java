// Stand-in for AndEngine's EntityModifier: runs for a fixed time in the seconds the updates pass, telling its listener when it starts and ends.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;

	protected EntityModifier(float pDuration, IEntityModifierListener pListener) {
		mDuration = pDuration;
		mListener = pListener;
	}

	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
		}
		float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		if (used == pSecondsElapsed && mSecondsElapsed < mDuration) {
			onApply(pItem, mSecondsElapsed / mDuration);
		} else {
			mSecondsElapsed = mDuration;
			onApply(pItem, 1);
			mFinished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	/** Sets the item's values for the share pPercent (0 to 1) of the duration that has passed. */
	protected abstract void onApply(IEntity pItem, float pPercent);

	protected void onModifierStarted(IEntity pItem) {
		if (mListener != null) {
			mListener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(IEntity pItem) {
		if (mListener != null) {
			mListener.onModifierFinished(this, pItem);
		}
	}

	public boolean isFinished() {
		return mFinished;
	}

	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}
}

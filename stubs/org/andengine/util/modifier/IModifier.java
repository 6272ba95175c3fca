// Stand-in for AndEngine's IModifier: a timed change of an item, applied on each update.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Applies at most pSecondsElapsed of this modifier to pItem and returns the seconds used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}

// Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value linearly from one number to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier extends EntityModifier {
	private final float mFromValue, mToValue;

	protected SingleValueSpanEntityModifier(float pDuration, float pFromValue, float pToValue,
			IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	/**
	 * Always linear here; AndEngine's version can shape pPercent with an ease function.
	 */
	@Override
	protected void onApply(IEntity pItem, float pPercent) {
		onSetValue(pItem, mFromValue + (mToValue - mFromValue) * pPercent);
	}

	protected abstract void onSetValue(IEntity pItem, float pValue);
}

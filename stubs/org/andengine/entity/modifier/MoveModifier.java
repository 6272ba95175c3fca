// Stand-in for AndEngine's MoveModifier: from (pFromX, pFromY) to (pToX, pToY).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends EntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
			IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	/**
	 * Always linear here; AndEngine's MoveModifier can also take an ease function.
	 */
	@Override
	protected void onApply(IEntity pItem, float pPercent) {
		pItem.setPosition(mFromX + (mToX - mFromX) * pPercent, mFromY + (mToY - mFromY) * pPercent);
	}
}

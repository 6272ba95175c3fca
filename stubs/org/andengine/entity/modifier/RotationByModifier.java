// Stand-in for AndEngine's RotationByModifier: turns the entity by a number of degrees.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends EntityModifier {
	private final float mRotation;
	private float mApplied;

	public RotationByModifier(float pDuration, float pRotation) {
		super(pDuration, null);
		mRotation = pRotation;
	}

	@Override
	protected void onApply(IEntity pItem, float pPercent) {
		float rotation = mRotation * pPercent;
		pItem.setRotation(pItem.getRotation() + rotation - mApplied);
		mApplied = rotation;
	}

	@Override
	public void reset() {
		super.reset();
		mApplied = 0;
	}
}

// Stand-in for AndEngine's BaseParticleEmitter: keeps its centre; it emits nothing.
package org.andengine.entity.particle.emitter;

public class BaseParticleEmitter {
	private float mCenterX, mCenterY;

	protected BaseParticleEmitter(float pCenterX, float pCenterY) {
		setCenter(pCenterX, pCenterY);
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}
}

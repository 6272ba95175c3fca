// Stand-in for AndEngine's PhysicsHandler: moves its entity by a velocity and an acceleration, per second.
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
	private final IEntity mEntity;
	private float mVelocityX, mVelocityY, mAccelerationX, mAccelerationY;

	public PhysicsHandler(IEntity pEntity) {
		mEntity = pEntity;
	}

	/**
	 * No angular velocity is kept here, unlike AndEngine's, so only the position ever changes.
	 */
	public void onUpdate(float pSecondsElapsed) {
		mVelocityX += mAccelerationX * pSecondsElapsed;
		mVelocityY += mAccelerationY * pSecondsElapsed;
		mEntity.setPosition(mEntity.getX() + mVelocityX * pSecondsElapsed,
				mEntity.getY() + mVelocityY * pSecondsElapsed);
	}

	public void reset() {
		mVelocityX = 0;
		mVelocityY = 0;
		mAccelerationX = 0;
		mAccelerationY = 0;
	}

	public void setVelocity(float pVelocityX, float pVelocityY) {
		mVelocityX = pVelocityX;
		mVelocityY = pVelocityY;
	}

	public void setAccelerationX(float pAccelerationX) {
		mAccelerationX = pAccelerationX;
	}

	public void setAccelerationY(float pAccelerationY) {
		mAccelerationY = pAccelerationY;
	}
}

// Stand-in for AndEngine's RectangleParticleEmitter.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter extends BaseParticleEmitter {
	public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
		// The size is dropped, whereas AndEngine's emitter spawns particles inside this rectangle.
		super(pCenterX, pCenterY);
	}
}

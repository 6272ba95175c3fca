// Stand-in for AndEngine's CircleOutlineParticleEmitter.
package org.andengine.entity.particle.emitter;

public class CircleOutlineParticleEmitter extends BaseParticleEmitter {
	public CircleOutlineParticleEmitter(float pCenterX, float pCenterY, float pRadius) {
		// The radius is dropped, whereas AndEngine's emitter spawns particles on this circle's
		// outline.
		super(pCenterX, pCenterY);
	}
}

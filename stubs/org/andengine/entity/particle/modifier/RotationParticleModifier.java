// Stand-in for AndEngine's RotationParticleModifier: takes the game's arguments; no particle is simulated.
package org.andengine.entity.particle.modifier;

public class RotationParticleModifier<T> {
	public RotationParticleModifier(float pFromTime, float pToTime, float pFromRotation, float pToRotation) {
	}
}

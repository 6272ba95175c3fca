// Stand-in for AndEngine's RotationParticleInitializer: takes the game's arguments; no particle is simulated.
package org.andengine.entity.particle.initializer;

public class RotationParticleInitializer<T> {
	public RotationParticleInitializer(float pMinRotation, float pMaxRotation) {
	}
}

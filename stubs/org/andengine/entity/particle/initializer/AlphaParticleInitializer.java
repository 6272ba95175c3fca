// Stand-in for AndEngine's AlphaParticleInitializer: takes the game's arguments; no particle is simulated.
package org.andengine.entity.particle.initializer;

public class AlphaParticleInitializer<T> {
	public AlphaParticleInitializer(float pAlpha) {
	}
}

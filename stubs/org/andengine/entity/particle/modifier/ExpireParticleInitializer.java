// Stand-in for AndEngine's ExpireParticleInitializer: takes the game's arguments; no particle is simulated.
package org.andengine.entity.particle.modifier;

public class ExpireParticleInitializer<T> {
	public ExpireParticleInitializer(float pLifeTime) {
	}

	public ExpireParticleInitializer(float pMinLifeTime, float pMaxLifeTime) {
	}
}

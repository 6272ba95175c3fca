// Stand-in for AndEngine's AlphaParticleModifier: takes the game's arguments; no particle is simulated.
package org.andengine.entity.particle.modifier;

public class AlphaParticleModifier<T> {
	public AlphaParticleModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha) {
	}
}

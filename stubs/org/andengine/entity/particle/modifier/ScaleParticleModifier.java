// Stand-in for AndEngine's ScaleParticleModifier: takes the game's arguments; no particle is simulated.
package org.andengine.entity.particle.modifier;

public class ScaleParticleModifier<T> {
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) {
	}
}

// Stand-in for AndEngine's RatioResolutionPolicy; with nothing rendered it sets nothing.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}

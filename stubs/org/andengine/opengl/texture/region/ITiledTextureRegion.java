// Stand-in for AndEngine's ITiledTextureRegion.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion {
	float getWidth();

	float getHeight();
}

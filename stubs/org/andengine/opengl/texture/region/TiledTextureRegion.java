// Stand-in for AndEngine's TiledTextureRegion: tiles of one size.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final float mTileWidth, mTileHeight;

	/**
	 * Sizes only here; AndEngine's region also wraps a texture.
	 */
	public TiledTextureRegion(float pTileWidth, float pTileHeight) {
		mTileWidth = pTileWidth;
		mTileHeight = pTileHeight;
	}

	public float getWidth() {
		return mTileWidth;
	}

	public float getHeight() {
		return mTileHeight;
	}
}

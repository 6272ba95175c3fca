// Stand-in for AndEngine's BitmapTextureAtlas: nothing is uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}

	/**
	 * Does nothing here, unlike AndEngine, which loads the atlas into the texture manager.
	 */
	public void load() {
	}
}

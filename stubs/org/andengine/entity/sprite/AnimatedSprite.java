// Stand-in for AndEngine's AnimatedSprite: a sprite showing one tile of its region.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void stopAnimation(int pTileIndex) {
		// No frames ever run here, so this only records the tile index.
		mCurrentTileIndex = pTileIndex;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}
}

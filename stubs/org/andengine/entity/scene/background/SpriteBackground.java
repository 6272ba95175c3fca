// Stand-in for AndEngine's SpriteBackground: what a scene would draw behind everything; nothing is drawn here.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	public SpriteBackground(Sprite pSprite) {
	}
}

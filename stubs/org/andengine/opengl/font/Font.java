// Stand-in for AndEngine's Font: a font of a size; nothing is rasterized.
package org.andengine.opengl.font;

public class Font implements IFont {
	private final float mSize;

	public Font(float pSize) {
		mSize = pSize;
	}

	public float getSize() {
		return mSize;
	}

	/**
	 * Does nothing here, unlike AndEngine, where load() uploads the font's texture.
	 */
	public void load() {
	}
}

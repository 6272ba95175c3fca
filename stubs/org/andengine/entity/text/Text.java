// Stand-in for AndEngine's Text: keeps its text; its box is the font size per character across and the font size high.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private final IFont mFont;
	private CharSequence mText;

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// pCharactersMaximum is ignored here, while AndEngine's Text throws when its text outgrows
		// it.
		super(pX, pY, pFont.getSize() * pText.length(), pFont.getSize());
		mFont = pFont;
		mText = pText;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		mText = pText;
		mWidth = mFont.getSize() * pText.length();
	}
}

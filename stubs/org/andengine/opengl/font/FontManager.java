// Stand-in for AndEngine's FontManager: nothing is drawn.
package org.andengine.opengl.font;

public class FontManager {
}

// Stand-in for AndEngine's TextureManager: nothing is drawn.
package org.andengine.opengl.texture;

public class TextureManager {
}

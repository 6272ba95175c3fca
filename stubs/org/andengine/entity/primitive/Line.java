// Stand-in for AndEngine's Line: an entity from (pX1, pY1) to (pX2, pY2).
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
	public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// The line width is dropped and the ends become a box, while AndEngine's Line collides as
		// a segment.
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}
}

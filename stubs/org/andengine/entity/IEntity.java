// Stand-in for AndEngine's IEntity: what modifiers and handlers change on an entity.
package org.andengine.entity;

public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void setScale(float pScale);

	float getRotation();

	void setRotation(float pRotation);
}

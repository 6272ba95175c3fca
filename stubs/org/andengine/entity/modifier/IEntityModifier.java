// Stand-in for AndEngine's IEntityModifier: a modifier of an entity, with its listener.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

/**
 * AndEngine's interface also declares deepCopy and the listener methods.
 */
public interface IEntityModifier extends IModifier<IEntity> {
	public interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
	}
}

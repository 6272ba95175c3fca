// Stand-in for AndEngine's FadeInModifier: alpha from 0 to 1.
package org.andengine.entity.modifier;

public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(float pDuration, IEntityModifierListener pListener) {
		super(pDuration, 0, 1, pListener);
	}
}

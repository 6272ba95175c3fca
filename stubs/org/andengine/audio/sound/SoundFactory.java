// Stand-in for AndEngine's SoundFactory: opens the asset, so a missing one fails at once.
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public class SoundFactory {
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath)
			throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		// The manager is ignored here; AndEngine loads the sound into its SoundPool.
		return new Sound();
	}
}

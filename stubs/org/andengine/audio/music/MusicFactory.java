// Stand-in for AndEngine's MusicFactory: opens the asset, so a missing one fails at once.
package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public class MusicFactory {
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath)
			throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		// The manager is ignored here; AndEngine's factory adds the music to it.
		return new Music();
	}
}

// Stand-in for AndEngine's Music: keeps whether it plays; nothing is decoded or heard.
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;

	/**
	 * Only sets a flag; AndEngine's play starts its MediaPlayer.
	 */
	public void play() {
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Nothing is heard, so playing simply goes on until stopped. */
	public void setLooping(boolean pLooping) {
	}
}

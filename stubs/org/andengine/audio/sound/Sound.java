// Stand-in for AndEngine's Sound: plays nothing and is never released.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}

	public boolean isReleased() {
		return false;
	}
}

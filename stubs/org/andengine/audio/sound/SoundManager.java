// Stand-in for AndEngine's SoundManager: nothing to manage, as nothing is decoded.
package org.andengine.audio.sound;

public class SoundManager {
}

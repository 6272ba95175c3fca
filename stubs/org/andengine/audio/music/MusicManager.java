// Stand-in for AndEngine's MusicManager: nothing to manage, as nothing is decoded.
package org.andengine.audio.music;

public class MusicManager {
}

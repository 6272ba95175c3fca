// Stand-in for AndEngine's EngineOptions: the camera, and the audio and touch options the game sets.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final Camera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();
	private final TouchOptions mTouchOptions = new TouchOptions();

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation,
			RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
		// Fullscreen, orientation and the resolution policy are dropped here, whereas AndEngine
		// keeps them.
		mCamera = pCamera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public AudioOptions getAudioOptions() {
		return mAudioOptions;
	}

	public TouchOptions getTouchOptions() {
		return mTouchOptions;
	}

	public static class AudioOptions {
		/**
		 * The flag is ignored here. In AndEngine the Engine refuses its sound manager unless sound
		 * was enabled.
		 */
		public AudioOptions setNeedsSound(boolean pNeedsSound) {
			return this;
		}

		public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
			return this;
		}
	}

	public static class TouchOptions {
		public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) {
			return this;
		}
	}
}

// Stand-in for AndEngine's Engine: an update thread that ticks its handlers and the scene about 60 times a second, and the view's touches handed to the scene; it renders nothing.
package org.andengine.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class Engine implements View.OnTouchListener {
	private final EngineOptions mEngineOptions;
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private volatile Scene mScene;
	private volatile Thread mUpdateThread;

	public Engine(EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public void start() {
		if (mUpdateThread != null) {
			return;
		}
		mUpdateThread = new Thread("UpdateThread") {
			@Override
			public void run() {
				long last = System.nanoTime();
				while (mUpdateThread == this) {
					try {
						// Updates are paced by a fixed 16 ms sleep here. AndEngine's update thread
						// instead waits on the engine lock until the last frame is drawn.
						Thread.sleep(16);
					} catch (InterruptedException e) {
						return;
					}
					long now = System.nanoTime();
					onUpdate((now - last) / 1e9f);
					last = now;
				}
			}
		};
		mUpdateThread.start();
	}

	/** Lets the update thread end after its current update; it does not wait for it. */
	public void stop() {
		mUpdateThread = null;
	}

	/** Own update handlers first, then the current scene only. */
	private synchronized void onUpdate(float pSecondsElapsed) {
		for (IUpdateHandler handler : mUpdateHandlers) {
			handler.onUpdate(pSecondsElapsed);
		}
		Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	/** Hands the view's touch to the scene in camera pixels, under the update's lock. */
	public synchronized boolean onTouch(View pView, MotionEvent pMotionEvent) {
		Camera camera = mEngineOptions.getCamera();
		// This only scales by the camera's size over the view's size. AndEngine's camera
		// conversion also offsets the touch by the camera's position, which this stub's Camera
		// does not keep.
		float scaleX = pView.getWidth() > 0 ? camera.getWidth() / pView.getWidth() : 1;
		float scaleY = pView.getHeight() > 0 ? camera.getHeight() / pView.getHeight() : 1;
		Scene scene = mScene;
		return scene != null && scene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getActionMasked(),
				pMotionEvent.getX() * scaleX, pMotionEvent.getY() * scaleY));
	}
}

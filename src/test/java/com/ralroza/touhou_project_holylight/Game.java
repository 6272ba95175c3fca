/*
 * Drives one activity through Robolectric for the tests and reads the game's static entities,
 * private fields and latest dialog. Waiting mixes two clocks: the main looper only advances when
 * idled here, while the game's own threads run in real time, so every wait polls with short
 * sleeps. A test builds a Game, calls menu or mainScene before touching anything, and must call
 * close at the end. Touches and dialog clicks idle the looper right after, so the work they post
 * has run when they return.
 */
package com.ralroza.touhou_project_holylight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launches the game as the launcher does and waits for it in real time, the main looper running. */
class Game {
	final ActivityController<touhou_project_holylight> controller;
	final touhou_project_holylight activity;

	Game() {
		// setup takes the activity through create, start and resume, so the engine and the splash
		// exist when the constructor returns.
		controller = Robolectric.buildActivity(touhou_project_holylight.class).setup();
		activity = controller.get();
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	static void waitUntil(String what, double seconds, BooleanSupplier condition) {
		// The deadline is in wall-clock milliseconds; for example, 1.5 seconds gives now + 1500.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (true) {
			// Idling first runs whatever the game posted to the main thread (scene changes,
			// dialogs), so the condition sees it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked at least once more after the deadline before this fails.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void pass(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// One extra second keeps the inner wait from timing out before its own deadline is
		// reached.
		waitUntil("time", seconds + 1, () -> System.currentTimeMillis() >= end);
	}

	/** The child Text of the entity whose text starts with the prefix, or null. */
	static Text text(Entity parent, String prefix) {
		// Only direct children are searched; a null parent gives null at once.
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			Entity child = parent.getChildByIndex(i);
			if (child instanceof Text && ((Text) child).getText().toString().startsWith(prefix)) {
				return (Text) child;
			}
		}
		return null;
	}

	Scene scene() {
		return activity.getEngine().getScene();
	}

	/** Waits until the title menu is attached and touchable. */
	Game menu() {
		// Both checks are needed: OpenScene can be the engine's scene before the menu texts, 退出
		// among them, are attached.
		waitUntil("the menu", 20, () -> scene() == touhou_project_holylight.OpenScene
				&& text(touhou_project_holylight.OpenScene, "退出") != null);
		pass(0.2);
		return this;
	}

	/** Builds the main scene and shows it, as starting the game does, without the intro or Marisa's attacks. */
	Game mainScene() {
		// menu runs first, then the static MainScene that creatMainScene fills is set directly,
		// skipping the start item's intro.
		menu().activity.creatMainScene();
		activity.getEngine().setScene(touhou_project_holylight.MainScene);
		pass(0.1);
		return this;
	}

	/** Cirno, whose own class is private to the game. */
	static AnimatedSprite cirno() {
		return touhou_project_holylight.Cirno;
	}

	/** An enemy bullet (tile 0, no after-behaviour). */
	void shoot(float x, float y, float speed, double angle) {
		// The sixth argument is the bullet kind that RulesTest exercises; kind 0 with all later
		// arguments 0 gives a plain bullet.
		activity.AddStarsprite(0, x, y, speed, angle, 0, 0, 0, 0, 0);
	}

	/** A touch on the game's view, whose pixels here are the camera's. */
	void touch(int action, float x, float y) {
		// The first child of the content frame is the view the activity set as its content.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and metaState is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(Entity item) {
		// The offset of 5 puts both touches just inside the entity's top-left corner, in scene
		// coordinates.
		touch(MotionEvent.ACTION_DOWN, item.getX() + 5, item.getY() + 5);
		touch(MotionEvent.ACTION_UP, item.getX() + 5, item.getY() + 5);
	}

	static AlertDialog dialog() {
		// null when no dialog has been shown during the test.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog's button as a user does. */
	static void click(AlertDialog dialog, int which) {
		// performClick runs the button's listener, which for an AlertDialog also dismisses it.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		try {
			// getDeclaredField searches only this class, so a field inherited from a superclass is
			// not found and fails as an AssertionError.
			Field field = touhou_project_holylight.class.getDeclaredField(name);
			field.setAccessible(true);
			// The cast is unchecked: a wrong T fails with ClassCastException where the caller uses
			// the value.
			return (T) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void close() {
		// Pausing ends the game's threads (see PlayTest), so the following test does not share
		// them.
		controller.pause().stop().destroy();
	}
}

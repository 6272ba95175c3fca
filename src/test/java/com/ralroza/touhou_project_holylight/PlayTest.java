/*
 * Plays from the title menu with the game's threads running, so outcomes come from steering rather
 * than direct calls: aim drags Cirno under Marisa over and over, and statics such as CirnoHitCount
 * and MarisaBlood are preset so that one hit decides the next step. any tells whether a pool holds
 * a live bullet, which shows whether that side is firing. pauseAndResume checks that pause ends
 * both executors and clears the running flags, and that resume installs new executors.
 */
package com.ralroza.touhou_project_holylight;

import static com.ralroza.touhou_project_holylight.Game.dialog;
import static com.ralroza.touhou_project_holylight.Game.text;
import static com.ralroza.touhou_project_holylight.touhou_project_holylight.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starting, winning and pausing, from the menu, with Marisa's attacks and Cirno's fire running. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private Game game;

	@Before
	public void launch() {
		game = new Game().menu();
	}

	@After
	public void close() {
		game.close();
	}

	/**
	 * IsRe is true for a free slot, so any live bullet makes this true and an idle pool false.
	 */
	private static boolean any(touhou_project_holylight.Starsprite[] pool) {
		for (touhou_project_holylight.Starsprite bullet : pool) {
			if (!bullet.IsRe()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startGameShowsIntroThenMarisaAttacks() {
		game.tap(text(OpenScene, "開始遊戲"));
		assertFalse(MenueClickAble);
		// During the intro the portrait slides in to x 0 and the menu hides; the BGM text is
		// already on MainScene before that scene is shown.
		Game.waitUntil("portrait in", 3, () -> CirnoOpen.getX() == 0 && !text(OpenScene, "退出").isVisible());
		assertNotNull(text(MainScene, "BGM:信仰は儚き人間の為に"));
		Game.waitUntil("main scene", 10, () -> game.scene() == MainScene);
		assertFalse(game.<Music>field("OpenMusic").isPlaying());
		Game.waitUntil("Marisa", 4, () -> Marisa.isVisible());
		int stars = 0;
		for (int i = 0; i < MainScene.getChildCount(); i++) {
			Entity child = MainScene.getChildByIndex(i);
			// The exact-class check counts plain AnimatedSprite children only, not subclasses.
			if (child.getClass() == AnimatedSprite.class) {
				stars++;
				assertFalse(child.isVisible());
			}
		}
		assertEquals(8, stars);
		Game.waitUntil("both fire", 3, () -> any(danmu) && any(danmuc));
		// The first pattern's tile depends on aik: 0 gives tile 0, 1 or 2 give 1, and 3 gives 3.
		assertEquals("first pattern's tile, by aik", new int[] { 0, 1, 1, 3 }[aik], danmu[0].getCurrentTileIndex());
		Game.waitUntil("main music", 2, () -> game.<Music>field("MainMusic").isPlaying());
		assertNotNull(text(MainScene, "冰凍之力:"));
		assertNotNull(text(MainScene, "分數:"));
		// The FPS text shows a positive number with two decimals, for example FPS:59.87.
		Game.waitUntil("FPS shown", 1, () -> text(MainScene, "FPS:").getText().toString().matches("FPS:[1-9]\\d*\\.\\d\\d"));
	}

	/** Starts the game and waits for Marisa's attacks and the main music. */
	private void start() {
		game.tap(text(OpenScene, "開始遊戲"));
		Game.waitUntil("Marisa", 15, () -> game.scene() == MainScene && Marisa.isVisible()
				&& game.<Music>field("MainMusic").isPlaying());
	}

	/** Drags Cirno under Marisa so that her straight shot meets her. */
	private void aim() {
		AnimatedSprite cirno = Game.cirno();
		// She moves by the drag's displacement, so her new x is Marisa's x minus 3; for example,
		// Cirno at 400 and Marisa at 380 give a touch at 425, a move to 402 and Cirno at 377.
		float x = cirno.getX() + 25;
		game.touch(MotionEvent.ACTION_DOWN, x, 200);
		game.touch(MotionEvent.ACTION_MOVE, x + Marisa.getX() - 3 - cirno.getX(), 200);
		game.touch(MotionEvent.ACTION_UP, x, 200);
	}

	@Test
	public void shotsWearMarisaDownFourTimesToVictory() {
		start();
		CirnoHitCount = -1000; // Cirno stays up under Marisa's fire
		MarisaBlood = 0.5f;
		// Aiming is repeated on every poll because Marisa keeps moving.
		Game.waitUntil("hits", 10, () -> {
			aim();
			return MarisaBlood < 0.5f;
		});
		synchronized (game.activity.getEngine()) {
			// Each hit takes 0.01, so the drop from 0.5 must be a whole number of hits; for
			// example, 0.47 gives 3.
			double hits = (0.5 - MarisaBlood) / 0.01;
			assertEquals(Math.round(hits), hits, 1e-3);
			assertEquals(MarisaBlood, MarisaLine.getScaleX(), 0);
		}
		// One more hit takes her below 0, her first defeat.
		MarisaBlood = 0.005f;
		Game.waitUntil("defeat 1", 10, () -> {
			aim();
			return MarisaDeathCount == 1;
		});
		// Defeat shows Marisas0Sprite in her place; the blood refills to 1 while she is still
		// hidden, and only then does she come back.
		assertTrue(Marisas0Sprite.isVisible() && !Marisa.isVisible());
		Game.waitUntil("refilled", 5, () -> !Marisas0Sprite.isVisible() && MarisaBlood == 1);
		assertFalse(Marisa.isVisible());
		Game.waitUntil("revived", 8, () -> MarisaAlive && Marisa.isVisible());
		// With three defeats counted, the next one is the fourth and ends in victory.
		MarisaDeathCount = 3;
		MarisaBlood = 0.005f;
		Game.waitUntil("victory", 10, () -> {
			aim();
			return dialog() != null && dialog().isShowing();
		});
		assertTrue(shadowOf(dialog()).getMessage().toString().matches("勝利\n最終得分:\\d+"));
		Game.click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.activity.isFinishing());
	}

	/** Stands Cirno in Marisa's fire, one hit from down, until 是否再次挑戰? shows; then leaves it open. */
	private AlertDialog down() {
		// Two hits already counted leave Cirno one hit from down.
		CirnoHitCount = 2;
		Game.waitUntil("downed", 15, () -> {
			aim();
			return dialog() != null && dialog().isShowing();
		});
		assertEquals("是否再次挑戰?", shadowOf(dialog()).getMessage().toString());
		Game.pass(1.5);
		// While Cirno is down her fire stops, so her pool empties within 1.5 s.
		assertFalse("no fire while down", any(danmuc));
		return dialog();
	}

	/** Pauses: every game thread ends. Frees every bullet, then resumes with fresh pools. */
	private void pauseAndResume() throws InterruptedException {
		// The old executors are kept so that their termination can be awaited after pause replaces
		// the fields.
		ExecutorService before = pool, before1 = pool1;
		game.controller.pause();
		assertFalse(MarisaAlive || CirnoAlive || GameIsRuning);
		assertTrue(before.awaitTermination(5, TimeUnit.SECONDS));
		assertTrue(before1.awaitTermination(5, TimeUnit.SECONDS));
		// Every bullet is freed by hand so that the resumed game starts with empty pools.
		for (touhou_project_holylight.Starsprite bullet : danmu) {
			bullet.SetRe(true);
		}
		for (touhou_project_holylight.Starsprite bullet : danmuc) {
			bullet.SetRe(true);
		}
		game.controller.resume();
		assertTrue(GameIsRuning && pool != before && pool1 != before1 && !pool.isShutdown() && !pool1.isShutdown());
	}

	@Test
	public void continueResumesFireAndPauseWhileDownEndsThreads() throws InterruptedException {
		start();
		Game.click(down(), AlertDialog.BUTTON_POSITIVE);
		Game.waitUntil("fire again", 2, () -> any(danmuc));
		AlertDialog ask = down();
		pauseAndResume();
		Game.pass(1.5);
		// A resume must not revive Cirno while the continue question is still open.
		assertFalse("still down after a resume", CirnoAlive || any(danmuc));
		Game.click(ask, AlertDialog.BUTTON_POSITIVE);
		Game.waitUntil("fire after the continue", 2, () -> any(danmuc));
	}

	@Test
	public void pauseEndsGameThreadsAndResumeStartsThemAgain() throws InterruptedException {
		game.tap(text(OpenScene, "開始遊戲"));
		// This pause falls in the intro; the game must still reach Marisa afterwards.
		Game.waitUntil("intro", 3, () -> CirnoOpen.getX() == 0);
		pauseAndResume();
		Game.waitUntil("Marisa after a pause in the intro", 15, () -> game.scene() == MainScene && Marisa.isVisible());
		CirnoHitCount = -1000; // Cirno stays up under Marisa's fire
		pauseAndResume();
		assertTrue(MarisaAlive && CirnoAlive);
		Game.waitUntil("both fire after a pause in the fight", 3, () -> any(danmu) && any(danmuc));
	}
}

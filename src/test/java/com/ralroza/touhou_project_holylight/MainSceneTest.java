/*
 * Each test builds and shows the main scene through Game.mainScene, then drives it with touches,
 * bullets from shoot and direct writes to the game's public static fields. Checks read those
 * statics (SkillPoint, Score, CirnoHitCount, ContinueCount) and the latest dialog, polling with
 * waitUntil because the game updates on its own threads. Preset statics shorten the paths; for
 * example, SkillPoint = 100 reaches the spell without grazing.
 */
package com.ralroza.touhou_project_holylight;

import static com.ralroza.touhou_project_holylight.Game.dialog;
import static com.ralroza.touhou_project_holylight.touhou_project_holylight.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.time.Duration;

import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Moving, grazing, hits and the spell on the main scene; Cirno at (400, 419), her core at (415, 437). */
@RunWith(RobolectricTestRunner.class)
public class MainSceneTest {
	private Game game;

	@Before
	public void launch() {
		game = new Game().mainScene();
	}

	@After
	public void close() {
		game.close();
	}

	@Test
	public void dragMovesCirnoKeepingOffsetInsideScreen() {
		// Cirno moves by the finger's displacement, not to the finger: the move of (+60, -50)
		// takes her from (400, 419) to (460, 369).
		game.touch(MotionEvent.ACTION_DOWN, 200, 300);
		game.touch(MotionEvent.ACTION_MOVE, 260, 250);
		Game.waitUntil("Cirno moved", 1, () -> Game.cirno().getX() == 460 && Game.cirno().getY() == 369);
		game.touch(MotionEvent.ACTION_MOVE, 900, 900);
		// A far move clamps her to x 749 and y 419, the 800 by 480 screen less 51 and 61.
		Game.waitUntil("Cirno clamped", 1, () -> Game.cirno().getX() == 800 - 51 && Game.cirno().getY() == 480 - 61);
		game.touch(MotionEvent.ACTION_UP, 900, 900);
		// Lifting the finger clears the stored drag offset.
		assertEquals(0, dragOffsetX, 0);
		game.touch(MotionEvent.ACTION_DOWN, 100, 100);
		game.touch(MotionEvent.ACTION_MOVE, 90, 80);
		// A new drag starts from where she is: (-10, -20) takes her from (749, 419) to (739, 399).
		Game.waitUntil("second drag", 1, () -> Game.cirno().getX() == 739 && Game.cirno().getY() == 399);
	}

	@Test
	public void grazeAndDodgedBulletsRaiseSkillAndScore() {
		// This bullet passes close enough to Cirno's core to graze without hitting; one graze
		// gives +5 skill and +10 score.
		game.shoot(300, 458, 150, 0);
		Game.waitUntil("graze", 2, () -> SkillPoint == 5 && Score == 10);
		// Another 0.6 s with no further gain shows that a bullet grazes only once.
		Game.pass(0.6);
		assertEquals("once per bullet", 5, SkillPoint);
		// Fifty fast bullets leave the screen almost at once; every fiftieth dodged bullet pays +5
		// skill and +1 score and resets CandanRewardTemp, so 5 → 10 and 10 → 11.
		for (int i = 0; i < 50; i++) {
			game.shoot(780, 10, 3000, 0);
		}
		Game.waitUntil("50 dodged", 2, () -> SkillPoint == 10 && Score == 11);
		assertEquals(0, CandanRewardTemp);
		// At 100 a graze adds neither skill nor score, so Score stays at 11.
		SkillPoint = 100;
		game.shoot(300, 458, 150, 0);
		Game.pass(1);
		assertEquals("stops at 100", 100, SkillPoint);
		assertEquals(11, Score);
	}

	@Test
	public void threeHitsDownCirnoAndContinueOrGiveUp() {
		// Blood3 is shown at full health and each hit moves the display one sprite down.
		Sprite blood0 = game.field("Blood0"), blood1 = game.field("Blood1"), blood2 = game.field("Blood2"),
				blood3 = game.field("Blood3");
		Vibrator vibrator = game.activity.getSystemService(Vibrator.class);
		// A hit also vibrates for 50 ms.
		hit(1);
		assertTrue(blood2.isVisible() && !blood3.isVisible());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		hit(2);
		assertTrue(blood1.isVisible() && !blood2.isVisible());
		// This still bullet, far from Cirno, stays live until the continue, which must hide every
		// live bullet.
		game.shoot(100, 100, 0, 0);
		hit(3);
		assertTrue(blood0.isVisible() && !blood1.isVisible());
		assertFalse(Game.cirno().isVisible() || CirnoAlive);
		AlertDialog ask = dialog();
		assertEquals("是否再次挑戰?", shadowOf(ask).getMessage());
		// The positive button continues: full health, Cirno shown and alive, and one continue
		// counted.
		Game.click(ask, AlertDialog.BUTTON_POSITIVE);
		assertTrue(blood3.isVisible() && !blood0.isVisible());
		assertTrue(Game.cirno().isVisible() && CirnoAlive);
		assertEquals(1, ContinueCount);
		assertFalse("live bullets hidden", danmu[1].isVisible());
		// Three more hits down her again, and the same dialog object shows again.
		for (int i = 1; i <= 3; i++) {
			hit(i);
		}
		assertTrue(ask.isShowing());
		// The negative button gives up, and a new dialog shows the loss with the score, here 0.
		Game.click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("失敗\n最終得分:0", shadowOf(dialog()).getMessage());
		assertTrue(dialog().isShowing());
	}

	/**
	 * A bullet with speed 0 placed over her core at (415, 437) hits on the next update; waiting
	 * for the exact count keeps one hit per call.
	 */
	private void hit(int count) {
		game.shoot(405, 430, 0, 0);
		Game.waitUntil("hit " + count, 1, () -> CirnoHitCount == count);
	}

	@Test
	public void spellCastByCircleRearmsAtHundred() {
		// Cirno is tapped before the skill is full, which must open nothing.
		game.tap(Game.cirno());
		assertNull("no spell before 100", dialog());
		SkillPoint = 100;
		game.shoot(100, 100, 0, 0);
		AlertDialog call = openPad();
		// This zigzag is not taken as the spell, yet the pad still closes, as draw asserts.
		draw(call, new float[] { 100, 150, 140, 250, 180, 150, 220, 250, 260, 150, 300, 250, 340, 150, 380, 250, 420, 150 });
		assertEquals("another shape has no effect", 100, SkillPoint);
		call = openPad();
		// 51 points on a circle of radius 100 around (200, 200), starting at the top; 7.2° × 50 =
		// 360°, so the last point meets the first.
		float[] circle = new float[102];
		for (int i = 0; i <= 50; i++) {
			circle[2 * i] = (float) (200 + 100 * Math.sin(Math.toRadians(7.2 * i)));
			circle[2 * i + 1] = (float) (200 - 100 * Math.cos(Math.toRadians(7.2 * i)));
		}
		draw(call, circle);
		// The circle casts the spell: skill to 0, score +50, Marisa's blood 1 → 0.5 with her bar
		// scaled to match, bullets and hex hidden, and the portrait shown until it leaves.
		assertEquals(0, SkillPoint);
		assertEquals(50, Score);
		assertEquals(0.5f, MarisaBlood, 0);
		assertEquals(0.5f, MarisaLine.getScaleX(), 0);
		assertFalse(danmu[0].isVisible() || skillhex.isVisible());
		assertTrue(CirnoOpen1.isVisible());
		Game.waitUntil("portrait out", 4, () -> !CirnoOpen1.isVisible());
		// With the skill at 0 a tap must not reopen the pad.
		game.tap(Game.cirno());
		assertFalse("no spell at 0", call.isShowing());
		SkillPoint = 100;
		call = openPad();
		// The negative button closes the pad without drawing.
		Game.click(call, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(call.isShowing());
	}

	private AlertDialog openPad() {
		// A tap opens the pad only once the hex is showing, so this waits for it first.
		Game.waitUntil("hex", 1, () -> skillhex.isVisible());
		game.tap(Game.cirno());
		AlertDialog call = dialog();
		assertTrue(call.isShowing());
		assertEquals("召喚Freeze Atmosphere", shadowOf(call).getTitle());
		return call;
	}

	private void draw(AlertDialog call, float[] points) {
		GestureOverlayView pad = game.field("gestureView");
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			// The first point goes down, the last goes up and the rest move; i steps by 2, so
			// points are 10 ms apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(start, start + 5 * i, action, points[i], points[i + 1], 0));
		}
		// Advancing the looper's clock by one second runs the gesture work posted with a delay
		// before the pad's state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse("pad closed", call.isShowing());
	}
}

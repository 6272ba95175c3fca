/*
 * Calls the game's rule methods directly (AimAngle, CirnoHit, MarisaHit, AddStarsprite,
 * CironBulletPa) and steps entities by hand with onUpdate, so each assertion follows one call.
 * Expected numbers sit in arrays read in pairs or triples. Bullets go into the danmu and danmuc
 * pools in first-free-slot order, which the tests rely on when they name slots such as danmu[8].
 * The last test checks AsyncTaskLoader on its own.
 */
package com.ralroza.touhou_project_holylight;

import static com.ralroza.touhou_project_holylight.Game.dialog;
import static com.ralroza.touhou_project_holylight.touhou_project_holylight.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the jobs rest on. The main scene is built but not shown, so nothing moves unless a
 * test updates it.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Game game;
	private touhou_project_holylight activity;

	/**
	 * The menu has to be up before creatMainScene builds the main scene, which is left unshown.
	 */
	private void build() {
		game = new Game().menu();
		activity = game.activity;
		activity.creatMainScene();
	}

	@After
	public void close() {
		if (game != null) {
			game.close();
		}
	}

	@Test
	public void aimAngleCoversEachBranch() {
		build();
		Marisa.setPosition(100, 100);
		double pi = Math.PI;
		// Triples of Cirno's x, y and the expected angle; each equals atan2(dy, dx) of Cirno's
		// position minus Marisa's, e.g. (300, 200) − (100, 100) = (200, 100) gives atan(0.5), and
		// equal positions give 0.
		double[] cases = { 50, 150, pi * 3 / 4, 300, 200, Math.atan(0.5), 100, 150, pi / 2, 100, 50, -pi / 2, 100,
				100, 0, 50, 100, pi, 110, 150, Math.atan(5), 300, 132, Math.atan(0.16) };
		for (int i = 0; i < cases.length; i += 3) {
			Game.cirno().setPosition((float) cases[i], (float) cases[i + 1]);
			assertEquals("Cirno at " + cases[i] + "," + cases[i + 1], cases[i + 2], activity.AimAngle(), 1e-5);
		}
	}

	/**
	 * Index of the one visible health sprite, or -1 when none shows; two visible at once fail the
	 * test.
	 */
	private int shownBlood() {
		int shown = -1;
		for (int i = 0; i < 4; i++) {
			if (game.<Sprite>field("Blood" + i).isVisible()) {
				assertEquals("one health sprite", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void cirnoHitStepsDownAndAllowsFourContinues() {
		build();
		AlertDialog ask = game.field("GameOverAskf");
		// Clicking continue with no defeat must not count a continue.
		ask.show();
		Game.click(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("no continue without a defeat", 0, ContinueCount);
		// Five rounds of three hits each: rounds 0 to 3 continue, four continues in all, and round
		// 4 ends in the loss dialog.
		for (int round = 0; round <= 4; round++) {
			for (int hit = 1; hit <= 3; hit++) {
				activity.CirnoHit();
				// Hit n leaves Blood(3 − n) showing.
				assertEquals(3 - hit, shownBlood());
			}
			activity.CirnoHit();
			assertEquals("a fourth hit changes nothing", 0, shownBlood());
			assertFalse(Game.cirno().isVisible() || CirnoAlive);
			if (round < 4) {
				assertTrue(ask.isShowing());
				Game.click(ask, AlertDialog.BUTTON_POSITIVE);
				assertEquals(round + 1, ContinueCount);
				assertEquals(3, shownBlood());
				assertTrue(Game.cirno().isVisible() && CirnoAlive);
			}
		}
		assertNotSame(ask, dialog());
		assertEquals("失敗\n最終得分:0", shadowOf(dialog()).getMessage());
	}

	@Test
	public void addStarspriteTakesFirstFreeSlotOnly() {
		build();
		// The first two shots take slots 0 and 1; once slot 0 is freed, the next shot takes it
		// again, here with tile 3 at x 300.
		game.shoot(100, 100, 0, 0);
		assertTrue(!danmu[0].IsRe() && danmu[0].isVisible() && danmu[1].IsRe());
		game.shoot(200, 100, 0, 0);
		assertFalse(danmu[1].IsRe());
		danmu[0].SetRe(true);
		activity.AddStarsprite(3, 300, 100, 0, 0, 0, 0, 0, 0, 0);
		assertEquals(300, danmu[0].getX(), 0);
		assertEquals(3, danmu[0].getCurrentTileIndex());
		// With Marisa down, or once the game stops, a shot is dropped and slot 2 stays free.
		MarisaAlive = false;
		game.shoot(100, 100, 0, 0);
		assertTrue("dropped while Marisa is down", danmu[2].IsRe());
		MarisaAlive = true;
		GameIsRuning = false;
		game.shoot(100, 100, 0, 0);
		assertTrue("dropped once the game stops", danmu[2].IsRe());
		GameIsRuning = true;
		// MAX_Star − 1 more shots; slot 0 must keep x 300, since no shot overwrites a live bullet.
		for (int i = 2; i <= MAX_Star; i++) {
			game.shoot(500, 100, 0, 0);
		}
		assertEquals("dropped with no free slot", 300, danmu[0].getX(), 0);
	}

	private static int bullets(int tile) {
		int count = 0;
		for (touhou_project_holylight.Starsprite bullet : danmu) {
			count += !bullet.IsRe() && bullet.getCurrentTileIndex() == tile ? 1 : 0;
		}
		return count;
	}

	@Test
	public void addStarspriteKindsBehave() {
		build();
		// Kind 1: after 1 s the bullet has moved from y 100 to 200 with x unchanged, and it takes
		// the ninth argument, 0.8, as its scale.
		activity.AddStarsprite(0, 100, 100, 0, 0, 1, 1, 100, 0.8f, 0);
		danmu[0].onUpdate(1);
		assertEquals("kind 1 accelerates along y", 200, danmu[0].getY(), 1e-3);
		assertEquals(100, danmu[0].getX(), 0);
		assertEquals(0.8f, danmu[0].getScaleX(), 0);
		// Kind 3 at speed 80 covers 40 px in 0.5 s, whatever its direction.
		activity.AddStarsprite(0, 100, 100, 80, 0, 3, 0, 0, 0, 0);
		danmu[1].onUpdate(0.5f);
		assertEquals("kind 3 keeps its speed", 40, Math.hypot(danmu[1].getX() - 100, danmu[1].getY() - 100), 1e-3);
		assertTrue(danmu[1].getScaleX() >= 0.8f && danmu[1].getScaleX() <= 2.0f);
		// Kind 4 sets a timer; after 0.3 s of real time it moves at 100 px/s instead of 300, so
		// 0.1 s gives 10 px.
		activity.AddStarsprite(0, 100, 100, 300, 0, 4, 100, 0, 0, 0);
		assertTrue(danmu[2].IsTimer());
		Game.pass(0.3);
		danmu[2].onUpdate(0.1f);
		assertEquals("kind 4 turns at 100 px/s", 10, Math.hypot(danmu[2].getX() - 100, danmu[2].getY() - 100), 1e-3);
		// Kind 2 splits into three tile-5 bullets and hides itself; by first-free order it is
		// danmu[3] and its children take slots 4 to 6.
		activity.AddStarsprite(0, 200, 100, 0, 0, 2, 50, 5, 0, 0);
		Game.waitUntil("kind 2 splits", 1, () -> bullets(5) == 3 && !danmu[3].isVisible());
		activity.AddStarsprite(0, 300, 100, 0, 0, 6, 50, 7, 0, 0);
		Game.waitUntil("kind 6 splits", 1, () -> bullets(7) == 2 && !danmu[7].isVisible());
		// By the same order the kind-6 parent is danmu[7] and its children take slots 8 and 9; a
		// child has scale 0.8 though the parent was given 0.
		assertEquals(0.8f, danmu[8].getScaleX(), 0);
		// This kind-5 bullet lands in danmu[10], which is freed below.
		activity.AddStarsprite(0, 400, 100, 0, 0, 5, 6, 0, 0, 0);
		Game.waitUntil("kind 5 sheds", 1, () -> bullets(6) >= 6);
		danmu[10].SetRe(true);
		Game.pass(0.15);
		// Once it is freed, another 0.3 s must add no tile-6 bullets.
		int shed = bullets(6);
		Game.pass(0.3);
		assertEquals("kind 5 stops once recycled", shed, bullets(6));
	}

	@Test
	public void cironBulletPaFiresThreeUpwardShotsUntilPoolIsFull() {
		build();
		// One volley puts three shots in danmuc[0] to danmuc[2]; after 0.1 s they sit 6.526 px
		// left, level and right of x 400, and all have risen above y 251.
		activity.CironBulletPa(400, 300);
		float[] dx = { -6.526f, 0, 6.526f };
		for (int j = 0; j < 3; j++) {
			danmuc[j].onUpdate(0.1f);
			assertEquals(400 + dx[j], danmuc[j].getX(), 1e-2);
			assertTrue(danmuc[j].getY() < 251);
		}
		assertTrue(danmuc[3].IsRe());
		// Marking slots 3 to MAX_SnowStar − 2 live leaves only the last slot free; the next volley
		// puts its first shot there, and the third call has no free slot at all.
		for (int j = 3; j < MAX_SnowStar - 1; j++) {
			danmuc[j].SetRe(false);
		}
		activity.CironBulletPa(100, 100);
		assertFalse(danmuc[MAX_SnowStar - 1].IsRe());
		assertEquals(100, danmuc[MAX_SnowStar - 1].getX(), 0);
		activity.CironBulletPa(200, 200);
	}

	/** Shoots an enemy bullet and sends it off screen, back to the pool. */
	private void leave() {
		// One update at x −60 takes the bullet off the left edge and back to the pool.
		game.shoot(100, 100, 0, 0);
		danmu[0].setPosition(-60, 100);
		danmu[0].onUpdate(0.01f);
	}

	@Test
	public void bulletReturnRearmsItAndEvery50thRewards() {
		build();
		// A bullet that leaves the screen is freed, its cadan flag set again and its timer
		// cleared, and one dodge is counted.
		game.shoot(100, 100, 0, 0);
		danmu[0].setcadan(false);
		danmu[0].SetTimer(true);
		danmu[0].setPosition(100, -60);
		danmu[0].onUpdate(0.01f);
		assertTrue(danmu[0].IsRe() && danmu[0].cadan() && !danmu[0].IsTimer());
		assertEquals(1, CandanRewardTemp);
		// At 49 the next dodge is the fiftieth: skill 40 → 45, score +1 and the counter back to 0.
		CandanRewardTemp = 49;
		SkillPoint = 40;
		leave();
		assertEquals(45, SkillPoint);
		assertEquals(1, Score);
		assertEquals(0, CandanRewardTemp);
		CandanRewardTemp = 49;
		// While Cirno is down the counter still reaches 50 but nothing is paid and it is not
		// reset.
		CirnoAlive = false;
		leave();
		assertEquals("nothing while Cirno is down", 45, SkillPoint);
		assertEquals(50, CandanRewardTemp);
		CirnoAlive = true;
		// At 100 a dodge adds neither skill nor score.
		SkillPoint = 100;
		leave();
		assertEquals("nothing at 100", 100, SkillPoint);
		assertEquals(1, Score);
	}

	@Test
	public void marisaHitRevivesThreeTimesThenWins() {
		build();
		// Only this test shows the scene, so that Marisa's revival can run.
		activity.getEngine().setScene(MainScene);
		Sprite[] portraits = { Marisas0Sprite, Marisas1Sprite, Marisas2Sprite, Marisas3Sprite };
		for (int n = 1; n <= 4; n++) {
			// Blood below 0 makes MarisaHit count a defeat.
			MarisaBlood = -0.01f;
			activity.MarisaHit();
			assertFalse(MarisaAlive || Marisa.isVisible() || circle.isVisible());
			assertEquals(n, MarisaDeathCount);
			assertTrue(portraits[n - 1].isVisible());
			if (n < 4) {
				// Each of the first three defeats revives her with blood 1 and the circle showing;
				// the fourth ends in the victory dialog.
				Game.waitUntil("revival " + n, 8, () -> MarisaAlive);
				assertTrue(Marisa.isVisible() && circle.isVisible() && !portraits[n - 1].isVisible());
				assertEquals(1, MarisaBlood, 0);
			}
		}
		Game.waitUntil("victory", 5, () -> dialog() != null);
		assertEquals("勝利\n最終得分:0", shadowOf(dialog()).getMessage());
		assertFalse(MarisaAlive);
	}

	@Test
	public void cirnoStaysOnScreenAndFramesFollowDirection() {
		build();
		AnimatedSprite cirno = Game.cirno();
		// Quads of a set position and the position after one update: (−30, −30) becomes (0, 0) and
		// (900, 900) becomes (749, 419).
		float[] moves = { -30, -30, 0, 0, 900, 900, 749, 419 };
		for (int i = 0; i < moves.length; i += 4) {
			cirno.setPosition(moves[i], moves[i + 1]);
			cirno.onUpdate(0.01f);
			assertEquals(moves[i + 2], cirno.getX(), 0);
			assertEquals(moves[i + 3], cirno.getY(), 0);
		}
		cirno.onUpdate(0.01f);
		// Cirno_p reaches Cirno's x + 15 only on the second update.
		assertEquals("the core follows a frame later", 749 + 15, Cirno_p.getX(), 0);
		// Pairs of new x and expected tile, starting from 749: a step of 49 to the left gives 2, a
		// step of 3 to the right gives 1, and a step of 2 either way gives 0.
		int[] frames = { 700, 2, 698, 0, 701, 1, 703, 0 };
		for (int i = 0; i < frames.length; i += 2) {
			cirno.setPosition(frames[i], 200);
			cirno.onUpdate(0.01f);
			assertEquals("to x " + frames[i], frames[i + 1], cirno.getCurrentTileIndex());
		}
	}

	@Test
	public void asyncTaskLoaderWorksOffUiThenCompletesOnUi() {
		List<String> calls = new CopyOnWriteArrayList<>();
		Thread ui = Thread.currentThread();
		new AsyncTaskLoader().execute(new IAsyncCallback() {
			public void workToDo() {
				calls.add(Thread.currentThread() == ui ? "work on UI" : "work");
			}

			public void onComplete() {
				calls.add(Thread.currentThread() == ui ? "complete" : "complete off UI");
			}
		});
		// onComplete is posted to the main looper, which waitUntil idles.
		Game.waitUntil("complete", 5, () -> calls.size() == 2);
		assertEquals(Arrays.asList("work", "complete"), calls);
	}
}

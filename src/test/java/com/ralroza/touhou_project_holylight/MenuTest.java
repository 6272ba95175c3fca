/*
 * Each test launches a fresh activity and follows the title screen through taps on Text items
 * found by their starting text. Dialog tests try both ways out, the positive button and back,
 * because each must set MenueClickAble true again. While a dialog is up the flag is false, and
 * taps on other items open nothing.
 */
package com.ralroza.touhou_project_holylight;

import static com.ralroza.touhou_project_holylight.Game.dialog;
import static com.ralroza.touhou_project_holylight.Game.text;
import static com.ralroza.touhou_project_holylight.touhou_project_holylight.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import org.andengine.audio.music.Music;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash, the title menu and its four items. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Game game;

	@Before
	public void launch() {
		game = new Game();
	}

	@After
	public void close() {
		game.close();
	}

	@Test
	public void launchPlaysSplashThenTitleMenuBecomesTouchable() {
		// Right after launch the engine shows OpenScene_f, the splash.
		assertSame(OpenScene_f, game.scene());
		Game.waitUntil("opening music", 1, () -> game.<Music>field("OpenMusic").isPlaying());
		// The splash runs in order: the logo grows past 1.2, a second logo replaces it, then
		// OpenScene takes over.
		Game.waitUntil("logo grows", 3, () -> TouHouProjectSprite.getScaleX() > 1.2f);
		Game.waitUntil("second logo", 7, () -> OpenScene_f.getChildCount() == 2 && !TouHouProjectSprite.isVisible());
		Game.waitUntil("title scene", 5, () -> game.scene() == OpenScene);
		assertNotNull(text(OpenScene, "BGM:"));
		// The title text stops at y = 480 / 5 = 96.
		Game.waitUntil("title text dropped", 4, () -> mHelloText.getY() == 480 / 5);
		assertNull("menu attached only 1 s after the title stops", text(OpenScene, "開始遊戲"));
		game.menu();
		assertTrue(MenueClickAble);
		// A touch on an item makes it blink: it is a registered touch area.
		game.touch(MotionEvent.ACTION_DOWN, 330, 262);
		Game.waitUntil("blink", 1, () -> text(OpenScene, "開始遊戲").getAlpha() < 1);
	}

	@Test
	public void tipsDialogShowsTipsAndReenablesMenu() {
		game.menu().tap(text(OpenScene, "遊戲說明"));
		AlertDialog tips = dialog();
		assertTrue(tips.isShowing());
		assertEquals("操作說明", shadowOf(tips).getTitle());
		assertEquals(game.activity.getString(R.string.Tips), ((TextView) shadowOf(tips).getView()).getText().toString());
		// The menu is locked while the dialog is up, so the next tap leaves the same dialog as the
		// latest.
		assertFalse(MenueClickAble);
		game.tap(text(OpenScene, "關於遊戲"));
		assertSame("no other menu item while a dialog is open", tips, dialog());
		Game.click(tips, AlertDialog.BUTTON_POSITIVE);
		assertFalse(tips.isShowing());
		assertTrue(MenueClickAble);
		game.tap(text(OpenScene, "遊戲說明"));
		assertTrue(tips.isShowing());
		// Back cancels the dialog, and that path must also re-enable the menu.
		tips.onBackPressed();
		Game.pass(0.1);
		assertTrue(MenueClickAble);
	}

	@Test
	public void aboutDialogShowsLinkedAboutAndReenablesMenu() {
		game.menu().tap(text(OpenScene, "關於遊戲"));
		AlertDialog about = dialog();
		assertTrue(about.isShowing());
		assertEquals("關於遊戲", shadowOf(about).getTitle());
		TextView view = (TextView) shadowOf(about).getView();
		assertEquals(game.activity.getString(R.string.About), view.getText().toString());
		// The About text carries exactly one link, and LinkMovementMethod lets a touch on it open
		// it.
		assertEquals(1, view.getUrls().length);
		assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
		about.onBackPressed();
		Game.pass(0.1);
		assertTrue(MenueClickAble);
		game.tap(text(OpenScene, "關於遊戲"));
		// The second tap shows the same dialog object again, so it can be clicked through the old
		// reference.
		Game.click(about, AlertDialog.BUTTON_POSITIVE);
		assertFalse(about.isShowing());
		assertTrue(MenueClickAble);
	}

	@Test
	public void exitStopsGameAndFinishes() {
		game.menu().tap(text(OpenScene, "退出"));
		assertTrue(game.activity.isFinishing());
		// Exit clears the running flags, shuts down both executors and finishes the activity.
		assertFalse(GameIsRuning || MarisaAlive || CirnoAlive);
		assertTrue(pool.isShutdown() && pool1.isShutdown());
	}
}

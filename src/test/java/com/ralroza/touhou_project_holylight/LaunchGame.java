/*
 * Prints rather than asserts what the title screen holds: the menu flag, each Text on the scene
 * with its position, and whether the opening music plays. The only check is menu's own timeout.
 */
package com.ralroza.touhou_project_holylight;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the game as the launcher would and prints the title menu once it is touchable. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
	@Test
	public void start() {
		Game game = new Game();
		System.out.println("Splash shown, waiting for the title menu...");
		game.menu();
		Scene scene = game.scene();
		System.out.println("Title scene, menu touchable: " + touhou_project_holylight.MenueClickAble);
		for (int i = 0; i < scene.getChildCount(); i++) {
			Entity child = scene.getChildByIndex(i);
			if (child instanceof Text) {
				System.out.println("  " + ((Text) child).getText() + " at (" + child.getX() + ", " + child.getY() + ")");
			}
		}
		// The opening music is a private field, read through reflection.
		System.out.println("Opening music playing: " + game.<org.andengine.audio.music.Music>field("OpenMusic").isPlaying());
		game.close();
	}
}

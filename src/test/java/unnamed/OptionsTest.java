package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionsTest {
	static final int[] SKIN_GREYS = { 0xc8c8c8, 0xa0a0a0, 0x787878 };

	@BeforeClass
	public static void start() throws Exception {
		Harness.startToMainMenu();
	}

	/** Main menu, Options. */
	static ModelBox open() throws Exception {
		MainMenuTest.select(1);
		Harness.waitForScreen("WinOptions");
		return Harness.current();
	}

	/** Options, then the button that many steps below the skin list pressed; waits for its window. */
	static void press(int steps, String window) throws Exception {
		open();
		for (int i = 0; i < steps; i++) {
			Harness.down();
		}
		Harness.fire();
		Harness.waitForScreen(window);
	}

	/** From any control of the Options window: the control that many steps below the skin list. */
	static void focus(int steps) {
		for (int i = 0; i < 9; i++) {
			Harness.up();
		}
		for (int i = 0; i < steps; i++) {
			Harness.down();
		}
	}

	/** Options: Enable Tips toggled, then OK. */
	static void toggleTips() throws Exception {
		open();
		focus(2);
		Harness.fire();
		for (int i = 0; i < 3; i++) {
			Harness.down();
		}
		Harness.fire();
		Harness.waitForScreen("Menu");
	}

	/** From any control of the Options window: Cancel, back to the main menu. */
	static void close() {
		for (int i = 0; i < 9; i++) {
			Harness.down();
		}
		Harness.fire();
		Harness.waitForScreen("Menu");
	}

	/** The colour on the screen at x, y. */
	static int pixel(int x, int y) throws Exception {
		int[] rgb = new int[1];
		((Image) Harness.field(GameScreen.instance, "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static int border(ModelBox box) throws Exception {
		return pixel(box.posX + 1, box.posY + 1);
	}

	/** With the skin list focused: opens it, moves to another skin and closes it. */
	static void pickAnotherSkin() {
		Harness.fire();
		if (GameScreen.instance.skin < 2) {
			Harness.down();
		} else {
			Harness.up();
		}
		Harness.fire();
	}

	@Test
	public void okStoresSkinSoundAndTipsAndAppliesThem() throws Exception {
		ModelBox options = open();
		boolean sound = SoundPlayer.enabled;
		boolean tips = GameScreen.instance.showHints;
		pickAnotherSkin();
		int skin = GameScreen.instance.skin;
		Harness.waitFor("the new border", () -> border(options) == SKIN_GREYS[skin]);
		Harness.down();
		Harness.fire();
		Harness.down();
		Harness.fire();
		for (int i = 0; i < 3; i++) {
			Harness.down();
		}
		Harness.fire();
		Harness.waitForScreen("Menu");
		assertEquals(skin, RecordStorage.readRecord(1)[0]);
		assertEquals(sound ? 0 : 1, RecordStorage.readRecord(6)[0]);
		assertEquals(tips ? 0 : 1, RecordStorage.readRecord(16)[0]);
		assertEquals(!sound, SoundPlayer.enabled);
		assertEquals(!tips, GameScreen.instance.showHints);
		assertEquals(sound, ((javax.microedition.lcdui.game.Sprite) Harness.field(GameScreen.instance.statusBar, "muteIcon")).isVisible());
		assertEquals(SKIN_GREYS[skin], border(Harness.current()));
	}

	@Test
	public void cancelRestoresTheSkin() throws Exception {
		open();
		int skin = GameScreen.instance.skin;
		pickAnotherSkin();
		assertNotEquals(skin, GameScreen.instance.skin);
		for (int i = 0; i < 6; i++) {
			Harness.down();
		}
		Harness.fire();
		Harness.waitForScreen("Menu");
		assertEquals(skin, GameScreen.instance.skin);
		assertEquals(SKIN_GREYS[skin], border(Harness.current()));
	}
}

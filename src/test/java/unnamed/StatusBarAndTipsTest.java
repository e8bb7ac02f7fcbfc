/*
 * Checks that the star key toggles sound and the mute icon, and that a focused caption shows its
 * tooltip after idle seconds only when tips are on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class StatusBarAndTipsTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.startToMainMenu();
	}

	@Test
	public void starTogglesTheSoundAndTheMuteIcon() throws Exception {
		Sprite mute = (Sprite) Harness.field(GameScreen.instance.statusBar, "muteIcon");
		boolean on = SoundPlayer.enabled;
		Harness.key(Canvas.KEY_STAR);
		assertEquals(!on, SoundPlayer.enabled);
		// The mute icon shows exactly while sound is off.
		assertEquals(on, mute.isVisible());
		Harness.key(Canvas.KEY_STAR);
		assertEquals(on, SoundPlayer.enabled);
		assertEquals(!on, mute.isVisible());
	}

	/** Whether a tooltip's background shows anywhere on the screen. */
	static boolean tooltip() throws Exception {
		Image screen = (Image) Harness.field(GameScreen.instance, "offscreenBuffer");
		// Reads the whole offscreen buffer, one int per pixel in rows of the screen's width.
		int[] rgb = new int[screen.getWidth() * screen.getHeight()];
		screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		for (int i = 0; i < rgb.length; i++) {
			// The mask drops alpha; 0xffffe1 is the tooltip background.
			if ((rgb[i] & 0xffffff) == 0xffffe1) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void withTipsOnTheFocusedCaptionShowsAfterIdleSeconds() throws Exception {
		OptionsTest.open();
		// Three steps below the skin list is the Sign Up button, whose caption would show as a
		// tooltip.
		OptionsTest.focus(3);
		// With tips off, four idle seconds must show no tooltip; the test relies on tips being off
		// after startup.
		Harness.sleep(4000);
		assertFalse(tooltip());
		OptionsTest.close();
		// Turns tips on and confirms with OK, so the same focus now shows a tooltip.
		OptionsTest.toggleTips();

		OptionsTest.open();
		OptionsTest.focus(3);
		Harness.waitFor("the tooltip", StatusBarAndTipsTest::tooltip);
		OptionsTest.close();
	}
}

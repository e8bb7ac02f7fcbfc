/*
 * Shows a centred 50x50 animated hourglass box, advancing one sprite frame every 100 ms on the
 * shared timer and repainting only its own region until onStop cancels the task.
 */
package unnamed;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HourglassScreen extends ModelBox {
	private Sprite sprite;
	private TimerTask refreshTask;
	
	public HourglassScreen() {
		// Centring subtracts the fixed 50-pixel size and halves, so a 128-pixel-wide screen gives
		// x = 39.
		super("SandGlass", (GameScreen.instance.getWidth() - 50) / 2, (GameScreen.instance.getHeight() - 50) / 2, 50, 50, false, true, false);
		try {
			sprite = new Sprite(Image.createImage("/img/00000/21.png"), 50, 50);
		} catch (IOException e) {
			e.printStackTrace();
		}
		insert(sprite, 0);
		refreshTask = new TimerTask() {
			public final void run() {
				sprite.nextFrame();
				GameScreen.instance.repaintRegion(posX, posY, width, height);
			}
		};
		GameScreen.timer.schedule(refreshTask, 0L, 100L);
	}
	
	public final void onStop() {
		refreshTask.cancel();
	}
}

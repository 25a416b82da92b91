package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the program's start. It creates the one Player, the map canvas, and shows it.
 */
public class AppController extends MIDlet {

	private Player player;

	protected void startApp() {
		if (player == null) {
			player = new Player(this);
			player.start();
		} else {
			player.resume();
		}
		show(player);
	}

	protected void pauseApp() {
		player.pause();
	}

	protected void destroyApp(boolean unconditional) {
		player.stop();
	}

	void show(javax.microedition.lcdui.Displayable screen) {
		Display.getDisplay(this).setCurrent(screen);
	}

	void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}

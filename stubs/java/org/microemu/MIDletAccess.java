// Stand-in for MicroEmulator 2.0.4's org.microemu.MIDletAccess, put ahead of the emulator jar: the
// emulator's Display.getDisplay makes a new Display whenever this holds none, unguarded, so when
// startApp and the canvas's key thread ask at once there are two, and the canvas made current on
// the one left out stays white and gets no keys. Here the first to ask makes the one Display while
// holding this object's lock.
package org.microemu;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class MIDletAccess {
	public MIDlet midlet;
	private DisplayAccess displayAccess;
	private boolean making;

	public MIDletAccess(MIDlet midlet) {
		this.midlet = midlet;
	}

	public synchronized DisplayAccess getDisplayAccess() {
		if (displayAccess == null && !making) {
			making = true;
			try {
				// asks this again, gets null, makes the Display and hands it to setDisplayAccess
				Display.getDisplay(midlet);
			} finally {
				making = false;
			}
		}
		return displayAccess;
	}

	public synchronized void setDisplayAccess(DisplayAccess displayAccess) {
		this.displayAccess = displayAccess;
	}

	public abstract void startApp() throws MIDletStateChangeException;

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}

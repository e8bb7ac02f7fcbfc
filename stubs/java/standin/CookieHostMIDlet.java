// Stand-in host start: MT Messenger's MIDlet with the stand-in cookie host put in place before
// startApp runs.
package standin;

import org.microemu.MIDletBridge;

import app.entry.MessengerMIDlet;

public final class CookieHostMIDlet extends MessengerMIDlet {
	public CookieHostMIDlet() {
		MIDletBridge.setMicroEmulator(new CookieHost(MIDletBridge.getMicroEmulator()));
	}
}

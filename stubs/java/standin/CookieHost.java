// Stand-in for the host program that keeps a MIDlet's cookies (isTigeret: yes), which can't be had
// here: it answers the "saveCookie,..." and "getCookie,..." app properties from a store in memory
// and hands every other property and call on to MicroEmulator unchanged.
package standin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

public final class CookieHost implements MicroEmulator {
	/** Stored records as hex, by the hex id that CookieStore sends. */
	public static final Map<String, String> store = new HashMap<String, String>();

	private final MicroEmulator emulator;

	public CookieHost(MicroEmulator emulator) {
		this.emulator = emulator;
	}

	public String getAppProperty(String key) {
		if (key.equals("isTigeret")) {
			return "yes";
		}
		String[] p = key.split(",", -1);
		if (p[0].equals("saveCookie") && p.length == 5) {
			// saveCookie,ID,OFFSET,LENGTH,DATA: LENGTH bytes of DATA from OFFSET
			int offset = Integer.parseInt(p[2], 16);
			int length = Integer.parseInt(p[3], 16);
			synchronized (store) {
				store.put(p[1], p[4].substring(2 * offset, 2 * (offset + length)));
			}
			return "";
		}
		if (p[0].equals("getCookie") && p.length == 2) {
			synchronized (store) {
				String data = store.get(p[1]);
				return data != null ? data : "";
			}
		}
		return emulator.getAppProperty(key);
	}

	public RecordStoreManager getRecordStoreManager() {
		return emulator.getRecordStoreManager();
	}

	public Launcher getLauncher() {
		return emulator.getLauncher();
	}

	public InputStream getResourceAsStream(String name) {
		return emulator.getResourceAsStream(name);
	}

	public void notifyDestroyed(MIDletContext context) {
		emulator.notifyDestroyed(context);
	}

	public void destroyMIDletContext(MIDletContext context) {
		emulator.destroyMIDletContext(context);
	}

	public int checkPermission(String permission) {
		return emulator.checkPermission(permission);
	}

	public boolean platformRequest(String url) {
		return emulator.platformRequest(url);
	}
}

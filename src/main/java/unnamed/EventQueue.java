/*
 * A synchronized list of Events shared between producers that call addEvent and consumers that
 * poll or block for a type. addEvent wakes all waiters. Each search scans from the front, so the
 * oldest matching event is taken first.
 */
package unnamed;

import java.util.Vector;

public final class EventQueue {
	private Vector events = new Vector();

	public EventQueue() {
		events = new Vector();
	}

	/**
	 * remove the first queued event of the type
	 * @param type
	 */
	public synchronized void removeEvent(int type) {
		for (int i = 0; i < events.size(); i++) {
			Event e = (Event) events.elementAt(i);
			if (e.type == type) {
				events.removeElementAt(i);
				return;
			}
		}
	}
	
	public synchronized void addEvent(Event e) {
		System.out.println("Add event:" + e.type);
		events.addElement(e);
		notifyAll();
	}

	/**
	 * Does not block. The type range is inclusive at both ends, and null means no event matched.
	 */
	public synchronized Event pollEvent(int fromType, int toType) {
		Event e = null;
		for (int i = 0; i < events.size(); i++) {
			e = (Event) events.elementAt(i);
			if (e.type >= fromType && e.type <= toType) {
				events.removeElementAt(i);
				System.out.println("return an event: " + e.type);
				return e;
			}
		}
		return null;
	}

	public synchronized Event waitEvent(int type, long timeout) {
		Event e = null;
		long rem = timeout;
		long ts = System.currentTimeMillis();
		do {
			for (int i = 0; i < events.size(); i++) {
				e = (Event) events.elementAt(i);
				if (e.type == type) {
					events.removeElementAt(i);
					return e;
				}
			}
			// Remaining time is measured from the start, not from the last wake. For example, a
			// timeout of 15000 woken after 4000 waits at most 11000 more. A timeout of zero or
			// less scans once and returns.
			rem = timeout - (System.currentTimeMillis() - ts);
			if (rem <= 0)
				break;
			try {
				wait(rem);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		} while (true);

		return null;
	}
}

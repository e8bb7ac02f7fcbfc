/*
 * Pins down EventQueue's matching rules. waitEvent blocks up to a timeout for the first queued
 * event of one type, pollEvent takes the first event in an inclusive type range without waiting,
 * and removeEvent drops one event of a type. Each test builds its own queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventQueueTest {
	@Test
	public void waitTakesTheFirstOfItsTypeOrTimesOut() throws Exception {
		EventQueue queue = new EventQueue();
		Event other = new Event(7, null);
		Event first = new Event(20004, "first");
		queue.addEvent(other);
		queue.addEvent(first);
		queue.addEvent(new Event(20004, "second"));
		// The first of the two type 20004 events is returned, and the earlier type 7 event is
		// skipped and kept.
		assertSame(first, queue.waitEvent(20004, 1000));
		long start = System.currentTimeMillis();
		// With no match, waitEvent returns null only after at least the full timeout.
		assertNull(queue.waitEvent(20005, 300));
		assertTrue(System.currentTimeMillis() - start >= 300);
		assertSame(other, queue.pollEvent(7, 7));
	}

	@Test
	public void waitWakesWhenTheReplyArrives() throws Exception {
		final EventQueue queue = new EventQueue();
		final Event reply = new Event(20022, new byte[] { 0 });
		new Thread() {
			public void run() {
				Harness.sleep(100);
				// An unrelated event arrives first, and the wait must keep going until the reply
				// comes.
				queue.addEvent(new Event(10000, null));
				queue.addEvent(reply);
			}
		}.start();
		assertSame(reply, queue.waitEvent(20022, 5000));
	}

	@Test
	public void pollTakesTheFirstInItsInclusiveRange() {
		EventQueue queue = new EventQueue();
		Event reply = new Event(20001, null);
		Event message = new Event(20000, null);
		queue.addEvent(reply);
		queue.addEvent(message);
		// The range 0 to 7 takes in neither 20000 nor 20001.
		assertNull(queue.pollEvent(0, 7));
		// The message is found although the reply was queued before it, because 20001 is outside
		// the range.
		assertSame(message, queue.pollEvent(0, 20000));
		assertNull(queue.pollEvent(0, 20000));
		assertSame(reply, queue.pollEvent(20001, 20001));
	}

	@Test
	public void removeDropsOnlyTheFirstStaleReply() {
		EventQueue queue = new EventQueue();
		queue.addEvent(new Event(20005, "stale"));
		queue.addEvent(new Event(20005, "fresh"));
		// Only the first of the two type 20005 events is removed.
		queue.removeEvent(20005);
		assertEquals("fresh", queue.pollEvent(20005, 20005).data);
		queue.removeEvent(20005);
		assertNull(queue.pollEvent(0, 30000));
	}
}

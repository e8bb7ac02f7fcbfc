/*
 * Pairs an integer type with an untyped payload; queues and handlers match on type.
 */
package unnamed;

public final class Event {
	public int type;

	public Object data;

	public Event(int type, Object data) {
		this.type = type;
		this.data = data;
	}
}

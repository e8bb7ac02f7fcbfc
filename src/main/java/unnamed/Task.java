package unnamed;

/**
 * A piece of work handed to GameScreen's message queue; GameScreen shows the hourglass for it.
 */
public final class Task {
}

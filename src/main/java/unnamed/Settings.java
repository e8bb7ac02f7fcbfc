package unnamed;

/**
 * Program settings holder; AppState creates the one instance when it loads. The settings
 * themselves live in RecordStorage's records.
 */
public final class Settings {
}

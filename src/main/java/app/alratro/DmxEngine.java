package app.alratro;

/**
 * The tempo engine of the live screen, built once by the app's dependency graph. Its members come
 * with the live screen, which is the only part that calls them.
 */
public class DmxEngine {
}

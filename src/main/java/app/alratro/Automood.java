package app.alratro;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The automood state shared by the whole app: the mood level chosen on the top bar, the tempo
 * engine that plays the mood presets, and the listeners told when the level changes.
 */
public final class Automood {
    public static final Automood.Companion Companion = new Automood.Companion();
    private static final Automood instance = new Automood();

    private MoodLevel mode = MoodLevel.OFF;
    private DmxEngine engine;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Automood levels, from off to the busiest.
     */
    public enum MoodLevel {
        OFF,
        SLOW,
        MEDIUM,
        HOT
    }

    /**
     * Told each time the level is set or refreshed.
     */
    public interface Listener {
        void onAutomoodChanged();
    }

    public MoodLevel getMode() {
        return mode;
    }

    /**
     * Sets the level and tells the listeners.
     */
    public void setMood(MoodLevel mode) {
        this.mode = mode;
        refresh();
    }

    /**
     * Tells the listeners about the current level again.
     */
    public void refresh() {
        for (Listener listener : listeners) {
            listener.onAutomoodChanged();
        }
    }

    /**
     * Adds a listener once; adding it again does nothing.
     */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public DmxEngine getEngine() {
        return engine;
    }

    public void setEngine(DmxEngine engine) {
        this.engine = engine;
    }

    public static final class Companion {
        private Companion() {
        }

        public Automood get() {
            return instance;
        }
    }
}

package app.alratro;

/**
 * The automood state shared by the whole app: the mood level chosen on the top bar.
 */
public final class Automood {
    public static final Automood.Companion Companion = new Automood.Companion();
    private static final Automood instance = new Automood();

    private MoodLevel mode = MoodLevel.OFF;

    /**
     * Automood levels, from off to the busiest.
     */
    public enum MoodLevel {
        OFF,
        SLOW,
        MEDIUM,
        HOT
    }

    public MoodLevel getMode() {
        return mode;
    }

    public void setMood(MoodLevel mode) {
        this.mode = mode;
    }

    public static final class Companion {
        private Companion() {
        }

        public Automood get() {
            return instance;
        }
    }
}

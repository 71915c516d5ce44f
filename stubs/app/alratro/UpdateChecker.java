package app.alratro;

import android.content.Context;

/**
 * Stand-in for the app-store update check, which cannot be had here: it finds no update.
 */
public final class UpdateChecker {
    public static final Companion Companion = new Companion();

    private static UpdateChecker instance;

    private UpdateChecker() {
    }

    /**
     * Returns whether the store has a newer version of the app: never, here.
     */
    public boolean check() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public UpdateChecker getInstance(Context context) {
            if (instance == null) {
                instance = new UpdateChecker();
            }
            return instance;
        }
    }
}

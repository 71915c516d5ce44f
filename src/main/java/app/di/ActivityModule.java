/*
 * Holds one Activity, given at construction, and returns it unchanged from getActivity.
 */
package app.di;

import android.app.Activity;

public final class ActivityModule {
    private final Activity activity;

    public ActivityModule(final Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

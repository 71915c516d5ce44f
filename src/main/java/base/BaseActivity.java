package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.di.ComponentProvider;
import app.di.UiComponent;

/**
 * Base of the app's activities: the activity's dependencies are injected before onCreate runs on,
 * and onPostStart follows every onStart.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called with the activity's component at the start of onCreate; the subclass injects itself.
     */
    protected abstract void injectActivity(UiComponent component);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so that fragments restored there already find the fields set.
        injectActivity(ComponentProvider.INSTANCE.uiComponentFor(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onPostStart();
    }

    /**
     * Runs after each onStart.
     */
    protected void onPostStart() {
    }
}

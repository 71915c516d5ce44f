package base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import app.di.ComponentProvider;
import app.di.UiComponent;

/**
 * Base of the app's dialog fragments: injectDependencies runs when the dialog is attached, before
 * its onCreate.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The subclass injects itself, through getComponent(getActivity()).
     */
    protected abstract void injectDependencies();

    public UiComponent getComponent(Activity activity) {
        return ComponentProvider.INSTANCE.uiComponentFor(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectDependencies();
    }
}

package base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.di.ComponentProvider;
import app.di.UiComponent;

/**
 * Base of the app's fragments: injectDependencies runs when the fragment is attached, before its
 * onCreate.
 */
public abstract class BaseFragment extends Fragment {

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

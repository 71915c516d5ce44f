package com.gartaro.djapp.dialogs;

import injection.DialogComponent;

/**
 * Injector for {@link DialogListFragment}
 */
public final class DialogListFragmentInjector {

    /**
     * Sets the component the fragment passes to its adapter in onViewCreated.
     */
    public static void setComponent(DialogListFragment target, DialogComponent component) {
        target.component = component;
    }
}

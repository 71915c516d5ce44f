/*
 * Assigns the repository component to the fragment's package-visible field, from which
 * onViewCreated passes it to the adapter.
 */
package com.gartaro.djapp.dialogs;

import a4.DeviceRepository;

/**
 * Injector for {@link DialogListFragment}
 */
public final class DialogListFragmentInjector {

    public static void setComponent(DialogListFragment target, DeviceRepository component) {
        target.component = component;
    }
}

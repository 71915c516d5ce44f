package com.gartaro.djapp;

import com.gartaro.djapp.core.user.UserManager;

public final class SettingsFragmentInjector {
  /**
   * Writes the given UserManager straight into SettingsFragment's field, which therefore cannot be
   * private.
   */
  public static void injectUserManager(SettingsFragment target, UserManager userManager) {
    target.userManager = userManager;
  }
}

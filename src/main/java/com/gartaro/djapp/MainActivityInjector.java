/*
 * Static setters put a UserManager and a LibraryInstaller into MainActivity fields, the installer
 * into lastUpdateTracker; these fields must stay non-private.
 */
package com.gartaro.djapp;

import app.device2.LibraryInstaller;
import com.gartaro.djapp.core.user.UserManager;

public final class MainActivityInjector {
  public static void injectUserManager(MainActivity target, UserManager userManager) {
    target.userManager = userManager;
  }

  public static void injectDevice(MainActivity target, LibraryInstaller device) {
    target.lastUpdateTracker = device;
  }
}

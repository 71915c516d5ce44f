/*
 * Binds SettingsFragment's progress bar and logout button, sends logout clicks to OnLogoutClicked
 * through a debouncing listener, and lets unbind clear both fields and the listener once.
 */
package com.gartaro.djapp;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View logoutView;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.pbWaitEnumerateFinished = Utils.findRequiredViewAsType(source, R.id.settings_pb_wait_enumerate_finished, "field 'pbWaitEnumerateFinished'", ProgressBar.class);
    View view;
    // One lookup serves both the field and the click handler, so this id must belong to a Button.
    view = Utils.findRequiredView(source, R.id.settings_btn_logout, "field 'btnLogout' and method 'OnLogoutClicked'");
    target.btnLogout = Utils.castView(view, R.id.settings_btn_logout, "field 'btnLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnLogoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbWaitEnumerateFinished = null;
    target.btnLogout = null;

    // Removing the listener stops a late click from reaching a fragment whose view fields are
    // already null.
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}

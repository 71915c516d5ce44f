/*
 * Connects TopFragment to its layout: nine view fields are looked up by id, and four views get
 * debouncing click listeners that call the power, menu, tap and tips handlers. Each clickable view
 * is also held in this binding so unbind can remove its listener after nulling the fragment
 * fields. Whichever layout the fragment inflates must contain every id used here. A second unbind
 * throws, because the cleared target marks the binding as finished.
 */
package com.gartaro.djapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.djapp.design.components.DASButton;
import com.gartaro.djapp.design.components.DASLevel;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;

public class TopFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind.
   */
  private TopFragment target;

  /**
   * These four view fields exist only to reach the clicked views again in unbind.
   */
  private View powerView;

  private View tapView;

  private View menuView;

  private View tipsView;

  public TopFragment_ViewBinding(TopFragment target, View source) {
    this.target = target;

    target.mAutomood = Utils.findRequiredViewAsType(source, R.id.automoods, "field 'mAutomood'", DASButtonGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_power, "field 'mButtonPower' and method 'onButtonPowerClicked'");
    target.mButtonPower = Utils.castView(view, R.id.button_power, "field 'mButtonPower'", DASButton.class);
    powerView = view;
    // Power clicks go to onButtonPowerClicked, which starts or stops DMX depending on LedBinding's
    // connection state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPowerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_menu, "field 'menuButton' and method 'onButtonMenuClicked'");
    target.menuButton = Utils.castView(view, R.id.button_menu, "field 'menuButton'", ImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonMenuClicked();
      }
    });
    target.mIconTap = Utils.findRequiredViewAsType(source, R.id.icon_tap, "field 'mIconTap'", ImageView.class);
    target.mLedButtonTap = Utils.findRequiredViewAsType(source, R.id.led_button_tap, "field 'mLedButtonTap'", DASButton.class);
    target.microphone = Utils.findRequiredViewAsType(source, R.id.das_level_micro, "field 'microphone'", DASLevel.class);
    target.mBpmValue = Utils.findRequiredViewAsType(source, R.id.bpm_value, "field 'mBpmValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_tap, "field 'buttonTap' and method 'onButtonTapClicked'");
    target.buttonTap = Utils.castView(view, R.id.button_tap, "field 'buttonTap'", DASButton.class);
    tapView = view;
    // TopFragment's TapRequestEvent handler calls callOnClick on this button, so that path also
    // lands in onButtonTapClicked through this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTapClicked();
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.top_fragment_tv_tips, "field 'tvTips'", TextView.class);
    // The tips view has no field in the fragment; it is looked up only to receive the clicks that
    // toggle the tips text.
    view = Utils.findRequiredView(source, R.id.tips, "method 'onImageViewLogoClicked'");
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageViewLogoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutomood = null;
    target.mButtonPower = null;
    target.menuButton = null;
    target.mIconTap = null;
    target.mLedButtonTap = null;
    target.microphone = null;
    target.mBpmValue = null;
    target.buttonTap = null;
    target.tvTips = null;

    // Listeners are removed after the fields are nulled, so no view keeps the fragment reachable
    // through its click listener.
    powerView.setOnClickListener(null);
    powerView = null;
    tapView.setOnClickListener(null);
    tapView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;
  }
}

/*
 * Connects a MiddleFragment to its views. The constructor looks up each required view by id, casts
 * it, stores it on the fragment and routes touches on five circle buttons to the fragment's
 * handler methods. unbind reverses all of this. The binding keeps its own references to the five
 * touch-wired views so unbind can detach their listeners, and clearing target makes a second
 * unbind call throw.
 */
package com.gartaro.djapp;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;

public class MiddleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses null as the already-unbound marker.
   */
  private MiddleFragment target;

  /**
   * Kept only so unbind can remove the touch listeners.
   */
  private View blackoutButtonView;
  private View wowButtonView;
  private View blinderButtonView;
  private View smokeButtonView;
  private View freezeButtonView;

  @SuppressLint("ClickableViewAccessibility")
  public MiddleFragment_ViewBinding(MiddleFragment frag, View view) {
    this.target = frag;

    View buttonBlinderView;
    buttonBlinderView = Utils.findRequiredView(view, R.id.circleButton_blinder, "field 'buttonBlinder' and method 'onCircleButtonBlinderTouched'");
    frag.buttonBlinder = Utils.castView(buttonBlinderView, R.id.circleButton_blinder, "field 'buttonBlinder'", DASCircleButton.class);
    this.blinderButtonView = buttonBlinderView;
    buttonBlinderView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true keeps the later move and up events of the same gesture coming to this
        // view.
        return frag.onCircleButtonBlinderTouched(v, event);
      }
    });

    View buttonWowView;
    buttonWowView = Utils.findRequiredView(view, R.id.circleButton_wow, "field 'buttonWow' and method 'onCircleButtonWowTouched'");
    frag.buttonWow = Utils.castView(buttonWowView, R.id.circleButton_wow, "field 'buttonWow'", DASCircleButton.class);
    this.wowButtonView = buttonWowView;
    buttonWowView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return frag.onCircleButtonWowTouched(v, event);
      }
    });

    View buttonBlackoutView;
    buttonBlackoutView = Utils.findRequiredView(view, R.id.circleButton_blackout, "field 'buttonBlackout' and method 'onCircleButtonBlackoutTouched'");
    frag.buttonBlackout = Utils.castView(buttonBlackoutView, R.id.circleButton_blackout, "field 'buttonBlackout'", DASCircleButton.class);
    this.blackoutButtonView = buttonBlackoutView;
    // Same object as the local buttonBlackoutView, since it was just assigned.
    this.blackoutButtonView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return frag.onCircleButtonBlackoutTouched(v, event);
      }
    });

    View buttonFreezeView;
    buttonFreezeView = Utils.findRequiredView(view, R.id.circleButton_freeze, "field 'buttonFreeze' and method 'onCircleButtonFreezeTouched'");
    frag.buttonFreeze = Utils.castView(buttonFreezeView, R.id.circleButton_freeze, "field 'buttonFreeze'", DASCircleButton.class);
    this.freezeButtonView = buttonFreezeView;
    buttonFreezeView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return frag.onCircleButtonFreezeTouched(v, event);
      }
    });

    View buttonSmokeView;
    buttonSmokeView = Utils.findRequiredView(view, R.id.circleButton_smoke, "field 'buttonSmoke' and method 'onCircleButtonSmokeTouched'");
    frag.buttonSmoke = Utils.castView(buttonSmokeView, R.id.circleButton_smoke, "field 'buttonSmoke'", DASCircleButton.class);
    this.smokeButtonView = buttonSmokeView;
    buttonSmokeView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return frag.onCircleButtonSmokeTouched(v, event);
      }
    });

    // The rotary buttons and tip texts get no listeners, so unbind only clears their fields.
    frag.mIrisButton = Utils.findRequiredViewAsType(view, R.id.rotaryButton_iris, "field 'mIrisButton'", DASRotaryButton.class);
    frag.mZoomButton = Utils.findRequiredViewAsType(view, R.id.rotaryButton_zoom, "field 'mZoomButton'", DASRotaryButton.class);
    frag.mGoboButton = Utils.findRequiredViewAsType(view, R.id.rotaryButton_gobo, "field 'mGoboButton'", DASRotaryButton.class);
    frag.mPrismButton = Utils.findRequiredViewAsType(view, R.id.rotaryButton_prism, "field 'mPrismButton'", DASRotaryButton.class);

    frag.tvAutomoodTips = Utils.findRequiredViewAsType(view, R.id.middle_fragment_tv_automood_tips, "field 'tvAutomoodTips'", TextView.class);
    frag.tvGoboPrismTips = Utils.findRequiredViewAsType(view, R.id.middle_fragment_tv_gobo_prism_tips, "field 'tvGoboPrismTips'", TextView.class);
    frag.tvSpecialEffectsTips = Utils.findRequiredViewAsType(view, R.id.middle_fragment_tv_special_effects_tips, "field 'tvSpecialEffectsTips'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second call fails here, because target is cleared only at the end of the first call.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target.buttonBlinder = null;
    this.target.buttonWow = null;
    this.target.buttonBlackout = null;
    this.target.buttonFreeze = null;
    this.target.buttonSmoke = null;
    this.target.mIrisButton = null;
    this.target.mZoomButton = null;
    this.target.mGoboButton = null;
    this.target.mPrismButton = null;

    this.target.tvAutomoodTips = null;
    this.target.tvGoboPrismTips = null;
    this.target.tvSpecialEffectsTips = null;

    // Removing each listener drops the anonymous object that holds the fragment, so the views no
    // longer reference it.
    this.blinderButtonView.setOnTouchListener(null);
    this.blinderButtonView = null;
    this.wowButtonView.setOnTouchListener(null);
    this.wowButtonView = null;
    this.smokeButtonView.setOnTouchListener(null);
    this.smokeButtonView = null;
    this.blackoutButtonView.setOnTouchListener(null);
    this.blackoutButtonView = null;
    this.freezeButtonView.setOnTouchListener(null);
    this.freezeButtonView = null;

    this.target = null;
  }
}

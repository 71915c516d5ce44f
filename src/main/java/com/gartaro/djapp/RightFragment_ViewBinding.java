/*
 * Ties a RightFragment to the views of its inflated layout. The constructor finds each view by id,
 * checks its type and stores it in the matching fragment field; unbind later sets every one of
 * those fields back to null. The binding keeps the fragment as its only state, and unbind works
 * once per binding because the cleared reference marks it as done. The fragment fields must be
 * non-private for these direct writes, and the quoted string in each lookup names the field in the
 * error raised when an id is missing or holds a view of another type.
 */
package com.gartaro.djapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.dasColorWheel.DASColorWheel;
import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;
import com.gartaro.djapp.design.components.dasRotarySlider.DASRotarySlider;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.design.other.DASControlWheelColor;
import com.gartaro.djapp.design.other.DASSyncButton;

public class RightFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private RightFragment target;

  public RightFragment_ViewBinding(RightFragment target, View source) {
    this.target = target;

    // Each lookup searches the source view's hierarchy; this wheel is cast to DASControlWheelColor
    // while the speed-factor wheel below is a plain DASControlWheel, so the layout's view classes
    // must match these field types.
    target.mControlWheel = Utils.findRequiredViewAsType(source, R.id.controlWheel_right, "field 'mControlWheel'", DASControlWheelColor.class);
    target.mSyncButton = Utils.findRequiredViewAsType(source, R.id.button_colors, "field 'mSyncButton'", DASSyncButton.class);
    target.mDimmerButton = Utils.findRequiredViewAsType(source, R.id.rotaryButton_dimmer, "field 'mDimmerButton'", DASRotaryButton.class);
    target.mRotarySlider = Utils.findRequiredViewAsType(source, R.id.rotarySlider_right, "field 'mRotarySlider'", DASRotarySlider.class);
    target.mControlWheelSpeedFactor = Utils.findRequiredViewAsType(source, R.id.controlWheel_speedFactor_right, "field 'mControlWheelSpeedFactor'", DASControlWheel.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mText'", TextView.class);
    target.mSubText = Utils.findRequiredViewAsType(source, R.id.right_subtext, "field 'mSubText'", TextView.class);
    target.mColorWheel = Utils.findRequiredViewAsType(source, R.id.colorWheel, "field 'mColorWheel'", DASColorWheel.class);
    target.mButtonStaticPattern = Utils.findRequiredViewAsType(source, R.id.circleButton_static_pattern, "field 'mButtonStaticPattern'", DASCircleButton.class);
    target.buttonColorWheel = Utils.findRequiredViewAsType(source, R.id.circleButton_color, "field 'buttonColorWheel'", DASCircleButton.class);
    target.mMasterDimmer = Utils.findRequiredViewAsType(source, R.id.slider_dimmer, "field 'mMasterDimmer'", DASSlider.class);
    target.tvToggleTips = Utils.findRequiredViewAsType(source, R.id.right_fragment_tv_toggle_tips, "field 'tvToggleTips'", TextView.class);
    target.tvColorEffectsTips = Utils.findRequiredViewAsType(source, R.id.right_fragment_tv_color_effects_tips, "field 'tvColorEffectsTips'", TextView.class);
    target.tvColorTips = Utils.findRequiredViewAsType(source, R.id.right_fragment_tv_colors_tips, "field 'tvColorTips'", TextView.class);
    target.tvDimmerTips = Utils.findRequiredViewAsType(source, R.id.right_fragment_tv_dimmer_tips, "field 'tvDimmerTips'", TextView.class);
    target.tvPatternTips = Utils.findRequiredViewAsType(source, R.id.right_fragment_tv_pattern_tips, "field 'tvPatternTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any view field is reset, so the
    // binding stops referencing the fragment right away.
    RightFragment target = this.target;
    // A second call throws IllegalStateException here, because this.target is already null from
    // the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these sixteen fields lets the fragment outlive its view hierarchy without keeping
    // the old views alive; fragment code that reads them after unbind sees null.
    target.mControlWheel = null;
    target.mSyncButton = null;
    target.mDimmerButton = null;
    target.mRotarySlider = null;
    target.mControlWheelSpeedFactor = null;
    target.mText = null;
    target.mSubText = null;
    target.mColorWheel = null;
    target.mButtonStaticPattern = null;
    target.buttonColorWheel = null;
    target.mMasterDimmer = null;
    target.tvToggleTips = null;
    target.tvColorEffectsTips = null;
    target.tvColorTips = null;
    target.tvDimmerTips = null;
    target.tvPatternTips = null;
  }
}

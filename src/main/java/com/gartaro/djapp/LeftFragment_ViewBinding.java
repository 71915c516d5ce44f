/*
 * Connects LeftFragment's view fields and click handlers to views found in a layout, and later
 * disconnects them. The constructor looks up each id under source, checks its type and stores it
 * on the fragment. The three clickable views get debounced listeners that call the matching
 * fragment method, and they are also kept here so unbind can detach those listeners. unbind may
 * run once after construction: it nulls every bound field, removes the listeners, and throws if
 * called again.
 */
package com.gartaro.djapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;
import com.gartaro.djapp.design.components.dasRotarySlider.DASRotarySlider;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.design.other.DASControlWheelMove;
import com.gartaro.djapp.design.other.DASSyncButton;

public class LeftFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null as its marker that bindings are already cleared.
   */
  private LeftFragment target;

  /**
   * Kept separately because unbind nulls the fragment's own field for this view before removing
   * its listener; panTiltCenterView and panTiltView are kept for the same reason.
   */
  private View leftTextView;

  private View panTiltCenterView;

  private View panTiltView;

  /**
   * Each required lookup fails with an exception whose message names the field when the id is
   * absent from source or the view has the wrong type, so the layout must contain all of these
   * ids.
   */
  public LeftFragment_ViewBinding(final LeftFragment target, View source) {
    this.target = target;

    View view;
    target.mControlWheel = Utils.findRequiredViewAsType(source, R.id.controlWheel_left, "field 'mControlWheel'", DASControlWheelMove.class);
    target.mRotarySlider = Utils.findRequiredViewAsType(source, R.id.rotarySlider_left, "field 'mRotarySlider'", DASRotarySlider.class);
    target.mControlWheelSpeedFactor = Utils.findRequiredViewAsType(source, R.id.controlWheel_speedFactor_left, "field 'mControlWheelSpeedFactor'", DASControlWheel.class);
    target.mLayoutPanTilt = Utils.findRequiredViewAsType(source, R.id.layout_panTilt, "field 'mLayoutPanTilt'", ViewGroup.class);
    // Clickable views are found once, cast for the fragment field, kept in a private field, and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.left_text, "field 'mText' and method 'onLeftTextClicked'");
    target.mText = Utils.castView(view, R.id.left_text, "field 'mText'", TextView.class);
    leftTextView = view;
    // The debouncing listener suppresses repeated rapid taps, so one fast double tap does not call
    // onLeftTextClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftTextClicked();
      }
    });
    target.mSubText = Utils.findRequiredViewAsType(source, R.id.left_subtext, "field 'mSubText'", TextView.class);
    target.mPanTiltGrid = Utils.findRequiredViewAsType(source, R.id.panTilt_grid, "field 'mPanTiltGrid'", DASPanTiltGrid.class);
    // Follows the same find, cast, keep and listen sequence, routing clicks to
    // onPanTiltCenterClicked.
    view = Utils.findRequiredView(source, R.id.circleButton_panTilt_center, "field 'panTiltCenter' and method 'onPanTiltCenterClicked'");
    target.panTiltCenter = Utils.castView(view, R.id.circleButton_panTilt_center, "field 'panTiltCenter'", DASCircleButton.class);
    panTiltCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPanTiltCenterClicked();
      }
    });
    target.mSyncButton = Utils.findRequiredViewAsType(source, R.id.button_moves, "field 'mSyncButton'", DASSyncButton.class);
    target.mShutterSlider = Utils.findRequiredViewAsType(source, R.id.slider_shutter, "field 'mShutterSlider'", DASSlider.class);
    target.mShutterButton = Utils.findRequiredViewAsType(source, R.id.rotaryButton_shutter, "field 'mShutterButton'", DASRotaryButton.class);
    // Same sequence again, routing clicks to onPanTiltClicked.
    view = Utils.findRequiredView(source, R.id.circleButton_panTilt, "field 'buttonPanTilt' and method 'onPanTiltClicked'");
    target.buttonPanTilt = Utils.castView(view, R.id.circleButton_panTilt, "field 'buttonPanTilt'", DASCircleButton.class);
    panTiltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPanTiltClicked();
      }
    });
    target.tvMenuTips = Utils.findRequiredViewAsType(source, R.id.left_fragment_tv_menu_tips, "field 'tvMenuTips'", TextView.class);
    target.tvCenterPointsTips = Utils.findRequiredViewAsType(source, R.id.left_fragment_tv_center_points_tips, "field 'tvCenterPointsTips'", TextView.class);
    target.tvMoveEffectsTips = Utils.findRequiredViewAsType(source, R.id.left_fragment_tv_move_effects_tips, "field 'tvMoveEffectsTips'", TextView.class);
    target.tvStrobeEffectsTips = Utils.findRequiredViewAsType(source, R.id.left_fragment_tv_strobe_tips, "field 'tvStrobeEffectsTips'", TextView.class);
  }

  /**
   * Clears bindings so the fragment can outlive its view hierarchy without holding references to
   * it.
   */
  @Override
  public void unbind() {
    LeftFragment target = this.target;
    // Reading target into a local and nulling the field first makes a second call fail here
    // instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the fragment with no references to views from the destroyed
    // layout.
    target.mControlWheel = null;
    target.mRotarySlider = null;
    target.mControlWheelSpeedFactor = null;
    target.mLayoutPanTilt = null;
    target.mText = null;
    target.mSubText = null;
    target.mPanTiltGrid = null;
    target.panTiltCenter = null;
    target.mSyncButton = null;
    target.mShutterSlider = null;
    target.mShutterButton = null;
    target.buttonPanTilt = null;
    target.tvMenuTips = null;
    target.tvCenterPointsTips = null;
    target.tvMoveEffectsTips = null;
    target.tvStrobeEffectsTips = null;

    // Removing the listeners breaks the link from each view back to the fragment through its
    // anonymous listener.
    leftTextView.setOnClickListener(null);
    leftTextView = null;
    panTiltCenterView.setOnClickListener(null);
    panTiltCenterView = null;
    panTiltView.setOnClickListener(null);
    panTiltView = null;
  }
}

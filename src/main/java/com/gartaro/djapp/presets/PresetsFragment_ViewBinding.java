/*
 * Binds PresetsFragment's button group to the required presets_das_button_group view, so binding
 * fails if the layout lacks it. unbind nulls the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.gartaro.djapp.presets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;

public class PresetsFragment_ViewBinding implements Unbinder {
  private PresetsFragment target;

  public PresetsFragment_ViewBinding(PresetsFragment target, View source) {
    this.target = target;

    target.presetButtonGroup = Utils.findRequiredViewAsType(source, R.id.presets_das_button_group, "field 'presetButtonGroup'", DASButtonGroup.class);
  }

  @Override
  public void unbind() {
    PresetsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.presetButtonGroup = null;
  }
}

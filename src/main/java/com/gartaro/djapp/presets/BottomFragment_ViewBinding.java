/*
 * Connects BottomFragment's view fields to its inflated layout and clears them again. Four of the
 * lookups are optional and leave their field null when the layout lacks that id. This matches
 * BottomFragment using only the pager and indicator of its current mode. tvPresetsTips is
 * required, so binding fails if it is absent. unbind nulls every field and the stored target. A
 * second unbind throws IllegalStateException.
 */
package com.gartaro.djapp.presets;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.djapp.R;
import com.gartaro.djapp.utils.VerticalPagerIndicator;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import me.relex.circleindicator.CircleIndicator;

public class BottomFragment_ViewBinding implements Unbinder {
  private BottomFragment target;

  public BottomFragment_ViewBinding(BottomFragment target, View source) {
    this.target = target;

    target.ciPresetsVertical = Utils.findOptionalViewAsType(source, R.id.circle_indicator_vertical_preset_bottom_fragment, "field 'ciPresetsVertical'", VerticalPagerIndicator.class);
    target.ciPresets = Utils.findOptionalViewAsType(source, R.id.circle_indicator_preset_bottom_fragment, "field 'ciPresets'", CircleIndicator.class);
    target.vpPresets = Utils.findOptionalViewAsType(source, R.id.preset_vp_bottom_fragment, "field 'vpPresets'", ViewPager.class);
    target.vpVerticalPresets = Utils.findOptionalViewAsType(source, R.id.preset_vp_vertical_bottom_fragment, "field 'vpVerticalPresets'", VerticalViewPager.class);
    // This is the only required lookup, so every layout BottomFragment inflates needs this id.
    target.tvPresetsTips = Utils.findRequiredViewAsType(source, R.id.bottom_fragment_tv_presets_tips, "field 'tvPresetsTips'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw instead of clearing again.
    this.target = null;

    target.ciPresetsVertical = null;
    target.ciPresets = null;
    target.vpPresets = null;
    target.vpVerticalPresets = null;
    target.tvPresetsTips = null;
  }
}

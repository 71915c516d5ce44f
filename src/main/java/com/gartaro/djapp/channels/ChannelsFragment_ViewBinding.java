/*
 * Binds the fifteen views of a ChannelsFragment layout to fields of the fragment and later clears
 * them. The constructor looks up each view under source by resource id, checks it against the
 * field's type and assigns it straight into the target, so those fields must be reachable from
 * this package. unbind is the matching teardown and may run only once: it drops its own reference
 * to the fragment first, then nulls every field the constructor filled.
 */
package com.gartaro.djapp.channels;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.DASArea;
import com.gartaro.djapp.design.components.DASDipSwitch;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;

public class ChannelsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind; null afterwards marks the binding as spent.
     */
    private ChannelsFragment fragment;

    public ChannelsFragment_ViewBinding(ChannelsFragment target, View source) {
        this.fragment = target;
        // findRequiredViewAsType throws when the id is missing under source or the view has
        // another type, and the quoted field name goes into that error; any one failure stops the
        // whole binding.
        target.mPanTiltGrid = Utils.findRequiredViewAsType(source, R.id.panTilt_grid, "field 'mPanTiltGrid'", DASPanTiltGrid.class);
        target.mRecyclerchannels = Utils.findRequiredViewAsType(source, R.id.recycler_channels, "field 'mRecyclerchannels'", RecyclerView.class);
        target.mRelativeLayoutAddress = Utils.findRequiredViewAsType(source, R.id.relativeLayout_address, "field 'mRelativeLayoutAddress'", RelativeLayout.class);
        target.mDasArea = Utils.findRequiredViewAsType(source, R.id.das_area_main, "field 'mDasArea'", DASArea.class);
        target.mFixtureIndex = Utils.findRequiredViewAsType(source, R.id.fixture_index, "field 'mFixtureIndex'", TextView.class);
        target.mFixtureName = Utils.findRequiredViewAsType(source, R.id.fixture_name, "field 'mFixtureName'", TextView.class);
        target.mEndAddress = Utils.findRequiredViewAsType(source, R.id.textView_end_address_value, "field 'mEndAddress'", TextView.class);
        target.textViewStartAddress = Utils.findRequiredViewAsType(source, R.id.textView_start_address, "field 'textViewStartAddress'", TextView.class);
        target.mLibraryBrand = Utils.findRequiredViewAsType(source, R.id.textView_library_brand, "field 'mLibraryBrand'", TextView.class);
        target.mLibraryName = Utils.findRequiredViewAsType(source, R.id.textView_library_device, "field 'mLibraryName'", TextView.class);
        target.mDipSwitch = Utils.findRequiredViewAsType(source, R.id.dip_switch, "field 'mDipSwitch'", DASDipSwitch.class);
        target.mButtonMode = Utils.findRequiredViewAsType(source, R.id.button_switch_mode, "field 'mButtonMode'", DASButtonGroup.class);
        target.mLayoutStartAddress = Utils.findRequiredViewAsType(source, R.id.layout_start_address, "field 'mLayoutStartAddress'", RelativeLayout.class);
        target.tvAddressTips = Utils.findRequiredViewAsType(source, R.id.channel_fragment_tv_address_tips, "field 'tvAddressTips'", TextView.class);
        target.tvFadersTips = Utils.findRequiredViewAsType(source, R.id.channel_fragment_tv_faders_tips, "field 'tvFadersTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ChannelsFragment target = this.fragment;
        // A second unbind finds the reference already null and throws, so a binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        // Clears the same fields the constructor set, one for one, so the fragment no longer holds
        // any of the bound views.
        target.mPanTiltGrid = null;
        target.mRecyclerchannels = null;
        target.mRelativeLayoutAddress = null;
        target.mDasArea = null;
        target.mFixtureIndex = null;
        target.mFixtureName = null;
        target.mEndAddress = null;
        target.textViewStartAddress = null;
        target.mLibraryBrand = null;
        target.mLibraryName = null;
        target.mDipSwitch = null;
        target.mButtonMode = null;
        target.mLayoutStartAddress = null;
        target.tvAddressTips = null;
        target.tvFadersTips = null;
    }
}

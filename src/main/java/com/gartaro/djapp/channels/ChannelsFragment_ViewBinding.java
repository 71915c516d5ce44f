package com.gartaro.djapp.channels;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.DASArea;
import com.gartaro.djapp.design.components.DASDipSwitch;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;

import m0.c_2;

/**
 * Fills the fragment's view fields from source. Each field is looked up by its layout id, together
 * with a label that names the field.
 */
public class ChannelsFragment_ViewBinding implements Unbinder {
    private ChannelsFragment fragment;

    public ChannelsFragment_ViewBinding(ChannelsFragment target, View source) {
        // The target is kept so the binding still holds a reference to the fragment after
        // construction.
        this.fragment = target;
        // The fields are assigned in a fixed order. Each lookup passes the view class expected for
        // that field, so the layout under source must supply a view of that class for every id
        // listed.
        target.mPanTiltGrid = c_2.d(source, R.id.panTilt_grid, "field 'mPanTiltGrid'", DASPanTiltGrid.class);
        target.mRecyclerchannels = c_2.d(source, R.id.recycler_channels, "field 'mRecyclerchannels'", RecyclerView.class);
        target.mRelativeLayoutAddress = c_2.d(source, R.id.relativeLayout_address, "field 'mRelativeLayoutAddress'", RelativeLayout.class);
        target.mDasArea = c_2.d(source, R.id.das_area_main, "field 'mDasArea'", DASArea.class);
        target.mFixtureIndex = c_2.d(source, R.id.fixture_index, "field 'mFixtureIndex'", TextView.class);
        target.mFixtureName = c_2.d(source, R.id.fixture_name, "field 'mFixtureName'", TextView.class);
        target.mEndAddress = c_2.d(source, R.id.textView_end_address_value, "field 'mEndAddress'", TextView.class);
        target.textViewStartAddress = c_2.d(source, R.id.textView_start_address, "field 'textViewStartAddress'", TextView.class);
        target.mLibraryBrand = c_2.d(source, R.id.textView_library_brand, "field 'mLibraryBrand'", TextView.class);
        target.mLibraryName = c_2.d(source, R.id.textView_library_device, "field 'mLibraryName'", TextView.class);
        target.mDipSwitch = c_2.d(source, R.id.dip_switch, "field 'mDipSwitch'", DASDipSwitch.class);
        target.mButtonMode = c_2.d(source, R.id.button_switch_mode, "field 'mButtonMode'", DASButtonGroup.class);
        target.mLayoutStartAddress = c_2.d(source, R.id.layout_start_address, "field 'mLayoutStartAddress'", RelativeLayout.class);
        target.tvAddressTips = c_2.d(source, R.id.channel_fragment_tv_address_tips, "field 'tvAddressTips'", TextView.class);
        target.tvFadersTips = c_2.d(source, R.id.channel_fragment_tv_faders_tips, "field 'tvFadersTips'", TextView.class);
    }
}

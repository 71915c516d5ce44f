/*
 * Builds a dialog grid of channel columns from every fixture group for one controller type and
 * sends row taps to a SelectionListener. In buildGrid, the first fixture of each group opens the
 * columns through addFixtureGroup, filling groups, labels and channelFixtures. Later fixtures of
 * the group count channel-type changes the same way and attach their controllers to the matching
 * existing columns. onCreateView shows the columns in a horizontal list: in dimmer mode through
 * ChannelGridAdapter, otherwise through FixtureAdapter with filtered rows, while every binding is
 * also flattened into channels. onEvent maps a SelectionEvent's column and row back to an index in
 * that flat list. The fragment is registered on the EventBus between onStart and onStop.
 */
package ui.grid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.RightFragment;

import app.device.MainHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import fixture.FixtureGroup;

import app.lighting.controller.BaseController;
import app.lighting.controller.ControllerType;

import lighting.library.ChannelParameter;

import app.brarator.ChannelGridAdapter;
import app.brarator.FixtureAdapter;

import event.SelectionEvent;

public class GridFragment extends DialogFragment {
    /**
     * One head Channel per column, in display order; each is also a key in channelFixtures.
     */
    private ArrayList<Channel> groups;
    /**
     * Parallel to groups: the group name for the first column of a group, and " " for each later
     * column of that group.
     */
    private ArrayList<String> labels;
    private FixtureAdapter adapter;
    /**
     * Every binding of every column in column order, including ones hidden from the rows; onEvent
     * indexes into this list.
     */
    private List<ChannelBinding> channels;
    /**
     * The controllers that share each column, with no controller added twice to one column.
     */
    private HashMap<Channel, ArrayList<BaseController>> channelFixtures;
    private RecyclerView recyclerView;
    private RightFragment rightFragment;
    private boolean dimmerMode;
    private SelectionListener listener;

    /**
     * Returns the channel that now heads the current column. A new column opens when there is no
     * previous channel, labelled with the group name, or when the channel type changes and the
     * controller type is not CONTROLLER_DIMMER_CHANNELS, labelled " ". Otherwise the controller
     * joins the previous column. For example, channel types A, A, B give a column for the first A,
     * the second A joins it, and B opens a second column; with dimmer channels all three share one
     * column.
     */
    private static Channel addFixtureGroup(GridFragment fragment, Channel channel, FixtureGroup group,
                                           BaseController controller, ArrayList<Channel> channelsInGroup,
                                           Channel previousChannel, ControllerType controllerType) {
        if (previousChannel == null) {
            fragment.groups.add(channel);
            ArrayList<BaseController> fixtures = new ArrayList<>();
            fixtures.add(controller);
            fragment.channelFixtures.put(channel, fixtures);
            channelsInGroup.add(channel);
            fragment.labels.add(group.getName());
        } else if (previousChannel.getChannelType() != channel.getChannelType() && controllerType != ControllerType.CONTROLLER_DIMMER_CHANNELS) {
            fragment.groups.add(channel);
            ArrayList<BaseController> fixtures = new ArrayList<>();
            fixtures.add(controller);
            fragment.channelFixtures.put(channel, fixtures);
            channelsInGroup.add(channel);
            fragment.labels.add(" ");
        } else {
            if (!fragment.channelFixtures.get(previousChannel).contains(controller)) {
                fragment.channelFixtures.get(previousChannel).add(controller);
            }
            // Returning the previous channel keeps the first channel of a run as the column head.
            return previousChannel;
        }
        return channel;
    }
    
    public static GridFragment buildGrid(ControllerType controllerType, SelectionListener selectionListener,
                                         HashMap<String, String> positionData) {
        Channel previousChannel;
        GridFragment fragment = new GridFragment();
        fragment.setStyle(1, 0);
        fragment.groups = new ArrayList<>();
        fragment.channelFixtures = new HashMap<>();
        fragment.labels = new ArrayList<>();
        fragment.listener = selectionListener;

        if (controllerType == ControllerType.CONTROLLER_DIMMER_CHANNELS) {
            fragment.dimmerMode = true;
        }

        for (FixtureGroup group : FixtureGroup.getAllGroups()) {
            // Reset for each group, so the first channel of each group always opens a new labelled
            // column.
            previousChannel = null;
            // The columns of the current group in order; later fixtures use it to look up their
            // column by position.
            ArrayList<Channel> channelsInGroup = null;
            
            for (int fixIdx = 0; fixIdx < group.getFixtures().size(); fixIdx++) {
                ArrayList<BaseController> controllers = ((Fixture) group.getFixtures().get(fixIdx)).getControllers(controllerType);
                
                // The first fixture defines the group's columns, taking each controller's plain
                // channels and then its fixture channels, in that order.
                if (fixIdx == 0) {
                    channelsInGroup = new ArrayList<>();
                    for (BaseController controller : controllers) {
                        for (Channel channel : controller.getChannels()) {
                            previousChannel = addFixtureGroup(fragment, channel, group, controller,
                                    channelsInGroup, previousChannel, controllerType);
                        }
                        for (ChannelBinding binding : controller.getFixtureChannels()) {
                            previousChannel = addFixtureGroup(fragment, binding.getChannel(), group,
                                    controller, channelsInGroup, previousChannel, controllerType);
                        }
                    }
                } else if (fragment.channelFixtures.size() > 0) {
                    // Later fixtures of a group reuse the columns created by the first one.
                    previousChannel = null;
                    // Starts at -1 so the first channel moves it to column 0.
                    int column = -1;
                    Channel lastChannel = null;
                    for (BaseController controller : controllers) {
                        for (Channel channel : controller.getChannels()) {
                            // Uses the same type-change rule as addFixtureGroup, so a fixture laid
                            // out like the first one maps to the same columns. For example, types
                            // A, A, B give columns 0, 0, 1.
                            if (lastChannel == null || (lastChannel.getChannelType() != channel.getChannelType() && controllerType != ControllerType.CONTROLLER_DIMMER_CHANNELS)) {
                                column++;
                            }
                            lastChannel = channel;
                            // Channels past the number of columns the first fixture created are
                            // skipped.
                            if (column < channelsInGroup.size()) {
                                previousChannel = channelsInGroup.get(column);
                                if (!fragment.channelFixtures.get(previousChannel).contains(controller)) {
                                    fragment.channelFixtures.get(previousChannel).add(controller);
                                }
                            }
                        }
                        // Fixture channels continue the same column count as the plain channels.
                        for (ChannelBinding binding : controller.getFixtureChannels()) {
                            Channel channel = binding.getChannel();
                            if (lastChannel == null || (lastChannel.getChannelType() != channel.getChannelType() && controllerType != ControllerType.CONTROLLER_DIMMER_CHANNELS)) {
                                column++;
                            }
                            lastChannel = channel;
                            if (column < channelsInGroup.size()) {
                                previousChannel = channelsInGroup.get(column);
                                if (!fragment.channelFixtures.get(previousChannel).contains(controller)) {
                                    fragment.channelFixtures.get(previousChannel).add(controller);
                                }
                            }
                        }
                    }
                }
            }
        }
        return fragment;
    }

    /**
     * The dimmer grid tells the right panel of the live screen when it closes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The lookup runs only in dimmer mode when the host is a MainHost that has a live
        // fragment; the panel is found by the "RIGHT_FRAGMENT" tag in that fragment's child
        // manager.
        if (dimmerMode && context instanceof MainHost && ((MainHost) context).getLiveFragment() != null) {
            rightFragment = (RightFragment) ((MainHost) context).getLiveFragment()
                    .getChildFragmentManager().findFragmentByTag("RIGHT_FRAGMENT");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so SelectionEvents arrive only while the dialog is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The panel is set only in dimmer mode, so only the dimmer grid sends this update.
        if (rightFragment != null) {
            rightFragment.updateDimmerActive();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides bindings whose source preset is gobo wheel rotation or rotation off; onCreateView
     * repeats the same test when building rows, so the two must change together.
     */
    private static boolean isShownInRow(ChannelBinding binding) {
        return binding.getSourceChannel().getPresetType() != ChannelParameter.AttributeName.SSL_PR_GOBO_WHEEL_ROT &&
                binding.getSourceChannel().getPresetType() != ChannelParameter.AttributeName.SSL_PR_ROT_OFF;
    }

    @Subscribe
    public void onEvent(SelectionEvent event) {
        // Counts every binding in the earlier columns, including the ones left out of the rows,
        // then adds the picked row's position among all bindings of its column (the rows skip the
        // ones isShownInRow rejects). For example, with columns of 3 and 4 bindings, row 2 of a
        // third column with no skipped bindings gives 3 + 4 + 2 = 9.
        int groupStart = 0;
        ArrayList<BaseController> fixtures = channelFixtures.get(event.getChannel());
        for (Channel channel : groups) {
            // Columns are compared by identity; if the event's channel is not a column, every
            // column is counted.
            if (channel == event.getChannel()) {
                break;
            } else {
                groupStart += channel.getBindings().size();
            }
        }
        int bindingIdx = 0;
        int shown = 0;
        // If the row index is past the last shown binding, the loop ends with bindingIdx equal to
        // the column's binding count.
        for (ChannelBinding binding : event.getChannel().getBindings()) {
            if (isShownInRow(binding)) {
                if (shown == event.getIndex()) {
                    break;
                }
                shown++;
            }
            bindingIdx++;
        }
        int channelGlobalIdx = groupStart + bindingIdx;
        // channels is filled only by the non-dimmer branch of onCreateView.
        ChannelBinding channelBinding = channels.get(channelGlobalIdx);
        if (listener != null) {
            // The listener receives both the row position among the shown bindings and the index
            // in the flat list.
            listener.onItemSelected(fixtures, channelBinding, event.getIndex(), channelGlobalIdx);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(com.gartaro.djapp.R.layout.grid_fragment, container, false);
        recyclerView = view.findViewById(com.gartaro.djapp.R.id.my_recycler_view);

        LinearLayoutManager layoutManager;
        if (dimmerMode) {
            // Both modes use a horizontal list; only the adapter and its data differ.
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            ChannelGridAdapter gridAdapter = new ChannelGridAdapter(getContext(), recyclerView);
            // The dimmer grid gets the column map, the column heads and the labels directly.
            gridAdapter.setData(channelFixtures, groups, labels);
            recyclerView.setAdapter(gridAdapter);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new FixtureAdapter(getContext());
            List<List<ChannelBinding>> fixtureAdapter = new ArrayList<>();

            // Each column becomes a row list of its shown bindings, while channels gets all of its
            // bindings, matching how onEvent counts bindings per column.
            for (Channel channel : groups) {
                List<ChannelBinding> channelRow = new ArrayList<>();
                for (ChannelBinding channelBinding : channel.getBindings()) {
                    if (channelBinding.getSourceChannel().getPresetType() != ChannelParameter.AttributeName.SSL_PR_GOBO_WHEEL_ROT &&
                            channelBinding.getSourceChannel().getPresetType() != ChannelParameter.AttributeName.SSL_PR_ROT_OFF) {
                        channelRow.add(channelBinding);
                    }
                }
                channels.addAll(channel.getBindings());
                fixtureAdapter.add(channelRow);
            }
            adapter.setData(fixtureAdapter, labels);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    public ArrayList<Channel> getGroups() {
        return groups;
    }

    /**
     * Only groups and channels are set here; channelFixtures, labels and the listener are set by
     * buildGrid.
     */
    public GridFragment() {
        groups = new ArrayList<>();
        dimmerMode = false;
        channels = new ArrayList<>();
        adapter = null;
    }

    /**
     * fixtureChannelIdx is the tapped row among shown bindings; globalChannelIdx is its index in
     * the flat list of all bindings.
     */
    public interface SelectionListener {
        void onItemSelected(ArrayList<BaseController> fixtures, ChannelBinding channelBinding,
                            int fixtureChannelIdx, int globalChannelIdx);
    }
}

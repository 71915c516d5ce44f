/*
 * Keeps three lists in step: setData swaps in the channels, their names and their controllers and
 * redraws every cell; binding reads each channel's stored level into its fader; the holder writes
 * drags back to DJApplication.primaryStore and the EventBus. A holder carries the channel of its
 * last bind, so a recycled cell writes to the channel it now shows.
 */
package app.brarator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import app.lighting.controller.BaseController;
import events.ColorChangeEvent;
import fixture.Channel;
import slider.SliderListener;
import slider.SliderMode;

/**
 * The dimmer grid: one column per fixture group, with the group's name and a fader for the dimmer
 * channel its fixtures share. Moving a fader stores the level of the channel and posts it as the
 * sub dimmer of that column, as a MIDI fader does.
 */
public class ChannelGridAdapter extends RecyclerView.Adapter<ChannelGridAdapter.ColumnViewHolder> {
    /**
     * Top of the fader range, 255 * 255 = 65025; it is also the level shown when nothing is
     * stored.
     */
    private static final int FULL = 255 * 255;

    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * Needs an entry for every listed channel: binding a channel with no stored level looks its
     * controllers up here and calls isEmpty on the result.
     */
    private HashMap<Channel, ArrayList<BaseController>> controllers = new HashMap<>();
    private ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Read by position alongside channels, so it must hold at least as many names.
     */
    private ArrayList<String> labels = new ArrayList<>();

    public ChannelGridAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * @param controllers the controllers of each column's channel
     * @param channels    the columns' channels, in order
     * @param labels      the columns' names, in the same order
     */
    public void setData(HashMap<Channel, ArrayList<BaseController>> controllers, ArrayList<Channel> channels,
                        ArrayList<String> labels) {
        this.controllers = controllers;
        this.channels = channels;
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_grid_dimmer, recyclerView, false);
        return new ColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColumnViewHolder holder, int position) {
        Channel channel = channels.get(position);
        // The level falls back from the channel's own value to that of its first controller, then
        // to FULL; a channel with nothing stored and no controllers opens at 65025.
        Integer level = DJApplication.primaryStore.getChannelValue(channel);
        if (level == null && !controllers.get(channel).isEmpty()) {
            level = DJApplication.primaryStore.getControllerValue(controllers.get(channel).get(0));
        }
        holder.name.setText(labels.get(position));
        holder.fader.setMinValue(0);
        holder.fader.setMaxValue(FULL);
        holder.fader.setValue(level != null ? level : FULL);
        holder.channel = channel;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static class ColumnViewHolder extends RecyclerView.ViewHolder implements SliderListener {
        final TextView name;
        final DASSlider fader;
        Channel channel;

        ColumnViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.grid_dimmer_name);
            fader = view.findViewById(R.id.grid_dimmer_slider);
            // Set once per holder; rebinding changes only channel, not the listener.
            fader.setListener(this);
        }

        @Override
        public void onTouchMove(View view, int value, int min, int max) {
            // Stores the raw fader value, 0 to 65025, and posts it with the cell's adapter
            // position, which RecyclerView reports as -1 while the cell has no current position.
            DJApplication.primaryStore.setChannelValue(channel, value);
            EventBus.getDefault().post(new ColorChangeEvent(false, value, getAdapterPosition()));
        }

        /**
         * Only drags change a level; press, release, reset and mode changes do nothing.
         */
        @Override
        public void onTouchUp(View view, int value, int min, int max) {
        }

        @Override
        public void onTouchDown(View view, int value, int min, int max) {
        }

        @Override
        public void onSliderReset(DASSlider slider) {
        }

        @Override
        public void onSliderModeChanged(DASSlider slider, SliderMode newMode, SliderMode oldMode) {
        }
    }
}

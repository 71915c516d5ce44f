/*
 * Fills the grid of one fixture's gobo presets. Each cell shows an icon found by name among the
 * raw resources, plus the preset name. The name is white or grey depending on whether the
 * channel's current value lies in the preset's DMX range. Tapping a cell posts a SelectionEvent
 * with the cell's position and channel on the default EventBus. setPresets must be called before
 * the adapter is attached, since getItemCount throws while the list is unset.
 */
package app.brarator;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import event.SelectionEvent;
import fixture.Channel;
import fixture.ChannelBinding;
import lighting.library.ChannelParameter;
import lighting.library.SslPreset;

public final class GoboPresetAdapter extends RecyclerView.Adapter<GoboPresetAdapter.ImageViewHolder> {
    private List<? extends ChannelBinding> presets;
    private final Context context;

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final void bind(String iconName, int iconResId, int nameColor, final Channel channel) {
            Intrinsics.checkNotNullParameter(iconName, "iconName");
            Intrinsics.checkNotNullParameter(channel, "channel");
            View itemView = this.itemView;
            ((ImageView) itemView.findViewById(R.id.gobo_icon)).setImageResource(iconResId);
            TextView goboName = (TextView) itemView.findViewById(R.id.gobo_name);
            goboName.setText(iconName);
            goboName.setTextColor(nameColor);
            final ImageViewHolder imageViewHolder = ImageViewHolder.this;
            // The listener captures the channel passed to this bind, so a recycled holder posts
            // the channel from its latest bind.
            itemView.setOnClickListener(v -> postChannelSelection(imageViewHolder, channel, v));
        }


        public ImageViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        private static final void postChannelSelection(ImageViewHolder holder, Channel channel, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(channel, "$channel");

            // The position is read at click time, not at bind time, so it follows any later moves
            // of the item. It can be RecyclerView.NO_POSITION (-1) while the holder is not
            // attached to an item.
            EventBus.getDefault().post(new SelectionEvent(holder.getAdapterPosition(), channel));
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewHolderWithImage = LayoutInflater.from(context).inflate(R.layout.grid_adapter_image_view, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewHolderWithImage, "viewHolderWithImage");
        return new ImageViewHolder(viewHolderWithImage);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        int iconResId;
        int nameColor;
        List<? extends ChannelBinding> list = presets;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listPreset");
            list = null;
        }
        ChannelBinding preset = list.get(position);
        // Prism channels skip the icon lookup and get resource id -1.
        if (preset.getChannel().getChannelType() != ChannelParameter.ChannelType.SSL_CH_PRISM) {
            SslPreset sourceChannel = preset.getSourceChannel();
            // A missing source channel or icon gives the empty name, so the lookups below search
            // for that empty name and then for "g".
            String iconName = sourceChannel != null ? sourceChannel.getIcon() : null;
            if (iconName != null) {
                iconName = iconName.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(iconName, "this as java.lang.String).toLowerCase()");
            } else {
                iconName = "";
            }
            // getIdentifier returns 0 when no raw resource has that name. For icon "Star", this
            // first tries "star", then "gstar" in the fallback below.
            iconResId = context.getResources().getIdentifier(iconName, "raw", context.getPackageName());
            if (iconResId == 0) {
                // fall back to the icon name prefixed with "g"
                Resources res = context.getResources();
                StringBuilder sb = new StringBuilder();
                sb.append('g');
                String lowerCase2 = iconName.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase()");
                sb.append(lowerCase2);
                iconResId = res.getIdentifier(sb.toString(), "raw", context.getPackageName());
            }
        } else {
            iconResId = -1;
        }
        // The range check includes both ends: with dmxStart 16 and dmxEnd 31, values 16 through 31
        // give white text, and 15 or 32 give grey.
        if (preset.getChannel().getValue() >= preset.getSourceChannel().getDmxStart() && preset.getChannel().getValue() <= preset.getSourceChannel().getDmxEnd()) {
            nameColor = ContextCompat.getColor(context, R.color.colorWhiteText);
        } else {
            nameColor = ContextCompat.getColor(context, R.color.colorGreyText);
        }
        String name = preset.getSourceChannel().getName();
        Intrinsics.checkNotNullExpressionValue(name, "preset.sslPreset.name");
        Channel channel = preset.getChannel();
        Intrinsics.checkNotNullExpressionValue(channel, "preset.channel");
        // The label, its color and the click target all come from this one preset, so the visible
        // state and the posted channel always match.
        holder.bind(name, iconResId, nameColor, channel);
    }

    public GoboPresetAdapter(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
    }

    /**
     * Keeps the list reference as given; bindings read it by position, so it must not shrink while
     * the grid is shown.
     */
    public final void setPresets(List<? extends ChannelBinding> presets) {
        Intrinsics.checkNotNullParameter(presets, "presets");
        this.presets = presets;
    }

    @Override
    public int getItemCount() {
        List<? extends ChannelBinding> list = this.presets;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listPreset");
            list = null;
        }

        return list.size();
    }
}

/*
 * Drives a RecyclerView of fixtures, one row per inner preset list; each row shows its title and
 * nests a second RecyclerView filled by a new GoboPresetAdapter. The caller must call setData
 * before the list is laid out, because getItemCount and onBindViewHolder throw while the preset
 * list is unset. The titles list is read at the same position as the preset list, so it needs at
 * least as many entries.
 */
package app.brarator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import fixture.ChannelBinding;

public final class FixtureAdapter extends RecyclerView.Adapter<FixtureAdapter.FixtureViewHolder> {
    /**
     * One inner list per row; it is null until setData runs, and any read before then throws
     * UninitializedPropertyAccessException.
     */
    private List<? extends List<? extends ChannelBinding>> fixturePresets;
    private List<String> titles;
    private final Context context;

    public static final class FixtureViewHolder extends RecyclerView.ViewHolder {
        public final void bindFixture(List<? extends ChannelBinding> presets, String fixtureName) {
            Intrinsics.checkNotNullParameter(presets, "presets");
            Intrinsics.checkNotNullParameter(fixtureName, "fixtureName");
            TextView tvFixtureName = (TextView) itemView.findViewById(R.id.gobo_tv_fixture_name);
            RecyclerView rvGoboWheel = (RecyclerView) itemView.findViewById(R.id.rv_gobo_wheel);
            // Span count 5 with orientation 0 (horizontal) gives five rows that scroll sideways,
            // so presets fill each column top to bottom: items 0–4 make the first column and items
            // 5–9 the second.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 5, 0, false);
            Context itemContext = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(itemContext, "itemView.context");
            // A new inner adapter and layout manager are made on every bind, so a recycled row
            // never keeps the previous fixture's presets.
            GoboPresetAdapter goboPresetAdapter = new GoboPresetAdapter(itemContext);

            tvFixtureName.setText(fixtureName);
            rvGoboWheel.setLayoutManager(gridLayoutManager);
            // The presets are set before the adapter is attached, so the inner list's first
            // getItemCount call finds a list instead of throwing.
            goboPresetAdapter.setPresets(presets);
            rvGoboWheel.setAdapter(goboPresetAdapter);
        }

        public FixtureViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    @Override
    public FixtureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View listGoboViewHolder = LayoutInflater.from(context).inflate(R.layout.cell_list_gobo_image, parent, false);
        Intrinsics.checkNotNullExpressionValue(listGoboViewHolder, "listGoboViewHolder");
        return new FixtureViewHolder(listGoboViewHolder);
    }

    /**
     * Stores both references as given, with no length check; row i pairs presets.get(i) with
     * titles.get(i).
     */
    public final void setData(List<? extends List<? extends ChannelBinding>> presets, List<String> titles) {
        Intrinsics.checkNotNullParameter(presets, "presets");
        Intrinsics.checkNotNullParameter(titles, "titles");
        this.fixturePresets = presets;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(FixtureViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends List<? extends ChannelBinding>> list = fixturePresets;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listPreset");
            list = null;
        }
        // The same position indexes both lists, so if titles is shorter than the preset list,
        // binding the first row past its end throws IndexOutOfBoundsException.
        List<? extends ChannelBinding> row = list.get(position);
        List<String> titleList = titles;
        if (titleList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listTitle");
            titleList = null;
        }
        holder.bindFixture(row, titleList.get(position));
    }

    public FixtureAdapter(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
    }

    @Override
    public int getItemCount() {
        List<? extends List<? extends ChannelBinding>> list = this.fixturePresets;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listPreset");
            list = null;
        }

        // The row count comes only from the preset list; the length of titles does not affect it.
        return list.size();
    }
}

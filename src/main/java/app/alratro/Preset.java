package app.alratro;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.device2.ViewRegistry;

/**
 * A preset of the live screen: the saved states of its views, listed by view uid, under an id
 * and a name.
 */
public class Preset {
    private String id;
    private String name;
    private boolean selected;
    private final Map<String, List<ChannelOverride>> overrides = new TreeMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the saved states by view uid
     */
    public Map<String, List<ChannelOverride>> getOverrides() {
        return overrides;
    }

    /**
     * Adds a saved state of the view whose uid is type.
     */
    public void addOverride(String type, ChannelOverride override) {
        List<ChannelOverride> list = overrides.get(type);
        if (list == null) {
            list = new ArrayList<>();
            overrides.put(type, list);
        }
        list.add(override);
    }

    /**
     * Restores the saved states on the views of the registry that carry their uids; views that
     * are not there are skipped.
     */
    public void apply(ViewRegistry views) {
        for (Map.Entry<String, List<ChannelOverride>> entry : overrides.entrySet()) {
            View view = views.findView(entry.getKey());
            if (view instanceof ViewStateHolder) {
                for (ChannelOverride override : entry.getValue()) {
                    ((ViewStateHolder) view).restoreViewState(override.getValues());
                }
            }
        }
    }
}

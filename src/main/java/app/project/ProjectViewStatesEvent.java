package app.project;

import java.util.ArrayList;
import java.util.TreeMap;

import app.alratro.ChannelOverride;

/**
 * Carries the view states restored with a project, by view uid.
 */
public class ProjectViewStatesEvent {
    private final TreeMap<String, ArrayList<ChannelOverride>> viewStates;

    public ProjectViewStatesEvent(TreeMap<String, ArrayList<ChannelOverride>> viewStates) {
        this.viewStates = viewStates;
    }

    public TreeMap<String, ArrayList<ChannelOverride>> getViewStates() {
        return viewStates;
    }
}

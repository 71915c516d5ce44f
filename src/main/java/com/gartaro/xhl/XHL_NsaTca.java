package com.gartaro.xhl;

import java.util.ArrayList;

/**
 * A trigger of an NSA show: when all its conditions hold, its actions run.
 */
public class XHL_NsaTca {

    final long jNsaShowHandle;
    final ArrayList<XHL_NsaTcaAction> actions = new ArrayList<XHL_NsaTcaAction>();
    final ArrayList<XHL_NsaTcaCondition> conditions = new ArrayList<XHL_NsaTcaCondition>();

    /**
     * @param jNsaShowHandle the show the trigger belongs to
     */
    public XHL_NsaTca(long jNsaShowHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
    }

    public void addAction(XHL_NsaTcaAction action) {
        actions.add(action);
    }

    public void addCondition(XHL_NsaTcaCondition condition) {
        conditions.add(condition);
    }

    /**
     * Drops the actions and conditions.
     */
    public void deleteNsaTca() {
        actions.clear();
        conditions.clear();
    }
}

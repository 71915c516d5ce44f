/*
 * Immutable labelled node holding a list of Child values, with label tagged 1 and children tagged
 * 2, created through NodeBuilder.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import proto.FieldTag;

public final class Node {
    private static final Node DEFAULT_INSTANCE = new NodeBuilder().build();
    private final List<Child> children;
    private final String label;

    /* package */ Node(final String label, final List<Child> children) {
        this.label = label;
        this.children = children;
    }

    public static NodeBuilder newBuilder() {
        return new NodeBuilder();
    }

    @FieldTag(tag = 2)
    public List<Child> getChildren() {
        return children;
    }

    @FieldTag(tag = 1)
    public String getLabel() {
        return label;
    }

    public static final class NodeBuilder {
        private String label = "";
        private List<Child> children = new ArrayList<>();

        /* package */ NodeBuilder() {
        }

        public Node build() {
            return new Node(label, Collections.unmodifiableList(children));
        }

        /**
         * The given list is kept, not copied. build wraps it in an unmodifiable view, so later
         * changes by the caller show in the node, and a null list makes build throw
         * NullPointerException.
         */
        public NodeBuilder setChildren(final List<Child> value) {
            this.children = value;
            return this;
        }

        public NodeBuilder setLabel(final String value) {
            this.label = value;
            return this;
        }
    }
}

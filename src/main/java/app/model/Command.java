/*
 * Immutable command message built through CommandBuilder and turned into bytes by
 * MessageCodec.encode. The FieldTag numbers on the getters number its fields: extent 1, items 2,
 * payload 3, name 4.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import encoding.MessageCodec;
import proto.FieldTag;

public final class Command {
    /**
     * Built from a fresh builder: empty name, null payload and extent, and no items.
     */
    private static final Command DEFAULT_INSTANCE =
            new CommandBuilder().build();
    private final String name;
    private final Payload payload;
    private final List<Node> items;
    private final Span extent;

    /* package */ Command(final Span extent, final List<Node> items,
                          final Payload payload, final String name) {
        this.extent = extent;
        this.items = items;
        this.payload = payload;
        this.name = name;
    }

    public static CommandBuilder newBuilder() {
        return new CommandBuilder();
    }

    /**
     * Encoding is left wholly to MessageCodec; this class supplies only the values and their tags.
     */
    public byte[] toByteArray() {
        return MessageCodec.encode(this);
    }

    @FieldTag(tag = 4)
    public String getName() {
        return name;
    }

    @FieldTag(tag = 3)
    public Payload getPayload() {
        return payload;
    }

    @FieldTag(tag = 2)
    public List<Node> getItems() {
        return items;
    }

    @FieldTag(tag = 1)
    public Span getExtent() {
        return extent;
    }

    public static final class CommandBuilder {
        private Span extent = null;
        /**
         * Items keep insertion order and may include null.
         */
        private List<Node> items = new ArrayList<>();
        private Payload payload = null;
        private String name = "";

        /* package */ CommandBuilder() {
        }

        public CommandBuilder addItem(final Node value) {
            items.add(value);
            return this;
        }

        public Command build() {
            // unmodifiableList wraps the builder's own list, so items added to the same builder
            // after build also show up in the commands it already built.
            return new Command(extent, Collections.unmodifiableList(items),
                    payload,
                    name);
        }

        public CommandBuilder setName(final String value) {
            this.name = value;
            return this;
        }

        public CommandBuilder setPayload(final Payload value) {
            this.payload = value;
            return this;
        }

        public CommandBuilder setExtent(final Span value) {
            this.extent = value;
            return this;
        }
    }
}

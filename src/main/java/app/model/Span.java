/*
 * Immutable pair of long positions, start tagged 1 and end tagged 2 for the Protobuf encoder; the
 * tags, not the field order, fix the numbering.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

public final class Span {
    private static final Span DEFAULT_INSTANCE = new SpanBuilder().build();
    private final long end;
    private final long start;

    /* package */ Span(final long start, final long end) {
        this.start = start;
        this.end = end;
    }

    public static SpanBuilder newBuilder() {
        return new SpanBuilder();
    }

    @Protobuf(tag = 2)
    public long getEnd() {
        return end;
    }

    @Protobuf(tag = 1)
    public long getStart() {
        return start;
    }

    public static final class SpanBuilder {
        /**
         * Both default to 0. For example, setStart(3).setEnd(9) gives the span 3 to 9, with no
         * check that start precedes end.
         */
        private long start = 0L;
        private long end = 0L;

        /* package */ SpanBuilder() {
        }

        public Span build() {
            return new Span(start, end);
        }

        public SpanBuilder setEnd(final long value) {
            this.end = value;
            return this;
        }

        public SpanBuilder setStart(final long value) {
            this.start = value;
            return this;
        }
    }
}

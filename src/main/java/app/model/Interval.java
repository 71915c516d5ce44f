/*
 * Immutable pair of long bounds, start tagged 1 and end tagged 2 for the Protobuf encoder, created
 * through IntervalBuilder; nothing checks that start is at most end.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

public final class Interval {
    private static final Interval DEFAULT_INSTANCE =
            new IntervalBuilder().build();
    private final long start;
    private final long end;

    /* package */ Interval(final long start, final long end) {
        this.start = start;
        this.end = end;
    }

    public static IntervalBuilder newBuilder() {
        return new IntervalBuilder();
    }

    @Protobuf(tag = 1)
    public long getStart() {
        return start;
    }

    @Protobuf(tag = 2)
    public long getEnd() {
        return end;
    }

    public static final class IntervalBuilder {
        /**
         * Both bounds default to 0, so newBuilder().setEnd(5).build() gives start 0 and end 5.
         */
        private long start = 0L;
        private long end = 0L;

        /* package */ IntervalBuilder() {
        }

        public Interval build() {
            return new Interval(start, end);
        }

        public IntervalBuilder setStart(final long value) {
            this.start = value;
            return this;
        }

        public IntervalBuilder setEnd(final long value) {
            this.end = value;
            return this;
        }
    }
}

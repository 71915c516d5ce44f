/*
 * Immutable wrapper around one Interval, tagged 1 for the Protobuf encoder and created through
 * PayloadBuilder.
 */
package app.model;

import com.google.firebase.encoders.proto.Protobuf;

public final class Payload {
    private static final Payload DEFAULT_INSTANCE =
            new PayloadBuilder().build();
    private final Interval value;

    /* package */ Payload(final Interval value) {
        this.value = value;
    }

    public static PayloadBuilder newBuilder() {
        return new PayloadBuilder();
    }

    @Protobuf(tag = 1)
    public Interval getValue() {
        return value;
    }

    public static final class PayloadBuilder {
        /**
         * Without setValue the payload holds a null interval, as DEFAULT_INSTANCE does.
         */
        private Interval value = null;

        /* package */ PayloadBuilder() {
        }

        public Payload build() {
            return new Payload(value);
        }

        /**
         * Null is accepted and gives the same result as not calling this at all.
         */
        public PayloadBuilder setValue(final Interval value) {
            this.value = value;
            return this;
        }
    }
}

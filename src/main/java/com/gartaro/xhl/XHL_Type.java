package com.gartaro.xhl;

/**
 * Holds the enumerations shared by the show formats.
 */
public class XHL_Type {

    /**
     * Byte order of an exported show. The native codes are not known, so no order is declared.
     */
    public enum Endianness {
        ;

        private final int value;

        Endianness(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

package encoding;

import java.io.IOException;

/**
 * A contract for a component that writes field elements into a object.
 */
public interface FieldWriter {

    /**
     * Writes the {@code field} {@code long} value into this writer.
     *
     * @param field the field description
     * @param value the field data
     * @return current writer instance for method chaining
     */
    FieldWriter add(FieldDescriptor field, long value) throws IOException;

    /**
     * Writes the {@code field} {@code int} value into this writer.
     *
     * @param field the field description
     * @param value the field data
     * @return current writer instance for method chaining
     */
    FieldWriter add(FieldDescriptor field, int value) throws IOException;

    /**
     * Writes the {@code field} {@code boolean} value into this writer.
     *
     * @param field the field description
     * @param value the field data
     * @return current writer instance for method chaining
     */
    FieldWriter add(FieldDescriptor field, boolean value) throws IOException;

    /**
     * Writes the {@code field} {@code Object} value into this writer.
     *
     * @param field the field description
     * @param value the field data
     * @return current writer instance for method chaining
     */
    FieldWriter add(FieldDescriptor field, Object value) throws IOException;

}

package encoding;

import java.io.IOException;

/**
 * Provides interface for writing single values.
 */
public interface ValueWriter {

    /**
     * Writes the supplied {@code value}.
     *
     * @param value value to be written
     *
     * @return writer itself
     */
    ValueWriter add(String value) throws IOException;

    /**
     * Writes the supplied {@code value}.
     *
     * @param value value to be written
     *
     * @return writer itself
     */
    ValueWriter add(boolean value) throws IOException;

}

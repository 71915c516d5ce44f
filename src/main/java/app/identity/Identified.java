package app.identity;

import concurrent.Property;

/**
 * Implementors expose their id as a Property holding a String.
 */
public interface Identified {
    Property<String> getId();
}

package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Description of a transmittable field component within an enclosing object.
 */
public final class FieldDescriptor {

    private final String name;

    /**
     * Keyed by annotation type, so a descriptor holds at most one property per type. Built
     * descriptors get a copied, unmodifiable map.
     */
    private final Map<Class<?>, Object> properties;

    /**
     * Creates a new builder for instantiating {@link FieldDescriptor} objects.
     * @param name the name of the property
     * @return a new builder instance
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Creates a new descriptor with no properties.
     * @param name the name of the field
     * @return a new descriptor built with the given name
     */
    public static FieldDescriptor of(String name) {
        // A descriptor with no properties equals any builder-made descriptor of the same name with
        // nothing added, since both hold empty maps.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    /**
     * Initializes the descriptor with a field name and a property map.
     *
     * @param name the field name
     * @param properties the property map
     */
    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns the name of this descriptor.
     *
     * @return name of this descriptor
     */
    public String getName() {
        return name;
    }

    /**
     * Extracts property of specific type from this descriptor or {@code null} if property  with such type cannot be found.
     *
     * @param <T> field property java type
     * @param propertyType a class of the property to be found
     * @return a property of the requested type, or null if none have been set
     */
    public <T extends Annotation> T getProperty(Class<T> propertyType) {
        // The unchecked cast holds because add stores each annotation under its own
        // annotationType(). An absent type yields null.
        return (T) properties.get(propertyType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        final FieldDescriptor other = (FieldDescriptor) o;
        if (!name.equals(other.name)) {
            return false;
        }
        // Properties count toward equality: the same name with different annotations gives unequal
        // descriptors.
        if (!properties.equals(other.properties)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, keeping equal descriptors on equal hash
        // codes.
        int hc = 31 * name.hashCode() + properties.hashCode();
        return hc;
    }

    @Override
    public String toString() {
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
    }

    /**
     * A Builder of FieldDescriptor objects.
     */
    public static final class Builder {

        private final String name;

        private Map<Class<?>, Object> properties = null;

        /**
         * Builder constructor
         * @param name name of the object that has to be created
         */
        Builder(String name) {
            this.name = name;
        }

        /**
         * Builds a new FieldDescriptor instance using configured content
         *
         * @return newly initialized field descriptor, never null
         */
        public FieldDescriptor build() {
            // The map is copied, so later add calls on this builder never change descriptors
            // already built.
            return new FieldDescriptor(
                    name,
                    properties == null ? Collections.<Class<?>, Object>emptyMap()
                            : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        /**
         * Adds property for the field that is being built.
         *
         * @param property the property to be added
         * @return current builder instance for the purpose of method chaining
         */
        public <T extends Annotation> Builder add(T property) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // A second annotation of the same type replaces the first. A null property throws
            // NullPointerException here.
            properties.put(property.annotationType(), property);
            return this;
        }
    }
}

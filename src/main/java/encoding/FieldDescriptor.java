package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * FieldDescriptor describes a field by its name and properties that the field has.
 *
 * A field can be created using {@link Builder} or from one of the static convenience constructors e.g. {@link
 * #of(String)}.
 */
public final class FieldDescriptor {

  /**
   * Never null; the builder always supplies a name, and equals and hashCode rely on that.
   */
  private final String name;

  /**
   * Keyed by annotation type, and each value is an instance of its key. Unmodifiable once built.
   */
  private final Map<Class<?>, Object> properties;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // Annotations compare by their member values, so separately built descriptors with equal
    // properties are equal.
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + properties.hashCode();
  }

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * Returns a new {@link Builder} instance for building {@link FieldDescriptor} instances by using {@code name} as the name
   * for the {@link FieldDescriptor}.
   */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  /**
   * Creates a new instance of {@link FieldDescriptor} by using {@code name} as the name for the {@link
   * FieldDescriptor}. The resulting {@link FieldDescriptor} will have an empty map of properties.
   */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  /** Returns the name of this {@link FieldDescriptor}. */
  @NonNull
  public String getName() {
    return name;
  }

  /**
   * Returns the property of this {@link FieldDescriptor} that is of the given {@code annotationClass}. Returns null if
   * there is no such property.
   */
  @Nullable
  public <T extends Annotation> T getProperty(@NonNull Class<T> annotationClass) {
    // The unchecked cast holds because addProperty stores each annotation under its own
    // annotationType(). A type never added yields null.
    return (T) properties.get(annotationClass);
  }

  @NonNull
  @Override
  public String toString() {
    // Prints only the property values. An annotation's toString already names its type.
    return "FieldDescriptor{"
            + "name="
            + name
            + ", properties="
            + properties.values()
            + "}";
  }

  /** Used to create instances of {@link FieldDescriptor}. */
  public static final class Builder {

    private final String name;

    /**
     * Created lazily, so a builder that never gets a property builds with the shared empty map.
     */
    @Nullable private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    /** Creates a new instance of {@link FieldDescriptor} with the collected properties and returns it. */
    @NonNull
    public FieldDescriptor build() {
      // Copies the map, so later addProperty calls on this builder leave descriptors already built
      // unchanged.
      return new FieldDescriptor(
              name,
              properties == null
                      ? Collections.<Class<?>, Object>emptyMap()
                      : Collections.unmodifiableMap(new HashMap<>(properties)));
    }

    /**
     * Adds a property to the resulting {@link FieldDescriptor}.
     *
     * <p>Properties are uniquely identified by the annotation type of the {@code property} object. If multiple
     * properties of the same type are added, the last one will be used.
     */
    @NonNull
    public <T extends Annotation> Builder addProperty(@NonNull T property) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Keys by annotationType(), since getClass() may be an implementing or proxy class that
      // lookups would miss. A later annotation of the same type replaces the earlier one.
      properties.put(property.annotationType(), property);
      return this;
    }
  }
}

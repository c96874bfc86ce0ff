package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * ObjectWriter encodes properties of a single object into a destination. Encoding is achieved by
 * calling {@link #add(FieldDescriptor, Object)} for each property that needs to be encoded.
 */
public interface ObjectWriter {

    /**
     * Adds a property to the object that is being encoded by using the property name and the object
     * to be encoded.
     *
     * @param field property name descriptor
     * @param value property object value
     * @return {@link ObjectWriter} context
     */
    @NonNull
    ObjectWriter add(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;

    /**
     * Adds an integer type property to the object that is being encoded by using the property name and the object value.
     *
     * @param field property name descriptor
     * @param value property int value
     * @return {@link ObjectWriter} context
     */
    @NonNull
    ObjectWriter add(@NonNull FieldDescriptor field, int value) throws IOException;

    /**
     * Adds a long type property to the object that is being encoded by using the property name and the object value.
     *
     * @param field property name descriptor
     * @param value property long value
     * @return {@link ObjectWriter} context
     */
    @NonNull
    ObjectWriter add(@NonNull FieldDescriptor field, long value) throws IOException;

    /**
     * Adds a boolean type property to the object that is being encoded by using the property name and the object value.
     *
     * @param field property name descriptor
     * @param value property boolean value
     * @return {@link ObjectWriter} context
     */
    @NonNull
    ObjectWriter add(@NonNull FieldDescriptor field, boolean value) throws IOException;

    /**
     * Adds a double type property to the object that is being encoded by using the property name and the object value.
     *
     * @param field property name descriptor
     * @param value property double value
     * @return {@link ObjectWriter} context
     */
    @NonNull
    ObjectWriter add(@NonNull FieldDescriptor field, double value) throws IOException;
}

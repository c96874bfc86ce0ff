package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * ValueWriter writes the already serialized values into the destination.
 */
public interface ValueWriter {

    /**
     * Writes an already serialized string value. A null value is accepted.
     */
    @NonNull
    ValueWriter add(@Nullable String value) throws IOException ;

    @NonNull
    ValueWriter add(boolean value) throws IOException ;
}

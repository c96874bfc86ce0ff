package analytics;

import android.os.Bundle;

/**
 * Where an SDK sends its analytics events and errors.
 */
public interface EventLogger {
    void logEvent(String event, Bundle params);

    void recordError(String errorMessage);
}

package app.cyvirix.task;

import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;

/**
 * Hands a unified id callback to the unified id service when run.
 */
public final class CyviRixListenerTask implements Runnable {

    /**
     * Contains application callback.
     */
    public final InMobiUnifiedIdInterface cyviRixInterface;

    /**
     * Constructor method.
     *
     * @param inMobiCyviRixInterface unified id callback.
     */
    public CyviRixListenerTask(final InMobiUnifiedIdInterface inMobiCyviRixInterface) {
        // Stored as given, null included; the service only receives it when run executes.
        cyviRixInterface = inMobiCyviRixInterface;
    }

    @Override
    public void run() {
        // Each run hands the same callback to the service again.
        InMobiUnifiedIdService.b(cyviRixInterface);
    }
}

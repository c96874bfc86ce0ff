/*
 * Holds one callback, fixed at construction in a public final field, and on each run passes it
 * unchanged to the service's static method b; there is no other state or check.
 */
package app.cyvirix.task;

import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;

/**
 * Hands a unified id callback to the unified id service when run.
 */
public final class UnifiedIdListenerTask implements Runnable {

    /**
     * Contains application callback.
     */
    public final InMobiUnifiedIdInterface unifiedIdInterface;

    /**
     * Constructor method.
     *
     * @param inMobiUnifiedIdInterface unified id callback.
     */
    public UnifiedIdListenerTask(final InMobiUnifiedIdInterface inMobiUnifiedIdInterface) {
        // Stored as given, null included; the service only receives it when run executes.
        unifiedIdInterface = inMobiUnifiedIdInterface;
    }

    @Override
    public void run() {
        // Each run hands the same callback to the service again.
        InMobiUnifiedIdService.b(unifiedIdInterface);
    }
}

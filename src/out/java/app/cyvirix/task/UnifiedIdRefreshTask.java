/*
 * Stateless, so every instance is alike; run only calls the service's static method a with no
 * arguments.
 */
package app.cyvirix.task;

import com.inmobi.unifiedId.InMobiUnifiedIdService;

/**
 * Runs the unified id service's parameterless task.
 */
public final class UnifiedIdRefreshTask implements Runnable {

    @Override
    public void run() {
        // Each run makes exactly one call, so rerunning the task calls the service again.
        InMobiUnifiedIdService.a();
    }
}

/*
 * Holds one user data model in a public final field and on each run passes that same reference to
 * the service's static method a.
 */
package app.cyvirix.task;

import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;

/**
 * Hands user data to the unified id service when run.
 */
public final class UserDataUnifiedIdTask implements Runnable {
    /**
     * User data passed to the service.
     */
    public final InMobiUserDataModel userDataModel;

    /**
     * Constructor method.
     *
     * @param model InMobiUserData model.
     */
    public UserDataUnifiedIdTask(final InMobiUserDataModel model) {
        // The reference is stored as given, null included, so later changes to the model reach the
        // service.
        userDataModel = model;
    }

    @Override
    public void run() {
        // This is the one-argument a, not the no-argument one that UnifiedIdRefreshTask calls.
        InMobiUnifiedIdService.a(userDataModel);
    }
}

/*
 * All static: every premium question resolves to one stored purchase flag, read anew on each call,
 * and the consent check asks the consent SDK directly. Tasks queue in waiting while pending is
 * true and run in order on clearPending; onResult, defer and shouldDefer are aliases. The play and
 * timer gates run their task at once, and the after-pause and timer-end hooks do nothing.
 */
package subscription;

import android.app.Activity;

import com.torverel.ivorysdk.core.Ivory_Java;

import java.util.ArrayList;
import java.util.List;

import app.support.Prefs;

/**
 * Whether the user has paid, read from what the billing code stores in Prefs, and the gates that
 * the screens pass an action through before it runs.
 */
public final class SubscriptionState {

    public interface Task {
        void execute();
    }

    /** Actions held back while a subscription check is pending, run in order once it clears. */
    private static final List<Task> waiting = new ArrayList<>();
    /**
     * While false, runWhenReady runs each task at once on the caller's thread.
     */
    private static boolean pending;
    /** Set once the banner is hidden for a paying user: the ad gates stay open from then on. */
    private static boolean disabled;

    private SubscriptionState() {
    }

    /**
     * Set by the billing code for any owned product (the ad-free purchase or any subscription) and
     * cleared only after the third purchase query in a row that finds none.
     */
    public static boolean isPremium() {
        return Prefs.getValue(Prefs.IS_AD_FREE_VERSION_PURCHASED);
    }

    /**
     * This and hasSubscription read the same flag as isPremium, so an ad-free purchase counts as
     * subscribed.
     */
    public static boolean isSubscribed() {
        return isPremium();
    }

    public static boolean hasSubscription() {
        return isPremium();
    }

    /** Paying users lose the more-apps entries. */
    public static boolean isMoreAppsEnabled() {
        return !isPremium();
    }

    /** Personalised ads need the user's consent to targeting. */
    public static boolean isPersonalizedAdsAllowed() {
        // Any status other than ConsentGiven counts as no consent.
        return Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting)
                == Ivory_Java.ConsentStatus.ConsentGiven;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void runWhenReady(Task task) {
        if (pending) {
            waiting.add(task);
        } else {
            task.execute();
        }
    }

    public static void clearPending() {
        pending = false;
        // Copying before clearing lets a task add work without disturbing this loop; such work
        // runs at once because pending is already false.
        List<Task> tasks = new ArrayList<>(waiting);
        waiting.clear();
        for (Task task : tasks) {
            task.execute();
        }
    }

    /** The subscription screen has returned: whatever waited for it runs. */
    public static void onResult(Activity activity) {
        // The activity is not used; the call only releases the queue.
        clearPending();
    }

    public static boolean shouldDefer() {
        return isPending();
    }

    public static void defer(Task task) {
        runWhenReady(task);
    }

    /** Whether the ad gates around playback apply: not for paying users. */
    public static boolean isActive() {
        // After disable this stays false for the rest of the process, even if the purchase flag is
        // later cleared.
        return !disabled && !isPremium();
    }

    /** No ad is shown before playback here, so it starts at once. */
    public static void beforePlay(Task play) {
        play.execute();
    }

    public static void beforeTimer(Task applyTimer) {
        applyTimer.execute();
    }

    /** Nor after a pause or at the timer's end. */
    public static void afterPause() {
    }

    public static void onTimerEnd() {
    }

    public static void disable() {
        disabled = true;
    }
}

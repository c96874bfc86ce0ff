/*
 * SubscriptionEvents calls isActive once per filter call to pick its event.
 */
package subscriptions;

/**
 * The state of the paywall engine's session controller, as analytics reads it.
 */
public interface SubscriptionState {
    boolean isActive();
}

// Stand-in for the subscription engine's session controller: no session runs here, so it is never active.
package app.paywall

class AdController : subscriptions.SubscriptionState {
    override fun isActive(): Boolean = false
}

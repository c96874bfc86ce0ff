/*
 * Collects static entry points, exposed to Java through @JvmStatic, that forward subscription,
 * paywall and playback-tracking actions to the AdSdk singleton's session and paywall. Most methods
 * read AdSdk.instance.session or its controller on each call, and only subscribeAnnual calls
 * AdSdk.instance.setup with a context. checkSubscriptionStatus consults SubscriptionState before
 * and after the asynchronous SDK check. stopSession closes the shared session that the other
 * methods read.
 */
package app.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.purchase.ProductId
import app.support.Analytics
import app.support.SubscriptionLauncher
import app.paywall.AdController
import app.paywall.AdSdk
import app.paywall.ProductsConfiguration
import app.paywall.TrackedEvents
import subscription.SubscriptionState
import config.AppInitTracker

object SubscriptionManager {

    @JvmStatic
    fun subscribeAnnual(context: Context) {
        AdSdk.instance.setup(context)
        // ProductsConfiguration receives the new annual subscription id plus these three discount
        // ids in list order, and the result goes to the paywall's subscribe together with the init
        // source from AppInitTracker.
        val ids = listOf(
            ProductId.ANNUAL_DISCOUNT_1.id,
            ProductId.ANNUAL_DISCOUNT_2.id,
            ProductId.ANNUAL_DISCOUNT_3.id,
        )
        ProductsConfiguration(ProductId.SUBSCRIPTION_ANNUAL_NEW.id, ids)
            .let { AdSdk.paywall.subscribe(context, AppInitTracker.instance.source, it) }
    }

    @JvmStatic
    fun checkSubscriptionStatus(context: Context, callback: ((Boolean) -> Unit)?) {
        // Premium users get false without any SDK query, so a true callback always means the
        // launcher was opened.
        if (SubscriptionState.isPremium()) {
            callback?.invoke(false)
        } else {
            AdSdk.instance.session.checkStatus(object : AdSdk.StatusCallback {
                override fun onStatus(eligible: Boolean) {
                    // Premium is checked again after the asynchronous reply; only eligibility, a
                    // ready session and no premium together open the launcher and report true.
                    if (eligible && AdSdk.instance.session.isReady() && !SubscriptionState.isPremium()) {
                        SubscriptionLauncher.openWithLauncher(context, true, false, null)
                        callback?.invoke(true)
                    } else callback?.invoke(false)
                }
            })

        }
    }

    @JvmStatic
    fun setReplayEnabled(enabled: Boolean) {
        val controller = AdSdk.instance.session.controller
        // Only logs the flag with the controller through Analytics; no session state is changed
        // here.
        Analytics.logInactiveSubscriptions(controller, enabled)
    }

    @JvmStatic
    fun toggleSkipMode(enabled: Boolean) {
        val controller = AdSdk.instance.session.controller
        // The skip event is tracked on the session before the analytics log is written.
        AdSdk.instance.session.track(TrackedEvents.skipToggled(controller))
        Analytics.logActiveSubscriptions(controller, enabled)
    }

    @JvmStatic
    fun showPaywall(context: Context) {
        AdSdk.paywall.showPaywall(context, AppInitTracker.instance.source)
    }

    @JvmStatic
    fun getPlaybackState(): AdController = AdSdk.instance.session.controller

    @JvmStatic
    fun resumeAdPlayback() {
        AdSdk.instance.session.track(TrackedEvents.resumed())
    }

    @JvmStatic
    fun startPlayback() {
        AdSdk.instance.session.track(TrackedEvents.started())
    }

    @JvmStatic
    fun pausePlayback() {
        AdSdk.instance.session.track(TrackedEvents.clicked("pause_clicked"))
    }

    @JvmStatic
    fun isActive(): Boolean {
        return AdSdk.instance.session.controller.isActive()
    }

    /** Opens the store's page where the user manages this app's subscriptions. */
    @JvmStatic
    fun manage(activity: Activity) {
        // The store's subscriptions page address is built with this app's package name as the
        // query value.
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName)
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun stopSession() {
        // Closes the shared session that the other methods reach through AdSdk.instance.session.
        AdSdk.instance.session.close()
    }
}

/*
 * Checks that a TrumpetExpandedFragment created to download the "sleep_app" promo is no longer
 * added after it is dismissed while its binding waits on the main thread. PromoCache.promos is
 * emptied so the promo is not found in the cache. The test waits for an empty task on the io
 * executor, dismisses the fragment, and only then idles the main looper, so the binding runs after
 * the dismissal.
 */
package com.torverel.trumpet.ui.expanded

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import promos.LocalMessagesServer
import promos.PromoCache
import trumpet.TrumpetFixture
import util.AppExecutors

@RunWith(RobolectricTestRunner::class)
class TrumpetExpandedFragmentTest {
    @Test
    fun aPromoStillDownloadingWhenTheScreenIsDismissedIsNotBound() {
        val server = LocalMessagesServer.start()
        try {
            TrumpetFixture.initialize()
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            TrumpetFixture.settle()
            // With an empty cache the fragment has to fetch the promo from the local server.
            PromoCache.promos = listOf()

            val expanded = TrumpetExpandedFragment.newDownloadInstance("sleep_app")
            expanded.show(activity.supportFragmentManager, "TrumpetExpandedScreen")
            shadowOf(Looper.getMainLooper()).idle()
            // The download has arrived and its binding waits on the main thread; the user closes first.
            AppExecutors.io().submit {}.get()
            // The dismissal is queued before the main looper is idled, so the binding posted by
            // the download runs against a fragment already being removed.
            expanded.dismissAllowingStateLoss()
            activity.supportFragmentManager.executePendingTransactions()
            shadowOf(Looper.getMainLooper()).idle()
            // The fragment ends up not added, and the late binding does not bring it back.
            assertFalse(expanded.isAdded)
        } finally {
            server.stop()
        }
    }
}

/*
 * Tests what Trumpet does when a promo is opened and how emitEvent reaches its listeners.
 * Recording notes its name when promos become available and ignores every other event.
 */
package trumpet

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import promos.LocalMessagesServer

@RunWith(RobolectricTestRunner::class)
class TrumpetTest {
    private val heard = mutableListOf<String>()

    /**
     * Open and inner so a test can subclass it and still add to heard.
     */
    private open inner class Recording(private val name: String) : Trumpet.Listener {
        override fun onPromosAvailable() { heard.add(name) }
        override fun onNoPromos() {}
        override fun onExpandedDismissed() {}
        override fun onUnsubscribed() {}
        override fun onSubscribed() {}
        override fun onCarouselOpened() {}
        override fun onDismissed() {}
        override fun onPromosChanged() {}
        override fun onAdsLoaded() {}
        override fun onRefreshed() {}
        override fun onExpandedShown() {}
    }

    @Test
    fun openingAPromoRunsItsActionOrShowsTheExpandedScreenWhenItHasNone() {
        // Only this test needs the server, so it is started here and stopped in finally.
        val server = LocalMessagesServer.start()
        try {
            val trumpet = TrumpetFixture.initialize()
            TrumpetFixture.promoIds(trumpet)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Drains the activities started during setup, so the next one read is the one the
            // promo started.
            while (app.nextStartedActivity != null) {
            }

            trumpet.openPromo(activity, "sleep_app", "carousel_home")
            TrumpetFixture.settle()
            // sleep_app carries an action, so opening it starts the store link and shows no
            // expanded screen.
            assertEquals("market://details?id=net.syvovel.sleepstories", app.nextStartedActivity.dataString)
            assertNull(activity.supportFragmentManager.findFragmentByTag("TrumpetExpandedScreen"))

            trumpet.openPromo(activity, "premium", "carousel_home")
            TrumpetFixture.settle()
            // premium has no action, so opening it adds the expanded screen fragment.
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("TrumpetExpandedScreen"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aListenerThatLeavesInItsCallbackLetsTheOthersHearTheEvent() {
        val trumpet = TrumpetFixture.initialize()
        trumpet.addListener(object : Recording("first") {
            override fun onPromosAvailable() {
                super.onPromosAvailable()
                // Removing itself during dispatch must not make the listener after it miss the
                // event.
                trumpet.removeListener(this)
            }
        })
        trumpet.addListener(Recording("second"))
        trumpet.emitEvent { it.onPromosAvailable() }
        // Idling lets any dispatch posted to the main thread run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "second"), heard)
    }
}

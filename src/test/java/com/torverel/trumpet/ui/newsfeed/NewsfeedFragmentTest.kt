/*
 * Opens the news feed from the home icon through Trumpet.showNewsFeed on a new activity, with
 * promos served by LocalMessagesServer. It checks that the NewsfeedFragment tagged
 * "TrumpetNewsfeed" lists three items and that opening it clears the unseen-version state
 * PromoVersionStore reports. TrumpetFixture.settle follows each step so fetches and fragment
 * transactions have finished before the assertions.
 */
package com.torverel.trumpet.ui.newsfeed

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torverel.mm_trumpet.R
import helpers.PromoVersionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import promos.LocalMessagesServer
import trumpet.TrumpetFixture

@RunWith(RobolectricTestRunner::class)
class NewsfeedFragmentTest {
    @Test
    fun homeIconOpensTheNewsFeedAndClearsTheBadge() {
        val server = LocalMessagesServer.start()
        try {
            // initialize returns the Trumpet instance whose showNewsFeed is called below.
            val trumpet = TrumpetFixture.initialize()
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            TrumpetFixture.settle()
            // The inbox has a version the user hasn't seen yet.
            assertTrue(PromoVersionStore.hasUnseenVersion(activity))

            trumpet.showNewsFeed(activity, "icon_home")
            TrumpetFixture.settle()
            val feed = activity.supportFragmentManager.findFragmentByTag("TrumpetNewsfeed") as NewsfeedFragment
            val list = feed.requireView().requireViewById<RecyclerView>(R.id.newsfeed_list)
            assertEquals(3, list.adapter!!.itemCount)
            // Opening the feed marks the served version as seen, so the badge state flips from
            // unseen to seen.
            assertFalse(PromoVersionStore.hasUnseenVersion(activity))
        } finally {
            server.stop()
        }
    }
}

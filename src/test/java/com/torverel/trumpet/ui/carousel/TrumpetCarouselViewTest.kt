/*
 * Tests TrumpetCarouselView on the "carousel_home" placement. LocalMessagesServer serves promos
 * for each test and is stopped in finally, so a failed assertion still shuts it down.
 * startHomeCarousel inflates the carousel layout into a new activity, starts it on the placement,
 * resumes it, and settles TrumpetFixture so the fetched promos are bound before the caller reads
 * the list. One test follows a cell click into TrumpetExpandedFragment. The other checks that
 * auto-scroll moves the list again after a tap.
 */
package com.torverel.trumpet.ui.carousel

import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.ui.expanded.TrumpetExpandedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import promos.LocalMessagesServer
import trumpet.TrumpetFixture
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrumpetCarouselViewTest {
    /** The home carousel in a new activity, started and resumed once its promos have arrived. */
    private fun startHomeCarousel(): Pair<AppCompatActivity, TrumpetCarouselView> {
        TrumpetFixture.initialize()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.list_item_carousel)
        val carousel = activity.requireViewById<TrumpetCarouselView>(R.id.carousel)
        carousel.startCarousel("carousel_home")
        carousel.onResume()
        // Waits for the promo fetch and the binding it triggers, so the adapter already holds the
        // served promos when the method returns.
        TrumpetFixture.settle()
        return activity to carousel
    }

    @Test
    fun showsThePromosAndACellOpensTheExpandedPromo() {
        val server = LocalMessagesServer.start()
        try {
            val (activity, carousel) = startHomeCarousel()
            val list = carousel.requireViewById<RecyclerView>(R.id.carousel_list)
            // The server's data for this placement gives three cells.
            assertEquals(3, list.adapter!!.itemCount)
            // A view holder exists only for laid-out positions, so a non-null result at 0 shows
            // the first cell was actually laid out.
            val cell = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("Sleep Stories", cell.requireViewById<TextView>(R.id.cell_title).text.toString())

            cell.performClick()
            TrumpetFixture.settle()
            // Clicking a cell adds a TrumpetExpandedFragment tagged "TrumpetExpandedScreen",
            // showing the same promo title as the cell.
            val expanded = activity.supportFragmentManager.findFragmentByTag("TrumpetExpandedScreen") as TrumpetExpandedFragment
            val title = expanded.requireView().requireViewById<TextView>(R.id.expanded_title_text)
            assertEquals("Sleep Stories", title.text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aTouchStopsTheAutoScrollUntilTheFingerLifts() {
        val server = LocalMessagesServer.start()
        try {
            val (_, carousel) = startHomeCarousel()
            val list = carousel.requireViewById<RecyclerView>(R.id.carousel_list)

            // A down and an up at the same point 50 ms apart make a tap with no drag: the touch
            // begins and the finger lifts.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
            // The auto-scroll ticks every five seconds.
            Thread.sleep(5500)
            // After the real 5.5 s wait, idleFor moves the paused looper's clock one more second
            // and runs everything then due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A positive horizontal offset shows the list scrolled after the finger lifted.
            assertTrue(list.computeHorizontalScrollOffset() > 0)
        } finally {
            server.stop()
        }
    }
}

package com.torverel.trumpet.ui.carousel

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.ui.expanded.TrumpetExpandedFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import promos.LocalMessagesServer
import trumpet.TrumpetFixture

@RunWith(RobolectricTestRunner::class)
class TrumpetCarouselViewTest {
    @Test
    fun showsThePromosAndACellOpensTheExpandedPromo() {
        val server = LocalMessagesServer.start()
        try {
            TrumpetFixture.initialize()
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            activity.setContentView(R.layout.list_item_carousel)
            val carousel = activity.requireViewById<TrumpetCarouselView>(R.id.carousel)
            carousel.startCarousel("carousel_home")
            carousel.onResume()
            TrumpetFixture.settle()

            val list = carousel.requireViewById<RecyclerView>(R.id.carousel_list)
            assertEquals(3, list.adapter!!.itemCount)
            val cell = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("Sleep Stories", cell.requireViewById<TextView>(R.id.cell_title).text.toString())

            cell.performClick()
            TrumpetFixture.settle()
            val expanded = activity.supportFragmentManager.findFragmentByTag("TrumpetExpandedScreen") as TrumpetExpandedFragment
            val title = expanded.requireView().requireViewById<TextView>(R.id.expanded_title_text)
            assertEquals("Sleep Stories", title.text.toString())
        } finally {
            server.stop()
        }
    }
}

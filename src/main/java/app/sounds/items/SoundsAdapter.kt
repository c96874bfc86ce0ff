/*
 * Renders the sound screen's RecyclerView from ListItem rows: a settings header, sound cards, an
 * optional promotional carousel and a more-apps row. getItemViewType maps each sealed ListItem
 * subtype to an integer. onCreateViewHolder turns that integer back into a layout and holder, and
 * onBindViewHolder then refreshes the holder from its item. Items arrive only through setItems,
 * which replaces the whole list. The carousel view created for a carousel row is kept on the
 * adapter so the host can forward resume and pause to it.
 */
package app.sounds.items

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.setup.AppInitializer
import app.support.Prefs
import app.support.applyFont
import com.torverel.trumpet.ui.carousel.TrumpetCarouselView
import com.torverel.trumpet.ui.icon.TrumpetIconView
import dimens.toPx
import net.syvovel.naturesounds.R
import data.SoundEntry
import net.syvovel.relaxsounds.MoreAppsActivity
import net.syvovel.relaxsounds.SettingsActivity
import viewutils.getLayoutInflater

class SoundsAdapter(
    private val onSoundClicked: (SoundEntry) -> Unit,
) : RecyclerView.Adapter<SoundsAdapter.BaseViewHolder>() {

    /**
     * The numbers 0 to 3 must match the branches in onCreateViewHolder. Because ListItem is
     * sealed, a new subtype stops this when from compiling until it gets a number.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is HeaderItem -> 0
            is SoundItem -> 1
            is MoreSoundsItem -> 2
            is CarouselItem -> 3
        }
    }

    /**
     * CarouselItem has no branch because its holder styles and starts the carousel once in its
     * init block. If a branch gets a holder of the wrong class, it returns without binding.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        when {
            item is SoundItem -> {
                val holder = holder as? SoundViewHolder ?: return
                holder.bind(item.scene)
            }
            item is HeaderItem -> {
                val holder = holder as? SettingsHeaderViewHolder ?: return
                holder.refreshTrumpetVisibility()
            }
            item is MoreSoundsItem -> {
                val holder = holder as? MoreSoundsViewHolder ?: return
                holder.updateVisibility()
            }
        }
    }

    /**
     * Any number outside 0 to 3 throws, so these branches must stay in step with getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        0 -> {
            val layout = parent.getLayoutInflater().inflate(R.layout.sounds_list_header, parent, false)
            SettingsHeaderViewHolder(layout)
        }
        1 -> {
            val layout = parent.getLayoutInflater().inflate(R.layout.list_item_sound, parent, false)
            SoundViewHolder(layout, onSoundClicked)
        }
        2 -> {
            val layout = parent.getLayoutInflater().inflate(R.layout.list_item_more_sounds, parent, false)
            MoreSoundsViewHolder(layout)
        }
        3 -> {
            val layout = parent.getLayoutInflater().inflate(R.layout.list_item_carousel, parent, false)
            val holder = CarouselViewHolder(layout)
            // Only the most recently created carousel is remembered, so resumeCarousel and
            // pauseCarousel reach only that one view.
            this.carousel = holder.carousel
            holder
        }
        else -> {
            throw IllegalArgumentException("Unknown viewType $viewType")
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which also re-checks the header's trumpet
     * icon and the more-apps badge.
     */
    fun setItems(value: List<ListItem>) {
        items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =
        items.size

    /**
     * Both lifecycle calls do nothing until a carousel row has been created.
     */
    fun resumeCarousel() {
        carousel?.onResume()
    }

    fun pauseCarousel() {
        carousel?.onPause()
    }

    private var items: List<ListItem> = emptyList()

    var carousel: TrumpetCarouselView? = null
        private set

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Card for one SoundEntry. The click listener is attached once at construction and reads
     * whatever entry the latest bind stored.
     */
    class SoundViewHolder(
        itemView: View,
        onSoundClicked: (SoundEntry) -> Unit,
    ) : BaseViewHolder(itemView) {

        /**
         * Before the first bind, scene is null and a click is ignored.
         */
        private fun onSoundClick(onSoundClicked: (SoundEntry) -> Unit) {
            scene?.let(onSoundClicked)
        }

        /**
         * The colors, circle, title and background all come from the entry's theme, so each bind
         * fully overwrites what a recycled holder showed.
         */
        fun bind(scene: SoundEntry) {
            this.scene = scene
            circlePreview.setBackgroundResource(scene.theme.circleRes)
            title.setTextColor(scene.theme.primaryColor)
            title.setText(scene.theme.titleRes)


            // The lock shows only for premium scenes and is set on every bind, so a recycled card
            // never keeps a stale lock.
            lock.isVisible = scene.scene.isPremium

            (itemBackground.background as? GradientDrawable)?.setColor(scene.theme.secondaryColor)
        }

        private val title: TextView = itemView.findViewById(R.id.textTitle)

        private val circlePreview = itemView.findViewById<View>(R.id.circlePreview)

        private val itemBackground = itemView.findViewById<View>(R.id.item_background)

        private val lock = itemView.findViewById<View>(R.id.lock)

        private var scene: SoundEntry? = null

        init {
            itemView.setOnClickListener { onSoundClick(onSoundClicked) }
            title.applyFont()
        }

    }

    /**
     * Top row with the app title, a settings button and the trumpet icon, whose visibility follows
     * AppInitializer.isBannerReady.
     */
    class SettingsHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Runs once per holder and styles the icon whether or not banners are ready; later binds
         * only toggle its visibility.
         */
        init {
            itemView.findViewById<TextView>(R.id.app_title)
                .applyFont()

            itemView.findViewById<View>(R.id.settings_button)
                .setOnClickListener { openSettings() }

            val trumpetIconView = itemView.findViewById<TrumpetIconView>(R.id.trumpetIconView)
            trumpetIconView.apply {
                isNotificationBadgeEnabled = true
                setNotificationDotStyle {
                    // The cast throws ClassCastException unless these layout params are
                    // MarginLayoutParams. Assigning the params back is what makes the new margins
                    // take effect.
                    val params = layoutParams as MarginLayoutParams
                    params.topMargin = toPx(context, 7F)
                    params.rightMargin = toPx(context, 6F)
                    layoutParams = params
                }
                setIconStyle {
                    val params = layoutParams as MarginLayoutParams
                    params.width = toPx(itemView.context, 22F)
                    layoutParams = params
                }
                iconDrawableResource = R.drawable.ic_trumpet_home
                setPlacement("icon_home")
                setOnClickListener { showTrumpetOverlay(it) }
            }
            // Sets the icon's visibility before the first bind; onBindViewHolder calls this again
            // on every rebind.
            refreshTrumpetVisibility()
        }

        private fun openSettings() {
            itemView.context.startActivity(Intent(itemView.context, SettingsActivity::class.java))
        }

        private fun showTrumpetOverlay(view: View) {
            AppInitializer.showHomeIcon(view.context)
        }

        /**
         * Looks the icon up again instead of caching it. GONE means the icon takes no space while
         * banners are not ready.
         */
        fun refreshTrumpetVisibility() {
            val trumpetIconView = itemView.findViewById<TrumpetIconView>(R.id.trumpetIconView)
            if (AppInitializer.isBannerReady) {
                trumpetIconView.visibility = View.VISIBLE
            } else {
                trumpetIconView.visibility = View.GONE
            }
        }
    }

    /**
     * Row that opens MoreAppsActivity, with a badge driven by the last apps version the user saw.
     */
    class MoreSoundsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private fun openMoreApps() =
            itemView.context.startActivity(Intent(itemView.context, MoreAppsActivity::class.java))

        fun updateVisibility() {
            val version = Prefs.readValue(Prefs.LAST_SEEN_APPS_VERSION)
            // A stored version of 2 shows the badge, and 3 or more hides it.
            newAppBadge.isVisible = version < 3
        }

        private val moreText: TextView = itemView.findViewById(R.id.text_more)

        init {
            itemView.setOnClickListener { openMoreApps() }
            moreText.applyFont()
        }

        /**
         * This is initialized after the init block runs, so init must not touch it.
         * updateVisibility is only called later, during binding.
         */
        private val newAppBadge: View = itemView.findViewById(R.id.new_app_badge)
    }

    /**
     * The carousel is styled and started once, when the holder is created, not on each bind.
     */
    class CarouselViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val carousel: TrumpetCarouselView = itemView.findViewById(R.id.carousel)

        private val container: FrameLayout = itemView.findViewById(R.id.container)

        init {
            carousel.setTitleStyle {
                setTextColor(Color.WHITE)
                setTextSize(15.5F)
                applyFont()
            }
            carousel.setIconStyle {
                setIconColor(Color.WHITE)
            }
            // Runs once per holder. After this, the carousel is reached only through the adapter's
            // resumeCarousel and pauseCarousel.
            carousel.startCarousel("carousel_home")
        }
    }

}

package com.torverel.trumpet.ui.carousel

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.model.Template
import com.torverel.trumpet.ui.cell.MessageSmallCellView
import com.torverel.trumpet.ui.icon.TrumpetIconView
import databinding.MessageSmallCellBinding
import databinding.TrumpetCarouselBinding
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.roundToInt
import scroll.ScrollReset
import layout.LayoutType
import trumpet.Trumpet
import util.AppExecutors
import util.CarouselStore
import util.ContextUtils

/**
 * TrumpetCarouselView displays the promos in a horizontally scrolling carousel
 * together with a title, an icon and an optional collapse/expand button.
 */
class TrumpetCarouselView : LinearLayout, Trumpet.Listener {
    /**
     * A listener that can be passed when starting or configuring the carousel view.
     */
    interface CarouselListener

    /**
     * Sets whether the carousel view can be collapsed and expanded by the user. If true, a
     * collapse/expand button will be shown on the carousel view.
     */
    fun setCollapsable(collapsable: Boolean) {
        // Uses configure with no listener.
        configure(collapsable)
    }

    /**
     * Apply custom styling to the carousel [RecyclerView]
     */
    fun setCarouselStyle(applyStyle: (RecyclerView) -> Unit) {
        // Before inflation, binding is null and the style is not applied.
        binding?.carousel?.let { applyStyle(it) }
    }

    /**
     * Apply custom styling to the carousel collapse/expand [android.widget.ImageButton]
     */
    fun setCollapseExpandButtonStyle(applyStyle: (ImageButton) -> Unit) {
        binding?.toggleButton?.let { applyStyle(it) }
    }

    /**
     * Apply custom styling to the carousel [TrumpetIconView]
     */
    fun setIconStyle(applyStyle: TrumpetIconView.() -> Unit) {
        binding?.icon?.let { applyStyle(it) }
    }

    /**
     * Apply custom styling to the carousel title container [android.widget.LinearLayout]
     */
    fun setTitleContainerStyle(applyStyle: (LinearLayout) -> Unit) {
        binding?.titleContainer?.let { applyStyle(it) }
    }

    /**
     * Apply custom styling to the carousel title [android.widget.TextView]
     */
    fun setTitleStyle(applyStyle: TextView.() -> Unit) {
        binding?.title?.let { applyStyle(it) }
    }

    /**
     * Enables or disables the notification badge over the icon. True by default.
     */
    private var notificationBadgeEnabled: Boolean = true

    /**
     * Enables or disables the notification badge over the icon. While the carousel is expanded
     * the badge stays hidden.
     */
    fun setNotificationBadgeEnabled(notificationBadgeEnabled: Boolean) {
        this.notificationBadgeEnabled = notificationBadgeEnabled
        // The badge stays hidden while expanded, whatever the enabled setting.
        if (!isExpanded) {
            binding?.icon?.isNotificationBadgeEnabled = notificationBadgeEnabled
        } else {
            binding?.icon?.isNotificationBadgeEnabled = false
        }
    }

    /**
     * Holds the binding
     */
    private var binding: TrumpetCarouselBinding? = null

    /**
     * Holds the adapter for the carousel [RecyclerView]
     */
    private var adapter: PromoAdapter? = null

    /**
     * Indicates the position of the currently displayed Promo in the carousel
     */
    private var currentPosition: Int = 0

    /**
     * Indicates if the recycler is collapsable
     */
    private var collapsable: Boolean = false

    /**
     * Indicates if the analytics tracking has been initialized
     */
    private var analyticsStarted: Boolean = false

    /**
     * Set to true when the auto-display timer is running.
     *
     * [startAutoScroll]
     *
     * [stopAutoScroll]
     */
    private var timerRunning: Boolean = false

    /**
     * Set to true when the auto-display timer is suspended for some reason.
     *
     * @see pauseAutoScroll
     */
    private var scrollSuspended: Boolean = false

    /**
     * Set to true when the user is touching the screen.
     */
    private var userTouching: Boolean = false

    /**
     * UI handler for updating the carousel view.
     */
    private val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Timer used for advancing the carousel display.
     */
    private var autoScrollTimer: Timer? = null

    /**
     * Handler function for updating the carousel view on the main looper.
     */
    private var autoScrollTask: Runnable? = null

    /**
     * Contains a list of promos that are pending impression tracking.
     */
    private val pendingPromos = ArrayList<Promo>()

    /**
     * Placement where the carousel is being used.
     */
    private var placement: String = ""

    /**
     * Tracks the play state.
     */
    private var state = PlayState.NOT_INITIALIZED

    /**
     * Creates a new [TrumpetCarouselView].
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Starts the carousel view.
     */
    fun startCarousel(placement: String, collapsable: Boolean = false, listener: CarouselListener? = null) {
        this.placement = placement
        // The state is INITIALIZED, not RESUMED, so resumeScroll and startTracking below return at
        // once. Scrolling and impressions begin with the first onResume.
        this.state = PlayState.INITIALIZED

        updateIconPlacement()
        prefetchPromos()
        resumeScroll()
        startTracking()
        configure(collapsable, listener)
    }

    /**
     * Starts the carousel view with the default options.
     */
    fun start(placement: String) {
        startCarousel(placement)
    }

    /**
     * True if the carousel view is expanded.
     */
    val isExpanded: Boolean
        get() = binding?.carousel?.visibility == VISIBLE

    /**
     * Called when the activity or fragment with the attached view stops.
     */
    fun onPause() {
        state = PlayState.PAUSED

        // If the user is touching the view, save the current position so it can be
        // restored to its previous scroll position.
        if (userTouching) {
            // Reads the position from the layout, because pauseAutoScroll below returns early
            // while touching.
            saveScrollPosition()
        }

        pauseAutoScroll()
    }

    /**
     * Called when the activity or fragment with the attached view starts.
     */
    fun onResume() {
        // If the view is marked as collapsable and is not expanded, don't track anything or
        // start the auto display.
        if (collapsable && !isExpanded) {
            // State is not set to RESUMED here, so impressions keep queueing in pendingPromos
            // while collapsed.
            return
        }

        state = PlayState.RESUMED

        startTracking()
        showBadgeIfNeeded()

        // If the user is still touching the view, restore its previous scroll position.
        if (userTouching) {
            // While touching, resumeScroll below does nothing, so the stored position is restored
            // here instead.
            scrollToCurrent()
        }

        resumeScroll()
    }

    /**
     * Configures the view display mode.
     */
    fun configure(collapsable: Boolean, listener: CarouselListener? = null) {
        this.collapsable = collapsable
        if (collapsable) {
            bindToggleButton()
            restoreExpandedState()
        } else {
            hideToggleButton()
        }
    }

    // Overrides
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The listener is registered on each attach and removed on detach, so refresh requests
        // only reach an attached view.
        Trumpet.getOrCreate(context).addListener(this)
        Trumpet.getOrCreate(context).emitEvent { it.onCarouselOpened() }

        // If the view is marked as collapsable and is not expanded, don't track anything or
        // start the auto display.
        if (collapsable && !isExpanded) {
            return
        }

        startTracking()
        resumeScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A touching user has already stopped the timer, so only the layout position needs saving.
        if (userTouching) {
            saveScrollPosition()
        } else {
            pauseAutoScroll()
        }

        Trumpet.getOrCreate(context).removeListener(this)
    }

    override fun onFinishInflate() {
        // onFinishInflate runs only for XML inflation. Until then binding is null and the
        // binding?. calls in this class have no effect.
        super.onFinishInflate()

        // Apply a vertical orientation to the layout so the title can be placed above the carousel.
        orientation = VERTICAL

        // Inflate the layout and init binding.
        binding = TrumpetCarouselBinding.inflate(LayoutInflater.from(context), this)

        // Set up the carousel.
        setupTitle()
        setupAdapter()
    }

    /**
     * Hides the expand-collapse toggle button.
     */
    private fun hideToggleButton() {
        binding?.toggleButton?.visibility = View.GONE
    }

    /**
     * Passes the current placement to the icon.
     */
    private fun updateIconPlacement() {
        binding?.icon?.setPlacement(placement)
    }

    /**
     * Loads the current list of promos on a background thread and applies them to the carousel.
     */
    private fun prefetchPromos() {
        AppExecutors.io().execute { fetchPromos() }
    }

    /**
     * Navigates to the current promo.
     */
    private fun scrollToCurrent() {
        // If the previous position should be cleared, scroll to 0 and return.
        if (ScrollReset.isPending(context)) {
            // The stored position and the pending flag are cleared together, so a reset is applied
            // only once.
            CarouselStore.savePosition(context, 0)
            ScrollReset.clear(context)
            currentPosition = 0
            binding?.carousel?.scrollToPosition(0)
            return
        }

        // Get the current position from the store.
        val pos = CarouselStore.loadPosition(context)
        // Position 0 needs no scroll, and a non-positive stored value leaves currentPosition
        // unchanged.
        if (pos <= 0) {
            return
        }

        // Remember the current position and scroll the view to that position.
        currentPosition = pos

        // Scroll to the current position, offset by the carousel padding.
        binding?.carousel?.let {
            // The larger of left and start padding is used, so the offset also covers layouts
            // where only one of the two is set.
            val paddingStart = max(it.paddingLeft, it.paddingStart)
            val layoutManager = it.layoutManager as? LinearLayoutManager
            // The offset is the negative start padding, the same padding that the first
            // auto-scroll step in advanceCarousel adds on top of its step.
            layoutManager?.scrollToPositionWithOffset(currentPosition, -paddingStart)
        }
    }

    /**
     * Starts the timer one more time and restores the carousel position to match
     * possible updated global state.
     */
    private fun resumeScroll() {
        // Restarting needs all three: attached, RESUMED, and no touch. A touch has stopped the
        // timer, and resuming is left to that flag.
        if (isAttachedToWindow && state == PlayState.RESUMED && !userTouching) {
            scrollSuspended = false

            startAutoScroll()
            scrollToCurrent()
        }
    }

    /**
     * Saves the current scroll position to the [CarouselStore].
     */
    private fun saveScrollPosition() {
        var position = -1

        // Search for the visible child views and find the one that's full visible.
        binding?.carousel?.let {
            val layoutManager = it.layoutManager as? LinearLayoutManager

            // The last fully visible item is tried first, then the first partly visible one.
            position = layoutManager?.findLastCompletelyVisibleItemPosition() ?: -1
            if (-1 == position) {
                position = layoutManager?.findFirstVisibleItemPosition() ?: -1
                if (-1 == position) {
                    // Last fallback: derive the index from the scroll offset. With a 500 px cell,
                    // 20 px start and 20 px end margins and dx = 1100, integer division gives 1100
                    // / 540 = 2.
                    val dx = it.computeHorizontalScrollOffset()
                    val firstView = it.getChildAt(0)
                    var cellWidth = 0
                    if (firstView != null) {
                        cellWidth = firstView.measuredWidth
                        val firstParams = firstView.layoutParams
                        if (firstParams is ViewGroup.MarginLayoutParams) {
                            cellWidth += MarginLayoutParamsCompat.getMarginStart(firstParams)
                        }

                        val endParams = firstView.layoutParams
                        if (endParams is ViewGroup.MarginLayoutParams) {
                            cellWidth += MarginLayoutParamsCompat.getMarginEnd(endParams)
                        }
                    }

                    // A zero width leaves position at -1, so nothing is saved below.
                    if (cellWidth > 0) {
                        position = dx / cellWidth
                    }
                }
            }
        }

        // If the current scroll position is valid, save it.
        if (position > -1) {
            savePosition(position)
        }
    }

    /**
     * Sets up the collapse-expand toggle button for the carousel.
     */
    private fun bindToggleButton() {
        binding?.toggleButton?.visibility = View.VISIBLE
        binding?.toggleButton?.setOnClickListener { onToggleClicked(it) }
    }

    /**
     * Toggles the carousel between an expanded and collapsed state. When the carousel is collapsed,
     * all automatic tracking and scrolling stops.
     */
    private fun onToggleClicked(view: View) {
        if (isExpanded) {
            collapse()
            // Collapsing reuses onPause, so the timer stops and the current position is stored.
            onPause()
            Trumpet.getOrCreate(context).analyticsWrapper.trackCollapsed(placement)
        } else {
            // expand() must come before onResume(), because onResume returns early while a
            // collapsable carousel isn't visible.
            expand()
            onResume()
            Trumpet.getOrCreate(context).analyticsWrapper.trackExpanded(placement)
        }
    }

    /**
     * Sets the carousel title and its click handling.
     */
    private fun setupTitle() {
        val carouselTitle = Trumpet.getOrCreate(context).globalConfig.carouselTitle
        // A custom title set on the SDK overrides the configured one.
        binding?.title?.text = Trumpet.getOrCreate(context).getPrimaryTitle() ?: carouselTitle.text
        binding?.titleContainer?.setOnClickListener { onTitleClicked(it) }
    }

    /**
     * Grabs the [PromoAdapter] and configures promos that are visible in the Recycler view.
     */
    private fun setupAdapter() {
        // Creates and sets the LayoutManager.
        binding?.carousel?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Creates and sets the adapter.
        adapter = PromoAdapter(placement, object : MessageSmallCellView.PromoClickListener {
            override fun onPromoClick(promo: Promo) {
                val index = adapter?.promos?.indexOf(promo) ?: 0
                // Clicking the first promo (index 0), or one not in the list (-1), leaves
                // auto-scroll running.
                if (index > 0) {
                    lockAutoScroll()
                }
            }
        }, ::onPromoAddedToCarousel)
        binding?.carousel?.adapter = adapter

        // Pause automatic scrolling when the user is touching the carousel view.
        binding?.carousel?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // The first intercepted event locks scrolling, and lifting the finger saves the
                // position and resumes it. Returning false lets the RecyclerView still handle the
                // gesture itself.
                if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
                    userTouching = false
                    saveScrollPosition()
                    resumeScroll()
                } else if (!userTouching) {
                    lockAutoScroll()
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    private fun lockAutoScroll() {
        userTouching = true
        stopAutoScroll()
    }

    /**
     * Grab the cached list of promos from the instance.
     */
    private fun fetchPromos() {
        val messages = Trumpet.getOrCreate(context).getPromos()
        // Promos are read on the io executor, but the adapter and visibility are only touched on
        // the main thread.
        AppExecutors.mainThread().execute { applyMessages(messages) }
    }

    /**
     * Applies a list of promos for the carousel view.
     */
    private fun applyMessages(messages: List<Promo>) {
        // Set the promos as the adapter's data and show the carousel.
        adapter?.placement = placement
        // The adapter was built in onFinishInflate before any placement was set. Assigning
        // placement first means holders created by this refresh get the current one.
        adapter?.promos = messages

        // If the promo list is empty, hide the carousel. Otherwise,
        // scroll to the current position and show the carousel.
        if (messages.isEmpty()) {
            // An empty list hides the whole view, title included. onCarouselOpened is emitted only
            // from onAttachedToWindow.
            Trumpet.getOrCreate(context).emitEvent { it.onDismissed() }
            visibility = View.GONE
        } else {
            scrollToCurrent()
            visibility = View.VISIBLE
        }
    }

    /**
     * Restores the carousel state to an expanded or collapsed state.
     */
    private fun restoreExpandedState() {
        if (CarouselStore.isCollapsed(context)) {
            collapse()
        } else if (!isExpanded) {
            expand()
        }
    }

    /**
     * Collapses the carousel view.
     */
    private fun collapse() {
        binding?.carousel?.visibility = GONE
        binding?.toggleButton?.setImageResource(R.drawable.a)
        CarouselStore.setCollapsed(context, true)

        // The badge is shown only while collapsed. Expanding also clears the SDK's badge count.
        if (notificationBadgeEnabled) {
            binding?.icon?.isNotificationBadgeEnabled = true
        }
    }

    /**
     * Expands the carousel view.
     */
    private fun expand() {
        binding?.carousel?.visibility = VISIBLE
        binding?.toggleButton?.setImageResource(R.drawable.b)
        CarouselStore.setCollapsed(context, false)

        if (notificationBadgeEnabled) {
            binding?.icon?.isNotificationBadgeEnabled = false
            Trumpet.getOrCreate(context).clearNotificationBadge()
        }

        // If the scroll needs to be reset, scroll to 0.
        if (ScrollReset.isPending(context)) {
            // When a reset is pending, scrollToCurrent moves the list to 0 and clears the reset.
            scrollToCurrent()
        }
    }

    /**
     * If the analytics session hasn't started, it will start it, then it tracks the
     * impressions of the promos that are pending.
     */
    private fun startTracking() {
        // placement is empty until startCarousel, so nothing is tracked before that.
        if (!isAttachedToWindow || placement.isEmpty() || state !== PlayState.RESUMED) {
            return
        }

        // Start the analytics tracking session for the current context.
        if (!analyticsStarted) {
            val analytics = Trumpet.getOrCreate(context).analyticsWrapper
            analytics.startPlacement(placement)
            analytics.trackPlacement(placement, LayoutType.CAROUSEL)
            analyticsStarted = true
        }

        // If there are any promos that are pending impression tracking, fire impressions and clear the list.
        if (pendingPromos.isNotEmpty()) {
            for (promo in pendingPromos) {
                trackPromoImpression(promo)
            }
            // Clearing after firing means each queued impression is sent only once.
            pendingPromos.clear()
        }
    }

    /**
     * If the timer is available for use, it will start auto scrolling the carousel.
     */
    private fun startAutoScroll() {
        // If the user is not touching the view and the timer isn't already running, start the auto-scroll timer.
        if (!userTouching && !timerRunning) {
            scrollSuspended = false
            // The step is a distance in pixels (256dp converted), not an item count. Each tick
            // moves the list by this many pixels, so on a 2.0 density screen a tick scrolls 512
            // px.
            val scrollStep = DensityUtils.dpToPx(256, context)
            autoScrollTask = Runnable { advanceCarousel(scrollStep) }
            val timer = Timer()
            autoScrollTimer = timer
            // The first tick comes 5 s after start, then one every 5 s.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the Timer's own background thread, so each tick only
                    // posts the scroll to the main looper. A null task makes the tick do nothing.
                    mainThread.post(autoScrollTask ?: return)
                }
            }, 5000L, 5000L)

            // This flag stops a second Timer from being created while one is already ticking.
            timerRunning = true
        }
    }

    /**
     * If auto scrolling isn't suspended and the view isn't being touched by the user, advance it to the next promo.
     */
    private fun advanceCarousel(scrollStep: Int) {
        // A tick posted just before the timer was cancelled can still arrive, and it is dropped
        // here.
        if (userTouching || scrollSuspended) {
            return
        }

        // If at the end of the carousel, go to the beginning.
        val itemCount = adapter?.itemCount ?: 0
        // Moving past the last item wraps back: with 5 promos, a tick at position 4 (or a stored
        // position beyond it) scrolls smoothly back to 0 instead of stepping on.
        if (currentPosition >= itemCount - 1) {
            currentPosition = 0
            binding?.carousel?.smoothScrollToPosition(currentPosition)
            return
        }

        // On the first scroll, need to include the carousel padding.
        if (currentPosition == 0) {
            // At position 0 the list is inset by the start padding, so the first step adds it.
            // With a 512 px step and 32 px padding, the first scroll is 544 px.
            currentPosition++
            binding?.carousel?.let { it.smoothScrollBy(scrollStep + max(it.paddingLeft, it.paddingStart), 0) }
            return
        }

        // Scroll to the next item.
        currentPosition++
        binding?.carousel?.smoothScrollBy(scrollStep, 0)
    }

    /**
     * Stops auto scrolling the carousel view.
     */
    private fun stopAutoScroll() {
        // The task and the timer are only created together in startAutoScroll, so a null task
        // means there is no timer to cancel either.
        mainThread.removeCallbacks(autoScrollTask ?: return)
        // A cancelled Timer can't be scheduled again, which is why startAutoScroll builds a new
        // one each time.
        autoScrollTimer?.cancel()
        timerRunning = false
    }

    /**
     * Suspends auto scrolling on the view. The current position will be saved so that
     * it can be restored later when auto-scrolling can be resumed.
     */
    private fun pauseAutoScroll() {
        // Nothing to pause while the user is touching the view - the automatic scrolling
        // has already been stopped.
        if (userTouching) {
            return
        }
        // The suspended flag and the saved currentPosition let scrollToCurrent restore the same
        // item later.
        scrollSuspended = true
        stopAutoScroll()
        savePosition(currentPosition)
    }

    /**
     * Stores the given carousel position.
     */
    private fun savePosition(position: Int) {
        CarouselStore.savePosition(context, position)
    }

    /**
     * If showing a new badge, clear it when the carousel is being displayed.
     */
    private fun showBadgeIfNeeded() {
        if (notificationBadgeEnabled && isExpanded) {
            Trumpet.getOrCreate(context).clearNotificationBadge()
        }
    }

    /**
     * Tracks the impressions of a promo in the carousel. If the view isn't resumed,
     * the promos will be kept for later tracking.
     */
    private fun onPromoAddedToCarousel(promo: Promo) {
        // Impressions arriving before RESUMED are queued and sent by startTracking.
        if (state !== PlayState.RESUMED) {
            pendingPromos.add(promo)
        } else {
            trackPromoImpression(promo)
        }
    }

    private fun trackPromoImpression(promo: Promo) {
        val analytics = Trumpet.getOrCreate(context).analyticsWrapper
        analytics.trackImpression(promo, getPromoPercent(promo), placement)
        analytics.trackPromoShown(promo, LayoutType.CAROUSEL, placement)
    }

    /**
     * The percent value of where a given promo is in the carousel view. If it's unavailable,
     * 0 is returned.
     */
    private fun getPromoPercent(promo: Promo): Int {
        val index = adapter?.promos?.indexOf(promo) ?: return 0
        val total = adapter?.promos?.size ?: return 0
        // Example: index 2 of 5 promos gives 40. The first promo is always 0 and the last of 5 is
        // 80, never 100.
        return (index.toDouble() / total * 100.0).roundToInt()
    }

    // Overrides
    override fun onSubscribed() {}
    override fun onUnsubscribed() {}
    override fun onPromosAvailable() {
        // Refetches on the io executor and re-applies the list on the main thread.
        prefetchPromos()
    }

    override fun onNoPromos() {}
    override fun onExpandedShown() {}
    override fun onDismissed() {}
    override fun onExpandedDismissed() {}
    override fun onAdsLoaded() {}
    override fun onRefreshed() {}
    override fun onCarouselOpened() {}
    override fun onPromosChanged() {}
    /** @see View.OnClickListener
     */
    private fun onTitleClicked(view: View) {
        // When collapsed, trigger a click event to the toggle section of the carousel - it will expand the view and
        // setup the carousel.
        if (collapsable && !isExpanded) {
            // This runs onToggleClicked, which expands and resumes the carousel.
            binding?.toggleButton?.callOnClick()
            return
        }

        val sdk = Trumpet.getOrCreate(context)
        val activity = ContextUtils.findActivity(context)
        // showNewsFeed needs a FragmentActivity; in any other context a title click does nothing.
        if (activity !is FragmentActivity) {
            return
        }

        // Show the promos and track the opening.
        sdk.showNewsFeed(activity, placement)
        Trumpet.getOrCreate(context).analyticsWrapper.trackOpened(placement)

        // Let the icon know the promos were opened.
        binding?.icon?.onPromosOpened()
    }

    /**
     * Configures the view state.
     */
    private enum class PlayState {
        NOT_INITIALIZED, INITIALIZED, RESUMED, PAUSED
    }

    /**
     * The holder for a base [RecyclerView.ViewHolder].
     */
    private abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class PromoAdapter(
        var placement: String,
        private val clickListener: MessageSmallCellView.PromoClickListener,
        private val onImpression: (Promo) -> Unit
    ) : RecyclerView.Adapter<BaseViewHolder>() {

        /**
         * Hold the list of promos.
         */
        var promos: List<Promo> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Stores what promo indexes have already been loaded into the memory cache - this is to ensure a
         * listener isn't reattached
         */
        private val loadedIndices = mutableSetOf<Int>()

        override fun getItemViewType(position: Int): Int {
            // Every template maps to view type 0, the only type onCreateViewHolder accepts.
            val template = promos[position].templateId
            return when (template) {
                Template.TEMPLATE_1 -> 0
                else -> 0
            }
        }

        /**
         * Creates a new [androidx.recyclerview.widget.RecyclerView.ViewHolder] that holds
         * [MessageSmallCellView] views of the `SMALL` cell type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Any other type throws, so getItemViewType must only return 0.
            if (viewType != 0) {
                throw IllegalArgumentException("Unknown viewType $viewType")
            }

            val binding = MessageSmallCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.cell.setCellType(MessageSmallCellView.CellType.SMALL)
            return PromoViewHolder(binding, placement, clickListener)
        }

        /**
         * Binds a list of [Promo] to an [androidx.recyclerview.widget.RecyclerView.ViewHolder].
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder is PromoViewHolder) {
                holder.bind(promos[position], getPercentPosition(position))
            }

            // Preload the next few images.
            val context = holder.itemView.context
            preloadImages(context, position)
        }

        /**
         * Begins tracking when the view was attached to the window.
         */
        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            if (holder is PromoViewHolder) {
                // This fires on every attach, so a promo scrolled out and back in reports another
                // impression. promo is null only before the first bind.
                holder.promo?.let { onImpression(it) }
            }
        }

        override fun getItemCount(): Int {
            return promos.size
        }

        /**
         * Get the position of the promo
         */
        private fun getPercentPosition(position: Int): Int {
            // Same formula as getPromoPercent: position 3 of 4 gives 75.
            return (position.toDouble() / promos.size * 100.0).roundToInt()
        }

        /**
         * Preload the images of the next promos after the given position.
         */
        private fun preloadImages(context: Context, position: Int) {
            // The loop runs i = 1..3, so three following promos are preloaded.
            val total = 4
            for (i in 1 until total) {
                // Calculate the index of the next item to be loaded. The list will wrap back to the
                // beginning once the end has been reached
                var index = position + i
                // Indices wrap: at position 4 of 5, the preloads are 0, 1 and 2. With two promos
                // at position 1, they are 0, 1 and 0.
                if (index >= promos.size) {
                    index %= promos.size
                }

                // If the promo image has already been loaded, skip it.
                if (loadedIndices.contains(index)) {
                    continue
                }

                // Preload the promo image into the Glide cache.
                Glide.with(context)
                    .load(promos[index].backgroundImage)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Returning true consumes the event, so Glide doesn't pass it on to
                            // the target.
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // index is a fresh variable each iteration, so the listener records
                            // the index it was started for.
                            loadedIndices.add(index)
                            return true
                        }
                    })
                    .preload()
            }
        }
    }

    /**
     * A [androidx.recyclerview.widget.RecyclerView.ViewHolder] for a [MessageSmallCellBinding]
     */
    private class PromoViewHolder(
        private val binding: MessageSmallCellBinding,
        private val placement: String,
        private val clickListener: MessageSmallCellView.PromoClickListener
    ) : BaseViewHolder(binding.root) {
        var promo: Promo? = null
            private set

        fun bind(promo: Promo, position: Int) {
            this.promo = promo
            binding.cell.bind(promo, LayoutType.CAROUSEL, placement, position, clickListener)
        }
    }
}

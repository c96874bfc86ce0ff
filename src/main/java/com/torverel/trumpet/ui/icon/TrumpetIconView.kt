/*
 * Draws a 24dp icon with an 8dp dot pinned to its top end corner inside a FrameLayout. The dot
 * shows only when the host has enabled it and the promo version store reports an unseen version.
 * Each setter that can change that answer calls updateBadge. onPromosOpened clears the badge
 * through Trumpet and then reads the store again. Callers can restyle the icon and the dot through
 * receiver lambdas that run directly on the inner views.
 */
package com.torverel.trumpet.ui.icon

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.support.DensityUtils
import com.torverel.mm_trumpet.R
import helpers.PromoVersionStore
import trumpet.Trumpet

/**
 * The Trumpet icon, with a notification dot while the inbox holds promos the user hasn't seen.
 */
class TrumpetIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val icon = ImageView(context)
    private val dot = View(context)

    /**
     * Placement where the icon is shown.
     */
    private var placement: String = ""

    /**
     * Whether the dot may show. False by default.
     */
    var isNotificationBadgeEnabled: Boolean = false
        set(value) {
            // The field is stored before updateBadge runs, because updateBadge reads it.
            field = value
            updateBadge()
        }

    var iconDrawableResource: Int = R.drawable.trumpet_icon
        set(value) {
            field = value
            icon.setImageResource(value)
        }

    init {
        icon.setImageResource(iconDrawableResource)
        addView(icon, LayoutParams(DensityUtils.dpToPx(24, context), DensityUtils.dpToPx(24, context), Gravity.CENTER))
        dot.setBackgroundResource(R.drawable.trumpet_badge_dot)
        // Added after the icon, so the FrameLayout draws the dot on top of it.
        addView(dot, LayoutParams(DensityUtils.dpToPx(8, context), DensityUtils.dpToPx(8, context), Gravity.TOP or Gravity.END))
        // The dot starts hidden, because isNotificationBadgeEnabled is still false when init runs.
        updateBadge()
    }

    fun setPlacement(placement: String) {
        this.placement = placement
    }

    fun setIconColor(color: Int) {
        icon.setColorFilter(color)
    }

    /**
     * Apply custom styling to the icon image.
     */
    fun setIconStyle(applyStyle: ImageView.() -> Unit) {
        icon.applyStyle()
    }

    /**
     * Apply custom styling to the notification dot.
     */
    fun setNotificationDotStyle(applyStyle: View.() -> Unit) {
        dot.applyStyle()
    }

    /**
     * The promos were opened from this icon's place: they count as seen.
     */
    fun onPromosOpened() {
        Trumpet.getOrCreate(context).clearNotificationBadge()
        // Reads the unseen state again after the clear, so the dot updates without waiting for
        // another setter.
        updateBadge()
    }

    private fun updateBadge() {
        // GONE rather than INVISIBLE, so a hidden dot takes no space. For example, a dot that is
        // enabled while nothing is unseen still gives GONE.
        dot.visibility = if (isNotificationBadgeEnabled && PromoVersionStore.hasUnseenVersion(context)) VISIBLE else GONE
    }
}

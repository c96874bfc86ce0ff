/*
 * Renders a Promo into a card in small or medium form and routes taps to the promo's actions.
 * setCellType must run before bind, because it inflates the chosen binding into the card, and the
 * private getters pick views from whichever binding matches cellType, yielding null otherwise.
 * bind copies promo text, colors and images into those views, falling back to the global config
 * colors, and stores layout type, placement and scroll depth for later clicks. Card and CTA taps
 * both go through performAction, which either opens the expanded fragment or tracks analytics and
 * runs the action, then notifies the listener.
 */
package com.torverel.trumpet.ui.cell

import action.PromoActionHelper
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import app.support.DensityUtils
import binding.MediumCellBinding
import binding.SmallCellBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.model.ActionType
import com.torverel.trumpet.model.CTAAction
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.model.Template
import com.torverel.trumpet.ui.expanded.TrumpetExpandedFragment
import layout.LayoutType
import trumpet.Trumpet
import util.ContextUtils

/**
 * View for small and medium Trumpet cells showing a Promo.
 */
internal class MessageSmallCellView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {

    // Notified after every card or CTA tap, whichever branch performAction takes.
    interface PromoClickListener {

        fun onPromoClick(promo: Promo)
    }

    enum class CellType {
        SMALL,
        MEDIUM,
    }

    // Set by setCellType; the getters below only read the one matching cellType.
    private var smallBinding: SmallCellBinding? = null
    private var mediumBinding: MediumCellBinding? = null

    // Saved by bind and passed to engagement tracking on click; null when the caller gives no
    // depth.
    private var scrollDepth: Int? = null
    private var cellType: CellType = CellType.SMALL
    private var layoutType: LayoutType = LayoutType.CAROUSEL
    private var placement: String = ""

    // Each getter returns null until setCellType has inflated the binding for the current
    // cellType, so bind's safe calls then skip those views without error.
    private val backgroundImage: ImageView?
        get() = when (cellType) {
            CellType.SMALL -> smallBinding?.backgroundImage
            CellType.MEDIUM -> mediumBinding?.backgroundImage
        }

    private val cta: TextView?
        get() = when (cellType) {
            CellType.SMALL -> smallBinding?.cta
            CellType.MEDIUM -> mediumBinding?.cta
        }

    private val icon: ImageView?
        get() = when (cellType) {
            CellType.SMALL -> smallBinding?.icon
            CellType.MEDIUM -> mediumBinding?.icon
        }

    private val subtitle: TextView?
        get() = when (cellType) {
            CellType.SMALL -> smallBinding?.subtitle
            CellType.MEDIUM -> mediumBinding?.subtitle
        }

    private val title: TextView?
        get() = when (cellType) {
            CellType.SMALL -> smallBinding?.title
            CellType.MEDIUM -> mediumBinding?.title
        }

    internal fun bind(
        promo: Promo,
        layoutType: LayoutType,
        placement: String = "",
        scrollDepth: Int? = null,
        listener: PromoClickListener? = null,
    ) {
        this.layoutType = layoutType
        this.placement = placement
        this.scrollDepth = scrollDepth

        val config = Trumpet.getOrCreate(context).globalConfig

        // title
        val titleTextColor = promo.title.textColor ?: config.title.textColor
        title?.text = promo.title.text
        title?.setTextColor(titleTextColor.colorInt)

        // subtitle
        val subtitle = promo.subtitle
        val subtitleTextColor = subtitle?.textColor ?: config.subtitle.textColor
        this.subtitle?.text = subtitle?.text
        this.subtitle?.setTextColor(subtitleTextColor.colorInt)

        // With a subtitle the title is held to one line; without one it may use two, and the
        // subtitle view is removed from layout.
        val hasSubtitle = !subtitle?.text.isNullOrEmpty()
        if (hasSubtitle) {
            title?.maxLines = 1
            this.subtitle?.visibility = View.VISIBLE
        } else {
            title?.maxLines = 2
            this.subtitle?.visibility = View.GONE
        }

        // backgroundImage
        Glide.with(this).load(promo.backgroundImage).into(backgroundImage ?: return)

        // icon
        if (promo.icon != null && promo.templateId != Template.TEMPLATE_2) {
            // Don't load the icon on templateId = 2
            Glide.with(this)
                .load(promo.icon)
                .transform(
                    RoundedCorners(DensityUtils.dpToPx(6, context)),
                )
                .into(icon ?: return)
            // Only reached when both the background and icon views exist; a missing one returns
            // from bind early, leaving the CTA and click handlers unset.
            icon?.visibility = View.VISIBLE
        } else {
            // Without an icon, title and subtitle get an 8dp start margin in place of the icon's
            // space.
            icon?.visibility = View.GONE
            title?.let {
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMarginStart(
                    DensityUtils.dpToPx(8, context),
                )
                it.layoutParams = layoutParams
            }
            this.subtitle?.let {
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMarginStart(
                    DensityUtils.dpToPx(8, context),
                )
                it.layoutParams = layoutParams
            }
        }

        // cta button and cta click
        val ctaButton = promo.ctaButton
        // Each CTA color falls back separately to the global config when the promo has no button
        // or leaves that color null.
        val ctaTextColor = ctaButton?.textColor ?: config.ctaButton.textColor
        val ctaBackgroundColor = ctaButton?.backgroundColor ?: config.ctaButton.backgroundColor
        this.cta?.text = PromoActionHelper.getCtaText(context, promo)
        this.cta?.setTextColor(ctaTextColor.colorInt)
        this.cta?.setBackgroundTintList(
            ColorStateList.valueOf(ctaBackgroundColor.colorInt),
        )
        // The CTA uses the button's own action; a null action there opens the expanded view, the
        // same as a card tap with no action.
        this.cta?.setOnClickListener { performAction(promo, promo.ctaButton?.androidAction, listener) }

        // card click
        setOnClickListener { performAction(promo, promo.androidAction, listener) }
    }

    // Must be called before bind; inflates the layout for the given type into this card and sets
    // its corner radius.
    internal fun setCellType(cellType: CellType) {
        this.cellType = cellType
        when (cellType) {
            CellType.SMALL -> {
                smallBinding = SmallCellBinding.inflate(LayoutInflater.from(context), this)
            }
            CellType.MEDIUM -> {
                mediumBinding = MediumCellBinding.inflate(LayoutInflater.from(context), this)
            }
        }
        radius = resources.getDimension(R.dimen.cell_corner_radius)
    }

    private fun performAction(
        promo: Promo,
        action: CTAAction?,
        listener: PromoClickListener?,
    ) {
        // For example, a promo with no androidAction opens the expanded fragment on a card tap and
        // records no click or engagement here.
        if (action == null || action.type == ActionType.OPEN_EXPANDED) {
            // open the expanded view when there is no action or the action is openExpanded
            TrumpetExpandedFragment.show(ContextUtils.findActivity(context) as FragmentActivity, promo, layoutType, placement)
        } else {
            // should do the click through for both openDeeplink and openUrl
            // track analytics
            Trumpet.getOrCreate(context).analyticsWrapper.trackClick(promo, layoutType, placement)
            val analytics = Trumpet.getOrCreate(context).analyticsWrapper
            analytics.trackEngagement(
                promo,
                layoutType,
                placement,
                scrollDepth = scrollDepth,
            )
            // Deeplink and URL actions reach this call only after the click and engagement have
            // been recorded.
            PromoActionHelper.handleAction(context, action)
        }
        // Runs after either branch, so the listener hears about every tap.
        listener?.onPromoClick(promo)
    }
}

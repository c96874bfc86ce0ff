/*
 * Shows one promo full screen as a dialog, either from the in-memory promo cache or after
 * preloading promos on a background executor when the fragment was created for download. The
 * companion factories put the message id, layout type, placement and download flag into the
 * arguments, and the argument getters read them back. onViewCreated picks the cache or download
 * path, and both end in bindPromo, which starts the timer and fills the views. bindPromoView
 * stores the promo, which onDestroyView later needs to log the dismissal with elapsed time and
 * scroll depth. A footer ad web view is loaded only for non-subscribers, and only after the ads
 * provider reports consent.
 */
package com.torverel.trumpet.ui.expanded

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torverel.trumpet.model.CTAAction
import com.torverel.trumpet.model.CTAButton
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.model.Template
import action.PromoActionHelper
import app.support.DensityUtils
import trumpet.Trumpet
import databinding.ExpandedBinding
import layout.LayoutType
import promos.PromoUrls
import promos.PromosDataProvider
import resources.R
import util.AppExecutors
import utils.WebViewConfigurer
import webview.WebChromeClientImpl
import webview.WebViewClientImpl
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class TrumpetExpandedFragment : DialogFragment() {
    /**
     * Set only inside bindPromoView, so it stays null when no promo was found; onDestroyView then
     * skips the dismissal log and event.
     */
    private var promo: Promo? = null
    /**
     * Set by bindPromo and read by elapsedSeconds for the dismissal and CTA analytics.
     */
    private var startTimeMillis: Long = 0
    private var binding: ExpandedBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the dialog title bar so the promo layout fills the whole window.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ExpandedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The dismissal is logged and emitted only when a context exists and a promo was actually
        // bound.
        val context = context ?: return
        val instance = Trumpet.getOrCreate(context)
        val analytics = instance.analyticsWrapper

        val currentPromo = promo ?: return
        analytics.logExpandedDismissed(currentPromo, elapsedSeconds, scrollPercent)

        instance.emitEvent { it.onExpandedDismissed() }
    }

    override fun onStart() {
        super.onStart()

        // Sizes the dialog window to the full screen with a white background, so it reads as a
        // page rather than a floating dialog.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        readFooterAdUrl()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messageId = messageId
        val existingPromo = PromosDataProvider.findPromoById(messageId)

        // The download path is taken only when the promo is not cached, the arguments allow
        // downloading and the id is non-empty. Otherwise bindPromo receives the cached promo or
        // null, and null closes the dialog at once.
        if (existingPromo == null && canDownloadPromo && !messageId.isNullOrEmpty()) {
            binding?.loadingView?.visibility = VISIBLE
            fetchPromoInBackground(messageId)
        } else {
            bindPromo(existingPromo)
        }
    }

    private fun bindPromo(promo: Promo?) {
        // The timer restarts before the null check, so it also restarts on the path that only
        // dismisses.
        startTimeMillis = System.currentTimeMillis()
        if (promo == null) {
            dismissAllowingStateLoss()
            return
        }

        binding?.loadingView?.visibility = GONE
        setupButtons()
        bindPromoView(promo)

        // Emitted only after the views have been filled, so listeners never hear of an unbound
        // screen.
        Trumpet.getOrCreate(requireContext()).emitEvent { it.onExpandedShown() }
    }

    private fun setupButtons() {
        binding?.toolbar?.let { toolbar ->
            toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
            // The close icon dismisses with state loss allowed, which also works if state has
            // already been saved.
            toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }
        }
    }

    private fun bindPromoView(promo: Promo) {
        this.promo = promo

        // Image
        val imageUrl = promo.expanded.backgroundImage ?: promo.backgroundImage
        val backgroundRequest = Glide.with(this).load(imageUrl).centerCrop()
        // Because these are plain returns, a missing binding or background view ends bindPromoView
        // here, before any text, analytics or footer work.
        val binding = binding ?: return
        val backgroundImageView = binding.backgroundImage ?: return
        backgroundRequest.into(backgroundImageView)

        val config = Trumpet.getOrCreate(requireContext()).globalConfig.expanded

        // Title
        run {
            // Each text field follows the same fallback: expanded override first, then the promo's
            // own value, with colours falling back to the global expanded config.
            val textColor = promo.expanded.title?.textColor ?: config.title.textColor
            val text = promo.expanded.title ?: promo.title
            binding.titleText?.text = text.text
            binding.titleText?.setTextColor(textColor.colorInt)
        }

        // Subtitle
        run {
            val textColor = promo.expanded.subtitle?.textColor ?: config.subtitle.textColor
            val text = promo.expanded.subtitle ?: promo.subtitle

            // With no subtitle anywhere, the subtitle view keeps its layout defaults.
            if (text != null) {
                binding.subtitleText?.text = text.text
                binding.subtitleText?.setTextColor(textColor.colorInt)
            }
        }

        val app = promo.targetAppAndroid

        // The app block is built only when the promo targets an Android app and does not use
        // TEMPLATE_2. Otherwise the app info container is hidden.
        if (promo.templateId != Template.TEMPLATE_2 && app != null) {

            // App Icon
            run {
                val url = promo.expanded.icon ?: promo.icon
                if (url != null) {
                    val request = Glide.with(this)
                        .load(url)
                        .centerCrop()
                    // Corner radius of 6 dp converted to pixels for the current screen density.
                    val size = DensityUtils.dpToPx(6, requireContext())
                    val roundedRequest = request.transform(RoundedCorners(size))

                    // run is inline, so this return leaves bindPromoView entirely when the app
                    // icon view is missing, and the message, analytics and footer are not set up.
                    val appIcon = binding.appIcon ?: return
                    roundedRequest.into(appIcon)
                }
            }

            // App Name + Tagline
            run {
                binding.appNameText?.text = app.name
                binding.taglineText?.text = app.tagline
            }

            // CTA Button
            run {
                val textColor = promo.expanded.ctaButton?.textColor ?: config.ctaButton.textColor
                val buttonColor = promo.expanded.ctaButton?.backgroundColor ?: config.ctaButton.backgroundColor
                // The expanded CTA button overrides the promo's button; its androidAction is what
                // a tap performs.
                val button = promo.expanded.ctaButton ?: promo.ctaButton

                val context = requireContext()
                // Exactly one CTA style is shown. The primary container hides the secondary text
                // with INVISIBLE, which keeps its space, while the secondary path hides the
                // primary with GONE.
                if (PromoActionHelper.shouldShowPrimaryButton(context, promo)) {
                    binding.primaryCtaContainer?.visibility = VISIBLE
                    binding.secondaryCtaText?.visibility = INVISIBLE

                    binding.primaryCtaText?.text = PromoActionHelper.getCtaText(context, promo)
                    binding.primaryCtaText?.setTextColor(textColor.colorInt)
                    binding.primaryCtaContainer?.backgroundTintList = ColorStateList.valueOf(buttonColor.colorInt)
                    binding.primaryCtaContainer?.setOnClickListener { onCtaClicked(promo, button) }
                } else {
                    binding.secondaryCtaText?.visibility = VISIBLE
                    binding.primaryCtaContainer?.visibility = GONE

                    binding.secondaryCtaText?.text = PromoActionHelper.getCtaText(context, promo)
                    binding.secondaryCtaText?.setTextColor(textColor.colorInt)
                    binding.secondaryCtaText?.backgroundTintList = ColorStateList.valueOf(buttonColor.colorInt)
                    binding.secondaryCtaText?.setOnClickListener { onCtaClicked(promo, button) }
                }

                // Hides the CTA for the configured audience in the listed apps
                val hide = promo.expanded.ctaButton?.hide
                if (hide != null) {
                    val isSubscriber = Trumpet.getOrCreate(requireContext()).app.isSubscriber
                    // Example: hide.freeUser is true, hide.subscriber is false and the user is not
                    // a subscriber, so targetUser is true. The CTA is then hidden only if this
                    // app's package name is in hide.apps; a null list means nothing is hidden.
                    val targetUser = (hide.freeUser && !isSubscriber) || (hide.subscriber && isSubscriber)
                    val packagesFilter = hide.apps?.contains(Trumpet.getOrCreate(requireContext()).app.packageName) ?: false
                    if (targetUser && packagesFilter) {
                        binding.secondaryCtaText?.visibility = GONE
                        binding.primaryCtaContainer?.visibility = GONE
                    }
                }
            }

        } else {
            binding.appInfoContainer?.visibility = GONE

            binding.messageText?.let { messageText ->
                val params = messageText.layoutParams as ViewGroup.MarginLayoutParams
                // With the app info gone, the message gets a 12 dp top margin so it does not sit
                // flush under the subtitle.
                params.topMargin = DensityUtils.dpToPx(12, requireContext())
                messageText.layoutParams = params
            }
        }

        // Message
        val messageUrl = PromoUrls.getMessageUrl(promo)
        // A message URL takes priority and is shown in the web view. Only with no URL is the
        // inline HTML text rendered, and the two views are never both visible.
        if (!messageUrl.isNullOrEmpty()) {
            binding.messageWebView?.let {
                WebViewConfigurer.configure(it, WebChromeClientImpl(), WebViewClientImpl())
                it.loadUrl(messageUrl)
                it.visibility = VISIBLE
            }
            binding.messageText?.visibility = GONE
        } else {
            // message text
            run {
                val textColor = promo.expanded.message.textColor ?: config.message.textColor
                val message = promo.expanded.message
                binding.messageText?.text = message.text.toSpanned()
                binding.messageText?.setTextColor(textColor.colorInt)
                binding.messageText?.visibility = VISIBLE
                binding.messageWebView?.visibility = GONE
            }
        }

        // Analytics
        val instance = Trumpet.getOrCreate(requireContext())
        val analytics = instance.analyticsWrapper
        // The open source is logged for carousel, newsfeed or no layout; any other layout type
        // logs nothing here, but logExpandedShown below always runs.
        when (layoutType) {
            LayoutType.CAROUSEL -> analytics.logOpenedFromCarousel(promo)
            LayoutType.NEWSFEED -> analytics.logOpenedFromNewsfeed(promo)
            null -> analytics.logOpenedWithoutLayout(promo)
            else -> {}
        }

        analytics.logExpandedShown(promo, layoutType, placement)

        setupFooterAd(promo)
    }

    private fun setupFooterAd(promo: Promo) {
        // Subscribers never see the footer. Its container, divider and web view are all hidden.
        if (Trumpet.getOrCreate(requireContext()).app.isSubscriber) {
            binding?.footerContainer?.visibility = GONE
            binding?.footerDivider?.visibility = GONE
            binding?.footerWebView?.visibility = GONE
        } else {
            Trumpet.getOrCreate(requireContext())
                .adsProvider
                .waitForConsent {
                    // The consent callback can arrive after the dialog has closed, so it stops
                    // once the fragment is no longer added.
                    if (!isAdded) return@waitForConsent
                    val footerAdUrl = promo.expanded.footerAdUrl
                    if (!footerAdUrl.isNullOrEmpty()) {
                        loadFooterWebView(promo.expanded.footerAdUrl)
                    }
                }
        }
    }

    private fun readFooterAdUrl() {
        val currentPromo = promo ?: return
        currentPromo.expanded?.footerAdUrl
    }

    private fun loadFooterWebView(url: String?) {
        val binding = binding ?: return
        val footerWebView = binding.footerWebView ?: return

        WebViewConfigurer.configure(footerWebView, WebChromeClientImpl(), WebViewClientImpl())
        // A null URL returns before the web view and divider become visible.
        footerWebView.loadUrl(url ?: return)
        footerWebView.visibility = VISIBLE

        binding.footerDivider?.visibility = VISIBLE
    }

    private fun fetchPromoInBackground(promoId: String) {
        // Preloading runs off the main thread. Binding is then posted back, because it touches
        // views, and is skipped once the fragment has been dismissed.
        val appContext = requireContext().applicationContext
        // preloadPromos runs on the io executor and the cache lookup happens right after it, so
        // findPromoById sees whatever the preload put in.
        AppExecutors.io().execute {
            Trumpet.getOrCreate(appContext).preloadPromos()

            val promo = PromosDataProvider.findPromoById(promoId)

            // The promo is bound on the main executor
            AppExecutors.mainThread().execute { if (isAdded) bindPromo(promo) }
        }
    }

    private fun performAction(action: CTAAction) {
        PromoActionHelper.handleAction(requireContext(), action)
    }

    private fun onCtaClicked(promo: Promo, button: CTAButton?) {
        // Without a button or an Android action, a tap does nothing and logs nothing.
        val action = button?.androidAction ?: return
        performAction(action)

        val instance = Trumpet.getOrCreate(context ?: return)
        // The tap and the conversion are both logged after the action has run, each with the
        // seconds elapsed since binding.
        instance.analyticsWrapper.logCtaTapped(promo, elapsedSeconds, scrollPercent)

        instance.analyticsWrapper.logCtaConversion(promo, layoutType, placement, elapsedSeconds)
    }

    companion object ExpandedFragmentFactory {
        fun newInstance(promo: Promo, layoutType: LayoutType?, placement: String): TrumpetExpandedFragment {
            // The layout type is stored as its string value and read back through
            // LayoutType.fromString. A null layout type therefore comes back as null, assuming
            // fromString maps a missing value to null.
            val arguments = bundleOf(
                "messageId" to promo.id,
                "layoutType" to layoutType?.value,
                "placement" to placement
            )
            return TrumpetExpandedFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * Download instances carry no layout type or placement, so analytics sees a null layout
         * and an empty placement.
         */
        fun newDownloadInstance(messageId: String?): TrumpetExpandedFragment {
            val arguments = bundleOf(
                "messageId" to messageId,
                "canDownloadPromo" to true
            )
            return TrumpetExpandedFragment().apply {
                this.arguments = arguments
            }
        }

        fun show(fragmentActivity: FragmentActivity, promo: Promo, layoutType: LayoutType?, placement: String) {
            // A finishing activity gets no dialog. The commit allows state loss so that showing
            // after onSaveInstanceState does not throw.
            if (fragmentActivity.isFinishing) return

            val fragment = newInstance(promo, layoutType, placement)
            fragmentActivity.supportFragmentManager.beginTransaction()
                .add(fragment, "TrumpetExpandedScreen")
                .commitAllowingStateLoss()
        }
    }

    // region Arguments

    private val canDownloadPromo: Boolean
        get() = arguments?.getBoolean("canDownloadPromo", false) ?: false

    private val layoutType: LayoutType?
        get() {
            // Read on every access, so it always reflects the current arguments bundle.
            val value = arguments?.getString("layoutType")
            return LayoutType.fromString(value)
        }

    private val messageId: String?
        get() = arguments?.getString("messageId", null)

    /**
     * Falls back to an empty string when the argument is missing, so analytics always gets a
     * non-null placement.
     */
    private val placement: String
        get() = arguments?.getString("placement", "") ?: ""

    // endregion

    // region Helper functions

    private val scrollPercent: Int
        get() {
            val scrollView = binding?.scrollView ?: return 0

            // The scroll range is the content's bottom minus the visible height. Example: content
            // bottom 2000, view height 800 and scrollY 300 give 300 / 1200 * 100 = 25 percent.
            val scrollRange = scrollView.getChildAt(0).bottom - scrollView.height
            // Content that fits the view has nothing to scroll
            if (scrollRange == 0) return 0

            val currentPercent: Double = scrollView.scrollY.toDouble() / scrollRange * 100

            return currentPercent.roundToInt()
        }

    private val elapsedSeconds: Int
        get() {
            val now = System.currentTimeMillis()
            val elapsed: Long = now - startTimeMillis
            // Whole seconds, truncated: 4,900 ms elapsed gives 4.
            return TimeUnit.MILLISECONDS.toSeconds(elapsed).toInt()
        }

    private fun String.toSpanned(): Spanned {
        // From API 24 the HtmlCompat legacy mode is used; older versions use the deprecated
        // single-argument Html.fromHtml.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this)!!
        }
    }

    // endregion
}

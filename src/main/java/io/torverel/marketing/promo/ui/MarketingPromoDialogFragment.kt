package io.torverel.marketing.promo.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import billing.BillingClientWrapper
import billing.getCurrencyCode
import billing.getPrice
import billing.getTrialDays
import billing.introPrice
import billing.isMonthly
import billing.isWeekly
import billing.isYearly
import billing.getPriceAmount

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide

import images.ImageRequestOptions

import io.torverel.marketing.promo.MM_MarketingPromo
import io.torverel.marketing.promo.R
import io.torverel.marketing.promo.databinding.MmMarketingPromoDialogFragmentBinding
import io.torverel.marketing.promo.databinding.MmMarketingPromoFeatureBinding
import io.torverel.marketing.promo.model.Button
import io.torverel.marketing.promo.model.Promo
import io.torverel.marketing.promo.util.openInBrowser
import io.torverel.marketing.promo.util.setupMinHeightForImage
import io.torverel.marketing.promo.util.toColor

import java.text.NumberFormat
import java.util.Currency

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

import utils.dpToPx

internal class MarketingPromoDialogFragment : DialogFragment(), BillingClientWrapper.BillingListener {

    // ------ View binding ------

    private var _binding : MmMarketingPromoDialogFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding : MmMarketingPromoDialogFragmentBinding
        get() = _binding!!

    // ------ Main thread ------

    private val mainThread by lazy {
        Handler(Looper.getMainLooper())
    }

    // ------ Analytics ------

    private val analyticsWrapper by lazy {
        MM_MarketingPromo.analyticsWrapper
    }

    // ------ Arguments ------

    // The promo data is passed in the arguments as JSON.
    private val promoJson
        get() = arguments?.getString(ARG_PROMO_JSON, null)

    // The promo parsed from the JSON argument.
    private lateinit var promo : Promo

    /**
     * Defaults to showing the restore button when no argument was passed.
     */
    private val hideRestoreButton
        get() = arguments?.getBoolean(ARG_HIDE_RESTORE_BUTTON, false) ?: false

    private fun afterViews() {
        setupBackground()
        setupRestoreButton()
        setupCloseButton()
        setupHeaderImage()
        setupBottomContentBackground()
        setupTitle()
        setupSubtitle()
        setupFeatures()
        setupPromoTitle()
        // It returns early until promoProductDetails is set, so this first pass shows no price.
        setupPromoPrice() // Will be called again when the product details are loaded
        setupPromoButton()
        setupLegalInfo()
        setupTermsAndPrivacy()
    }

    private fun calculateFullPriceForOffer(
        priceMicros: Long,
        currencyCode: String,
        discountPercentage: Int?
    ) : String? {
        // Reject a missing or non-positive discount
        if (discountPercentage == null || discountPercentage <= 0) {
            return null
        }

        // Grosses the paid price back up to its pre-discount value, in currency units. For
        // example, 4_990_000 micros at 50% gives 4.99 / 0.5 = 9.98.
        val valueBeforeDiscount = priceMicros.toDouble() / (1.0 - (discountPercentage.toDouble() / 100.0)) / 1_000_000.0

        // Generate candidates. Options are:
        //
        // 1. X.99 (ceil and subtract 0.01)
        // 2. .99 (floor and subtract 0.01)
        // 3. X.49 (ceil and subtract 0.51)
        val ceil = ceil(valueBeforeDiscount)
        val floor = floor(valueBeforeDiscount)
        val ceilMinusHundredth = ceil - 0.01 // .99
        val ceilMinusHundredthDistance = abs(ceilMinusHundredth - valueBeforeDiscount)
        val floorMinusHundredth = floor - 0.01 // .99
        val floorMinusHundredthDistance = abs(floorMinusHundredth - valueBeforeDiscount)
        val ceilMinus51Hundredths = ceil - 0.51 // .49
        val ceilMinus51HundredthsDistance = abs(ceilMinus51Hundredths - valueBeforeDiscount)

        // Pick the closest candidate
        var rounded = ceilMinusHundredth
        // The floor candidate is considered only when .49 beats .99. For 9.98 the candidates are
        // 9.99 (0.01 away), 8.99 (0.99) and 9.49 (0.49), so 9.99 stays. For 9.2 they are 9.99
        // (0.79), 8.99 (0.21) and 9.49 (0.29), so 8.99 wins.
        if (ceilMinusHundredthDistance > ceilMinus51HundredthsDistance) {
            rounded = if (floorMinusHundredthDistance < ceilMinus51HundredthsDistance) floorMinusHundredth else ceilMinus51Hundredths
        }

        // Get a NumberFormat for the localized currency
        val numberFormat = NumberFormat.getCurrencyInstance()
        // An unknown currency code is ignored, leaving the default locale's currency on the
        // formatter.
        try {
            numberFormat.currency = Currency.getInstance(currencyCode)
        }
        catch (ex: Exception) {}
        // The currency formatter rounds to the currency's fraction digits, which hides
        // floating-point residue such as 9.989999.
        return numberFormat.format(rounded)
    }

    private fun close() {
        // The allowing-state-loss variant still dismisses after the activity has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private val promoProductId : String?
        get() {
            // Trimmed so that stray whitespace in the JSON does not break the match against the
            // product IDs billing returns.
            return promo.promoProduct?.productId?.trim()
        }

    private var promoProductDetails : ProductDetails? = null

    private var billingManager : BillingClientWrapper? = null

    private fun handleQueryResponse(
        result: BillingResult,
        detailsList: List<ProductDetails>
    ) {
        // A failed query leaves promoProductDetails as it was, so the price area keeps whatever it
        // last showed.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }

        // Match the product IDs returned from the query response with our actual promo product ID.
        mainThread.run {
            val productId = promoProductId
            // Both the "subs" and "inapp" queries report here. Only a response that contains the
            // promo product ID replaces the details and redraws the price and button.
            val product = detailsList.firstOrNull { it.productId == productId }
            if (product != null) {
                promoProductDetails = product

                // Refresh the promo area
                setupPromoPrice()
                setupPromoButton()
            }
        }
    }

    override fun onBillingClientSetupFinished() {
        // BillingClient is connected. Queries for product details can now be made.
        promoProductId?.let { productId ->
            // Our pricing is either subscriptions or one-time purchase (in-app products).
            billingManager?.queryProductDetailsAsync("subs", listOf(productId),
                ::handleQueryResponse)
            billingManager?.queryProductDetailsAsync("inapp", listOf(productId),
                ::handleQueryResponse)
        }
    }

    override fun onErrorDuringPurchase(responseCode: Int) = Unit
    override fun onNetworkErrorDuringPurchase() = Unit
    fun onConsumeFinished(purchaseToken: String?, responseCode: Int) = Unit
    override fun onPurchasesUpdated(purchases: List<Purchase>, failedDueToNetwork: Boolean) = Unit

    /**
     * Does nothing when the promo has no product ID. The pending-confirmation entry is added
     * before onPurchase is emitted, and the dialog stays open.
     */
    private fun launchPurchaseFlow() {
        promoProductId?.let { productId ->
            MM_MarketingPromo.analyticsPendingConfirmationPromoPurchase.add(
                MM_MarketingPromo.PendingConfirmationPromoPurchase(productId, promo.id, promo.campaignName)
            )
            MM_MarketingPromo.emitEvent { onPurchase(productId) }
        }
    }

    /**
     * Returns true only when the button's own action was handled. False lets the caller fall back
     * to its default: closing for the close button, purchasing for the promo button. An unknown
     * action, or OPEN_URL without a URL, counts as false.
     */
    private fun maybeHandleButtonAction(promoButton: Button) : Boolean {
        // Read the button's action string and act accordingly.
        val action = promoButton.action
        val actionUrl = promoButton.actionUrl

        if (action.isNullOrBlank()) {
            return false
        }

        when (action) {
            Button.Companion.Action.OPEN_URL.value -> {
                if (actionUrl.isNullOrBlank()) {
                    return false
                }
                requireContext().openInBrowser(actionUrl)
                close()
                return true
            }

            Button.Companion.Action.PURCHASE_PRODUCT.value -> {
                launchPurchaseFlow()
                return true
            }
        }

        return false
    }

    // ------ Setup Views ------

    private fun setupBackground() {
        val background = promo.backgroundGradient ?: return
        val topColorStr = background.topColor
        val bottomColorStr = background.bottomColor

        // With one color blank, the other becomes a solid fill. With both blank, the container
        // keeps its layout background.
        if (topColorStr.isNullOrBlank() || bottomColorStr.isNullOrBlank()) {

            // There is a null or empty string for either of top or bottom color.
            // Check whether either is valid, and use it as a solid background if so.
            when {
                !topColorStr.isNullOrBlank() -> binding.contentContainer.setBackgroundColor(topColorStr.toColor())
                !bottomColorStr.isNullOrBlank() -> binding.contentContainer.setBackgroundColor(bottomColorStr.toColor())
            }
            return
        }

        if (topColorStr == bottomColorStr) {
            // The top and bottom colors are the same, use it as a solid background.
            binding.contentContainer.setBackgroundColor(topColorStr.toColor())
        }
        else {
            // Two different nonblank colors. Create a gradient background.
            binding.contentContainer.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(topColorStr.toColor(),bottomColorStr.toColor())
            )
        }
    }

    private fun setupBottomContentBackground() {
        val bottomContainer = promo.bottomContainer ?: return

        binding.bottomContentContainer.setBackgroundColor(bottomContainer.color.toColor())
    }

    private fun setupCloseButton() {
        val close = promo.close
        if (close == null) {
            binding.closeButton.visibility = View.GONE
            return
        }

        close.textColor?.let {
            binding.closeButton.imageTintList = ColorStateList.valueOf(it.toColor())
        }

        binding.closeButton.setOnClickListener {
            if (!maybeHandleButtonAction(close)) {
                analyticsWrapper.trackPromoClosed(promo.id, promo.campaignName)
                this.close()
            }
        }
    }

    private fun setupFeatures() {
        val features = promo.features

        if (features.isNullOrEmpty()) {
            binding.featuresContainer.visibility = View.GONE
            return
        }

        binding.featuresContainer.visibility = View.VISIBLE

        val marginBetweenFeatures = requireContext().dpToPx(25f)
        // Feature titles and subtitles reuse the main title and subtitle colors, black when unset.
        val titleTextColor = promo.title.color?.toColor() ?: Color.BLACK
        val subtitleTextColor = promo.subtitle?.color?.toColor() ?: Color.BLACK

        features.forEachIndexed { index, feature ->
            val featureBinding = MmMarketingPromoFeatureBinding.inflate(layoutInflater,
                binding.featuresContainer, false)

            binding.featuresContainer.addView(featureBinding.root)

            // The spacing goes between features only, never above the first one.
            if (index > 0) {
                // inflate with a parent and attachToRoot false gives the root layout params of the
                // parent's type. The cast therefore holds only while featuresContainer is a
                // LinearLayout.
                val featureParams = featureBinding.root.layoutParams as LinearLayout.LayoutParams
                featureParams.topMargin = marginBetweenFeatures
            }

            Glide.with(this)
                .load(feature.image.url)
                .centerCrop()
                .into(featureBinding.imageView)

            featureBinding.titleText.setTextColor(titleTextColor)
            featureBinding.titleText.text = feature.title

            featureBinding.subtitleText.setTextColor(subtitleTextColor)
            featureBinding.subtitleText.text = feature.subtitle
        }
    }

    private fun setupHeaderImage() {
        val header = promo.header ?: return

        binding.headerImage.setupMinHeightForImage(header.image)

        Glide.with(this)
            .load(header.image.url)
            .centerCrop()
            .apply(ImageRequestOptions.create())
            .into(binding.headerImage)
    }

    /**
     * The regular price is struck through and the intro price is bold. A smaller "renews at" line
     * follows, with the period suffix when the product is yearly, monthly or weekly.
     */
    private fun setupIntroPriceOffer(promoPriceProduct: ProductDetails) {
        // Intro price offer that lists the regular price as a part of the text.
        val renewalPrice = when {
            promoPriceProduct.isYearly -> getString(R.string.mm_marketing_promo_price_yearly, promoPriceProduct.getPrice())
            promoPriceProduct.isMonthly -> getString(R.string.mm_marketing_promo_price_monthly, promoPriceProduct.getPrice())
            promoPriceProduct.isWeekly -> getString(R.string.mm_marketing_promo_price_weekly, promoPriceProduct.getPrice())
            else -> promoPriceProduct.getPrice()
        }

        val renewalStatement = getString(R.string.mm_marketing_promo_renews_at, renewalPrice)
        setupPromoPriceWithOffer(promoPriceProduct.getPrice(), promoPriceProduct.introPrice, renewalStatement)
    }

    private fun setupLegalInfo() {
        val legalInfo = promo.legalInfo
        if (legalInfo == null) {
            binding.legalInfoText.visibility = View.GONE
            return
        }

        binding.legalInfoText.setTextColor(legalInfo.color?.toColor() ?: Color.BLACK)
        binding.legalInfoText.text = legalInfo.text
    }

    private fun setupPromoButton() {
        val promoButton = promo.promoButton
        if (promoButton == null) {
            binding.promoButton.visibility = View.GONE
            return
        }

        binding.promoButtonText.setTextColor(promoButton.textColor?.toColor() ?: Color.WHITE)
        binding.promoButtonText.text =
            (
                promoButton.text?.replace(
                    "{PROMO_DAYS_FREE}",
                    promoProductDetails?.getTrialDays()?.toString() ?: "0",
                    ignoreCase = true
                )
            )

        val backgroundColor = promoButton.backgroundColor?.toColor() ?: Color.BLACK
        val cornerRadiusDp = promoButton.cornerRadius ?: 0
        // A radius of zero or less gets a flat color. Otherwise a two-stop gradient of the same
        // color acts as a solid fill with rounded corners in dp.
        if (cornerRadiusDp <= 0) {
            binding.promoButton.setBackgroundColor(backgroundColor)
        }
        else {
            binding.promoButton.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(backgroundColor,backgroundColor)
            ).apply {
                cornerRadius = requireContext().dpToPx(cornerRadiusDp.toFloat()).toFloat()
            }
        }

        binding.promoButton.setOnClickListener {
            if (!maybeHandleButtonAction(promoButton)) {
                launchPurchaseFlow()
            }
        }
    }

    private fun setupPromoPrice() {
        val promoPriceProduct = promoProductDetails ?: return

        val promoDuration = promo.promoSubtitle?.text
        binding.promoPriceText.setTextColor(promo.promoSubtitle?.color?.toColor() ?: Color.BLACK)

        // One-time products show only their price plus any subtitle text. Recurring products with
        // an intro price show the intro offer. All other products go through the standard or
        // discount path.
        if ("inapp" == promoPriceProduct.productType) {
            // The product is one-time, not recurring, so there is no need to show the duration
            // (e.g. per year, per month etc).
            val amountText = promoPriceProduct.getPrice()
            val displayedPrice = when {
                promoDuration.isNullOrBlank() -> amountText
                else -> "$amountText $promoDuration"
            }
            binding.promoPriceText.text = displayedPrice
        }
        else if (promoPriceProduct.introPrice.isNotEmpty()) {
            setupIntroPriceOffer(promoPriceProduct)
        }
        else {
            setupStandardPrice(promoPriceProduct)
        }
    }

    private fun setupPromoPriceWithOffer(regularPrice: String, offerPrice: String,
        subText: String? = null) {
        /*
            Example promoSubtitle:
            "RegularPrice OfferPrice /year"

            "RegularPrice" is struck through, /year is the promoSubtitle text and is shown
            at a smaller size.
        */
        val builder = SpannableStringBuilder()

        // Regular price
        val regularPriceStyle = StyleSpan(Typeface.NORMAL)
        val regularPriceColor = promo.promoSubtitleRegularPrice?.color?.toColor() ?: Color.BLACK
        val priceColorSpan = ForegroundColorSpan(regularPriceColor)
        val strikethroughSpan = StrikethroughSpan()
        val regularPriceStart = 0
        val regularPriceEnd = regularPrice.length

        // This append overload attaches the style span to the appended text itself. The color and
        // strikethrough are then laid over the same 0..length range.
        builder.append(regularPrice, regularPriceStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(priceColorSpan, regularPriceStart, regularPriceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(strikethroughSpan, regularPriceStart, regularPriceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Spaces
        builder.append(" ")

        // Offer price
        val priceStyle = StyleSpan(Typeface.BOLD)
        val offerPriceColor = promo.promoSubtitlePromoPrice?.color?.toColor() ?: Color.BLACK
        val offerPriceColorSpan = ForegroundColorSpan(offerPriceColor)
        // Both offsets are taken before the append, so the span covers exactly the appended offer
        // price.
        val offerPriceStart = builder.length
        val offerPriceEnd = builder.length + offerPrice.length

        builder.append(offerPrice, priceStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(offerPriceColorSpan, offerPriceStart, offerPriceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Per year/month/week period text
        promo.promoSubtitle?.text?.let { promoSubtitleText ->
            if (promoSubtitleText.isNotBlank()) {
                builder.append(" ")
                val promoSubtitleStyle = StyleSpan(Typeface.BOLD)
                val promoSubtitleSizeMultiplier = 0.7f
                val promoSubtitleRelativeSizeSpan = RelativeSizeSpan(promoSubtitleSizeMultiplier)
                val promoSubtitleStart = builder.length
                val promoSubtitleEnd = builder.length + promoSubtitleText.length
                builder.append(promoSubtitleText, promoSubtitleStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(
                    promoSubtitleRelativeSizeSpan,
                    promoSubtitleStart,
                    promoSubtitleEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // The sub text goes on its own line at 70% size. Blank or null sub text adds nothing, not
        // even the newline.
        if (!subText.isNullOrBlank()) {
            builder.append("\n")
            val subtextStyle = StyleSpan(Typeface.NORMAL)
            val subtextSizeMultiplier = 0.7f
            val subtextRelativeSizeSpan = RelativeSizeSpan(subtextSizeMultiplier)
            val subtextStart = builder.length
            val subtextEnd = builder.length + subText.length
            builder.append(subText, subtextStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(subtextRelativeSizeSpan, subtextStart, subtextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Apply the final text
        // The view may be gone by the time the post runs, once the dialog has closed.
        binding.promoPriceText.post {
            _binding?.promoPriceText?.setText(builder, TextView.BufferType.SPANNABLE)
        }
    }

    private fun setupPromoTitle() {
        val promoTitle = promo.promoTitle
        val promoTitleText = promoTitle?.text
        if (promoTitle == null || promoTitleText.isNullOrBlank()) {
            binding.promoTitleText.visibility = View.GONE
            return
        }

        binding.promoTitleText.setTextColor(promoTitle.color?.toColor() ?: Color.WHITE)
        // The discount percentage fills in {PROMO_SAVINGS}, ignoring case. With no discount, the
        // placeholder is removed and nothing takes its place.
        binding.promoTitleText.text = promoTitleText.replace("{PROMO_SAVINGS}",
            promo.promoProduct?.discountPercentage?.toString() ?: "", true)

        val backgroundColor = promoTitle.backgroundColor?.toColor() ?: Color.BLACK

        binding.promoTitleText.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(backgroundColor,backgroundColor)
        ).apply {
            cornerRadius = requireContext().dpToPx(16f).toFloat()
        }
    }

    private fun setupRestoreButton() {
        val restore = promo.restore
        val text = restore?.text
        // Hidden when the caller asked for it through the argument, or when there is no restore
        // text to show.
        if (hideRestoreButton || restore == null || text.isNullOrBlank()) {
            binding.restoreButton.visibility = View.GONE
            return
        }

        binding.restoreButton.visibility = View.VISIBLE

        val textColor = restore.textColor?.toColor() ?: Color.BLACK
        binding.restoreButtonText.setTextColor(textColor)
        binding.restoreButtonText.text = text

        val backgroundColor = restore.backgroundColor?.toColor() ?: Color.WHITE
        val cornerRadiusDp = restore.cornerRadius ?: 0

        // Same rule as the promo button: zero or less is a flat color, anything else is a rounded
        // solid drawn in dp.
        if (cornerRadiusDp <= 0) {
            binding.restoreButton.setBackgroundColor(backgroundColor)
        }
        else {
            binding.restoreButton.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(backgroundColor,backgroundColor)
            ).apply {
                cornerRadius = requireContext().dpToPx(cornerRadiusDp.toFloat()).toFloat()
            }
        }

        binding.restoreButton.setOnClickListener {
            MM_MarketingPromo.emitEvent { onRestorePurchase() }
            close()
        }
    }

    private fun setupStandardPrice(promoPriceProduct: ProductDetails) {
        val promoDuration = promo.promoSubtitle?.text
        var formattedPrice = promoPriceProduct.getPrice()

        // Append the billing period to the price
        if (promoPriceProduct.isYearly) {
            formattedPrice = getString(R.string.mm_marketing_promo_price_yearly, formattedPrice)
        }
        else if (promoPriceProduct.isMonthly) {
            formattedPrice = getString(R.string.mm_marketing_promo_price_monthly, formattedPrice)
        }
        else if (promoPriceProduct.isWeekly) {
            formattedPrice = getString(R.string.mm_marketing_promo_price_weekly, formattedPrice)
        }

        // Try to get the full price
        val fullPrice = calculateFullPriceForOffer(promoPriceProduct.getPriceAmount(),
            promoPriceProduct.getCurrencyCode(), promo.promoProduct?.discountPercentage)
        // A positive discount yields a derived full price. That price is struck through with the
        // same period suffix, followed by the real price as the offer. Without a discount, the
        // plain price and subtitle are shown.
        if (!fullPrice.isNullOrBlank()) {
            if (promoPriceProduct.isYearly) {
                setupPromoPriceWithOffer(getString(R.string.mm_marketing_promo_price_yearly, fullPrice), formattedPrice)
            }
            else if (promoPriceProduct.isMonthly) {
                setupPromoPriceWithOffer(getString(R.string.mm_marketing_promo_price_monthly, fullPrice), formattedPrice)
            }
            else if (promoPriceProduct.isWeekly) {
                setupPromoPriceWithOffer(getString(R.string.mm_marketing_promo_price_weekly, fullPrice), formattedPrice)
            }
            else {
                setupPromoPriceWithOffer(fullPrice, formattedPrice)
            }
        }
        else {
            // Default price
            val formattedPriceText = when {
                promoDuration.isNullOrBlank() -> formattedPrice
                else -> "$formattedPrice $promoDuration"
            }
            binding.promoPriceText.text = formattedPriceText
        }
    }

    private fun setupSubtitle() {
        val subtitle = promo.subtitle
        if (subtitle == null) {
            binding.subtitleText.visibility = View.GONE
            return
        }

        binding.subtitleText.setTextColor(subtitle.color?.toColor() ?: Color.BLACK)
        binding.subtitleText.text = subtitle.text
    }

    private fun setupTermsAndPrivacy() {
        val termsAndPrivacyColor = promo.legalInfoLinks?.color?.toColor() ?: Color.BLACK

        binding.termsAndPrivacyDivider.setTextColor(termsAndPrivacyColor)

        // Terms of service
        val termsOfService = promo.termsOfService
        if (termsOfService == null) {
            binding.termsOfServiceText.visibility = View.GONE
            // The divider is hidden if either link is missing, so it only ever sits between two
            // visible links.
            binding.termsAndPrivacyDivider.visibility = View.GONE
        }
        else {
            binding.termsOfServiceText.apply {
                setTextColor(termsAndPrivacyColor)
                paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                text = termsOfService.text
                setOnClickListener { view ->
                    val context = view.context
                    // A link with text but no URL stays visible, and tapping it does nothing.
                    val url = termsOfService.url ?: return@setOnClickListener
                    context.openInBrowser(url)
                }
            }
        }

        // Privacy policy
        val privacyPolicy = promo.privacyPolicy
        if (privacyPolicy == null) {
            binding.privacyPolicyText.visibility = View.GONE
            binding.termsAndPrivacyDivider.visibility = View.GONE
        }
        else {
            binding.privacyPolicyText.apply {
                setTextColor(termsAndPrivacyColor)
                paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                text = privacyPolicy.text
                setOnClickListener { view ->
                    val context = view.context
                    val url = privacyPolicy.url ?: return@setOnClickListener
                    context.openInBrowser(url)
                }
            }
        }
    }

    private fun setupTitle() {
        binding.titleText.setTextColor(promo.title.color?.toColor() ?: Color.BLACK)
        binding.titleText.text = promo.title.text
    }

    // ------ Lifecycle ------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize the promo fragment from the provided JSON
        val json = promoJson
        // A blank or unparsable promo dismisses at once. There is nothing to render.
        if (json.isNullOrBlank()) {
            // We can't show anything without a promo, don't display the fragment.
            dismissAllowingStateLoss()
            return
        }

        val parsedPromo = Promo.fromJson(json)
        if (parsedPromo != null) {
            promo = parsedPromo
        }
        else {
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.mm_marketing_promo_dialog_fragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this happens here.
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = MmMarketingPromoDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Stretches the dialog window to full screen on a white background each time it
            // starts.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A promo that failed to parse has already dismissed the dialog in onCreate.
        if (!::promo.isInitialized) return
        billingManager = BillingClientWrapper(requireContext(),"", this)

        afterViews()

        // Only on the first creation. A restored instance does not track the display or send
        // onPreparePurchase again.
        if (savedInstanceState == null) {
            analyticsWrapper.trackPromoDisplayed(promo.id, promo.campaignName)

            promoProductId?.let { productId ->
                MM_MarketingPromo.emitEvent { onPreparePurchase(productId) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The billing connection lives only as long as the view; onViewCreated creates a new one.
        billingManager?.destroy()
        // After this, any access through binding throws, because the getter force-unwraps
        // _binding.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A rotation or other configuration change also dismisses and recreates the dialog. Only a
        // real dismissal emits the close event. With no activity the comparison is false, so
        // nothing is emitted.
        if (activity?.isChangingConfigurations == false) {
            promo.onCloseIvoryEvent?.let { ivoryEvent ->
                MM_MarketingPromo.emitEvent { emitIvoryEvent(ivoryEvent) }
            }
        }
        super.onDismiss(dialog)
    }

    // ------ Static things ------

    companion object {
        private const val TAG = "MarketingPromoDialogFragment"
        private const val ARG_PROMO_JSON = "ARG_PROMO_JSON"
        private const val ARG_HIDE_RESTORE_BUTTON = "ARG_HIDE_RESTORE_BUTTON"

        // This is the only supported way of showing the promo fragment. This function is synchronous.
        @JvmOverloads
        fun show(
            activity: FragmentActivity,
            promoJson: String,
            hideRestoreButton: Boolean = false
        ) : DialogFragment? {
            // Returns null instead of stacking a second promo when one is already attached under
            // TAG.
            if (activity.isFinishing ||
                activity.isDestroyed ||
                activity.supportFragmentManager.findFragmentByTag(TAG) != null) {
                return null
            }

            return MarketingPromoDialogFragment().apply {
                arguments = bundleOf(
                    ARG_PROMO_JSON to promoJson,
                    ARG_HIDE_RESTORE_BUTTON to hideRestoreButton
                )

                // Committing now makes the fragment findable by TAG before show returns, so an
                // immediate second call sees it and returns null.
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(this, TAG)
                    .commitNowAllowingStateLoss()
            }
        }
    }
}

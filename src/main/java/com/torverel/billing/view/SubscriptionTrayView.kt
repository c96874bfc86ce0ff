package com.torverel.billing.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import billing.BillingStrings
import billing.discountPercent
import billing.formatCrossedOut
import billing.getAnnualText
import billing.getBaseText
import billing.getCurrencyCode
import billing.getMonthlyPeriodText
import billing.getMonthlyText
import billing.getPrice
import billing.getPriceAmount
import billing.getPriceForPeriod
import billing.getTrialDays
import billing.getTrialText
import billing.getWeeklyPeriodText
import billing.getWeeklyText
import billing.hasFreeTrial
import billing.normalize
import com.android.billingclient.api.ProductDetails
import config.BadgeType
import config.CloseButtonPlacement
import config.PriceLabelStyle
import config.SubscriptionConfigData
import databinding.SubscriptionTrayBinding
import period.PlanPeriod
import period.resolvePlanPeriod

/**
 * Custom view representing subscription UI tray.
 * Handles display of products, pricing, discounts, and user interactions.
 */
class SubscriptionTrayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var inflatedBinding: SubscriptionTrayBinding? = null
    private var configData: SubscriptionConfigData? = null
    private var listener: SubscriptionTrayListener? = null
    private var firstProductDetails: ProductDetails? = null
    private var secondProductDetails: ProductDetails? = null
    private var selectedProductId: String? = null

    /**
     * The binding exists only after onFinishInflate has run, so this view must be inflated from
     * XML. Any earlier access throws a NullPointerException. The first successful read is cached
     * for the life of the view.
     */
    private val binding by lazy {
        inflatedBinding!!
    }

    /** Inflates the layout into this view. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflatedBinding = SubscriptionTrayBinding.inflate(LayoutInflater.from(context), this)
    }

    /** Binds product details list and sets up UI components for available products. */
    @MainThread
    fun bindProducts(productDetailsList: List<ProductDetails>) {
        // Nothing is bound or selected unless the first configured product is present. This also
        // applies when configure has not run yet, because the configured id is then null and no
        // productId matches it. Until a selection exists, a tap on the CTA does nothing.
        if (productDetailsList.none { it.productId == configData?.firstProductId }) return
        // Only the first entry matching the first product id is used, and the loop returns after
        // it. The second product is looked up inside that branch, so the order of entries in the
        // list does not matter.
        productDetailsList.forEach { productDetails ->
            when (productDetails.productId) {
                configData?.firstProductId -> {
                    firstProductDetails = productDetails
                    setupFirstProduct(productDetails)
                    if (hasSecondOption()) {
                        if (productDetailsList.any {
                                it.productId == configData?.secondProductId
                            }) {
                            val optionProductDetails =
                                productDetailsList.first {
                                    it.productId == configData?.secondProductId
                                }
                            secondProductDetails = optionProductDetails
                            setupSecondProduct(optionProductDetails)
                            // The badge and the crossed-out price both compare the two offers.
                            // They are therefore refreshed only after the second product has been
                            // bound.
                            updateBadge()
                            updateCrossedOutPrice()
                        }
                    }
                    selectedProductId = firstProductDetails?.productId
                    selectProduct(firstProductDetails ?: return)
                    // This must run after selectProduct, because the claim state overwrites the
                    // CTA text and the text below the CTA that selectProduct just set.
                    if (shouldShowClaimUi()) {
                        showClaimOfferState()
                    }
                    return
                }
            }
        }
    }

    fun setStyle(applyStyle: SubscriptionTrayBinding.() -> Unit) {
        // This reads the binding, so it is only valid after inflation.
        binding.applyStyle()
    }

    @SuppressLint("RestrictedApi")
    fun setColors(
        @ColorInt offerTintColor: Int,
        @ColorInt unselectedOfferTintColor: Int,
    ) {
        binding.optionViewFirst.setCheckTintColors(offerTintColor, unselectedOfferTintColor)
        binding.optionViewSecond.setCheckTintColors(offerTintColor, unselectedOfferTintColor)
    }

    /** Updates subscription badge display based on configuration. */
    private fun updateBadge() {
        // When no badge type is configured, the first option's badge is hidden.
        configData?.badgeType?.let { badgeType ->
            binding.optionViewFirst.setBadgeText(
                when (badgeType) {
                    BadgeType.DISCOUNT_PERCENTAGE -> getDiscountPercentageBadgeText()
                    BadgeType.MOST_POPULAR -> context.getString(BillingStrings.mostPopularBadge)
                },
            )
        } ?: binding.optionViewFirst.hideBadge()
    }

    /** Returns the discount badge text, or the most popular badge text when there is no discount. */
    private fun getDiscountPercentageBadgeText(): String {
        val discountPercent = getDiscountPercent()
        // When the discount is zero or negative, the badge shows the most-popular text instead of
        // a percentage.
        return if (discountPercent > 0) {
            context.getString(BillingStrings.discountPercentageBadge, discountPercent)
        } else {
            context.getString(BillingStrings.mostPopularBadge)
        }
    }

    /** Sets up click listeners for Terms and Privacy links. */
    private fun setupLegalLinks(
        termsOfServiceUrl: String,
        privacyPolicyUrl: String,
    ) {
        binding.tvTermsOfService.setOnClickListener {
            openUrl(context, termsOfServiceUrl)
        }

        binding.tvPrivacy.setOnClickListener {
            openUrl(context, privacyPolicyUrl)
        }
    }

    /** Opens the given [url] in an external activity. */
    private fun openUrl(context: Context, url: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. Uri.parse does not
        // validate the URL, and startActivity throws ActivityNotFoundException when no app handles
        // the intent.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /** Notifies the listener about the product IDs shown in the tray. */
    private fun notifyLegalUrls() {
        // When there is no first product id, the listener is not called at all. The list passed on
        // holds product ids, not URLs.
        val firstId = configData?.firstProductId ?: return
        val secondId = configData?.secondProductId
        val productIds = mutableListOf(firstId)
        // The null check on the local lets secondId be added as a non-null String. The second id
        // is listed only when the second option is enabled.
        if (hasSecondOption() && secondId != null) productIds.add(secondId)
        listener?.onLegalLinksChanged(productIds)
    }

    /** Configures the view with display settings and listener. */
    fun configure(
        configData: SubscriptionConfigData,
        termsOfServiceUrl: String,
        privacyPolicyUrl: String,
        showRestore: Boolean,
        listener: SubscriptionTrayListener,
    ) {
        // The config and the listener are stored before the setup calls below, because each of
        // them reads these fields.
        this.configData = configData
        this.listener = listener
        notifyLegalUrls()
        setupCtaClick()
        setupRestoreButton(showRestore)
        setupLegalLinks(termsOfServiceUrl, privacyPolicyUrl)
        setupCloseButton()
    }

    /** Sets up the restore button's click listener and visibility. */
    private fun setupRestoreButton(showRestore: Boolean) {
        if (showRestore) {
            binding.btnRestore.setOnClickListener {
                listener?.onRestoreClicked()
            }
            binding.btnRestore.visibility = VISIBLE
        } else {
            binding.btnRestore.visibility = GONE
        }
    }

    /** Configures the Close button's behavior and appearance based on placement and delay. */
    private fun setupCloseButton() {
        // The underline flag is ORed into the existing paint flags so that the other flags are
        // kept.
        binding.textNotNow.paintFlags = (binding.textNotNow.paintFlags or Paint.UNDERLINE_TEXT_FLAG)

        binding.textNotNow.setOnClickListener { listener?.onDismiss() }

        // A missing config counts as no delay.
        val delay = configData?.closeDelaySeconds ?: 0

        // With no delay, the close control is shown immediately. Which control appears depends on
        // the placement: the top button through the listener, otherwise the "not now" text.
        if (delay == 0) {
            if (configData?.closeButtonPlacement == CloseButtonPlacement.TOP_BUTTON) {
                listener?.setCloseVisible(true)
            } else {
                binding.textNotNow.visibility = VISIBLE
                listener?.setCloseVisible(false)
            }
            return
        }

        // With a delay, both close controls stay hidden until the posted callback runs.
        listener?.setCloseVisible(false)
        binding.textNotNow.visibility = GONE

        // The delay is configured in seconds and postDelayed takes milliseconds. For example, 3
        // becomes 3000 ms.
        postDelayed({ revealCloseButton() }, delay * 1000L)
    }

    /** Sets up the CTA button's click listener to ensure the selected product is not null. */
    private fun setupCtaClick() {
        binding.btnSubscribe.setOnClickListener {
            // Taps on the CTA are ignored while no product is selected.
            selectedProductId?.let { productId ->
                listener?.onSubscribeClick(productId)
            } ?: return@setOnClickListener
        }
    }

    /** Updates the visibility of the close button and notifying the listener after delay expires. */
    private fun revealCloseButton() {
        if (configData?.closeButtonPlacement == CloseButtonPlacement.TOP_BUTTON) {
            listener?.setCloseVisible(true)
        } else {
            binding.textNotNow.isVisible = true
        }
    }

    /** Configures the second product option view based on available product details. */
    private fun setupSecondProduct(productDetails: ProductDetails) = bindOptionView(binding.optionViewSecond, productDetails)

    /** Configures the first product option view based on available product details. */
    private fun setupFirstProduct(productDetails: ProductDetails) = bindOptionView(binding.optionViewFirst, productDetails)

    /** Binds product details to the option view and sets up its appearance and interaction. */
    private fun bindOptionView(
        optionView: SubscriptionOptionView,
        productDetails: ProductDetails,
    ) {
        optionView.setTitle(getOptionTitle(productDetails))
        optionView.setPrice(getPriceText(productDetails))
        // Tapping an option selects its product, which updates the CTA text and the checked state.
        optionView.setOnClickListener { selectProduct(productDetails) }
        // The option views become visible only once a product has been bound to them.
        optionView.isVisible = true
        listener?.onOptionBound(optionView, productDetails)
    }

    /** Returns the option title based on product period. */
    private fun getOptionTitle(productDetails: ProductDetails): String {
        // Any period other than monthly or weekly, including an unresolved one, gets the annual
        // title.
        val titleResId =
            when (productDetails.resolvePlanPeriod()) {
                PlanPeriod.MONTHLY -> BillingStrings.titleMonthly
                PlanPeriod.WEEKLY -> BillingStrings.titleWeekly
                else -> BillingStrings.titleAnnual
            }
        return context.getString(titleResId)
    }

    /** Returns the price text based on product period and display mode. */
    private fun getPriceText(productDetails: ProductDetails): String {
        val priceStyle = configData?.priceLabelStyle
        val currentPeriod = productDetails.resolvePlanPeriod()

        // When a label style is set, the label string is fixed by that style. The amount comes
        // from a helper chosen by the product's own period. With no style, the label follows the
        // product's period and shows its plain price.
        return when (priceStyle) {
            PriceLabelStyle.ANNUAL -> {
                val annualPrice =
                    when (currentPeriod) {
                        PlanPeriod.MONTHLY -> productDetails.getMonthlyPeriodText()
                        PlanPeriod.WEEKLY -> productDetails.getWeeklyPeriodText()
                        else -> productDetails.getPrice()
                    }
                context.getString(BillingStrings.optionPriceAnnual, annualPrice)
            }
            PriceLabelStyle.MONTHLY -> {
                val monthlyPrice =
                    when (currentPeriod) {
                        PlanPeriod.MONTHLY -> productDetails.getPrice()
                        PlanPeriod.WEEKLY -> productDetails.getWeeklyText()
                        else -> productDetails.getAnnualText()
                    }
                context.getString(BillingStrings.optionPriceMonthly, monthlyPrice)
            }
            PriceLabelStyle.WEEKLY -> {
                val weeklyPrice =
                    when (currentPeriod) {
                        PlanPeriod.MONTHLY -> productDetails.getMonthlyText()
                        PlanPeriod.WEEKLY -> productDetails.getPrice()
                        else -> productDetails.getBaseText()
                    }
                context.getString(BillingStrings.optionPriceWeekly, weeklyPrice)
            }
            else -> {
                val resId =
                    when (currentPeriod) {
                        PlanPeriod.MONTHLY -> BillingStrings.optionPriceMonthly
                        PlanPeriod.WEEKLY -> BillingStrings.optionPriceWeekly
                        else -> BillingStrings.optionPriceAnnual
                    }
                context.getString(resId, productDetails.getPrice())
            }
        }
    }

    /** Updates the CTA button text based on product selection state. */
    private fun setupCtaText(productDetails: ProductDetails) {
        if (productDetails.hasFreeTrial()) {
            binding.btnSubscribe.text =
                context.getString(BillingStrings.ctaTrial, productDetails.getTrialDays())
        } else {
            binding.btnSubscribe.text = context.getString(BillingStrings.ctaPlain)
        }
    }

    /** Updates the text displayed below the CTA button based on product and state. */
    private fun setupTextBelowCta(productDetails: ProductDetails) {
        // A missing config counts as off.
        if (configData?.showTextBelowCta == true) {
            binding.tvTextBelowCta.text = getPriceBelowCta(productDetails)
            binding.tvTextBelowCta.visibility = VISIBLE
        } else {
            // INVISIBLE keeps the view's space in the layout, so the controls around it do not
            // shift when the text is toggled.
            binding.tvTextBelowCta.visibility = INVISIBLE
        }
    }

    private fun getPriceBelowCta(productDetails: ProductDetails): String {
        val hasTrial = productDetails.hasFreeTrial()
        val priceText = productDetails.getPrice()

        val resId =
            when (productDetails.resolvePlanPeriod()) {
                PlanPeriod.MONTHLY ->
                    if (hasTrial) BillingStrings.trialMonthly else BillingStrings.priceMonthly
                PlanPeriod.WEEKLY ->
                    if (hasTrial) BillingStrings.trialWeekly else BillingStrings.priceWeekly
                else ->
                    if (hasTrial) BillingStrings.trialAnnual else BillingStrings.priceAnnual
            }

        return context.getString(resId, priceText)
    }

    /** Updates first option discount display with crossed-out price if applicable. */
    private fun updateCrossedOutPrice() {
        // A missing config also disables the crossed-out price.
        if (configData?.showCrossedOutPrice != true) return

        val firstProduct = firstProductDetails ?: return
        val secondProduct = secondProductDetails ?: return
        // When the first product's period cannot be resolved, there is no matching price to
        // compare, so nothing is shown.
        val currentPeriod = firstProduct.resolvePlanPeriod() ?: return

        // The second product is priced over the first product's period, so both amounts cover the
        // same span.
        val priceForPeriod = secondProduct.getPriceForPeriod(currentPeriod)

        val formattedPrice =
            formatCrossedOut(
                priceForPeriod,
                firstProduct.getCurrencyCode(),
            )

        binding.optionViewFirst.setCrossedOutPrice(formattedPrice)
        binding.optionViewFirst.setOriginalPrice(firstProduct.getPrice())
    }

    /** Updates the visual selection state by checking if products are selected. */
    private fun updateSelection() {
        // Only the second product id checks the second option. Any other id, including null,
        // checks the first option.
        if (selectedProductId == configData?.secondProductId) {
            binding.optionViewSecond.isChecked = true
            binding.optionViewFirst.isChecked = false
        } else {
            binding.optionViewFirst.isChecked = true
            binding.optionViewSecond.isChecked = false
        }
    }

    /** Selects the product and updates the UI accordingly. */
    private fun selectProduct(productDetails: ProductDetails) {
        // The id is stored before updateSelection runs, because that method reads it.
        this.selectedProductId = productDetails.productId

        setupCtaText(productDetails)
        setupTextBelowCta(productDetails)

        updateSelection()
        // The listener is also notified for the initial selection made while binding.
        listener?.onProductSelected(productDetails.productId)
    }

    /** Calculates the discount percentage of the first offer against the second offer's price for the same period. */
    private fun getDiscountPercent(): Int {
        val firstProduct = firstProductDetails ?: return 0
        val secondProduct = secondProductDetails ?: return 0

        // The first product's normalized amount is compared with the second product's price for
        // the same period. The method returns 0 when either product or the period is missing.
        val firstProductPrice = firstProduct.getPriceAmount().normalize()
        val currentPeriod = firstProduct.resolvePlanPeriod() ?: return 0
        val priceForPeriod = secondProduct.getPriceForPeriod(currentPeriod)

        return discountPercent(priceForPeriod, firstProductPrice)
    }

    /** Callbacks from the subscription tray. */
    interface SubscriptionTrayListener {
        /** Called when user clicks the CTA button to subscribe with the specified [productId]. */
        fun onSubscribeClick(productId: String)

        /** Called when user clicks the restore button to restore purchases. */
        fun onRestoreClicked()

        /** Called when user closes the subscription tray (e.g., tapping close). */
        fun onDismiss()

        /** Called when a product is selected, with its [productId]. */
        fun onProductSelected(productId: String)

        /** Called with the product IDs configured for the tray. */
        fun onLegalLinksChanged(productIds: MutableList<String>)

        /** Called to control the visibility of the close button. */
        fun setCloseVisible(visible: Boolean)

        /** Called for each bound [SubscriptionOptionView] after product details are set. */
        fun onOptionBound(
            view: SubscriptionOptionView,
            productDetails: ProductDetails,
        )
    }

    /** Show claim offer state: hides both options and renders the claim offer texts. */
    private fun showClaimOfferState() {
        // The claim state always selects the first product. Both options are hidden, so the user
        // cannot switch products.
        selectedProductId = firstProductDetails?.productId
        binding.optionViewFirst.isVisible = false
        binding.optionViewSecond.isVisible = false
        binding.btnSubscribe.text = context.getString(BillingStrings.ctaClaim)
        binding.tvTextBelowCta.text = getTextBelowCtaForClaimOfferUI()
        // This shows the text even when showTextBelowCta is off, overriding the INVISIBLE set by
        // setupTextBelowCta.
        binding.tvTextBelowCta.isVisible = true
    }

    /** Returns whether the claim offer state should be shown. */
    private fun shouldShowClaimUi(): Boolean = firstProductDetails?.getTrialText()?.isNotEmpty()?.and(!hasSecondOption()) ?: false

    /** Returns whether second option is enabled and available. */
    private fun hasSecondOption(): Boolean = configData?.showSecondOption == true && configData?.secondProductId != null

    /** Returns the text displayed below the CTA when showing the claim offer state. */
    private fun getTextBelowCtaForClaimOfferUI(): String {
        // An unresolved period falls back to the annual string.
        val currentPeriod = firstProductDetails?.resolvePlanPeriod()
        val resId =
            when (currentPeriod) {
                PlanPeriod.MONTHLY -> BillingStrings.trialBelowCtaMonthly
                PlanPeriod.WEEKLY -> BillingStrings.trialBelowCtaWeekly
                else -> BillingStrings.trialBelowCtaAnnual
            }
        return context.getString(
            resId,
            firstProductDetails?.getTrialText(),
            firstProductDetails?.getPrice(),
        )
    }
}

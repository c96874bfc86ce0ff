/*
 * Reads a promo JSON string from its arguments in onCreate, parses it into a Promo, and fills the
 * views from it in onViewCreated, hiding whatever the promo leaves out. The companion's static
 * click handlers purchase, open a URL or close. Purchases and prepare requests reach the app
 * through MM_MarketingPromo.emitEvent, and analytics go through
 * MM_MarketingPromo.analyticsWrapper. show is the entry point and keeps at most one modal per
 * activity under TAG.
 */
package io.torverel.marketing.promo.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide

import images.ImageRequestOptions

import io.torverel.marketing.promo.MM_MarketingPromo
import io.torverel.marketing.promo.R
import io.torverel.marketing.promo.databinding.MmMarketingPromoModalDialogFragmentBinding
import io.torverel.marketing.promo.model.ModalButton
import io.torverel.marketing.promo.model.Promo
import io.torverel.marketing.promo.util.openInBrowser
import io.torverel.marketing.promo.util.setupMinHeightForImage
import io.torverel.marketing.promo.util.toColor

import utils.dpToPx

/**
 * The marketing modal: a card over the screen with a header, a title, a subtitle and up to two
 * buttons, each purchasing the promo product, opening its URL or closing the modal.
 */
internal class MarketingModalDialogFragment : DialogFragment() {

    // ------ View binding ------

    private var _binding : MmMarketingPromoModalDialogFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding : MmMarketingPromoModalDialogFragmentBinding
        get() = _binding!!

    // ------ Analytics ------

    private val analyticsWrapper by lazy {
        // Resolved on first use, in onViewCreated or on a close, so MM_MarketingPromo.initialize
        // must have run by then.
        MM_MarketingPromo.analyticsWrapper
    }

    // ------ Arguments ------

    private val promoJson
        get() = arguments?.getString(ARG_PROMO_JSON, null)

    /**
     * Assigned in onCreate only when the arguments parse; every setup method and onDismiss read
     * it.
     */
    private lateinit var promo : Promo

    /**
     * Example: a productId of " pro_1 " gives "pro_1". A missing promoProduct or productId gives
     * null, and then no prepare or purchase event is emitted.
     */
    private val promoProductId : String?
        get() = promo.promoProduct?.productId?.trim()

    /**
     * Runs from onViewCreated, when both binding and promo are set.
     */
    private fun afterViews() {
        setupHeader()
        setupTitle()
        setupSubtitle()
        setupCloseButton()
        setupButton(binding.leftButton, binding.leftButtonText, promo.leftButton)
        setupButton(binding.rightButton, binding.rightButtonText, promo.rightButton)

        // With only one button given, the container stays and just the missing button is hidden.
        if (promo.leftButton == null && promo.rightButton == null) {
            binding.buttonsContainer.visibility = View.GONE
        }
    }

    /**
     * Closes without closed analytics. dismissAllowingStateLoss also works after the activity
     * saved its state.
     */
    private fun close() {
        dismissAllowingStateLoss()
    }

    private fun closeByUser() {
        // Tracked before dismissing. The URL path calls close() instead and is not counted here.
        analyticsWrapper.trackPromoClosed(promo.id, promo.campaignName)
        close()
    }

    /**
     * Like the promo screen: the pending-confirmation entry is added before onPurchase is emitted,
     * and the modal stays open.
     */
    private fun launchPurchaseFlow() {
        // Each tap adds another entry, so two taps on the same product leave two entries for
        // productPurchased to track.
        promoProductId?.let { productId ->
            MM_MarketingPromo.analyticsPendingConfirmationPromoPurchase.add(
                MM_MarketingPromo.PendingConfirmationPromoPurchase(productId, promo.id, promo.campaignName)
            )
            MM_MarketingPromo.emitEvent { onPurchase(productId) }
        }
    }

    // ------ Setup Views ------

    private fun setupHeader() {
        val header = promo.header
        if (header == null) {
            binding.headerImage.visibility = View.GONE
            binding.headerTitleText.visibility = View.GONE
            return
        }

        binding.headerImage.setupMinHeightForImage(header.image)

        // Glide.with(this) ties the load to this fragment's lifecycle, and centerCrop fills the
        // image view, cropping the overflow.
        Glide.with(this)
            .load(header.image.url)
            .centerCrop()
            .apply(ImageRequestOptions.create())
            .into(binding.headerImage)

        val headerTitle = header.title
        // A missing or blank header title hides only the title; the header image stays.
        if (headerTitle == null || headerTitle.text.isNullOrBlank()) {
            binding.headerTitleText.visibility = View.GONE
            return
        }
        // Header title text defaults to white, while the title and subtitle default to black.
        binding.headerTitleText.setTextColor(headerTitle.color?.toColor() ?: Color.WHITE)
        binding.headerTitleText.text = headerTitle.text
    }

    private fun setupTitle() {
        binding.titleText.setTextColor(promo.title.color?.toColor() ?: Color.BLACK)
        binding.titleText.text = promo.title.text
    }

    private fun setupSubtitle() {
        val subtitle = promo.subtitle
        // A subtitle object with null text stays visible but empty; only a missing subtitle hides
        // the view.
        if (subtitle == null) {
            binding.subtitleText.visibility = View.GONE
            return
        }

        binding.subtitleText.setTextColor(subtitle.color?.toColor() ?: Color.BLACK)
        binding.subtitleText.text = subtitle.text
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
        binding.closeButton.setOnClickListener(ModalCloseClickListener(this))
    }

    private fun setupButton(buttonView: FrameLayout, buttonText: TextView, modalButton: ModalButton?) {
        if (modalButton == null) {
            buttonView.visibility = View.GONE
            return
        }

        buttonText.setTextColor(modalButton.textColor?.toColor() ?: Color.WHITE)
        buttonText.text = modalButton.text

        // Example: a cornerRadius of null or -4 gives a flat fill. A cornerRadius of 12 gives a
        // GradientDrawable whose two stops are the same colour, which is a solid fill with rounded
        // corners.
        val backgroundColor = modalButton.backgroundColor?.toColor() ?: Color.BLACK
        val cornerRadiusDp = modalButton.cornerRadius ?: 0
        // Same rule as the promo screen's buttons: zero or less is a flat color.
        if (cornerRadiusDp <= 0) {
            buttonView.setBackgroundColor(backgroundColor)
        }
        else {
            buttonView.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(backgroundColor,backgroundColor)
            ).apply {
                // The dp radius is turned into pixels through requireContext().dpToPx before it
                // becomes the drawable's corner radius.
                cornerRadius = requireContext().dpToPx(cornerRadiusDp.toFloat()).toFloat()
            }
        }

        // A button without a known action purchases the promo product.
        buttonView.setOnClickListener(
            when (modalButton.action) {
                // The action is matched against the lowercase value strings, so "CLOSE" or "Close"
                // falls to the purchase branch.
                ModalButton.Companion.Action.CLOSE.value -> ModalButtonCloseListener(this, modalButton)
                ModalButton.Companion.Action.OPEN_URL.value -> ModalButtonOpenListener(this, modalButton)
                else -> ModalButtonClickListener(this, modalButton)
            }
        )
    }

    // ------ Lifecycle ------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A blank or unparsable modal dismisses at once. There is nothing to render.
        val json = promoJson
        // A null or blank argument skips parsing, and Promo.fromJson gives null for JSON it cannot
        // read.
        val parsedPromo = if (json.isNullOrBlank()) null else Promo.fromJson(json)
        if (parsedPromo != null) {
            promo = parsedPromo
        }
        else {
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.mm_marketing_promo_modal_dialog_fragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // requestFeature has to run before the dialog gets its content view, which is why it
            // is applied to the fresh dialog here.
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = MmMarketingPromoModalDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart, once the dialog is up, so the window spans the full width
        // and wraps its content in height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        afterViews()

        // Only on the first creation, as on the promo screen.
        if (savedInstanceState == null) {
            // Skipped when the fragment is recreated, for example after rotation, so the displayed
            // and prepare events are counted once per show.
            analyticsWrapper.trackPromoDisplayed(promo.id, promo.campaignName)

            promoProductId?.let { productId ->
                MM_MarketingPromo.emitEvent { onPreparePurchase(productId) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; binding throws if it is read after this.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Only a real dismissal, not a configuration change, emits the close event.
        if (activity?.isChangingConfigurations == false) {
            // Emitted on every final dismissal, whichever path closed the modal. A null activity
            // makes the check false, so no event is emitted then.
            promo.onCloseIvoryEvent?.let { ivoryEvent ->
                MM_MarketingPromo.emitEvent { emitIvoryEvent(ivoryEvent) }
            }
        }
        super.onDismiss(dialog)
    }

    // ------ Static things ------

    companion object {
        /**
         * Used both to add the fragment and to find an existing one, which keeps a second modal
         * from opening.
         */
        private const val TAG = "MarketingModalDialogFragment"
        private const val ARG_PROMO_JSON = "ARG_PROMO_JSON"

        /**
         * Every button that is neither close nor open URL purchases, and the modal stays open; the
         * button and view are not used.
         */
        @JvmStatic
        fun onModalButtonClick(fragment: MarketingModalDialogFragment, button: ModalButton, view: View) {
            fragment.launchPurchaseFlow()
        }

        /** A button without a URL does nothing. */
        @JvmStatic
        fun onModalButtonOpenClick(fragment: MarketingModalDialogFragment, button: ModalButton, view: View) {
            // A URL button opens the browser and then closes without closed analytics, though
            // onDismiss still emits the close event.
            val url = button.actionUrl
            if (url.isNullOrBlank()) {
                return
            }
            view.context.openInBrowser(url)
            fragment.close()
        }

        /**
         * A close-action button is tracked as closed by the user, just as onModalCloseClick is.
         */
        @JvmStatic
        fun onModalButtonCloseClick(fragment: MarketingModalDialogFragment, button: ModalButton, view: View) {
            fragment.closeByUser()
        }

        @JvmStatic
        fun onModalCloseClick(fragment: MarketingModalDialogFragment, view: View) {
            fragment.closeByUser()
        }

        // The only supported way of showing the modal, like MarketingPromoDialogFragment.show.
        fun show(activity: FragmentActivity, promoJson: String) : DialogFragment? {
            // Returns null and shows nothing for a finishing or destroyed activity, or while a
            // modal with TAG is already added.
            if (activity.isFinishing ||
                activity.isDestroyed ||
                activity.supportFragmentManager.findFragmentByTag(TAG) != null) {
                return null
            }

            return MarketingModalDialogFragment().apply {
                arguments = bundleOf(ARG_PROMO_JSON to promoJson)

                // commitNowAllowingStateLoss adds the fragment at once, so a show() right after
                // finds it by TAG. It also does not throw if the activity state was already saved.
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(this, TAG)
                    .commitNowAllowingStateLoss()
            }
        }
    }
}

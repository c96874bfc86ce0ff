/*
 * Renders an email sign-up form as a FrameLayout and reshapes it per UiType into a full screen, a
 * bottom sheet with rounded top corners, or a centred dialog, then recolours it from the optional
 * style in CollectionConfig. Callers must call configure first: it stores the type and config,
 * then setupView builds the links, layout, colours, prefill and listeners in a fixed order. Typing
 * re-validates the address and switches both submit buttons between enabled and disabled styles.
 * Submit, skip and close record analytics for the current type and end in dismiss, and while
 * attached a KeyboardHelper callback resizes images and spacers.
 */
package io.torverel.email.collection.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat

import com.safedk.android.utils.Logger

import app.listeners.EmailValidator
import app.listeners.KeyboardHelper

import ralrilia.Bools
import ralrilia.Colors
import ralrilia.Dimens
import ralrilia.RalriLia
import ralrilia.Strings

import databinding.EmailCollectionBinding

import config.CollectionConfig
import config.UiType

import util.ConsentStore
import util.findActivity
import util.replaceTokens

class MM_RalriLiaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The two-argument inflate attaches the layout to this view, so every binding reference is
     * usable from construction on.
     */
    private val binding = EmailCollectionBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Null until configure runs; every when on uiType then falls to its empty else branch.
     */
    private var uiType: UiType? = null
    private var config: CollectionConfig? = null
    /**
     * Set when the keyboard should open but the view is not yet attached; onAttachedToWindow
     * consumes it once.
     */
    private var pendingShow = false

    /**
     * These six colours start from resources, and applyConfigStyle overwrites all of them when the
     * config has a style. Later error and button styling reads the fields, not the resources.
     */
    @ColorInt
    private var defaultTintColor = resolveColor(Colors.emailFieldTint)

    @ColorInt
    private var errorTintColor = resolveColor(Colors.error)

    @ColorInt
    private var enabledButtonTintColor = resolveColor(Colors.buttonEnabledTint)

    @ColorInt
    private var enabledButtonTextColor = resolveColor(Colors.buttonText)

    @ColorInt
    private var disabledButtonTintColor = resolveColor(Colors.buttonDisabledTint)

    @ColorInt
    private var disabledButtonTextColor = resolveColor(Colors.buttonText)

    /**
     * Null until the first validation, so the first onEmailChanged call always gets past its
     * unchanged-value check; styleSubmitButton treats null as invalid.
     */
    private var emailValid: Boolean? = null

    private val isTablet by lazy { resources.getBoolean(Bools.isTablet) }

    private val keyboardHelper by lazy { KeyboardHelper() }
    /**
     * Lazy, so the RalriLia singleton is read at the first tracking call rather than at
     * construction.
     */
    private val analyticsWrapper by lazy { RalriLia.getInstance().analyticsWrapper }

    private fun resolveColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Must run before the view is useful; show is forwarded so the keyboard can auto-open only
     * when the caller is actually showing the form.
     */
    fun configure(
        uiType: UiType,
        config: CollectionConfig,
        show: Boolean
    ) {
        this.uiType = uiType
        this.config = config
        setupView(show)
    }

    fun trackShown() {
        // IN_APP and IN_APP_DIALOG share one in-app event, and a null type records nothing.
        when (uiType) {
            UiType.ONBOARDING -> analyticsWrapper.trackOnboardingShown()
            UiType.IN_APP,
            UiType.IN_APP_DIALOG -> analyticsWrapper.trackInAppShown()

            UiType.PRE_DISCOUNT -> analyticsWrapper.trackPreDiscountShown()
            else -> {}
        }
    }

    /**
     * Order matters here. The layout step sets header visibility before the style step reads it
     * for the skip icon tint. The style step paints the buttons from emailValid before the prefill
     * may switch them to enabled. The prefill also runs before the TextWatcher is bound, which is
     * why it calls onEmailChanged itself.
     */
    private fun setupView(show: Boolean) {
        // Lets a long error message shrink between the min and max pixel sizes, in the given step,
        // instead of overflowing.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.errorText,
            resources.getDimensionPixelSize(Dimens.errorTextMinSize),
            resources.getDimensionPixelSize(Dimens.errorTextMaxSize),
            resources.getDimensionPixelSize(Dimens.errorTextSizeStep),
            TypedValue.COMPLEX_UNIT_PX
        )
        setupLinks()
        applyLayoutForUiType()
        applyConfigStyle(show)
        prefillEmail()
        bindListeners()
    }

    private fun setupLinks() {
        val privacyLinkToken = "[token-privacy-link]"
        val privacyLinkText = resources.getString(
            Strings.privacyPolicy,
        )
        val termsLinkToken = "[token-terms-link]"
        val termsLinkText = resources.getString(
            Strings.termsOfUse,
        )
        // Each link text is wrapped between two copies of its own token, so the formatted template
        // marks where each link starts and ends.
        val messageTemplate = resources.getString(Strings.optInText, privacyLinkToken + privacyLinkText + privacyLinkToken, termsLinkToken + termsLinkText + termsLinkToken)
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels the pending click on the host view, so tapping a link does not also
                // toggle the opt-in checkbox.
                widget.cancelPendingInputEvents()
                openPrivacyLink()
            }
        }
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                openTermsLink()
            }
        }

        // Tokens and span arrays are paired by index: index 0 pairs the privacy token with the
        // privacy span, and index 1 pairs the terms token with the terms span.
        val linkedMessage = messageTemplate.replaceTokens(
            arrayOf(privacyLinkToken, termsLinkToken),
            arrayOf(arrayOf<CharacterStyle>(privacyClickableSpan), arrayOf<CharacterStyle>(termsClickableSpan))
        )
        with(binding.optInCheckbox) {
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            movementMethod = LinkMovementMethod.getInstance()
            setText(linkedMessage, TextView.BufferType.SPANNABLE)
        }
    }

    private fun applyLayoutForUiType() {
        // The close button shows for every type except ONBOARDING and IN_APP_DIALOG, including a
        // null type; OR-ing the underline flag keeps the existing paint flags.
        binding.closeButton.isVisible = shouldShowCloseButton
        binding.closeButton.paintFlags = binding.closeButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // PRE_DISCOUNT becomes a bottom sheet: the height wraps its content and the sheet is
        // anchored to the bottom of this frame.
        if (UiType.PRE_DISCOUNT == uiType) {
            binding.container.updateLayoutParams<FrameLayout.LayoutParams> {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            binding.container.apply {
                clipToOutline = true
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view == null || outline == null) return
                        val radius = resources.getDimensionPixelSize(Dimens.preDiscountCornerRadius)
                        // Extends the outline below the view so only the top corners are rounded.
                        val extra = radius

                        // For example, with a 16px radius and a 400px-tall view the outline spans
                        // 0 to 416. The rounded bottom corners fall in 400 to 416, outside the
                        // view, so clipping shows only the rounded top.
                        outline.setRoundRect(
                            0,
                            0,
                            view.width,
                            view.height + extra,
                            radius.toFloat()
                        )
                    }
                }
                // Only the bottom padding is replaced; start, top and end keep their current
                // values.
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd, resources.getDimensionPixelSize(Dimens.preDiscountPaddingBottom)
                )
            }
            // On tablets both images and their spacer are dropped, and the title's top margin
            // makes up the gap.
            if (isTablet) {
                binding.headerImage.isVisible = false
                binding.mainImage.isVisible = false
                binding.spacerMainImageTitle.isVisible = false
                binding.title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = resources.getDimensionPixelSize(Dimens.preDiscountTitleMarginTop)
                }
            } else {
                binding.headerImage.isVisible = true
            }
            // The skip icon replaces the text skip button in this layout.
            binding.skipButton.isVisible = false
            binding.skipIcon.isVisible = true
            binding.defaultSpacer.isVisible = false
            binding.spacerTitleFeatures.isVisible = false
            binding.mainImage.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                height = resources.getDimensionPixelSize(Dimens.preDiscountMainImageHeight)
                topMargin = resources.getDimensionPixelSize(Dimens.preDiscountMainImageMarginTop)
            }
            binding.title.setText(Strings.preDiscountTitle)
            val spacerHeight = resources.getDimensionPixelSize(Dimens.preDiscountSpacer)
            binding.spacerMainImageTitle.updateLayoutParams { height = spacerHeight }
            binding.spacerFeaturesEmailContainer.updateLayoutParams { height = spacerHeight }
            binding.optInCheckbox.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = resources.getDimensionPixelSize(Dimens.preDiscountCheckboxMarginTop)
            }
            binding.closeButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = binding.closeButton.resources.getDimensionPixelSize(Dimens.preDiscountCloseMarginTop)
            }
            binding.closeButton.setText(Strings.preDiscountClose)
        } else if (UiType.IN_APP_DIALOG == uiType) {
            val dialogMargin = resources.getDimensionPixelSize(Dimens.dialogMargin)
            val inputMargin = resources.getDimensionPixelSize(Dimens.dialogInputMargin)
            binding.container.updateLayoutParams<FrameLayout.LayoutParams> {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
                marginStart = dialogMargin
                marginEnd = dialogMargin
            }
            binding.container.apply {
                clipToOutline = true
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view == null || outline == null) return
                        val radius = resources.getDimensionPixelSize(Dimens.dialogCornerRadius)
                        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
                    }
                }
                setPaddingRelative(
                    paddingStart, paddingTop, paddingEnd, resources.getDimensionPixelSize(Dimens.dialogPaddingBottom)
                )
            }
            // The dialog uses the icon instead of the skip text and submitButton2 instead of
            // submitButton, and it hides the main image and close button.
            binding.skipButton.isVisible = false
            binding.skipIcon.isVisible = true
            binding.mainImage.isVisible = false
            binding.subtitle.isVisible = true
            binding.submitButton.isVisible = false
            binding.submitButton2.isVisible = true
            binding.defaultSpacer.isVisible = false
            binding.dialogSpacer.isVisible = true
            binding.closeButton.isVisible = false
            val spacerMainImageTitleHeight = resources.getDimensionPixelSize(Dimens.dialogSpacerMainImageTitle)
            binding.spacerMainImageTitle.updateLayoutParams { height = spacerMainImageTitleHeight }
            binding.title.setText(Strings.dialogTitle)
            val spacerTitleFeaturesHeight = resources.getDimensionPixelSize(Dimens.dialogSpacerTitleFeatures)
            binding.spacerTitleFeatures.updateLayoutParams { height = spacerTitleFeaturesHeight }
            // The features-to-email spacer reuses the title-to-features height.
            binding.spacerFeaturesEmailContainer.updateLayoutParams { height = spacerTitleFeaturesHeight }
            binding.emailEditText.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = inputMargin
                marginEnd = inputMargin
            }
            binding.optInCheckbox.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = resources.getDimensionPixelSize(Dimens.dialogCheckboxMarginStart)
                marginEnd = inputMargin
            }
        }
    }

    /**
     * Without a style it returns at once, so the resource colours stay and the keyboard never
     * auto-opens.
     */
    private fun applyConfigStyle(show: Boolean) {
        val styleConfig = this.config?.style ?: return
        this.defaultTintColor = styleConfig.secondaryTextColor
        this.errorTintColor = styleConfig.errorColor
        this.enabledButtonTintColor = styleConfig.enabledButtonTintColor
        this.enabledButtonTextColor = styleConfig.enabledButtonTextColor
        this.disabledButtonTintColor = styleConfig.disabledButtonTintColor
        this.disabledButtonTextColor = styleConfig.disabledButtonTextColor

        with(binding) {
            container.setBackgroundColor(styleConfig.backgroundColor)
            // A custom header image has its tint cleared so it keeps its own colours; otherwise
            // the layout's image is tinted.
            if (styleConfig.headerImageRes != null) {
                headerImage.imageTintList = null
                headerImage.setImageResource(styleConfig.headerImageRes!!)
            } else {
                headerImage.setImageTint(styleConfig.headerImageTintColor)
            }
            skipButton.applyTypeface(styleConfig.typeface)
            skipButton.setTextColor(styleConfig.secondaryTextColor)
            // Only START or END replace the skip button's gravity, always combined with TOP; any
            // other value keeps the layout's gravity.
            if (styleConfig.skipButtonGravity == Gravity.START || styleConfig.skipButtonGravity == Gravity.END) {
                val skipButtonParams = skipButton.layoutParams as FrameLayout.LayoutParams
                skipButtonParams.gravity = Gravity.TOP or styleConfig.skipButtonGravity
            }
            // The skip icon is white when the header image is visible, which relies on
            // applyLayoutForUiType having already set that visibility.
            skipIcon.setImageTint(if (headerImage.isVisible) Color.WHITE else styleConfig.primaryTextColor)
            mainImage.setImageResource(styleConfig.mainImageRes)
            title.applyTypeface(styleConfig.titleTypeface)
            title.setTextColor(styleConfig.primaryTextColor)
            subtitle.setTextColor(styleConfig.primaryTextColor)
            featureIcon1.setBackgroundTint(styleConfig.featureIconTintColor)
            featureText1.applyTypeface(styleConfig.typeface)
            featureText1.setTextColor(styleConfig.primaryTextColor)
            featureIcon2.setBackgroundTint(styleConfig.featureIconTintColor)
            featureText2.applyTypeface(styleConfig.typeface)
            featureText2.setTextColor(styleConfig.primaryTextColor)
            emailEditText.applyTypeface(styleConfig.typeface)
            emailEditText.setBackgroundTint(defaultTintColor)
            emailEditText.setTextColor(styleConfig.primaryTextColor)
            emailEditText.setHintTextColor(styleConfig.secondaryTextColor)
            submitButton.styleSubmitButton(styleConfig)
            submitButton2.styleSubmitButton(styleConfig)
            errorText.applyTypeface(styleConfig.typeface)
            errorText.setTextColor(styleConfig.errorColor)
            optInCheckbox.applyTypeface(styleConfig.typeface)
            optInCheckbox.setTextColor(styleConfig.secondaryTextColor)
            optInCheckbox.setLinkTextColor(styleConfig.secondaryTextColor)
            optInCheckbox.buttonTintList = ColorStateList.valueOf(styleConfig.checkboxTintColor)
            closeButton.applyTypeface(styleConfig.typeface)
            closeButton.setTextColor(styleConfig.secondaryTextColor)

            // Clearing the flag on the config means a later configure with the same config object
            // will not reopen the keyboard. If the view is not yet attached, the focus waits for
            // onAttachedToWindow.
            if (styleConfig.autoShowKeyboard && show) {
                styleConfig.autoShowKeyboard = false
                if (isAttachedToWindow) {
                    scheduleFocus()
                } else {
                    pendingShow = true
                }
            }
        }
    }

    /**
     * Paints from the current emailValid, so before any validation (null) both buttons get the
     * disabled colours and background.
     */
    private fun AppCompatTextView.styleSubmitButton(styleConfig: CollectionConfig.ConfigStyle) {
        applyTypeface(styleConfig.typeface)
        setTextColor(if (emailValid == true) enabledButtonTextColor else disabledButtonTextColor)
        applySubmitStyles(emailValid == true)
    }

    private fun bindListeners() {
        // Both skip views lead to onSkipClicked and both submit buttons lead to onSubmit; only
        // onTextChanged reacts to edits.
        with(binding) {
            skipButton.setOnClickListener { onSkipClicked() }
            skipIcon.setOnClickListener { onSkipClicked() }
            emailEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onEmailChanged(s)
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })
            submitButton.setOnClickListener { onSubmit() }
            submitButton2.setOnClickListener { onSubmit() }
            closeButton.setOnClickListener { onCloseClicked() }
        }
    }

    /**
     * A blank or missing prefill is ignored.
     */
    private fun prefillEmail() {
        val emailPrefill = config?.details?.prefillEmail
        if (emailPrefill.isNullOrBlank()) return
        binding.emailEditText.run {
            // Because run is inline, this return leaves prefillEmail itself, so text the field
            // already holds is never replaced.
            if (text.isNotBlank()) return

            setText(emailPrefill)
            // Puts the cursor after the prefilled text.
            setSelection(text.length)
            onEmailChanged(text)
        }
    }

    /**
     * Records a skip for the current type and then dismisses; a null type just dismisses.
     */
    private fun onSkipClicked() {
        when (uiType) {
            UiType.ONBOARDING -> analyticsWrapper.trackOnboardingSkipped()

            UiType.IN_APP,
            UiType.IN_APP_DIALOG -> analyticsWrapper.trackInAppSkipped()

            UiType.PRE_DISCOUNT -> analyticsWrapper.trackPreDiscountSkipped()

            else -> {}
        }
        dismiss()
    }

    private fun onCloseClicked() {
        // Stores the closed flag for this type before tracking. ONBOARDING stores the flag but
        // records no close event.
        uiType?.let { ConsentStore.setClosed(context, it, true) }
        when (uiType) {
            UiType.ONBOARDING -> {}
            UiType.IN_APP,
            UiType.IN_APP_DIALOG -> analyticsWrapper.trackInAppClosed()

            UiType.PRE_DISCOUNT -> analyticsWrapper.trackPreDiscountClosed()

            else -> {}
        }
        dismiss()
    }

    private fun onSubmit() {
        val emailText = binding.emailEditText.text?.toString()
        val optInChecked = binding.optInCheckbox.isChecked
        val isEmailValid = EmailValidator.isEmailValid(emailText)
        // An invalid address shows the error and leaves the form open; only ONBOARDING records the
        // invalid attempt.
        if (!isEmailValid) {
            updateEmailErrorState(true)
            if (UiType.ONBOARDING == uiType) {
                analyticsWrapper.trackOnboardingInvalidEmail()
            }
            return
        }

        // Marked as submitted through the application context before any event is sent.
        ConsentStore.setEmailSubmitted(context.applicationContext, true)
        when (uiType) {
            UiType.ONBOARDING -> analyticsWrapper.trackOnboardingSubmitted(optInChecked)

            UiType.IN_APP,
            UiType.IN_APP_DIALOG -> analyticsWrapper.trackInAppSubmitted(optInChecked)

            // The pre-discount flag counts only when the config holds true; a missing details or
            // flag sends false.
            UiType.PRE_DISCOUNT -> analyticsWrapper.trackPreDiscountSubmitted(
                (config?.details?.preDiscountFlag == true),
                optInChecked
            )

            else -> {}
        }

        // True only for PRE_DISCOUNT.
        val isFreeContentUnlocked = UiType.PRE_DISCOUNT == uiType

        // The block runs with onCollectionChanged resolved against whatever receiver emitEvent
        // supplies.
        RalriLia.getInstance().emitEvent {
            onCollectionChanged(
                emailText.toString(),
                optInChecked,
                isFreeContentUnlocked
            )
        }
        val configStyle = this.config?.style
        // The toast appears only when a style exists and asks for it.
        if (configStyle?.showSubmittedToast == true) {
            Toast.makeText(
                context,
                Strings.emailSubmittedToast,
                Toast.LENGTH_SHORT
            ).show()
        }

        dismiss()
    }

    /**
     * Nothing here removes or hides this view; it only hides the keyboard and emits
     * onCollectionDismissed.
     */
    private fun dismiss() {
        keyboardHelper.hideKeyboard(this)
        RalriLia.getInstance().emitEvent {
            onCollectionDismissed()
        }
    }

    private fun onEmailChanged(text: CharSequence?) {
        val isValid = EmailValidator.isEmailValid(text)
        if (isValid == emailValid) return
        emailValid = isValid

        // Becoming valid clears any error, but becoming invalid while typing does not show one;
        // the error appears only from onSubmit.
        if (isValid) {
            applySubmitStyles(true)
            updateEmailErrorState(false)
        } else {
            applySubmitStyles(false)
        }
    }

    /**
     * Tints the field's underline with the error or default colour and shows the error text only
     * while invalid.
     */
    private fun updateEmailErrorState(isEmailInvalid: Boolean) {
        binding.emailEditText.setBackgroundTint(if (isEmailInvalid) errorTintColor else defaultTintColor)
        binding.errorText.isVisible = isEmailInvalid
    }

    private fun applySubmitStyles(isValid: Boolean) {
        // Both submit buttons are styled, whichever one the layout shows.
        binding.submitButton.applyButtonStyle(isValid)
        binding.submitButton2.applyButtonStyle(isValid)
    }

    /**
     * Inside let, setBackgroundResource yields Unit, so the expression is null only when no
     * background resource is configured; only then is the tint colour applied. With a resource,
     * the tint list is cleared first so it does not recolour the drawable.
     */
    private fun AppCompatTextView.applyButtonStyle(isValid: Boolean) {
        setTextColor(if (isValid) enabledButtonTextColor else disabledButtonTextColor)
        if (isValid) {
            if (config?.style?.enabledButtonBackgroundRes?.let {
                    backgroundTintList = null
                    setBackgroundResource(it)
                } == null) {
                setBackgroundTint(enabledButtonTintColor)
            }
        } else {
            if (config?.style?.disabledButtonBackgroundRes?.let {
                    backgroundTintList = null
                    setBackgroundResource(it)
                } == null) {
                setBackgroundTint(disabledButtonTintColor)
            }
        }
    }

    /**
     * Null-safe helpers: a null view is ignored.
     */
    private fun View?.setBackgroundTint(@ColorInt color: Int) {
        this?.backgroundTintList = ColorStateList.valueOf(color)
    }

    private fun ImageView?.setImageTint(@ColorInt color: Int) {
        this?.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * Focuses the field and asks the given window's insets controller to show the on-screen
     * keyboard right away.
     */
    fun requestInputFocus(window: Window) {
        binding.emailEditText.requestFocus()
        WindowCompat.getInsetsController(window, binding.emailEditText).show(WindowInsetsCompat.Type.ime())
    }

    private fun scheduleFocus() {
        // The 200 ms delay lets the view finish attaching and laying out before focus is
        // requested.
        Handler(Looper.getMainLooper()).postDelayed({ focusEmailField() }, 200L)
    }

    private fun focusEmailField() {
        // Rechecks attachment because the view may have detached during the delay.
        if (!isAttachedToWindow) return

        binding.emailEditText.run {
            requestFocus()
            keyboardHelper.showKeyboard(this)
        }
    }

    /**
     * A null view or a null typeface leaves the current typeface unchanged.
     */
    private fun TextView?.applyTypeface(typeface: Typeface?) {
        if (this != null && typeface != null) {
            this.typeface = typeface
        }
    }

    private val shouldShowCloseButton: Boolean
        get() {
            return uiType != UiType.ONBOARDING && UiType.IN_APP_DIALOG != uiType
        }

    /**
     * Called by KeyboardHelper while attached. For full-screen types, a phone switches the image
     * and all three spacers to their keyboard sizes, while a tablet with the keyboard up sets the
     * image height to 0. PRE_DISCOUNT and IN_APP_DIALOG keep their sizes.
     */
    private fun updateImageHeight(isKeyboardShown: Boolean) {
        if (!isAttachedToWindow) return
        with(binding) {
            if (UiType.PRE_DISCOUNT != uiType && UiType.IN_APP_DIALOG != uiType) {
                mainImage.updateLayoutParams {
                    height = if (isTablet && isKeyboardShown) {
                        0
                    } else {
                        resources.getDimensionPixelSize(
                            if (isKeyboardShown) {
                                Dimens.mainImageHeightKeyboard
                            } else {
                                Dimens.mainImageHeight
                            }
                        )
                    }
                }
                val spacerHeight = resources.getDimensionPixelSize(if (isKeyboardShown) Dimens.spacerHeightKeyboard else Dimens.spacerHeight)
                spacerMainImageTitle.updateLayoutParams { height = spacerHeight }
                spacerTitleFeatures.updateLayoutParams { height = spacerHeight }
                spacerFeaturesEmailContainer.updateLayoutParams { height = spacerHeight }
            }

            // The close button hides while the keyboard is up, but only for types where it is
            // shown at all.
            if (shouldShowCloseButton) {
                closeButton.isVisible = !isKeyboardShown
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listening needs an Activity; if none is found from the context, keyboard resizing never
        // happens.
        context.findActivity()?.let { activity ->
            keyboardHelper.startListening(activity, ::updateImageHeight)
        }
        // Runs the focus that applyConfigStyle deferred because the view was detached.
        if (pendingShow) {
            pendingShow = false
            scheduleFocus()
        }
    }

    /**
     * Stops the keyboard listener before the superclass detaches, using the same activity lookup
     * as attach.
     */
    override fun onDetachedFromWindow() {
        context.findActivity()
            ?.let { activity ->
                keyboardHelper.stopListening(activity)
            }
        super.onDetachedFromWindow()
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // If no app can handle the URL, the resulting ActivityNotFoundException is swallowed
            // and nothing happens.
            startActivityLogged(context, intent)
        } catch (e: ActivityNotFoundException) {
            // No app can open the link; ignore.
        }
    }

    private fun openPrivacyLink() {
        // A missing config, details or URL opens nothing.
        config?.details?.privacyPolicyUrl?.let { openUrl(it) }
    }

    private fun openTermsLink() {
        config?.details?.termsUrl?.let { openUrl(it) }
    }

    companion object {
        // Logs the call for SafeDK, then starts the activity.
        @JvmStatic
        fun startActivityLogged(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is still logged but never started.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}

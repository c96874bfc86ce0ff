/*
 * A checkable subscription plan row whose child views come from SubscriptionOptionBinding, added
 * into this frame once inflation finishes. The four background setters go to the inner background
 * view, not to this frame. The text setters fill child views, and the badge and price setters also
 * make their views visible. The two price setters also widen the title's bottom margin. The
 * checked flag lives in a field and is copied onto the checkbox and the background's selected
 * state.
 */
package com.torverel.billing.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import billing.DimenResIds
import billing.DrawableResIds
import databinding.SubscriptionOptionBinding

class SubscriptionOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    // Set in onFinishInflate(); accessing binding before that fails.
    private var inflatedBinding: SubscriptionOptionBinding? = null

    /**
     * If this is read before inflateBinding has run, the !! throws and the lazy stays
     * uninitialized. Once read, the value is fixed, so a later inflateBinding call does not change
     * what binding returns.
     */
    private val bindingLazy = lazy { inflatedBinding!! }
    private val binding get() = bindingLazy.value

    /**
     * This is the only source for isChecked; the child views just copy it in setChecked.
     */
    private var checked: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every binding access before this point throws.
        inflateBinding()
    }

    override fun setBackground(background: Drawable?) {
        binding.background.background = background
    }

    override fun setBackgroundColor(color: Int) {
        binding.background.setBackgroundColor(color)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        binding.background.setBackgroundDrawable(background)
    }

    override fun setBackgroundResource(resid: Int) {
        binding.background.setBackgroundResource(resid)
    }

    fun hideBadge() {
        binding.badge.visibility = View.GONE
    }

    fun inflateBinding() {
        // Passing this as parent adds the inflated views directly into this frame.
        val newBinding = SubscriptionOptionBinding.inflate(LayoutInflater.from(context), this)
        // This sets a default background that callers can replace through the overridden
        // background setters.
        newBinding.background.setBackgroundResource(DrawableResIds.subscriptionOptionBackground)
        inflatedBinding = newBinding
    }

    @SuppressLint("RestrictedApi")
    fun setCheckTintColors(
        @ColorInt checkedColor: Int,
        @ColorInt uncheckedColor: Int
    ) {
        // The negated attribute matches any state without checked, so the first entry gives
        // uncheckedColor and the second gives checkedColor.
        binding.checkBox.supportButtonTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                uncheckedColor,
                checkedColor
            )
        )
    }

    fun setBadgeText(badgeText: String) {
        binding.badge.text = badgeText
        binding.badge.visibility = View.VISIBLE
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        binding.checkBox.isChecked = this.checked
        // The selected state lets a state-list background draw the chosen look.
        binding.background.isSelected = this.checked
    }

    fun setCrossedOutPrice(crossedOutPrice: String) {
        binding.originalPriceSimple.text = crossedOutPrice
        binding.originalPriceSimple.paintFlags =
            binding.originalPriceSimple.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.originalPriceSimple.visibility = View.VISIBLE
        applyTitleMargin()
    }

    private fun applyTitleMargin() {
        binding.textTitle.apply {
            // The cast assumes the title sits in a parent whose params support margins.
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin =
                this@SubscriptionOptionView.context.resources.getDimensionPixelSize(DimenResIds.titleBottomMargin)
            // Reassigning the params makes the changed margin take effect in layout.
            this.layoutParams = layoutParams
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    fun setOriginalPrice(originalPrice: String) {
        binding.originalPriceSpannable.text = originalPrice
        binding.originalPriceSpannable.visibility = View.VISIBLE
        applyTitleMargin()
    }

    fun setPrice(price: String) {
        binding.price.text = price
    }

    fun setStyle(applyStyle: (SubscriptionOptionBinding) -> Unit) {
        // The lambda gets the live binding, so it can restyle any child view after inflation.
        applyStyle(binding)
    }

    fun setTitle(title: String) {
        binding.textTitle.text = title
    }

    override fun toggle() {
        // This routes through setChecked, so the checkbox and background stay in sync; for
        // example, false becomes true on both.
        isChecked = !checked
    }
}

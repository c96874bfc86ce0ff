/*
 * Shows a five-star rating row that the user sets by tapping. Once the view has been inflated from
 * XML, onFinishInflate inflates the star layout, wires each star's click and draws the default
 * rating of 5. Tapping a star updates the stored rating, redraws the stars and the five-star hint,
 * then reports the new value to onStarClickedListener, if one is set.
 */
package io.torverel.app.review.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import g8.StarDrawables
import k8.RatingBarBinding

class CustomRatingBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var binding: RatingBarBinding? = null

    /**
     * Once a star is tapped this holds 1 to 5. It starts at 5, and onFinishInflate sets 5 again.
     */
    private var rating = 5

    var onStarClickedListener: OnStarClickedListener? = null

    /**
     * Star 1 is always filled, and star n is filled when the rating is at least n. For example,
     * rating 3 fills stars 1 to 3, empties 4 and 5 and hides the hint. Before inflation the
     * binding is null and only the field changes.
     */
    private fun updateRating(newRating: Int) {
        rating = newRating

        // Update star views based on the new rating

        binding?.star1?.setImageResource(StarDrawables.starFilled)
        if (rating >= 2) binding?.star2?.setImageResource(StarDrawables.starFilled)
        else binding?.star2?.setImageResource(StarDrawables.starEmpty)
        if (rating >= 3) binding?.star3?.setImageResource(StarDrawables.starFilled)
        else binding?.star3?.setImageResource(StarDrawables.starEmpty)
        if (rating >= 4) binding?.star4?.setImageResource(StarDrawables.starFilled)
        else binding?.star4?.setImageResource(StarDrawables.starEmpty)
        if (rating >= 5) {
            binding?.star5?.setImageResource(StarDrawables.starFilled)
            binding?.fiveStarHint?.visibility = View.VISIBLE
        } else {
            binding?.star5?.setImageResource(StarDrawables.starEmpty)
            binding?.fiveStarHint?.visibility = View.GONE
        }


    }


    /**
     * Has to run after the binding is set; before that every star reference is null and no
     * listener is attached.
     */
    private fun setupClickListeners() {
        // Set OnClickListener for each ImageView
        val starViews = arrayOf(
            binding?.star1,
            binding?.star2,
            binding?.star3,
            binding?.star4,
            binding?.star5
        )

        starViews.forEachIndexed { index, starView ->
            starView?.setOnClickListener {
                // Index 0 maps to rating 1, so tapping the fourth star gives 4. The listener is
                // called after the redraw and receives the updated field.
                updateRating(index + 1)
                onStarClickedListener?.onStarClicked(rating)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflate the custom layout
        val inflater = LayoutInflater.from(context)
        binding = RatingBarBinding.inflate(inflater, this)

        // Setup click listeners for each star
        setupClickListeners()

        // Set the default rating to 5
        updateRating(5)
    }


    interface OnStarClickedListener {
        fun onStarClicked(rating: Int)
    }


}

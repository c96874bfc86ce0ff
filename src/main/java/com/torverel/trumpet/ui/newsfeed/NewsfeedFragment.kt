/*
 * Shows every promo in a full-screen dialog with a toolbar and a vertical list. show adds the
 * fragment by tag. onViewCreated loads the promos on the io executor and passes them back to the
 * main thread to build the adapter, while the badge is cleared at once. Each row is a medium small
 * cell, bound with the placement from the arguments and the row's position as a percentage of the
 * list.
 */
package com.torverel.trumpet.ui.newsfeed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.model.Promo
import com.torverel.trumpet.ui.cell.MessageSmallCellView
import databinding.MessageSmallCellBinding
import layout.LayoutType
import trumpet.Trumpet
import util.AppExecutors

/**
 * Full-screen list of every promo, opened from the Trumpet icon or the carousel title. A cell
 * opens the expanded promo.
 */
class NewsfeedFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before the dialog gets its content, so this runs
        // right after the dialog is built.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trumpet_newsfeed, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart has shown the dialog, so the full-screen size and white
        // background replace the size and background the dialog theme gave.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sdk = Trumpet.getOrCreate(requireContext())
        // A fragment shown without arguments, or without a placement, binds its cells with an
        // empty placement.
        val placement = arguments?.getString("placement") ?: ""

        val toolbar = ViewCompat.requireViewById<Toolbar>(view, R.id.newsfeed_toolbar)
        // The secondary title wins when it is set; otherwise the global carousel title is used.
        toolbar.title = sdk.getSecondaryTitle() ?: sdk.globalConfig.carouselTitle.text
        toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }

        val list = ViewCompat.requireViewById<RecyclerView>(view, R.id.newsfeed_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        // getPromos runs off the main thread, and the list stays empty until the adapter arrives.
        AppExecutors.io().execute {
            val promos = sdk.getPromos()
            AppExecutors.mainThread().execute {
                // isAdded skips the adapter when the fragment was dismissed while the promos were
                // loading.
                if (isAdded) list.adapter = PromoAdapter(promos, placement)
            }
        }

        // Every promo is in view here, so none is new any more.
        sdk.clearNotificationBadge()
    }

    private class PromoAdapter(
        private val promos: List<Promo>,
        private val placement: String
    ) : RecyclerView.Adapter<PromoAdapter.ViewHolder>() {

        class ViewHolder(val binding: MessageSmallCellBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = MessageSmallCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            /**
             * Every row uses the medium cell type and fills the list's width, whatever width the
             * layout itself gives.
             */
            binding.cell.setCellType(MessageSmallCellView.CellType.MEDIUM)
            binding.root.layoutParams.width = MATCH_PARENT
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The last argument is the row's position as a whole percentage, rounded down: with 4
            // promos the rows get 0, 25, 50 and 75. promos.size is never zero here, because an
            // empty list binds no rows.
            holder.binding.cell.bind(promos[position], LayoutType.NEWSFEED, placement, position * 100 / promos.size)
        }

        override fun getItemCount(): Int = promos.size
    }

    companion object {
        fun show(activity: FragmentActivity, placement: String) {
            // A finishing activity gets no dialog. commitAllowingStateLoss lets the add go through
            // even after the activity's state was saved, where commit would throw.
            if (activity.isFinishing) return
            val fragment = NewsfeedFragment().apply { arguments = bundleOf("placement" to placement) }
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, "TrumpetNewsfeed")
                .commitAllowingStateLoss()
        }
    }
}

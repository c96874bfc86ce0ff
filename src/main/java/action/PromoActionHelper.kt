/*
 * Works out a promo button's label and style from whether the promoted app is installed, and turns
 * the button's action into a view intent. getCtaText and shouldShowPrimaryButton share
 * isTargetInstalled, so an installed app gets the open label and the secondary button.
 */
package action

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.model.ActionType
import com.torverel.trumpet.model.CTAAction
import com.torverel.trumpet.model.Promo

/**
 * What a promo's call to action says and does.
 */
object PromoActionHelper {

    /**
     * The button's own text, else "Open" when the promoted app is installed and "Get" when not.
     */
    fun getCtaText(context: Context, promo: Promo): String {
        // Text set on the button itself wins even when the app is installed; only without it does
        // the install check choose the string.
        return promo.ctaButton?.text
            ?: context.getString(if (isTargetInstalled(context, promo)) R.string.trumpet_cta_open else R.string.trumpet_cta_get)
    }

    /**
     * The filled (primary) button is for an app the user doesn't have yet.
     */
    fun shouldShowPrimaryButton(context: Context, promo: Promo): Boolean = !isTargetInstalled(context, promo)

    /**
     * Opens the action's URL or deep link. An expanded-screen action is not handled here.
     */
    fun handleAction(context: Context, action: CTAAction) {
        if (action.type == ActionType.OPEN_EXPANDED) return
        val url = action.url ?: return
        // The new-task flag is required when the context passed in is not an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A link that no installed app can open is logged and dropped instead of crashing.
            Log.w("PromoActionHelper", "no app opens $url", e)
        }
    }

    private fun isTargetInstalled(context: Context, promo: Promo): Boolean {
        // A promo with no target package counts as not installed, so it gets the primary button
        // and, without button text, the get label.
        val packageName = promo.targetAppAndroid?.packageName ?: return false
        return context.packageManager.getLaunchIntentForPackage(packageName) != null
    }
}

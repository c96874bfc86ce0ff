/*
 * Builds session and ad request payloads from app, device, consent and session data, and persists
 * the session id in private shared preferences. During playback it drives the countdown label and
 * progress bar. buildBannerRequest records the placement and banner size on EvtavioInstance.
 * getProgressEvent later reads that placement back and passes it through trackProgress into
 * updateProgress to choose the skippable or rewarded countdown. The text view, image and progress
 * bar lists are shared state, and the progress methods index textViews 2 and 3 and progressBars 0
 * whenever textViews is non-empty. Volume and opacity values are held here for callers to read and
 * apply.
 */
package ads.display

import ad.model.AD
import ad.model.AdvertisingId
import ad.model.App
import ad.model.EvtavioAdRequest
import ad.model.EvtavioSessionRequest
import ad.model.Banner
import ad.model.Consent
import ad.model.Device
import ad.model.Gdpr
import ad.model.Platform
import ad.model.Sdk
import ad.model.Session
import ad.settings.EvtavioSettings
import ad.types.AdPlacement
import ad.types.BannerSize
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import evtavio.plugin.EvtavioPlayer
import com.evtavio.sdk.R
import com.evtavio.sdk.init.EvtavioInstance
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Centralizes ad request building, session management,
 * progress/volume tracking, progress event naming, and banner image loading.
 */
object AdManager {

    private const val baseUrl = "https://ads.example/api/"

    private var placementOpacity: Float = 0.3f
    private var skippableOpacity: Float = 0.1f
    private var rewardedOpacity: Float = 0.3f

    private var currentVolume: Float = 0f
    private var targetVolume: Float = 0f
    private var maxVolume: Int=0
    /**
     * Divisor that turns milliseconds into coarse ticks for quartile matching and progress bar
     * values; with 60, a 30000 ms ad spans 500 ticks.
     */
    private var tickDivisor: Int=60
    private var defaultSessionId: String="SESSION_ID_NOT_AVAILABLE"
    private var errorTag="ERROR_LOG"
    /**
     * Share of the music stream's maximum volume that applyVolume sets.
     */
    private var volumeFraction: Float=0.35F

    private var textViews: MutableList<TextView> = arrayListOf()
    private var bannerImages: MutableList<ShapeableImageView> = arrayListOf()
    private var progressBars: MutableList<ProgressBar> = arrayListOf()
    /**
     * Returns endTime minus startTime, or 0 when startTime is null; callers pass (currentTime,
     * totalDuration), so the result is the time left in the ad.
     */
    private fun elapsedTime(startTime: Long?,endTime:Long): Long {
        return if (startTime != null) {
            endTime - startTime
        } else {
            0
        }
    }

    /**
     * Writes the countdown into textViews[2] and progressBars[0]. Once textViews is non-empty it
     * needs at least three text views and one progress bar. Skippable ads count down to the end of
     * the skip delay; every other placement counts down to the end of the ad.
     */
    private fun updateProgress(currentTime: Long, totalDuration: Long, adPlacement: AdPlacement) {
        if (textViews.isNotEmpty()) {
            val remainingMillis = elapsedTime(currentTime,totalDuration)

            if (adPlacement == AdPlacement.SKIPPABLE) {

                // Simplifies to skipDelay minus currentTime: skipDelay 5000 at currentTime 1200
                // gives 3800 ms until skipping is allowed.
                val delayMillis = remainingMillis - (totalDuration - AdConfig.getSkipDelay())
                // Adding 900 before integer division rounds partial seconds up: anything from 3100
                // to 4099 ms shows 4, as (3800 + 900) / 1000 = 4.
                val timeoutSeconds = ((delayMillis + 900) / AdConfig.getTickInterval())
                textViews[2].text = timeoutSeconds.toString()

                // The bar drains over the skip delay: max is 5000 / 60 = 83, and at 1200 ms
                // progress is 83 - 20 = 63.
                progressBars[0].max = (AdConfig.getSkipDelay() / tickDivisor).toInt()
                progressBars[0].progress = (AdConfig.getSkipDelay() / tickDivisor - currentTime / tickDivisor).toInt()


            } else {
                // Uses the same rounding over the whole remaining time: a 30000 ms ad at 12000 ms
                // shows (18000 + 900) / 1000 = 18.
                textViews[2].text = ((remainingMillis + 900) / AdConfig.getTickInterval()).toInt().toString()

                // For 30000 ms the max is 500 ticks, and at 12000 ms progress is 500 - 200 = 300.
                progressBars[0].max = (totalDuration / tickDivisor).toInt()
                progressBars[0].progress = (totalDuration / tickDivisor - currentTime / tickDivisor).toInt()
            }
        }
    }
    /**
     * Maps the playback position to a tracking event name. As a side effect it refreshes the
     * countdown UI through trackProgress, using the placement stored on EvtavioInstance. Each
     * quartile matches a window of 6 ticks starting at its threshold, and the branches are tried
     * in order, so the first match wins.
     */
    fun getProgressEvent(currentTime: Long?, totalDuration: Long): String {
        // For a 30000 ms ad the thresholds are 125, 250 and 375 ticks; currentTime 7600 is tick
        // 126 and returns first_quartile.
        val oneQuarter = (totalDuration / 4) / tickDivisor
        val midpoint = (totalDuration / 2) / tickDivisor
        val threeQuarter = (3 * totalDuration / 4) / tickDivisor
        if (currentTime != null) {
            trackProgress(currentTime,totalDuration, EvtavioInstance.getAdType())
            return when (currentTime / tickDivisor) {
                in oneQuarter until oneQuarter + 6 -> {
                    "first_quartile"
                }

                in midpoint until midpoint + 6 -> {
                    "midpoint"
                }

                in threeQuarter until threeQuarter + 6 -> {
                    "third_quartile"
                }

                else -> {
                    // Complete fires from 11 ms before the end onward; a position of exactly 0 is
                    // excluded, so a zero-length ad does not report complete at its start.
                    if (currentTime >= totalDuration - 11 && currentTime != 0L) {
                        "complete"
                    } else {
                        "no_action"
                    }
                }
            }
        }
        // A null position yields no_action and leaves the UI untouched.
        return "no_action"
    }
    fun logEvent(tag: String, value: String) {
        // Intentionally empty
    }


    fun getCurrentVolume(): Float {
        return currentVolume
    }

    fun setCurrentVolume(currentVolume: Float) {
        this.currentVolume = currentVolume
    }

    fun getTextViews(): List<TextView> {
        return textViews
    }

    fun getProgressBars(): List<ProgressBar> {
        return progressBars
    }

    fun getBannerImages(): List<ShapeableImageView> {
        return bannerImages
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("EVTAVIO_PREFERENCES", Context.MODE_PRIVATE)
    }

    /**
     * Reads the stored id. It falls back to the default_session_id string resource when nothing is
     * saved, and to SESSION_ID_NOT_AVAILABLE if reading throws.
     */
    fun getSessionId(context: Context): String? {
        return try {
            getPreferences(context).getString(
                "sessionID",
                context.getString(R.string.default_session_id)
            )
        } catch (exception: Exception) {
            defaultSessionId
        }
    }

    fun saveSessionId(sessionId: String?, context: Context) {
        // Skips writing for a destroyed Activity. commit writes synchronously, and any exception
        // is printed rather than rethrown.
        if (context is Activity && context.isDestroyed) return
        try {
            val prefs = getPreferences(context)
            val editor = prefs.edit()
            editor.putString("sessionID", sessionId)
            editor.commit()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun buildSessionRequest(context: Context): EvtavioSessionRequest {
        val appModel = App(
            EvtavioInstance.getBundleId(),
            context.resources.getString(R.string.app_type)
        )
        val sdkModel = Sdk(
            context.resources.getString(R.string.platform_name),
            EvtavioInstance.getSdkVersion()
        )

        val platformModel = Platform(
            context.resources.getString(R.string.platform_name),
            EvtavioInstance.getDeviceAndroidVersion()
        )
        // The advertising id is sent with type gaid only when it is non-empty; otherwise the
        // device carries null.
        val advertisingIDModel: AdvertisingId? =
            if (EvtavioInstance.getAdvertising_id().isNotEmpty()) {
                AdvertisingId("gaid", EvtavioInstance.getAdvertising_id())
            } else {
                null
            }
        val isDestroyActivity = context is Activity && context.isDestroyed
        // Volume falls back to 0 for a destroyed Activity or when reading it throws, so the
        // session request is still built.
        val volume = if (isDestroyActivity) 0f else try {
            EvtavioInstance.getDeviceVolume(context)
        } catch (exception: Exception) {
            exception.printStackTrace()
            0f
        }
        val deviceModel = Device(
            EvtavioInstance.getDeviceID(),
            platformModel,
            EvtavioInstance.getDeviceType(),
            advertisingIDModel,
            EvtavioInstance.getLanguage(),
            volume
        )

        return EvtavioSessionRequest(appModel, sdkModel, deviceModel)
    }

    /**
     * Besides building the request, it stores the placement and banner size on EvtavioInstance,
     * and getProgressEvent reads that placement back to pick the countdown mode.
     */
    fun buildBannerRequest(context: Context, currentPlacement: AdPlacement, currentBanner: BannerSize): EvtavioAdRequest {
        val appModel = App(
            EvtavioInstance.getBundleId(),
            context.resources.getString(R.string.app_type)
        )
        val sdkModel = Sdk(
            context.resources.getString(R.string.platform_name),
            EvtavioInstance.getSdkVersion()
        )

        val platformModel = Platform(
            context.resources.getString(R.string.platform_name),
            EvtavioInstance.getDeviceAndroidVersion()
        )

        val advertisingIDModel: AdvertisingId? =
            if (EvtavioInstance.getAdvertising_id().isNotEmpty()) {
                AdvertisingId("gaid", EvtavioInstance.getAdvertising_id())
            } else {
                null
            }

        val deviceModel = Device(
            EvtavioInstance.getDeviceID(),
            platformModel,
            EvtavioInstance.getDeviceType(),
            advertisingIDModel,
            EvtavioInstance.getLanguage(),
            EvtavioInstance.getDeviceVolume(context)
        )
        // Every placement other than SKIPPABLE is sent with the rewarded type string.
        var placementType= context.resources.getString(R.string.ad_rewarded)
        if(currentPlacement==AdPlacement.SKIPPABLE){
            placementType = context.resources.getString(R.string.ad_skippable)
        }
        EvtavioInstance.setAdType(currentPlacement)
        EvtavioInstance.setBannerType(currentBanner)
        // Dimensions follow the banner size, 300x250 or 320x50. Any other size leaves width 0, and
        // the request then carries no banner.
        val width = when (currentBanner) {
            BannerSize.MEDIUM_RECTANGLE -> 300
            BannerSize.MOBILE_LEADERBOARD -> 320
            else -> 0
        }
        val height = when (currentBanner) {
            BannerSize.MEDIUM_RECTANGLE -> 250
            BannerSize.MOBILE_LEADERBOARD -> 50
            else -> 0
        }
        val banner = if (width > 0) Banner(width, height) else null
        val adModel = AD(
            EvtavioInstance.isTestAds(),
            placementType,
            AdConfig.getRefreshSeconds(),
            banner
        )
        val coppaBoolean = EvtavioSettings.getCoppa()

        // GDPR is sent only when a consent string is set; the value default_evtavio_value, matched
        // ignoring case, sends just the consent flag without the string.
        var gdpr: Gdpr? = null
        val adConsentString = EvtavioSettings.getGdprConsentString()
        val adConsentBoolean = EvtavioSettings.getGdprConsent()
        if (adConsentString.isNotEmpty()) {
            gdpr =
                if (adConsentString.equals("default_evtavio_value", true)) {
                    Gdpr(consent = adConsentBoolean)
                } else {
                    Gdpr(adConsentString, adConsentBoolean)
                }
        }
        // Consent holds whichever of CCPA and GDPR are present, and stays null when neither is.
        var consent: Consent? = null
        val ccpaString = EvtavioSettings.getCcpaString()

        if (ccpaString.isNotEmpty()) {
            if (gdpr == null) {
                consent = Consent(ccpa = ccpaString)
            } else consent = Consent(ccpaString, gdpr)
        } else {
            if (gdpr != null) {
                consent = Consent(gdpr = gdpr)
            }
        }
        // The session id is read from the preferences written by saveSessionId.
        val sessionModel = Session(getSessionId(context))

        return EvtavioAdRequest(appModel, sdkModel, deviceModel, adModel, coppaBoolean, consent, sessionModel)
    }

    // ---------------------------------------------------------------
    // Progress tracking
    // ---------------------------------------------------------------

    fun trackProgress(currentTime: Long?, totalDuration: Long, adPlacement: AdPlacement) {
        if (currentTime != null) {
            val remainingMillis = elapsedTime(currentTime,totalDuration)
            // While time remains in the skip delay, skippable ads show the skip countdown. After
            // that, the skip view textViews[3] is shown and the countdown label and bar are
            // hidden, and the GONE check makes this switch happen only once. Other placements
            // always use the rewarded countdown.
            if (adPlacement == AdPlacement.SKIPPABLE) {
                val delayMillis = remainingMillis - (totalDuration - AdConfig.getSkipDelay())
                if (delayMillis > 0) {
                    updateProgress(currentTime, totalDuration, AdPlacement.SKIPPABLE)
                } else {
                    if (textViews.isNotEmpty()) {
                        if (textViews[3].visibility == View.GONE) {
                            textViews[3].visibility = View.VISIBLE
                            textViews[2].visibility = View.GONE
                            progressBars[0].visibility = View.GONE
                        }
                    }
                }
            } else {
                updateProgress(currentTime, totalDuration, AdPlacement.REWARDED)
            }
        }
    }

    // ---------------------------------------------------------------
    // Banner image loading
    // ---------------------------------------------------------------

    fun loadBannerImage(imageView: ImageView, context: Context, url: String, banner: ShapeableImageView) {
        // Returns early for a destroyed Activity, because Glide cannot start a load for one.
        if (context is Activity && context.isDestroyed) return
        Glide.with(context).load(url).listener(PhotoLoadListener()).into(imageView)
        // banner_view is tracked on the main thread as soon as the load starts, without waiting
        // for the image to arrive.
        CoroutineScope(Dispatchers.Main).launch {
            EvtavioPlayer.trackEvent("banner_view")
        }
    }

    // ---------------------------------------------------------------
    // Glide listener
    // ---------------------------------------------------------------

    private class PhotoLoadListener : RequestListener<Drawable> {

        /**
         * Returning true marks the failure as handled, so Glide does not set an error drawable on
         * the target.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return true
        }

        /**
         * Returning false lets Glide place the loaded drawable into the target as usual.
         */
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    fun getTickDivisor(): Int {
        return tickDivisor
    }

    fun getTargetVolume(): Float {
        return targetVolume
    }

    fun setTargetVolume(targetVolume: Float) {
        this.targetVolume = targetVolume
    }

    /**
     * Sets the music stream to volumeFraction of maxVolume, with flags 0 so no system UI is shown.
     * With maxVolume 15 that is 5, and while maxVolume is still 0 it is 0.
     */
    fun applyVolume(context: Context){
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (volumeFraction * maxVolume).toInt(),
            0
        )
    }
    fun setMaxVolume(maxVolume: Int) {
        this.maxVolume = maxVolume
    }


    fun getPlacementOpacity(): Float {
        return placementOpacity
    }

    fun getSkippableOpacity(): Float {
        return skippableOpacity
    }
    /**
     * Skippable ads use skippableOpacity 0.1; every other placement uses 0.3.
     */
    fun setPlacementOpacity(currentPlacement: AdPlacement) {
        placementOpacity = if (currentPlacement == AdPlacement.SKIPPABLE) getSkippableOpacity() else rewardedOpacity
    }

}

/*
 * Holds process-wide SDK session state as mutable fields on a kept singleton. init fills them in:
 * a fresh random device ID, the API key and bundle ID, the Android API level, the default locale's
 * language, a device type from resources and the SDK version string, which replaces the hardcoded
 * default. It then asks PluginController for a session response, either by a direct Java-path call
 * or by passing a block to g.d. The lateinit fields throw if read before init has run, and the
 * other fields keep their defaults until then.
 */
package com.evtavio.sdk.init

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.annotation.Keep
import model.AdPlacement
import model.BannerSize
import model.LanguageType
import evtavio.plugin.AdPlugin
import plugin.PluginController
import r9.g
import r9.k0_2
import r9.x0_2
import sdk.R
import java.util.Locale
import java.util.UUID

@Keep
object EvtavioInstance {

    var sdkVersion: String = "1.5.1"

    var advertising_id: String = ""
    var deviceType: String = "Mobile"
    var language: String = "ar"
    var adType: AdPlacement = AdPlacement.REWARDED
    var bannerType: BannerSize = BannerSize.NO_BANNER
    lateinit var bundleId: String
    lateinit var deviceID: String
    lateinit var deviceAndroidVersion: String
    lateinit var apiKey: String
    var isMobile: String = "mobile"
    var NOT_FOUND: String = "NOT_FOUND"

    var isTestAds: Boolean = false
    var languageType: LanguageType = LanguageType.KOTLIN

    private fun resolveDeviceType(context: Context): String {
        return try {
            // The is_tablet boolean resource picks the tablet or mobile label, and any resource
            // failure falls back to the value of isMobile.
            val isTabletLayout = context.resources.getBoolean(R.bool.is_tablet)
            if (isTabletLayout) {
                context.resources.getString(R.string.tablet)
            } else {
                context.resources.getString(R.string.mobile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isMobile
        }
    }

    internal fun init(
        apiKey: String,
        bundleId: String,
        context: Context,
        useAdvertisingId: Boolean,
        languageType: LanguageType
    ) {
        val adPlugin = AdPlugin()

        // A new UUID is made on every init, so deviceID is not carried over between processes by
        // this code.
        deviceID = UUID.randomUUID().toString()

        this.languageType = languageType

        // advertising_id is checked right after startAdTimer returns, and if it is still empty or
        // NOT_FOUND, the random deviceID replaces it.
        if (useAdvertisingId) {
            adPlugin.startAdTimer(context)
            if (advertising_id == NOT_FOUND || advertising_id.isEmpty()) {
                advertising_id = deviceID
            }
        }

        //Set App Key
        this.apiKey = apiKey
        this.bundleId = bundleId

        //Set Device Type
        deviceAndroidVersion = Build.VERSION.SDK_INT.toString()
        language = Locale.getDefault().language.toString()
        deviceType = resolveDeviceType(context)
        sdkVersion = context.resources.getString(R.string.sdk_version)
        if (languageType == LanguageType.JAVA) {
            PluginController(context).getSessionResponseJava()
        } else {
            g.d(
                k0_2.a(
                    x0_2.c()
                ), null, null
            ) {
                PluginController(context).getSessionResponse()
            }
        }

    }

    /**
     * Returns the music stream volume as a fraction of its maximum; for example, 7 of 15 gives
     * about 0.47.
     */
    fun getDeviceVolume(context: Context): Float {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamType = AudioManager.STREAM_MUSIC
        val streamVolume = audioManager.getStreamVolume(streamType).toFloat()
        val streamMaxVolume = audioManager.getStreamMaxVolume(streamType).toFloat()
        return streamVolume / streamMaxVolume
    }

    internal fun setForceTestAds(value: Boolean) {
        isTestAds = value
    }
}

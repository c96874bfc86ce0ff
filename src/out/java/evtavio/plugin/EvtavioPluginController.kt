/*
 * Fetches an audio ad or a session id from the network and routes each outcome. getAd and
 * getSession build a service, send a request built by AdManager with EvtavioInstance.apiKey, and
 * wrap the call in execute from RequestRunner to get an ApiResult. The ad and session methods
 * check that result and then either hand an AudioAd to an AdPlugin, save the session id, or report
 * the error. Each ad failure path sets the shared AdConfig.skipEnabled flag to false.
 */
package evtavio.plugin

import android.content.Context
import ads.display.AdConfig
import ads.display.AdManager
import ads.display.HttpStatus
import com.evtavio.sdk.init.EvtavioInstance
import evtavio.model.AudioAd
import evtavio.api.RequestRunner
import evtavio.client.RetrofitFactory
import evtavio.placement.AdPlacement
import evtavio.placement.BannerSize
import evtavio.result.ApiResult
import evtavio.result.ResponseConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EvtavioPluginController(private val context: Context) : RequestRunner {

    /**
     * Returns at once: the request runs on a new IO CoroutineScope whose job is not kept, so
     * callers can neither await nor cancel it.
     */
    fun getAdsResponseJava(placement: AdPlacement, bannerSize: BannerSize) {
        CoroutineScope(Dispatchers.IO).launch {
            launch {
                val adPlugin = AdPlugin()

                // Called before the request, so the start event fires even when the request later
                // fails.
                adPlugin.dispatchStarted()

                when (val apiResult = getAd(placement, bannerSize)) {
                    is ApiResult.Success -> {
                        // Only an HTTP created code is treated as an ad; any other code, such as
                        // 200 or 404, falls to the run block below and goes to ErrorManager with
                        // its message.
                        apiResult.value.takeIf { it.code() == HttpStatus.created }?.let {

                            // A created response missing any of these fields is an ad error;
                            // past this check each is non-null.
                            val ad = it.body()?.ad
                            if (ad?.estimation?.estimatedRevenue == null || ad.estimation?.estimatedCpm == null
                                || ad.expiry == null || ad.duration == null) {
                                AdConfig.skipEnabled = false
                                adPlugin.onError("Incomplete ad response")
                                return@let
                            }
                            // The !! calls here rest on the check above, which has already proven
                            // each of these four fields non-null.
                            val audioAd = AudioAd(
                                estimatedRevenue = it.body()?.ad?.estimation?.estimatedRevenue!!,
                                estimatedCpm = it.body()?.ad?.estimation?.estimatedCpm!!,
                                expiryTime = it.body()?.ad?.expiry!!,
                                duration = it.body()?.ad?.duration!!
                            )


                            // dispatchShown runs on the IO thread, while loadAd is switched to the
                            // main dispatcher and gets the full body as well as the built AudioAd.
                            adPlugin.dispatchShown(context, audioAd)

                            withContext(Dispatchers.Main) {
                                adPlugin.loadAd(context, it.body()!!, audioAd)
                            }
                        } ?: run {
                            AdConfig.skipEnabled = false
                            // sanitize turns a null message into an empty string before it reaches
                            // ErrorManager.
                            ErrorManager().handleAdErrors(
                                apiResult.value.code(),
                                sanitize(apiResult.value.message())
                            )
                        }
                    }

                    is ApiResult.Error -> {
                        AdConfig.skipEnabled = false
                        adPlugin.onError("" + apiResult.message)
                    }

                    else -> {
                    }

                }
            }
        }
    }

    /**
     * Same session flow as getSessionResponse, but fire-and-forget on its own IO scope for callers
     * that cannot suspend.
     */
    fun getSessionResponseJava() {
        CoroutineScope(Dispatchers.IO).launch {
            launch {
                when (val apiResult = getSession()) {

                    is ApiResult.Success -> {
                        val sessionId = apiResult.value.body()?.id
                        // A response with no body passes a null id to saveSessionId.
                        AdManager.saveSessionId(sessionId, context)
                    }

                    is ApiResult.Error -> {
                        AdManager.logEvent(
                            "Util.ERROR_LOG_Session " + apiResult.message,
                            apiResult.cause.toString()
                        )
                    }


                }
            }
        }
    }

    /**
     * coroutineScope suspends until the inner launch ends, so on return the session id has been
     * saved or the error logged.
     */
    suspend fun getSessionResponse() {
        coroutineScope {
            launch {
                when (val apiResult = getSession()) {

                    is ApiResult.Success -> {
                        val sessionId = apiResult.value.body()?.id
                        AdManager.saveSessionId(sessionId, context)
                    }

                    is ApiResult.Error -> {
                        AdManager.logEvent(
                            "Util.ERROR_LOG_Session " + apiResult.message,
                            apiResult.cause.toString()
                        )
                    }


                }
            }
        }
    }


    suspend fun getAd(placement: AdPlacement, bannerSize: BannerSize) =
        execute {
            // A new service with a ResponseConverter is created on every call rather than reused.
            val service = RetrofitFactory.createService(ResponseConverter())
            service.fetchAd(
                AdManager.buildBannerRequest(context, placement, bannerSize),
                EvtavioInstance.apiKey

            )
        }

    suspend fun getSession() =
        execute {
            val service = RetrofitFactory.createService(ResponseConverter())
            service.fetchSession(
                AdManager.buildSessionRequest(context),
                EvtavioInstance.apiKey
            )
        }

    // Falls back to an empty string when there is no message
    fun sanitize(input: String?): String? {
        // Both null and empty input give "", and any other string comes back unchanged, so the
        // result is never null despite the nullable type.
        if (input.isNullOrEmpty())
            return ""
        return input
    }

}

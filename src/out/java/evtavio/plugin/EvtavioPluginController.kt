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
     * Returns at once; the result is delivered only through adPlugin and ErrorManager.
     */
    fun getAdsResponseJava(placement: AdPlacement, bannerSize: BannerSize) {
        CoroutineScope(Dispatchers.IO).launch {
            launch {
                val adPlugin = AdPlugin()

                adPlugin.dispatchStarted()

                when (val apiResult = getAd(placement, bannerSize)) {
                    is ApiResult.Success -> {
                        // Only a response whose code equals HttpStatus.created counts as an ad;
                        // any other code, including other success codes, takes the run branch
                        // below.
                        apiResult.value.takeIf { it.code() == HttpStatus.created }?.let {

                            // A created response missing any of these fields is an ad error;
                            // past this check each is non-null.
                            val ad = it.body()?.ad
                            if (ad?.estimation?.estimatedRevenue == null || ad.estimation?.estimatedCpm == null
                                || ad.expiry == null || ad.duration == null) {
                                AdConfig.isSkipEnabled = false
                                adPlugin.onError("Incomplete ad response")
                                return@let
                            }
                            val audioAd = AudioAd(
                                estimatedRevenue = it.body()?.ad?.estimation?.estimatedRevenue!!,
                                estimatedCpm = it.body()?.ad?.estimation?.estimatedCpm!!,
                                adExpiry = it.body()?.ad?.expiry!!,
                                adDuration = it.body()?.ad?.duration!!
                            )


                            // Shown is dispatched on the IO thread before the ad is loaded.
                            adPlugin.dispatchShown(context, audioAd)

                            // Only loading the ad moves to the main dispatcher; the request and
                            // dispatches stay on IO.
                            withContext(Dispatchers.Main) {
                                adPlugin.loadAd(context, it.body()!!, audioAd)
                            }
                        } ?: run {
                            // Skip is disabled on both failure paths.
                            AdConfig.isSkipEnabled = false
                            ErrorManager().handleAdErrors(
                                apiResult.value.code(),
                                sanitize(apiResult.value.message())
                            )
                        }
                    }

                    is ApiResult.Error -> {
                        AdConfig.isSkipEnabled = false
                        val apiError = apiResult
                        // Concatenating with an empty string turns a null message into the text
                        // "null".
                        adPlugin.onError("" + apiError.message)
                    }

                    else -> {
                    }

                }
            }
        }
    }

    fun getSessionResponseJava() {
        CoroutineScope(Dispatchers.IO).launch {
            launch {
                when (val apiResult = getSession()) {

                    is ApiResult.Success -> {
                        // A missing body or id passes null to saveSessionId.
                        val session = apiResult.value.body()?.id
                        AdManager.saveSessionId(session, context)
                    }

                    is ApiResult.Error -> {
                        val apiError = apiResult
                        AdManager.logEvent(
                            "Util.ERROR_LOG_Session " + apiError.message,
                            apiError.cause.toString()
                        )
                    }


                }
            }
        }
    }

    /**
     * Unlike getSessionResponseJava, this returns only after the request and save finish, because
     * coroutineScope waits for its child.
     */
    suspend fun getSessionResponse() {
        coroutineScope {
            launch {
                when (val apiResult = getSession()) {

                    is ApiResult.Success -> {
                        val session = apiResult.value.body()?.id
                        AdManager.saveSessionId(session, context)
                    }

                    is ApiResult.Error -> {
                        val apiError = apiResult
                        AdManager.logEvent(
                            "Util.ERROR_LOG_Session " + apiError.message,
                            apiError.cause.toString()
                        )
                    }


                }
            }
        }
    }


    suspend fun getAd(placement: AdPlacement, bannerSize: BannerSize) =
        execute {
            // A new service is built and the apiKey read on every call.
            val requestConverter = RetrofitFactory.createService(ResponseConverter())
            requestConverter.fetchAd(
                AdManager.buildBannerRequest(context, placement, bannerSize),
                EvtavioInstance.apiKey

            )
        }

    suspend fun getSession() =
        execute {
            val requestConverter = RetrofitFactory.createService(ResponseConverter())
            requestConverter.fetchSession(
                AdManager.buildRewardRequest(context),
                EvtavioInstance.apiKey
            )
        }

    // Falls back to an empty string when there is no message
    fun sanitize(input: String?): String? {
        if (input.isNullOrEmpty())
            return ""
        return input
    }

}

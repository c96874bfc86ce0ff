package evtavio.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import ad.model.EvtavioEventRequest
import ad.model.EventDevice
import ad.model.Session
import ads.display.AdManager
import api.RequestRunner
import com.evtavio.sdk.init.EvtavioInstance
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import network.ApiResult
import network.RequestInterceptor
import service.ServiceFactory

class ControllerInternalNetwork : RequestRunner {

    /**
     * Sends a request to the API to fetch a redirect token for a specific ad.
     *
     * @param adId The unique identifier of the ad.
     * @return An [ApiResult] wrapping the API response.
     */
    suspend fun getRedirectToken(adId: String) =
        runSuspend {
            // A new service with a fresh interceptor is built per call, and the API key is read at
            // call time.
            ServiceFactory.instance.create(RequestInterceptor()).getRedirectToken(adId,EvtavioInstance.getApiKey())
        }


    /**
     * Sends an [EvtavioEventRequest] to the server.
     *
     * @param device The device that triggered the events.
     * @param type The type of event
     * @param adId The ad id to which the events are related.
     * @param session The session the events belong to.
     */
    suspend fun sendEvents(
        device: EventDevice,
        type: String,
        adId: String,
        session: Session
    ) = runSuspend {
        ServiceFactory.instance
            .create(RequestInterceptor())
            .logEvent(
                adId = adId,
                evtavioRequest = EvtavioEventRequest(
                    session = session,
                    type = type,
                    device = device
                ),
                apiKey = EvtavioInstance.getApiKey()
            )
    }

    suspend fun getRedirectTokenResponse(context: Context, adId: String) {

        // The token request starts only after awaitEvent("clickthrough") returns, so a redirect
        // token is never fetched before that event.
        AdSession.instance.awaitEvent("clickthrough")

        // coroutineScope makes this function return only when the launched request finishes, and
        // an exception thrown inside it reaches the caller.
        coroutineScope {
            launch {
                val adController = AdController()
                val result = getRedirectToken(adId)
                when (result) {
                    is ApiResult.Success -> {
                        // A missing body or token opens nothing and reports no error; only an
                        // ApiResult.Failure reaches onError.
                        val redirectToken = result.value.body()?.redirectToken

                        // if we have a token get ready to open the click through
                        redirectToken?.let { token ->
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(AdManager.instance.baseUrl + "v2/ads/$adId/clickthrough?redirect_token=$token")
                            )

                            // Add FLAG_ACTIVITY_NEW_TASK only if the context is NOT an Activity
                            if (context !is Activity) {
                                // Starting an activity from a non-Activity context without this
                                // flag throws, so application or service contexts need it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }

                            try {
                               context.startActivity(intent)
                            } catch (e: Exception) {
                                // A failure to start the activity, such as no app handling the
                                // URL, is only printed; the caller is not told.
                                e.printStackTrace()
                            }
                        }
                    }

                    is ApiResult.Failure -> adController.onError("${result.error}")
                }
            }
        }
    }
}

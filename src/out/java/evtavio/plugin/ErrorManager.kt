/*
 * Turns an HTTP status code from an ad request into two effects: an error label passed to an
 * AdController, and a matching result stored in AdStateStore. The label is sent at once on the
 * calling thread, while the store update is launched on the main dispatcher and so runs after
 * handleAdErrors returns. Codes without a branch, such as 500, produce neither effect.
 */
package evtavio.plugin

import ads.display.HttpStatus
import evtavio.model.AdRequestCustomResults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import results.AdRequestResult
import state.AdStateStore

class ErrorManager {
    /**
     * One AdController per ErrorManager receives every label this class sends.
     */
    private val tracker = AdController()
    fun handleAdErrors(code: Int, reason: String) {
        val httpStatus = HttpStatus.instance
        // Branches compare against HttpStatus.instance properties rather than literals, so if two
        // properties held the same value, the branch listed first would win.
        when (code) {
            httpStatus.tooManyRequests -> {
                tracker.dispatchErrorDetails("FREQUENCY_CAP_REACHED")

                CoroutineScope(Dispatchers.Main).launch {
                    AdStateStore.instance.setFrequencyCapReached(
                        AdRequestCustomResults(requestResult = AdRequestResult.FREQUENCY_CAP_REACHED)
                    )
                }
            }

            httpStatus.noContent -> {
                tracker.dispatchErrorDetails("NO_AD_AVAILABLE")

                CoroutineScope(Dispatchers.Main).launch {
                    AdStateStore.instance.setNoAdAvailable(
                        AdRequestCustomResults(requestResult = AdRequestResult.NO_AD_AVAILABLE)
                    )
                }
            }

            httpStatus.unauthorized -> {
                tracker.dispatchErrorDetails("INCORRECT_API")

                CoroutineScope(Dispatchers.Main).launch {
                    AdStateStore.instance.setFailed(
                        AdRequestCustomResults(requestResult = AdRequestResult.FAILED)
                    )
                }
            }

            else -> {
                // Bad request and not found both store FAILED, like unauthorized, so only the
                // dispatched label tells these three cases apart.
                if (code == httpStatus.badRequest) {
                    tracker.dispatchErrorDetails("INVALID_REQUEST_BODY")

                    CoroutineScope(Dispatchers.Main).launch {
                        AdStateStore.instance.setFailed(
                            AdRequestCustomResults(requestResult = AdRequestResult.FAILED)
                        )
                    }
                } else if (code == httpStatus.notFound) {
                    tracker.dispatchErrorDetails("AD_NOT_FOUND")

                    CoroutineScope(Dispatchers.Main).launch {
                        AdStateStore.instance.setFailed(
                            AdRequestCustomResults(requestResult = AdRequestResult.FAILED)
                        )
                    }
                }
            }
        }
    }
}

package evtavio.model

import evtavio.types.AdEventState
import evtavio.types.AdRequestResult
import evtavio.types.PauseReason

/*
 * The Model class for the extra outcomes while processing the ad request.
 *
 * @param requestResult The result of the ad request.
 * @param playBackResult Audio playback event result.
 * @param evtavioAd Ad details.
 * @param pausedReason Audio playback paused reason.
 * @param failureReason Failure reason.
 * */
data class AdRequestCustomResults(
	private val requestResult: AdRequestResult? = null,
	private val playBackResult: AdEventState? = null,
	private val evtavioAd: AudioAd? = null,
	private val pausedReason: PauseReason? = null,
	private val failureReason: String? = null
)

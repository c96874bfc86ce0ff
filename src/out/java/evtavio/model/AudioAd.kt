/*
 * Carries an audio ad's estimates and expiry; only duration has a public getter.
 */
package evtavio.model

data class AudioAd (
    private val estimatedRevenue: Float?,
    private val estimatedCpm: Float?,
    private val expiryTime: String?,
    val duration: Float?
)

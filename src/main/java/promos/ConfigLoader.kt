/*
 * Builds the config URL from the environment and language, requests it through the SDK's API and
 * logs every failure to the SDK's analytics.
 */
package promos

import android.content.Context
import android.util.Log
import com.torverel.trumpet.data.api.TrumpetAPI
import com.torverel.trumpet.model.App
import com.torverel.trumpet.model.Environment
import com.torverel.trumpet.model.GlobalConfig
import trumpet.Trumpet

object ConfigLoader {
    /**
     * Fetches the config for the app's language; GlobalConfig.DEFAULT when it can't be had.
     */
    fun load(context: Context, app: App, environment: Environment): GlobalConfig {
        val configUrl = PromoUrls.getConfigUrl(environment, app.language)
        return try {
            val response = TrumpetAPI.getInstance(context).config(configUrl).execute()
            // A failed status is only logged: the body is still returned if there is one, and the
            // default otherwise.
            if (!response.isSuccessful) {
                Trumpet.getOrCreate(context).analyticsWrapper.logError(configUrl, response.code(), response.message())
            }
            response.body() ?: GlobalConfig.DEFAULT
        } catch (t: Throwable) {
            Log.e("ConfigLoader", "error loading config", t)
            Trumpet.getOrCreate(context).analyticsWrapper.logError(configUrl, message = t.message ?: t.toString())
            GlobalConfig.DEFAULT
        }
    }
}

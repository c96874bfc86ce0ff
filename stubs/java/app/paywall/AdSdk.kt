// Stand-in for the subscription engine's SDK (app.paywall): no engine here, so no session is eligible or ready, and it opens no paywall and sells nothing.
package app.paywall

import android.content.Context

class AdSdk private constructor() {

    interface StatusCallback {
        fun onStatus(eligible: Boolean)
    }

    val session = Session()

    fun setup(context: Context) {
    }

    class Session {
        val controller = AdController()

        fun checkStatus(callback: StatusCallback) = callback.onStatus(false)

        fun isReady(): Boolean = false

        fun track(event: String) {
        }

        fun close() {
        }
    }

    class Paywall {
        fun subscribe(context: Context, source: String, configuration: ProductsConfiguration) {
        }

        fun showPaywall(context: Context, source: String) {
        }
    }

    companion object {
        val instance = AdSdk()
        val paywall = Paywall()
    }
}

/*
 * Sends every URL the page tries to load to the system as an ACTION_VIEW intent in a new task,
 * which can be started from any context.
 */
package webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Links tapped in a promo page open outside the app, not inside the web view.
 */
class WebViewClientImpl : WebViewClient() {
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // With no app for the URL, false lets the web view load it itself.
            return false
        }
        return true
    }
}

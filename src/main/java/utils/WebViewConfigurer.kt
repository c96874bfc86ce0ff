/*
 * Turns on JavaScript and DOM storage and installs the two given clients, replacing any set
 * before; the lint suppression covers only the JavaScript warning.
 */
package utils

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewConfigurer {
    /**
     * Promo pages and footer ads need JavaScript and DOM storage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configure(webView: WebView, chromeClient: WebChromeClient, viewClient: WebViewClient) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = chromeClient
        webView.webViewClient = viewClient
    }
}

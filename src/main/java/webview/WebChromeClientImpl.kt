package webview

import android.webkit.WebChromeClient

/**
 * The promo web views' chrome client: the platform's behaviour.
 */
class WebChromeClientImpl : WebChromeClient()

/*
 * Builds the messages server's config and inbox addresses from an environment and a language code,
 * and also gives the message body and banner addresses. Languages are narrowed to a supported code
 * before they go into a path, and subscribers get a different message body file.
 */
package promos

import com.torverel.trumpet.model.Environment
import com.torverel.trumpet.model.Promo
import trumpet.Trumpet

object PromoUrls {

    private val SUPPORTED_LANGUAGES = listOf(
        "en",
        "ar",
        "zh",
        "zh-TW",
        "cs",
        "da",
        "nl",
        "fa",
        "fi",
        "fr",
        "de",
        "el",
        "he",
        "hi",
        "hu",
        "id",
        "it",
        "ja",
        "ko",
        "ms",
        "no",
        "pl",
        "pt",
        "ro",
        "ru",
        "sk",
        "es",
        "sv",
        "th",
        "tr",
        "uk",
        "vi"
    )

    /**
     * Keeps an exact supported code, else its first two characters if those are supported, else
     * "en"; for example "zh-TW" stays, "pt-BR" becomes "pt" and "xx" becomes "en".
     */
    private fun normalizeLanguage(language: String): String {
        val strippedLanguage = language.take(2)
        return if (!SUPPORTED_LANGUAGES.contains(language)) {
            if (SUPPORTED_LANGUAGES.contains(strippedLanguage)) strippedLanguage else "en"
        } else {
            language
        }
    }

    /**
     * The messages server; the system property "trumpet.messages.url" points the app at another
     * one (the local stand-in for runs and tests).
     */
    private val messagesHost: String
        get() = System.getProperty("trumpet.messages.url") ?: "https://messages.example"

    fun getConfigUrl(environment: Environment, language: String): String {
        return "$messagesHost/${environment.value}/${normalizeLanguage(language)}/config_v2.json"
    }

    /**
     * Returns null when the promo has no message url; for subscribers every "body_rt.html" in the
     * url is replaced, and a url without that text comes back unchanged.
     */
    fun getMessageUrl(promo: Promo): String? {
        val messageUrl = promo.expanded.message.url ?: return null

        // Subscribers get a different version of the html body
        val isSubscriber = Trumpet.requireInstance().app.isSubscriber
        if (!isSubscriber) return messageUrl
        return messageUrl.replace("body_rt.html", "body_rt_na.html")
    }

    fun getInboxUrl(environment: Environment, language: String): String {
        return "$messagesHost/${environment.value}/${normalizeLanguage(language)}/inbox_v3.json"
    }

    /**
     * Only Environment.TEST gets the test host; every other environment gets the other one.
     */
    fun getBannerUrl(environment: Environment): String {
        return if (environment == Environment.TEST) {
            "https://messages-test.example/discover/banner.html"
        } else {
            "https://company.example/discover/banner.html"
        }
    }
}

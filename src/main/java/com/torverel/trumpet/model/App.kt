package com.torverel.trumpet.model

/**
 * The host app, as the promo filters see it.
 */
data class App(
    val name: String,
    val packageName: String,
    val isSubscriber: Boolean,
    val countryCode: String,
    val language: String
)

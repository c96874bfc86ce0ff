/*
 * Data classes that Gson fills from the inbox JSON. Each promo has a collapsed face with title,
 * subtitle, images and a CTA, and an expanded face with a required message and an optional footer
 * ad URL. Filters decide which users, apps, countries and time window may see it.
 */
package com.torverel.trumpet.model

/**
 * One message of the inbox, as the messages server sends it.
 */
data class Promo(
    val id: String,
    val title: Text,
    val subtitle: Text?,
    val backgroundImage: String?,
    val icon: String?,
    val templateId: Template?,
    val contentType: ContentType?,
    val targetAppAndroid: TargetApp?,
    val androidAction: CTAAction?,
    val ctaButton: CTAButton?,
    val expanded: Expanded,
    val filters: Filters?
)

data class Text(val text: String, val textColor: HexColor?)

/**
 * The app a promo advertises; any of its parts may be absent.
 */
data class TargetApp(val name: String?, val packageName: String?, val tagline: String?)

/**
 * The opened view of a promo. Only message is required, and every other part may be absent.
 */
data class Expanded(
    val title: Text?,
    val subtitle: Text?,
    val backgroundImage: String?,
    val icon: String?,
    val message: Message,
    val ctaButton: CTAButton?,
    val footerAdUrl: String?
)

data class Message(val text: String, val url: String?, val textColor: HexColor?)

/**
 * Who may see a promo. A null or empty list sets no bound.
 */
data class Filters(
    val active: Boolean?,
    val platform: List<String>?,
    val includeInApps: List<String>?,
    val excludeFromApps: List<String>?,
    val includeInCountries: List<String>?,
    val excludeFromCountries: List<String>?,
    val startAt: PromoDate?,
    val endAt: PromoDate?
)

/**
 * The inbox file: its version and its promos.
 */
data class Inbox(val version: Int, val promos: List<Promo>?)

/*
 * Two server environments, each holding its lowercase name as value.
 */
package com.torverel.trumpet.model

/**
 * The messages server's environment; value is its folder on the server.
 */
enum class Environment(val value: String) {
    PRODUCTION("production"),
    TEST("test")
}
